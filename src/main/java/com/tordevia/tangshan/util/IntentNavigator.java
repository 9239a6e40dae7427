/*
 * Starts the app's activities with explicit Intents, attaching any arguments as extras under fixed
 * string keys. Every method builds a fresh Intent, binds the target class, adds any extras and
 * calls startActivity on the given context, then returns at once. The key strings are the only
 * contract with the receiving activity. A renamed key or a mismatched type makes the receiver read
 * null instead of failing.
 */
package com.tordevia.tangshan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.page.AirRecharge;
import com.tordevia.tangshan.page.AirRechargeCardNo;
import com.tordevia.tangshan.page.AirRechargeCardNoFill;
import com.tordevia.tangshan.page.AirRechargeCardNoFillYuePiao;
import com.tordevia.tangshan.page.AirRechargeCardNoForYuePiao;
import com.tordevia.tangshan.page.CardDetailActivity;
import com.tordevia.tangshan.page.ChipRecharge;
import com.tordevia.tangshan.page.CollectActivity;
import com.tordevia.tangshan.page.CommonQuestionActivity;
import com.tordevia.tangshan.page.ConsumeDetail;
import com.tordevia.tangshan.page.FillPlaceActivity;
import com.tordevia.tangshan.page.FillPlaceMap;
import com.tordevia.tangshan.page.GetYuePiaoInfo;
import com.tordevia.tangshan.page.InsureActivity;
import com.tordevia.tangshan.page.OrderDetail;
import com.tordevia.tangshan.page.SelectCardTypeActivity;
import com.tordevia.tangshan.page.SelectFillTypeActivity;
import com.tordevia.tangshan.page.TransactionRecords;
import com.tordevia.tangshan.page.TransactionRecordsNew;
import com.tordevia.tangshan.page.YearlyInspectionActivity;
import com.tordevia.tangshan.page.YearlyWriteCardActivity;

import java.io.Serializable;

public class IntentNavigator {

