/*
 * Exercises TransactionRecordsNew, a paged RecyclerView inside a SmartRefreshLayout, against the
 * server's order data. open launches the page with the same IntentNavigator call the app uses.
 * await runs the main looper until the adapter count settles. drag feeds touch events to the
 * refresh layout so its pull-to-refresh and load-more gestures fire. The tests check row counts
 * after the first page, load-more, refresh and the type filters, which detail activity a row click
 * starts, and the failures caused by changing AppConfig's statics or stopping the server.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tordevia.standin.ServerTest;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.IntentNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The new "my orders" list: pages of 10 from the stand-in server, refresh, load more, type filter, opening a detail. */
public class TransactionRecordsNewTest extends ServerTest {
    private TransactionRecordsNew activity;
    private RecyclerView list;

    private void open() {
        // A plain host activity lets the real navigator build the Intent, which is captured and
        // then used to launch the page under test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openTransactionRecordsNew(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(TransactionRecordsNew.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
    }

    /** Waits until the list holds n rows (or a toast came), running the main looper. */
    private void await(int n) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // When waiting for zero rows, the count is already zero before any answer arrives, so
            // a toast is also required as proof that the empty or failed answer came.
            if (list.getAdapter().getItemCount() == n && !(n == 0 && ShadowToast.getTextOfLatestToast() == null)) {
                return;
            }
            // At most 100 tries 50 ms apart, about 5 s in all. On timeout it returns quietly and
            // the assertion that follows reports the failure.
            Thread.sleep(50);
        }
    }

    private void drag(float fromY, float toY) {
        // Idles first so that pending scrolls and adapter updates are applied before the gesture
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        SmartRefreshLayout refresh = activity.findViewById(R.id.smart_refresh);
        // Only intercept events are sent, a down and then a move 10 ms later at the same x. A move
        // from 300 up to 50 at the list's end asks for more, and a move from 50 down to 300 at the
        // top refreshes.
        refresh.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        refresh.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
    }

    private String cardNoOfRow(int i) {
        // The list is measured and laid out into a 320 by 5000 frame so that its rows exist as
        // child views that getChildAt can return.
        list.measure(0, 0);
        list.layout(0, 0, 320, 5000);
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_order_card_no)).getText().toString();
    }

    @Test
    public void pagesFilterAndOpenDetail() throws Exception {
        open();
        await(10);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        drag(300, 50); // at the bottom: more
        // 18 rows means the second request added 8, fewer than a full page of 10.
        await(18);
        assertEquals(18, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        drag(50, 300); // at the top: refresh to page 1
        await(10);
        assertEquals(10, list.getAdapter().getItemCount());

        activity.findViewById(R.id.im_select_type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1); // second option: type "3"
        await(1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("3100130200000003", cardNoOfRow(0));
        list.getChildAt(0).performClick();
        assertEquals(YearlyInspectionOrderDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.im_select_type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0); // first option: type "1"
        await(15);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen depends on the order type. Type 3 opened the yearly inspection detail
        // above, and type 1 opens the recharge detail with the order passed as a Serializable
        // extra.
        assertEquals("1", ((QueryOrderBean.ORDER) detail.getSerializableExtra("order")).getORDERTYPE());
    }

    @Test
    public void aFailedNextPageIsAskedAgain() throws Exception {
        open();
        await(10);
        // Saved and restored so that the retry runs as the same user and only the failed page
        // differs.
        String user = AppConfig.userId;
        AppConfig.userId = null; // the server answers an error code
        list.scrollToPosition(9);
        drag(300, 50);
        waitFor(() -> "未知请求".equals(ShadowToast.getTextOfLatestToast()));
        AppConfig.userId = user;
        drag(300, 50); // page 2 again
        // Reaching 18 again shows that the failed request did not move the page number on, so page
        // 2 was asked for once more.
        await(18);
        assertEquals(18, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyErrorAndServerDown() throws Exception {
        // A city the server holds no orders for gives an empty list and the empty-result toast.
        AppConfig.cityNo = "9999";
        open();
        await(0);
        assertEquals("订单查询为空", ShadowToast.getTextOfLatestToast());

        // Toasts are reset between cases so that await(0) waits for this case's toast and not the
        // previous one.
        ShadowToast.reset();
        AppConfig.userId = null; // the request goes out without USERID: the server answers an error code
        activity.findViewById(R.id.im_select_type).performClick();
        // The third filter option. With userId null, this filtered request gets the server's error
        // code.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2);
        await(0);
        assertEquals("未知请求", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With the server stopped, the refresh cannot connect and the timeout toast must appear.
        server.stop();
        drag(50, 300);
        await(0);
        assertEquals("连接服务器超时，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
