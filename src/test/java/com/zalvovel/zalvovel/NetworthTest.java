/*
 * Drives the net worth screens against the test server: each test signs in a fresh user, opens the
 * list fragment through the helpers shared with InvestmentTest, and checks the rows, the
 * Add_Networth form and the toasts. Entries come either from the form or from store with a
 * networthstore path, so a test can fill the list without the form. Checks go through waitFor
 * because the list and the form change only after network replies arrive.
 */
package com.zalvovel.zalvovel;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvovel.zalvovel.activity.Add_Networth;
import com.zalvovel.zalvovel.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zalvovel.zalvovel.InvestmentTest.back;
import static com.zalvovel.zalvovel.InvestmentTest.confirm;
import static com.zalvovel.zalvovel.InvestmentTest.next;
import static com.zalvovel.zalvovel.InvestmentTest.open;
import static com.zalvovel.zalvovel.InvestmentTest.row;
import static com.zalvovel.zalvovel.InvestmentTest.rows;
import static com.zalvovel.zalvovel.InvestmentTest.search;
import static com.zalvovel.zalvovel.InvestmentTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NetworthTest extends AppTest {

    @Test
    public void anAddedEntryIsListedAndFoundBySearch() throws Exception {
        MainActivity main = signIn(newUser(true));
        Fragment list = open(main, 6);
        // A new user has no entries, so the empty layout must show and the toast must say why.
        waitFor(() -> list.getView().findViewById(R.id.rl_no_bank).getVisibility() == View.VISIBLE);
        assertEquals("No net worth entries found", ShadowToast.getTextOfLatestToast());

        // The add link on the empty layout is the way into the form here, and next returns the
        // Add_Networth activity it started.
        list.getView().findViewById(R.id.tv_add_bank).performClick();
        Add_Networth add = next(main, Add_Networth.class);
        int[] fields = {R.id.ed_name, R.id.ed_typeofincome, R.id.ed_amount};
        String[] messages = {"Please enter name", "Please enter type of income", "Please enter amount"};
        String[] values = {"House", "Asset", "200000"};
        // Save is pressed before each field is filled, so on pass i the toast names field i and
        // then that field gets its value. Pass 0 expects "Please enter name" and fills "House",
        // and pass 1 expects the type message. This proves the form checks name, type and amount
        // in that order.
        for (int i = 0; i < fields.length; i++) {
            click(add, R.id.btn_save);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
        }
        // The date is checked only once the three text fields pass, and it is set through its
        // picker, not typed.
        click(add, R.id.btn_save);
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(add, R.id.btn_save);
        // The form closes itself after a successful save, and the test waits for that before going
        // on.
        waitFor(add::isFinishing);

        // A second entry goes straight to the server with a two-word name, %20 being the encoded
        // space, so the search below has a row to separate from House.
        store(main, "networthstore/{id}?NetworhName=Car%20loan&TypeofIncome=Liability&Amount=9000&Date=2024-02-01");
        back(main);
        // Going back must reload the list: one row from the form and one from store.
        waitFor(() -> rows(list) == 2);
        // Each row joins name, type, amount with a leading $, and date. The $200000 row shows the
        // form's plain "200000" with the sign added.
        assertTrue(texts(list.getView()).contains("House\nAsset\n$200000\n2024-01-15"));
        // The lowercase query still matches "Car loan", so filtering ignores case and leaves one
        // row.
        search(list, "car");
        assertEquals(1, rows(list));
        assertFalse(texts(list.getView()).contains("House"));
    }

    @Test
    public void anEditedEntryOpensFilledInAndReplacesTheRow() throws Exception {
        MainActivity main = signIn(newUser(true));
        store(main, "networthstore/{id}?NetworhName=House&TypeofIncome=Asset&Amount=200000&Date=2024-01-15");
        store(main, "networthstore/{id}?NetworhName=Car&TypeofIncome=Asset&Amount=9000&Date=2024-02-01");
        Fragment list = open(main, 6);
        waitFor(() -> rows(list) == 2);
        // Searching first makes row 0 the Car entry, so the edit must open the row as filtered and
        // not the first entry of the full list.
        search(list, "car");
        row(list, 0).findViewById(R.id.ll_edit).performClick();
        Add_Networth edit = next(main, Add_Networth.class);
        // The form opens under the title "Edit networth" with all four stored values filled in,
        // the date in its text view.
        assertEquals("Edit networth\nCar\nAsset\n9000\n2024-02-01", texts(edit.findViewById(R.id.toolbar)) + ((EditText) edit.findViewById(R.id.ed_name)).getText()
                + "\n" + ((EditText) edit.findViewById(R.id.ed_typeofincome)).getText() + "\n" + ((EditText) edit.findViewById(R.id.ed_amount)).getText()
                + "\n" + ((TextView) edit.findViewById(R.id.tv_date)).getText());
        ((EditText) edit.findViewById(R.id.ed_amount)).setText("8500");
        click(edit, R.id.btn_save);
        waitFor(edit::isFinishing);
        assertEquals("Net worth entry updated", ShadowToast.getTextOfLatestToast());

        back(main);
        // The count stays at 2, so the save replaced the entry and did not add one, and the row
        // shows the new $8500.
        waitFor(() -> rows(list) == 2 && texts(list.getView()).contains("Car\nAsset\n$8500\n2024-02-01"));
    }

    @Test
    public void aDeletedEntryGoesOnlyAfterYesAndStaysGoneAfterASearch() throws Exception {
        MainActivity main = signIn(newUser(true));
        store(main, "networthstore/{id}?NetworhName=House&TypeofIncome=Asset&Amount=200000&Date=2024-01-15");
        store(main, "networthstore/{id}?NetworhName=Car&TypeofIncome=Asset&Amount=9000&Date=2024-02-01");
        Fragment list = open(main, 6);
        waitFor(() -> rows(list) == 2);
        search(list, "car");
        // Row 0 is Car because of the search, so the delete must act on the filtered row.
        row(list, 0).findViewById(R.id.ll_delete).performClick();
        confirm("Are you sure you want to delete this networth");
        // Only Car matched the search, so the filtered list empties once the delete is confirmed.
        waitFor(() -> rows(list) == 0);
        assertEquals("Net worth entry deleted", ShadowToast.getTextOfLatestToast());
        // Clearing the search reloads the full list, which must now hold only House.
        search(list, "");
        assertEquals(1, rows(list));
        assertFalse(texts(list.getView()).contains("Car"));
    }
}
