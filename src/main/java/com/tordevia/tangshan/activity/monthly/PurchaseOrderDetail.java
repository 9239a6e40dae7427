/*
 * Shows one card-purchase or recharge order passed in through the launching intent and offers the
 * action its state allows: pay an unpaid order, query the result of an order that awaits a top-up
 * payment, or request a refund. initView copies the intent extras into fields, fills the labels
 * and makes at most one action button visible. Paying is a chain: requestPay asks the server for a
 * payment link, payHandler hands that link to PayLauncher, and when PayLauncher runs its first
 * action, queryPayResult moves on to a result or records screen and closes this one. Every request
 * signs its fields with RequestSigner and posts them as a JSON body, with a loading indicator
 * shown until either callback runs.
 */
package com.tordevia.tangshan.activity.monthly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.PayInfo;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;
import com.tordevia.tangshan.callback.PayAction;
import com.tordevia.tangshan.dialog.RefundDialog;
import com.tordevia.tangshan.network.api.CardUrls;
import com.tordevia.tangshan.network.api.ContentCallback;
import com.tordevia.tangshan.network.api.RequestSigner;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.PayLauncher;
import com.tordevia.tangshan.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 购卡充值订单详情
 */

public class PurchaseOrderDetail extends BaseTotalBarActivity implements View.OnClickListener {

    private TextView orderStateText;
    private TextView moneyText;
    private TextView ticketNoText;
    private TextView activityTimeText;

    private Button applyRefundButton;
    private Button toPayButton;
    private Button toFinishButton;
    /**
     * State code from the intent; initView maps it to a label and, for some codes, a button.
     */
    private String orderState;
    /**
     * Starts as the intent's order number, but requestPay overwrites it with the number in the
     * server response, and queryPayResult sends whichever value is current.
     */
    private String orderNo;
    /**
     * Amount string as received: shown on screen, shown in the refund dialog and sent unchanged as
     * rechargeSum.
     */
    private String orderMoney;

    /**
     * Sent with the pay request; the response handler only starts a payment when it is "1" or "3".
     */
    private String payType;               //支付方式
    /**
     * Filled from the requestPay response and read by payHandler, so it only has a value once that
     * response has arrived.
     */
    private String payUrl;
    private Context context;
    /**
     * The order's month as one string; displayed split after its fourth character and sent with
     * both the refund and the pay request.
     */
    private String month;

