/*
 * Tests the monthly-ticket query by typed card number. A known card makes the screen finish and
 * start the monthly recharge with the card's month options and dates, and the query also adds the
 * card to the collected list. A number outside the system is refused on the spot, an unknown one
 * by the server, and a stopped server gives the timeout toast.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.standin.ServerTest;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.util.IntentNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GetYuePiaoInfoTest extends ServerTest {
    private static final String CARD = "3100130200000000004";

    /**
     * Types the number into both the number field and its repeat field, then submits.
     */
    private static GetYuePiaoInfo query(String cardNo) throws Exception {
        GetYuePiaoInfo page = open(IntentNavigator::openGetYuePiaoInfo);
        ((EditText) page.findViewById(R.id.et_cardNo)).setText(cardNo);
        ((EditText) page.findViewById(R.id.et_cardNo_another)).setText(cardNo);
        page.findViewById(R.id.btn_getInfo).performClick();
        return page;
    }

    @Test
    public void typedCardOpensTheMonthlyRechargeWithItsDataAndIsCollected() throws Exception {
        GetYuePiaoInfo page = query(CARD);
        waitFor(page::isFinishing);
        Intent intent = shadowOf(page).getNextStartedActivity();
        Bundle data = intent.getExtras();
        assertEquals(CARD, data.getString("cardNo"));
        // The month prices arrive as one string separated by #.
        assertEquals("30#50#80", data.getString("MONTHMONEY"));
        assertEquals("202601", data.getString("MTSDATE"));
        assertEquals("202612", data.getString("MTEDATE"));
        assertEquals("20271231", data.getString("YCDATE"));
        // Building the next screen from the same intent checks that it shows the queried card.
        AirRechargeCardNoFillYuePiao next = Robolectric.buildActivity(AirRechargeCardNoFillYuePiao.class, intent)
                .setup().get();
        assertEquals(CARD, ((TextView) next.findViewById(R.id.tv_airrecharge_cardno)).getText().toString());

        ListView collected = open(IntentNavigator::openCollect).findViewById(R.id.collect);
        // The collected list held one card before, so a count of two shows the query collected
        // this one.
        waitFor(() -> collected.getAdapter() != null && collected.getAdapter().getCount() == 2);
    }

    @Test
    public void unknownCardAndServerDownAreReported() throws Exception {
        query("9100130200000000004"); // not of this system: refused before any request
        // No request is made here, so one idle of the main looper is enough to show the toast, and
        // no loading dialog was opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("非本系统卡，不可以充值", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // This number passes the local check but is unknown to the server.
        query("3100130299999999999");
        waitFor(() -> "卡号不存在".equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        query(CARD);
        waitFor(() -> "连接服务器超时，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
