/*
 * Runs a monthly-pass recharge. The user picks a per-month amount from a grid, a start and end
 * month, and a payment channel. On commit, a background thread makes a chain of signed JSON
 * requests: checkRechargeable, then queryPoundage, then applyForOrder. Worker threads report back
 * by posting numeric codes to the handler, which starts the third-party pre-order, payment and
 * result polling on the main thread. The steps share state through fields such as orderNo,
 * thirdOrderNo, payType and queryCount, and through AppConfig statics such as payType and orderNo.
 * The order is fixed: an order number must exist before pre-order, and a third-party number must
 * exist before payment and polling.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.adapter.MoneyAdapter;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.ApplyForOrderBean;
import com.tordevia.tangshan.bean.Money;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.bean.PoundageBean;
import com.tordevia.tangshan.bean.RechargeVerifyBean;
import com.tordevia.tangshan.dialog.DatePickerDialog;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.DateUtil;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.NoScrollGridView;
import com.tordevia.tangshan.util.NotifyHelper;
import com.tordevia.tangshan.util.ToastUtil;
import com.torvivo.thirdpayment.ThirdPaymentService;
import com.torvivo.thirdpayment.model.ThirdPayReq;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PreOrderListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 月票充值
 */
public class AirRechargeCardNoForYuePiao extends BaseActivity {

    private TextView cardNoTv;
    private RelativeLayout zhifubaoLayout;
    private  RelativeLayout weixinLayout;
    private RelativeLayout yinlianLayout;
    private RadioButton zhifubaoRadio;
    private RadioButton weixinRadio;
    private RadioButton yinlianRadio;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private NoScrollGridView moneyGridView;
    private Context context;
    private TextView ypTimeTv;
    /**
     * Raw extras from the launching intent; each is shown only when it is non-empty.
     */
    private String mtMonthBalance;
    private String mtTotalBalance;
    private TextView ypAllTimeTv;
    /**
     * Platform order number set by applyForOrder after its signature check; requestPreOrder,
     * confirmPreOrder and pollPayResult all read it.
     */
    private String orderNo = "";
    /**
     * Per-month amount of the selected grid item, as an integer string; empty means nothing is
     * selected, and the commit button refuses to proceed.
     */
    private String baseMoney = "";
    private String monthMoney;
    /**
     * Month type of the selected grid item; it is sent in both the check and the order request and
     * passed on to openNext.
     */
    private String monthMoneyType = "";
    private MoneyAdapter moneyAdapter;
    private boolean canSelectMoney = true;
    private List<Money> moneyList = new ArrayList<>();
    private String mtStartDate;
    private String mtEndDate;
    private String ycDate;
    /**
     * Month strings in year-then-two-digit-month form, built by the date pickers; they stay null
     * until the user picks a date.
     */
    private String startMonth;
    private String endMonth;
    private Button commitBtn;
    /**
     * Written by pollPayResult on a worker thread before it posts 2058, which reads it on the
     * handler thread; only "1" counts as paid.
     */
    private String payIsOk;
    /**
     * Total charge in whole units, as a string. Production pre-orders parse it to a double, and it
     * also goes into the pre-order description.
     */
    private String payMoney = "";
    /**
     * Set by the channel click handlers; commit checks it before anything is sent.
     */
    private String payChannel = "";
    private String poundage;
    /**
     * Pre-order number returned by the payment service; it must be set before confirmPreOrder,
     * startPayment and pollPayResult read it.
     */
    private String thirdOrderNo;
    /**
     * Channel string chosen in case 2051 and reused by startPayment, so 2051 must run before 2056.
     */
    private String payType;
    /**
     * Counts result polls for the current payment; onSucceed resets it to 0, and pollPayResult
     * increments it before each attempt.
     */
    private int queryCount = 0;
    /**
     * Total charge times 100; it is sent as the amount to check, quote and order, and handed to
     * openNext.
     */
    private int rechargeAmountCents;
    private LoadingDialog loadingDialog;
    /**
     * Set to false once payment is confirmed, so a queued 2057 launches no further poll.
     */
    private boolean polling = true;