    /**
     * Decides whether the refund button can appear and what queryPayResult does after a successful
     * query; also forwarded in the pay request.
     */
    private String orderType;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_order_detail;
    }

    @Override
    public void initView() {
        // Kept in a field because the toasts run inside anonymous callbacks, where this would
        // refer to the callback object.
        context = this;
        setTitleText(getString(R.string.cloud_ticket_detail));
        orderStateText = findViewById(R.id.tv_order_state);
        moneyText = findViewById(R.id.tv_money_right);
        ticketNoText = findViewById(R.id.tv_ticket_no_right);
        activityTimeText = findViewById(R.id.tv_activity_time_right);
        applyRefundButton = findViewById(R.id.btn_apply_refund);
        toPayButton = findViewById(R.id.btn_to_pay);
        toFinishButton = findViewById(R.id.btn_to_finish);
        applyRefundButton.setOnClickListener(this);
        toPayButton.setOnClickListener(this);
        toFinishButton.setOnClickListener(this);

        // Without an intent the fields stay null and the labels keep whatever the layout gives
        // them.
        Intent intent = getIntent();
        if (intent != null) {
            orderState = intent.getStringExtra("orderState");
            orderNo = intent.getStringExtra("orderNo");
            orderMoney = intent.getStringExtra("orderMoney");
            payType = intent.getStringExtra("payType");
            month = intent.getStringExtra("month");
            orderType = intent.getStringExtra("orderType");
            moneyText.setText(orderMoney);
            ticketNoText.setText(orderNo);
            // A month string of the form YYYYMM is displayed as YYYY-MM: the first four
            // characters, a hyphen, then the rest.
            activityTimeText.setText(month.substring(0, 4) + "-" + month.substring(4));

            // 0:未付款 1:待补缴金额 2:充值成功 3:充值失败

            if (orderState.equals("0")) {
                orderStateText.setText("未付款");
                toPayButton.setVisibility(View.VISIBLE);
            }


            // This button does not pay again; it only asks the server for the order's payment
            // result.
            if (orderState.equals("1")) {
                orderStateText.setText("去补充");
                toFinishButton.setVisibility(View.VISIBLE);
            }

            if (orderState.equals("2")) {
                orderStateText.setText("充值成功");
                orderStateText.setTextColor(getResources().getColor(R.color.title_background_1));
                // A refund is offered only for a successful order whose orderType is "0"; type "1"
                // orders are the repayments made in RepaymentActivity.
                if ("0".equals(orderType)) {
                    applyRefundButton.setVisibility(View.VISIBLE);
                }

            }

            if (orderState.equals("3")) {
                orderStateText.setText("充值失败");
            }

            // Codes 5, 7, 8, 9 and 10 only set a label and show no button; a code matched by none
            // of the checks sets neither.
            if (orderState.equals("5")) {
                orderStateText.setText("退款中");
            }

            if (orderState.equals("7")) {
                orderStateText.setText("已退款");
            }

            if (orderState.equals("8")) {
                orderStateText.setText("退款失败");
            }

            if (orderState.equals("9")) {
                orderStateText.setText("订单已取消");
            }

            if (orderState.equals("10")) {
                orderStateText.setText("已销账");
            }

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the positive choice sends the refund request; the negative choice just closes the
        // dialog.
        if (id == R.id.btn_apply_refund) {      //申请退款
            RefundDialog dialog = new RefundDialog(context);
            dialog.setRefundMoney(orderMoney);
            dialog.setListener(new RefundDialog.RefundClickListener() {
                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    requestRefund();
                }
            }).show();
        }
        if (id == R.id.btn_to_pay) {            //未付款 去付款
            requestPay();
        }
        if (id == R.id.btn_to_finish) {     //待补缴金额 要查询支付结果
            queryPayResult();
        }
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread's
     * looper. Message 1 launches PayLauncher with "1" and message 2 with "2", both with the stored
     * payUrl; in each, the first action runs queryPayResult and the second shows a payment-failure
     * toast. Any other message code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://支付宝
                    PayLauncher.startPay(PurchaseOrderDetail.this, "1", new PayAction() {
                        @Override
                        public void run() {
                            queryPayResult();
                        }
                    }, new PayAction() {
                        @Override
                        public void run() {
                            ToastUtil.showText(context, R.string.pay_fail);
                        }
                    }, payUrl);
                    break;
                case 2://微信
                    PayLauncher.startPay(PurchaseOrderDetail.this, "2", new PayAction() {
                        @Override
                        public void run() {
                            queryPayResult();
                        }
                    }, new PayAction() {
                        @Override
                        public void run() {
                            ToastUtil.showText(context, R.string.pay_fail);
                        }
                    }, payUrl);

                    break;
            }
        }
            };

    /**
     * 申请退款
     */
    private void requestRefund() {
        showLoading();
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String,String> rawParams = new HashMap<>();
        rawParams.put("userId", AppConfig.userId);
        rawParams.put("cityId", AppConfig.cityNo);
        // The refund is identified by user, city, card and month, not by order number; the card id
        // is read from a static field on CloudMonthlyTicket, so it must already be set there.
        rawParams.put("cardId", CloudMonthlyTicket.currentCardId);
        rawParams.put("month", month);
        // The signed map returned here, not rawParams, is what is serialized into the body.
        HashMap<String,String> params = RequestSigner.getInstance().buildParams(timestamp, rawParams);
        OkHttpUtils.postString().url(CardUrls.cardRefundUrl)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ContentCallback() {
                    @Override
                    public void handleContent(String content) {
                        dismissLoading();
                        QrCommonResponse qrCommonResponse = new Gson().fromJson(content, QrCommonResponse.class);
                        // The server's message is shown whatever its state, and the screen stays
                        // open with its buttons unchanged.
                        ToastUtil.showText(context, qrCommonResponse.getMsg());
                    }

                    @Override
                    public void handleError(Call call, Exception e, int id) {
                        dismissLoading();
                        ToastUtil.showText(context, getString(R.string.service_abnormal));
                    }
                });
    }

    /**
     * 补缴费用 查询结果
     */
    private void queryPayResult() {
        showLoading();
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String,String> rawParams = new HashMap<>();
        rawParams.put("userId", AppConfig.userId);
        // This query names the city field cityNo, while the pay and refund requests name it
        // cityId; all three send AppConfig.cityNo.
        rawParams.put("cityNo", AppConfig.cityNo);
        rawParams.put("orderNo", orderNo);
        HashMap<String,String> params = RequestSigner.getInstance().buildParams(timestamp, rawParams);
        OkHttpUtils.postString().url(CardUrls.queryRechargeUrl)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ContentCallback() {
                    @Override
                    public void handleContent(String content) {
                        dismissLoading();
                        QrCommonResponse qrCommonResponse = new Gson().fromJson(content, QrCommonResponse.class);
                        // State 200 with orderType "1" shows a repayment-success toast; state 200
                        // with any other type opens PayResultActivity with result "1"; any other
                        // state opens RecordsActivity. finish runs in all three cases, while a
                        // network error leaves this screen open.
                        if (qrCommonResponse.getState() == 200) {
                            if ("1".equals(orderType)) {
                                ToastUtil.showText(context, getString(R.string.repayment_success));
                            } else {
                                Intent intent = new Intent(PurchaseOrderDetail.this, PayResultActivity.class);
                                intent.putExtra("result", "1");
                                startActivity(intent);
                            }
                        } else {
                            startActivity(new Intent(PurchaseOrderDetail.this, RecordsActivity.class));
                        }
                        finish();
                    }

                    @Override
                    public void handleError(Call call, Exception e, int id) {
                        dismissLoading();
                        ToastUtil.showText(context, getString(R.string.service_abnormal));
                    }
                });
    }

    /**
     * 充值
     */
    private void requestPay() {
        showLoading();
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String,String> rawParams = new HashMap<>();
        rawParams.put("userId", AppConfig.userId);
        rawParams.put("cityId", AppConfig.cityNo);
        rawParams.put("cardId", CloudMonthlyTicket.currentCardId);
        rawParams.put("payType", payType);
        rawParams.put("rechargeSum", orderMoney);
        rawParams.put("orderNo", orderNo);
        // Here rechargeOwner is always "1", unlike the repayment request, which sends the pay
        // type.
        rawParams.put("rechargeOwner", "1");
        rawParams.put("month", month);
        rawParams.put("orderType", orderType);
        HashMap<String,String> params = RequestSigner.getInstance().buildParams(timestamp, rawParams);
        OkHttpUtils.postString().url(CardUrls.rechargeUrl)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ContentCallback() {
                    @Override
                    public void handleContent(String content) {
                        dismissLoading();
                        PayInfo payInfo = new Gson().fromJson(content, PayInfo.class);
                        // Both values are copied before the state check, so a response whose state
                        // is not 200 still overwrites the order number.
                        payUrl = payInfo.getPayUrl();
                        orderNo = payInfo.getOrderNo();
                        // With state 200 but a pay type other than "1" or "3", no message is sent
                        // and only the loading indicator is cleared.
                        if (payInfo.getState() == 200) {
                            if ("1".equals(payType)) {      //支付宝支付
                                // The launch goes through payHandler, so it runs as a separate
                                // message on the main looper after this callback returns.
                                payHandler.sendEmptyMessage(1);
                            } else if ("3".equals(payType)) {      //微信支付
                                payHandler.sendEmptyMessage(2);
                            }
                        } else {
                            ToastUtil.showText(context, payInfo.getMsg());
                        }
                    }

                    @Override
                    public void handleError(Call call, Exception e, int id) {
                        dismissLoading();
                        ToastUtil.showText(context, getString(R.string.service_abnormal));
                    }
                });
    }
}
