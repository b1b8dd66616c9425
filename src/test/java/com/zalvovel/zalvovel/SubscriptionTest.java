package com.zalvovel.zalvovel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvovel.zalvovel.Fragment.Budget_Fragment;
import com.zalvovel.zalvovel.Fragment.ContentFragment;
import com.zalvovel.zalvovel.Fragment.Main_Bank_Fragment;
import com.zalvovel.zalvovel.Fragment.SubscriptionPlanFragment;
import com.zalvovel.zalvovel.activity.MainActivity;
import com.zalvovel.zalvovel.activity.PaymentActivity;
import com.zalvovel.zalvovel.activity.Register_Activity;
import com.zalvovel.zalvovel.activity.SubscriptionPlanActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubscriptionTest extends AppTest {

    /**
     * Drawer positions passed to onOptionClicked; the tests expect BANK to be inside the Free plan
     * and BUDGET to be outside it.
     */
    private static final int HOME = 0, BANK = 4, BUDGET = 7;
    /**
     * Captured when JUnit creates the instance for a test, before that test swaps
     * StandInServer.processor, so restore can put the original back.
     */
    private final StandInServer.PaymentProcessor processor = StandInServer.processor;
    /**
     * The server's EnabledSubscription value before this test first changed it; it stays null if
     * the test never changed it, and restore then leaves the setting alone.
     */
    private String enabled;

    @After
    public void restore() {
        if (enabled != null) {
            server.settings.put("EnabledSubscription", enabled);
        }
        StandInServer.processor = processor;
    }

    @Test
    public void drawerOpensOnlyWhatThePlanAllowsWhileSubscriptionsAreOn() throws Exception {
        MainActivity main = signInWithSubscriptions("Yes");
        main.onOptionClicked(BANK, null); // in the Free plan
        assertTrue(shown(main) instanceof Main_Bank_Fragment);
        main.onOptionClicked(BUDGET, null); // not in it
        assertTrue(shown(main) instanceof SubscriptionPlanFragment);
        main.onOptionClicked(HOME, null);
        assertTrue(shown(main) instanceof ContentFragment);

        // With the setting off for a second user, the same Budget entry opens its own fragment
        // instead of the plan chooser.
        main = signInWithSubscriptions("No");
        main.onOptionClicked(BUDGET, null);
        assertTrue(shown(main) instanceof Budget_Fragment);
    }

    @Test
    public void planScreensFromSettingsAndRegistrationShowTheCurrentPlanAndEachPlansFeatures() throws Exception {
        MainActivity main = signInWithSubscriptions("Yes");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_item3);
        click(main, R.id.rl_subscription);
        SubscriptionPlanActivity plans = Robolectric.buildActivity(SubscriptionPlanActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = plansLoaded(plans.getWindow().getDecorView());
        // Three pages are expected, and the joined page texts must begin with Free, Bank, Bills,
        // Select and then Premium Plan, Balances.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(pager), texts(pager).startsWith("Free\nBank\nBills\nSelect\nPremium Plan\nBalances\n"));

        Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
        // nanoTime makes the address unique, so repeated runs against the same server do not reuse
        // a registered email.
        String email = "new" + System.nanoTime() + "@example.com";
        // Both email fields get the same address and both password fields the same value, so the
        // form's matching checks can pass.
        for (int id : new int[]{R.id.email, R.id.ed_confirm_email, R.id.ed_phone, R.id.ed_password, R.id.ed_confirm_pwd}) {
            ((EditText) register.findViewById(id)).setText(id == R.id.ed_phone ? "5550100" : id == R.id.email || id == R.id.ed_confirm_email ? email : "secret1");
        }
        ((CheckBox) register.findViewById(R.id.check_term)).setChecked(true);
        click(register, R.id.rlSignUp);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Account sucessfully created.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Confirming the success dialog starts the next activity, which is then built as the plan
        // screen and expected to show Free.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        plans = Robolectric.buildActivity(SubscriptionPlanActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        plansLoaded(plans.getWindow().getDecorView());
    }

    @Test
    public void selectOpensPaymentOnlyForAHigherPlan() throws Exception {
        MainActivity main = signInWithSubscriptions("Yes");
        ViewPager pager = drawerPlans(main);
        // Selecting the plan the user already has must only show a dialog and start no activity.
        pager.findViewById(0).performClick(); // Free, the current plan
        shadowOf(getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .startsWith("Your current plan gives you same or more feature access."));
        assertNull(shadowOf(main).getNextStartedActivity());

        PaymentActivity pay = selectPremium(main, pager);
        assertEquals("Premium Plan\n$4.99\n", texts(pay.findViewById(R.id.tv_plan_name)) + texts(pay.findViewById(R.id.tv_plan_price)));
    }

    @Test
    public void paymentIsRefusedUntilTheProcessorPaysThenThePlansFeaturesOpen() throws Exception {
        MainActivity main = signInWithSubscriptions("Yes");
        PaymentActivity pay = selectPremium(main, drawerPlans(main));
        SharedPreferences user = main.getSharedPreferences("USER_INFO", 0);
        click(pay, R.id.btn_pay);
        waitFor(() -> "Your payment was refused by the card processor.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused payment must leave plan id 1, name Free and features Bank,Bills as they were.
        assertEquals("1 Free Bank,Bills", user.getString("planId", "") + " " + user.getString("PlanName", "") + " " + user.getString("AllowedFeatures", ""));

        // Replace the processor with one that accepts every charge; restore puts the original back
        // after the test.
        StandInServer.processor = (userId, amount, nonce) -> true;
        click(pay, R.id.btn_pay);
        waitFor(pay::isFinishing);
        assertEquals("You are now subscribed to the Premium Plan.", ShadowToast.getTextOfLatestToast());
        assertEquals("2 Premium Plan Balances,Bank,Bills,Creditcard,Budget",
                user.getString("planId", "") + " " + user.getString("PlanName", "") + " " + user.getString("AllowedFeatures", ""));
        // Budget is now among the allowed features, so the drawer entry that opened the plan
        // chooser before opens the budget screen.
        main.onOptionClicked(BUDGET, null);
        assertTrue(shown(main) instanceof Budget_Fragment);
    }

    @Test
    public void offlineThePlanScreenClosesBothItsDialogs() throws Exception {
        goOffline();
        Robolectric.buildActivity(SubscriptionPlanActivity.class).setup();
        // The wait ends only when exactly two dialogs were shown and none of them is still
        // showing.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Sets the server setting, signs in a new user and waits until the app has stored the same
     * value in USER_INFO, so later checks see the app's copy of the setting.
     */
    private MainActivity signInWithSubscriptions(String value) throws Exception {
        // Only the first change is recorded, so a second call in the same test does not overwrite
        // the real original.
        if (enabled == null) {
            enabled = server.settings.get("EnabledSubscription");
        }
        server.settings.put("EnabledSubscription", value);
        MainActivity main = signIn(newUser(true));
        waitFor(() -> value.equals(main.getSharedPreferences("USER_INFO", 0).getString("EnabledSubscription", "")));
        return main;
    }

    private static Fragment shown(MainActivity main) {
        // Idling runs posted fragment transactions, so the container holds the fragment chosen by
        // the last click.
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the plan pages and the current plan, which for these new users is Free. */
    private static ViewPager plansLoaded(View screen) throws Exception {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        TextView plan = screen.findViewById(R.id.tvPlanName);
        // More than one child means the pages are built, and a filled plan name means the current
        // plan has loaded.
        waitFor(() -> pager.getChildCount() > 1 && plan.getText().length() > 0);
        // Runs of whitespace, line breaks included, collapse to single spaces, so the label
        // compares as one line.
        assertEquals("Your current plan is Free", plan.getText().toString().replaceAll("\\s+", " "));
        return pager;
    }

    /** The plan chooser that a drawer entry outside the Free plan opens. */
    private static ViewPager drawerPlans(MainActivity main) throws Exception {
        main.onOptionClicked(BUDGET, null);
        return plansLoaded(shown(main).getView());
    }

    /** Select on the second page; its button's id is its page position. */
    private static PaymentActivity selectPremium(MainActivity main, ViewPager pager) throws Exception {
        // Page button ids equal page positions, so id 1 is the second page's Select, which is
        // expected to carry plan id 2.
        pager.findViewById(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("planId"));
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        // A non-empty price shows that the payment screen has loaded the plan's details.
        waitFor(() -> ((TextView) pay.findViewById(R.id.tv_plan_price)).getText().length() > 0);
        return pay;
    }
}
