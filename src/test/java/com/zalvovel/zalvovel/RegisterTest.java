/*
 * Tests the registration form. Validation messages appear in a fixed order in a dialog, and a good
 * sign-up shows a success dialog whose positive button leads to Login_Activity. A repeated email
 * is refused, and error replies or no network close the wait and show a message. submit taps the
 * sign-up button and returns the dialog's current text, while fillForm fills every field with
 * valid values so only the email changes between runs.
 */
package com.zalvovel.zalvovel;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.Login_Activity;
import com.zalvovel.zalvovel.activity.Register_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    @Test
    public void eachFieldIsCheckedInTurn() {
        Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
        // Each submit reports only the first failing check, and fixing that field moves the next
        // submit to the following check. For example, "a@" passes the empty check but fails the
        // format check.
        assertEquals("Please enter email.", submit(register));
        fill(register, R.id.email, "a@");
        assertEquals("Please enter valid email.", submit(register));
        fill(register, R.id.email, "a@example.com");
        assertEquals("Please enter confirm email.", submit(register));
        fill(register, R.id.ed_confirm_email, "b@");
        assertEquals("Please enter valid confirm email.", submit(register));
        fill(register, R.id.ed_confirm_email, "b@example.com");
        // Both emails are valid but differ, so the match check comes after the two format checks.
        assertEquals("Please enter email and confirm email Should Match", submit(register));
        fill(register, R.id.ed_confirm_email, "a@example.com");
        assertEquals("Please, Enter Phone.", submit(register));
        fill(register, R.id.ed_phone, "5550100");
        assertEquals("Please, Enter Password.", submit(register));
        fill(register, R.id.ed_password, "secret1");
        assertEquals("Please, Enter Confirm Password.", submit(register));
        fill(register, R.id.ed_confirm_pwd, "secret2");
        assertEquals("Please, Enter Password and Confirm Password Should Match", submit(register));
        fill(register, R.id.ed_confirm_pwd, "secret1");
        // The terms checkbox is checked last, after every text field passes.
        assertEquals("Please, Accept Terms and Conditions", submit(register));
    }

    @Test
    public void successLeadsToLoginAndADuplicateIsRefused() throws Exception {
        // nanoTime gives each run a new email, so the server does not refuse it as already taken.
        String email = "new" + System.nanoTime() + "@example.com";
        int mark = server.accessLog.size();
        Register_Activity register = registered(email);
        // The password must not appear in any request logged since the mark.
        assertFalse(requestsSince(mark), requestsSince(mark).contains("secret1"));
        // The success dialog's positive button opens the login screen and finishes registration.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(Login_Activity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());

        Register_Activity again = Robolectric.buildActivity(Register_Activity.class).setup().get();
        fillForm(again, email);
        submit(again);
        // The same email a second time gets the server's refusal in the dialog.
        waitFor(() -> dialogText().equals("Email already exists"));
    }

    @Test
    public void anErrorReplyOrNoNetworkClosesTheWaitAndSaysSo() throws Exception {
        Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
        fillForm(register, "new" + System.nanoTime() + "@example.com");
        String server = Utils.Base_Url;
        // A path the server lacks makes sign-up get a "Not found" reply, and the wait indicator
        // must be gone when it is shown.
        Utils.Base_Url = server + "missing/";
        submit(register);
        waitFor(() -> dialogText().equals("Not found"));
        assertFalse(waiting());
        goOffline();
        submit(register);
        waitFor(() -> dialogText().equals("Please make sure that you have a working internet connection."));
        assertFalse(waiting());

        // With the real URL restored, a sign-up succeeds and the test then goes offline before
        // pressing OK. The button's action then shows the connection message and closes its wait.
        Utils.Base_Url = server;
        registered("new" + System.nanoTime() + "@example.com");
        goOffline();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogText().equals("Please make sure that you have a working internet connection."));
        assertFalse(waiting());
    }

    private static Register_Activity registered(String email) throws Exception {
        Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
        fillForm(register, email);
        submit(register);
        // Returns only once the success dialog shows, so callers can press its button.
        waitFor(() -> dialogText().equals("Account sucessfully created."));
        return register;
    }

    private static void fillForm(Register_Activity register, String email) {
        fill(register, R.id.email, email);
        fill(register, R.id.ed_confirm_email, email);
        fill(register, R.id.ed_phone, "5550100");
        fill(register, R.id.ed_password, "secret1");
        fill(register, R.id.ed_confirm_pwd, "secret1");
        ((CheckBox) register.findViewById(R.id.check_term)).setChecked(true);
    }

    private static void fill(Register_Activity register, int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /**
     * Returns the dialog text right after the click, which is the validation message for checks
     * done on the device.
     */
    private static String submit(Register_Activity register) {
        click(register, R.id.rlSignUp);
        return dialogText();
    }
}
