/*
 * Opens the custom-bus ticket page for ticket 1001, which each test plants in the back end's
 * tickets map before the page loads. It then checks what the page shows and sends for each action.
 * page() starts the screen and waits for a given section to become visible. dialog() returns the
 * showing dialog of a type, and confirm() taps a button and confirms the dialog it opens. Checks,
 * cancellations and ratings are set or read directly on server.direct. Both dates are calendar
 * days in the GMT+08:00 zone, which near midnight can differ from the machine's local date.
 */
package com.torvivo.busapp.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tordevia.standin.DirectService;
import com.tordevia.standin.ServerTest;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.AppBrowserActivity;
import com.torvivo.busapp.direct.activity.DirectMapActivity;
import com.torvivo.busapp.direct.activity.TicketDataActivity;
import com.torvivo.busapp.direct.bean.UserData;
import com.torvivo.busapp.direct.dialog.CancelBusDialog;
import com.torvivo.busapp.direct.dialog.ManualTicketDialog;
import com.torvivo.busapp.direct.dialog.ManualTipsDialog;
import com.torvivo.busapp.direct.dialog.ReturnTicketDialog;
import com.torvivo.busapp.direct.dialog.StarDialog;
import com.torvivo.busapp.direct.dialog.TicketDateDialog;
import com.torvivo.busapp.framework.InitManager;
import com.torvivo.busapp.framework.push.ReceivePushIntentService;
import com.torvivo.commom.user.MainSetting;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A custom bus ticket's page against the stand-in back end: its code, refund, check by hand, the cancelled
 *  departure's reason, rating, the days of a week ticket, the push of a check, the map and face entries.
 *  Logged in as session "s1", who holds ticket 1001 (seat 5 on departure 11). */
public class TicketDataTest extends ServerTest {
    private static final String TODAY = LocalDate.now(ZoneId.of("GMT+08:00")).toString();
    private static final String TOMORROW = LocalDate.now(ZoneId.of("GMT+08:00")).plusDays(1).toString();
    /**
     * Holds the ticket planted by the latest ticket() call; tests read its forward and star fields
     * after the page acts.
     */
    private DirectService.Ticket ticket;

    @Before
    public void login() {
        InitManager.getInstance().initSdk(); // the consent's start of the SDKs and the HTTP base URL
        MainSetting.setValue(RuntimeEnvironment.getApplication(), "SESSIONID", "s1");
        // Every test starts with a day ticket for today. Tests needing another kind call ticket()
        // again, and put replaces entry 1001.
        ticket(1, TODAY);
    }

    /** Ticket 1001 of the date type for the days, as paying its order leaves it. */
    private void ticket(int type, String... days) {
        // Plan 11 is the departure whose 07:30 time the detail test expects on the page.
        DirectService.Lock lock = new DirectService.Lock();
        lock.plan = server.direct.plans.get(11);
        lock.openId = "OPEN-s1";
        lock.type = type;
        // Arrays.asList keeps the given order, so the first day passed is the one the page shows
        // before any pick.
        lock.days = Arrays.asList(days);
        ticket = new DirectService.Ticket();
        ticket.id = 1001;
        ticket.ticketNo = "T1001";
        ticket.openId = lock.openId;
        ticket.seat = "5";
        ticket.lock = lock;
        server.direct.tickets.put(ticket.id, ticket);
    }

    private TicketDataActivity page(int shown) throws Exception {
        TicketDataActivity page = open(c -> c.startActivity(new Intent(c, TicketDataActivity.class)
                .putExtra("ticketTypeId", 1001L).putExtra("ticketState", 0)));
        // The page fills its sections only after the network reply, so the wait is on the section
        // the test needs, not on the activity start.
        waitFor(() -> page.findViewById(shown).getVisibility() == View.VISIBLE);
        return page;
    }

