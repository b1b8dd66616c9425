/*
 * Robolectric tests that drive the bank screens the way a user would, through taps, typed fields
 * and search queries, and check the texts, toasts and dialogs that result. Data a test needs is
 * first put on the server with api, which posts as the signed-in user, so each screen loads real
 * responses. Screens load over the network, so each assertion that follows a load is guarded by
 * waitFor, and the main looper is idled before lists or dialogs are read. Activities started by a
 * tap are taken from Robolectric's queue and built by hand with open and opened, and comeBack
 * replays pause and resume on the main screen once the screens over it finish.
 */
package com.zalvovel.zalvovel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalvovel.zalvovel.Fragment.Profile_Fragment;
import com.zalvovel.zalvovel.activity.AccountTransaction;
import com.zalvovel.zalvovel.activity.Add_Bank;
import com.zalvovel.zalvovel.activity.Add_Bank_List;
import com.zalvovel.zalvovel.activity.MainActivity;
import com.zalvovel.zalvovel.activity.Update_Bank;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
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

public class BankTest extends AppTest {

    @Test
    public void anAccountAddedByHandShowsInTheListAndSearchFindsItByProvider() throws Exception {
        MainActivity main = signIn(newUser(true));
        main.onOptionClicked(4, null);
        // The empty-state layout must show before the add button is used, which proves the list's
        // first load has come back with no rows.
        waitFor(() -> main.findViewById(R.id.rl_no_bank).getVisibility() == View.VISIBLE);
        Add_Bank_List list = open(main, R.id.ivAdd, Add_Bank_List.class);
        assertEquals("bank", list.getIntent().getStringExtra("from"));
        Add_Bank add = open(list, R.id.ivAdd, Add_Bank.class);
        Spinner spinner = (Spinner) add.findViewById(R.id.spin_add_bank);
        // Waiting for the four entries lets the spinner's bank list load before the form is used.
        waitFor(() -> spinner.getCount() == 4);

        // Each save with a field still empty stops at the first missing one, in the order account
        // number, bank code, balance, and reports it by toast.
        click(add, R.id.btn_save);
        assertEquals("Please enter account number", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_account_no)).setText("123456789012");
        click(add, R.id.btn_save);
        assertEquals("Please enter bank code", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_bank_code)).setText("220000202");
        click(add, R.id.btn_save);
        assertEquals("Please enter account balance", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_account_balance)).setText("250");
        spinner.setSelection(1);
        click(add, R.id.btn_save);
        // A successful save finishes both the form and the bank list under it.
        waitFor(add::isFinishing);
        assertTrue(list.isFinishing());

        // The finished screens never resume main by themselves here, so comeBack replays pause and
        // resume, after which the list loads again.
        comeBack(main);
        waitFor(() -> rows(main) == 1);
        // The 12-digit number 123456789012 is shown as 1234****9012, with the first and last four
        // digits kept and the middle four turned to stars, and 250 is shown as $250.00.
        assertEquals("Summit Credit Union\nAccount no\n1234****9012\nBank code\n220000202\nBalance\n$250.00\nEdit\nDelete\n",
                texts(main.findViewById(R.id.rvList)));
        SearchView search = (SearchView) main.findViewById(R.id.search);
        // setQuery without submit filters as the text changes. SUMMIT still finds the row named
        // Summit Credit Union, so case is ignored.
        search.setQuery("harbor", false);
        assertEquals(0, rows(main));
        search.setQuery("SUMMIT", false);
        assertEquals(1, rows(main));
    }

    @Test
    public void aBankLinkedOnlineArrivesAfterTheSecurityQuestion() throws Exception {
        MainActivity main = signIn(newUser(true));
        main.onOptionClicked(4, null);
        Add_Bank_List list = open(main, R.id.ivAdd, Add_Bank_List.class);
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.rvBankList);
        // Four bank tiles must be laid out before the first one is tapped, and the screen that tap
        // opens names First Harbor Bank.
        waitFor(() -> grid.getChildCount() == 4);
        grid.getChildAt(0).findViewById(R.id.rl_main).performClick();
        // The tap only queues the intent, so the authorization screen is built from it here.
        BankAuthorizationActivity auth = Robolectric.buildActivity(BankAuthorizationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("First Harbor Bank", ((TextView) auth.findViewById(R.id.tv_display_name)).getText().toString());

        // Unlike the add form, this screen reports empty login fields in an alert dialog, username
        // first and then password.
        click(auth, R.id.rlLogin);
        assertEquals("Please enter Username.", dialogMessage());
        ((EditText) auth.findViewById(R.id.email)).setText("jane");
        click(auth, R.id.rlLogin);
        assertEquals("Please enter Password.", dialogMessage());
        ((EditText) auth.findViewById(R.id.password)).setText("pw1");
        // With both fields filled, the login reaches the server, and the question step replaces
        // the password row, which is why rl_pwd turns GONE.
        click(auth, R.id.rlLogin);
        TextView question = (TextView) auth.findViewById(R.id.tvQuestion);
        waitFor(() -> question.getVisibility() == View.VISIBLE);
        assertEquals("Security question: please confirm your First Harbor Bank password.", question.getText().toString());
        assertEquals(View.GONE, auth.findViewById(R.id.rl_pwd).getVisibility());

        ((EditText) auth.findViewById(R.id.etAnswer)).setText("wrong");
        click(auth, R.id.rlLogin);
        // A wrong answer keeps the user on the question step with an alert, and the same pw1 given
        // as the password is then accepted.
        waitFor(() -> "The answer to the security question is wrong.".equals(dialogMessage()));
        ((EditText) auth.findViewById(R.id.etAnswer)).setText("pw1");
        click(auth, R.id.rlLogin);
        waitFor(() -> "Your First Harbor Bank account is linked.".equals(dialogMessage()));
        // Only confirming the success dialog finishes the authorization screen and the bank list,
        // and idling runs the work that click posted to the main looper.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(auth.isFinishing());
        assertTrue(list.isFinishing());

        comeBack(main);
        waitFor(() -> rows(main) == 1);
        // The linked account is listed under its bank's name, with a balance of $1000.00 that the
        // test never entered.
        assertTrue(texts(main.findViewById(R.id.rvList)).startsWith("First Harbor Bank\n"));
        assertTrue(texts(main.findViewById(R.id.rvList)).contains("$1000.00"));
    }

    @Test
    public void editingAnAccountFoundBySearchStartsFilledInAndListsItsNewValues() throws Exception {
        MainActivity main = signIn(newUser(true));
        // The account is made on the server before the list is opened, so the list's first load
        // already holds it.
        api(main, "storebankaccount/{user}?AccountNo=55556666&BankId=3&BankCode=330000303&balance=10&userId=1");
        main.onOptionClicked(4, null);
        waitFor(() -> rows(main) == 1);
        ((SearchView) main.findViewById(R.id.search)).setQuery("northwind", false);
        tapRow(main, 0, R.id.tv_edit);
        Update_Bank edit = opened(main, Update_Bank.class);
        Spinner spinner = (Spinner) edit.findViewById(R.id.spin_add_bank);
        // The form is checked only after the spinner has its four banks, because the stored bank
        // is selected from them: BankId 3 comes up as Northwind Savings.
        waitFor(() -> spinner.getCount() == 4);
        assertEquals("Northwind Savings", spinner.getSelectedItem().toString());
        EditText number = (EditText) edit.findViewById(R.id.ed_account_no);
        assertEquals("55556666", number.getText().toString());
        assertEquals("330000303", ((EditText) edit.findViewById(R.id.ed_bank_code)).getText().toString());
        // The stored balance 10 comes back into the form as 10.00.
        assertEquals("10.00", ((EditText) edit.findViewById(R.id.ed_account_balance)).getText().toString());

        // The edit form refuses a two-digit account number with an alert dialog, where the add
        // form uses toasts.
        number.setText("12");
        click(edit, R.id.btn_save);
        waitFor(() -> "Please enter a valid account number.".equals(dialogMessage()));
        number.setText("9876543210");
        ((EditText) edit.findViewById(R.id.ed_account_balance)).setText("80.5");
        // A valid save finishes the form with a toast. 80.5 is then listed as $80.50, and
        // 9876543210 as 9876**3210, with its first and last four digits kept.
        click(edit, R.id.btn_save);
        waitFor(edit::isFinishing);
        assertEquals("Bank account updated", ShadowToast.getTextOfLatestToast());
        comeBack(main);
        waitFor(() -> texts(main.findViewById(R.id.rvList)).contains("$80.50"));
        assertTrue(texts(main.findViewById(R.id.rvList)).startsWith("Northwind Savings\nAccount no\n9876**3210\n"));
    }

    @Test
    public void aDeletedAccountLeavesTheListOnlyOnYes() throws Exception {
        MainActivity main = signIn(newUser(true));
        api(main, "storebankaccount/{user}?AccountNo=55556666&BankId=3&BankCode=1&balance=10&userId=1");
        main.onOptionClicked(4, null);
        waitFor(() -> rows(main) == 1);
        tapRow(main, 0, R.id.tv_delete);
        // Each delete tap asks first, and the negative button leaves the row in place.
        assertEquals("Are you sure you want to delete this account", dialogMessage());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, rows(main));
        tapRow(main, 0, R.id.tv_delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(main) == 0);
        assertEquals("Bank account deleted", ShadowToast.getTextOfLatestToast());
        // The server's own list is read back, which proves the account is gone there and not only
        // from the screen.
        assertEquals(0, api(main, "bankaccount/{user}").getJSONArray("data").length());
    }

    @Test
    public void transactionsComeInPagesAsTheListScrolls() throws Exception {
        MainActivity main = signIn(newUser(true));
        // Eleven balance changes plus the opening entry make 12 transactions, two more than the
        // first page of 10.
        accountWithChanges(main, 11);
        main.onOptionClicked(4, null);
        waitFor(() -> rows(main) == 1);
        tapRow(main, 0, R.id.ll_bank_name);
        AccountTransaction tx = opened(main, AccountTransaction.class);
        RecyclerView list = (RecyclerView) tx.findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Rows come newest first: the last change moved the balance from 110 to 111, shown as
        // +$1.00 and Balance $111.00.
        assertTrue(texts(list.getChildAt(0)).startsWith("Balance changed\n"));
        assertTrue(texts(list.getChildAt(0)).endsWith("+$1.00\nBalance $111.00\n"));

        // Scrolling to the end asks for the next page, which brings the last two rows and makes
        // 12.
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        shadowOf(getMainLooper()).idle();
        // A further scroll past the last row still shows the progress bar. The answer then hides
        // it, adds no rows, keeps the list shown and raises no alert.
        list.scrollBy(0, 10000);
        assertEquals(View.VISIBLE, tx.findViewById(R.id.progressBar).getVisibility());
        waitFor(() -> tx.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tx.findViewById(R.id.rl_bank_viw).getVisibility());
        assertEquals(null, dialogMessage());
    }

    @Test
    public void balancesShowAccountsAndCardsAndOpenTheirTransactions() throws Exception {
        MainActivity main = signIn(newUser(true));
        // The account and the card are made on the server and their ids kept, so the test can
        // check what each row's tap passes on.
        String account = api(main, "storebankaccount/{user}?AccountNo=5555006666&BankId=1&BankCode=1&balance=75&userId=1")
                .getJSONObject("data").getString("id");
        String card = api(main, "storecreditcard/{user}?NameOnCard=Jane&CardNumber=4111222233334444&BankId=2&cardType=1"
                + "&Expiration_M=05&Expiration_Y=30&creditLimit=900&availableBalance=600&userId=1").getJSONObject("data").getString("id");
        main.onOptionClicked(1, null);
        waitFor(() -> rows(main) == 1);
        // The account number 5555006666 is shown as 5555**6666, and the balance 75 as $75.00.
        assertEquals("First Harbor Bank\n5555**6666\n$75.00\n", texts(main.findViewById(R.id.rvList)));
        tapRow(main, 0, R.id.row_layout_bank);
        // Reading the intent here takes it off the queue, so the later opened call gets the intent
        // started by the card row.
        assertEquals(account, shadowOf(main).getNextStartedActivity().getStringExtra("selected_bank_id"));

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        waitFor(() -> texts(main.findViewById(R.id.rvList)).startsWith("Jane\n"));
        // The card tab shows the name on the card, 4111222233334444 as 4111********4444, and the
        // available balance of 600 rather than the limit of 900.
        assertEquals("Jane\n4111********4444\n$600.00\n", texts(main.findViewById(R.id.rvList)));
        tapRow(main, 0, R.id.row_layout_bank);
        AccountTransaction tx = opened(main, AccountTransaction.class);
        assertEquals(card, tx.getIntent().getStringExtra("selected_bank_id"));
        RecyclerView list = (RecyclerView) tx.findViewById(R.id.rvList);
        // A new card's transactions hold a single row for its opening available balance.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(texts(list).startsWith("Opening available balance\n"));
    }

    @Test
    public void anUnverifiedUserIsSentToTheProfileToAddAnAccount() throws Exception {
        // With newUser(false), the add button swaps the main container to the profile fragment
        // instead of starting an activity.
        MainActivity main = signIn(newUser(false));
        main.onOptionClicked(4, null);
        waitFor(() -> main.findViewById(R.id.rl_no_bank).getVisibility() == View.VISIBLE);
        // No idling after the tap: under Robolectric an animation left on the profile's replaced tab never ends.
        main.findViewById(R.id.ivAdd).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Profile_Fragment);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineTheBankScreensCloseTheirWaitAndSaySo() throws Exception {
        MainActivity main = signIn(newUser(true));
        // Ten changes give 11 transactions, one more than the first page holds, so a later scroll
        // has a page to ask for.
        accountWithChanges(main, 10);
        main.onOptionClicked(4, null);
        waitFor(() -> rows(main) == 1);
        // The add form is opened and its spinner loaded while still online, so only its save meets
        // the lost connection.
        Add_Bank add = open(open(main, R.id.ivAdd, Add_Bank_List.class), R.id.ivAdd, Add_Bank.class);
        waitFor(() -> ((Spinner) add.findViewById(R.id.spin_add_bank)).getCount() == 4);
        tapRow(main, 0, R.id.ll_bank_name);
        AccountTransaction tx = opened(main, AccountTransaction.class);
        RecyclerView list = (RecyclerView) tx.findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

        // From here on, the scroll, the save, the delete, the return to main and option 1 must
        // each end their wait and show the no-network message.
        goOffline();
        list.scrollBy(0, 10000);
        assertEquals(View.VISIBLE, tx.findViewById(R.id.progressBar).getVisibility());
        waitFor(() -> tx.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, tx.findViewById(R.id.v1).getVisibility());

        ((EditText) add.findViewById(R.id.ed_account_no)).setText("123456789012");
        ((EditText) add.findViewById(R.id.ed_bank_code)).setText("1");
        ((EditText) add.findViewById(R.id.ed_account_balance)).setText("5");
        click(add, R.id.btn_save);
        waitFor(() -> NO_NETWORK.equals(ShadowToast.getTextOfLatestToast()));
        // No dialog may stay showing after the failed save.
        assertFalse(dialogShowing());

        tapRow(main, 0, R.id.tv_delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The offline delete closes its dialogs and keeps the row.
        waitFor(() -> !dialogShowing());
        assertEquals(1, rows(main));

        // Resetting the toasts means the next wait sees only the toast from its own action, not
        // the one left by the save.
        ShadowToast.reset();
        comeBack(main);
        waitFor(() -> NO_NETWORK.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialogShowing());
        // With the reload failed, main shows its empty-state layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_bank).getVisibility());

        ShadowToast.reset();
        main.onOptionClicked(1, null);
        waitFor(() -> NO_NETWORK.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialogShowing());
    }

    @Test
    public void anEndedSessionClosesTheWaitAndSaysSo() throws Exception {
        MainActivity main = signIn(newUser(true));
        api(main, "storebankaccount/{user}?AccountNo=55556666&BankId=1&BankCode=1&balance=100&userId=1");
        main.onOptionClicked(4, null);
        waitFor(() -> rows(main) == 1);
        tapRow(main, 0, R.id.tv_edit);
        Update_Bank edit = opened(main, Update_Bank.class);
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spin_add_bank)).getCount() == 4);
        Add_Bank_List banks = open(main, R.id.ivAdd, Add_Bank_List.class);
        RecyclerView grid = (RecyclerView) banks.findViewById(R.id.rvBankList);
        waitFor(() -> grid.getChildCount() == 4);
        // Both authorization screens are built while the session is still valid. The first is
        // taken on to the security question, and the second stays at username and password, so
        // each login step meets the ended session.
        BankAuthorizationActivity[] auth = new BankAuthorizationActivity[2];
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(0).findViewById(R.id.rl_main).performClick();
            // Each tap queues one intent and opened takes it off the queue, so the two taps give
            // two separate screens.
            auth[i] = opened(banks, BankAuthorizationActivity.class);
            ((EditText) auth[i].findViewById(R.id.email)).setText("jane");
            ((EditText) auth[i].findViewById(R.id.password)).setText("pw1");
        }
        click(auth[0], R.id.rlLogin);
        waitFor(() -> auth[0].findViewById(R.id.tvQuestion).getVisibility() == View.VISIBLE);
        ((EditText) auth[0].findViewById(R.id.etAnswer)).setText("pw1");

        // The session is ended on the server directly while the screens stay open.
        api(main, "logout");
        for (Activity screen : new Activity[]{auth[0], auth[1], edit}) {
            // Resetting before each screen keeps an earlier expiry toast from satisfying the next
            // wait.
            ShadowToast.reset();
            // The edit form is saved and the two authorization screens log in. Each must report
            // the expiry by toast and leave no dialog showing.
            click(screen, screen == edit ? R.id.btn_save : R.id.rlLogin);
            waitFor(() -> ENDED.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(dialogShowing());
        }
        tapRow(main, 0, R.id.ll_bank_name);
        opened(main, AccountTransaction.class);
        // The transactions screen reports the same expiry in an alert dialog rather than a toast.
        waitFor(() -> ENDED.equals(dialogMessage()));
    }

    @Test
    public void aGatewayErrorPageClosesTheTransactionsWait() throws Exception {
        MainActivity main = signIn(newUser(true));
        api(main, "storebankaccount/{user}?AccountNo=55556666&BankId=1&BankCode=1&balance=100&userId=1");
        main.onOptionClicked(4, null);
        waitFor(() -> rows(main) == 1);
        // While gateway runs, the transactions screen must close its wait. Stopping it in finally
        // frees the server even when that wait fails.
        HttpServer gateway = gatewayErrorPage();
        try {
            tapRow(main, 0, R.id.ll_bank_name);
            opened(main, AccountTransaction.class);
            waitFor(() -> !dialogShowing());
        } finally {
            gateway.stop(0);
        }
    }

    // ---- helpers ----

    static final String NO_NETWORK = "Please make sure that you have a working internet connection.";
    /**
     * Like NO_NETWORK above it, this is compared exactly with toast and dialog texts.
     */
    static final String ENDED = "Your session has expired. Please log in again.";

    /** Taps the view and builds the activity that the tap started. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        return opened(from, cls);
    }

    /** Builds the activity that the last tap on this one started. */
    static <T extends Activity> T opened(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue and gives null when none is left,
        // so a tap that started nothing fails here with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup runs create, start, resume and the rest of the visible lifecycle before the
        // activity is returned.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The user comes back to the main screen from the ones started over it. */
    static void comeBack(Activity main) {
        // Pausing and resuming main runs its onResume again, as when the screens over it finish,
        // and idling then runs what that posted.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the view with this id in the list's row at this position. */
    static void tapRow(Activity main, int position, int id) {
        // Idling first lets the list lay out its rows. position is a child index among the
        // laid-out rows, so it matches the adapter position only while the list is at its top.
        shadowOf(getMainLooper()).idle();
        ((RecyclerView) main.findViewById(R.id.rvList)).getChildAt(position).findViewById(id).performClick();
        // Idling after the click runs the work the tap posted to the main looper before the caller
        // checks for it.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Counts the adapter's items rather than the laid-out rows, after idling so queued updates
     * have landed. The list must already have an adapter.
     */
    static int rows(Activity main) {
        shadowOf(getMainLooper()).idle();
        return ((RecyclerView) main.findViewById(R.id.rvList)).getAdapter().getItemCount();
    }

    static String dialogMessage() {
        shadowOf(getMainLooper()).idle();
        AlertDialog d = dialog();
        // Gives null when the latest dialog is not a support AlertDialog or is no longer showing,
        // which is why callers wait with the constant's equals rather than the result's.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The latest of the app's own dialogs (the support AlertDialog; progress dialogs are not). */
    static AlertDialog dialog() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** Adds an account with a balance of $100 through the server and changes its balance the given number of times,
     *  a dollar up each time, so that its transactions fill that many rows and one more. */
    static void accountWithChanges(Activity main, int changes) throws Exception {
        // The account opens at 100, and change i sets the balance to 100 + i. So with 11 changes
        // the last balance is 111 and there are 12 transactions.
        String id = api(main, "storebankaccount/{user}?AccountNo=55556666&BankId=1&BankCode=1&balance=100&userId=1")
                .getJSONObject("data").getString("id");
        for (int i = 1; i <= changes; i++) {
            api(main, "updatebankaccount/{user}/" + id + "?AccountNo=55556666&BankId=1&BankCode=1&balance=" + (100 + i) + "&userId=1");
        }
    }

    /** Asks the server directly, as the signed-in user, for the data a test starts from. */
    static JSONObject api(Activity main, String path) throws Exception {
        android.content.SharedPreferences sp = main.getSharedPreferences("LOGIN", 0);
        // {user} is filled with the id saved under LOGIN, and accessToken goes with every call.
        // The body is empty, so all values travel in the query string.
        return new JSONObject(post("api/v1/" + path.replace("{user}", sp.getString("id", "")),
                sp.getString("accessToken", ""), RequestBody.create(null, new byte[0])));
    }
}
