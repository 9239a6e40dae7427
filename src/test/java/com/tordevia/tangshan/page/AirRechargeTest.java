package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordevia.standin.CardTap;
import com.tordevia.standin.ServerTest;
import com.tordevia.standin.TransitCard;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.StatePrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The "tap card" screen: reads the card held to the phone and routes to the recharge screen. */
public class AirRechargeTest extends ServerTest {

    private AirRecharge open(String cell) throws Exception {
        SelectCardTypeActivity select = Robolectric.buildActivity(SelectCardTypeActivity.class).setup().get();
        select.findViewById("0".equals(cell) ? R.id.ke_piao : R.id.yue_piao).performClick();
        return started(select);
    }

    @Test
    public void purseCardIsReadAndRecharged() throws Exception {
        AirRecharge air = open("0");
        StatePrefs.getInstance(air).setState("1");
        CardTap.present(air, new TransitCard("3100130200000001", "01", 1234, "20261231"));
        waitFor(air::isFinishing);
        Intent next = shadowOf(air).getNextStartedActivity();
        assertEquals(AirRechargeCardNo.class.getName(), next.getComponent().getClassName());
        assertEquals("3100130200000001", AppConfig.cardNo);
        assertEquals("1234", AppConfig.cardMoney);
        assertEquals("01", AppConfig.cmType);
        assertTrue(air.isFinishing());
    }
}