    public static void openAirRechargeCardNo(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AirRechargeCardNo.class);
        context.startActivity(intent);
    }

    /**
     * putExtras copies every entry of the caller's bundle, so the caller chooses the keys the
     * receiver reads, not this method. It runs before setClass, but the two calls are independent,
     * so their order has no effect.
     */
    public static void openAirRechargeCardNoFillYuePiao(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, AirRechargeCardNoFillYuePiao.class);
        context.startActivity(intent);
    }

    /**
     * The Order goes under key "order" through whichever putExtra overload its type matches. The
     * receiver must read it back with that same key and type.
     */
    public static void openOrderDetail(Context context, Order order) {
        Intent intent = new Intent();
        intent.setClass(context, OrderDetail.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    /**
     * Any Serializable goes under "consume", and the receiver must cast it back to the type the
     * caller sent.
     */
    public static void openConsumeDetail(Context context, Serializable data) {
        Intent intent = new Intent();
        intent.setClass(context, ConsumeDetail.class);
        intent.putExtra("consume", data);
        context.startActivity(intent);
    }

    /**
     * The card type is the only extra, under "cardType".
     */
    public static void openAirRecharge(Context context, String cardType) {
        Intent intent = new Intent();
        intent.setClass(context, AirRecharge.class);
        intent.putExtra("cardType", cardType);
        context.startActivity(intent);
    }

    /**
     * from and cardNo are stored under keys equal to their parameter names.
     */
    public static void openTransactionRecords(Context context, String from, String cardNo) {
        Intent intent = new Intent();
        intent.setClass(context, TransactionRecords.class);
        intent.putExtra("from", from);
        intent.putExtra("cardNo", cardNo);
        context.startActivity(intent);
    }

    /**
     * The keys are cardNo, ycDate and orderNo. The parameters list orderNo first, but the order in
     * which extras are added does not matter.
     */
    public static void openYearlyWriteCard(Context context, String orderNo, String cardNo, String ycDate) {
        Intent intent = new Intent();
        intent.setClass(context, YearlyWriteCardActivity.class);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("ycDate", ycDate);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    /**
     * Some keys differ from the parameter names: username goes under "userName", userno under
     * "userNo" and ycRemainDate under "ycDate". These match the keys openCardDetail uses for the
     * same values.
     */
    public static void openInsure(Context context, String username, String userno, String orderNo, String cardNo,
                                  String ycRemainDate, String eDate) {
        // The two-argument constructor sets the target component just as setClass does in the
        // other methods.
        Intent intent = new Intent(context, InsureActivity.class);
        intent.putExtra("userName", username);
        intent.putExtra("userNo", userno);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("ycDate", ycRemainDate);
        intent.putExtra("eDate", eDate);
        context.startActivity(intent);
    }

    /**
     * Ten string extras are added. A null argument becomes a null extra, which getStringExtra
     * returns exactly as it would for a missing key.
     */
    public static void openCardDetail(Context context, String username, String usernum, String orderNo, String cardNo,
                                      String ycDate, String safeState, String discernState, String cmType, String yearCheckValue,
                                      String eDate) {
        Intent intent = new Intent();
        intent.setClass(context, CardDetailActivity.class);
        intent.putExtra("userName", username);     // 用户姓名
        intent.putExtra("userNo", usernum);
        intent.putExtra("cardNo", cardNo);         // 卡号
        intent.putExtra("ycDate", ycDate);
        intent.putExtra("safeState", safeState);
        intent.putExtra("orderNo", orderNo);       // 单号
        intent.putExtra("discernState", discernState);
        intent.putExtra("cmType", cmType);
        intent.putExtra("yearCheckValue", yearCheckValue);
        intent.putExtra("eDate", eDate);
        context.startActivity(intent);
    }

    public static void openAirRechargeCardNoFill(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AirRechargeCardNoFill.class);
        context.startActivity(intent);
    }

    /**
     * Same bundle pass-through as openAirRechargeCardNoFillYuePiao, but aimed at
     * AirRechargeCardNoForYuePiao.
     */
    public static void openAirRechargeCardNoForYuePiao(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, AirRechargeCardNoForYuePiao.class);
        context.startActivity(intent);
    }

    /**
     * Passes a Serializable under "place".
     */
    public static void openFillPlaceMap(Context context, Serializable data) {
        Intent intent = new Intent();
        intent.setClass(context, FillPlaceMap.class);
        intent.putExtra("place", data);
        context.startActivity(intent);
    }

    /**
     * Six string extras are added, each under a key equal to its parameter name. The values are
     * passed as given, with no parsing or checking here.
     */
    public static void openChipRecharge(Context context, String from, String rechargeMoney,
                                        String cardType, String sDate, String eDate, String monthType) {
        Intent intent = new Intent();
        intent.setClass(context, ChipRecharge.class);
        intent.putExtra("from", from);
        intent.putExtra("rechargeMoney", rechargeMoney);
        intent.putExtra("cardType", cardType);
        intent.putExtra("sDate", sDate);
        intent.putExtra("eDate", eDate);
        intent.putExtra("monthType", monthType);
        context.startActivity(intent);
    }

    /**
     * This and the remaining launchers pass no extras, so their targets receive nothing from the
     * caller.
     */
    public static void openCollect(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CollectActivity.class);
        context.startActivity(intent);
    }

    public static void openCommonQuestion(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CommonQuestionActivity.class);
        context.startActivity(intent);
    }

    public static void openFillPlace(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FillPlaceActivity.class);
        context.startActivity(intent);
    }

    public static void openGetYuePiaoInfo(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GetYuePiaoInfo.class);
        context.startActivity(intent);
    }

    public static void openSelectCardType(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectCardTypeActivity.class);
        context.startActivity(intent);
    }

    public static void openSelectFillType(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectFillTypeActivity.class);
        context.startActivity(intent);
    }

    public static void openTransactionRecordsNew(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TransactionRecordsNew.class);
        context.startActivity(intent);
    }
    public static void openYearlyInspection(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, YearlyInspectionActivity.class);
        context.startActivity(intent);
    }
}
