/*
 * Follows the yearly check from the registration page onward. CardDetailActivity makes the order;
 * for the older holder the button offers face verification, and for the younger one it leads to
 * InsureActivity. Each path ends by starting YearlyWriteCardActivity with the card and order
 * numbers. registration and insurance open these pages with the extras the card data supplies.
 * signFaceReplies replaces a page's requester callback so that its 3013 replies carry a value
 * under the blank key, which lets the flow past that point. The face SDK is told to pass with
 * passNextForTest, and the server's yearly service marks a card insured where a test needs it. The
 * last two tests resume an unfinished order from the yearly inspection page and from the order
 * list.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevia.standin.CardTap;
import com.tordevia.standin.ServerTest;
import com.tordevia.standin.TransitCard;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.network.ResultCallback;
import com.tordevia.tangshan.network.ServiceRequester;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.StatePrefs;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The yearly check after the card is known: the registration (CardDetailActivity), the insurance page,
 *  the order detail, face verification, up to the write. */
public class YearlyCheckTest extends ServerTest {
    /**
     * Card numbers for the older holder and for the younger holder.
     */
    private static final String SEVENTY = "3100130200000005", YOUNGER = "3100130200000006";

    @Before
    public void session() {
        // Set by hand because these tests skip the session start that would otherwise fill them.
        AppConfig.terminalId = "TM00000001"; // what the login sets
        AppConfig.phoneNum = "13800000000";
    }

    /** The registration as the card's data opens it: no order yet, not insured, no face verified. */
    private static CardDetailActivity registration(String name, String idNo, String cardNo, String eDate) throws Exception {
        return open(c -> IntentNavigator.openCardDetail(c, name, idNo, "", cardNo, "20261130", "0", "0", "03", "1", eDate));
    }

    /** The registration of a holder under 70 makes the order, then opens the insurer's page: its Intent. */
    private static Intent insurance() throws Exception {
        CardDetailActivity detail = registration("王五", "130203196201011234", YOUNGER, "20251201");
        // The button label shows which path the page chose for this holder.
        assertEquals("购买保险", ((Button) detail.findViewById(R.id.confirm)).getText().toString());
        detail.findViewById(R.id.confirm).performClick();
        // The page finishes once the order is made and the next page is started, so its next
        // started Intent is the insurer's page.
        waitFor(detail::isFinishing);
        return shadowOf(detail).getNextStartedActivity();
    }

