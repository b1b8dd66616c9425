/*
 * These tests check MainActivity's navigation drawer. Positions 0 to 10 each put a known fragment
 * in the container, and position 11 is logout. Other checks cover row selection after the rows are
 * redrawn, the notification row when offline, and the logout confirmation that keeps or clears the
 * saved login. The drawer layout and menu adapter are read through MainActivity's static fields,
 * so they point at the most recently created MainActivity.
 */
package com.zalvovel.zalvovel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.zalvovel.zalvovel.Fragment.Balance_Fragment;
import com.zalvovel.zalvovel.Fragment.Bill_Fragment;
import com.zalvovel.zalvovel.Fragment.Budget_Fragment;
import com.zalvovel.zalvovel.Fragment.ChatBotFragment;
import com.zalvovel.zalvovel.Fragment.ContentFragment;
import com.zalvovel.zalvovel.Fragment.Credit_Score;
import com.zalvovel.zalvovel.Fragment.Investment_Fragment;
import com.zalvovel.zalvovel.Fragment.Main_Bank_Fragment;
import com.zalvovel.zalvovel.Fragment.Main_Credit_Fragment;
import com.zalvovel.zalvovel.Fragment.Networth_Fragment;
import com.zalvovel.zalvovel.Fragment.NotificationsFragment;
import com.zalvovel.zalvovel.activity.MainActivity;
import com.zalvovel.zalvovel.activity.Splash_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTest {

    @Test
    public void eachEntryOpensItsScreenWithNothingGated() throws Exception {
        MainActivity main = signIn(newUser(true));
        Class<?>[] screens = {ContentFragment.class, Balance_Fragment.class, Bill_Fragment.class, Investment_Fragment.class,
                Main_Bank_Fragment.class, Main_Credit_Fragment.class, Networth_Fragment.class, Budget_Fragment.class,
                Credit_Score.class, ChatBotFragment.class, NotificationsFragment.class};
        // Position i of the drawer must show screens[i]. The looper is idled so the fragment
        // transaction commits before the container is read.
        for (int position = 0; position < screens.length; position++) {
            main.onOptionClicked(position, null);
            shadowOf(getMainLooper()).idle();
            assertEquals(screens[position], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
    }

    @Test
    public void redrawnRowsKeepOneSelectedAndTheNotificationRowShowsOffline() throws Exception {
        MainActivity main = signIn(newUser(true));
        // The menu view's first child holds one row view per drawer entry.
        ViewGroup rows = (ViewGroup) ((ViewGroup) MainActivity.mDuoDrawerLayout.getMenuView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            MainActivity.mMenuAdapter.getView(i, rows.getChildAt(i), rows); // a redraw, with the rows recycled
        }
        // After the recycled redraw, picking entry 3 must select only row 3 and clear row 0.
        main.onOptionClicked(3, null);
        assertTrue(rows.getChildAt(3).isSelected());
        assertFalse(rows.getChildAt(0).isSelected());

        goOffline();
        // A second MainActivity is built offline from the same intent, and the rows are read again
        // because the static drawer now belongs to it.
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        shadowOf(getMainLooper()).idle();
        rows = (ViewGroup) ((ViewGroup) MainActivity.mDuoDrawerLayout.getMenuView()).getChildAt(0);
        // Offline, row 10 carries only its label, with no other text.
        assertEquals("Notification\n", texts(rows.getChildAt(10)));
    }

    @Test
    public void logoutAsksFirstThenClearsTheLoginAndGoesBackThroughSplash() throws Exception {
        MainActivity main = signIn(newUser(true));
        main.onOptionClicked(11, null);
        assertEquals(main.getString(R.string.aleart_logout), dialogText());
        // With No, nothing is started and the access token is still stored.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("accessToken", "").isEmpty());

        main.onOptionClicked(11, null);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Logout finishes asynchronously, so the test waits for an intent to be queued before it
        // takes it. The intent must lead to Splash_Activity, and is_login must read false
        // afterwards.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Splash_Activity.class.getName(), next.getComponent().getClassName());
        assertFalse(main.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getBoolean("is_login", false));
    }
}
