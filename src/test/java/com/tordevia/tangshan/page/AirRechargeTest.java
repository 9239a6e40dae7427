package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordevia.standin.CardTap;
import com.tordevia.standin.ServerTest;
import com.tordevia.standin.ShadowCardIsoDep;
import com.tordevia.standin.TransitCard;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.StatePrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "tap card" screen: reads the card held to the phone and routes to the recharge screen. */
public class AirRechargeTest extends ServerTest {

    private AirRecharge open(String cell) throws Exception {
        SelectCardTypeActivity select = Robolectric.buildActivity(SelectCardTypeActivity.class).setup().get();
        select.findViewById("0".equals(cell) ? R.id.ke_piao : R.id.yue_piao).performClick();
        // The AirRecharge started by the button, created and resumed; its foreground dispatch then
        // receives the taps.
        return started(select);
    }

    @Test
    public void purseCardIsReadAndRecharged() throws Exception {
        AirRecharge air = open("0");
        // Stored before the tap, because the screen reads the state when the card arrives.
        StatePrefs.getInstance(air).setState("1");
        // The flag is static and outlives each test, so it is cleared before the tap.
        ShadowCardIsoDep.sentOnMainThread = false;
        CardTap.present(air, new TransitCard("3100130200000001", "01", 1234, "20261231"));
        waitFor(air::isFinishing);
        // The card is read off the main thread, else the blocking exchange would freeze the
        // screen.
        assertFalse("card I/O on the main thread", ShadowCardIsoDep.sentOnMainThread);
        Intent next = shadowOf(air).getNextStartedActivity();
        assertEquals(AirRechargeCardNo.class.getName(), next.getComponent().getClassName());
        // AppConfig takes these from the card: number, money 1234 as text, and type "01".
        assertEquals("3100130200000001", AppConfig.cardNo);
        assertEquals("1234", AppConfig.cardMoney);
        assertEquals("01", AppConfig.cmType);
        assertTrue(air.isFinishing());
    }

    @Test
    public void cardWithoutNfcAIsRead() throws Exception {
        AirRecharge air = open("0");
        StatePrefs.getInstance(air).setState("1");
        // The same card, read through IsoDep alone, still reaches the recharge screen.
        CardTap.presentWithoutNfcA(air, new TransitCard("3100130200000001", "01", 1234, "20261231"));
        waitFor(air::isFinishing);
        assertEquals(AirRechargeCardNo.class.getName(), shadowOf(air).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneKeyTestPassesThenTheCardIsRead() throws Exception {
        AirRecharge air = open("0");
        StatePrefs.getInstance(air).setState("2");
        CardTap.present(air, new TransitCard("3100130200000001", "01", 1234, "20261231"));
        waitFor(air::isFinishing);
        // A passed test moves the state from "2" to "1" before the card is read.
        assertEquals("1", StatePrefs.getInstance(air).getState());
        assertEquals(AirRechargeCardNo.class.getName(),
                shadowOf(air).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneKeyTestFailsWhenTheCardIsTakenAway() throws Exception {
        AirRecharge air = open("0");
        StatePrefs.getInstance(air).setState("2");
        TransitCard card = new TransitCard("3100130200000001", "01", 1234, "20261231");
        // The card is set to be taken away during the exchange, at "805C", so the one-key test
        // cannot complete.
        card.removeAt("805C");
        CardTap.present(air, card);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您的手机暂不支持此卡的充值功能,请进行补登缴费。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the failure the state is "0" and the screen stays open with the dialog.
        assertEquals("0", StatePrefs.getInstance(air).getState());
        assertFalse(air.isFinishing());
    }

    @Test
    public void cardsThatAreRefused() throws Exception {
        AirRecharge air = open("0");
        StatePrefs.getInstance(air).setState("1");
        TransitCard mifare = new TransitCard("3100130200000001", "01", 1234, "20261231");
        mifare.sak = 0x08;
        CardTap.present(air, mifare);
        // Checked with no wait: the refusal is shown during the tap itself, before any card
        // exchange.
        assertEquals("本应用暂不支持此卡片的刷卡功能",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        CardTap.present(air, new TransitCard("3100130299999999", "01", 1234, "20261231"));
        // The card reads fine, but the back end does not know its number; the toast comes and the
        // screen stays.
        waitFor(() -> "卡号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(air.isFinishing());

        // the monthly route stops at AirRecharge:561, which compares MONTHALLOW with a blanked value
        AirRecharge monthly = open("1");
        TransitCard card = new TransitCard("3100130200000002", "02", 500, "20261231");
        card.mtsDate = "202501";
        card.mteDate = "202512";
        CardTap.present(monthly, card);
        waitFor(monthly::isFinishing);
        // The toast is read after the screen has finished.
        assertEquals("该卡不允许充值", ShadowToast.getTextOfLatestToast());
    }
}
