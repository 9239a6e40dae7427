/*
 * Runs the custom-bus purchase screens against the test back end, server.direct. The tests inspect
 * its locks, orders and tickets maps after each step. Network replies arrive asynchronously, so
 * each check first waits with waitFor for its condition. line() and order() build the shared path:
 * load route 1, pick a departure, raise the rider count and lock seats, which lands on the order
 * page.
 */
package com.torvivo.busapp.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tordevia.standin.DirectService;
import com.tordevia.standin.ServerTest;
import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.activity.DirectDataActivity;
import com.torvivo.busapp.direct.activity.OrderDataActivity;
import com.torvivo.busapp.direct.activity.PaymentResultActivity;
import com.torvivo.busapp.direct.dialog.NoLockingDialog;
import com.torvivo.busapp.framework.InitManager;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.thirdpayment.ThirdPaymentService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a custom bus ticket against the stand-in back end: stations and departures, the seat lock, the order
 *  page (countdown, release, departure plan, pay) and the payment result. Logged in as session "s1". */
public class DirectBuyTest extends ServerTest {

    @Before
    public void login() {
        InitManager.getInstance().initSdk(); // the consent's start of the SDKs and the HTTP base URL
        MainSetting.setValue(RuntimeEnvironment.getApplication(), "SESSIONID", "s1");
    }

    /** Route 1 in direction 1, its stations and departures loaded. */
    private DirectDataActivity line() throws Exception {
        DirectDataActivity line = open(c -> c.startActivity(new Intent(c, DirectDataActivity.class)
                .putExtra("lineId", 1).putExtra("lineType", 1).putExtra("routeType", 2).putExtra("lineName", "定制1号线")));
        // Two rows means both departures of the first page have arrived; any other count keeps the
        // wait going.
        waitFor(() -> rows(line).size() == 2);
        return line;
    }

