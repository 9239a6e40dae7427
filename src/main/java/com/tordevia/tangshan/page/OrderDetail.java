/*
 * Shows one recharge order, passed in the launching Intent under "order", and drives its payment,
 * cancellation and refund. Each network request runs on a new thread and reports back to the main
 * thread as a Handler message. bindOrder fills the views from the order and attaches the button
 * listeners, which start queryPayResult, requestCancelOrder, queryPayStatus or requestCancelMoney.
 * Paying is a chain: queryPayResult stores the server's PAYISOK in payIsOk, then the handler
 * either pays an existing third-party order or pre-orders through ThirdPaymentService. In the
 * pre-order case the callback stores thirdOrderNo, confirmPreOrder reports it to the backend, and
 * message 2056 starts the payment. A successful payment runs queryPayResult again, and the
 * pendingPay flag makes its answer arrive as 9001 instead of 9000.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.tordevia.tangshan.bean.CancelMoneyBean;
import com.tordevia.tangshan.bean.CancelOrderBean;
import com.tordevia.tangshan.bean.IsPayBean;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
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

/**
 * Extends BaseActivity and overrides its onBack(View); the view fields are looked up once in
 * bindViews, which must run before bindOrder writes to them.
 */
public class OrderDetail extends BaseActivity {
    private Button payButton;
    private Button cancelButton;
    private Button cancelMoneyButton;
    private TextView orderNoText;
    private TextView orderMoneyText;
    private TextView cardNoText;
    private TextView orderTimeText;
    private TextView payTimeText;
    private TextView finishTimeText;
    private TextView orderStateText;
    private TextView orderTypeText;
    private TextView orderPayTypeText;
    private LinearLayout orderLayout;
    private LinearLayout tipsLayout;

    /**
     * Holds this activity; the handler, dialogs and listeners use it for toasts, alert dialogs and
     * navigation.
     */
    private Context context;
    /**
     * Set by bindOrder from the Intent extra. When the extra is missing, bindOrder returns before
     * attaching any listener, so the request methods that call order.getOrderNo() cannot be
     * started.
     */
    private Order order = null;
    /**
     * Copies of order fields taken in bindOrder. orderNo and orderMoney feed preOrder and the
     * ORDERNO of confirmPreOrder and queryPayResult; cardNo and cityNo are sent only with the
     * refund request.
     */
    private String orderNo, cardNo, cityNo, orderMoney;
    /**
     * Decides which openChipRecharge arguments are passed once an order turns out to be paid: "0"
     * and "1" navigate, and any other value only finishes.
     */
    private String supplyType;
    /**
     * Picks the payway string for preOrder and startPayment: "1" gives "ALIPAY", "3" gives
     * "WXPAY", and anything else gives "UNIONPAY_SDK".
     */
    private String payType;
    /**
     * Starts as the order's third-party number and is replaced by the number the pre-order
     * callback returns. It is sent with the confirm, result and cancel requests, and when it is
     * empty the pay button does not query.
     */
    private String thirdOrderNo;

    /**
     * Last PAYISOK returned by queryPayResult. It is written on that worker thread and read when
     * the handler processes 9000 or 9001, which branch only on "0", "1" and "2"; any other value,
     * null included, does nothing there.
     */
    private String payIsOk;

    private LoadingDialog loadingDialog;
    /**
     * True from a pay-button click until the handler consumes a 9000 with PAYISOK "0" or "2".
     * queryPayResult sends 9000 while it is set and 9001 otherwise, so the query after a finished
     * payment shows the outcome instead of starting another payment.
     */
    private boolean pendingPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        context = this;
        loadingDialog = new LoadingDialog(this, "");
        // Not cancelable, so the spinner stays up while a background request runs; handleMessage
        // and the catch blocks close it.
        loadingDialog.setCancelable(false);

