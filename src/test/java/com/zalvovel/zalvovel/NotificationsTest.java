/*
 * Exercises the notification list opened with onOptionClicked: the empty state, pages of ten rows
 * loaded as the list scrolls, a tap that marks a row read and opens its bill, confirmed deletes,
 * and failing page loads. addBills creates bills through the server's billstore endpoint, and each
 * bill records one notification. The other helpers read the RecyclerView rows and the drawer's
 * Notification row directly, so waits can poll them.
 */
package com.zalvovel.zalvovel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalvovel.zalvovel.activity.Bill_History;
import com.zalvovel.zalvovel.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTest {

    /**
     * Positions passed to onOptionClicked. NOTIFICATION also indexes the drawer menu's child rows
     * in badge.
     */
    private static final int HOME = 0, SUPPORT = 9, NOTIFICATION = 10;

    @Test
    public void theListShowsTheEmptyStateThenTenAtATimeAndTheNextPageOnScroll() throws Exception {
        MainActivity main = signIn(newUser(true));
        main.onOptionClicked(NOTIFICATION, null);
        // A new user has no bills and therefore no notifications, so the empty layout shows.
        waitFor(() -> main.findViewById(R.id.rl_no_notification).getVisibility() == View.VISIBLE);

        addBills(main, 12);
        main.onOptionClicked(NOTIFICATION, null);
        // Twelve notifications exist, but the first page holds ten.
        waitFor(() -> count(main) == 10);
        // The newest comes first, so row 0 is Bill12, followed by a date in three two-digit
        // groups.
        assertTrue(texts(row(main, 0)).matches("New bill Bill12 .*\n\\d\\d-\\d\\d-\\d\\d\n"));
        // Scrolling far past the end asks for page two, which brings the last two rows: 10 plus 2
        // gives 12.
        list(main).scrollBy(0, 100000);
        waitFor(() -> count(main) == 12);
        // A third scroll asks for a page past the end: the progress bar shows, then hides with the
        // count still 12 and the list still visible.
        list(main).scrollBy(0, 100000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
        waitFor(() -> main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals(12, count(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_notification).getVisibility());
    }

    @Test
    public void aTappedRowIsReadOpensItsBillAndLowersTheDrawerCount() throws Exception {
        MainActivity main = signIn(newUser(true));
        // badge reads the title, then the count, so a new user shows a count of 0.
        waitFor(() -> badge(main).equals("Notification\n0\n"));
        String historyId = addBills(main, 2);
        main.onOptionClicked(NOTIFICATION, null);
        waitFor(() -> count(main) == 2 && badge(main).equals("Notification\n2\n"));
        // Row 0's unread colour is recorded so the tap can be shown to change only that row.
        int unread = background(main, 0);

        row(main, 0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Bill_History.class.getName(), next.getComponent().getClassName());
        // Row 0 is the newest notification, Bill2, which is the last bill addBills created, so its
        // returned history_id must match the intent.
        assertEquals(historyId, next.getStringExtra("history_id"));
        assertNotEquals(unread, background(main, 0));
        assertEquals(unread, background(main, 1));

        main.onOptionClicked(HOME, null);
        // Going home refreshes the drawer, and the count drops from 2 to 1 after one row was read.
        waitFor(() -> badge(main).equals("Notification\n1\n"));
    }

    @Test
    public void aConfirmedDeleteRemovesTheRowAndBackBringsTheListAgain() throws Exception {
        MainActivity main = signIn(newUser(true));
        addBills(main, 2);
        main.onOptionClicked(NOTIFICATION, null);
        waitFor(() -> count(main) == 2);

        row(main, 0).findViewById(R.id.ibDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this notification?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The positive button confirms the delete. The toast and a count of 1 follow only after
        // the server's reply.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Notification deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count(main));

        main.onOptionClicked(SUPPORT, null);
        shadowOf(getMainLooper()).idle();
        main.onBackPressed();
        // Opening support and coming back reloads from the server, so the deletion must hold
        // there. Bill2 was row 0 and is gone, which leaves Bill1 on top.
        waitFor(() -> count(main) == 1 && texts(row(main, 0)).startsWith("New bill Bill1 "));
    }

    @Test
    public void aFailingNextPageKeepsTheRowsAndAGatewayErrorPageClosesTheDialog() throws Exception {
        MainActivity main = signIn(newUser(true));
        addBills(main, 12);
        main.onOptionClicked(NOTIFICATION, null);
        waitFor(() -> count(main) == 10);
        // Ending the session through the API with the stored token makes the next page request
        // fail while the ten loaded rows remain.
        post("api/v1/logout", main.getSharedPreferences("LOGIN", 0).getString("accessToken", ""), RequestBody.create(null, new byte[0]));
        list(main).scrollBy(0, 100000); // the next page: the session has ended
        waitFor(() -> main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals(10, count(main));

        // While this server answers with a gateway error page, opening the list must still close
        // its wait dialog.
        HttpServer gateway = gatewayErrorPage();
        try {
            main.onOptionClicked(NOTIFICATION, null);
            waitFor(() -> !dialogShowing());
        } finally {
            // Stopping in finally shuts the server down even when the wait fails.
            gateway.stop(0);
        }
    }

    /** Adds bills through the server, each of which records a notification; returns the last one's history_id. */
    private static String addBills(MainActivity main, int n) throws Exception {
        // The user's id and access token stored at sign-in build each request.
        SharedPreferences login = main.getSharedPreferences("LOGIN", 0);
        String reply = null;
        for (int i = 1; i <= n; i++) {
            // Creates bills Bill1 to Billn with a future due date. Only the last reply is kept.
            reply = post("api/v1/billstore/" + login.getString("id", "") + "?nameBill=Bill" + i
                            + "&billType=Rent&amountDue=10&dueDate=2030-01-01&howToPay=once",
                    login.getString("accessToken", ""), RequestBody.create(null, new byte[0]));
        }
        // The returned id is the last bill's, so with n of 2 it is Bill2's.
        return new JSONObject(reply).getJSONObject("data").getString("history_id");
    }

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.rvList);
    }

    private static int count(MainActivity main) {
        RecyclerView list = list(main);
        // Returns -1 before the list or its adapter exists, so waits comparing counts stay false
        // instead of throwing.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View row(MainActivity main, int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so use only positions
        // on screen.
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int background(MainActivity main, int position) {
        // Casts the background to ColorDrawable, so rows must have a plain colour background.
        return ((android.graphics.drawable.ColorDrawable) row(main, position).getBackground()).getColor();
    }

    /** The drawer's Notification row: its title and, when shown, its count. */
    private static String badge(MainActivity main) {
        // Takes the drawer menu's first child group, then its child at NOTIFICATION.
        return texts(((ViewGroup) ((ViewGroup) MainActivity.mDuoDrawerLayout.getMenuView()).getChildAt(0)).getChildAt(NOTIFICATION));
    }
}
