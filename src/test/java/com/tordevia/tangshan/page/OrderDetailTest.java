/*
 * Checks the older order-detail screen, fed an Order built here the way the order lists build one.
 * Cancel and refund each call the server off the main thread and answer on the main looper, so
 * settle pumps that looper until a toast or alert appears. The cases are: fields shown, an unpaid
 * order cancelled, a refund asked for a paid one, the server's refusals, the screen's own refusal,
 * and a stopped server.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tordevia.standin.ServerTest;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.IntentNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The old order detail: shows an order, cancels an unpaid one, asks a refund for a paid one. */
public class OrderDetailTest extends ServerTest {

    /** A seeded order as the order lists hand it on. */
    private OrderDetail open(String orderNo, String cardNo, String state, String money, String time) {
        Order order = new Order();
        order.setOrderNo(orderNo);
        order.setCardNo(cardNo);
        order.setCityNo("1302");
        order.setOrderState(state);
        order.setOrderType("1");
        order.setOrderMoney(money);
        order.setOrderTime(time);
        // An unpaid order (state 0) has no pay time; any other state reuses the order time.
        order.setPayTime("0".equals(state) ? "" : time);
        order.setPayType("1");
        order.setSupplyType("0");
        // A plain host activity launches the screen through IntentNavigator, so the test gets the
        // same intent the app would build.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openOrderDetail(host, order);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(OrderDetail.class, intent).setup().get();
    }

    /** Runs the main looper for the replies of the page's threads (0.5 s after the first toast or dialog). */
    private void settle() throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds, for the first toast or alert, and
        // stops early once one shows.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null
                && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further half second and another idle let replies posted after the first message arrive
        // too.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showCancelAndRefund() throws Exception {
        OrderDetail unpaid = open("2025010300000003", "3100130200000002", "0", "80.00", "20250103093000");
        assertEquals("2025010300000003", text(unpaid, R.id.od_orderNo));
        assertEquals("80.00", text(unpaid, R.id.od_orderMoney));
        // The order time, yyyyMMddHHmmss, is shown as date, two spaces, then time.
        assertEquals("2025-01-03  09:30:00", text(unpaid, R.id.od_orderTime));
        unpaid.findViewById(R.id.od_cancel).performClick();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订单取消成功！", shadowOf(dialog).getMessage().toString());
        // The cancel must not also have reported a timeout.
        assertFalse(ShadowToast.showedToast("连接服务器超时，请稍后再试"));

        OrderDetail paid = open("2025010200000002", "3100130200000001", "1", "30.00", "20250102093000");
        // State 1 is shown as paid and waiting for the top-up.
        assertEquals("已付款,待补登", text(paid, R.id.od_orderState));
        paid.findViewById(R.id.od_cancelmoney).performClick();
        settle();
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
        // A submitted refund closes the screen.
        assertTrue(paid.isFinishing());
    }

    @Test
    public void refusedByTheServerTheAppAndNoServer() throws Exception {
        OrderDetail paid = open("2025010600000006", "3100130200000003", "1", "0.00", "20250106093000");
        paid.findViewById(R.id.od_cancel).performClick(); // paid: the server will not cancel
        settle();
        // showedToast checks every toast shown, not only the latest, because settle can let more
        // than one through.
        assertTrue(ShadowToast.showedToast("支付成功，不可取消！"));

        ShadowToast.reset();
        OrderDetail refunded = open("2025010500000005", "3100130200000001", "1", "20.00", "20250105093000");
        refunded.findViewById(R.id.od_cancelmoney).performClick(); // cancelled on the server: no refund
        settle();
        // The order was cancelled on the server, so the refund request gets the server's refusal
        // toast.
        assertEquals("订单不可退款", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        OrderDetail unpaid = open("2025010300000003", "3100130200000002", "0", "80.00", "20250103093000");
        // The screen refuses a refund of an unpaid order itself, with no server call. The toast is
        // posted, so none is counted until the main looper idles.
        unpaid.findViewById(R.id.od_cancelmoney).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该订单不可申请退款", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With the server stopped, a refund request ends in the timeout toast.
        server.stop();
        OrderDetail offline = open("2025010200000002", "3100130200000001", "1", "30.00", "20250102093000");
        offline.findViewById(R.id.od_cancelmoney).performClick();
        settle();
        assertEquals("连接服务器超时，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
