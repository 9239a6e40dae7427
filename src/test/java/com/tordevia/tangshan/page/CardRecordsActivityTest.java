/*
 * Drives the card-records screen with simulated card taps and checks what it reads from the card.
 * Each test builds the activity and presents a TransitCard through CardTap. Reading finishes
 * asynchronously, so each test then waits for the list adapter or a toast. The cases are: balance
 * and records shown, a record opening its detail, a card without NfcA read anyway, a card refused
 * as MIFARE, and a card that goes away partway.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.standin.CardTap;
import com.tordevia.standin.ServerTest;
import com.tordevia.standin.TransitCard;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.Consume;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Balance and records read from the card; a record opens its detail. */
public class CardRecordsActivityTest extends ServerTest {

    /**
     * Balance and amounts are in cents, so 800 shows as 8.00. Two records are added, a 200-cent
     * one of type 06 and a 5000-cent one of type 02, and the list must hold both.
     */
    private static TransitCard card() {
        TransitCard card = new TransitCard("3100130200000000004", "02", 800, "20271231");
        card.addRecord(200, "06", "000000001234", "20260105083000");
        card.addRecord(5000, "02", "000000000000", "20260106120000");
        return card;
    }

    @Test
    public void balanceAndRecordsFromTheCard() throws Exception {
        CardRecordsActivity records = Robolectric.buildActivity(CardRecordsActivity.class).setup().get();
        CardTap.present(records, card());
        ListView list = records.findViewById(R.id.lv_getconsume);
        // The adapter is set only once the records are read, so its presence marks the end of the
        // read.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("3100130200000000004", ((TextView) records.findViewById(R.id.p1_cardid)).getText().toString());
        assertEquals("8.00", ((TextView) records.findViewById(R.id.p1_money)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 holds the 200-cent record added first. Its detail shows 2.00, and its time
        // goes from yyyyMMddHHmmss to date, two spaces, then time.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(ConsumeDetail.class.getName(), detail.getComponent().getClassName());
        Consume purchase = (Consume) detail.getSerializableExtra("consume");
        assertEquals("2.00", purchase.getTransMoney());
        assertEquals("06", purchase.getTransType());
        assertEquals("000000001234", purchase.getTransImei());
        assertEquals("2026-01-05  08:30:00", purchase.getTransTime());
    }

    @Test
    public void typeBCardIsReadAndMifareIsRefused() throws Exception {
        CardRecordsActivity records = Robolectric.buildActivity(CardRecordsActivity.class).setup().get();
        CardTap.presentWithoutNfcA(records, card());
        waitFor(() -> ((ListView) records.findViewById(R.id.lv_getconsume)).getAdapter() != null);
        assertEquals("8.00", ((TextView) records.findViewById(R.id.p1_money)).getText().toString());

        TransitCard mifare = card();
        // SAK 0x08 makes the same card present as MIFARE. The screen refuses it with an alert and
        // must also have closed its loading dialog.
        mifare.sak = 0x08;
        CardTap.present(records, mifare);
        assertEquals("本应用暂不支持此卡片的刷卡功能",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(ReflectionHelpers.<Dialog>getField(records, "loadingDialog").isShowing());
    }

    @Test
    public void cardTakenAwayBeforeItsRecords() throws Exception {
        CardRecordsActivity records = Robolectric.buildActivity(CardRecordsActivity.class).setup().get();
        TransitCard card = card();
        // This card stops answering at the 00B2 command, so its records are never read: the error
        // toast appears and no adapter is set.
        card.removeAt("00B2");
        CardTap.present(records, card);
        waitFor(() -> "读卡错误请重试，或检查所持卡片是否与选择的城市对应".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((ListView) records.findViewById(R.id.lv_getconsume)).getAdapter());
    }
}
