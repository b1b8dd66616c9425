/*
 * Robolectric tests for the single-bill screen, Bill_History, which is built from an intent
 * carrying the bill's id as history_id. Bills, accounts, cards and payments are made on the server
 * with BillsTest's helpers before the screen loads, and each check waits for the screen's text or
 * for its dialogs to close. Paying and unpaying change the paying account's balance, which is read
 * back from the server.
 */
package com.zalvovel.zalvovel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvovel.zalvovel.activity.Bill_History;
import com.zalvovel.zalvovel.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static com.zalvovel.zalvovel.BillsTest.account;
import static com.zalvovel.zalvovel.BillsTest.balance;
import static com.zalvovel.zalvovel.BillsTest.bill;
import static com.zalvovel.zalvovel.BillsTest.open;
import static com.zalvovel.zalvovel.BillsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillHistoryTest extends AppTest {

    @Test
    public void aBillRowOpensTheBillWithItsPayments() throws Exception {
        MainActivity main = signIn(newUser(true));
        LocalDate today = LocalDate.now();
        // The bill is due today and repeats monthly, so once it is paid the next due date shown is
        // a month ahead.
        String bill = bill(main, "Power", "40", today.toString(), "monthly");
        BillsTest.payToday(main, bill, "40", account(main, "500"));
        View bills = BillsTest.openBills(main);
        waitFor(() -> texts(bills).contains("Power"));
        // Tapping the bill's row passes its id on as history_id.
        row(bills, 0).findViewById(R.id.ll_bank_name).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(bill, next.getStringExtra("history_id"));
        View screen = Robolectric.buildActivity(Bill_History.class, next).setup().get().getWindow().getDecorView();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
        // Dates use the MMM dd, yyyy pattern in US English to match the screen: the due date a
        // month from today, and the payment dated today.
        waitFor(() -> texts(screen).contains("Power\nDue on " + today.plusMonths(1).format(format) + "\n$40\nMark as paid\n"
                + "Payment history\n$40.00\nON " + today.format(format) + "\nMark as unpaid\n"));
    }

    @Test
    public void theBillIsPaidUnpaidEditedAndDeletedFromItsHistory() throws Exception {
        MainActivity main = signIn(newUser(true));
        String account = account(main, "500");
        String bill = bill(main, "Power", "40", LocalDate.now().toString(), "monthly");
        // A card is made too, so the pay dialog has both a bank account and a card to choose from.
        BillsTest.card(main, "1000");
        Bill_History history = Robolectric.buildActivity(Bill_History.class,
                new Intent(main, Bill_History.class).putExtra("history_id", bill)).setup().get();
        View screen = history.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("Power"));

        Dialog pay = open(() -> screen.findViewById(R.id.mark_btn).performClick(), R.id.spin_bank, R.id.spin_card);
        ((EditText) pay.findViewById(R.id.ed_amount)).setText("30");
        // Switching to card and back leaves the bank account selected, with idling after each tap
        // so the dialog applies each choice.
        for (int radio : new int[]{R.id.check_credit_card, R.id.check_bank_account}) {
            pay.findViewById(radio).performClick();
            shadowOf(getMainLooper()).idle();
        }
        pay.findViewById(R.id.tv_save).performClick();
        waitFor(() -> texts(screen).contains("$30.00\nON "));
        // Paying 30 from the account takes its server balance from 500.00 to 470.00, and marking
        // the payment unpaid puts it back to 500.00.
        assertEquals("470.00", balance(main, "bankaccount", account, "balance"));
        row(screen, 0).findViewById(R.id.btn_paid).performClick();
        waitFor(() -> !texts(screen).contains("$30.00"));
        assertEquals("500.00", balance(main, "bankaccount", account, "balance"));

        View edit = open(() -> {
            screen.findViewById(R.id.iv_setting).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        }, R.id.spin_type_of_bill).getWindow().getDecorView();
        ((EditText) edit.findViewById(R.id.ed_bill_name)).setText("Power plus");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(() -> texts(screen).contains("Power plus\n"));

        screen.findViewById(R.id.iv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete closes the history screen with a toast.
        waitFor(history::isFinishing);
        assertEquals("Bill deleted", ShadowToast.getTextOfLatestToast());
    }

    /** Also: opened with no network, the edit is saved without the bill types. */
    @Test
    public void offlineEachHistoryActionEndsItsWait() throws Exception {
        MainActivity main = signIn(newUser(true));
        String bill = bill(main, "Power", "40", LocalDate.now().toString(), "monthly");
        BillsTest.payToday(main, bill, "40", account(main, "500"));
        Intent intent = new Intent(main, Bill_History.class).putExtra("history_id", bill);
        View screen = Robolectric.buildActivity(Bill_History.class, intent).setup().get().getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("Payment history\n$40.00"));
        // Going offline after the first load means each action below meets the lost connection.
        goOffline();
        // Each action (unpay, pay, edit, delete) must end with no dialog showing before the next
        // one runs.
        Runnable[] actions = {() -> row(screen, 0).findViewById(R.id.btn_paid).performClick(), () -> {
            screen.findViewById(R.id.mark_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        }, () -> {
            screen.findViewById(R.id.iv_setting).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        }, () -> {
            screen.findViewById(R.id.iv_setting).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }};
        for (Runnable action : actions) {
            action.run();
            waitFor(() -> !dialogShowing());
        }

        // Clearing Robolectric's dialog record means the next wait looks only at dialogs the
        // offline screen opens.
        ShadowDialog.reset();
        View offline = Robolectric.buildActivity(Bill_History.class, intent).setup().get().getWindow().getDecorView();
        // Built offline, the screen must close every dialog it shows for its failed load.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        offline.findViewById(R.id.iv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.ed_bill_name)).setText("Power");
        ((EditText) edit.findViewById(R.id.ed_amount_due)).setText("40");
        ((TextView) edit.findViewById(R.id.ed_date)).setText(LocalDate.now().toString());
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(() -> !dialogShowing());
    }

    @Test
    public void aLaunchCarryingAHistoryIdOpensThatBill() throws Exception {
        MainActivity main = signIn(newUser(true));
        String bill = bill(main, "Power", "40", LocalDate.now().toString(), "once");
        MainActivity tapped = Robolectric.buildActivity(MainActivity.class,
                new Intent(main, MainActivity.class).putExtra("history_id", bill)).setup().get();
        // Given a history_id, MainActivity finishes at once and starts Bill_History with that id.
        assertTrue(tapped.isFinishing());
        Intent next = shadowOf(tapped).getNextStartedActivity();
        View screen = Robolectric.buildActivity(Bill_History.class, next).setup().get().getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("Power\nDue on "));
    }
}
