/*
 * These tests cover getting in. Splash goes to login, and a saved login skips the form. Each field
 * is checked locally before any request, and the server's answers to an unknown email and a wrong
 * password are shown. An offline attempt must leave no wait state behind. A good login must not
 * put the password into any request or into the LOGIN or USER_INFO preferences. It opens a drawer
 * of twelve entries with home on its overview tab.
 */
package com.zalvovel.zalvovel;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvovel.zalvovel.Fragment.ContentFragment;
import com.zalvovel.zalvovel.Fragment.Overview_Fragment;
import com.zalvovel.zalvovel.activity.Login_Activity;
import com.zalvovel.zalvovel.activity.MainActivity;
import com.zalvovel.zalvovel.activity.Splash_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void theLauncherLeadsToLoginAndASavedLoginGoesStraightOn() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // With no saved login, the splash screen starts Login_Activity.
        assertEquals(Login_Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The saved login is written with commit so that it is on disk before the login screen is
        // created. That screen then starts MainActivity and finishes.
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit()
                .putString("email", "saved@example.com").putString("password", "secret1").putBoolean("is_login", true).commit();
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void eachFieldIsCheckedAndTheServerRefusesBadCredentials() throws Exception {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // The checks run in order: empty email, malformed email, then empty password. Each answer
        // is in the dialog as soon as tryLogin returns.
        assertEquals("Please, enter email.", tryLogin(login, "", ""));
        assertEquals("Please, enter valid email.", tryLogin(login, "someone@", ""));
        assertEquals("Please enter password.", tryLogin(login, "someone@example.com", ""));

        tryLogin(login, "nobody@example.com", "secret1");
        // Server answers come later, so the test polls for them. newUser(true) gives a registered
        // email, and "wrong" is its wrong password.
        waitFor(() -> dialogText().equals("This email is not registered."));
        tryLogin(login, newUser(true), "wrong");
        waitFor(() -> dialogText().equals("Incorrect password."));
        // Neither failure starts MainActivity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        goOffline();
        tryLogin(login, "someone@example.com", "secret1");
        waitFor(() -> dialogText().equals("Please make sure that you have a working internet connection."));
        // After the offline error, waiting() must read false.
        assertFalse(waiting());
    }

    @Test
    public void aGoodLoginOpensTheDrawerOfTwelveAndHomeOnItsOverviewTab() throws Exception {
        String email = newUser(true);
        // The access-log size is taken before sign-in so that requestsSince covers exactly the
        // login's requests. None of them, nor either preference file, may contain "secret1".
        int mark = server.accessLog.size();
        MainActivity main = signIn(email);
        assertFalse(requestsSince(mark), requestsSince(mark).contains("secret1"));
        assertFalse(main.getSharedPreferences("LOGIN", 0).getAll().toString().contains("secret1"));
        assertFalse(main.getSharedPreferences("USER_INFO", 0).getAll().toString().contains("secret1"));
        DuoMenuView menu = (DuoMenuView) MainActivity.mDuoDrawerLayout.getMenuView();
        // Twelve rows match DrawerTest's eleven screens at positions 0 to 10 plus logout at 11.
        assertEquals(12, ((ViewGroup) menu.getChildAt(0)).getChildCount());
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(home instanceof ContentFragment);
        // The bottom bar starts on action_item2, and frame_layout holds Overview_Fragment.
        assertEquals(R.id.action_item2, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof Overview_Fragment);
    }

    /**
     * Fills both fields, taps login, and returns the dialog text at once. That is enough for the
     * local checks, while server answers need waitFor.
     */
    private static String tryLogin(Login_Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login, R.id.rlLogin);
        return dialogText();
    }
}
