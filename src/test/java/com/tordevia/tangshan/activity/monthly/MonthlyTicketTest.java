package com.tordevia.tangshan.activity.monthly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tordevia.standin.MonthlyService;
import com.tordevia.standin.ServerTest;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.UriPathResolver;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cloud monthly ticket jobs, from its home screen, against the stand-in's one card (seeded with last month in arrears). */
public class MonthlyTicketTest extends ServerTest {
    private final String lastMonth = YearMonth.now().minusMonths(1).format(MonthlyService.MONTH);

    /** The home screen as the payment result screen reopens it, with its card loaded. */
    private CloudMonthlyTicket home() throws Exception {
        PayResultActivity result = open(c -> c.startActivity(new Intent(c, PayResultActivity.class).putExtra("result", "1")));
        result.findViewById(R.id.btn_to_main).performClick();
        CloudMonthlyTicket home = started(result);
        // The card panel turns visible only once the card has come back from the server; returning
        // earlier would read empty fields.
        waitFor(() -> home.findViewById(R.id.ll_card).getVisibility() == View.VISIBLE);
        return home;
    }

    private static <T extends Activity> T click(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // The result is cast to whatever the caller assigns it to; a different screen fails with
        // ClassCastException at that assignment.
        return started(screen);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast is checked, so an earlier toast with the same text satisfies the
        // wait at once; ShadowToast.reset is needed before waiting for a repeat.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private List<MonthlyService.Order> orders() {
        // A copy, so indexes stay put while the server thread adds orders.
        return new ArrayList<>(server.monthly.orders.values());
    }

    @Test
    public void homeShowsTheCardItsArrearsAndTheRealNameStep() throws Exception {
        CloudMonthlyTicket home = home();
        assertEquals(server.monthly.cardId, CloudMonthlyTicket.currentCardId);
        // The home screen shows cardNo, while the cancel screen shows cardId.
        assertEquals("卡号：" + server.monthly.cardNo, text(home, R.id.tv_card_no));
        // Both buttons show because the seeded card has last month in arrears and has no real name
        // yet.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_repayment).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_upload_info).getVisibility());

        // The @Before setup sets userId again for every test, so this change stays within this
        // test.
        AppConfig.userId = "99999"; // not a user of the back end: no card, the server's message
        CloudMonthlyTicket stranger = open(c -> c.startActivity(new Intent(c, CloudMonthlyTicket.class)));
        waitForToast("用户不存在");
        // Checked only after the toast, once the failed answer has been handled.
        assertEquals(View.GONE, stranger.findViewById(R.id.ll_card).getVisibility());
    }

