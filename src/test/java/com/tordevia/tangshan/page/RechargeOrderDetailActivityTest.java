/*
 * Checks the newer recharge-order detail, opened with a QueryOrderBean.ORDER parsed from JSON
 * shaped like a row of the server's order list. Cancel calls the server, and the result comes back
 * on the main looper as either a toast or a custom dialog, which settle waits for. The cases are
 * the fields shown, a successful cancel, a refusal for an order already cancelled on the server,
 * an unknown order and a stopped server.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tordevia.standin.ServerTest;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.util.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The new recharge-order detail: shows an order and cancels an unpaid one. */
public class RechargeOrderDetailActivityTest extends ServerTest {

    /** Opened as a TransactionRecordsNew row opens it, with a seeded order as the server lists it. */
    private RechargeOrderDetailActivity open(String orderNo, String cardNo, String state, String third) {
        // Only the order number, card number, state and third-party order number vary. The money
        // and the order time are fixed.
        QueryOrderBean.ORDER order = GsonUtil.jsonToBean("{ORDERNO:'" + orderNo + "',CARDNO:'" + cardNo
                + "',CITYNO:'1302',ORDERMONEY:'80.00',ORDERSTATE:'" + state + "',ORDERTYPE:'1',PAYTYPE:'1',"
                + "SUPPLYTYPE:'0',THIRDORDERNO:'" + third + "',ORDERTIME:'20250103093000',PAYTIME:'',FINISHTIME:''}",
                QueryOrderBean.ORDER.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The order travels as a serializable extra named order, as a row of the order list passes
        // it.
        Intent intent = new Intent(host, RechargeOrderDetailActivity.class).putExtra("order", order);
        return Robolectric.buildActivity(RechargeOrderDetailActivity.class, intent).setup().get();
    }

    private void settle() throws InterruptedException {
        // The result dialog here is a custom one, so it ends the wait only once it has the message
        // view; a loading dialog without that view does not. It polls at most 100 times at 50 ms,
        // then waits half a second more.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null
                && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showAndCancel() throws Exception {
        RechargeOrderDetailActivity activity = open("2025010300000003", "3100130200000002", "0", "");
        assertEquals("2025010300000003", ((TextView) activity.findViewById(R.id.tv_order_no)).getText().toString());
        assertEquals("80.00", ((TextView) activity.findViewById(R.id.tv_recharge_money)).getText().toString());
        activity.findViewById(R.id.od_cancel).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The success message is read from the custom dialog's message view, not from an
        // AlertDialog.
        assertEquals("订单取消成功！", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertFalse(ShadowToast.showedToast("连接服务器超时，请稍后再试"));
    }

    @Test
    public void refusedAndNoServer() throws Exception {
        // listed unpaid, cancelled meanwhile on the server: it refuses with PAYISOK "2"
        RechargeOrderDetailActivity stale = open("2025010500000005", "3100130200000001", "0", "");
        stale.findViewById(R.id.od_cancel).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("目前不可取消，请稍后再试！"));

        ShadowToast.reset();
        // An order number the server does not hold gets the not-found toast.
        RechargeOrderDetailActivity unknown = open("2099010100000099", "3100130200000002", "0", "");
        unknown.findViewById(R.id.od_cancel).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("订单不存在"));

        ShadowToast.reset();
        server.stop();
        RechargeOrderDetailActivity offline = open("2025010300000003", "3100130200000002", "0", "");
        offline.findViewById(R.id.od_cancel).performClick();
        settle();
        assertEquals("连接服务器超时，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
