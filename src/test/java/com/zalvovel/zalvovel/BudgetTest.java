/*
 * Robolectric tests of the budget screen: the month strip and year spinner, the add and edit
 * dialog with its category picker and repeat types, swipe-to-delete, and behaviour offline.
 * Budgets are seeded straight on the server with seed, and the screen is reached through open.
 * Results are checked in the list's text from rows and in the server's record from stored. Each
 * request shows a ProgressDialog, so settle waits until none still shows. Refusals and results
 * come as AlertDialogs, read by save and ok. The editor opens after a delay that afterDelay steps
 * past.
 */
package com.zalvovel.zalvovel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvovel.zalvovel.Fragment.Budget_Fragment;
import com.zalvovel.zalvovel.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BudgetTest extends AppTest {

    /**
     * This is the zero-based Calendar month, read once when the class loads. It is the current
     * month's position in the strip (January is 0) and is sent to the server as MONTH + 1.
     */
    private static final int MONTH = Calendar.getInstance().get(Calendar.MONTH);

    @Test
    public void theStripListsTheBudgetsOfTheMonthAndYearChosen() throws Exception {
        MainActivity main = signIn(newUser(true));
        // The query's values are sent as they are, and the seeded budget then lists as Rent with
        // 250.
        seed(main, "catID=111&amount=250&monthType=1&monthTypes=1");
        Budget_Fragment budget = open(main);
        // A row reads Delete, then the category, then spent of amount, then the expected amount.
        assertEquals("Delete\nRent\n$0 of $250\nExpected $250\n", rows(budget));

        ((Spinner) budget.getView().findViewById(R.id.spin_year)).setSelection(1);
        // Year index 1 is the previous year, as tv_year_name confirms below. The same month there
        // has no budget.
        tapMonth(budget, MONTH);
        settle();
        // The empty month gives a toast, and the list is cleared instead of keeping the current
        // month's row.
        assertEquals("Budget not found", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows(budget));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), text(budget.getView(), R.id.tv_year_name));

        ((Spinner) budget.getView().findViewById(R.id.spin_year)).setSelection(0);
        tapMonth(budget, MONTH);
        settle();
        assertEquals("Delete\nRent\n$0 of $250\nExpected $250\n", rows(budget));

        // Option 6 leaves the screen and Back returns to it. The strip must hold 12 chips, neither
        // none nor a doubled set.
        main.onOptionClicked(6, null);
        settle();
        main.onBackPressed();
        settle();
        budget = (Budget_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(12, ((RecyclerView) budget.getView().findViewById(R.id.rvList_month)).getAdapter().getItemCount());
    }

    @Test
    public void anAddedBudgetIsValidatedSavedAndListed() throws Exception {
        Budget_Fragment budget = open(signIn(newUser(true)));
        ((Spinner) budget.getView().findViewById(R.id.spin_year)).setSelection(1);
        // The add flow runs while last year's month is shown, which has no budget.
        tapMonth(budget, MONTH);
        settle();
        budget.getView().findViewById(R.id.ivAdd).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Refusals come in the order amount, then category. Each one leaves the add dialog open,
        // which save checks.
        save(add, "Please enter amount.");
        ((TextView) add.findViewById(R.id.ed_amount)).setText("40");
        save(add, "Please select category.");
        // Rent is chosen but the picker is cancelled, so no category is kept and the same refusal
        // follows.
        choose(add, "Housing", "Rent & Mortgage", "Rent").findViewById(R.id.tv_cancel).performClick();
        save(add, "Please select category.");

        // pick walks the tree Housing, then Rent & Mortgage, then Rent, and saves, and the
        // dialog's category field then shows Rent.
        pick(add, "Housing", "Rent & Mortgage", "Rent");
        assertEquals("Rent", text(add.getWindow().getDecorView(), R.id.spin_ad_dryer_type));
        RadioGroup types = add.findViewById(R.id.RGroup);
        // There are three repeat types, and the first is checked when the dialog opens.
        assertEquals("Every Month\nEvery Few Months\nOnce\n", texts(types));
        assertTrue(((CompoundButton) types.getChildAt(0)).isChecked());
        // The second type hides layoutAmount. The third shows it again and hides layoutTwo.
        types.getChildAt(1).performClick();
        assertEquals(View.GONE, add.findViewById(R.id.layoutAmount).getVisibility());
        types.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.layoutAmount).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.layoutTwo).getVisibility());
        // With the second type chosen, saving needs a spend amount and then a number of months, in
        // that order.
        types.getChildAt(1).performClick();
        save(add, "Please enter spend amount.");
        ((TextView) add.findViewById(R.id.etAmount)).setText("90");
        save(add, "Please enter month.");
        ((TextView) add.findViewById(R.id.etMonth)).setText("3");
        // check_us is ticked before the save goes through.
        add.findViewById(R.id.check_us).performClick();
        add.findViewById(R.id.tv_save).performClick();
        settle();
        assertFalse(add.isShowing());
        ok("Budget saved");
        // The viewed month of last year stays empty after the save, while the current month below
        // lists the budget.
        assertEquals("", rows(budget));
        // Reopening add after a save gives no category, so the previous pick isn't carried into
        // the new dialog.
        budget.getView().findViewById(R.id.ivAdd).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((TextView) again.findViewById(R.id.ed_amount)).setText("15");
        save(again, "Please select category.");
        again.cancel();

        ((Spinner) budget.getView().findViewById(R.id.spin_year)).setSelection(0);
        tapMonth(budget, MONTH);
        settle();
        // The row shows 90, the spend amount, not the 40 typed in ed_amount, once the second type
        // is chosen.
        assertEquals("Delete\nRent\n$0 of $90\nExpected $90\n", rows(budget));
        JSONObject saved = stored(budget);
        // everyFewMonths holds the 3 from etMonth, and the second radio is stored as monthTypes
        // "2".
        assertEquals("3", saved.getString("everyFewMonths"));
        assertEquals("2", saved.getString("monthTypes"));
    }

    @Test
    public void pickingACategoryThatHasABudgetOpensThatBudget() throws Exception {
        MainActivity main = signIn(newUser(true));
        seed(main, "catID=111&amount=250&monthType=1&monthTypes=1");
        Budget_Fragment budget = open(main);
        budget.getView().findViewById(R.id.ivAdd).performClick();
        // Choosing a category that already has a budget shows a notice instead of going back to a
        // blank form.
        pick(ShadowDialog.getLatestDialog(), "Housing", "Rent & Mortgage", "Rent");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("You already have a budget. Your changes here will overwrite the existing values.", text(notice.getWindow().getDecorView(), R.id.tvMessage));
        // Pending requests finish before OK is tapped.
        settle();
        notice.findViewById(R.id.btnOK).performClick();
        // After OK, the editor of the existing budget opens after the delay, filled with 250 and
        // the third radio.
        Dialog edit = afterDelay();
        assertEquals("Rent", text(edit.getWindow().getDecorView(), R.id.spin_ad_dryer_type));
        assertEquals("250", text(edit.getWindow().getDecorView(), R.id.ed_amount));
        assertTrue(((CompoundButton) ((RadioGroup) edit.findViewById(R.id.RGroup)).getChildAt(2)).isChecked());
    }

    @Test
    public void theEditIconOpensTheBudgetFilledInAndSavesTheChanges() throws Exception {
        MainActivity main = signIn(newUser(true));
        // leftoverAmount=1 and monthTypes=2 in the seed show up in the editor as the first radio
        // with check_us and check_term ticked.
        seed(main, "catID=111&amount=250&monthType=3&leftoverAmount=1&monthTypes=2");
        Budget_Fragment budget = open(main);
        Dialog edit = edit(budget);
        View form = edit.getWindow().getDecorView();
        assertEquals("Rent", text(form, R.id.spin_ad_dryer_type));
        assertEquals("250", text(form, R.id.ed_amount));
        RadioGroup types = edit.findViewById(R.id.RGroup);
        assertTrue(((CompoundButton) types.getChildAt(0)).isChecked());
        assertTrue(((CompoundButton) edit.findViewById(R.id.check_us)).isChecked());
        assertTrue(((CompoundButton) edit.findViewById(R.id.check_term)).isChecked());
        // Changing to the second type with 60 every 2 months makes the row read 60.
        types.getChildAt(1).performClick();
        ((TextView) edit.findViewById(R.id.etAmount)).setText("60");
        ((TextView) edit.findViewById(R.id.etMonth)).setText("2");
        edit.findViewById(R.id.tv_save).performClick();
        settle();
        ok("Budget updated");
        assertEquals("Delete\nRent\n$0 of $60\nExpected $60\n", rows(budget));

        // On reopening, the editor shows the second type with 60 and 2, so these values came back
        // from the server.
        edit = edit(budget);
        assertTrue(((CompoundButton) ((RadioGroup) edit.findViewById(R.id.RGroup)).getChildAt(1)).isChecked());
        assertEquals("60", text(edit.getWindow().getDecorView(), R.id.etAmount));
        assertEquals("2", text(edit.getWindow().getDecorView(), R.id.etMonth));
        ((RadioGroup) edit.findViewById(R.id.RGroup)).getChildAt(0).performClick();
        ((TextView) edit.findViewById(R.id.ed_amount)).setText("70");
        // After check_term is tapped and check_you is chosen, leftoverAmount is stored as 0, and
        // the first radio is stored as monthTypes 1.
        edit.findViewById(R.id.check_term).performClick();
        edit.findViewById(R.id.check_you).performClick();
        edit.findViewById(R.id.tv_save).performClick();
        settle();
        ok("Budget updated");
        assertEquals("Delete\nRent\n$0 of $70\nExpected $70\n", rows(budget));
        JSONObject saved = stored(budget);
        assertEquals("0 1", saved.getString("leftoverAmount") + " " + saved.getString("monthTypes"));
    }

    @Test
    public void aSwipedBudgetIsDeletedOnlyOnceConfirmed() throws Exception {
        MainActivity main = signIn(newUser(true));
        seed(main, "catID=111&amount=250&monthType=1&monthTypes=1");
        Budget_Fragment budget = open(main);
        // Dragging the row opens a confirm dialog before anything is deleted.
        swipe(budget);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this record ?", text(confirm.getWindow().getDecorView(), R.id.tvMessage));
        // Cancel keeps the row, and the idle lets its foreground slide back to a translation of 0.
        confirm.findViewById(R.id.btnCancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Delete\nRent\n$0 of $250\nExpected $250\n", rows(budget));
        assertEquals(0f, budget.getView().findViewById(R.id.view_foreground).getTranslationX(), 0);

        swipe(budget);
        // OK deletes the budget, which empties the list and leaves the server with no budget for
        // the month.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        settle();
        assertEquals("", rows(budget));
        assertNull(stored(budget));
    }

    @Test
    public void offlineSavingDeletingAndReloadingCloseTheProgressAndSaySo() throws Exception {
        MainActivity main = signIn(newUser(true));
        seed(main, "catID=111&amount=250&monthType=1&monthTypes=1");
        Budget_Fragment budget = open(main);
        budget.getView().findViewById(R.id.ivAdd).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.ed_amount)).setText("40");
        pick(add, "Transportation", "Car", "Fuel");
        // The network goes off only after the picker's save has finished, so the failure is that
        // of the budget save.
        goOffline();
        add.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals("Please make sure that you have a working internet connection.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The toast is reset so that the next assertion sees only the delete's toast.
        swipe(budget);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        settle();
        assertEquals("Please make sure that you have a working internet connection.", ShadowToast.getTextOfLatestToast());
        // A failed delete puts the row's foreground back in place.
        assertEquals(0f, budget.getView().findViewById(R.id.view_foreground).getTranslationX(), 0);
        // This reload is checked only through settle returning, which needs its progress dialog to
        // close.
        tapMonth(budget, MONTH);
        settle();
    }

    @Test
    public void anEditorDueAfterTheScreenIsLeftDoesNotOpen() throws Exception {
        MainActivity main = signIn(newUser(true));
        seed(main, "catID=111&amount=250&monthType=1&monthTypes=1");
        Budget_Fragment budget = open(main);
        // The edit icon's delayed editor is due after Back has left the screen.
        budget.getView().findViewById(R.id.iv_edit).performClick();
        main.onBackPressed();
        // The dialog on top after the delay has no tv_save, so no editor appeared.
        assertNull(afterDelay().findViewById(R.id.tv_save));
    }

    /** The first budget that the server lists for the current month, or null when it lists none. */
    private static JSONObject stored(Budget_Fragment budget) throws Exception {
        SharedPreferences sp = budget.getActivity().getSharedPreferences("LOGIN", 0);
        // The API month is one-based, so Calendar.MARCH, which is 2, is sent as m=3. The year is
        // the current one.
        JSONObject reply = new JSONObject(post("api/v1/budgets/" + sp.getString("id", "") + "?m=" + (MONTH + 1) + "&y=" + Calendar.getInstance().get(Calendar.YEAR),
                sp.getString("accessToken", ""), RequestBody.create(null, new byte[0])));
        // A reply without a data key means no budget, and null is returned.
        return reply.has("data") ? reply.getJSONArray("data").getJSONObject(0) : null;
    }

    /** Taps the first row's edit icon and returns the editor that opens once the month types have come. */
    private static Dialog edit(Budget_Fragment budget) throws Exception {
        // settle waits for the month types to come, and afterDelay then lets the editor open.
        budget.getView().findViewById(R.id.iv_edit).performClick();
        settle();
        return afterDelay();
    }

    /** Lets the fragment's fixed wait before opening the editor pass, and returns the editor. */
    private static Dialog afterDelay() {
        // idleFor moves the looper clock forward and runs tasks posted with delays of up to 3
        // seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ShadowDialog.getLatestDialog();
    }

    /** Drags the first row to the left, past half the list's width, and waits until the swipe is done. */
    private static void swipe(Budget_Fragment budget) {
        RecyclerView list = budget.getView().findViewById(R.id.rvList);
        View row = list.getChildAt(0);
        // The drag starts 10 px inside the right edge, at the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each go a further twelfth of the width leftward.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 12f, y, 0));
        }
        // The finger lifts at width - 10 - 10/12 of the width. For a width of 1200, it goes from
        // 1190 to 190, which is 1000 px and past half of 1200.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 10 * list.getWidth() / 12f, y, 0));
        // One second of looper time lets the swipe animation finish and the dialog show.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void seed(MainActivity main, String query) throws Exception {
        // The seed is posted with the stored id and token, and its reply is not checked.
        SharedPreferences sp = main.getSharedPreferences("LOGIN", 0);
        post("api/v1/budgetsstore/" + sp.getString("id", "") + "?" + query, sp.getString("accessToken", ""),
                RequestBody.create(null, new byte[0]));
    }

    /** Taps Save in a budget dialog and checks the message that refuses it. */
    private static void save(Dialog dialog, String message) {
        dialog.findViewById(R.id.tv_save).performClick();
        // The idle lets the refusal AlertDialog show before it is read.
        shadowOf(getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The budget dialog must still be open, which shows that the save was refused and not
        // merely delayed.
        assertTrue(dialog.isShowing());
    }

    /** Checks the message of the dialog on top and taps its OK. */
    private static void ok(String message) throws Exception {
        // The result message is read from the standard message view of the AlertDialog on top.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Tapping OK can start a reload, and settle waits for it.
        settle();
    }

    /** Opens the category picker from a budget dialog, taps each name in turn down the tree, and saves the pick. */
    private static void pick(Dialog dialog, String... names) throws Exception {
        Dialog picker = choose(dialog, names);
        // Save keeps the picker open until the month types of the pick have come.
        waitFor(() -> {
            // Save is tapped on every try until the picker closes.
            picker.findViewById(R.id.tv_save).performClick();
            return !picker.isShowing();
        });
    }

    /** Opens the category picker from a budget dialog and taps each name in turn down the tree; returns the picker. */
    private static Dialog choose(Dialog dialog, String... names) {
        // The category field opens the picker when clicked.
        dialog.findViewById(R.id.spin_ad_dryer_type).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        for (String name : names) {
            // Each level's list is laid out during the idle before its name is searched for.
            shadowOf(getMainLooper()).idle();
            find(picker.getWindow().getDecorView(), name).performClick();
        }
        return picker;
    }

    private static View find(View view, String text) {
        // The search is depth-first and returns the first TextView whose whole text equals the
        // given name.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        // Views that aren't a ViewGroup end the loop at once, so leaves are never indexed.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static Budget_Fragment open(MainActivity main) throws Exception {
        // Option 7 puts Budget_Fragment into the container, which the cast below depends on.
        main.onOptionClicked(7, null);
        settle();
        return (Budget_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until every progress dialog shown so far is closed, that is, until each request has its reply. */
    private static void settle() throws Exception {
        waitFor(() -> {
            // getShownDialogs also returns dialogs that have since closed, so only those still
            // showing block.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    private static String rows(Budget_Fragment budget) {
        // The text of the whole list is joined with newlines, and an empty list gives "".
        return texts(budget.getView().findViewById(R.id.rvList));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tapMonth(Budget_Fragment budget, int position) {
        RecyclerView strip = budget.getView().findViewById(R.id.rvList_month);
        // Scrolling first makes sure the chip is laid out, since findViewByPosition returns null
        // for a position that isn't.
        strip.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        View chip = strip.getLayoutManager().findViewByPosition(position);
        long t = SystemClock.uptimeMillis();
        float x = chip.getLeft() + chip.getWidth() / 2f, y = chip.getTop() + chip.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, making a tap through the
        // strip's touch handling.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }
}
