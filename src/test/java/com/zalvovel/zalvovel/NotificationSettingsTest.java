/*
 * Checks the notification settings screen reached from the bottom navigation's action_item3 tab:
 * toggles load from the server, a tap saves with a toast, and reopening shows the saved state. The
 * second test covers failures: leaving before a save's reply runs, then a 404 and no network while
 * loading, each ending with a toast and no settings screen, and finally a save tried offline.
 */
package com.zalvovel.zalvovel;

import android.support.design.widget.BottomNavigationView;
import android.widget.ToggleButton;

import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class NotificationSettingsTest extends AppTest {

    @Test
    public void aTappedSwitchIsSavedAndComesBackOnTheNextOpen() throws Exception {
        MainActivity main = signIn(newUser(true));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_item3);
        click(main, R.id.rl_notification);
        // A checked push toggle marks the end of the load, since a new user's push comes back on
        // while device calendar starts off.
        waitFor(() -> toggle(main, R.id.tb_push).isChecked());
        assertFalse(toggle(main, R.id.tb_device_calender).isChecked());

        click(main, R.id.tb_device_calender);
        waitFor(() -> "Notification settings updated".equals(ShadowToast.getTextOfLatestToast()));

        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // After back, the screen's views are gone, so the next click builds a fresh screen that
        // must load its values from the server.
        assertEquals(null, main.findViewById(R.id.tb_push));
        click(main, R.id.rl_notification);
        waitFor(() -> toggle(main, R.id.tb_push).isChecked());
        // Device calendar is now on from the earlier tap. Email and bill calendar were not
        // touched, so they show the stored values.
        assertTrue(toggle(main, R.id.tb_device_calender).isChecked());
        assertTrue(toggle(main, R.id.tb_email).isChecked());
        assertFalse(toggle(main, R.id.tb_bill_calender).isChecked());
    }

    @Test
    public void aFailedLoadIsToldAndLeavesAndLateOrOfflineSavesDoNotCrashOrPassUnseen() throws Exception {
        MainActivity main = signIn(newUser(true));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_item3);
        click(main, R.id.rl_notification);
        waitFor(() -> toggle(main, R.id.tb_push).isChecked());
        toggle(main, R.id.tb_email).performClick();
        main.onBackPressed(); // leaves before the save's reply runs
        main.getSupportFragmentManager().executePendingTransactions();
        // The email save's reply arrives after the screen is gone, and the test needs the wait
        // dialog to close without a crash.
        waitFor(() -> !dialogShowing());

        String server = Utils.Base_Url;
        Utils.Base_Url = server + "moved/"; // HTTP 404
        click(main, R.id.rl_notification);
        waitFor(() -> "Please Check your details or Activate your account".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load must not leave a half-built settings screen behind.
        assertEquals(null, main.findViewById(R.id.tb_push));
        goOffline();
        click(main, R.id.rl_notification);
        waitFor(() -> "Please make sure that you have a working internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, main.findViewById(R.id.tb_push));

        Utils.Base_Url = server;
        ShadowToast.reset();
        click(main, R.id.rl_notification);
        waitFor(() -> toggle(main, R.id.tb_push).isChecked());
        // Going offline only after the load has succeeded makes the save the only request that
        // fails.
        goOffline();
        click(main, R.id.tb_bill_calender);
        waitFor(() -> "Please make sure that you have a working internet connection.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns null once the screen is gone, so call it only while the settings views exist.
     */
    private static ToggleButton toggle(MainActivity main, int id) {
        return (ToggleButton) main.findViewById(id);
    }
}
