/*
 * Tests the profile screen opened from the bottom navigation's action_item3 tab and its profile
 * row. The personal info tab unlocks with the edit icon, checks the password pair, saves and locks
 * again. The contact info tab edits the address using countries from the server. An unverified
 * user is warned and uploads, then removes, a document. openProfile can reuse a signed-in
 * activity, and tab runs the main looper so the chosen tab's views exist before the next lookup.
 */
package com.zalvovel.zalvovel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvovel.zalvovel.Fragment.Profile_One;
import com.zalvovel.zalvovel.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    @Test
    public void personalInfoUnlocksChecksItsFieldsAndSaves() throws Exception {
        String email = newUser(true);
        MainActivity main = openProfile(email);
        // The email comes from the account, and the fields stay read-only with no submit button
        // until the edit icon is tapped.
        assertEquals(email, text(main, R.id.ed_email));
        assertFalse(main.findViewById(R.id.ed_first_name).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.btn_submit).getVisibility());

        click(main, R.id.ivEdit);
        set(main, R.id.ed_first_name, "Ann");
        set(main, R.id.ed_last_name, "Lee");
        set(main, R.id.ed_bio, "Saver");
        set(main, R.id.ed_password, "secret2");
        set(main, R.id.ed_cnf_password, "secret3");
        click(main, R.id.check_other);
        click(main, R.id.btn_submit);
        // The password mismatch is caught on the device, before any request is sent.
        assertEquals("Please, Enter Password and Confirm Password Should Match", ShadowToast.getTextOfLatestToast());

        set(main, R.id.ed_cnf_password, "secret2");
        // Marking the access log's size lets requestsSince see only this submit's requests, and
        // the new password must appear in none of them.
        int mark = server.accessLog.size();
        click(main, R.id.btn_submit);
        waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(requestsSince(mark), requestsSince(mark).contains("secret2"));
        // The password must not be kept in the stored user info either.
        assertFalse(main.getSharedPreferences("USER_INFO", 0).getAll().toString().contains("secret2"));
        // A successful save locks the form again and hides submit, but it keeps the entered values
        // and the radio choice.
        assertEquals(View.GONE, main.findViewById(R.id.btn_submit).getVisibility());
        assertFalse(main.findViewById(R.id.ed_first_name).isEnabled());
        assertEquals("Ann", text(main, R.id.ed_first_name));
        assertTrue(((RadioButton) main.findViewById(R.id.check_other)).isChecked());
        // A fresh MainActivity from the same intent reloads the profile, so the radio choice must
        // have been saved, not only shown.
        MainActivity reopened = openProfile(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get());
        assertTrue(((RadioButton) reopened.findViewById(R.id.check_other)).isChecked());
        // Signing in with the new password works and returns the new first name, which shows that
        // the server stored both.
        assertTrue(post("api/v1/login?email=" + email + "&password=secret2", null, RequestBody.create(null, new byte[0]))
                .contains("\"first_name\":\"Ann\""));
    }

    /** The tabs live in the profile's own fragment manager, so they go with it (popped, replaced or recreated). */
    @Test
    public void theTabsBelongToTheProfileScreen() throws Exception {
        MainActivity main = openProfile(newUser(true));
        Fragment profile = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The personal tab sits in the profile fragment's child manager, and the activity's own
        // manager holds none of these tabs.
        assertTrue(profile.getChildFragmentManager().findFragmentById(R.id.frame_container) instanceof Profile_One);
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Profile_One));
    }

    @Test
    public void contactInfoEditsTheAddressWithTheServersCountries() throws Exception {
        MainActivity main = openProfile(newUser(true));
        tab(main, 1);
        Spinner country = (Spinner) main.findViewById(R.id.spin_country);
        // Waiting for more than two entries means the server's country list has arrived, not only
        // a placeholder.
        waitFor(() -> country.getAdapter() != null && country.getAdapter().getCount() > 2);
        // A new verified user already has a document named passport.png on file.
        assertEquals("passport.png", text(main, R.id.tv_doc1));
        assertFalse(main.findViewById(R.id.ed_city).isEnabled());

        click(main, R.id.ivEdit);
        set(main, R.id.ed_dob, "1990-05-01");
        country.setSelection(2);
        set(main, R.id.ed_state, "Ontario");
        set(main, R.id.ed_city, "Ottawa");
        set(main, R.id.ed_address, "1 Main St");
        set(main, R.id.ed_postal, "");
        click(main, R.id.btn_submit);
        // An empty postal code is refused on the device with its own message.
        assertEquals("Please, Enter Postal Code.", ShadowToast.getTextOfLatestToast());
        set(main, R.id.ed_postal, "K1A 0B1");
        click(main, R.id.btn_submit);
        waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.findViewById(R.id.btn_submit).getVisibility());

        // Leaving the tab and returning rebuilds it, so the values checked next come from the
        // server's reply.
        tab(main, 0);
        tab(main, 1);
        Spinner again = (Spinner) main.findViewById(R.id.spin_country);
        waitFor(() -> "Canada".equals(again.getSelectedItem()));
        assertEquals("1990-05-01 Ontario Ottawa 1 Main St K1A 0B1", text(main, R.id.ed_dob) + " " + text(main, R.id.ed_state)
                + " " + text(main, R.id.ed_city) + " " + text(main, R.id.ed_address) + " " + text(main, R.id.ed_postal));
    }

    @Test
    public void anUnverifiedUserLandsOnContactInfoThenUploadsAndRemovesADocument() throws Exception {
        MainActivity main = signIn(newUser(false));
        // An unverified user gets this warning right after sign-in.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your document is not verified yet, Please upload it.",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ll_doc1).getVisibility());

        // Upload opens a GET_CONTENT picker for a result, and the test answers it with a temporary
        // file's URI.
        click(main, R.id.btn_upload);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File file = File.createTempFile("licence", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> "Document uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // The uploaded file's own name replaces the empty document row.
        assertEquals(file.getName(), text(main, R.id.tv_doc1));
        assertEquals("1", main.getSharedPreferences("USER_INFO", 0).getString("isverified", ""));

        click(main, R.id.iv_remove_doc1);
        waitFor(() -> "Document removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.findViewById(R.id.ll_doc1).getVisibility());
        assertEquals("0", main.getSharedPreferences("USER_INFO", 0).getString("isverified", ""));
    }

    /**
     * Signs in the given email, then opens the profile as below.
     */
    private static MainActivity openProfile(String email) throws Exception {
        return openProfile(signIn(email));
    }

    private static MainActivity openProfile(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_item3);
        click(main, R.id.rl_profile);
        return main;
    }

    private static void tab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(getMainLooper()).idle();
    }

    private static void set(MainActivity main, int id, String value) {
        ((EditText) main.findViewById(id)).setText(value);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
