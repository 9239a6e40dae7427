package com.tordevia.tangshan.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordevia.standin.CardTap;
import com.tordevia.standin.ServerTest;
import com.tordevia.standin.TransitCard;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.StatePrefs;
import com.torvivo.thirdpayment.ThirdPaymentService;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge and pay: amount, channel, may-recharge check, fee, order, pre-order and payment through the
 *  payment stand-in (unpaid unless the test pays), poll, then the card writer or the order's detail. */
public class RechargeTest extends ServerTest {
    private static final String TYPED = "3100130200000000004", PURSE = "3100130200000001", MONTHLY = "3100130200000002";
    /**
     * Saved when the test object is built, before any test moves the default zone, so restoreZone
     * can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Runs before each test and leaves the state a logged-in session would.
     */
    @Before
    public void session() {
        AppConfig.terminalId = "TM00000001"; // the login's
        AppConfig.moneyOptions.clear(); // 30, 50, 100
    }

    @After
    public void restoreZone() {
        // Runs even when a test fails partway, so later tests see the real local zone.
        TimeZone.setDefault(zone);
    }

    /**
     * Clicks a grid cell with the view the adapter makes for that position, so listeners that read
     * the clicked view get a real one. In the default options, position 1 is 50.
     */
    private static void pick(Activity screen, int grid, int position) {
        GridView view = screen.findViewById(grid);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /**
     * Sets a month through the screen's date dialog: the field opens it, the picker moves to the
     * first of that month, and the confirm button is pressed. DatePicker counts months from 0, so
     * month 1 is passed as 0.
     */
    private static void month(Activity screen, int field, int year, int month) {
        screen.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(year, month - 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm updates the field through posted work, so the looper is idled before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen of that class the app starts. */
    private static Intent next(Class<? extends Activity> screen) throws InterruptedException {
        // Any activity's shadow reads Robolectric's shared record of started intents, so this
        // throwaway activity, never set up, sees what every screen started.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains intents until one of the wanted class turns up. Intents of other classes are
            // dropped for good, so a later call cannot find them.
            for (Intent intent; found[0] == null && (intent = shadowOf(any).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(intent.getComponent().getClassName()) ? intent : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** After an unpaid payment: the payment stand-in's blank cancel toast. */
    private static void waitForUnpaid() throws InterruptedException {
        waitFor(() -> "".equals(ShadowToast.getTextOfLatestToast()));
    }

    private String state(String orderNo) {
        // Column 0 is the order number and column 3 its state. get() throws when the order is
        // missing, which fails the test.
        return cardOrders().stream().filter(o -> o[0].equals(orderNo)).findFirst().get()[3];
    }

    private String[] newestOrder() {
        List<String[]> orders = cardOrders();
        // The last row is taken as the newest order. An empty list throws an index error.
        return orders.get(orders.size() - 1);
    }

    /** The typed-number purse recharge, with both card numbers typed, 50 yuan by WeChat. */
    private AirRechargeCardNoFill fill(String cardNo) throws Exception {
        // Reset so that a wait on this flow's toast cannot match a leftover toast from an earlier
        // run.
        ShadowToast.reset();
        SelectFillTypeActivity select = open(IntentNavigator::openSelectFillType);
        select.findViewById(R.id.ke_piao).performClick();
        AirRechargeCardNoFill fill = started(select);
        ((EditText) fill.findViewById(R.id.etAirrechargeCardno)).setText(cardNo);
        ((EditText) fill.findViewById(R.id.etAirrechargeCardnoOther)).setText(cardNo);
        // Position 1 of the default options, 50 yuan, then WeChat as the channel.
        pick(fill, R.id.gv_money, 1);
        fill.findViewById(R.id.rl_weixin).performClick();
        return fill;
    }

    @Test
    public void typedPurseRechargeShowsThePaidOrder() throws Exception {
        // paid, card not collected: the offer to collect it (its buttons' texts are blank)
        ThirdPaymentService.payNextForTest();
        fill(TYPED).findViewById(R.id.btn_airrecharge_commit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("是否收藏卡号？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A typed purse order: type 2, state 1 once paid, 50.00.
        assertArrayEquals(new String[]{TYPED, "2", "1", "50.00"}, Arrays.copyOfRange(newestOrder(), 1, 5));

        // Marks the card as collected in the server's store, so the second run skips the offer and
        // opens the order detail instead.
        collected().put(TYPED, "");
        ThirdPaymentService.payNextForTest();
        fill(TYPED).findViewById(R.id.btn_airrecharge_commit).performClick();
        Order shown = (Order) next(OrderDetail.class).getSerializableExtra("order");
        assertEquals(newestOrder()[0], shown.getOrderNo());
        // State 1: paid, and nothing was written, since a typed number leads to the detail and not
        // to the writer.
        assertEquals("1", shown.getOrderState());
    }

    @Test
    public void typedMonthlyRechargeShowsThePaidOrder() throws Exception {
        SelectFillTypeActivity select = open(IntentNavigator::openSelectFillType);
        select.findViewById(R.id.yue_piao).performClick();
        GetYuePiaoInfo query = started(select);
        ((EditText) query.findViewById(R.id.et_cardNo)).setText(TYPED);
        ((EditText) query.findViewById(R.id.et_cardNo_another)).setText(TYPED);
        query.findViewById(R.id.btn_getInfo).performClick();
        AirRechargeCardNoFillYuePiao recharge = Robolectric.buildActivity(AirRechargeCardNoFillYuePiao.class,
                next(AirRechargeCardNoFillYuePiao.class)).setup().get();
        pick(recharge, R.id.gv_money_recharge, 2); // 80 a month
        month(recharge, R.id.start_time_Tv, 2027, 1);
        // January to February is two months at 80 a month, so the order is 160.00.
        month(recharge, R.id.end_time_Tv, 2027, 2);
        recharge.findViewById(R.id.rl_weixin).performClick();
        ThirdPaymentService.payNextForTest();
        recharge.findViewById(R.id.btn_airrecharge_commit).performClick();

        QueryOrderBean.ORDER shown = (QueryOrderBean.ORDER) next(RechargeOrderDetailActivity.class).getSerializableExtra("order");
        assertEquals(newestOrder()[0], shown.getORDERNO());
        // Order type 2 for a typed number, state 1 paid, 160.00, supply type 1, and the two chosen
        // months.
        assertArrayEquals(new String[]{TYPED, "2", "1", "160.00", "1", "202701", "202702"},
                new String[]{shown.getCARDNO(), shown.getORDERTYPE(), shown.getORDERSTATE(), shown.getORDERMONEY(),
                        shown.getSUPPLYTYPE(), shown.getSDATE(), shown.getEDATE()});
    }

    /** AirRechargeCardNo as AirRecharge opens it after reading a purse card with that balance (cents). */
    private AirRechargeCardNo purse(TransitCard card) throws Exception {
        ShadowToast.reset();
        SelectCardTypeActivity select = Robolectric.buildActivity(SelectCardTypeActivity.class).setup().get();
        select.findViewById(R.id.ke_piao).performClick();
        AirRecharge air = started(select);
        StatePrefs.getInstance(air).setState("1"); // the phone passed the one-key test
        // Reading the card makes AirRecharge start AirRechargeCardNo, which next() then finds.
        CardTap.present(air, card);
        AirRechargeCardNo recharge = Robolectric.buildActivity(AirRechargeCardNo.class, next(AirRechargeCardNo.class)).setup().get();
        // Picks 50 yuan and WeChat as the channel.
        pick(recharge, R.id.gv_money_recharge, 1);
        recharge.findViewById(R.id.rl_weixin).performClick();
        return recharge;
    }

    private static TransitCard purseCard(int balance) {
        return new TransitCard(PURSE, "01", balance, "20261231");
    }

    @Test
    public void purseRechargeOfTheCardReadIsWrittenOncePaid() throws Exception {
        TransitCard card = purseCard(2350);
        AirRechargeCardNo recharge = purse(card);
        // 2350 cents is shown as 23.5.
        assertEquals("23.5", ((TextView) recharge.findViewById(R.id.tv_airrecharge_balance)).getText().toString());
        ThirdPaymentService.payNextForTest();
        recharge.findViewById(R.id.btn_airrecharge_commit).performClick();
        Intent writer = next(ChipRecharge.class);
        // Order type 1 for a card that was read, state 1 paid, 50.00.
        assertArrayEquals(new String[]{PURSE, "1", "1", "50.00"}, Arrays.copyOfRange(newestOrder(), 1, 5));
        // The writer gets the amount in cents, so 50.00 becomes 5000, and card type 0 marks a
        // purse.
        assertArrayEquals(new String[]{"AirRechargeCardNo", "5000", "0"}, new String[]{writer.getStringExtra("from"),
                writer.getStringExtra("rechargeMoney"), writer.getStringExtra("cardType")});
        ChipRecharge chip = Robolectric.buildActivity(ChipRecharge.class, writer).setup().get();
        CardTap.present(chip, card);
        Order shown = (Order) next(OrderDetail.class).getSerializableExtra("order");
        // 2350 + 5000 = 7350 cents after the write, and the order moves on to state 2.
        assertEquals(7350, card.balance);
        assertEquals(newestOrder()[0], shown.getOrderNo());
        assertEquals("2", newestOrder()[3]);

        // Without payNextForTest the order is still created but stays unpaid at state 0.
        purse(purseCard(7350)).findViewById(R.id.btn_airrecharge_commit).performClick();
        waitForUnpaid();
        assertEquals("0", newestOrder()[3]);
    }

    @Test
    public void monthlyRechargeOfTheCardReadIsWrittenOncePaid() throws Exception {
        // Set as AirRecharge leaves them after reading a monthly card.
        AppConfig.cardNo = MONTHLY;
        AppConfig.cardType = "1";
        // AirRecharge opens this screen only when the card's MONTHALLOW equals a blank; its bundle as it builds it
        Bundle card = new Bundle();
        card.putString("MTMONTHBALANCE", "40");
        card.putString("MTTOTALBALANCE", "120");
        card.putString("MONTHMONEY", "30#50#80");
        card.putString("MTSDATE", "202501");
        card.putString("MTEDATE", "202512");
        card.putString("YCDATE", "20261231");
        AirRechargeCardNoForYuePiao recharge = open(c -> IntentNavigator.openAirRechargeCardNoForYuePiao(c, card));
        // The screen shows the month balance from the bundle.
        assertEquals("40", ((TextView) recharge.findViewById(R.id.tv_yp_time)).getText().toString());
        pick(recharge, R.id.gv_money_recharge, 1); // 50 a month
        month(recharge, R.id.start_time_Tv, 2026, 1);
        // January to March is three months at 50, so 150.00, which reaches the writer as 15000
        // cents.
        month(recharge, R.id.end_time_Tv, 2026, 3);
        recharge.findViewById(R.id.rl_weixin).performClick();
        ThirdPaymentService.payNextForTest();
        recharge.findViewById(R.id.btn_airrecharge_commit).performClick();

        Intent writer = next(ChipRecharge.class);
        assertArrayEquals(new String[]{MONTHLY, "1", "1", "150.00", "1", "202601", "202603"},
                Arrays.copyOfRange(newestOrder(), 1, 8));
        assertArrayEquals(new String[]{"15000", "1", "202601", "202603", "1"}, new String[]{writer.getStringExtra("rechargeMoney"),
                writer.getStringExtra("cardType"), writer.getStringExtra("sDate"), writer.getStringExtra("eDate"),
                writer.getStringExtra("monthType")});

        TransitCard held = new TransitCard(MONTHLY, "02", 500, "20261231");
        held.mtsDate = "202501";
        held.mteDate = "202512";
        CardTap.present(Robolectric.buildActivity(ChipRecharge.class, writer).setup().get(), held);
        next(OrderDetail.class);
        // The write replaces the card's months with the ordered ones.
        assertArrayEquals(new String[]{"202601", "202603"}, new String[]{held.mtsDate, held.mteDate});
        assertEquals("2", newestOrder()[3]);

        // beyond the card's validity: the server refuses
        month(recharge, R.id.end_time_Tv, 2027, 1);
        recharge.findViewById(R.id.btn_airrecharge_commit).performClick();
        waitFor(() -> "充值月份超过卡片有效期".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void channelRulesAndRefusals() throws Exception {
        // Alipay's channel tag is blank, the same as "none chosen"
        AirRechargeCardNo alipay = purse(purseCard(2350));
        alipay.findViewById(R.id.rl_zhifubao).performClick();
        alipay.findViewById(R.id.btn_airrecharge_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The local check finds no channel chosen and shows its toast before any request.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        // UnionPay is closed from 22:50 to 00:10
        for (int minute : new int[]{23 * 60, 12 * 60}) {
            // The current UTC minute of the day is subtracted from the target and wrapped into
            // 0..1439, which gives the offset that puts local time at the target. At 10:00 UTC a
            // target of 23:00 gives 780, so GMT+13:00.
            int offset = Math.floorMod(minute - (int) (System.currentTimeMillis() / 60000 % 1440), 1440);
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%d:%02d", offset / 60, offset % 60)));
            AirRechargeCardNoFill fill = fill(TYPED);
            // At 23:00 the tap on rb3 falls inside the closed window: rb3 stays unchecked and the
            // unUse_yinlian toast shows. At 12:00 it checks, and fill's reset leaves no toast.
            fill.findViewById(R.id.rb3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            boolean closed = minute == 23 * 60;
            assertEquals(!closed, ((RadioButton) fill.findViewById(R.id.rb3)).isChecked());
            assertEquals(closed ? fill.getString(R.string.unUse_yinlian) : null, ShadowToast.getTextOfLatestToast());
        }
        // Restored here as well, so the order steps below run in real local time.
        TimeZone.setDefault(zone);

        // two unpaid orders are seeded; a third one is the last the server takes
        fill(TYPED).findViewById(R.id.btn_airrecharge_commit).performClick();
        waitForUnpaid();
        // The third order is stored unpaid at state 0.
        assertArrayEquals(new String[]{TYPED, "2", "0", "50.00"}, Arrays.copyOfRange(newestOrder(), 1, 5));
        // A fourth attempt is refused with the order-limit dialog pointing to the order list.
        fill(TYPED).findViewById(R.id.btn_airrecharge_commit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("下单次数达到上限，请到充值订单完成未完成订单！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the purse would hold more than the server allows
        purse(purseCard(99000)).findViewById(R.id.btn_airrecharge_commit).performClick();
        waitFor(() -> "充值后卡内余额超过上限".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noAnswerFromTheServerClosesTheLoading() throws Exception {
        // Both screens are prepared while the server still runs, then it is stopped.
        AirRechargeCardNo purse = purse(purseCard(2350));
        AirRechargeCardNoFill fill = fill(TYPED);
        server.stop();
        for (Activity screen : new Activity[]{purse, fill}) {
            ShadowToast.reset();
            screen.findViewById(R.id.btn_airrecharge_commit).performClick();
            waitForUnpaid(); // the same blank notice
            // After the failed request the loading dialog must be closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void orderDetailGoesOnPaying() throws Exception {
        Order order = new Order(); // a seeded unpaid order that has its payer's order number, as the lists hand it on
        order.setOrderNo("2025010400000004");
        order.setCardNo(MONTHLY);
        order.setCityNo("1302");
        order.setOrderState("0");
        order.setOrderType("1");
        order.setOrderMoney("50.00");
        order.setOrderTime("20250104093000");
        order.setPayType("3");
        order.setSupplyType("0");
        order.setThirdOrderNo("T20250104000004");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openOrderDetail(host, order);
        OrderDetail detail = started(host);
        // With no payNextForTest, this pay attempt stays unpaid and the state remains 0.
        detail.findViewById(R.id.pay_or_into).performClick();
        waitForUnpaid();
        assertEquals("0", state("2025010400000004"));

        ThirdPaymentService.payNextForTest();
        detail.findViewById(R.id.pay_or_into).performClick();
        waitFor(detail::isFinishing); // paid; the order-type label it tests is blank, so it does not go on to the writer
        // Paying moves the seeded order to state 1.
        assertEquals("1", state("2025010400000004"));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void rechargeOrderDetailGoesOnPayingToTheWriter() throws Exception {
        // Parsed from the same JSON shape the server lists, matching the seeded unpaid order.
        QueryOrderBean.ORDER order = com.tordevia.tangshan.util.GsonUtil.jsonToBean("{ORDERNO:'2025010400000004',CARDNO:'"
                + MONTHLY + "',CITYNO:'1302',ORDERMONEY:'50.00',ORDERSTATE:'0',ORDERTYPE:'1',PAYTYPE:'3',SUPPLYTYPE:'0',"
                + "THIRDORDERNO:'T20250104000004',ORDERTIME:'20250104093000',PAYTIME:'',FINISHTIME:''}", QueryOrderBean.ORDER.class);
        RechargeOrderDetailActivity detail = open(c -> c.startActivity(new Intent(c, RechargeOrderDetailActivity.class).putExtra("order", order)));
        detail.findViewById(R.id.pay_or_into).performClick();
        waitForUnpaid();
        // An unpaid attempt leaves the screen open for another try.
        assertFalse(detail.isFinishing());

        ThirdPaymentService.payNextForTest();
        detail.findViewById(R.id.pay_or_into).performClick();
        Intent writer = next(ChipRecharge.class);
        assertEquals("1", state("2025010400000004"));
        // Before the writer opens, the screen has set AppConfig's card and order numbers, the same
        // values ChipRechargeTest sets before opening the writer.
        assertArrayEquals(new String[]{MONTHLY, "2025010400000004"}, new String[]{AppConfig.cardNo, AppConfig.orderNo});
        // 50.00 reaches the writer as 5000 cents.
        assertEquals("5000", writer.getStringExtra("rechargeMoney"));
        assertTrue(detail.isFinishing());
    }
}
