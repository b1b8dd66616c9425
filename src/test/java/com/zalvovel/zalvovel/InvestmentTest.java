/*
 * These tests cover the investment list that drawer position 3 opens. They add an investment
 * through the provider list with its validation toasts, edit one, delete one under a search, and
 * check offline behaviour for a delete and a reload. Investments are mostly seeded straight on the
 * server with store, and the list is refreshed by bringing the main screen back to the front. The
 * static helpers at the end, from open through confirm, serve these tests and are static so other
 * test classes can share them.
 */
package com.zalvovel.zalvovel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalvovel.zalvovel.activity.Add_Bank_List;
import com.zalvovel.zalvovel.activity.Add_Investment;
import com.zalvovel.zalvovel.activity.MainActivity;
import com.zalvovel.zalvovel.activity.Update_Investment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvestmentTest extends AppTest {

    @Test
    public void anInvestmentAddedThroughTheProviderListIsListedAndFoundBySearch() throws Exception {
        MainActivity main = signIn(newUser(true));
        Fragment list = open(main, 3);
        // A new user gets the empty-state layout together with a "No investments found" toast.
        waitFor(() -> list.getView().findViewById(R.id.rl_no_bank).getVisibility() == View.VISIBLE);
        assertEquals("No investments found", ShadowToast.getTextOfLatestToast());

        list.getView().findViewById(R.id.tv_add_bank).performClick();
        Add_Bank_List providers = next(main, Add_Bank_List.class);
        click(providers, R.id.ivAdd);
        Add_Investment add = next(providers, Add_Investment.class);
        Spinner category = (Spinner) add.findViewById(R.id.spin_category);
        // The category spinner holds six entries once it has loaded.
        waitFor(() -> category.getCount() == 6);
        // These are parallel arrays. Saving with field i still empty must toast "Please enter "
        // plus messages[i], and field i is then filled with values[i]. The order follows the
        // form's own checks.
        int[] fields = {R.id.ed_amount_invested, R.id.ed_timeframe, R.id.ed_how_long_time, R.id.ed_return_on_investment, R.id.ed_percentage_return};
        String[] messages = {"amount invested", "time frame", "how long", "return on investment", "percentage return"};
        String[] values = {"1000", "3", "Years", "150", "15%"};
        for (int i = 0; i < fields.length; i++) {
            click(add, R.id.btn_save);
            assertEquals("Please enter " + messages[i], ShadowToast.getTextOfLatestToast());
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
        }
        // Position 1 is the category the row later shows as "Bonds".
        category.setSelection(1);
        click(add, R.id.btn_save);
        // A successful save closes both the form and the provider list that opened it.
        waitFor(() -> add.isFinishing() && providers.isFinishing());

        // A second investment, catid=1, goes straight to the server, so the list shows two rows
        // after it reloads.
        store(main, "investmentstore/{id}?catid=1&amount_invested=40&timeframe=1&how_long_time=Months&return_on_investment=2&percentage_return=5");
        back(main);
        waitFor(() -> rows(list) == 2);
        assertTrue(texts(list.getView()).contains("Bonds\nAmount invested\n$1000\nTime frame\n3 Years\nReturn on investment\n$150\nPercentage return\n15%"));
        // "STO" matches one row without regard to case, and that row is not the Bonds one.
        search(list, "STO");
        assertEquals(1, rows(list));
        assertFalse(texts(list.getView()).contains("Bonds"));
    }

    @Test
    public void anEditedInvestmentKeepsItsCategoryAndReplacesTheRow() throws Exception {
        MainActivity main = signIn(newUser(true));
        store(main, "investmentstore/{id}?catid=1&amount_invested=40&timeframe=1&how_long_time=Months&return_on_investment=2&percentage_return=5");
        store(main, "investmentstore/{id}?catid=4&amount_invested=500&timeframe=2&how_long_time=Years&return_on_investment=9&percentage_return=3");
        Fragment list = open(main, 3);
        waitFor(() -> rows(list) == 2);
        // Filtering on "real" makes row 0 the catid=4 investment, which the spinner shows as Real
        // Estate.
        search(list, "real");
        row(list, 0).findViewById(R.id.ll_edit).performClick();
        Update_Investment edit = next(main, Update_Investment.class);
        Spinner category = (Spinner) edit.findViewById(R.id.spin_category);
        waitFor(() -> category.getCount() == 6);
        assertEquals("Real Estate", category.getSelectedItem());
        EditText amount = (EditText) edit.findViewById(R.id.ed_amount_invested);
        assertEquals("500", amount.getText().toString());
        amount.setText("750");
        click(edit, R.id.btn_save);
        waitFor(edit::isFinishing);
        assertEquals("Investment updated", ShadowToast.getTextOfLatestToast());

        back(main);
        // After the reload the list still has two rows, and the edited row shows $750 with its 2
        // Years timeframe kept.
        waitFor(() -> rows(list) == 2 && texts(list.getView()).contains("Real Estate\nAmount invested\n$750\nTime frame\n2 Years"));
    }

    @Test
    public void aDeletedInvestmentGoesOnlyAfterYesAndStaysGoneAfterASearch() throws Exception {
        MainActivity main = signIn(newUser(true));
        store(main, "investmentstore/{id}?catid=1&amount_invested=40&timeframe=1&how_long_time=Months&return_on_investment=2&percentage_return=5");
        store(main, "investmentstore/{id}?catid=6&amount_invested=80&timeframe=1&how_long_time=Years&return_on_investment=4&percentage_return=5");
        Fragment list = open(main, 3);
        waitFor(() -> rows(list) == 2);
        search(list, "gold");
        // The catid=6 row is deleted while the list is filtered on "gold". Clearing the search
        // then shows only the catid=1 row.
        row(list, 0).findViewById(R.id.ll_delete).performClick();
        confirm("Are you sure you want to delete this investments");
        waitFor(() -> rows(list) == 0);
        assertEquals("Investment deleted", ShadowToast.getTextOfLatestToast());
        search(list, "");
        assertEquals(1, rows(list));
        assertFalse(texts(list.getView()).contains("Gold"));
    }

    @Test
    public void offlineADeleteAndAReloadCloseTheProgressAndSaySo() throws Exception {
        MainActivity main = signIn(newUser(true));
        // Six stored investments fill the list before it goes offline.
        for (int i = 0; i < 6; i++) {
            store(main, "investmentstore/{id}?catid=2&amount_invested=40&timeframe=1&how_long_time=Months&return_on_investment=2&percentage_return=5");
        }
        Fragment list = open(main, 3);
        waitFor(() -> rows(list) == 6);
        goOffline();
        row(list, 0).findViewById(R.id.ll_delete).performClick();
        confirm("Are you sure you want to delete this investments");
        // The failed delete closes its progress dialog and toasts, and all six rows stay.
        waitFor(() -> !dialogShowing());
        assertEquals("Please make sure that you have a working internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(6, rows(list));

        // The toast state is cleared so that the assertion at 524 sees a toast from the reload,
        // not the earlier one from the delete.
        ShadowToast.reset();
        back(main);
        ((RecyclerView) list.getView().findViewById(R.id.rvList)).scrollBy(0, 5000);
        waitFor(() -> !dialogShowing());
        assertEquals("Please make sure that you have a working internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.rl_no_bank).getVisibility());
    }

    /** Taps a drawer entry and returns the fragment it shows. */
    static Fragment open(MainActivity main, int position) {
        main.onOptionClicked(position, null);
        // The looper is idled so the fragment transaction commits before the container is read.
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Starts the activity that this one asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the queued intent, and its class is checked before the
        // screen is built from that same intent, so extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The main screen comes back to the front, as when the screen it started closes. */
    static void back(Activity main) {
        // Pause followed by resume runs the screen's resume path as on a return. Idling then runs
        // any posted work.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(getMainLooper()).idle();
    }

    /** Sends a request for the signed-in user straight to the server; {id} stands for the user id. */
    static void store(Activity main, String path) throws Exception {
        // The user id and token come from the LOGIN preferences, with an empty string if they are
        // missing. The body is empty because every parameter travels in the query string.
        SharedPreferences login = main.getSharedPreferences("LOGIN", 0);
        post("api/v1/" + path.replace("{id}", login.getString("id", "")), login.getString("accessToken", ""),
                RequestBody.create(null, new byte[0]));
    }

    static int rows(Fragment list) {
        // This counts the adapter's items, meaning what the current filter leaves, not the row
        // views laid out.
        return ((RecyclerView) list.getView().findViewById(R.id.rvList)).getAdapter().getItemCount();
    }

    static View row(Fragment list, int position) {
        // Idling first lets the RecyclerView lay out. Otherwise findViewHolderForAdapterPosition
        // can return null.
        shadowOf(getMainLooper()).idle();
        return ((RecyclerView) list.getView().findViewById(R.id.rvList)).findViewHolderForAdapterPosition(position).itemView;
    }

    static void search(Fragment list, String query) {
        ((SearchView) list.getView().findViewById(R.id.search)).setQuery(query, false);
        // The looper is idled so work posted by the query change runs before rows are counted.
        shadowOf(getMainLooper()).idle();
    }

    /** Answers Yes in the confirmation dialog that shows this message. */
    static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog must be showing and carry exactly this message before Yes is pressed.
        assertTrue(dialog.isShowing());
        assertEquals(message, ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