    /**
     * Built in a field initializer with the no-argument constructor, so it is bound to the looper
     * of the thread creating the activity. Every worker thread below routes dialogs and navigation
     * through these codes.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String message;
            // Each code has one poster: 0 from showErrorMessage, 2051/5555/9212 from
            // applyForOrder, 2056 from confirmPreOrder, 2057/2058/2059 from pollPayResult and case
            // 2058, and 1008 from any request method's catch block.
            switch (msg.what) {
                // The text to show travels in msg.obj, as set by showErrorMessage.
                case 0:// 错误信息
                    message = msg.obj.toString();
                    NotifyHelper.show(context, message);
                    break;
                // Maps AppConfig.payType to a channel string: "1" gives ALIPAY, "3" gives WXPAY,
                // and anything else, including the "4" set by the yinlian controls, gives
                // UNIONPAY_SDK. In production the real amount is sent, e.g. payMoney "150" becomes
                // 150.0, with useSdk true; otherwise a fixed 0.01 is sent with useSdk false.
                case 2051:// 下单返回
                    if ("1".equals(AppConfig.payType)) {
                        Log.e("要充值的钱数=======", "pcard_recharge_" + baseMoney + ";money" + payMoney);
                        payType = "ALIPAY";
                        if (AppConfig.isProduction) {
                            requestPreOrder(orderNo, "pcard_recharge_" + payMoney, Double.valueOf(payMoney),
                                    payType, true, AppConfig.sessionId);
                        } else {
                            requestPreOrder(orderNo, "pcard_recharge_" + payMoney, 0.01,
                                    payType, false, AppConfig.sessionId);
                        }
                    } else if ("3".equals(AppConfig.payType)) {
                        payType = "WXPAY";
                        if (AppConfig.isProduction) {
                            requestPreOrder(orderNo, "pcard_recharge_" + payMoney, Double.valueOf(payMoney),
                                    payType, true, AppConfig.sessionId);
                        } else {
                            requestPreOrder(orderNo, "pcard_recharge_" + payMoney, 0.01,
                                    payType, false, AppConfig.sessionId);
                        }
                    } else {
                        payType = "UNIONPAY_SDK";
                        if (AppConfig.isProduction) {
                            requestPreOrder(orderNo, "pcard_recharge_" + payMoney, Double.valueOf(payMoney),
                                    payType, true, AppConfig.sessionId);
                        } else {
                            requestPreOrder(orderNo, "pcard_recharge_" + payMoney, 0.01,
                                    payType, false, AppConfig.sessionId);
                        }
                    }
                    break;
                // Reached only after the platform accepted thirdOrderNo. The loading dialog is
                // closed here so the payment UI is not covered.
                case 2056:// 预下单订单号已提交平台，发起支付
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    if (AppConfig.isProduction) {
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, true);
                    } else {
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, false);
                    }
                    break;
                // The retry is gated by both polling and queryCount below 4. The handler waits one
                // second, then starts the next poll on a new thread because pollPayResult performs
                // network I/O.
                case 2057:// 重新查询支付结果
                    if (polling && queryCount < 4) {
                        try {
                            Log.e("2057====", "确认请求睡眠开始");
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        new Thread() {
                            public void run() {
                                pollPayResult();
                            }
                        }.start();
                    }
                    break;
                // When payIsOk is "1", polling stops and openNext continues to the card write.
                // Otherwise the third unpaid answer ends with a dialog, and earlier ones retry.
                // Trace: the count goes 1 (unpaid), retry, 2 (unpaid), retry, 3 (unpaid), dialog,
                // so there are at most three polls per payment.
                case 2058:// 支付确认返回
                    if ("1".equals(payIsOk)) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        polling = false;
                        NotifyHelper.show(context, "");
                        ToastUtil.showText(context, "卡片充值操作");
                        openNext();
                    } else {
                        if (queryCount == 3) {
                            // The positive button opens the transaction records screen and closes
                            // this activity.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                            dialog.setTitle("").setMessage("确认支付失败，请到充值订单里进行确认")
                                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            IntentNavigator
                                                    .openTransactionRecordsNew(context);
                                            finish();
                                        }
                                    }).create().show();
                        } else {
                            handler.sendEmptyMessage(2057);
                        }
                    }
                    break;
                // Posted when the ORDERNO signature returned by applyForOrder does not match the
                // locally computed one.
                case 5555:
                    message = "";
                    NotifyHelper.show(context, message);
                    break;
                // Posted by pollPayResult when its third attempt got no response, no "9000" code,
                // or an exception.
                case 2059:// 查询3次仍未得到结果
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("").setMessage("由于网络不稳定,请到充值订单中确认订单最新状态").setPositiveButton("", new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            IntentNavigator.openTransactionRecordsNew(context);
                            finish();
                        }
                    }).create().show();
                    break;
                // Any exception inside a request method, including parse errors and string index
                // errors, ends here.
                case 1008:
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    message = "连接服务器超时，请稍后再试";
                    NotifyHelper.show(context, message);
                    break;
                // applyForOrder maps three return codes, 9212, 9213 and 9214, to this one dialog,
                // which leads to the transaction records screen and finishes the activity.
                case 9212:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("").setMessage("下单次数达到上限，请到充值订单完成未完成订单！").setPositiveButton
                            ("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            IntentNavigator.openTransactionRecordsNew(context);
                            finish();
                        }
                    }).create().show();
                    break;
            }
        }
    };

    /** The order type sent: "1" recharge of the card read. */
    protected String orderType() {
        // applyForOrder sends this as ORDERTYPE; it is protected so that a subclass can send
        // another type.
        return "1";
    }