    private static String text(TicketDataActivity page, int view) {
        return ((TextView) page.findViewById(view)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T dialog(Class<T> type) {
        // getShownDialogs also keeps dialogs already dismissed, so isShowing narrows the list to
        // open ones. The first match in show order wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return (T) dialog;
            }
        }
        // The failure names the missing dialog class in the test report.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the button and confirms the dialog it opens. */
    private static void confirm(TicketDataActivity page, int button, Class<? extends Dialog> type) {
        page.findViewById(button).performClick();
        // The dialog is looked up right after the tap, so the click must show it synchronously.
        dialog(type).findViewById(R.id.dialogConfirm).performClick();
    }

    private static float brightness(TicketDataActivity page) {
        // 1 means full brightness; a negative value leaves the window on the system setting.
        return page.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void detailShowsTheTicketAndItsCodeAtFullBrightness() throws Exception {
        TicketDataActivity page = page(R.id.includeQr);

        assertEquals("定制1号线", text(page, R.id.titleLine));
        assertEquals("南湖公园 - 唐山站", text(page, R.id.startAndEnd));
        assertEquals("日票", text(page, R.id.ticketType));
        assertEquals(TODAY + " 07:30", text(page, R.id.ticketTime));
        assertEquals("5", text(page, R.id.seatNo));
        assertEquals("T1001", text(page, R.id.qrStr));
        // Reads back the bitmap set on the ImageView and decodes it with ZXing. PURE_BARCODE tells
        // the reader the image holds only the code, with no surroundings.
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // Only the prefix of ticket number and today's date is fixed, since more follows the last
        // bar. The decoded text serves as the failure message.
        assertTrue(read, read.startsWith("T1001|" + TODAY + "|"));
        // Showing the code raises the window to full brightness once the page has settled.
        waitFor(() -> brightness(page) == 1f);
    }

    @Test
    public void refundAfterConfirmShowsTheTicketRefundedAndFreesTheSeat() throws Exception {
        // Seat 5 is marked taken for today, so the refund's release of the seat shows as an empty
        // list afterwards.
        server.direct.plans.get(11).taken.put(TODAY, new ArrayList<>(Arrays.asList("5")));
        TicketDataActivity page = page(R.id.includeQr);
        page.findViewById(R.id.btnSubmit).performClick();
        // The refund dialog carries an empty message here.
        assertEquals("", ((TextView) dialog(ReturnTicketDialog.class).findViewById(R.id.dialogMsg)).getText().toString());
        dialog(ReturnTicketDialog.class).findViewById(R.id.dialogConfirm).performClick();

        waitFor(() -> page.findViewById(R.id.includeCancel).getVisibility() == View.VISIBLE);
        assertEquals("已退款", text(page, R.id.ticketStatus2Str));
        assertEquals("已成功退票", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.btnSubmit).getVisibility());
        assertTrue(server.direct.plans.get(11).taken.get(TODAY).isEmpty());
    }

    @Test
    public void refundOfATicketCheckedMeanwhileShowsTheRefusal() throws Exception {
        TicketDataActivity page = page(R.id.includeQr);
        // Records a check on the back end after the page has loaded, leaving forward at 2 for
        // today. The page still offers a refund, which the back end then refuses.
        server.direct.check(1001, 2);
        confirm(page, R.id.btnSubmit, ReturnTicketDialog.class);

        waitFor(() -> "车票已使用或已过期，不能退票".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, (int) ticket.forward.get(TODAY));
    }

    @Test
    public void checkByHandShowsThePassOnce() throws Exception {
        TicketDataActivity page = page(R.id.includeQr);
        confirm(page, R.id.manualTicket, ManualTicketDialog.class);

        waitFor(() -> "验票通过".equals(text(page, R.id.ticketSuccessStr)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.includeStatus).getVisibility());
        // A check by hand stores 0 for today, unlike the 2 that check(1001, 2) leaves in the other
        // tests.
        assertEquals(0, (int) ticket.forward.get(TODAY));
    }

    @Test
    public void checkByHandRefusedShowsTheReasonAndConfirmRefreshes() throws Exception {
        TicketDataActivity page = page(R.id.includeQr);
        server.direct.check(1001, 2);
        confirm(page, R.id.manualTicket, ManualTicketDialog.class);

        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ManualTipsDialog));
        ManualTipsDialog tips = dialog(ManualTipsDialog.class);
        assertEquals("今日没有待验的车票", ((TextView) tips.findViewById(R.id.dialogMsg)).getText().toString());
        // Confirming the tips reloads the page, which then shows the already-checked state.
        tips.findViewById(R.id.dialogConfirm).performClick();
        waitFor(() -> "已扫码乘车".equals(text(page, R.id.ticketSuccessStr)));
    }

    @Test
    public void checkByHandOfTomorrowsTicketIsRefusedToday() throws Exception {
        // Replaces the ticket with one for tomorrow only, so nothing is due today and no forward
        // entry is written.
        ticket(1, TOMORROW);
        TicketDataActivity page = page(R.id.includeQr);
        confirm(page, R.id.manualTicket, ManualTicketDialog.class);

        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ManualTipsDialog));
        assertTrue(ticket.forward.isEmpty());
    }

    @Test
    public void cancelledDepartureShowsItsReason() throws Exception {
        // Cancels departure 11 for today with a reason that the dialog later shows word for word.
        server.direct.cancelDeparture(11, TODAY, "道路施工，今日停运");
        TicketDataActivity page = page(R.id.includeCancel);
        assertEquals("今日已取消发车", text(page, R.id.ticketStatus2Str));
        page.findViewById(R.id.cancelreason).performClick();

        // The reason dialog appears only after a request, so the test polls the shown dialogs;
        // calling dialog() at once would throw.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CancelBusDialog));
        assertEquals("道路施工，今日停运",
                ((TextView) dialog(CancelBusDialog.class).findViewById(R.id.dialogMsg)).getText().toString());
    }

    @Test
    public void ratingIsSentAndHidesTheButton() throws Exception {
        TicketDataActivity page = page(R.id.includeQr);
        assertEquals(View.VISIBLE, page.findViewById(R.id.appraisal).getVisibility());
        page.findViewById(R.id.appraisal).performClick();
        StarDialog stars = dialog(StarDialog.class);
        stars.findViewById(R.id.dialogConfirm).performClick(); // no star chosen: refused, the dialog stays
        waitFor(() -> "请选择1到5星".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stars.isShowing());

        ((RatingBar) stars.findViewById(R.id.starBar)).setRating(4);
        // With four stars set, the rating goes through and the ticket's star field keeps the
        // number sent.
        stars.findViewById(R.id.dialogConfirm).performClick();
        waitFor(() -> page.findViewById(R.id.appraisal).getVisibility() == View.GONE);
        assertFalse(stars.isShowing());
        assertEquals(4, ticket.star);
    }

    @Test
    public void weekTicketShowsThePickedDay() throws Exception {
        // A week ticket over today and tomorrow, in that order, so the day dialog starts checked
        // on position 0.
        ticket(2, TODAY, TOMORROW);
        TicketDataActivity page = page(R.id.includeQr);
        assertEquals("周票", text(page, R.id.ticketType));
        page.findViewById(R.id.carTime).performClick();
        ListView days = dialog(TicketDateDialog.class).findViewById(R.id.dayList);
        assertEquals(2, days.getCount());
        assertEquals(0, days.getCheckedItemPosition());
        // performItemClick with a null view runs the list's item listener for position 1,
        // tomorrow.
        days.performItemClick(null, 1, 1);

        waitFor(() -> text(page, R.id.ticketTime).startsWith(TOMORROW));
    }

    @Test
    public void pushOfTheScanShowsItAndPutsBackTheBrightness() throws Exception {
        TicketDataActivity page = page(R.id.includeQr);
        waitFor(() -> brightness(page) == 1f);
        server.direct.check(1001, 2);
        GTTransmitMessage msg = new GTTransmitMessage();
        // The payload is JSON whose message field is itself a JSON string, hence the doubled
        // escapes. It names ticket 1001.
        msg.setPayload("{\"type\":\"90201\",\"message\":\"{\\\"TICKET_ID\\\":\\\"1001\\\",\\\"DESTROY_TYPE\\\":\\\"1\\\"}\"}"
                .getBytes(StandardCharsets.UTF_8));
        // The push service is called directly, with the open page as its context.
        Robolectric.setupService(ReceivePushIntentService.class).onReceiveMessageData(page, msg);

        waitFor(() -> page.findViewById(R.id.includeStatus).getVisibility() == View.VISIBLE);
        assertEquals("扫码成功", text(page, R.id.ticketSuccessStr));
        // After the scan result, brightness goes back to a negative value, handing control back to
        // the system setting.
        waitFor(() -> brightness(page) < 0);
    }

    @Test
    public void newIntentForAnotherTicketDropsThePushAndThePickedDayOfTheLast() throws Exception {
        ticket(2, TODAY, TOMORROW);
        // A second ticket, 1002, on the same lock and rider, for the switch through onNewIntent
        // below.
        DirectService.Ticket other = new DirectService.Ticket();
        other.id = 1002;
        other.ticketNo = "T1002";
        other.openId = ticket.openId;
        other.seat = "6";
        other.lock = ticket.lock;
        server.direct.tickets.put(other.id, other);
        TicketDataActivity page = page(R.id.includeQr);
        page.findViewById(R.id.carTime).performClick();
        ((ListView) dialog(TicketDateDialog.class).findViewById(R.id.dayList)).performItemClick(null, 1, 1);
        waitFor(() -> text(page, R.id.ticketTime).startsWith(TOMORROW));
        GTTransmitMessage msg = new GTTransmitMessage();
        msg.setPayload("{\"type\":\"90201\",\"message\":\"{\\\"TICKET_ID\\\":\\\"1001\\\",\\\"DESTROY_TYPE\\\":\\\"1\\\"}\"}"
                .getBytes(StandardCharsets.UTF_8));
        Robolectric.setupService(ReceivePushIntentService.class).onReceiveMessageData(page, msg);
        waitFor(() -> "扫码成功".equals(text(page, R.id.ticketSuccessStr)));

        // onNewIntent is protected on Activity, so reflection calls it with an intent for ticket
        // 1002.
        ReflectionHelpers.callInstanceMethod(page, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(page, TicketDataActivity.class).putExtra("ticketTypeId", 1002L).putExtra("ticketState", 0)));
        waitFor(() -> "T1002".equals(text(page, R.id.qrStr)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.includeQr).getVisibility());
        // Neither the day picked nor the scan state of 1001 carries over: 1002 shows its code and
        // today's date.
        assertTrue(text(page, R.id.ticketTime).startsWith(TODAY));
    }

    @Test
    public void failedUserLookupAnswersTheRefundAsFailed() throws Exception {
        TicketDataActivity page = page(R.id.includeQr);
        // Clearing the openId makes the refund need a fresh user lookup, which the empty session
        // then makes fail.
        UserData.setOpenId(null);
        MainSetting.setValue(RuntimeEnvironment.getApplication(), "SESSIONID", ""); // the lookup is refused
        confirm(page, R.id.btnSubmit, ReturnTicketDialog.class);
        waitFor(() -> "系统繁忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        // Reset so the second wait cannot pass on the toast left by the first.
        ShadowToast.reset();
        server.stop(); // the lookup fails on the network
        confirm(page, R.id.btnSubmit, ReturnTicketDialog.class);
        waitFor(() -> "系统繁忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serverErrorCodeShowsTheGenericToast() throws Exception {
        server.direct.down = true;
        TicketDataActivity page = open(c -> c.startActivity(new Intent(c, TicketDataActivity.class)
                .putExtra("ticketTypeId", 1001L).putExtra("ticketState", 0)));
        waitFor(() -> "服务器开小差了，程序员哥哥正在紧急修复".equals(ShadowToast.getTextOfLatestToast()));
        // With the error answer no ticket data arrives, so the code section stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.includeQr).getVisibility());
    }

    @Test
    public void mapShowsTheRouteStations() throws Exception {
        TicketDataActivity page = page(R.id.includeQr);
        page.findViewById(R.id.mapIv).performClick();
        // started(page) takes the activity the click launched. The map loads its stations on its
        // own, hence the wait on its title.
        DirectMapActivity map = started(page);

        waitFor(() -> ((TextView) map.findViewById(R.id.titleLine)).getText().length() > 0);
        assertEquals("南湖公园 - 唐山站", ((TextView) map.findViewById(R.id.titleLine)).getText().toString());
        // The route's station list holds five entries.
        assertEquals(5, ((RecyclerView) map.findViewById(R.id.stationList)).getAdapter().getItemCount());
    }

    @Test
    public void faceEntryOpensTheWebBundlesPage() throws Exception {
        TicketDataActivity page = page(R.id.includeQr);
        page.findViewById(R.id.faceIv).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();

        assertEquals(AppBrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The URL points into the app's bundled assets; the query string that follows is left
        // unchecked.
        assertTrue(intent.getStringExtra("url").startsWith("file:///android_asset/www/city-app/facepayindex.html?"));
    }
}
