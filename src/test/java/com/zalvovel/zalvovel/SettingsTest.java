/*
 * Checks the Settings tab against server-driven values. The subscription card shows only when the
 * server's EnabledSubscription setting is "Yes", and its row opens SubscriptionPlanActivity. Help
 * from Settings and support from the drawer both load the server's helplegal page in a WebView.
 * The settings helper waits until the stored flag matches before switching tabs, so the card
 * reflects the server value.
 */
package com.zalvovel.zalvovel;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.webkit.WebView;

import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.MainActivity;
import com.zalvovel.zalvovel.activity.SubscriptionPlanActivity;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void theSubscriptionCardFollowsTheServerAndItsRowOpensThePlans() throws Exception {
        MainActivity main = settings(newUser(true), "No");
        assertEquals(View.GONE, main.findViewById(R.id.subscription_view).getVisibility());

        // The server setting is read at sign-in, so a new user is signed in after the change.
        // finally puts "No" back so later tests see the usual state.
        server.settings.put("EnabledSubscription", "Yes");
        try {
            MainActivity paid = settings(newUser(true), "Yes");
            assertEquals(View.VISIBLE, paid.findViewById(R.id.subscription_view).getVisibility());
            click(paid, R.id.rl_subscription);
            Intent next = shadowOf(paid).getNextStartedActivity();
            assertEquals(SubscriptionPlanActivity.class.getName(), next.getComponent().getClassName());
            // The plans screen is told it was opened from settings.
            assertEquals("settings", next.getStringExtra("from_where"));
        } finally {
            server.settings.put("EnabledSubscription", "No");
        }
    }

    @Test
    public void helpFromSettingsAndSupportFromTheDrawerShowTheServersHelpPage() throws Exception {
        MainActivity main = settings(newUser(true), "No");
        click(main, R.id.rl_help);
        // The help page URL is built from the base URL plus "helplegal".
        assertEquals(Utils.Base_Url + "helplegal", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());

        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Back removes the help page, so the next check must find a WebView opened by the drawer.
        assertEquals(null, main.findViewById(R.id.webView));
        // Position 9 is the one NotificationsTest names SUPPORT.
        main.onOptionClicked(9, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(Utils.Base_Url + "helplegal", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Signs in and opens the Settings tab once the server's package settings are stored. */
    private static MainActivity settings(String email, String enabledSubscription) throws Exception {
        MainActivity main = signIn(email);
        // The stored flag must match first, or the tab could be built from a value the server had
        // not yet sent.
        waitFor(() -> enabledSubscription.equals(main.getSharedPreferences("USER_INFO", 0).getString("EnabledSubscription", "")));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_item3);
        // Idling lets the Settings fragment attach before callers look up its views.
        shadowOf(getMainLooper()).idle();
        return main;
    }
}
