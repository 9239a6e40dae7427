package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordevia.standin.CardTap;
import com.tordevia.standin.ServerTest;
import com.tordevia.standin.ShadowCardIsoDep;
import com.tordevia.standin.TransitCard;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.IntentNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Writing a paid order onto the card, step by step with the card back end. */
public class ChipRechargeTest extends ServerTest {

    /** The write screen as the recharge screens open it for an order and its card. */
    private ChipRecharge open(String orderNo, String cardNo, String cardType, String sDate, String eDate)
            throws Exception {
        // AppConfig is shared static state, so these two values must be set before the screen is
        // built, as the recharge screens leave them.
        AppConfig.orderNo = orderNo;
        AppConfig.cardNo = cardNo;
        // The arguments are the source screen, the amount in cents (3000 is 30.00), the card type
        // (0 purse, 1 monthly), the start and end months of a monthly order, and the month type.
        // RechargeTest reads the same values back from the writer's extras.
        return open(ctx -> IntentNavigator.openChipRecharge(ctx, "AirRechargeCardNo", "3000", cardType, sDate, eDate, "1"));
    }

    /**
     * Returns the message of the newest alert dialog, or null while none has been shown, so
     * waitFor can poll it before any dialog exists.
     */
    private static String dialogMessage() {
        ShadowAlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return dialog == null ? null : String.valueOf(dialog.getMessage());
    }

    @Test
    public void purseOrderIsWrittenAndShown() throws Exception {
        ChipRecharge chip = open("2025010200000002", "3100130200000001", "0", "", "");
        TransitCard card = new TransitCard("3100130200000001", "01", 2350, "20261231");
        CardTap.present(chip, card);
        waitFor(chip::isFinishing);
        // 2350 cents plus the 3000-cent order gives 5350.
        assertEquals(5350, card.balance);
        assertEquals("000100000000000BB802000000000000", card.records.get(0).substring(0, 32));
        // State 2 marks the order as written onto the card.
        assertEquals("2", orderState("2025010200000002"));
        Intent detail = shadowOf(chip).getNextStartedActivity();
        assertEquals(OrderDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2025010200000002", ((Order) detail.getSerializableExtra("order")).getOrderNo());
    }

    @Test
    public void monthlyOrderIsWritten() throws Exception {
        // The monthly order is marked paid on the server first. The purse order above needs no
        // such step, so it is paid in the seed data.
        server.service.pay("2025010300000003");
        ChipRecharge chip = open("2025010300000003", "3100130200000002", "1", "202601", "202603");
        TransitCard card = new TransitCard("3100130200000002", "02", 500, "20261231");
        card.mtsDate = "202501";
        card.mteDate = "202512";
        CardTap.present(chip, card);
        waitFor(chip::isFinishing);
        // A monthly write replaces the card's start and end months with the order's.
        assertEquals("202601", card.mtsDate);
        assertEquals("202603", card.mteDate);
        assertEquals("2", orderState("2025010300000003"));
    }

    @Test
    public void wrongCardRemovedCardAndRefusedOrder() throws Exception {
        TransitCard other = new TransitCard("3100130200000002", "02", 500, "20261231");
        // A card whose number differs from the order's gets the mismatch toast before any write,
        // so its balance stays at 500.
        CardTap.present(open("2025010200000002", "3100130200000001", "0", "", ""), other);
        waitFor(() -> "订单中的卡号与要充值的卡卡号不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500, other.balance);

        TransitCard card = new TransitCard("3100130200000001", "01", 2350, "20261231");
        // This card goes away at the 8052 command, partway through the write. The balance stays
        // 2350, the order stays at state 1, and the screen stays open with a dialog sending the
        // user to the order list.
        card.removeAt("8052");
        ChipRecharge removed = open("2025010200000002", "3100130200000001", "0", "", "");
        CardTap.present(removed, card);
        waitFor(() -> "订单未完成，请到充值订单中完成此笔订单！".equals(dialogMessage()));
        assertEquals(2350, card.balance);
        assertEquals("1", orderState("2025010200000002"));
        assertFalse(removed.isFinishing());

        // An unpaid order (state 0) is refused with the unpaid dialog, and its state is left
        // alone.
        CardTap.present(open("2025010400000004", "3100130200000002", "0", "", ""), other);
        waitFor(() -> "订单未支付".equals(dialogMessage()));
        assertEquals("0", orderState("2025010400000004"));
    }

    @Test
    public void rightCardAfterAWrongOneOnTheSameScreen() throws Exception {
        ChipRecharge chip = open("2025010200000002", "3100130200000001", "0", "", "");
        // Reset before both taps, so the final check shows that no card command of either tap ran
        // on the main thread.
        ShadowCardIsoDep.sentOnMainThread = false;
        CardTap.present(chip, new TransitCard("3100130200000002", "02", 500, "20261231"));
        waitFor(() -> "订单中的卡号与要充值的卡卡号不一致".equals(ShadowToast.getTextOfLatestToast()));
        TransitCard card = new TransitCard("3100130200000001", "01", 2350, "20261231");
        // The same screen accepts the right card after refusing a wrong one.
        CardTap.present(chip, card);
        waitFor(chip::isFinishing);
        assertEquals(5350, card.balance);
        assertFalse(ShadowCardIsoDep.sentOnMainThread);
    }
}
