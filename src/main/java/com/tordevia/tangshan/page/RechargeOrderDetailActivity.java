/*
 * Shows one recharge order passed in through the intent, and pays for it or cancels it through the
 * backend and a third-party payment SDK. onCreate fills the views and picks which buttons show
 * from the order state. The button listeners start worker threads that send signed JSON requests
 * and post result codes to messageHandler, which runs on the main thread and decides the next
 * step. Paying is a chain: query the pay result, then hand off to recharge, or pre-order with the
 * SDK and sync the new third-party number to the backend, or pay with the existing number; after
 * SDK success the result is queried again. The isPayClicked, payStatus and thirdOrderNo fields
 * carry state between these steps, so each handler branch reads what the previous worker left
 * there.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CancelOrderBean;
import com.tordevia.tangshan.bean.IsPayBean;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.dialog.CommonDialog;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.DateUtil;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NotifyHelper;
import com.tordevia.tangshan.util.ResponseParser;
import com.torvivo.thirdpayment.ThirdPaymentService;
import com.torvivo.thirdpayment.model.ThirdPayReq;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PreOrderListener;

import java.math.BigDecimal;

import org.json.JSONObject;

public class RechargeOrderDetailActivity extends BaseActivity {

    /**
     * 当前页上下文
     */
    private Context context;

    /**
     * 订单类型
     */
    private TextView orderTypeText;
    /**
     * 订单号
     */
    private TextView orderNoText;
    /**
     * 支付方式
     */
    private TextView payTypeText;
    /**
     * 充值金额
     */
    private TextView rechargeMoneyText;
    /**
     * 充值卡号
     */
    private TextView cardNoText;
    /**
     * 下单时间
     */
    private TextView orderTimeText;
    /**
     * 支付时间
     */
    private TextView payTimeText;
    /**
     * 完成时间
     */
    private TextView finishTimeText;
    /**
     * 订单状态
     */
    private TextView orderStateText;
    /**
     * 按钮区域
     */
    private Button payOrIntoButton, cancelButton;

    /**
     * bottomLayout is hidden when no order is passed and for order states 2, 5, 6, 7, 8 and 9;
     * tipsLayout is made visible only for state 1.
     */
    private LinearLayout tipsLayout, bottomLayout;

    /**
     * 第三方订单号
     */
    private String thirdOrderNo;

    /**
     * 支付方式
     */
    private String payType;
    /**
     * 充值方式
     */
    private String supplyType;
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 订单类型
     */
    private String orderType;
    /**
     * 交易金额
     */
    private String orderMoney;

    /**
     * 订单
     */
    private QueryOrderBean.ORDER order;


    /**
     * 是否点击了操作按钮
     */
    private boolean isPayClicked;


    /**
     * 查询到的支付状态
     */
    private String payStatus;

    /**
     * A single dialog instance is reused by messages 9001, 2980 and 2006. Each use sets the
     * message, title, negative-button visibility and listener again before show, so no earlier
     * setting carries over.
     */
    private CommonDialog dialog;

    /**
     * The Handler is built in a field initializer while the activity is constructed on the main
     * thread, so handleMessage runs there and may touch views. Worker threads only post codes and
     * data to it.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first hides the loading indicator, whichever worker posted it.
            hideLoading();
            switch (msg.what) {
                // queryPayResult posts 9000 only while isPayClicked is true, which happens on the
                // query started by the pay button. Status "1" hands off as an already-paid order,
                // "0" starts a pre-order, "2" pays with the stored thirdOrderNo, and any other
                // status does nothing beyond hiding the loading indicator.
                case 9000://查询支付状态结果
                    if ("1".equals(payStatus)) {
                        NotifyHelper.show(context, "该笔订单已支付成功，无需支付！");
                        // Only order type "1" continues to the chip recharge screen; every other
                        // type just closes this screen.
                        if (!orderType.equals("1")) {//不是充值订单
                            finish();
                        } else {
                            // The card number and order number are written to the shared AppConfig
                            // fields before the chip recharge screen is opened.
                            AppConfig.cardNo = order.getCARDNO();
                            AppConfig.orderNo = order.getORDERNO();
                            if ("0".equals(supplyType)) {
                                // The amount is converted to hundredths: "12.50" becomes 1250 and
                                // "8" becomes 800, and toPlainString keeps exponent notation out.
                                // Supply type "0" passes empty date and month fields, "1" passes
                                // SDATE, EDATE and MONTHMONEYTYPE, and any other type opens
                                // nothing but the screen still finishes.
                                IntentNavigator.openChipRecharge(context, "OrderDetail", new BigDecimal(order.getORDERMONEY()).movePointRight(2).toPlainString(),
                                        supplyType, "", "", "");
                            } else if ("1".equals(supplyType)) {
                                IntentNavigator.openChipRecharge(context, "OrderDetail", new BigDecimal(order.getORDERMONEY()).movePointRight(2).toPlainString(),
                                        supplyType, order.getSDATE(), order.getEDATE(), order.getMONTHMONEYTYPE());
                            }
                            RechargeOrderDetailActivity.this.finish();
                        }
                    } else if ("0".equals(payStatus)) {

                        // The flag is cleared before the SDK flow starts, so the query that runs
                        // after SDK success is posted as 9001 and handled there instead of
                        // starting another pre-order.
                        isPayClicked = false;

                        // Pay type "1" maps to ALIPAY, "3" to WXPAY and every other value to
                        // UNIONPAY_SDK. The "2" status branch and message 2056 use the same
                        // mapping.
                        if ("1".equals(payType)) {
                            if (AppConfig.isProduction) {//生产
                                // Production charges orderMoney parsed with Double.valueOf, which
                                // throws on a null or non-numeric amount here on the main thread.
                                // The test environment always charges 0.01 and passes release
                                // false. For orderMoney "50" the product name is
                                // "pcard_recharge_50".
                                requestPreOrder(orderNo, "pcard_recharge_" + orderMoney, Double.valueOf(orderMoney),
                                        "ALIPAY", true, AppConfig.sessionId);
                            } else {//测试
                                requestPreOrder(orderNo, "pcard_recharge_" + orderMoney, 0.01,
                                        "ALIPAY", false, AppConfig.sessionId);
                            }
                        } else if ("3".equals(payType)) {
                            if (AppConfig.isProduction) {//生产
                                requestPreOrder(orderNo, "pcard_recharge_" + orderMoney, Double.valueOf(orderMoney),
                                        "WXPAY", true, AppConfig.sessionId);
                            } else {//测试
                                requestPreOrder(orderNo, "pcard_recharge_" + orderMoney, 0.01,
                                        "WXPAY", false, AppConfig.sessionId);
                            }
                        } else {
                            if (AppConfig.isProduction) {//生产
                                requestPreOrder(orderNo, "pcard_recharge_" + orderMoney, Double.valueOf(orderMoney),
                                        "UNIONPAY_SDK", true, AppConfig.sessionId);
                            } else {//测试
                                requestPreOrder(orderNo, "pcard_recharge_" + orderMoney, 0.01,
                                        "UNIONPAY_SDK", false, AppConfig.sessionId);
                            }
                        }
                    } else if ("2".equals(payStatus)) {

                        // Cleared for the same reason as in the "0" branch, so the post-payment
                        // query arrives as 9001.
                        isPayClicked = false;

                        // 已有第三方订单，直接发起支付
                        if ("1".equals(payType)) {
                            requestPayment(AppConfig.sessionId, thirdOrderNo, "ALIPAY", AppConfig.isProduction);
                        } else if ("3".equals(payType)) {
                            requestPayment(AppConfig.sessionId, thirdOrderNo, "WXPAY", AppConfig.isProduction);
                        } else {
                            requestPayment(AppConfig.sessionId, thirdOrderNo, "UNIONPAY_SDK", AppConfig.isProduction);
                        }

                    }
                    break;
                // 9001 is posted by queryPayResult when isPayClicked is false, which in this class
                // is the query started by the SDK's onSucceed. Status "1" repeats the recharge
                // handoff, "2" shows a one-button dialog that closes the screen, and other
                // statuses only hide the loading indicator.
                case 9001://微信与银联的结果
                    if ("1".equals(payStatus)) {
                        NotifyHelper.show(context, "");
                        if (!orderType.equals("1")) {//不是充值订单
                            finish();
                        } else {
                            AppConfig.cardNo = order.getCARDNO();
                            AppConfig.orderNo = order.getORDERNO();
                            if ("0".equals(supplyType)) {
                                IntentNavigator.openChipRecharge(context, "OrderDetail", new BigDecimal(order.getORDERMONEY()).movePointRight(2).toPlainString(),
                                        supplyType, "", "", "");
                            } else if ("1".equals(supplyType)) {
                                IntentNavigator.openChipRecharge(context, "OrderDetail", new BigDecimal(order.getORDERMONEY()).movePointRight(2).toPlainString(),
                                        supplyType, order.getSDATE(), order.getEDATE(), order.getMONTHMONEYTYPE());
                            }
                            finish();
                        }
                    } else if ("2".equals(payStatus)) {
                        // setHideNegative(true) leaves only the positive button, so the empty
                        // onNegativeClick is not reached from this dialog's buttons.
                        dialog.setMessageText("由于网络不稳定,请到充值订单中确认订单最新状态").setTitleText("").setHideNegative(true)
                                .setListener(new CommonDialog.DialogClickListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        dialog.dismiss();
                                        finish();
                                    }

                                    @Override
                                    public void onNegativeClick() {
                                    }
                                });
                        dialog.show();
                    }
                    break;

                // Code 0 is posted by sendErrorMessage and carries server RETMSG text as msg.obj.
                case 0:
                    NotifyHelper.show(context, msg.obj.toString());
                    break;
                // 1008 is posted when a request throws, and by queryPayResult when the response is
                // empty.
                case 1008:
                    NotifyHelper.show(context, "连接服务器超时，请稍后再试");
                    break;

                // Shows the attached text and then closes the screen.
                case 2055:
                    NotifyHelper.show(context, msg.obj.toString());
                    finish();
                    break;
                // cancelOrder posts 2007 when cancelling is refused and PAYISOK is not empty;
                // msg.obj is that PAYISOK value. "1" and "2" get their own prompts, and any other
                // value falls to the last prompt.
                case 2007:
                    String payflag = (String) msg.obj;
                    if ("1".equals(payflag)) {
                        NotifyHelper.show(context, "支付成功，不可取消！");

                    } else if ("2".equals(payflag)) {
                        NotifyHelper.show(context, "目前不可取消，请稍后再试！");
                    } else {
                        NotifyHelper.show(context, "");
                    }
                    break;
                case 9994:

                    NotifyHelper.show(context, "请检查您手机的时间是否正确");


                    break;

                // queryPayStatus posts 5555 when the rebuilt response signature does not match
                // SIGN.
                case 5555:
                    NotifyHelper.show(context, "");
                    break;

                // cancelOrder posts this on RETCODE "9000"; confirming the dialog closes the
                // screen.
                case 2006:                   // 订单取消完成回调

                    dialog.setMessageText("订单取消成功！").setTitleText("").setHideNegative(true)
                            .setListener(new CommonDialog.DialogClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onNegativeClick() {
                                }
                            });
                    dialog.show();

                    break;

                // queryPayResult posts 2980 when the backend answers with a RETCODE other than
                // "9000"; confirming closes the screen.
                case 2980:

                    dialog.setMessageText("由于网络不稳定,请到充值订单中确认订单最新状态").setTitleText("")
                            .setHideNegative(true)
                            .setListener(new CommonDialog.DialogClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onNegativeClick() {
                                }
                            });
                    dialog.show();

                    break;

                // confirmPreOrder posts 2056 after the backend accepts the pair, so thirdOrderNo
                // now holds the order id the SDK returned in onPreorder.
                case 2056://预下单已同步到后台，发起支付
                    if ("1".equals(payType)) {
                        requestPayment(AppConfig.sessionId, thirdOrderNo, "ALIPAY", AppConfig.isProduction);
                    } else if ("3".equals(payType)) {
                        requestPayment(AppConfig.sessionId, thirdOrderNo, "WXPAY", AppConfig.isProduction);
                    } else {
                        requestPayment(AppConfig.sessionId, thirdOrderNo, "UNIONPAY_SDK", AppConfig.isProduction);
                    }
                    break;

                case 9217:
                    NotifyHelper.show(context, "");
                    break;

                case 1000:
                    NotifyHelper.show(context, "");
                    break;

            }

        }
    };

    /**
     * 预下单
     *
     * @param thirdOrderNo
     * @param productName
     * @param money
     * @param payType
     * @param isRelease
     * @param sessionId
     */
    private void requestPreOrder(String thirdOrderNo, String productName, double money, String payType,
                                 boolean isRelease, String sessionId) {

        // Asks the SDK to create a third-party order for this backend order. The parameter named
        // thirdOrderNo receives orderNo from the handler and hides the field of the same name; it
        // is given both to the constructor and to setTHIRD_ORDER_ID.
        ThirdPayReq req = new ThirdPayReq(thirdOrderNo, productName, money, payType);
        //商户订单号
        req.setTHIRD_ORDER_ID(thirdOrderNo);

        req.setSESSION_ID(sessionId);
        ThirdPaymentService.getInstance().setToastHint(false);       //是否开启支付结果弹框提示

        // On failure the SDK error is only logged and toasted, with no handler message, so the
        // chain stops and the pay button can be pressed again.
        ThirdPaymentService.getInstance().doPreOreder(RechargeOrderDetailActivity.this, isRelease, req, new PreOrderListener() {

            @Override
            public void onFailure(String errCode, String errMsg) {
                Log.e("", "errCode:" + errCode + ",errMessage:" + errMsg);
                Toast.makeText(RechargeOrderDetailActivity.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPreorder(String orderId) {
                // Qualified with the activity instance to set the field rather than the parameter;
                // confirmPreOrder reads the field on its worker thread.
                RechargeOrderDetailActivity.this.thirdOrderNo = orderId;
                // confirmPreOrder sends a network request, so it runs off the main thread and
                // reports back through message 2056 or 0.
                new Thread() {
                    @Override
                    public void run() {
                        confirmPreOrder();

                    }
                }.start();
            }
        });
    }

    /**
     * 开启支付
     *
     * @param sessionId      SDK的相关参数
     * @param payStr     支付码
     * @param payType    支付类型：ALIPAY:支付宝支付,WXPAY:微信支付,UNIONPAY_SDK:银联支付
     *
     * @param isRelease  是否是生产环境   true:生产环境 false:测试环境
     */
    private void requestPayment(String sessionId, final String payStr, String payType, boolean isRelease) {
        // The session id is set on the service singleton before doPayment is called. payStr is the
        // third-party order number, taken from the stored thirdOrderNo by every caller.
        ThirdPaymentService.getInstance().setSESSION_ID(sessionId);
        ThirdPaymentService.getInstance().doPayment(RechargeOrderDetailActivity.this, isRelease,
                payStr, payType, new PayStatusListener() {

                    @Override
                    public void onSucceed(String msg) {
                        // The SDK message is kept in AppConfig.paymentResult. isPayClicked was
                        // cleared earlier, so this backend confirmation query is posted back as
                        // 9001.
                        AppConfig.paymentResult = msg;
                        new Thread() {
                            @Override
                            public void run() {
                                queryPayResult();
                            }
                        }.start();

                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        // Only these three error codes produce a prompt; any other code leaves the
                        // screen unchanged.
                        switch (errCode) {
                            case "ORDER10044":
                                NotifyHelper.show(context, "");
                                break;
                            case "ORDER10045":
                                NotifyHelper.show(context, "");
                                break;
                            case "ORDER10001":
                                NotifyHelper.show(context, "支付失败：订单号不存在");
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled payment shows a toast only; no backend query follows.
                        Toast.makeText(RechargeOrderDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 失败提示
     */
    private void sendErrorMessage(String msg) {
        // Wraps text as message 0 so worker threads can get a toast shown on the main thread.
        Message message = new Message();
        message.what = 0;
        message.obj = msg;
        messageHandler.sendMessage(message);
    }

    /**
     * 作用：取消订单
     */
    private void cancelOrder() {
        // Runs on a worker thread and posts exactly one message: 2006 on RETCODE "9000", 0 with
        // RETMSG when PAYISOK is empty, 2007 with PAYISOK otherwise, or 1008 when anything throws.
        try {
            String retCode;
            String retMsg;
            // org.json's put with a null value removes the key instead of storing it, so null
            // becomes an empty string and THIRDORDERNO stays in the request and in the signed
            // string.
            if (TextUtils.isEmpty(thirdOrderNo)) {
                thirdOrderNo = "";//第三方订单号
            }
            JSONObject reqObject = new JSONObject();
            reqObject.put("USERID", AppConfig.userId);//会员ID
            reqObject.put("ORDERNO", order.getORDERNO());//订单号
            reqObject.put("THIRDORDERNO", thirdOrderNo);
            reqObject.put("IMEI", AppConfig.imei);//手机唯一识别号
            reqObject.put("CALLTIME", System.currentTimeMillis());//请求时间，java毫秒数
            // SIGN is computed from reqObject after the other four fields are put, so it must
            // remain the last put.
            reqObject.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(reqObject, new String[]{})));

            String netRequestData = "";
            // Every backslash is removed from the JSON text, so an escaped slash such as \/ is
            // sent as a plain /.
            CancelOrderBean result = ResponseParser.parseCancelOrder(ServiceClient.sendRequest(netRequestData, reqObject.toString().replace("\\", "")));
            retCode = result.getRETCODE();
            retMsg = result.getRETMSG();

            if ("9000".equals(retCode)) {
                // 订单取消成功
                messageHandler.sendEmptyMessage(2006);
            } else {
                // An empty PAYISOK marks a plain failure reported with the server message; a value
                // marks a refusal handled by message 2007.
                String payisok = result.getPAYISOK();
                if (TextUtils.isEmpty(payisok)) {
                    sendErrorMessage(retMsg);
                } else {
                    //"1"代表支付成功
                    //"2"表示目前不可取消
                    Message message = new Message();
                    message.what = 2007;
                    message.obj = payisok;
                    messageHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {

            if (AppConfig.debug) {
                System.out.println(e);
            }
            // Any exception, including a network or parse failure, is reported to the user as the
            // timeout message.
            messageHandler.sendEmptyMessage(1008);


        }
    }

    /**
     * 作用：初始化界面
     */
    private void initViews() {
        // Must run after setContentView so findViewById resolves, and before onCreate writes order
        // data into these views.
        orderTypeText = (TextView) findViewById(R.id.tv_order_type); //订单类型
        orderNoText = (TextView) findViewById(R.id.tv_order_no);  //订单号
        payTypeText = (TextView) findViewById(R.id.od_orderPayType);  //支付方式
        rechargeMoneyText = (TextView) findViewById(R.id.tv_recharge_money); //充值金额
        cardNoText = (TextView) findViewById(R.id.tv_order_card_no);  //充值卡号
        orderTimeText = (TextView) findViewById(R.id.od_orderTime);  //下单时间
        payTimeText = (TextView) findViewById(R.id.tv_pay_time);  //支付时间
        finishTimeText = (TextView) findViewById(R.id.od_finishTime);  //完成时间
        orderStateText = (TextView) findViewById(R.id.od_orderState);  //订单状态
        payOrIntoButton = (Button) findViewById(R.id.pay_or_into);  //支付按钮
        cancelButton = (Button) findViewById(R.id.od_cancel);
        tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);


        payOrIntoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed label, set in onCreate and queryPayStatus, selects the action; each
                // if compares it with a fixed label, so a label matching neither does nothing.
                String buttonText = payOrIntoButton.getText().toString().trim();
                if (buttonText.equals("")) {
                    // Pay type "4" is refused while DateUtil.isInTimeRange(22, 50, 0, 10) returns
                    // true, before the flag is set or any request is made.
                    if ("4".equals(payType) && DateUtil.isInTimeRange(22, 50, 0, 10)) {
                        NotifyHelper.show(context, context.getString(R.string.unUse_yinlian));
                        return;
                    }
                    // Set before the query starts so queryPayResult routes its answer to message
                    // 9000.
                    isPayClicked = true;
                    // With no third-party order number only a prompt is shown and no query runs,
                    // although the flag stays set.
                    if (TextUtils.isEmpty(thirdOrderNo)) {
                        NotifyHelper.show(context, "");
                    } else {
                        // The loading indicator is hidden by whichever message the worker posts.
                        showLoading();
                        new Thread() {
                            @Override
                            public void run() {
                                queryPayResult();// 查询订单
                            }
                        }.start();
                    }
                }
                if (buttonText.equals("")) {
                    IntentNavigator.openFillPlace(context);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown before the label check; the handler hides it when a worker posts its
                // result.
                showLoading();

                // The label picks the worker: one label cancels the order and the other re-queries
                // its pay status.
                if (cancelButton.getText().equals(""))
                    new Thread() {
                        @Override
                        public void run() {
                            cancelOrder();

                        }
                    }.start();

                if (cancelButton.getText().equals(""))
                    new Thread() {
                        @Override
                        public void run() {
                            queryPayStatus();
                        }
                    }.start();
            }
        });
    }

    /**
     * 作用：使用会员ID+订单号查询订单支付状态
     */
    private void queryPayStatus() {
        // Runs on a worker thread. Integer.valueOf throws on a null or non-numeric RETCODE, which
        // ends in the catch and posts 1008. A RETCODE other than 9000 goes through
        // sendErrorMessage.
        try {
            String retCode;
            String retMsg;
            JSONObject reqObject = new JSONObject();
            reqObject.put("USERID", AppConfig.userId);//会员ID
            reqObject.put("ORDERNO", order.getORDERNO());//订单号
            reqObject.put("IMEI", AppConfig.imei);//手机唯一识别号
            reqObject.put("CALLTIME", System.currentTimeMillis());//请求时间，java毫秒数
            reqObject.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(reqObject, new String[]{})));

            String netRequestData = "";
            IsPayBean result = GsonUtil.jsonToBean(ServiceClient.sendRequest(netRequestData, reqObject.toString().replace("\\", "")), IsPayBean.class);
            retCode = result.getRETCODE();
            retMsg = result.getRETMSG();
            int code = Integer.valueOf(retCode);
            switch (code) {

                case 9000:
                    String state = result.getSTATE();     //返回支付状态
                    String cardNo = result.getCARDNO();   //卡号
                    String payTime = result.getPAYTIME();  //支付时间
                    String sign = result.getSIGN();//签名
                    // The signature check rebuilds an object from STATE, CARDNO and PAYTIME and
                    // hashes it the same way as requests. Comparing ignoring case matches upper-
                    // and lower-case hex; a null SIGN throws and ends as 1008.
                    JSONObject resObject = new JSONObject();
                    resObject.put("STATE", state);
                    resObject.put("CARDNO", cardNo);
                    resObject.put("PAYTIME", payTime);
                    String resSign = AppDes.MD5(ServiceClient.buildSignString(resObject, new String[]{}));
                    if (sign.equalsIgnoreCase(resSign)) { //验签成功
                        hideLoading();
                        // State 0 changes labels through runOnUiThread because views may only be
                        // changed on the main thread. State 1 hands off to recharge, and any other
                        // state changes nothing.
                        if (Integer.valueOf(state) == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    orderStateText.setText("");
                                    payOrIntoButton.setText("");
                                }
                            });

                        } else if (Integer.valueOf(state) == 1) {
                            // Card and order number come from the intent's order, not from the
                            // CARDNO in the response.
                            hideLoading();
                            AppConfig.cardNo = order.getCARDNO();
                            AppConfig.orderNo = order.getORDERNO();
                            if ("0".equals(supplyType)) {
                                IntentNavigator.openChipRecharge(context, "OrderDetail", new BigDecimal(order.getORDERMONEY()).movePointRight(2).toPlainString(),
                                        supplyType, "", "", "");
                            } else if ("1".equals(supplyType)) {
                                IntentNavigator.openChipRecharge(context, "OrderDetail", new BigDecimal(order.getORDERMONEY()).movePointRight(2).toPlainString(),
                                        supplyType, order.getSDATE(), order.getEDATE(), order.getMONTHMONEYTYPE());
                            }
                            finish();
                        }


                    } else {
                        messageHandler.sendEmptyMessage(5555);
                    }  //验签失败
                    break;
                default:
                    sendErrorMessage(retMsg);
                    break;
            }
        } catch (Exception e) {

            if (AppConfig.debug) {
                System.out.println(e);
            }
            messageHandler.sendEmptyMessage(1008);


        }
    }

    /**
     * 将预下单得到的第三方订单号同步到后台
     */
    private void confirmPreOrder() {
        // Sends the SDK order id together with the backend order number. RETCODE "9000" posts
        // 2056, which starts payment; any other code posts message 0. An empty response or an
        // exception posts no message, so the chain ends silently.
        try {
            JSONObject reqObject = new JSONObject();
            reqObject.put("USERID", AppConfig.userId);//会员ID
            reqObject.put("ORDERNO", orderNo);//订单号
            reqObject.put("THIRDORDERNO", thirdOrderNo);
            reqObject.put("IMEI", AppConfig.imei);//手机唯一识别号
            reqObject.put("CALLTIME", System.currentTimeMillis());//请求时间，java毫秒数
            reqObject.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(reqObject, new String[]{})));

            String netRequestData = "";
            String netResponseStr = ServiceClient.sendRequest(netRequestData, reqObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(netResponseStr)) {
                PayConfirmBean result = GsonUtil.jsonToBean(netResponseStr, PayConfirmBean.class);
                String retCode = result.getRETCODE();
                String retMsg = result.getRETMSG();
                if ("9000".equals(retCode)) {
                    messageHandler.sendEmptyMessage(2056);
                } else
                    sendErrorMessage(retMsg);
            }
        } catch (Exception e) {

            if (AppConfig.debug) {
                Log.e("预下单订单号传后台接口捕获异常  2056", e.toString());
            }
        }
    }

    /**
     * 查询是否完成支付
     */
    private void queryPayResult() {
        // Runs on a worker thread. A 9000 RETCODE is routed by isPayClicked to message 9000 or
        // 9001; any other code posts 2980, and an empty response or an exception posts 1008.
        try {
            JSONObject reqObject = new JSONObject();
            reqObject.put("USERID", AppConfig.userId);//会员ID
            reqObject.put("ORDERNO", orderNo);//订单号
            reqObject.put("THIRDORDERNO", thirdOrderNo);
            reqObject.put("IMEI", AppConfig.imei);//手机唯一识别号
            reqObject.put("CALLTIME", System.currentTimeMillis());//请求时间，java毫秒数
            reqObject.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(reqObject, new String[]{})));

            String netRequestData = "";
            String netResponseStr = ServiceClient.sendRequest(netRequestData, reqObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(netResponseStr)) {
                PayConfirmBean result = GsonUtil.jsonToBean(netResponseStr, PayConfirmBean.class);

                String retCode = result.getRETCODE();
                // payStatus is assigned before RETCODE is checked, so a failed query still
                // overwrites it. It is written before the message is posted, so handleMessage
                // reads this value.
                payStatus = result.getPAYISOK(); //返回请求的充值订单支付状态
                if ("9000".equals(retCode)) {
                    if (isPayClicked) {
                        messageHandler.sendEmptyMessage(9000);
                    } else {
                        messageHandler.sendEmptyMessage(9001);
                    }
                } else {
                    messageHandler.sendEmptyMessage(2980);
                }
            } else {
                messageHandler.sendEmptyMessage(1008);
            }
        } catch (Exception e) {

            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_order_detail);

        context = this;
        // Created once here and reused by every dialog message for the life of the screen.
        dialog = new CommonDialog(context);

        // The order comes from the "order" extra. When it is null the bottom area is hidden, so
        // neither button can start the requests that read order.
        order = (QueryOrderBean.ORDER) getIntent().getSerializableExtra("order");
        initViews();
        if (order != null) {
            orderTypeText.setText("");  //订单类型
            orderNoText.setText(order.getORDERNO());  //订单号

            // The same "1", "3", otherwise mapping as the payment channels in the handler.
            if ("1".equals(order.getPAYTYPE())) {//支付方式
                payTypeText.setText("");
            } else if ("3".equals(order.getPAYTYPE())) {//支付方式
                payTypeText.setText("");
            } else {
                payTypeText.setText("");
            }
            rechargeMoneyText.setText(order.getORDERMONEY() + "");  //充值金额
            cardNoText.setText(order.getCARDNO());  //充值卡号
            orderTimeText.setText(DateUtil.formatDateTime(order.getORDERTIME()));  //下单时间
            payTimeText.setText(DateUtil.formatDateTime(order.getPAYTIME()));  //支付时间
            finishTimeText.setText(DateUtil.formatDateTime(order.getFINISHTIME()));  //完成时间

            // Cached for the payment chain; handleMessage, confirmPreOrder and queryPayResult read
            // these fields, while cancelOrder and queryPayStatus still read order directly.
            thirdOrderNo = order.getTHIRDORDERNO();
            payType = order.getPAYTYPE();
            supplyType = order.getSUPPLYTYPE();
            orderNo = order.getORDERNO();
            orderType = order.getORDERTYPE();
            orderMoney = order.getORDERMONEY();


            String ORDERSTATE = order.getORDERSTATE();
            // Integer.valueOf throws NumberFormatException for a null or non-numeric ORDERSTATE
            // here in onCreate. States 2 and 5 to 9 hide both layouts; a state outside the listed
            // ones only sets the status text and leaves the layouts as inflated.
            if (Integer.valueOf(ORDERSTATE) == 0) {
                orderStateText.setTextColor(Color.RED);//颜色
                orderStateText.setText("");
                payOrIntoButton.setText("");

                // Without a third-party order number the pay button gets cancle_icon and gray
                // text, but it stays clickable, and a press only shows a prompt.
                if (TextUtils.isEmpty(thirdOrderNo)) {
                    payOrIntoButton.setBackgroundResource(R.drawable.cancle_icon);
                    payOrIntoButton.setTextColor(getResources().getColor(R.color.text_gray));

                }
                cancelButton.setText("");
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(ORDERSTATE) == 1) {//已付款,待补登
                orderStateText.setTextColor(Color.RED);//颜色
                orderStateText.setText("已付款,待补登");
                payOrIntoButton.setText("");
                cancelButton.setText("");
                // For state 1 the cancel button is restyled with confirm_icon and white text, and
                // the tips are shown.
                cancelButton.setBackgroundResource(R.drawable.confirm_icon);
                cancelButton.setTextColor(Color.WHITE);
                tipsLayout.setVisibility(View.VISIBLE);
            } else if (Integer.valueOf(ORDERSTATE) == 2) {
                orderStateText.setTextColor(Color.GREEN);//颜色
                orderStateText.setText("");
                bottomLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(ORDERSTATE) == 5) {
                orderStateText.setTextColor(Color.BLUE);//颜色
                orderStateText.setText("");
                bottomLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(ORDERSTATE) == 6) {
                orderStateText.setTextColor(Color.DKGRAY);//颜色
                orderStateText.setText("");
                bottomLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(ORDERSTATE) == 7) {
                orderStateText.setTextColor(Color.GRAY);//颜色
                orderStateText.setText("");
                bottomLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(ORDERSTATE) == 8) {
                orderStateText.setTextColor(Color.RED);//颜色
                orderStateText.setText("");
                bottomLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(ORDERSTATE) == 9) {
                orderStateText.setTextColor(Color.BLUE);//颜色
                orderStateText.setText("");
                bottomLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            } else {
                orderStateText.setText("");
            }
        } else {
            // Without an order no buttons are reachable, and the detail views stay as inflated.
            bottomLayout.setVisibility(View.GONE);
        }
    }

}