    /** The face credentials' blanked key (the face sign) stops each page at its 3013 reply. For the steps after
     *  it, a value under that key is added to the page's 3013 replies on their way to it. */
    private static void signFaceReplies(Activity page, String requesterField) {
        // The page is the callback its requester reports to, so the wrapper hands every reply on
        // to it.
        ResultCallback screen = (ResultCallback) page;
        // Read by reflection under the given field name, because the requester's field name
        // differs between pages.
        ServiceRequester requester = ReflectionHelpers.getField(page, requesterField);
        requester.setCallback(new ResultCallback() {
            @Override
            public void onResult(String code, String result) {
                try {
                    // Only 3013 replies are changed. The result is parsed, given a value under the
                    // blank key and turned back into a string. A reply that is not a JSON object
                    // throws, and the test fails with an IllegalStateException.
                    screen.onResult(code, "3013".equals(code) ? new JSONObject(result).put("", "face-sign").toString() : result);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onStatus(String status) {
                // Status updates are forwarded unchanged.
                screen.onStatus(status);
            }
        });
    }

    @Test
    public void seventyAndOverGoStraightToFaceVerification() throws Exception {
        CardDetailActivity page = registration("李四", "130203195001011234", SEVENTY, "20251231");
        Button confirm = page.findViewById(R.id.confirm);
        assertEquals("人脸识别", confirm.getText().toString());
        // The state field already reads yes before any order is made.
        assertEquals("是", ((TextView) page.findViewById(R.id.tv_sate_state)).getText().toString());

        // The requester's dialog is captured before the click so the wait can tell when this
        // request's dialog has closed and not some other dialog.
        Dialog requesting = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "requester"), "dialog");
        confirm.performClick(); // order (insured by age) -> face credentials -> stops at the blanked face sign
        waitFor(() -> ShadowDialog.getLatestDialog() == requesting && !requesting.isShowing());
        // No SDK login failure so far: the flow stopped before the SDK was reached.
        assertFalse(ShadowToast.showedToast("登录刷脸sdk失败！人脸核身服务不可用"));

        signFaceReplies(page, "requester");
        confirm.performClick(); // the session handed out is checked: WeBank has no result, refused
        waitFor(() -> "人脸核身未通过".equals(ShadowToast.getTextOfLatestToast()));
        confirm.performClick(); // new credentials; WeBank's login fails: not passed
        waitFor(() -> ShadowToast.showedToast("登录刷脸sdk失败！人脸核身服务不可用"));
        // After the refusal and the failed login, no write page has been started.
        assertNull(shadowOf(page).getNextStartedActivity());

        ShadowToast.reset();
        confirm.performClick(); // that session is checked: refused again
        waitFor(() -> "人脸核身未通过".equals(ShadowToast.getTextOfLatestToast()));
        // Makes the next face verification succeed.
        WbCloudFaceVerifySdk.passNextForTest();
        confirm.performClick(); // new credentials -> passed -> the result is checked -> the write
        waitFor(page::isFinishing);
        Intent write = shadowOf(page).getNextStartedActivity();
        assertEquals(YearlyWriteCardActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(SEVENTY, write.getStringExtra("cardNo"));
        // The order number handed to the write page must be the one the registration made.
        assertEquals(ReflectionHelpers.<String>getField(page, "orderNo"), write.getStringExtra("orderNo"));
    }

    @Test
    public void orderRefusedOrInsuranceTooLong() throws Exception {
        CardDetailActivity page = registration("张三", "130203196001011234", "3100130200000003", "20241201");
        page.findViewById(R.id.confirm).performClick(); // the card has an open order already
        waitFor(() -> "该卡已有未完成的年检订单".equals(ShadowToast.getTextOfLatestToast()));

        // Reopened with an order number already given, so no order is made and the insurance
        // period is checked instead.
        page = open(c -> IntentNavigator.openCardDetail(c, "王五", "130203196201011234", "2025010600000009", YOUNGER,
                "20261130", "0", "0", "03", "1", "20241201"));
        page.findViewById(R.id.confirm).performClick(); // insurance from 20250101 to 20261129
        waitFor(() -> "投保日期超过一年请去线下处理。".equals(ShadowToast.getTextOfLatestToast()));
        // Refused on the period, so no insurer's page is started.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void insurancePageThenFaceVerificationThenWrite() throws Exception {
        Intent insure = insurance();
        assertEquals(InsureActivity.class.getName(), insure.getComponent().getClassName());

        InsureActivity page = Robolectric.buildActivity(InsureActivity.class, insure).setup().get();
        WebView web = page.findViewById(R.id.web_base);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the two ends of the URL are checked: the insurer path on the server at the start,
        // and the order number followed by the holder's data and the insurance period at the end.
        assertTrue(url, url.startsWith(server.url() + "/branch_sz/pagehome/pagehome/BusLeadingChain?"));
        assertTrue(url, url.endsWith(insure.getStringExtra("orderNo") + "王五&appName=王五&appPhone=13800000000&insPhone="
                + "13800000000130203196201011234&appId=130203196201011234&startDate=20260101&endDate=20261129"));
        // The holder's id number must not appear in any log line.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("130203196201011234")));
        shadowOf(web).getWebChromeClient().onCloseWindow(web); // the page ends: not insured
        // Closing the window while the order is not insured brings up a dialog whose positive
        // button finishes the page.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertTrue(page.isFinishing());

        // The server now reports this card insured, so closing the reopened page goes on to face
        // verification.
        server.service.yearly.insure(YOUNGER);
        WbCloudFaceVerifySdk.passNextForTest();
        page = Robolectric.buildActivity(InsureActivity.class, insure).setup().get();
        // InsureActivity keeps its requester in a field named presenter.
        signFaceReplies(page, "presenter");
        web = page.findViewById(R.id.web_base);
        shadowOf(web).getWebChromeClient().onCloseWindow(web); // insured -> face credentials -> passed -> the write
        waitFor(page::isFinishing);
        Intent write = shadowOf(page).getNextStartedActivity();
        assertEquals(YearlyWriteCardActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(insure.getStringExtra("orderNo"), write.getStringExtra("orderNo"));
    }

    @Test
    public void insuredWithoutFaceGoesBackToTheRegistration() throws Exception {
        String orderNo = insurance().getStringExtra("orderNo");
        // Insured on the server, but no face verified yet.
        server.service.yearly.insure(YOUNGER);

        YearlyInspectionActivity page = open(IntentNavigator::openYearlyInspection);
        // Sets the stored state the page reads when the card is tapped.
        StatePrefs.getInstance(page).setState("1");
        CardTap.present(page, new TransitCard(YOUNGER, "03", 1500, "20261130")); // the yearly check is uploaded: refused
        waitFor(page::isFinishing);
        Intent again = shadowOf(page).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(orderNo, again.getStringExtra("orderNo"));
        // The registration is reopened for the same order, marked insured with safeState 1 and not
        // face-verified with discernState 0.
        assertEquals("1", again.getStringExtra("safeState"));
        assertEquals("0", again.getStringExtra("discernState"));
    }

    @Test
    public void unfinishedOrderFromTheListGoesOnToInsurance() throws Exception {
        String orderNo = insurance().getStringExtra("orderNo");

        TransactionRecordsNew list = open(IntentNavigator::openTransactionRecordsNew);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Waits until the first page of orders has arrived.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // Laid out into a tall frame so that rows exist as child views for getChildAt.
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 5000);
        rows.getChildAt(0).performClick(); // the newest order: this yearly check
        YearlyInspectionOrderDetailActivity page = started(list);
        assertEquals(orderNo, ((TextView) page.findViewById(R.id.tv_order_no)).getText().toString());
        page.findViewById(R.id.pay_or_into).performClick(); // its label is blank: the button does nothing
        shadowOf(Looper.getMainLooper()).idle();
        // The presenter's dialog stays hidden, showing that the click sent no request.
        assertFalse(((Dialog) ReflectionHelpers.getField(ReflectionHelpers.getField(page, "presenter"), "dialog")).isShowing());

        // the step after the blank label: is the order insured
        ServiceRequester presenter = ReflectionHelpers.getField(page, "presenter");
        // Calls the presenter directly with the order number and the holder's id number.
        presenter.queryOrder(orderNo, "130203196201011234");
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent insure = shadowOf(page).getNextStartedActivity();
        assertEquals(InsureActivity.class.getName(), insure.getComponent().getClassName());
        // The insurer's page receives both dates from the order query's answer.
        assertEquals("20251201", insure.getStringExtra("eDate"));
        assertEquals("20261130", insure.getStringExtra("ycDate"));
    }
}
