/*
 * These tests cover the home screen of MainActivity. The alerts tab lists bills due today with a
 * count badge and opens a bill's history. The overview tab shows money totals, a pie chart of
 * spending and upcoming bills. Other tests check back-press and notification-redirect behaviour
 * and the credit score screen's refresh. Bills, accounts, cards and payments are created through
 * the BillsTest helpers before the screens load, so what is shown comes from the server.
 */
package com.zalvovel.zalvovel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.zalvovel.zalvovel.Fragment.Bill_Fragment;
import com.zalvovel.zalvovel.Fragment.Overview_Fragment;
import com.zalvovel.zalvovel.activity.Bill_History;
import com.zalvovel.zalvovel.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;

import static android.os.Looper.getMainLooper;
import static com.zalvovel.zalvovel.BillsTest.account;
import static com.zalvovel.zalvovel.BillsTest.bill;
import static com.zalvovel.zalvovel.BillsTest.payToday;
import static com.zalvovel.zalvovel.BillsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void alertsListTheBillsDueWithTheirCountAndOpenTheBill() throws Exception {
        MainActivity main = signIn(newUser(true));
        String power = bill(main, "Power", "40", LocalDate.now().toString(), "once");
        // Rent falls due in 20 days, so it must not appear among today's alerts.
        bill(main, "Rent", "900", LocalDate.now().plusDays(20).toString(), "once");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_item1);
        shadowOf(getMainLooper()).idle();
        View alerts = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
        waitFor(() -> texts(alerts).contains("Your Power bill of $40.00 is due today.\n"));
        assertFalse(texts(alerts).contains("Rent"));
        TextView count = main.findViewById(R.id.tv_count);
        // Count text and visibility are joined into one string so that a single assertion checks
        // both.
        assertEquals("1 visible", count.getText() + (count.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
        View screen = main.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        int[] at = new int[2];
        count.getLocationInWindow(at);
        // The pixel one step inside the badge's left edge, at half its height, must have the
        // colour 0xFFD32F2F.
        assertEquals(0xFFD32F2F, drawn.getPixel(at[0] + 1, at[1] + count.getHeight() / 2));

        BillsTest.row(alerts, 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Tapping the first alert starts Bill_History, with the id that bill() returned for Power
        // passed as history_id.
        assertEquals(Bill_History.class.getName() + " " + power, next.getComponent().getClassName() + " " + next.getStringExtra("history_id"));

        goOffline();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_item1);
        // The offline reload shows a progress dialog, and the test waits for it to close. The tab
        // then shows "No alerts" and hides the badge.
        waitFor(() -> !dialogShowing());
        View offline = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
        assertEquals("Alerts\nNo alerts\n hidden", texts(offline) + (count.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void theOverviewShowsTheAmountsSpendingsAndUpcomingBills() throws Exception {
        MainActivity main = signIn(newUser(true));
        String account = account(main, "500");
        BillsTest.card(main, "800");
        String today = LocalDate.now().toString();
        payToday(main, bill(main, "Doctor", "30", today, "once"), "30", account);
        payToday(main, bill(main, "Lunch", "10", today, "once"), "10", account);
        bill(main, "Power", "40", today, "once");
        bill(main, "Rent", "900", today, "once");
        main.onOptionClicked(0, null);
        shadowOf(getMainLooper()).idle();
        View home = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
        waitFor(() -> texts(home).contains("Rent"));
        // Cash is 500 minus the paid 30 and 10, which gives 460. Total bills are 30+10+40+900=980,
        // and the unpaid Power and Rent give 40+900=940.
        assertEquals("$460.00 $200.00 $0.00 $980.00 $940", text(home, R.id.tv_cash) + " " + text(home, R.id.tv_credit_card) + " "
                + text(home, R.id.tv_investment) + " " + text(home, R.id.tv_total_bills) + " " + text(home, R.id.tv_total_upbills));
        assertTrue(texts(home).contains("Power\nDue\n$40\n"));

        // PieChart keeps its data in the private field "data", which is read through reflection.
        Field data = PieChart.class.getDeclaredField("data");
        data.setAccessible(true);
        StringBuilder slices = new StringBuilder();
        for (Entry slice : ((PieData) data.get(home.findViewById(R.id.piechart))).getDataSet().getYVals()) {
            slices.append(slice.getVal()).append(' ');
        }
        // 75 and 25 equal the paid 30 and 10 as percentages of their 40 total, and the last two
        // slices are zero.
        assertEquals("75.0 25.0 0.0 0.0 ", slices.toString());

        // "View all" replaces the drawer container with Bill_Fragment.
        home.findViewById(R.id.rl_view_all).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Bill_Fragment);
    }

    @Test
    public void backOnHomeLeavesTheAppAndARedirectFromANotificationShowsNoProgress() throws Exception {
        MainActivity main = signIn(newUser(true));
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Back on the home tab finishes the activity and leaves the overview tab in place.
        assertTrue(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof Overview_Fragment);

        // Dialogs are counted first. A MainActivity created from an intent with history_id "7"
        // must finish at once without adding a dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity redirect = Robolectric.buildActivity(MainActivity.class, new Intent(main, MainActivity.class).putExtra("history_id", "7")).create().get();
        assertTrue(redirect.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theCreditScoreShowsTheCachedScoreThenTheBureausNewOne() throws Exception {
        MainActivity main = signIn(newUser(true));
        main.onOptionClicked(8, null);
        shadowOf(getMainLooper()).idle();
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The score shown before any refresh is 700.
        assertEquals("700", text(screen, R.id.counter));

        payToday(main, bill(main, "Power", "40", LocalDate.now().toString(), "once"), "40", account(main, "500"));
        screen.findViewById(R.id.tv_get_free_score).performClick();
        // After a paid bill, the refreshed score is 705. It is shown in third_color and saved to
        // USER_INFO under "credit_score".
        waitFor(() -> "705".equals(text(screen, R.id.counter)));
        assertEquals(main.getResources().getColor(R.color.third_color), ((TextView) screen.findViewById(R.id.counter)).getCurrentTextColor());
        assertEquals("705", main.getSharedPreferences("USER_INFO", 0).getString("credit_score", ""));
    }
}
