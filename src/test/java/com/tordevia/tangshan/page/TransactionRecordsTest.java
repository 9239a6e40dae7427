/*
 * Tests TransactionRecords, whose ExpandableListView shows each card as a group and loads that
 * card's orders as children when the group is expanded. open launches the page from a host
 * activity through IntentNavigator, keeping the controller for lifecycle calls. await runs the
 * main looper until one group reaches a child count or any toast appears. child builds a row
 * straight from the adapter, so rows can be checked without laying out the list.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tordevia.standin.ServerTest;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.IntentNavigator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old "my orders": the cards with orders as groups, a group's orders in pages, opening OrderDetail. */
public class TransactionRecordsTest extends ServerTest {
    private ActivityController<TransactionRecords> controller;
    private TransactionRecords activity;
    private ExpandableListView list;

    @Before
    public void noCardSelected() {
        // selectedCardNo is static on the activity, so without this a card chosen in an earlier
        // test would carry into this one.
        TransactionRecords.selectedCardNo = "";
    }

    private void open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The same Intent the app builds, with both string arguments empty.
        IntentNavigator.openTransactionRecords(host, "", "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The controller is kept so that a test can pause and resume the same activity.
        controller = Robolectric.buildActivity(TransactionRecords.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recordsList);
    }

    /** Runs the main looper until group g has n children or a toast came (at most 5 s). */
    private void await(int g, int n) throws InterruptedException {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Any toast ends the wait, because the empty and error cases never reach the awaited
            // count. The group-count check keeps getChildrenCount from being asked about a group
            // that does not exist yet.
            if (ShadowToast.getTextOfLatestToast() != null
                    || adapter.getGroupCount() > g && adapter.getChildrenCount(g) == n) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private View child(int g, int c) {
        // Asks the adapter for a new view with no view to reuse, so the row reflects the adapter's
        // current data whatever is on screen.
        return list.getExpandableListAdapter().getChildView(g, c, false, null, list);
    }

    private String money(int g, int c) {
        return ((TextView) child(g, c).findViewById(R.id.order_moneny)).getText().toString();
    }

    @Test
    public void cardsOrdersShowMoreAndDetail() throws Exception {
        open();
        // Returns once a third group exists with no children loaded, meaning the cards have
        // arrived.
        await(2, 0);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(0); // card ...01: 15 orders, header + 10 + "show more"
        await(0, 12);
        assertEquals(12, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1)); // another card: no orders of its own
        // The show-more row is the last child, at index 11. Clicking it loads the remaining 5
        // orders, for 1 + 15 + 1 = 17 children.
        child(0, 11).findViewById(R.id.show_more).performClick();
        await(0, 17);
        // With all 15 orders loaded, the show-more control in the last row is hidden.
        assertEquals(View.GONE, child(0, 16).findViewById(R.id.show_more).getVisibility());
        assertEquals("50.00", money(0, 15)); // the oldest order, last of page 2

        list.expandGroup(2); // card ...02: two unpaid orders; the one with a payer's number is polled
        await(2, 3);
        // Expanding group 2 must have collapsed group 0.
        assertTrue(!list.isGroupExpanded(0));
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(2));
        assertEquals("50.00", money(2, 1));
        assertEquals("80.00", money(2, 2));
        // Waits and then idles so that any poll reply already received has been handled before
        // checking for a toast.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast()); // still unpaid: the poll shows nothing

        child(2, 2).findViewById(R.id.content).performClick(); // unpaid: asks the server for the order first
        Intent detail = null;
        // The detail only starts after the server's reply, so the looper is idled every 50 ms, for
        // about 5 s at most, until an Intent appears.
        for (int i = 0; i < 100 && detail == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            detail = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(OrderDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2025010300000003", ((Order) detail.getSerializableExtra("order")).getOrderNo());
    }

    @Test
    public void returningWithNoCardExpandedClosesTheLoadingDialog() throws Exception {
        open();
        await(2, 0);
        // Pausing and resuming runs the resume path with no group expanded, and the loading dialog
        // must then close.
        controller.pause().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noCardsAndErrorCode() throws Exception {
        AppConfig.cityNo = "9999";
        open();
        await(0, 0);
        assertEquals("订单查询为空", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Reopened with a city that has orders but no user, so the toast comes from the server's
        // error code rather than from an empty list.
        AppConfig.cityNo = "1302";
        AppConfig.userId = null; // the request goes out without USERID: the server answers an error code
        open();
        await(0, 0);
        assertEquals("未知请求", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkAndServerDown() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network and no server, both the no-network toast and the timeout toast must be
        // shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        open();
        await(0, 0);
        // await returns on the first toast, so this extra wait gives the second toast time to
        // appear.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("没有可用的网络，请检查！"));
        assertTrue(ShadowToast.showedToast("连接服务器超时，请稍后再试"));
    }
}