    @Test
    public void rechargeOrdersTheOpenMonthAndPays() throws Exception {
        // this month already first-charged, so every day of the month offers an amount to pay
        server.monthly.months.put(YearMonth.now().format(MonthlyService.MONTH), new MonthlyService.Month());
        MonthlyTicketRecharge recharge = click(home(), R.id.btn_recharge);
        // tv_month is selected only after the months have loaded and one has been chosen; paying
        // earlier would have no month.
        waitFor(() -> recharge.findViewById(R.id.tv_month).isSelected());
        recharge.findViewById(R.id.rl_ali_pay).performClick();
        recharge.findViewById(R.id.btn_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The two seeded orders plus this one make three.
        waitFor(() -> orders().size() == 3);
        MonthlyService.Order order = orders().get(2);
        // the selected current month's top-up, also from day 25 when the next month is open too
        assertEquals(YearMonth.now().format(MonthlyService.MONTH), order.month);
        // Type "2" goes with a top-up here and "1" with a repayment below; payType "1" goes with
        // the Alipay row.
        assertEquals("2", order.orderType);
        assertEquals(100, order.sum);
        assertEquals("1", order.payType);
        waitForToast(recharge.getString(R.string.pay_fail)); // the Alipay stand-in does not pay
        // A failed payment leaves the order as the server created it.
        assertEquals("0", order.state);
    }

    @Test
    public void topUpIsCappedAtTheLimitAndUnionPayIsNotOrderedAsAnother() throws Exception {
        MonthlyService.Month month = new MonthlyService.Month();
        month.wMoney = 2550; // 25.50 on the card, the limit 60
        server.monthly.months.put(YearMonth.now().format(MonthlyService.MONTH), month);
        MonthlyTicketRecharge recharge = click(home(), R.id.btn_recharge);
        waitFor(() -> recharge.findViewById(R.id.tv_month).isSelected());
        EditText amount = recharge.findViewById(R.id.et_money);
        amount.setText("50");
        // The top-up is cut to what fits under the limit: 60 − 25.50 = 34.50, shown as whole yuan,
        // 34.
        assertEquals("34", amount.getText().toString());

        recharge.findViewById(R.id.rl_union_pay).performClick();
        recharge.findViewById(R.id.btn_pay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("银联", ((TextView) confirm.findViewById(R.id.tv_pay_type)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitForToast("不支持的支付方式"); // the stand-in takes only Alipay and WeChat
        // Still only the two seeded orders: the refused UnionPay choice left no order behind.
        assertEquals(2, orders().size());
    }

    @Test
    public void repaymentOrdersTheArrearsOfItsMonth() throws Exception {
        RepaymentActivity repayment = click(home(), R.id.btn_repayment);
        // Shown in yuan; the order below carries it as 350, hundredths of a yuan.
        assertEquals("-3.5", text(repayment, R.id.tv_money));
        repayment.findViewById(R.id.rl_ali_pay).performClick();
        repayment.findViewById(R.id.btn_repayment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> orders().size() == 3);
        MonthlyService.Order order = orders().get(2);
        assertArrayEquals(new Object[]{lastMonth, "1", 350, "1"}, new Object[]{order.month, order.orderType, order.sum, order.payType});
        waitForToast(repayment.getString(R.string.pay_fail));
    }

    @Test
    public void recordsListRidesAndOrdersAndAPaidFirstChargeIsRefunded() throws Exception {
        RecordsActivity records = click(home(), R.id.btn_records);
        List<Fragment> tabs = records.getSupportFragmentManager().getFragments();
        RecyclerView rides = tabs.get(0).getView().findViewById(R.id.recycle_view);
        RecyclerView recharges = tabs.get(1).getView().findViewById(R.id.recycle_view);
        // The first rides page holds 20 rows; the recharges tab shows the two seeded orders.
        waitFor(() -> rides.getAdapter().getItemCount() == 20 && recharges.getAdapter().getItemCount() == 2);

        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null.
        recharges.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recharges.layout(0, 0, 480, 800);
        recharges.findViewHolderForAdapterPosition(1).itemView.performClick(); // the older one: last month's first charge
        PurchaseOrderDetail detail = started(records);
        assertEquals("充值成功", text(detail, R.id.tv_order_state));
        detail.findViewById(R.id.btn_apply_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitForToast("退款申请已提交");
        // List position 1 is orders() index 0: the records list puts the newest first, orders()
        // the oldest.
        assertEquals("5", orders().get(0).state);
    }

    /** A drag up at the bottom of a record list: asks for its next page. */
    private static void pullUp(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycle_view);
        // Scroll to the last row and let it settle, so the drag below starts at the bottom.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        SmartRefreshLayout refresh = tab.getView().findViewById(R.id.smart_refresh);
        long t = SystemClock.uptimeMillis();
        // Down at y 300 and move to y 50, 10 ms later: a 250 px upward drag, fed to
        // onInterceptTouchEvent directly.
        refresh.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        refresh.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 50, 0));
    }

    @Test
    public void aFailedNextPageIsAskedAgainAndAFailureAfterLeavingIsOnlyShown() throws Exception {
        RecordsActivity records = click(home(), R.id.btn_records);
        List<Fragment> tabs = records.getSupportFragmentManager().getFragments();
        RecyclerView rides = tabs.get(0).getView().findViewById(R.id.recycle_view);
        RecyclerView recharges = tabs.get(1).getView().findViewById(R.id.recycle_view);
        waitFor(() -> rides.getAdapter().getItemCount() == 20 && recharges.getAdapter().getItemCount() == 2);
        String abnormal = records.getString(R.string.service_abnormal);
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        // With the server down, the next page request fails and the screen shows its service error
        // toast.
        server.stop();
        pullUp(tabs.get(0));
        waitForToast(abnormal);

        pullUp(tabs.get(1)); // the recharges tab is left before its answer comes
        // The tab is removed while its request is still on the way; its failure must then only
        // show a toast.
        records.getSupportFragmentManager().beginTransaction().remove(tabs.get(1)).commitNow();
        // Cleared so the wait needs a new toast, not the one from the rides tab.
        ShadowToast.reset();
        waitForToast(abnormal);

        // Same port again, since the screens keep the address they were given.
        server.start(port);
        pullUp(tabs.get(0)); // the 5 rides of page 2
        // The page that failed is asked for again and adds its 5 rides, 20 + 5 = 25.
        waitFor(() -> rides.getAdapter().getItemCount() == 25);
    }

    @Test
    public void orderDetailAsksThePaymentResult() throws Exception {
        String paid = orders().get(0).orderNo;
        for (String orderNo : new String[]{paid, "unknown"}) {
            PurchaseOrderDetail detail = open(c -> c.startActivity(new Intent(c, PurchaseOrderDetail.class)
                    .putExtra("orderState", "1").putExtra("orderNo", orderNo).putExtra("orderMoney", "50.00")
                    .putExtra("payType", "3").putExtra("month", lastMonth).putExtra("orderType", "0")));
            detail.findViewById(R.id.btn_to_finish).performClick();
            waitFor(detail::isFinishing);
            // Checked after the detail screen finishes; which screen comes next depends only on
            // the server's answer for orderNo.
            Intent next = shadowOf(detail).getNextStartedActivity();
            // paid: the result screen; not known as paid: the records
            assertEquals(orderNo.equals(paid) ? PayResultActivity.class.getName() : RecordsActivity.class.getName(),
                    next.getComponent().getClassName());
        }
    }

    @Test
    public void cardIsReturnedOnce() throws Exception {
        CloudMonthlyTicket home = home();
        CancelCardActivity cancel = click(home, R.id.btn_cancel_card);
        assertEquals("卡号：" + server.monthly.cardId, text(cancel, R.id.tv_card_no));
        cancel.findViewById(R.id.btn_cancel_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(cancel::isFinishing);
        // The same home screen is used again, so the second cancel goes out for a card the server
        // has already returned.
        assertTrue(server.monthly.cancelled);

        CancelCardActivity again = click(home, R.id.btn_cancel_card);
        again.findViewById(R.id.btn_cancel_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitForToast("卡不存在");
        // The error comes back as a toast and the cancel screen stays open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void realNameIsUploadedWithTheCroppedPhoto() throws Exception {
        UploadPersonalInfo upload = click(home(), R.id.btn_upload_info);
        ((EditText) upload.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) upload.findViewById(R.id.et_user_no)).setText("130200195001011234");
        upload.findViewById(R.id.btn_submit).performClick();
        // Name and ID number alone are refused until a photo is chosen.
        waitForToast(upload.getString(R.string.please_upload_photo));

        File picked = new File(upload.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real JPEG file, so the cropper has an image to decode.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        upload.findViewById(R.id.tv_click_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_photo).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        // The picked file comes back as a file URI, the result the photo-choosing dialog started
        // its pick for.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Peeked before started(), which takes the intent off the queue; the crop request is
        // needed to deliver the cropper's result back.
        Intent crop = shadowOf(upload).peekNextStartedActivityForResult().intent;
        Activity cropper = started(upload);
        // The cropper runs as a real activity, and its result code and intent go back to the
        // upload screen as its crop answer.
        shadowOf(upload).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        upload.findViewById(R.id.btn_submit).performClick();
        waitFor(upload::isFinishing);
        assertEquals("张三", server.monthly.realName);
        assertEquals("0", server.monthly.isCheck);
        File cropped = new File(UCrop.getOutput(shadowOf(cropper).getResultIntent()).getPath());
        // The server receives the cropped file's bytes, not the 800×600 original.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.monthly.photo);
    }

    /** The gallery's answer to a content URI: one row with the file's path. */
    public static class Gallery extends ContentProvider {
        /**
         * query hands out this same cursor each time, so the test can see whether the caller
         * closed it.
         */
        final MatrixCursor answer = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return answer; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPickedContentUriGivesItsPathAndClosesTheQuery() {
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, "gallery");
        gallery.answer.addRow(new Object[]{"/sdcard/DCIM/picked.jpg"});
        assertEquals("/sdcard/DCIM/picked.jpg", UriPathResolver.getPath(RuntimeEnvironment.getApplication(), Uri.parse("content://gallery/1")));
        // The resolver has to close the cursor it queried after reading the path.
        assertTrue(gallery.answer.isClosed());
    }

    /** PayLauncher through the payment stand-ins: WeChat is asked with the order (the code names no receiver
     *  of its answer), Alipay's paid result goes on to the server's check and the result screen. */
    @Test
    public void payLauncherHandsTheOrderToWeChatAndAlipay() throws Exception {
        server.monthly.months.put(YearMonth.now().format(MonthlyService.MONTH), new MonthlyService.Month());
        MonthlyTicketRecharge wechat = click(home(), R.id.btn_recharge);
        waitFor(() -> wechat.findViewById(R.id.tv_month).isSelected());
        wechat.findViewById(R.id.rl_weixin_pay).performClick();
        wechat.findViewById(R.id.btn_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> orders().size() == 3);
        // Nothing signals that no answer comes, so the test waits half a second and runs the
        // looper before checking that the screen stayed open.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // payType "3" goes with the WeChat row; the order stays as created because no payment
        // answer arrives.
        assertEquals("3", orders().get(2).payType);
        assertEquals("0", orders().get(2).state);
        assertFalse(wechat.isFinishing());

        MonthlyTicketRecharge alipay = click(home(), R.id.btn_recharge);
        waitFor(() -> alipay.findViewById(R.id.tv_month).isSelected());
        alipay.findViewById(R.id.rl_ali_pay).performClick();
        PayTask.payNextForTest();
        alipay.findViewById(R.id.btn_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(alipay::isFinishing);
        // Index 3: the WeChat order still sits at index 2.
        assertEquals("2", orders().get(3).state);
        assertEquals(PayResultActivity.class.getName(), shadowOf(alipay).getNextStartedActivity().getComponent().getClassName());
    }
}
