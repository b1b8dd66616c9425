/*
 * These Robolectric tests drive the credit card screens against the test server and check both
 * what the screens show and what the server ends up holding. One test adds a card by hand, going
 * through every validation toast. One edits a card that was stored ahead through the API, and one
 * deletes a card while the list is filtered. Helpers come from AppTest (sign-in, clicks, polling,
 * view text, request log) and from BankTest (opening screens, row counts, dialogs, API calls).
 * Each test starts from a new signed-in user, so list counts begin at zero.
 */
package com.zalvovel.zalvovel;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvovel.zalvovel.activity.Add_Bank_List;
import com.zalvovel.zalvovel.activity.Add_Credit_Card;
import com.zalvovel.zalvovel.activity.MainActivity;
import com.zalvovel.zalvovel.activity.Update_Credit_Card;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.zalvovel.zalvovel.BankTest.api;
import static com.zalvovel.zalvovel.BankTest.comeBack;
import static com.zalvovel.zalvovel.BankTest.dialog;
import static com.zalvovel.zalvovel.BankTest.dialogMessage;
import static com.zalvovel.zalvovel.BankTest.open;
import static com.zalvovel.zalvovel.BankTest.opened;
import static com.zalvovel.zalvovel.BankTest.rows;
import static com.zalvovel.zalvovel.BankTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CreditCardTest extends AppTest {

    /**
     * Store request with a {user} placeholder. Its fields explain what the edit test expects: name
     * Jane Roe, month 05, year 30, BankId=3 shown as Northwind Savings, and cardType=2 shown as
     * MasterCard.
     */
    private static final String CARD = "storecreditcard/{user}?NameOnCard=Jane%20Roe&CardNumber=4111222233334444&BankId=3&cardType=2"
            + "&Expiration_M=05&Expiration_Y=30&creditLimit=900&availableBalance=600&userId=1";

    @Test
    public void aCardAddedByHandShowsInTheListAndSearchFindsItByName() throws Exception {
        MainActivity main = signIn(newUser(true));
        // Drawer position 5 is Main_Credit_Fragment, as DrawerTest's screen table shows.
        main.onOptionClicked(5, null);
        // A new user has no cards, so the empty-state layout appearing means the first list load
        // has finished.
        waitFor(() -> main.findViewById(R.id.rl_no_bank).getVisibility() == View.VISIBLE);
        Add_Bank_List list = open(main, R.id.tv_add_bank, Add_Bank_List.class);
        // The shared add list is told through the "from" extra that it was opened for credit
        // cards.
        assertEquals("credit", list.getIntent().getStringExtra("from"));
        Add_Credit_Card add = open(list, R.id.ivAdd, Add_Credit_Card.class);
        Spinner banks = (Spinner) add.findViewById(R.id.spin_bank), types = (Spinner) add.findViewById(R.id.spin_card_type);
        // Both spinners reach 4 entries only after their lists load, so selecting earlier would
        // act on empty spinners.
        waitFor(() -> banks.getCount() == 4 && types.getCount() == 4);
        Spinner months = (Spinner) add.findViewById(R.id.spin_exp_month);
        assertEquals(12, months.getCount());
        // Index 6 is the seventh month, which the row later shows as expiry "07".
        months.setSelection(6);

        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the app's clock starts in 1970 under Robolectric
        click(add, R.id.rl_year);
        NumberPicker picker = (NumberPicker) dialog().findViewById(R.id.picker_year);
        // The picker's minimum is the current year as two digits, read from the clock set just
        // above; the maximum is fixed at 38.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) % 100, picker.getMinValue());
        assertEquals(38, picker.getMaxValue());
        picker.setValue(31);
        dialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("31", ((TextView) add.findViewById(R.id.tv_year)).getText().toString());

        // Each step gives the toast expected on save, the resource name of the field to fill, and
        // its value. Order matters: save reports the first missing field, and the 15-digit number
        // is there to reach the 16-digit check before the full number is entered.
        String[][] steps = {{"Please enter card name", "ed_card_name", "Jane Roe"},
                {"Please enter card number", "ed_card_number", "411122223333444"},
                {"Please enter 16 digit card number", "ed_card_number", "4111222233334444"},
                {"Please enter credit limit", "ed_credit_limit", "900"},
                {"Please enter available balance limit", "ed_ava_balance", "600"}};
        for (String[] step : steps) {
            click(add, R.id.btn_save);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            ((EditText) add.findViewById(add.getResources().getIdentifier(step[1], "id", add.getPackageName()))).setText(step[2]);
        }
        banks.setSelection(2);
        types.setSelection(1);
        // The access-log size is taken here so that requestsSince at 78 looks only at the save's
        // requests, which must not carry the full card number.
        int mark = server.accessLog.size();
        click(add, R.id.btn_save);
        waitFor(add::isFinishing);
        assertFalse(requestsSince(mark).contains("4111222233334444"));
        // A successful save closes the list that opened the form as well.
        assertTrue(list.isFinishing());

        comeBack(main);
        waitFor(() -> rows(main) == 1);
        // The number is masked to its first and last four digits, and expiry 07/31 comes from
        // month index 6 and picker value 31.
        assertEquals("Jane Roe\nCard number\n4111********4444\nExpiry\n07\n/\n31\nBank\nNorthwind Savings\nCard type\nMasterCard\n"
                + "Credit limit\n$900\nEdit\nDelete\n", texts(main.findViewById(R.id.rvList)));
        SearchView search = (SearchView) main.findViewById(R.id.search);
        // The search matches the card name without regard to case but does not match the bank
        // name, so "Northwind" leaves no rows.
        search.setQuery("roe", false);
        assertEquals(1, rows(main));
        search.setQuery("Northwind", false);
        assertEquals(0, rows(main));
    }

    @Test
    public void editingFromTheEditRowKeepsTheCardType() throws Exception {
        MainActivity main = signIn(newUser(true));
        api(main, CARD);
        main.onOptionClicked(5, null);
        waitFor(() -> rows(main) == 1);
        tapRow(main, 0, R.id.ll_edit);
        Update_Credit_Card edit = opened(main, Update_Credit_Card.class);
        Spinner banks = (Spinner) edit.findViewById(R.id.spin_bank), types = (Spinner) edit.findViewById(R.id.spin_card_type);
        waitFor(() -> banks.getCount() == 4 && types.getCount() == 4);
        assertEquals("MasterCard", types.getSelectedItem().toString());
        assertEquals("Northwind Savings", banks.getSelectedItem().toString());
        assertEquals("05", ((Spinner) edit.findViewById(R.id.spin_exp_month)).getSelectedItem().toString());
        assertEquals("30", ((TextView) edit.findViewById(R.id.tv_year)).getText().toString());
        assertEquals("Jane Roe", ((EditText) edit.findViewById(R.id.ed_card_name)).getText().toString());

        EditText number = (EditText) edit.findViewById(R.id.ed_card_number);
        // Sixteen characters with dashes hold only 13 digits. This screen reports the error in a
        // dialog, where the add screen uses a toast.
        number.setText("4111-2222-3333-4");
        click(edit, R.id.btn_save);
        waitFor(() -> "Please enter a 16 digit card number.".equals(dialogMessage()));
        number.setText("4111222233335555");
        ((EditText) edit.findViewById(R.id.ed_credit_limit)).setText("1500");
        click(edit, R.id.btn_save);
        waitFor(edit::isFinishing);
        assertEquals("Credit card updated", ShadowToast.getTextOfLatestToast());
        comeBack(main);
        // The list reloads after the return, so the test polls until the new $1500 limit appears.
        waitFor(() -> texts(main.findViewById(R.id.rvList)).contains("$1500"));
        // The new number is masked, and the expiry, bank and type stay as CARD stored them.
        assertTrue(texts(main.findViewById(R.id.rvList)).contains("4111********5555\nExpiry\n05\n/\n30\nBank\nNorthwind Savings\nCard type\nMasterCard\n"));
    }

    @Test
    public void aCardDeletedFromASearchLeavesTheList() throws Exception {
        MainActivity main = signIn(newUser(true));
        api(main, CARD);
        main.onOptionClicked(5, null);
        waitFor(() -> rows(main) == 1);
        SearchView search = (SearchView) main.findViewById(R.id.search);
        search.setQuery("jane", false);
        // Row 0 here is a position in the filtered list.
        tapRow(main, 0, R.id.ll_delete);
        assertEquals("Are you sure you want to delete this card", dialogMessage());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(main) == 0);
        assertEquals("Credit card deleted", ShadowToast.getTextOfLatestToast());
        // Clearing the search still shows no rows, so the delete removed the card from the
        // unfiltered data too, and the server list at 137 is empty.
        search.setQuery("", false);
        assertEquals(0, rows(main));
        assertEquals(0, api(main, "creditcard/{user}").getJSONArray("data").length());
    }
}