    /** After payment: write the card read (AppConfig.orderNo is the paid order). */
    protected void openNext() {
        // The amount goes out in cents, e.g. 15000 for a 150 charge, along with the chosen months
        // and month type.
        IntentNavigator.openChipRecharge(context, "AirRechargeCardNoForYuePiao", String.valueOf(rechargeAmountCents), "1", startMonth, endMonth, monthMoneyType);
    }

    /**
     * 请求预下单
     *
     * @param thirdOrderId 第三方订单ID
     * @param description  商品描述
     * @param orderAmount  订单金额 单位为元
     * @param preOrderType ALIPAY、WXPAY 或 UNIONPAY_SDK
     */
    private void requestPreOrder(String thirdOrderId, String description, double orderAmount,
                                 String preOrderType, boolean useSdk, String sessionId) {
        // The request carries the platform orderNo as its third-party id, the description, the
        // amount in whole units, and the channel string.
        ThirdPayReq thirdPayReq = new ThirdPayReq(
                thirdOrderId,
                description,
                orderAmount,
                preOrderType);
        thirdPayReq.setTHIRD_ORDER_ID(thirdOrderId);
        thirdPayReq.setSESSION_ID(sessionId);
        ThirdPaymentService.getInstance().setToastHint(false);
        // Runs asynchronously and reports back through the listener. Failure only closes the
        // dialog and shows a toast, so the order stays on the platform unpaid.
        ThirdPaymentService.getInstance().doPreOreder(this, useSdk, thirdPayReq, new PreOrderListener() {
            @Override
            public void onFailure(String errCode, String errMessage) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                Log.e("", "errCode:" + errCode + "," + "errMessage:" + errMessage);
                Toast.makeText(AirRechargeCardNoForYuePiao.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPreorder(String preOrderNo) {
                // The field must be set before the thread starts, because confirmPreOrder reads
                // thirdOrderNo rather than taking a parameter.
                thirdOrderNo = preOrderNo;
                new Thread() {
                    public void run() {
                        confirmPreOrder();    // 第三方预下单成功，把thirdOrderNo提交平台
                    }
                }.start();
            }
        });
    }

    /**
     * 调取支付接口
     *
     * @param thirdOrderNo 第三方订单ID
     * @param payChannel   ALIPAY、WXPAY 或 UNIONPAY_SDK
     */
    private void startPayment(String sessionId, String thirdOrderNo, String payChannel, boolean useSdk) {

        // The session id is set on the shared service instance before doPayment, so the payment
        // call runs under the current session.
        ThirdPaymentService.getInstance().setSESSION_ID(sessionId);

        ThirdPaymentService.getInstance().doPayment(this, useSdk, thirdOrderNo, payChannel, new PayStatusListener() {
            @Override
            public void onCancel() {
                //取消支付
                Toast.makeText(AirRechargeCardNoForYuePiao.this, "", Toast.LENGTH_SHORT).show();
            }

            // Only the three listed codes show a message; any other error code is ignored without
            // feedback.
            @Override
            public void onFailure(String errCode, String errMessage) {
                //支付失败
                switch (errCode) {
                    case "ORDER10001":
                        NotifyHelper.show(context, "支付失败：订单号不存在");
                        break;
                    case "ORDER10044":
                        NotifyHelper.show(context, "");
                        break;
                    case "ORDER10045":
                        NotifyHelper.show(context, "");
                        break;
                }
            }

            // Resetting queryCount gives this payment the full three poll attempts. The loading
            // dialog is shown again because it was dismissed in case 2056.
            @Override
            public void onSucceed(String paymentResult) {
                //支付成功，保存支付结果
                AppConfig.paymentResult = paymentResult;
                if (loadingDialog != null)
                    loadingDialog.show();
                queryCount = 0;
                new Thread() {
                    public void run() {
                        pollPayResult();    // 异步向平台确认支付结果
                    }
                }.start();
            }
        });
    }

    //校验月票是否可以充值
    private void checkRechargeable(String rechargeMone) {
        // Runs on a worker thread started by the commit button, because sendRequest does blocking
        // network I/O. rechargeMone is the cents amount as a string.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CARDNO", AppConfig.cardNo);
            jsonObject.put("CITYNO", AppConfig.cityNo);
            jsonObject.put("MONTHMONEYTYPE", monthMoneyType);
            // Keeps the first six characters of the pass dates; a shorter or null value throws and
            // is reported through 1008.
            jsonObject.put("MTSDATE", mtStartDate.substring(0, 6));
            jsonObject.put("MTEDATE", mtEndDate.substring(0, 6));
            jsonObject.put("SDATE", startMonth);
            jsonObject.put("EDATE", endMonth);
            jsonObject.put("YCDATE", ycDate);
            jsonObject.put("MMONEY", rechargeMone);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            // 对数据增加签名
            jsonObject.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(jsonObject, new String[]{})));
            // Backslashes are removed from the serialized JSON, which undoes JSONObject's escaping
            // of characters such as "/".
            String response = ServiceClient.sendRequest("", jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                RechargeVerifyBean rechargeVerifyBean = GsonUtil.jsonToBean(response, RechargeVerifyBean.class);
                String RETCODE = rechargeVerifyBean.getRETCODE();
                String RETMSG = rechargeVerifyBean.getRETMSG();
                // "9000" is the success code here. Only ISOK "1" continues, and it calls
                // queryPoundage directly on the same worker thread.
                if ("9000".equals(RETCODE)) {
                    String isOk = rechargeVerifyBean.getISOK();
                    if ("1".equals(isOk)) {
                        queryPoundage(AppConfig.payType, rechargeMone);
                    } else {
                        showErrorMessage(RETMSG);
                    }
                } else {
                    showErrorMessage(RETMSG);
                }
            } else {
                showErrorMessage("");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("校验月票是否可以充值捕获异常2012", e.toString());
            }
            handler.sendEmptyMessage(1008);// 校验
        }
    }

    /**
     * Must run after setContentView, or every findViewById returns null. The dialog is made
     * non-cancelable so the user cannot dismiss it while the request chain is running.
     */
    private void bindViews() {
        loadingDialog = new LoadingDialog(context, "");
        loadingDialog.setCancelable(false);
        cardNoTv = (TextView) findViewById(R.id.tv_airrecharge_cardno);
        commitBtn = (Button) findViewById(R.id.btn_airrecharge_commit);
        zhifubaoLayout = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        weixinLayout = (RelativeLayout) findViewById(R.id.rl_weixin);
        yinlianLayout=(RelativeLayout)findViewById(R.id.rl_yinlian);
        zhifubaoRadio=(RadioButton)findViewById(R.id.rb1);
        weixinRadio=(RadioButton)findViewById(R.id.rb2);
        yinlianRadio=(RadioButton)findViewById(R.id.rb3);
        startTimeTv = (TextView) findViewById(R.id.start_time_Tv);
        endTimeTv = (TextView) findViewById(R.id.end_time_Tv);
        moneyGridView = (NoScrollGridView) findViewById(R.id.gv_money_recharge);
        ypTimeTv = (TextView) findViewById(R.id.tv_yp_time);
        ypAllTimeTv = (TextView) findViewById(R.id.tv_yp_allTime);
    }

    /**
     * Closes the loading dialog and posts code 0 with the message, so the text is shown from the
     * handler thread.
     */
    private void showErrorMessage(String message) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        Message msg = new Message();
        msg.what = 0;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * 手续费查询
     *
     * @param payType    支付方式
     * @param orderMoney 订单金额
     */
    private void queryPoundage(String payType, String orderMoney) {
        // Same signing and transport pattern as checkRechargeable. On "9000" it stores the
        // returned fee and continues synchronously into applyForOrder with the same amount.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("PAYTYPE", payType);
            jsonObject.put("ORDERMONEY", orderMoney);
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            // 对数据增加签名
            jsonObject.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(jsonObject, new String[]{})));
            String response = ServiceClient.sendRequest("", jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                PoundageBean poundageBean = GsonUtil.jsonToBean(response, PoundageBean.class);
                String RETCODE = poundageBean.getRETCODE();
                String RETMSG = poundageBean.getRETMSG();
                if ("9000".equals(RETCODE)) {
                    poundage = poundageBean.getPOUNDAGE();
                    applyForOrder(orderMoney, poundage);
                } else {
                    showErrorMessage(RETMSG);
                }
            } else {
                showErrorMessage("");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * 将第三方预下单订单号提交给平台
     */
    private void confirmPreOrder() {
        // Runs on a new thread from onPreorder. It reports thirdOrderNo against orderNo, and only
        // a "9000" answer posts 2056 to start payment.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("ORDERNO", orderNo);
            jsonObject.put("THIRDORDERNO", thirdOrderNo);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            // 对数据增加签名
            jsonObject.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(jsonObject, new String[]{})));
            String response = ServiceClient.sendRequest("", jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(response, PayConfirmBean.class);
                String RETCODE = payConfirmBean.getRETCODE();
                String RETMSG = payConfirmBean.getRETMSG();
                if ("9000".equals(RETCODE)) {
                    handler.sendEmptyMessage(2056);
                } else {
                    showErrorMessage(RETMSG);
                }
            } else {
                showErrorMessage("");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("预下单订单号传后台接口捕获异常  2056", e.toString());
            }
            handler.sendEmptyMessage(1008);
        }
    }

    // 下单
    private void applyForOrder(String orderMoney, String poundage) {
        // Sends the full order, signed last. ORDERMONEY is the cents total and BASEMONEY the
        // per-month amount, e.g. "15000" and "50" for 50 over three months.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CITYNO", AppConfig.cityNo);
            jsonObject.put("CARDNO", AppConfig.cardNo);
            jsonObject.put("CARDTYPE", AppConfig.cardType);
            jsonObject.put("PAYTYPE", AppConfig.payType);
            jsonObject.put("ORDERMONEY", orderMoney);
            jsonObject.put("BASEMONEY", baseMoney);
            jsonObject.put("MONTHMONEYTYPE", monthMoneyType);
            jsonObject.put("POUNDAGE", poundage);
            jsonObject.put("ORDERTYPE", orderType());
            jsonObject.put("TEMINALID", AppConfig.terminalId);
            jsonObject.put("CARDTX", "");
            jsonObject.put("CMONEY", "");
            // MONTHTYPE is fixed to "1" in this request.
            jsonObject.put("MONTHTYPE", "1");
            jsonObject.put("MTSDATE", mtStartDate.substring(0, 6));
            jsonObject.put("MTEDATE", mtEndDate.substring(0, 6));
            jsonObject.put("SDATE", startMonth);
            jsonObject.put("EDATE", endMonth);
            jsonObject.put("YCDATE", ycDate);
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            jsonObject.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(jsonObject, new String[]{})));
            String response = ServiceClient.sendRequest("", jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                ApplyForOrderBean applyForOrderBean = GsonUtil.jsonToBean(response, ApplyForOrderBean.class);
                String RETCODE = applyForOrderBean.getRETCODE();
                String RETMSG = applyForOrderBean.getRETMSG();
                if ("9000".equals(RETCODE)) {
                    orderNo = applyForOrderBean.getORDERNO();
                    String SIGN = applyForOrderBean.getSIGN();
                    // The returned SIGN is checked by signing an object that holds only ORDERNO
                    // with the same routine and comparing case-insensitively; only a match posts
                    // 2051.
                    JSONObject jsonObjectTwo = new JSONObject();
                    jsonObjectTwo.put("ORDERNO", orderNo);
                    // 校验返回的签名
                    String clientSign = AppDes.MD5(ServiceClient.buildSignString(jsonObjectTwo, new String[]{}));
                    if (SIGN.equalsIgnoreCase(clientSign)) {
                        orderNo = applyForOrderBean.getORDERNO();
                        handler.sendEmptyMessage(2051);
                    } else {
                        handler.sendEmptyMessage(5555);
                    }
                } else if ("9212".equals(RETCODE) || "9213".equals(RETCODE) || "9214".equals(RETCODE)) {
                    handler.sendEmptyMessage(9212);
                } else {
                    showErrorMessage(RETMSG);
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                NotifyHelper.show(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("下订单捕获异常2051", e.toString());
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            handler.sendEmptyMessage(1008);
        }
    }

    // 确认支付
    private void pollPayResult() {
        // The counter rises before the request, so on the third attempt queryCount is 3, and a
        // failure then posts 2059 instead of 2057.
        queryCount++;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("ORDERNO", orderNo);
            jsonObject.put("THIRDORDERNO", thirdOrderNo);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            jsonObject.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(jsonObject, new String[]{})));
            String response = ServiceClient.sendRequest("", jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(response)) {
                PayConfirmBean payConfirmResponse = GsonUtil.jsonToBean(response, PayConfirmBean.class);
                String RETCODE = payConfirmResponse.getRETCODE();
                if ("9000".equals(RETCODE)) {
                    // PAYISOK is stored before 2058 is posted, because case 2058 reads payIsOk.
                    // AppConfig.orderNo is set for the screen that openNext opens.
                    payIsOk = payConfirmResponse.getPAYISOK();// 是否支付成功
                    AppConfig.orderNo = orderNo;
                    handler.sendEmptyMessage(2058);
                } else {
                    // A non-"9000" code, an empty response and an exception all take the same
                    // retry-or-give-up path.
                    if (queryCount == 3) {
                        handler.sendEmptyMessage(2059);
                    } else {
                        handler.sendEmptyMessage(2057);
                    }
                }
            } else {
                if (queryCount == 3) {
                    handler.sendEmptyMessage(2059);
                } else {
                    handler.sendEmptyMessage(2057);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            if (queryCount == 3) {
                handler.sendEmptyMessage(2059);
            } else {
                handler.sendEmptyMessage(2057);
            }
        }
    }

    /**
     * Handles a "pay_result" extra returned by a payment screen. Null data is ignored, "success"
     * starts polling, and matching on "fail" and "cancel" ignores case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String msg = "";
        /*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {
            if (loadingDialog != null)
                loadingDialog.show();
            // Unlike onSucceed, this path starts polling without resetting queryCount.
            new Thread() {
                public void run() {
                    pollPayResult();    // 异步向平台确认支付结果
                }
            }.start();
        } else if (payResult.equalsIgnoreCase("fail")) {
            msg = "";
            NotifyHelper.show(context, msg);
        } else if (payResult.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
            NotifyHelper.show(context, msg);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews. The extras are expected to contain MONTHMONEY,
        // MTSDATE, MTEDATE and YCDATE, which later requests depend on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_airrechargecardnoyuepiao);
        context = this;
        bindViews();
        Bundle bundle = getIntent().getExtras();
        mtMonthBalance = bundle.getString("MTMONTHBALANCE");
        if (!TextUtils.isEmpty(mtMonthBalance)) {
            ypTimeTv.setText(mtMonthBalance);
        }
        mtTotalBalance = bundle.getString("MTTOTALBALANCE");
        if (!TextUtils.isEmpty(mtTotalBalance)) {
            ypAllTimeTv.setText(mtTotalBalance);
        }
        monthMoney = bundle.getString("MONTHMONEY");
        moneyList.clear();
        // Amounts arrive '#'-separated; e.g. "50#100" becomes two Money items, with the position
        // index "0" or "1" as the third constructor argument.
        String[] moneys = monthMoney.split("#");
        for (int i = 0; i < moneys.length; i++) {
            moneyList.add(new Money(moneys[i], "0", String.valueOf(i)));
        }
        mtStartDate = bundle.getString("MTSDATE");
        mtEndDate = bundle.getString("MTEDATE");
        ycDate = bundle.getString("YCDATE");
        cardNoTv.setText(AppConfig.cardNo);
        startTimeTv.setOnClickListener(new View.OnClickListener() {
            // The Calendar is captured when the listener is created, so each picker opens at the
            // moment the screen was built.
            Calendar calendar = Calendar.getInstance();

            @Override
            public void onClick(View v) {
                new com.tordevia.tangshan.dialog.DatePickerDialog(AirRechargeCardNoForYuePiao.this,
                        AlertDialog.THEME_HOLO_LIGHT, new com.tordevia.tangshan.dialog.DatePickerDialog.DateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear is 0-based, so index 2 becomes 3 and is zero-padded to "03".
                        // This keeps startMonth six digits so the integer comparison in commit
                        // follows calendar order. The label text is not padded.
                        if ((monthOfYear + 1) < 10) {
                            startMonth = "" + year + "0" + (monthOfYear + 1);
                        } else {
                            startMonth = "" + year + (monthOfYear + 1);
                        }
                        startTimeTv.setText(year + "" + (monthOfYear + 1) + "");
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        endTimeTv.setOnClickListener(new View.OnClickListener() {
            Calendar calendar = Calendar.getInstance();

            @Override
            public void onClick(View v) {
                new com.tordevia.tangshan.dialog.DatePickerDialog(AirRechargeCardNoForYuePiao.this,
                        AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.DateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Same padding as the start picker, so endMonth compares correctly with
                        // startMonth.
                        if ((monthOfYear + 1) < 10) {
                            endMonth = "" + year + "0" + (monthOfYear + 1);
                        } else {
                            endMonth = "" + year + (monthOfYear + 1);
                        }
                        endTimeTv.setText(year + "" + (monthOfYear + 1) + "");
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // 支付方式选择
        zhifubaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {   //支付宝布局
                payChannel = "";
                AppConfig.payType = "1";
                zhifubaoRadio.setChecked(true);
                weixinRadio.setChecked(false);
                yinlianRadio.setChecked(false);
            }
        });
        // "3" maps to WXPAY in case 2051.
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {               //微信
                payChannel = "weixin";
                AppConfig.payType = "3";
                zhifubaoRadio.setChecked(false);
                weixinRadio.setChecked(true);
                yinlianRadio.setChecked(false);
            }
        });
        // The channel is accepted only when DateUtil.isInTimeRange(22, 50, 0, 10) returns false.
        // Otherwise the unUse_yinlian text is shown and the earlier choice stays. "4" falls to the
        // UNIONPAY_SDK branch.
        yinlianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                  //银联
                /*判断yinlian
                 * 使用时间*/
                if (!DateUtil.isInTimeRange(22, 50, 0, 10)) {
                    payChannel = "yinlian";
                    AppConfig.payType = "4";
                    weixinRadio.setChecked(false);
                    zhifubaoRadio.setChecked(false);
                    yinlianRadio.setChecked(true);
                } else {
                    NotifyHelper.show(context, getString(R.string.unUse_yinlian));
                }
            }
        });
        zhifubaoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {   //支付宝
                payChannel = "";
                AppConfig.payType = "1";
                zhifubaoRadio.setChecked(true);
                weixinRadio.setChecked(false);
                yinlianRadio.setChecked(false);
            }
        });
        weixinRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {               //微信
                payChannel = "weixin";
                AppConfig.payType = "3";
                zhifubaoRadio.setChecked(false);
                weixinRadio.setChecked(true);
                yinlianRadio.setChecked(false);
            }
        });
        yinlianRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                  //银联
                 /*判断yinlian
                * 使用时间*/
                if (!DateUtil.isInTimeRange(22, 50, 0, 10)) {
                    payChannel = "yinlian";
                    AppConfig.payType = "4";
                    weixinRadio.setChecked(false);
                    zhifubaoRadio.setChecked(false);
                    yinlianRadio.setChecked(true);
                } else {
                    // A radio checks itself when clicked, so a refused yinlian choice must be
                    // unchecked explicitly.
                    yinlianRadio.setChecked(false);
                    NotifyHelper.show(context, getString(R.string.unUse_yinlian));
                }
            }
        });
        moneyAdapter = new MoneyAdapter(moneyList, context);
        moneyGridView.setAdapter(moneyAdapter);
        moneyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Selection stores both the per-month amount and its month type; canSelectMoney
                // gates whether a tap takes effect.
                if (canSelectMoney) {
                    v.setSelected(true);
                    String money = moneyList.get(position).getMoney();
                    monthMoneyType = moneyList.get(position).getMonthType();
                    baseMoney = money;
                }
            }
        });
        // A touch outside any item clears baseMoney, so commit will not proceed until an amount is
        // picked again; returning true consumes the event.
        moneyGridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                baseMoney = "";
                moneyGridView.setSelection(-1);
                return true;
            }
        });
        // The checks run in order: amount, network, payment choice, months. Each failure after the
        // dialog is shown dismisses it before the message.
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(baseMoney)) {
                    int monthlyMoney = Integer.parseInt(baseMoney);
                    boolean ok = NetworkUtil.isNetworkAvailable(context);
                    if (ok) {
                        if (loadingDialog != null)
                            loadingDialog.show();
                        if ("".equals(payChannel)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            NotifyHelper.show(context, "请选择支付方式");
                            return;
                        }
                        if (!TextUtils.isEmpty(startMonth) && !TextUtils.isEmpty(endMonth)) {
                            // Both values are six-digit year-month strings, so integer order
                            // equals calendar order; an end before the start is rejected.
                            if ((Integer.parseInt(endMonth) < Integer.parseInt(startMonth))) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                NotifyHelper.show(context, "截至月份需大于起始月份");
                                return;
                            }
                            // A zero month count from DateUtil stops the flow. Trace: baseMoney
                            // "50" and 3 months give rechargeMoney 150, rechargeAmountCents 15000,
                            // and payMoney "150".
                            int monthCount = DateUtil.getMonthsBetween(startMonth, endMonth);
                            if (monthCount != 0) {
                                int rechargeMoney = monthlyMoney * monthCount;// 充值钱数
                                rechargeAmountCents = rechargeMoney * 100;// 充值钱数 分
                                payMoney = String.valueOf(rechargeMoney);
                                // The checks run off the main thread because checkRechargeable and
                                // the requests it chains perform network I/O.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        checkRechargeable(String.valueOf(rechargeAmountCents));
                                    }
                                }.start();
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                NotifyHelper.show(context, "数据有误，请退出重试");
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            NotifyHelper.show(context, "请选择起止月份");
                        }
                    } else {
                        NotifyHelper.show(context, "没有可用的网络，请检查！");
                    }
                } else {
                    NotifyHelper.show(context, "");
                }
            }
        });
    }
}