        // bindViews must come first because bindOrder sets text and listeners on the views it
        // finds.
        bindViews();
        bindOrder();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in bindOrder would keep returning the first Intent and show
        // the old order.
        setIntent(intent);
        // Re-binding re-reads every order field and replaces the listeners, so the refund button
        // checks the new order's state.
        bindOrder();
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        // The activity finishes first. TcpsMainActivity is opened only when
        // AirRechargeCardNoFill.orderRefreshed is set, and the flag is then cleared so a later
        // back press does not open it again.
        finish();
        if (AirRechargeCardNoFill.orderRefreshed) {
            Intent it = new Intent();
            it.setClass(context, TcpsMainActivity.class);
            startActivity(it);
        }
        AirRechargeCardNoFill.orderRefreshed = false;
    }


    /**
     * Created without a Looper while the activity is constructed on the main thread, so messages
     * posted from worker threads are handled on the UI thread, where toasts and dialogs can be
     * shown.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the spinner before its case runs, so a request ends the wait
            // just by posting any message.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // Code 0 comes from showMessage and from requestCancelMoney's failure branch;
                    // msg.obj must be non-null because toString is called on it.
                    NotifyHelper.show(context, msg.obj.toString());
                    break;
                // 9000 is queryPayResult's success while pendingPay is true, meaning the check was
                // started by the pay button.
                case 9000:
                    // The server reports the order as paid, so instead of paying again it hands
                    // off to the chip recharge screen.
                    if ("1".equals(payIsOk)) {
                        NotifyHelper.show(context, "该笔订单已支付成功，无需支付！");
                        if (orderTypeText.getText().equals("")) {
                            finish();
                        } else {
                            // Card and order numbers are stored in the shared AppConfig fields
                            // before navigating.
                            AppConfig.cardNo = order.getCardNo();
                            AppConfig.orderNo = order.getOrderNo();
                            if ("0".equals(supplyType)) {
                                // The amount is the order money moved two decimal places right as
                                // a plain string, e.g. "12.5" gives "1250" and "0.01" gives "1". A
                                // non-numeric amount throws NumberFormatException here.
                                IntentNavigator.openChipRecharge(context, "OrderDetail", new BigDecimal(order.getOrderMoney()).movePointRight(2).toPlainString(), supplyType, "", "", "");
                                finish();
                            } else if ("1".equals(supplyType)) {
                                // supplyType "1" passes the order's SDate, EDate and
                                // MonthMoneyType; "0" passes three empty strings in their place.
                                IntentNavigator.openChipRecharge(context, "OrderDetail", new BigDecimal(order.getOrderMoney()).movePointRight(2).toPlainString(), supplyType, order.getSDate(), order.getEDate(), order.getMonthMoneyType());
                                finish();
                            } else {
                                finish();
                            }
                        }
                    } else if ("2".equals(payIsOk)) {
                        // Cleared before paying so the query that follows a successful payment is
                        // posted as 9001.
                        pendingPay = false;
                        if ("1".equals(payType)) {
                            // AppConfig.isProduction is passed as ThirdPaymentService's isRelease
                            // flag; the payway comes from payType.
                            if (AppConfig.isProduction) {
                                startPayment(AppConfig.sessionId, thirdOrderNo, "ALIPAY", true);
                            } else {
                                startPayment(AppConfig.sessionId, thirdOrderNo, "ALIPAY", false);
                            }
                        } else if ("3".equals(payType)) {
                            if (AppConfig.isProduction) {
                                startPayment(AppConfig.sessionId, thirdOrderNo, "WXPAY", true);
                            } else {
                                startPayment(AppConfig.sessionId, thirdOrderNo, "WXPAY", false);
                            }
                        } else {
                            if (AppConfig.isProduction) {
                                startPayment(AppConfig.sessionId, thirdOrderNo, "UNIONPAY_SDK", true);
                            } else {
                                startPayment(AppConfig.sessionId, thirdOrderNo, "UNIONPAY_SDK", false);
                            }
                        }
                    } else if ("0".equals(payIsOk)) {
                        // Cleared here too, so the result query after the later payment arrives as
                        // 9001.
                        pendingPay = false;
                        if ("1".equals(payType)) {
                            if (AppConfig.isProduction) {
                                // Production sends orderMoney as a double, e.g. "12.5" gives 12.5
                                // with subject "pcard_recharge_12.5". Non-production sends a fixed
                                // 0.01 with the same subject.
                                preOrder(orderNo, "pcard_recharge_" + orderMoney, Double.valueOf(orderMoney), "ALIPAY", true, AppConfig.sessionId);
                            } else {
                                preOrder(orderNo, "pcard_recharge_" + orderMoney, 0.01, "ALIPAY", false, AppConfig.sessionId);
                            }
                        } else if ("3".equals(payType)) {
                            if (AppConfig.isProduction) {
                                preOrder(orderNo, "pcard_recharge_" + orderMoney, Double.valueOf(orderMoney), "WXPAY", true, AppConfig.sessionId);
                            } else {
                                preOrder(orderNo, "pcard_recharge_" + orderMoney, 0.01, "WXPAY", false, AppConfig.sessionId);
                            }
                        } else {
                            if (AppConfig.isProduction) {
                                preOrder(orderNo, "pcard_recharge_" + orderMoney, Double.valueOf(orderMoney), "UNIONPAY_SDK", true, AppConfig.sessionId);
                            } else {
                                preOrder(orderNo, "pcard_recharge_" + orderMoney, 0.01, "UNIONPAY_SDK", false, AppConfig.sessionId);
                            }
                        }
                    }

                    break;

                // 9001 is queryPayResult's success with pendingPay false, reached after onSucceed
                // or onActivityResult.
                case 9001:
                    // A paid order takes the same AppConfig and openChipRecharge hand-off as the
                    // 9000 case.
                    if ("1".equals(payIsOk)) {
                        NotifyHelper.show(context, "");
                        if (orderTypeText.getText().equals("")) {
                            finish();
                        } else {
                            AppConfig.cardNo = order.getCardNo();
                            AppConfig.orderNo = order.getOrderNo();
                            if ("0".equals(supplyType)) {
                                IntentNavigator.openChipRecharge(context, "OrderDetail", new BigDecimal(order.getOrderMoney()).movePointRight(2).toPlainString(), supplyType, "", "", "");
                                finish();
                            } else if ("1".equals(supplyType)) {
                                IntentNavigator.openChipRecharge(context, "OrderDetail", new BigDecimal(order.getOrderMoney()).movePointRight(2).toPlainString(), supplyType, order.getSDate(), order.getEDate(), order.getMonthMoneyType());
                                finish();
                            } else {
                                finish();
                            }
                        }
                    } else if ("2".equals(payIsOk)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle("")
                                .setMessage("由于网络不稳定,请到充值订单中确认订单最新状态")
                                .setPositiveButton("", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        builder.create().show();
                    }

                    break;
                case 1000:
                    NotifyHelper.show(context, "");
                    break;

                // Posted by the catch blocks of requestCancelMoney, requestCancelOrder,
                // queryPayStatus and queryPayResult, and by queryPayResult when the response is
                // empty.
                case 1008:
                    NotifyHelper.show(context, "连接服务器超时，请稍后再试");
                    break;

                // Posted by requestCancelOrder on RETCODE "9000"; the activity finishes only when
                // the dialog's button is pressed.
                case 2006:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage("订单取消成功！")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    builder.create().show();
                    break;

                // Posted by requestCancelMoney on RETCODE "9000"; it shows the server's RETMSG and
                // finishes at once.
                case 2055:
                    NotifyHelper.show(context, msg.obj.toString());
                    finish();
                    break;

                // Posted by queryPayResult when RETCODE is not "9000"; the dialog, not a toast,
                // closes the screen.
                case 2980:

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage("由于网络不稳定,请到充值订单中确认订单最新状态")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    builder1.create().show();

                    break;

                // Posted by requestCancelOrder when the cancel is refused but PAYISOK is present;
                // msg.obj carries that PAYISOK string.
                case 2007:


                    String state = (String) msg.obj;
                    if ("1".equals(state)) {
                        NotifyHelper.show(context, "支付成功，不可取消！");
                    } else if ("2".equals(state)) {
                        NotifyHelper.show(context, "目前不可取消，请稍后再试！");
                    } else {
                        NotifyHelper.show(context, "");
                    }
                    break;

                // Posted by queryPayStatus when the response signature does not match.
                case 5555:
                    NotifyHelper.show(context, "");
                    break;

                case 9217:
                    NotifyHelper.show(context, "");
                    break;

                case 9994:
                    NotifyHelper.show(context, "请检查您手机的时间是否正确");
                    break;

                // Posted by confirmPreOrder once the backend accepts the new thirdOrderNo. It pays
                // that number with the same payType-to-payway mapping as the 9000 "2" branch.
                case 2056://预下单后台接口
                    if ("1".equals(payType)) {
                        if (AppConfig.isProduction) {
                            startPayment(AppConfig.sessionId, thirdOrderNo, "ALIPAY", true);
                        } else {
                            startPayment(AppConfig.sessionId, thirdOrderNo, "ALIPAY", false);
                        }
                    } else if ("3".equals(payType)) {
                        if (AppConfig.isProduction) {
                            startPayment(AppConfig.sessionId, thirdOrderNo, "WXPAY", true);
                        } else {
                            startPayment(AppConfig.sessionId, thirdOrderNo, "WXPAY", false);
                        }
                    } else {
                        if (AppConfig.isProduction) {
                            startPayment(AppConfig.sessionId, thirdOrderNo, "UNIONPAY_SDK", true);
                        } else {
                            startPayment(AppConfig.sessionId, thirdOrderNo, "UNIONPAY_SDK", false);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Uses the platform order number both as the out order number and as THIRD_ORDER_ID, and turns
     * off the service's own toast hints. Success continues in onPreorder; failure only logs and
     * shows a toast, leaving the pay button to be pressed again.
     */
    private void preOrder(String out_order_no, String subject, double total_fee, String payway, boolean isRelease, String session_id) {
        ThirdPayReq thirdPayReq = new ThirdPayReq(out_order_no, subject, total_fee, payway);
        thirdPayReq.setTHIRD_ORDER_ID(out_order_no);
        thirdPayReq.setSESSION_ID(session_id);
        ThirdPaymentService.getInstance().setToastHint(false);
        ThirdPaymentService.getInstance().doPreOreder(this, isRelease, thirdPayReq, new PreOrderListener() {
            @Override
            public void onFailure(String errCode, String errMessage) {
                Log.e("", "errCode:" + errCode + ",errMessage:" + errMessage);
                Toast.makeText(OrderDetail.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPreorder(String thirdOrderNumber) {
                // Stored before the thread starts so confirmPreOrder reports this number and the
                // 2056 payment uses it.
                thirdOrderNo = thirdOrderNumber;
                // confirmPreOrder performs blocking network I/O, so it runs on its own thread
                // rather than in the callback.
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
     * The session id is set on the shared service before doPayment, which pays the existing
     * third-party order thirdOrderId with the given payway.
     */
    private void startPayment(String session_id, String thirdOrderId, String payway, boolean isRelease) {
        ThirdPaymentService.getInstance().setSESSION_ID(session_id);
        ThirdPaymentService.getInstance().doPayment(OrderDetail.this, isRelease, thirdOrderId, payway, new PayStatusListener() {
            @Override
            public void onCancel() {
                Toast.makeText(OrderDetail.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSucceed(final String paymentId) {
                // The payment id is kept in AppConfig.paymentResult; queryPayResult does not send
                // it and reports thirdOrderNo instead.
                AppConfig.paymentResult = paymentId;
                // Confirms with the backend off the UI thread; pendingPay is normally already
                // false here, so the answer arrives as 9001.
                new Thread() {
                    @Override
                    public void run() {
                        queryPayResult();
                    }
                }.start();
            }

            @Override
            public void onFailure(final String errCode, String failureContent) {
                // Only these three error codes produce a message; any other code passes silently.
                switch (errCode) {
                    case "ORDER10045":
                        NotifyHelper.show(context, "");
                        break;
                    case "ORDER10044":
                        NotifyHelper.show(context, "");
                        break;
                    case "ORDER10001":
                        NotifyHelper.show(context, "支付失败：订单号不存在");
                        break;
                }
            }

        });
    }

    /**
     * Lets worker threads show a toast by posting the text as code 0; null text would throw in
     * handleMessage.
     */
    private void showMessage(String msg) {
        Message ms = new Message();
        ms.what = 0;
        ms.obj = msg;
        handler.sendMessage(ms);
    }

    /**
     * 申请退款
     */
    private void requestCancelMoney() {
        // Runs on a worker thread started by the refund button, which allows it only for order
        // state 1.
        try {
            JSONObject reqParamsMap = new JSONObject();

            reqParamsMap.put("USERID", AppConfig.userId);
            reqParamsMap.put("ORDERNO", order.getOrderNo());
            reqParamsMap.put("IMEI", AppConfig.imei);
            reqParamsMap.put("CARDNO", cardNo);
            reqParamsMap.put("CITYNO", cityNo);

            // CALLTIME is put before SIGN so the timestamp is covered by the signature.
            reqParamsMap.put("CALLTIME", System.currentTimeMillis());
            // SIGN is the MD5 of ServiceClient.buildSignString over the fields already in the
            // object, so a field added after this line would not be signed.
            reqParamsMap.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(reqParamsMap, new String[]{})));

            // org.json escapes "/" as "\/" when serializing, and removing every backslash sends
            // such slashes unescaped.
            String responseJson = ServiceClient.sendRequest("", reqParamsMap.toString().replace("\\", ""));
            CancelMoneyBean cancelMoneyBean = GsonUtil.jsonToBean(responseJson, CancelMoneyBean.class);
            String RETCODE = cancelMoneyBean.getRETCODE();
            String RETMSG = cancelMoneyBean.getRETMSG();

            Message msg = null;
            // "9000" leads to 2055, which shows the message and finishes; any other code leads to
            // code 0, which shows RETMSG and stays on the screen.
            if ("9000".equals(RETCODE)) {
                msg = new Message();
                msg.what = 2055;
                msg.obj = RETMSG;
            } else {
                msg = new Message();
                msg.what = 0;
                msg.obj = RETMSG;
            }
            handler.sendMessage(msg);

        } catch (Exception e) {
            if (AppConfig.debug) {
                System.out.println(e);
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * 取消订单
     */
    private void requestCancelOrder() {
        // 从服务器取消订单
        try {
            // Set to "" because JSONObject.put with a null value removes the key, and THIRDORDERNO
            // has to appear in the signed request.
            if (TextUtils.isEmpty(thirdOrderNo)) {
                thirdOrderNo = "";
            }
            JSONObject reqParamsMap = new JSONObject();
            reqParamsMap.put("USERID", AppConfig.userId);
            reqParamsMap.put("ORDERNO", order.getOrderNo());
            reqParamsMap.put("THIRDORDERNO", thirdOrderNo);
            reqParamsMap.put("IMEI", AppConfig.imei);

            reqParamsMap.put("CALLTIME", System.currentTimeMillis());
            reqParamsMap.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(reqParamsMap, new String[]{})));

            String responseJson = ServiceClient.sendRequest("", reqParamsMap.toString().replace("\\", ""));

            // Parsed with ResponseParser.parseCancelOrder; PAYISOK is read only when the cancel
            // fails.
            CancelOrderBean cancelOrderBean = ResponseParser.parseCancelOrder(responseJson);
            String RETCODE = cancelOrderBean.getRETCODE();
            String RETMSG = cancelOrderBean.getRETMSG();

            if ("9000".equals(RETCODE)) {// 表示取消成功

                handler.sendEmptyMessage(2006);
            } else {
                String PAYISOK = cancelOrderBean.getPAYISOK();
                // Without PAYISOK the server's RETMSG is shown as a plain toast; with it, message
                // 2007 picks the text from the payment state.
                if (TextUtils.isEmpty(PAYISOK)) {
                    showMessage(RETMSG);
                } else {
                    Message msg = new Message();
                    msg.what = 2007;
                    msg.obj = PAYISOK;
                    handler.sendMessage(msg);
                }
            }

        } catch (Exception e) {

            if (AppConfig.debug) {
                System.out.println(e);
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            handler.sendEmptyMessage(1008);
        }

    }

    /**
     * Looks up each view once from the layout set in onCreate; it must run after setContentView
     * and before bindOrder.
     */
    private void bindViews() {
        payButton = (Button) findViewById(R.id.pay_or_into);
        cancelButton = (Button) findViewById(R.id.od_cancel);
        cancelMoneyButton = (Button) findViewById(R.id.od_cancelmoney);
        orderLayout = (LinearLayout) findViewById(R.id.od_ll);
        tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
        orderNoText = (TextView) findViewById(R.id.od_orderNo);
        orderMoneyText = (TextView) findViewById(R.id.od_orderMoney);
        cardNoText = (TextView) findViewById(R.id.od_cardNo);
        orderTimeText = (TextView) findViewById(R.id.od_orderTime);
        payTimeText = (TextView) findViewById(R.id.od_payTime);
        finishTimeText = (TextView) findViewById(R.id.od_finishTime);
        orderStateText = (TextView) findViewById(R.id.od_orderState);
        orderTypeText = (TextView) findViewById(R.id.od_orderType);
        orderPayTypeText = (TextView) findViewById(R.id.od_orderPayType);
    }

    /**
     * 查询支付状态
     */
    private void queryPayStatus() {
        // Started from the cancel button's second branch. It asks the server for the order's
        // payment state and checks the response signature before acting on it.
        try {
            JSONObject reqParamsMap = new JSONObject();

            reqParamsMap.put("USERID", AppConfig.userId);
            reqParamsMap.put("ORDERNO", order.getOrderNo());
            reqParamsMap.put("IMEI", AppConfig.imei);

            reqParamsMap.put("CALLTIME", System.currentTimeMillis());
            reqParamsMap.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(reqParamsMap, new String[]{})));

            String responseJson = ServiceClient.sendRequest("", reqParamsMap.toString().replace("\\", ""));
            IsPayBean isPayBean = GsonUtil.jsonToBean(responseJson, IsPayBean.class);

            String RETCODE = isPayBean.getRETCODE();
            String RETMSG = isPayBean.getRETMSG();
            // Integer.valueOf throws on a null or non-numeric RETCODE, which the catch reports as
            // 1008.
            if (Integer.valueOf(RETCODE) == 9000) {
                String STATE = isPayBean.getSTATE();
                String CARDNO = isPayBean.getCARDNO();
                String PAYTIME = isPayBean.getPAYTIME();

                String SIGN = isPayBean.getSIGN();
                // Rebuilds STATE, CARDNO and PAYTIME into a new object and signs it the same way
                // the requests are signed; the server's SIGN must equal that MD5, ignoring case.
                JSONObject json = new JSONObject();
                json.put("STATE", STATE);
                json.put("CARDNO", CARDNO);
                json.put("PAYTIME", PAYTIME);

                // 检查签名，防止伪造服务器端的响应
                if (SIGN.equalsIgnoreCase(AppDes.MD5(ServiceClient.buildSignString(json, new String[]{})))) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // State 0 updates the labels through runOnUiThread because this method runs on
                    // a worker thread.
                    if (Integer.valueOf(STATE) == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                orderStateText.setText("");
                                payButton.setText("");
                            }
                        });
                    } else if (Integer.valueOf(STATE) == 1) {

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        AppConfig.cardNo = order.getCardNo();
                        AppConfig.orderNo = order.getOrderNo();
                        if ("0".equals(supplyType)) {
                            IntentNavigator.openChipRecharge(context, "OrderDetail",
                                    new BigDecimal(order.getOrderMoney()).movePointRight(2).toPlainString(), supplyType, "", "", "");
                        } else if ("1".equals(supplyType)) {
                            IntentNavigator.openChipRecharge(context, "OrderDetail",
                                    new BigDecimal(order.getOrderMoney()).movePointRight(2).toPlainString(), supplyType, order.getSDate(), order.getEDate(), order.getMonthMoneyType());
                        }
                        finish();
                    }
                } else {
                    handler.sendEmptyMessage(5555);
                }
            } else {
                // A RETCODE other than 9000 shows RETMSG.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showMessage(RETMSG);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                System.out.println(e);
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            handler.sendEmptyMessage(1008);
        }

    }

    /**
     * Reads the Serializable "order" extra. When it is missing, the method returns before touching
     * any view or attaching any listener.
     */
    private void bindOrder() {
        order = (Order) getIntent().getSerializableExtra("order");

        if (order == null) {
            return;
        }

        // Snapshots of the order used later by the requests, the payment calls and the handler.
        thirdOrderNo = order.getThirdOrderNo();
        supplyType = order.getSupplyType();
        payType = order.getPayType();

        orderNo = order.getOrderNo();
        orderMoney = order.getOrderMoney();
        cardNo = order.getCardNo();
        cityNo = order.getCityNo();

        String orderTime = order.getOrderTime();
        String payTime = order.getPayTime();
        String finishTime = order.getFinishTime();

        String orderType = order.getOrderType();
        String orderState = order.getOrderState();

        orderNoText.setText(orderNo);
        orderMoneyText.setText(orderMoney + "");
        cardNoText.setText(cardNo);

        // The first 14 characters are split 4-2-2-2-2-2 and joined with "-", two spaces and ":",
        // e.g. "12345678901234" gives "1234-56-78  90:12:34". A shorter string throws
        // StringIndexOutOfBoundsException, and null or empty input skips the formatting.
        if (orderTime != null && !"".equals(orderTime)) {

            orderTimeText.setText(orderTime.substring(0, 4) + "-"
                    + orderTime.substring(4, 6) + "-"
                    + orderTime.substring(6, 8) + "  "
                    + orderTime.substring(8, 10) + ":"
                    + orderTime.substring(10, 12) + ":"
                    + orderTime.substring(12, 14));
        } else {
            orderTimeText.setText("");
        }
        if (payTime != null && !"".equals(payTime)) {
            payTimeText.setText(payTime.substring(0, 4) + "-"
                    + payTime.substring(4, 6) + "-" + payTime.substring(6, 8)
                    + "  " + payTime.substring(8, 10) + ":"
                    + payTime.substring(10, 12) + ":"
                    + payTime.substring(12, 14));
        } else {
            payTimeText.setText("");
        }
        if (finishTime != null && !"".equals(finishTime)) {
            finishTimeText.setText(finishTime.substring(0, 4) + "-"
                    + finishTime.substring(4, 6) + "-"
                    + finishTime.substring(6, 8) + "  "
                    + finishTime.substring(8, 10) + ":"
                    + finishTime.substring(10, 12) + ":"
                    + finishTime.substring(12, 14));
        } else {
            finishTimeText.setText("");
        }

        // orderType must parse as an integer, or NumberFormatException aborts the binding; the
        // branches cover 1, 2 and everything else.
        if (Integer.valueOf(orderType) == 1) {
            orderTypeText.setText("");
        } else if (Integer.valueOf(orderType) == 2) {
            orderTypeText.setText("");
        } else {
            orderTypeText.setText("");
        }

        // Only "1", "3" and "4" set the pay-type label; other values leave it untouched.
        if ("1".equals(payType)) {
            orderPayTypeText.setText("");
        } else if ("3".equals(payType)) {
            orderPayTypeText.setText("");
        } else if ("4".equals(payType)) {
            orderPayTypeText.setText("");
        }

        // orderState must parse as an integer. States 0 and 1 keep orderLayout with its buttons;
        // 2, 5, 6, 7, 8 and 9 hide orderLayout and the tips. Only state 1 shows tipsLayout.
        if (Integer.valueOf(orderState) == 0) {
            orderStateText.setTextColor(Color.RED);
            payButton.setText("");
            // The gray background marks a missing third-party number; clicks still reach the
            // listener, which then only shows a toast.
            if (TextUtils.isEmpty(thirdOrderNo)) {
                payButton.setBackgroundResource(R.color.gray);
            }
            orderStateText.setText("");
            cancelButton.setText("");
            cancelButton
                    .setBackgroundResource(R.drawable.selector_bt_cancel);
            tipsLayout.setVisibility(View.GONE);
        } else if (Integer.valueOf(orderState) == 1) {
            orderStateText.setTextColor(Color.RED);
            payButton.setText("");
            orderStateText.setText("已付款,待补登");
            cancelButton.setText("");
            cancelButton
                    .setBackgroundResource(R.drawable.selector_bt_gopay);
            tipsLayout.setVisibility(View.VISIBLE);
        } else if (Integer.valueOf(orderState) == 2) {
            orderStateText.setTextColor(Color.GREEN);
            orderStateText.setText("");
            orderLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
        } else if (Integer.valueOf(orderState) == 7) {
            orderStateText.setTextColor(Color.GRAY);
            orderStateText.setText("");
            orderLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
        } else if (Integer.valueOf(orderState) == 9) {
            orderStateText.setTextColor(Color.BLUE);
            orderStateText.setText("");
            orderLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
        } else if (Integer.valueOf(orderState) == 6) {
            orderStateText.setTextColor(Color.DKGRAY);
            orderStateText.setText("");
            orderLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
        } else if (Integer.valueOf(orderState) == 5) {
            orderStateText.setTextColor(Color.BLUE);
            orderStateText.setText("");
            orderLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
        } else if (Integer.valueOf(orderState) == 8) {
            orderStateText.setTextColor(Color.RED);
            orderStateText.setText("");
            orderLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
        } else {
            orderStateText.setText("");
        }
        // The pay listener is chosen by the button label set above, and only a matching label gets
        // one.
        if (payButton.getText().equals("")) {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Payments with payType "4" are refused while DateUtil.isInTimeRange(22, 50,
                    // 0, 10) returns true, before the spinner is shown.
                    if ("4".equals(payType) && DateUtil.isInTimeRange(22, 50, 0, 10)) {
                        NotifyHelper.show(context, context.getString(R.string.unUse_yinlian));
                        return;
                    }

                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }

                    // Set before the worker starts so queryPayResult posts 9000 and the handler
                    // goes on to pay.
                    pendingPay = true;
                    // With no third-party number there is nothing to query, so the spinner is
                    // closed at once and a toast is shown.
                    if (TextUtils.isEmpty(thirdOrderNo)) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        NotifyHelper.show(context, "");
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                queryPayResult();
                            }
                        }.start();
                    }

                }
            });
        } else if (payButton.getText().equals("")) {

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the fill-place screen without any network request.
                    IntentNavigator.openFillPlace(context);
                }
            });
        }

        // The cancel button does one of two things depending on the label bindOrder gave it:
        // requestCancelOrder or queryPayStatus, each on its own worker thread.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // 取消订单
                if (cancelButton.getText().equals("")) {
                    new Thread() {
                        @Override
                        public void run() {
                            requestCancelOrder();
                        }
                    }.start();
                }
                // 前往支付
                if (cancelButton.getText().equals("")) {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            queryPayStatus();
                        }
                    }.start();
                }

            }
        });

        cancelMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // 申请退款
                if (Integer.valueOf(orderState) == 1) {
                    new Thread() {
                        @Override
                        public void run() {
                            requestCancelMoney();
                        }
                    }.start();
                } else {
                    // Refused locally, with no request sent.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    NotifyHelper.show(context, "该订单不可申请退款");
                }

            }
        });

    }

    /**
     * 将预下单得到的第三方订单号提交后台
     */
    private void confirmPreOrder() {
        // Runs on a worker thread after onPreorder and reports thirdOrderNo together with ORDERNO
        // to the backend. On "9000" it posts 2056 to start the payment, and any other code shows
        // RETMSG. An empty response or an exception posts no message.
        String responseJson = "";
        try {
            JSONObject reqParamsMap = new JSONObject();
            reqParamsMap.put("USERID", AppConfig.userId);
            reqParamsMap.put("ORDERNO", orderNo);
            reqParamsMap.put("THIRDORDERNO", thirdOrderNo);
            reqParamsMap.put("IMEI", AppConfig.imei);

            reqParamsMap.put("CALLTIME", System.currentTimeMillis());
            reqParamsMap.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(reqParamsMap, new String[]{})));

            responseJson = ServiceClient.sendRequest("", reqParamsMap.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(responseJson)) {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(responseJson, PayConfirmBean.class);

                String RETCODE = payConfirmBean.getRETCODE();
                String RETMSG = payConfirmBean.getRETMSG();

                if ("9000".equals(RETCODE)) {
                    handler.sendEmptyMessage(2056);

                } else {
                    showMessage(RETMSG);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("预下单订单号传后台接口捕获异常  2056", e.toString());
            }
        }
    }

    /**
     * 上送用户后台系统ordreno
     * 上送第三方流水序列号
     */
    private void queryPayResult() {
        // Shared by the pay button, onSucceed and onActivityResult. It reports ORDERNO and
        // THIRDORDERNO to the backend and reads back RETCODE and PAYISOK.
        String responseJson = "";

        try {
            JSONObject reqParamsMap = new JSONObject();
            reqParamsMap.put("USERID", AppConfig.userId);
            reqParamsMap.put("ORDERNO", orderNo);
            reqParamsMap.put("THIRDORDERNO", thirdOrderNo);
            reqParamsMap.put("IMEI", AppConfig.imei);

            reqParamsMap.put("CALLTIME", System.currentTimeMillis());
            reqParamsMap.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(reqParamsMap, new String[]{})));

            responseJson = ServiceClient.sendRequest("", reqParamsMap.toString().replace("\\", ""));

            if (!TextUtils.isEmpty(responseJson)) {

                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(responseJson, PayConfirmBean.class);

                String RETCODE = payConfirmBean.getRETCODE();
                // Assigned before the message is posted, so the handler reads this response's
                // value.
                payIsOk = payConfirmBean.getPAYISOK();
                if ("9000".equals(RETCODE)) {
                    // pendingPay decides between 9000, which may lead to a payment, and 9001,
                    // which only reports the outcome.
                    if (pendingPay) {
                        handler.sendEmptyMessage(9000);
                    } else {
                        handler.sendEmptyMessage(9001);
                    }

                } else {
                    handler.sendEmptyMessage(2980);
                }
            } else {
                // An empty response is reported like a failed connection.
                handler.sendEmptyMessage(1008);
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("", e.toString());
            handler.sendEmptyMessage(1008);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A result without data is ignored.
        if (data == null)
            return;
        //支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
        String pay_status = data.getExtras().getString("pay_result");
        // pay_result is compared to "success", "fail" and "cancel" ignoring case, and any other
        // value is ignored. Missing extras or a missing value would throw here.
        if (pay_status.equalsIgnoreCase("success")) {
            // 支付成功后，上传支付流水号，后台服务器确认账户充值
            if (loadingDialog != null) {
                // Shown on the main thread; the handler closes it when queryPayResult posts its
                // answer.
                loadingDialog.show();
            }
            // pendingPay is not set here, so the answer arrives as 9001 unless a pay-button click
            // left it set.
            new Thread() {
                @Override
                public void run() {
                    queryPayResult();
                }
            }.start();

        } else if (pay_status.equalsIgnoreCase("fail")) {
            NotifyHelper.show(context, "");

        } else if (pay_status.equalsIgnoreCase("cancel")) {
            NotifyHelper.show(context, "用户取消了支付");
        }

    }
}