    /** The rows of the shown ticket-type page. */
    private static List<View> rows(DirectDataActivity line) {
        // Pager pages count from 0 while the fragments' type arguments start at 1, so page 0
        // matches type 1.
        int page = ((ViewPager) line.findViewById(R.id.view_pager)).getCurrentItem();
        List<View> rows = new ArrayList<>();
        for (Fragment fragment : line.getSupportFragmentManager().getFragments()) {
            // Relies on every fragment of the activity carrying arguments with a type.
            if (fragment.getArguments().getInt("type") == page + 1) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_ticket);
                // A RecyclerView creates no row children until it is measured and laid out. An
                // exact width of 1000 px with an unspecified height lets every row be laid out, so
                // each adapter item becomes a child.
                list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
                list.layout(0, 0, 1000, list.getMeasuredHeight());
                for (int r = 0; r < list.getChildCount(); r++) {
                    rows.add(list.getChildAt(r));
                }
            }
        }
        return rows;
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /**
     * Set by order(), so a test can come back to the buying screen after paying, as the way-back
     * check does.
     */
    private DirectDataActivity line;

    /** The first departure of the day page locked for two riders: the order page. */
    private OrderDataActivity order() throws Exception {
        line = line();
        // The row is picked before ticketAdd, because adding with no departure picked only shows a
        // toast.
        rows(line).get(0).performClick();
        line.findViewById(R.id.ticketAdd).performClick();
        line.findViewById(R.id.buyTicket).performClick();
        // peek leaves the started intent in place for started() to consume.
        waitFor(() -> shadowOf(line).peekNextStartedActivity() != null);
        return started(line);
    }

    @Test
    public void stationsDeparturesAndTheSeatLock() throws Exception {
        DirectDataActivity line = line();
        assertEquals("南湖公园", text(line, R.id.startSite));
        assertEquals("唐山站", text(line, R.id.endSite));
        assertEquals("3站", text(line, R.id.stationNum));
        assertEquals("余票30张", ((TextView) rows(line).get(0).findViewById(R.id.ticketNum)).getText().toString());

        line.findViewById(R.id.ticketAdd).performClick(); // no departure picked yet
        assertEquals("请选择乘车班次", ShadowToast.getTextOfLatestToast());
        rows(line).get(1).performClick(); // 08:00, 2 seats
        // Three presses, yet the count reads 2, the seats left on that departure. The presses past
        // that bring the limit toast.
        for (int i = 0; i < 3; i++) {
            line.findViewById(R.id.ticketAdd).performClick();
        }
        assertEquals("2", text(line, R.id.btnNub));
        assertEquals("不能再多啦！", ShadowToast.getTextOfLatestToast());
        line.findViewById(R.id.buyTicket).performClick();
        waitFor(() -> shadowOf(line).peekNextStartedActivity() != null);
        OrderDataActivity order = started(line);
        // With only one lock present, the first value is that lock. Plan 12 is the departure
        // behind the second row, and the two riders hold seats "1" and "2".
        DirectService.Lock lock = server.direct.locks.values().iterator().next();
        assertEquals(12, lock.plan.id);
        assertEquals(List.of("1", "2"), lock.seats);
        assertEquals("定制1号线", text(order, R.id.lineName));
        assertEquals("2人", text(order, R.id.peopleNum));
        assertEquals(2, ((ViewGroup) order.findViewById(R.id.id_flowlayout)).getChildCount());

        line.findViewById(R.id.buyTicket).performClick(); // a second lock while the first is unpaid
        waitFor(() -> "您有未支付的订单，请先支付或取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.direct.locks.size());
    }

    @Test
    public void serverErrorCodeAndUnknownLine() throws Exception {
        // down makes the back end answer with an error code, which the screen turns into the
        // generic toast.
        server.direct.down = true;
        open(c -> c.startActivity(new Intent(c, DirectDataActivity.class).putExtra("lineId", 1).putExtra("lineType", 1)));
        waitFor(() -> "服务器开小差了，程序员哥哥正在紧急修复".equals(ShadowToast.getTextOfLatestToast()));

        server.direct.down = false;
        DirectDataActivity other = open(c -> c.startActivity(new Intent(c, DirectDataActivity.class).putExtra("lineId", 9).putExtra("lineType", 1)));
        waitFor(() -> "线路不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(other, R.id.startSite));
    }

    @Test
    public void weekTicketPlanAndRelease() throws Exception {
        DirectDataActivity line = line();
        line.findViewById(R.id.ticketAdd).performClick();
        ((ViewPager) line.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 shows the week tickets (fragment type 2). Its rows load after the switch, and
        // availability appears as a label instead of a count.
        waitFor(() -> rows(line).size() == 2 && ((TextView) rows(line).get(0).findViewById(R.id.ticketNum)).getText().equals("有票"));
        rows(line).get(0).performClick();
        line.findViewById(R.id.buyTicket).performClick();
        waitFor(() -> shadowOf(line).peekNextStartedActivity() != null);
        OrderDataActivity order = started(line);
        DirectService.Lock lock = server.direct.locks.values().iterator().next();
        // Type 2 is the week ticket. Its price is kept in cents, so five days at 800 give the 4000
        // checked below.
        assertEquals(2, lock.type);
        assertEquals(5, lock.days.size());
        assertEquals(4000, lock.payPrice); // 5 days at 8.00

        order.findViewById(R.id.shiftBot).performClick();
        // The plan dialog holds one line per day: the date, two spaces, then the departure time.
        String plan = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shiftList)).getText().toString();
        assertEquals(lock.days.get(0) + "  07:30", plan.split("\n")[0]);
        assertEquals(5, plan.split("\n").length);

        // Confirming the release closes the order page. The lock is removed on the server
        // afterwards, so its removal is waited for.
        order.findViewById(R.id.returnIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm).performClick();
        assertTrue(order.isFinishing());
        waitFor(() -> server.direct.locks.isEmpty());
    }

    @Test
    public void countdownRunsOutAndTheOrderCloses() throws Exception {
        // Shortens the seat hold to three seconds so the countdown can run out on an idled looper.
        server.direct.lockSeconds = 3;
        OrderDataActivity order = order();
        // Depending on timing, the first shown value is either 3s or already 2s.
        assertTrue(text(order, R.id.countDown).matches("[23]s"));
        // Advancing the main looper four seconds runs the countdown's scheduled ticks past zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("已过期", text(order, R.id.countDown));
        assertEquals("重新购买", text(order, R.id.btnSubmit));
        // Once expired, the submit button only closes the page.
        order.findViewById(R.id.btnSubmit).performClick();
        assertTrue(order.isFinishing());
    }

    @Test
    public void backAsksBeforeReleasingAndClosingStopsTheCountdown() throws Exception {
        // No ticketAdd here, so one rider. The order controller is built by hand so the test can
        // destroy the activity later.
        line = line();
        rows(line).get(0).performClick();
        line.findViewById(R.id.buyTicket).performClick();
        waitFor(() -> shadowOf(line).peekNextStartedActivity() != null);
        ActivityController<OrderDataActivity> screen = Robolectric.buildActivity(OrderDataActivity.class,
                shadowOf(line).getNextStartedActivity()).setup();
        OrderDataActivity order = screen.get();
        // A full back press, down then up. Instead of closing, the page shows the release dialog
        // and the lock stays on the server.
        order.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        order.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(order.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoLockingDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.direct.locks.size());

        String left = text(order, R.id.countDown);
        // After destroy, two idle seconds must leave the countdown text unchanged, meaning no tick
        // updates a destroyed page.
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left, text(order, R.id.countDown));
    }

    @Test
    public void payThroughThePayDialogAndTheResult() throws Exception {
        OrderDataActivity order = order();
        order.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请阅读并同意《购票说明》", ShadowToast.getTextOfLatestToast());
        // Ticking the agreement is required before submit opens the pay dialog.
        order.findViewById(R.id.agreeIv).performClick();
        order.findViewById(R.id.btnSubmit).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // Two riders at 8.00 each: 1600 cents, shown with the currency sign and two decimals.
        assertEquals("￥16.00", ((TextView) pay.findViewById(R.id.payPrice)).getText().toString());
        pay.findViewById(R.id.wechatIv).performClick();
        pay.findViewById(R.id.payNext).performClick(); // the payment stand-in answers unpaid
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        DirectService.Order placed = server.direct.orders.values().iterator().next();
        // The pay button picked in the dialog decides the payment code sent with the order.
        assertEquals("WXPAY", placed.payment);
        PaymentResultActivity result = started(order);
        assertTrue(order.isFinishing());
        waitFor(() -> "未支付".equals(text(result, R.id.payState)));
        assertEquals(View.VISIBLE, result.findViewById(R.id.payAgain).getVisibility());

        ThirdPaymentService.payNextForTest(); // this test pays: the SDK succeeds, the provider tells the server
        // payAgain retries from the same result page. After it, the page reads paid and each of
        // the two riders holds a ticket.
        result.findViewById(R.id.payAgain).performClick();
        waitFor(() -> "支付成功".equals(text(result, R.id.payState)));
        assertEquals("￥16.00", text(result, R.id.payPrice));
        assertEquals(2, server.direct.tickets.size());
        assertEquals(View.VISIBLE, result.findViewById(R.id.buyReturn).getVisibility());
        result.findViewById(R.id.buyReturn).performClick(); // the buying screen turns to the way back
        // Waits on the kept line screen: the way back swaps start and end, and that direction has
        // one departure.
        waitFor(() -> "唐山站".equals(text(line, R.id.startSite)));
        assertEquals(1, rows(line).size());
    }

    @Test
    public void orderRefusedOnceTheLockRanOut() throws Exception {
        OrderDataActivity order = order();
        // An end time of 0 lies before any current time, so the back end refuses the order
        // although the page still counts down.
        server.direct.locks.values().iterator().next().overAt = 0;
        order.findViewById(R.id.agreeIv).performClick();
        order.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.payNext).performClick();
        waitFor(() -> "订单已过期，请重新购买".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.direct.orders.isEmpty());
    }
}
