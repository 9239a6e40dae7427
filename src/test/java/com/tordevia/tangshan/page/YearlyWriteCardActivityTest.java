/*
 * Opens the write screen through the navigator with a fixed order, card number and yearly-check
 * date 20251130, then taps cards built by card(). The right card gets its date moved a year on and
 * the order's state moves on. A card with another number is refused and left unchanged, and a card
 * taken away mid-write fails without finishing the screen. A right card tapped after a wrong one
 * must still be written.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.tordevia.standin.CardTap;
import com.tordevia.standin.ServerTest;
import com.tordevia.standin.ShadowCardIsoDep;
import com.tordevia.standin.TransitCard;
import com.tordevia.tangshan.util.IntentNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Writing a passed yearly check onto the seniors' card. */
public class YearlyWriteCardActivityTest extends ServerTest {
    private static final String ORDER = "2025010600000006", CARD = "3100130200000003";

    private static YearlyWriteCardActivity open() throws Exception {
        return open(ctx -> IntentNavigator.openYearlyWriteCard(ctx, ORDER, CARD, "20251130"));
    }

    private static TransitCard card(String cardNo) {
        // Every card carries the order's yearly-check date and the same monthly-ticket months, so
        // the right and wrong cards differ only in number.
        TransitCard card = new TransitCard(cardNo, "03", 10000, "20251130");
        card.mtsDate = "202503";
        card.mteDate = "202602";
        return card;
    }

    @Test
    public void yearlyCheckIsWritten() throws Exception {
        YearlyWriteCardActivity write = open();
        TransitCard card = card(CARD);
        CardTap.present(write, card);
        waitFor(write::isFinishing);
        assertEquals("20261130", card.ycDate);
        // The order's state must read "2" after a passing write, where the failure case below
        // keeps it at "1".
        assertEquals("2", orderState(ORDER));
        assertEquals("年检成功。请在订单列表中充值对应的月票订单。", ShadowToast.getTextOfLatestToast());
        assertEquals(TransactionRecordsNew.class.getName(),
                shadowOf(write).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCardAndCardTakenAway() throws Exception {
        TransitCard other = card("3100130200000002");
        CardTap.present(open(), other);
        waitFor(() -> "订单中的卡号与要年检的卡卡号不一致或年检日期不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20251130", other.ycDate);

        YearlyWriteCardActivity write = open();
        TransitCard card = card(CARD);
        // The card is taken away at the 00D6 command, so the write fails: the date and the order
        // state stay as they were, and the screen stays open for a retry.
        card.removeAt("00D6");
        CardTap.present(write, card);
        waitFor(() -> "年检失败请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20251130", card.ycDate);
        assertEquals("1", orderState(ORDER));
        assertFalse(write.isFinishing());
    }

    @Test
    public void rightCardAfterAWrongOne() throws Exception {
        YearlyWriteCardActivity write = open();
        ShadowCardIsoDep.sentOnMainThread = false;
        CardTap.present(write, card("3100130200000002"));
        waitFor(() -> "订单中的卡号与要年检的卡卡号不一致或年检日期不一致".equals(ShadowToast.getTextOfLatestToast()));
        TransitCard card = card(CARD);
        CardTap.present(write, card);
        waitFor(write::isFinishing);
        assertEquals("20261130", card.ycDate);
        assertFalse(ShadowCardIsoDep.sentOnMainThread);
    }
}
