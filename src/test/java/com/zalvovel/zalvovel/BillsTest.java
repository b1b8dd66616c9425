package com.zalvovel.zalvovel;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvovel.zalvovel.Fragment.Profile_Fragment;
import com.zalvovel.zalvovel.activity.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillsTest extends AppTest {

    @Test
    public void theStripAndTheYearChooseTheMonthShown() throws Exception {
        MainActivity main = signIn(newUser(true));
        LocalDate today = LocalDate.now();
        int last = today.getYear() - 1;
        bill(main, "Rent", "900", today.toString(), "once");
        bill(main, "Gym", "30", last + "-01-07", "once");
        View bills = openBills(main);
        waitFor(() -> texts(bills).contains("Rent"));
        assertTrue(texts(bills).startsWith("Bills\n" + today.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault())
                + "\n" + today.getYear() + "\n"));
        assertFalse(texts(bills).contains("Gym"));

        chooseJanuaryOf(bills, last);
        assertTrue(texts(bills).startsWith("Bills\nJanuary\n" + last + "\n"));
        assertTrue(texts(bills).endsWith("07 Jan\nGym\n$30\nPast Due\nMark as paid\n"));
    }

    @Test
    public void aBillIsAddedAfterEachMessageWithTheTypeAndFrequencyChosen() throws Exception {
        MainActivity main = signIn(newUser(true));
        View bills = openBills(main);
        Dialog add = open(() -> bills.findViewById(R.id.ivAdd).performClick(), R.id.spin_type_of_bill, R.id.spin_how_often);
        Spinner types = add.findViewById(R.id.spin_type_of_bill), often = add.findViewById(R.id.spin_how_often);
        assertEquals(8, types.getCount());
        assertEquals("Utilities", types.getItemAtPosition(1).toString());
        assertEquals(5, often.getCount());
        assertEquals("Monthly", often.getItemAtPosition(1).toString());

        save(add, "Please add bill name");
        ((EditText) add.findViewById(R.id.ed_bill_name)).setText("Water");
        save(add, "Please add amount");
        ((EditText) add.findViewById(R.id.ed_amount_due)).setText("25");
        save(add, "Please select date");
        add.findViewById(R.id.ed_date).performClick();
        LocalDate today = LocalDate.now();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(today.toString(), text(add.getWindow().getDecorView(), R.id.ed_date));
        types.setSelection(1);
        often.setSelection(1);
        shadowOf(getMainLooper()).idle();
        add.findViewById(R.id.tv_save).performClick();
        waitFor(() -> texts(bills).contains("Water\n$25\nDue"));

        LocalDate next = today.plusMonths(1);
        JSONObject water = ((JSONArray) api(main, "bills/%s?m=" + next.getMonthValue() + "&y=" + next.getYear())).getJSONObject(0);
        assertEquals("Water Utilities Monthly", water.getString("billname") + " " + water.getString("billType") + " " + water.getString("howname"));
    }

    @Test
    public void anUnverifiedUserIsSentToTheProfileToAddABill() throws Exception {
        MainActivity main = signIn(newUser(false));
        openBills(main).findViewById(R.id.ivAdd).performClick();
        // Not idled: under Robolectric the profile's tab transition then never ends.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Profile_Fragment);
    }

    /** Also: each reload, after a change or on coming back, is of the month shown. */
    @Test
    public void aBillIsEditedAndDeletedInTheMonthShown() throws Exception {
        MainActivity main = signIn(newUser(true));
        int last = LocalDate.now().getYear() - 1;
        bill(main, "Rent", "900", LocalDate.now().toString(), "once");
        bill(main, "Gym", "30", last + "-01-07", "once");
        bill(main, "Pool", "20", last + "-01-09", "once");
        View bills = openBills(main);
        waitFor(() -> texts(bills).contains("Rent"));
        chooseJanuaryOf(bills, last);

        View edit = open(() -> {
            row(bills, 0).findViewById(R.id.iv_setting).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        }, R.id.spin_type_of_bill).getWindow().getDecorView();
        assertEquals("Gym 30 " + last + "-01-07 Utilities Once", text(edit, R.id.ed_bill_name) + " " + text(edit, R.id.ed_amount_due)
                + " " + text(edit, R.id.ed_date) + " " + ((Spinner) edit.findViewById(R.id.spin_type_of_bill)).getSelectedItem()
                + " " + ((Spinner) edit.findViewById(R.id.spin_how_often)).getSelectedItem());
        ((EditText) edit.findViewById(R.id.ed_bill_name)).setText("Gym club");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(() -> texts(bills).contains("07 Jan\nGym club\n"));

        row(bills, 0).findViewById(R.id.ll_bank_name).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("Bill_History"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertTrue(texts(bills).contains("Gym club\n$30\nPast Due\nMark as paid\n09 Jan\nPool\n"));

        row(bills, 0).findViewById(R.id.iv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !texts(bills).contains("Gym") && texts(bills).endsWith("09 Jan\nPool\n$20\nPast Due\nMark as paid\n"));
    }

    /** Also: the id sent is that of the spinner the radio button shows, whatever the user switched before. */
    @Test
    public void aBillIsPaidFromTheAccountOrCardChosenWithTheAmountGiven() throws Exception {
        MainActivity main = signIn(newUser(true));
        String account = account(main, "500");
        String card = card(main, "1000");
        bill(main, "Power", "40", LocalDate.now().toString(), "once");
        bill(main, "Water", "40", LocalDate.now().toString(), "once");
        View bills = openBills(main);
        waitFor(() -> texts(bills).contains("Water"));

        Dialog pay = open(() -> row(bills, 0).findViewById(R.id.mark_btn).performClick(), R.id.spin_bank, R.id.spin_card);
        assertEquals("First Harbor Bank", ((Spinner) pay.findViewById(R.id.spin_bank)).getSelectedItem().toString());
        EditText amount = pay.findViewById(R.id.ed_amount);
        assertEquals("40", amount.getText().toString());
        amount.setText("35");
        for (int radio : new int[]{R.id.check_credit_card, R.id.check_bank_account}) {
            pay.findViewById(radio).performClick();
            shadowOf(getMainLooper()).idle();
        }
        pay.findViewById(R.id.tv_save).performClick();
        waitFor(() -> texts(bills).contains("Power\n$35.00\nPaid\n"));
        assertEquals("465.00", balance(main, "bankaccount", account, "balance"));

        pay = open(() -> row(bills, 1).findViewById(R.id.mark_btn).performClick(), R.id.spin_bank, R.id.spin_card);
        pay.findViewById(R.id.check_credit_card).performClick();
        shadowOf(getMainLooper()).idle();
        pay.findViewById(R.id.tv_save).performClick();
        waitFor(() -> texts(bills).contains("Water\n$40.00\nPaid\n"));
        assertEquals("960.00", balance(main, "creditcard", card, "availableBalance"));
        assertEquals("465.00", balance(main, "bankaccount", account, "balance"));
    }

    /** Also: Back to a Bills screen built again shows twelve months, and each account once. */
    @Test
    public void backToBillsShowsTwelveMonthsAndEachAccountOnce() throws Exception {
        MainActivity main = signIn(newUser(true));
        account(main, "500");
        bill(main, "Rent", "900", LocalDate.now().toString(), "once");
        View first = openBills(main);
        waitFor(() -> texts(first).contains("Rent"));
        open(() -> row(first, 0).findViewById(R.id.mark_btn).performClick(), R.id.spin_bank).cancel();
        account(main, "20");

        main.onOptionClicked(8, null);
        shadowOf(getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        View bills = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(12, ((RecyclerView) bills.findViewById(R.id.rvList_month)).getAdapter().getItemCount());
        waitFor(() -> texts(bills).contains("Rent"));
        Spinner banks = open(() -> row(bills, 0).findViewById(R.id.mark_btn).performClick(), R.id.spin_bank).findViewById(R.id.spin_bank);
        waitFor(() -> banks.getAdapter().getCount() >= 2);
        assertEquals(2, banks.getAdapter().getCount());
    }

    /** Also: a reload that fails leaves no rows of bills it no longer holds. */
    @Test
    public void offlineEachBillActionEndsItsWaitWithTheNetworkMessage() throws Exception {
        MainActivity main = signIn(newUser(true));
        bill(main, "Rent", "900", LocalDate.now().toString(), "once");
        View bills = openBills(main);
        waitFor(() -> texts(bills).contains("Rent"));
        goOffline();
        Runnable[] actions = {() -> {
            bills.findViewById(R.id.ivAdd).performClick();
            Dialog add = ShadowDialog.getLatestDialog();
            ((EditText) add.findViewById(R.id.ed_bill_name)).setText("Gas");
            ((EditText) add.findViewById(R.id.ed_amount_due)).setText("9");
            ((TextView) add.findViewById(R.id.ed_date)).setText(LocalDate.now().toString());
            add.findViewById(R.id.tv_save).performClick();
        }, () -> {
            row(bills, 0).findViewById(R.id.iv_setting).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        }, () -> {
            row(bills, 0).findViewById(R.id.iv_setting).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }, () -> {
            row(bills, 0).findViewById(R.id.mark_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        }, () -> tap(bills.findViewById(R.id.rvList_month), 0)};
        for (Runnable action : actions) {
            ShadowToast.reset();
            action.run();
            waitFor(() -> !dialogShowing());
            assertEquals("Please make sure that you have a working internet connection.", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(texts(bills).contains("Rent"));
    }

    private static void chooseJanuaryOf(View bills, int year) throws Exception {
        Spinner years = bills.findViewById(R.id.spin_year);
        years.setSelection(years.getCount() - 1 - (LocalDate.now().getYear() - year));
        shadowOf(getMainLooper()).idle();
        tap(bills.findViewById(R.id.rvList_month), 0);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    private static void save(Dialog dialog, String message) {
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers for this tests ----

    static View openBills(MainActivity main) {
        main.onOptionClicked(2, null);
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Opens a dialog, again until its spinners hold the lists that the screen loads, as a user waits for them. */
    static Dialog open(Runnable opener, int... spinners) throws Exception {
        Dialog[] dialog = new Dialog[1];
        waitFor(() -> {
            opener.run();
            shadowOf(getMainLooper()).idle();
            dialog[0] = ShadowDialog.getLatestDialog();
            for (int spinner : spinners) {
                if (((Spinner) dialog[0].findViewById(spinner)).getCount() == 0) {
                    dialog[0].dismiss();
                    return false;
                }
            }
            return true;
        });
        return dialog[0];
    }

    /** The row at this position of the screen's list R.id.rvList. */
    static View row(View screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.rvList)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A tap on the row at this adapter position, as a finger gives it. */
    static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** Calls the server as the signed-in user; %s in the path is the user id. Returns data. */
    static Object api(MainActivity main, String path) throws Exception {
        SharedPreferences login = main.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        JSONObject reply = new JSONObject(post("api/v1/" + String.format(path, login.getString("id", "")),
                login.getString("accessToken", ""), RequestBody.create(null, new byte[0])));
        assertEquals(reply.toString(), "200", reply.getString("status"));
        return reply.opt("data");
    }

    static String bill(MainActivity main, String name, String amount, String date, String often) throws Exception {
        String type = name.equals("Doctor") ? "Health" : name.equals("Lunch") ? "Food" : "Utilities";
        return ((JSONObject) api(main, "billstore/%s?nameBill=" + name + "&billType=" + type + "&amountDue=" + amount
                + "&dueDate=" + date + "&howToPay=" + often)).getString("id");
    }

    /** Pays the bill's occurrence due today from the account, as the server sees it. */
    static void payToday(MainActivity main, String bill, String amount, String account) throws Exception {
        api(main, "markaspaid/%s/" + bill + "?amount=" + amount + "&type=bank&bankId=" + account + "&intervaldate=" + LocalDate.now());
    }

    static String account(MainActivity main, String balance) throws Exception {
        return ((JSONObject) api(main, "storebankaccount/%s?BankId=1&AccountNo=12345678&balance=" + balance)).getString("id");
    }

    static String card(MainActivity main, String available) throws Exception {
        return ((JSONObject) api(main, "storecreditcard/%s?BankId=2&cardType=1&NameOnCard=Ann&CardNumber=4111111111111111"
                + "&creditLimit=1000&availableBalance=" + available)).getString("id");
    }

    static String balance(MainActivity main, String list, String id, String key) throws Exception {
        JSONArray all = (JSONArray) api(main, list + "/%s");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i).getString(key);
            }
        }
        return null;
    }
}
