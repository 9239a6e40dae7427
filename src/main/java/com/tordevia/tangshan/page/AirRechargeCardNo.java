/*
 * Runs a card top-up screen. The user picks an amount from a grid and a payment channel, and the
 * commit button starts a chain of signed server calls on a background thread:
 * checkRechargeEligibility, then fetchPoundage, then applyForOrder. Each later step starts from a
 * message posted to the main-thread handler. The handler starts a third-party pre-order, and its
 * callback reports the third-party order number. That leads to startPayment, and a successful
 * payment starts pollPayResult. Steps pass state through fields such as orderNo, thirdOrderNo,
 * payType and pollCount, and through the shared AppConfig values; failures end in a notice or a
 * dialog raised by the handler.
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
import java.util.List;

import org.json.JSONObject;

/**
 * Reads the card number, balance, amount options and chosen pay type from AppConfig, and writes
 * AppConfig.payType, AppConfig.paymentResult and AppConfig.orderNo back.
 */
public class AirRechargeCardNo extends BaseActivity {

    /**
     * Handler code posted when the SIGN returned by applyForOrder does not match the one computed
     * locally from ORDERNO.
     */
    private static final int NET_CANCEL = 5555;
    private Context context;
    private TextView tv_airrecharge_cardno, tv_airrecharge_balance;
    private Button btn_airrecharge_commit;
    /**
     * Set on commit to the chosen whole-yuan amount times 100, so 50 gives 5000. It is sent as
     * ORDERMONEY and passed to the success page.
     */
    private int amountCent;// 充值金额(分)
    private NoScrollGridView gv_money;
    private MoneyAdapter moneyAdapter;
    /**
     * orderNo is filled by applyForOrder and then reused by the pre-order, reportThirdOrder and
     * pollPayResult; poundage holds the fee string returned by fetchPoundage.
     */
    private String orderNo = "", poundage;
    /**
     * Amount text of the selected grid item, in whole yuan. It stays empty until an item is
     * picked, and commit refuses to proceed while it is empty.
     */
    private String mMoney = "";
    private LoadingDialog loadingDialog;
    private List<Money> moneyList = new ArrayList<>();
    /**
     * Card balance from AppConfig.cardMoney divided by 100, used only to fill the balance label.
     */
    private Double balanceMoneyYuan;
    private RelativeLayout rl_zhifubao, rl_weixin, rl_yinlian;
    private RadioButton rb1, rb2, rb3;
    /**
     * Channel string set in the 2051 branch and handed to startPayment in the 2056 branch, so the
     * payment uses the same channel as the pre-order.
     */
    private String payType;
    /**
     * PAYISOK from the latest poll that got RETCODE 9000; the handler treats "1" as a confirmed
     * payment.
     */
    private String payIsOk;
    /**
     * Set by the channel selectors; the commit button compares it with its initial value before
     * starting any request.
     */
    private String payChannelTag = ""; // 当前选择的支付方式
    /**
     * Order number returned by the pre-order callback; reportThirdOrder, startPayment and
     * pollPayResult all read it.
     */
    private String thirdOrderNo;

    /**
     * Handler codes for the polling loop: a delayed re-query, a 9000 answer from the server, and
     * giving up after the last attempt.
     */
    private static final int POLL_QUERY_PAY = 2057;// 轮询查询支付情况
    private static final int POLL_PAY_STATUS = 2058;// 查询到支付状态
    private static final int POLL_PAY_TIMEOUT = 2059;// 轮询超时
    /**
     * Counts pollPayResult calls. It starts at -1 so the first call raises it to 0, and a count of
     * 3 marks the fourth and last query.
     */
    private int pollCount = -1;
    /**
     * Cleared when payment is confirmed so queued polls stop; nothing in this class sets it back
     * to true.
     */
    private boolean isContinuePoll = true;

    /**
     * Must run after setContentView, since every view is looked up in the inflated layout; it also
     * needs context set, because the LoadingDialog is built with it.
     */
    private void initViews() {
        // 交易提交后显示加载框
        loadingDialog = new LoadingDialog(context, "");
        // The dialog stays up until code dismisses it, which the failure, timeout and result
        // branches below do.
        loadingDialog.setCancelable(false);
        // 展示卡号
        tv_airrecharge_cardno = (TextView) findViewById(R.id.tv_airrecharge_cardno);
        // 展示余额
        tv_airrecharge_balance = (TextView) findViewById(R.id.tv_airrecharge_balance);
        // 支付按钮
        btn_airrecharge_commit = (Button) findViewById(R.id.btn_airrecharge_commit);
        // 切换支付方式布局
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's Looper. The worker threads post here so that dialogs, toasts and
     * navigation run on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgID = msg.what;
            switch (msgID) {
                case 0:
                    // Shows the text that showErrorMessage passed in msg.obj.
                    NotifyHelper.show(context, msg.obj.toString());
                    break;

                // Posted by applyForOrder after the order signature checks out. It maps
                // AppConfig.payType to a channel string and starts the pre-order, with orderNo as
                // the flow id. The goods name is built from the amount, for example
                // "pcard_recharge_50".
                case 2051:
                    Log.e("mMoney==", mMoney);
                    // 1 支付宝  3 微信  其他 银联
                    if ("1".equals(AppConfig.payType)) {
                        payType = "ALIPAY";
                        if (AppConfig.isProduction) {
                            startPreOrder(orderNo, "pcard_recharge_" + mMoney, Double.valueOf(mMoney), "ALIPAY", true, AppConfig.sessionId);
                        } else {
                            startPreOrder(orderNo, "pcard_recharge_" + mMoney, 0.01, "ALIPAY", false, AppConfig.sessionId);
                        }
                    } else if ("3".equals(AppConfig.payType)) {
                        payType = "WXPAY";
                        if (AppConfig.isProduction) {
                            startPreOrder(orderNo, "pcard_recharge_" + mMoney, Double.valueOf(mMoney), "WXPAY", true, AppConfig.sessionId);
                        } else {
                            startPreOrder(orderNo, "pcard_recharge_" + mMoney, 0.01, "WXPAY", false, AppConfig.sessionId);
                        }
                    } else {
                        payType = "UNIONPAY_SDK";
                        if (AppConfig.isProduction) {
                            startPreOrder(orderNo, "pcard_recharge_" + mMoney, Double.valueOf(mMoney), "UNIONPAY_SDK", true, AppConfig.sessionId);
                        } else {
                            startPreOrder(orderNo, "pcard_recharge_" + mMoney, 0.01, "UNIONPAY_SDK", false, AppConfig.sessionId);
                        }
                    }
                    break;
                // Reached only on a signature mismatch; the loading dialog is not dismissed here.
                case NET_CANCEL:
                    NotifyHelper.show(context, "");
                    break;
                // Posted by reportThirdOrder once the server accepts the third-party order number.
                // The loading dialog closes before the payment flow starts.
                case 2056:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (AppConfig.isProduction) {
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, true);
                    } else {
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, false);
                    }
                    break;
                // Posted when a poll got RETCODE 9000. If payIsOk is not "1", a new query starts
                // at once with no one-second wait, unless the attempt limit has been reached.
                case POLL_PAY_STATUS:
                    if ("1".equals(payIsOk)) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Stops any already queued POLL_QUERY_PAY or POLL_PAY_STATUS from starting
                        // another query.
                        isContinuePoll = false;
                        NotifyHelper.show(context, "");
                        ToastUtil.showText(context, "卡片充值操作");
                        // 充值成功 跳转充值成功页面
                        IntentNavigator.openChipRecharge(context, "AirRechargeCardNo", String.valueOf(amountCent), "0", "", "", "");
                    } else {
                        // 三次都不成功
                        if (pollCount == 3) {
                            AlertDialog showDialog = new AlertDialog.Builder(context).setTitle("").setMessage("确认支付失败，请到充值订单里进行确认")
                                    .setPositiveButton("", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            IntentNavigator.openTransactionRecordsNew(context);
                                            AirRechargeCardNo.this.finish();
                                        }
                                    }).create();
                            showDialog.show();
                        } else if (pollCount >= 4 || !isContinuePoll) {
                            // 判断次数 已经完成三次轮询 并且提示出界面  不再轮询
                        } else {
                            // Each retry runs on a new thread because pollPayResult sends a
                            // request and waits for the response.
                            new Thread() {
                                public void run() {
                                    pollPayResult();// 轮询查询支付情况
                                }
                            }.start();
                        }
                    }
                    break;
                case POLL_QUERY_PAY:
                    // 1秒后发送查询支付的请求
                    if (pollCount < 4 && isContinuePoll) {
                        try {
                            Log.e("2057====", "确认请求睡眠开始");
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        new Thread() {
                            public void run() {
                                Log.e("2057====", "发送确认请求");
                                pollPayResult();// 轮询查询支付情况
                            }
                        }.start();
                    }
                    break;
                // Posted by pollPayResult when its fourth query (pollCount 3) fails, returns an
                // empty response or gets a code other than 9000.
                case POLL_PAY_TIMEOUT:
                    // 轮询超时
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // 提示 由于网络不稳定,请到充值订单中确认订单最新状态
                    AlertDialog showDialog = new AlertDialog.Builder(context).setTitle("").setMessage("由于网络不稳定,请到充值订单中确认订单最新状态")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Both timeout and final failure send the user to the
                                    // transaction records and finish this activity.
                                    IntentNavigator.openTransactionRecordsNew(context);
                                    AirRechargeCardNo.this.finish();
                                }
                            }).create();
                    showDialog.show();
                    break;

                // Posted from the catch blocks of every request method when building, sending or
                // parsing a request throws.
                case 1008:
                    // 异常!
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    NotifyHelper.show(AirRechargeCardNo.this.context, "连接服务器超时，请稍后再试");
                    break;

                // applyForOrder posts this single code for any of the return codes 9212, 9213 and
                // 9214.
                case 9212:
                    // 下单次数达到上限 (9212 9213 9214)
                    AlertDialog show = new AlertDialog.Builder(context).setTitle("").setMessage("下单次数达到上限，请到充值订单完成未完成订单！")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    IntentNavigator.openTransactionRecordsNew(context);
                                    AirRechargeCardNo.this.finish();
                                }
                            }).create();
                    show.show();
                    break;
            }
        }

        ;
    };

    /**
     * Builds a ThirdPayReq that uses flowid as both its first argument and THIRD_ORDER_ID. On
     * failure the callback closes the loading dialog. On success it stores the returned
     * third-party order number and reports it from a new thread.
     */
    private void startPreOrder(String flowid, String goodsName, double goodsPrice, String payType, boolean isApply, String sessionId) {
        ThirdPayReq req = new ThirdPayReq(flowid, goodsName, goodsPrice, payType);
        req.setTHIRD_ORDER_ID(flowid);
        req.setSESSION_ID(sessionId);
        ThirdPaymentService.getInstance().setToastHint(false);
        ThirdPaymentService.getInstance().doPreOreder(this, isApply, req, new PreOrderListener() {
            @Override
            public void onFailure(String s, String s1) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Only the error code and message go to the log; the user gets a toast.
                Log.e("", "errCode:" + s + ",errMessage:" + s1);
                Toast.makeText(AirRechargeCardNo.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPreorder(String s) {
                // Stored before the thread starts, because reportThirdOrder reads this field.
                thirdOrderNo = s;
                new Thread() {
                    public void run() {
                        reportThirdOrder();
                    }
                }.start();

            }
        });
    }

    /**
     * Sets the session id on the payment service, then starts payment for thirdOrderNo. The
     * outcome arrives through the PayStatusListener callbacks below.
     */
    private void startPayment(String sessionId, String thirdOrderNo, String payType, boolean isApply) {

        ThirdPaymentService.getInstance().setSESSION_ID(sessionId);
        ThirdPaymentService.getInstance().doPayment(this, isApply, thirdOrderNo, payType, new PayStatusListener() {
            @Override
            public void onSucceed(String s) {
                AppConfig.paymentResult = s;
                // 支付成功,进行查询是否成功
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // Resets the counter so a new poll sequence gets its full four queries, numbered 0
                // to 3.
                pollCount = -1;
                new Thread() {
                    public void run() {
                        pollPayResult();// 轮询查询支付情况
                    }
                }.start();
            }

            @Override
            public void onFailure(String s, String s1) {
                // Only these three codes raise a notice; any other failure code gives no feedback,
                // and the loading dialog has already been closed in the 2056 branch.
                switch (s) {
                    case "ORDER10001":// 订单号不存在

                        NotifyHelper.show(context, "支付失败：订单号不存在");
                        break;
                    case "ORDER10044":
                    case "ORDER10045":
                        NotifyHelper.show(context, "");
                        break;
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the payment ends the flow here; no poll is started.
                Toast.makeText(AirRechargeCardNo.this, "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 校验客票是否可以充值
     */
    @SuppressWarnings("static-access")
    private void checkRechargeEligibility(String amountInCents) {
        // First step of the order chain, run on the commit thread. It asks the server whether the
        // card may take amountInCents. Only RETCODE 9000 together with ISOK "1" moves on to
        // fetchPoundage with the same cents string; any other answer shows RETMSG.
        String path = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("CARDNO", AppConfig.cardNo);// 卡号
            obj.put("CITYNO", AppConfig.cityNo);// 城市代码

            obj.put("ORDERMONEY", amountInCents);// 充值金额
            obj.put("CMONEY", AppConfig.cardMoney);// 卡内余额

            obj.put("IMEI", AppConfig.imei);// IMEI号
            obj.put("CALLTIME", System.currentTimeMillis());// 调用时间
            // Request signing shared by every method here: the string from buildSignString over
            // all fields, CALLTIME included, is MD5-hashed. SIGN is added only afterwards, so it
            // is not part of its own input.
            String secretText = ServiceClient.buildSignString(obj, new String[]{});
            String sig = AppDes.MD5(secretText);
            obj.put("SIGN", sig);// 数字签名
            // Removes every backslash from the serialized JSON before sending, including any that
            // belong to a field value.
            path = obj.toString().replace("\\", "");
            path = ServiceClient.sendRequest("", path);
            // An empty response counts as a failure and goes to showErrorMessage.
            if (!TextUtils.isEmpty(path)) {
                RechargeVerifyBean rechargeVerifyResp = GsonUtil.jsonToBean(path, RechargeVerifyBean.class);
                String retCode = rechargeVerifyResp.getRETCODE();
                String retMsg = rechargeVerifyResp.getRETMSG();
                // 状态值 9000 成功
                if ("9000".equals(retCode) && "1".equals(rechargeVerifyResp.getISOK())) {
                    fetchPoundage(AppConfig.payType, amountInCents);
                } else {
                    showErrorMessage(retMsg);
                }
            } else {
                showErrorMessage("");
            }
        } catch (Exception e) {
            // Any exception ends in handler code 1008, which closes the dialog and shows the
            // timeout notice.
            if (AppConfig.debug) {
                Log.e("校验客票是否可以充值捕获异常2002", e.toString());
            }
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * 获取手续费
     */
    @SuppressWarnings("static-access")
    private void fetchPoundage(String payChannel, String totalAmount) {
        // Second step, on the same thread. It asks for the fee for the given pay type and the
        // cents amount. On 9000 it keeps POUNDAGE and calls applyForOrder directly; otherwise it
        // shows RETMSG.
        String path = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("IMEI", AppConfig.imei);// IMEI号
            obj.put("PAYTYPE", payChannel);
            // 直接使用前面的值 不用转换
            obj.put("ORDERMONEY", totalAmount);
            obj.put("CALLTIME", System.currentTimeMillis());// 调用时间
            String secretText = ServiceClient.buildSignString(obj, new String[]{});
            String sig = AppDes.MD5(secretText);
            obj.put("SIGN", sig);// 数字签名
            path = obj.toString().replace("\\", "");
            path = ServiceClient.sendRequest("", path);
            if (!TextUtils.isEmpty(path)) {
                PoundageBean poundageResp = GsonUtil.jsonToBean(path, PoundageBean.class);
                String retCode = poundageResp.getRETCODE();
                String retMsg = poundageResp.getRETMSG();
                // 状态值 9000 成功
                if ("9000".equals(retCode)) {
                    poundage = poundageResp.getPOUNDAGE();
                    applyForOrder(totalAmount, poundage);
                } else {
                    showErrorMessage(retMsg);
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
     * 提示错误信息
     */
    private void showErrorMessage(String retMsg) {
        // 关闭加载框
        if (loadingDialog != null) {
            // The dialog is dismissed on the calling thread, which may be a worker thread; the
            // notice itself goes through handler code 0.
            loadingDialog.dismiss();
        }
        Message msg = new Message();
        msg.what = 0;
        msg.obj = retMsg;
        handler.sendMessage(msg);
    }

    /**
     * 下单
     */
    private void applyForOrder(String totalAmount, String poundage) {
        // Third step, still on the commit thread. It creates the order from the card, user, pay
        // type, amount and fee fields in AppConfig. Fields that do not apply to a plain top-up
        // order are sent with the fixed values below.
        String path = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("USERID", AppConfig.userId);// 会员ID
            obj.put("IMEI", AppConfig.imei);// IMEI号
            obj.put("CITYNO", AppConfig.cityNo);// 城市编码
            obj.put("CARDNO", AppConfig.cardNo);// 卡号
            obj.put("CARDTYPE", AppConfig.cardType);// 卡类型
            obj.put("PAYTYPE", AppConfig.payType);// 支付方式
            // 直接使用前面的值 不用转换
            obj.put("ORDERMONEY", totalAmount);// 充值金额
            obj.put("BASEMONEY", "");// 彩蛋底价
            obj.put("MONTHMONEYTYPE", "");// 彩蛋选项
            obj.put("POUNDAGE", poundage);// 手续费
            obj.put("ORDERTYPE", "1");// 订单类型
            obj.put("TEMINALID", AppConfig.terminalId);// 终端机具编号
            obj.put("CARDTX", "");// 卡有效期
            obj.put("CMONEY", AppConfig.cardMoney);// 卡内余额
            obj.put("MONTHTYPE", "0");// 月票类型
            obj.put("MTSDATE", "");// 月票有效期
            obj.put("MTEDATE", "");// 月票到期时间
            obj.put("SDATE", "");// 优惠卷开始时间
            obj.put("EDATE", "");// 优惠卷结束时间
            obj.put("YCDATE", "");// 本地优惠卷到期时间
            obj.put("CALLTIME", System.currentTimeMillis());// 调用时间
            String secretText = ServiceClient.buildSignString(obj, new String[]{});
            String sig = AppDes.MD5(secretText);
            obj.put("SIGN", sig);// 数字签名
            path = obj.toString().replace("\\", "");
            path = ServiceClient.sendRequest("", path);
            if (!TextUtils.isEmpty(path)) {
                ApplyForOrderBean applyForOrderResp = GsonUtil.jsonToBean(path, ApplyForOrderBean.class);
                String retCode = applyForOrderResp.getRETCODE();
                String retMsg = applyForOrderResp.getRETMSG();
                // 状态值 9000 成功
                if ("9000".equals(retCode)) {
                    // The order number is accepted only if the response SIGN matches, ignoring
                    // case, the MD5 of a sign string built from ORDERNO alone. A match posts 2051
                    // and a mismatch posts NET_CANCEL.
                    orderNo = applyForOrderResp.getORDERNO();
                    String sign = applyForOrderResp.getSIGN();
                    JSONObject toSignObj = new JSONObject();
                    // 用参与签名的字段校验返回的签名
                    toSignObj.put("ORDERNO", orderNo);// 订单号
                    String toSign = ServiceClient.buildSignString(toSignObj, new String[]{});
                    if (sign.equalsIgnoreCase(AppDes.MD5(toSign))) {
                        orderNo = applyForOrderResp.getORDERNO();
                        handler.sendEmptyMessage(2051);
                    } else {
                        handler.sendEmptyMessage(NET_CANCEL);
                    }
                } else if ("9212".equals(retCode) || "9213".equals(retCode) || "9214".equals(retCode)) {
                    handler.sendEmptyMessage(9212);
                } else {
                    showErrorMessage(retMsg);
                }
            } else {
                showErrorMessage("");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("下订单捕获异常2051", e.toString());
            }
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * 把预下单得到的第三方订单号提交给后台
     */
    private void reportThirdOrder() {
        // Fourth step, run on its own thread from the pre-order callback. It sends orderNo and
        // thirdOrderNo; a 9000 answer posts 2056, which opens the payment, and anything else shows
        // RETMSG.
        String path = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("USERID", AppConfig.userId);
            obj.put("ORDERNO", orderNo);
            obj.put("THIRDORDERNO", thirdOrderNo);
            obj.put("IMEI", AppConfig.imei);
            obj.put("CALLTIME", System.currentTimeMillis());// 调用时间
            String secretText = ServiceClient.buildSignString(obj, new String[]{});
            String sig = AppDes.MD5(secretText);
            obj.put("SIGN", sig);// 数字签名
            path = obj.toString().replace("\\", "");
            path = ServiceClient.sendRequest("", path);
            if (!TextUtils.isEmpty(path)) {
                // 解析json map
                PayConfirmBean confirmRequestResp = GsonUtil.jsonToBean(path, PayConfirmBean.class);
                String retCode = confirmRequestResp.getRETCODE();
                String retMsg = confirmRequestResp.getRETMSG();
                // 状态值 9000 成功
                if ("9000".equals(retCode)) {
                    handler.sendEmptyMessage(2056);
                } else {
                    showErrorMessage(retMsg);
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

    /**
     * 支付成功后轮询查询支付结果
     */
    @SuppressWarnings("static-access")
    private void pollPayResult() {
        // 轮询次数+1
        pollCount++;
        // Each call uses up one attempt, since pollCount was just incremented. If every query
        // fails, the counter goes -1, 0, 1, 2, 3, so four requests are sent before
        // POLL_PAY_TIMEOUT is posted.
        String path = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("USERID", AppConfig.userId);
            obj.put("ORDERNO", orderNo);
            obj.put("THIRDORDERNO", thirdOrderNo);
            obj.put("IMEI", AppConfig.imei);
            obj.put("CALLTIME", System.currentTimeMillis());// 调用时间
            String secretText = ServiceClient.buildSignString(obj, new String[]{});
            String sig = AppDes.MD5(secretText);
            obj.put("SIGN", sig);// 数字签名
            path = obj.toString().replace("\\", "");
            path = ServiceClient.sendRequest("", path);
            if (!TextUtils.isEmpty(path)) {
                // 解析json map
                PayConfirmBean confirmRequestResp = GsonUtil.jsonToBean(path, PayConfirmBean.class);
                // Only RETCODE 9000 counts as an answer. The PAYISOK check happens later in the
                // handler, and AppConfig.orderNo is saved on every such answer, even one that is
                // not yet "1".
                String retCode = confirmRequestResp.getRETCODE();
                // 状态值 9000 成功
                if ("9000".equals(retCode)) {
                    // 获取 支付是否成功状态
                    payIsOk = confirmRequestResp.getPAYISOK();
                    // 保存订单号
                    AppConfig.orderNo = orderNo;
                    handler.sendEmptyMessage(POLL_PAY_STATUS);
                } else {
                    // The same limit check follows the non-9000 code, the empty response and the
                    // exception: attempt 3 times out, and earlier attempts queue a re-query.
                    if (pollCount == 3) {
                        // 如果到了三次 就直接超时
                        handler.sendEmptyMessage(POLL_PAY_TIMEOUT);
                    } else {
                        handler.sendEmptyMessage(POLL_QUERY_PAY);
                    }
                }
            } else {
                if (pollCount == 3) {
                    // 如果到了三次 就直接超时
                    handler.sendEmptyMessage(POLL_PAY_TIMEOUT);
                } else {
                    handler.sendEmptyMessage(POLL_QUERY_PAY);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            if (pollCount == 3) {
                // 如果到了三次 就直接超时
                handler.sendEmptyMessage(POLL_PAY_TIMEOUT);
            } else {
                handler.sendEmptyMessage(POLL_QUERY_PAY);
            }
        }
    }

    /**
     * 支付结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles a payment result delivered as a "pay_result" extra in an activity result; a null
        // intent is ignored.
        if (data == null) {
            return;
        }
        // Matching is case-insensitive, and a value other than success, fail or cancel does
        // nothing.
        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {
            // 支付结果成功
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // pollCount is not reset on this path, so the attempt count continues from its current
            // value.
            new Thread() {
                public void run() {
                    pollPayResult();// 轮询查询支付情况
                }
            }.start();
        } else if (payResult.equalsIgnoreCase("fail")) {
            NotifyHelper.show(context, "");
        } else if (payResult.equalsIgnoreCase("cancel")) {
            NotifyHelper.show(context, "用户取消了支付");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_airrechargecardno);
        // context must be set before initViews, which builds the LoadingDialog with it.
        context = AirRechargeCardNo.this;
        initViews();

        // 设置余额
        int pointIndex = 0;
        // cardMoney is in cents. "1200" gives 12.0, whose text after the point is "0", so "12.00"
        // is shown. "1250" gives 12.5 and is shown as "12.5".
        balanceMoneyYuan = Double.parseDouble(AppConfig.cardMoney) / 100;
        pointIndex = balanceMoneyYuan.toString().lastIndexOf(".");
        if ("0".equals(balanceMoneyYuan.toString().substring(pointIndex + 1))) {
            tv_airrecharge_balance.setText(balanceMoneyYuan.toString() + "0" + "");
        } else {
            tv_airrecharge_balance.setText(balanceMoneyYuan + "");
        }

        // 展示卡号
        tv_airrecharge_cardno.setText(AppConfig.cardNo);

        // 选择支付方式
        rl_zhifubao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets AppConfig.payType to "1", which the 2051 branch maps to ALIPAY, and keeps
                // only rb1 checked.
                payChannelTag = "";
                AppConfig.payType = "1";
                rb1.setChecked(true);
                rb2.setChecked(false);
                rb3.setChecked(false);
            }
        });
        rl_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pay type "3" maps to WXPAY in the 2051 branch.
                payChannelTag = "weixin";
                AppConfig.payType = "3";
                rb2.setChecked(true);
                rb1.setChecked(false);
                rb3.setChecked(false);
            }
        });
        rl_yinlian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pay type "4" falls into the UNIONPAY_SDK branch. While
                // DateUtil.isInTimeRange(22, 50, 0, 10) returns true, the choice is refused with a
                // notice and the previous selection stays.
                boolean inTimeRange = DateUtil.isInTimeRange(22, 50, 0, 10);
                if (!inTimeRange) {
                    payChannelTag = "yinlian";
                    AppConfig.payType = "4";
                    rb2.setChecked(false);
                    rb1.setChecked(false);
                    rb3.setChecked(true);
                } else {
                    NotifyHelper.show(context, getString(R.string.unUse_yinlian));
                }
            }
        });

        // The radio buttons repeat the row handlers, so tapping either the row or its button
        // selects the same channel.
        rb1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payChannelTag = "";
                AppConfig.payType = "1";
                rb1.setChecked(true);
                rb2.setChecked(false);
                rb3.setChecked(false);
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payChannelTag = "weixin";
                AppConfig.payType = "3";
                rb2.setChecked(true);
                rb1.setChecked(false);
                rb3.setChecked(false);
            }
        });
        rb3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean inTimeRange = DateUtil.isInTimeRange(22, 50, 0, 10);
                if (!inTimeRange) {
                    payChannelTag = "yinlian";
                    AppConfig.payType = "4";
                    rb2.setChecked(false);
                    rb1.setChecked(false);
                    rb3.setChecked(true);
                } else {
                    // Unlike the row handler, this one unchecks rb3 on refusal, because tapping
                    // the radio button has already checked it.
                    rb3.setChecked(false);
                    NotifyHelper.show(context, getString(R.string.unUse_yinlian));
                }
            }
        });

        // Each entry of AppConfig.moneyOptions becomes a Money with "0" and "" as its other
        // arguments. A null or empty list falls back to the defaults 30, 50 and 100.
        gv_money = (NoScrollGridView) findViewById(R.id.gv_money_recharge);
        // Cleared first so the list holds only the options built here.
        moneyList.clear();
        int moneySize = 0;
        if (AppConfig.moneyOptions != null) {
            moneySize = AppConfig.moneyOptions.size();
            if (moneySize != 0) {
                for (int i = 0; i < AppConfig.moneyOptions.size(); i++) {
                    Money money = new Money(AppConfig.moneyOptions.get(i), "0", "");
                    moneyList.add(money);
                }
            } else {
                // 插入默认金额
                addDefaultMoneys(moneyList);
            }
        } else {
            addDefaultMoneys(moneyList);
        }
        moneyAdapter = new MoneyAdapter(moneyList, context);
        gv_money.setAdapter(moneyAdapter);
        // 充值金额选择(事件)
        gv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // 根据选中的位置取出对应的金额
                String money = moneyList.get(position).getMoney();
                Log.e("", money);
                mMoney = money;
            }
        });
        // 无效的Item点击(这里特指没有数据的Item点击)
        gv_money.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {

            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                // Touching a grid cell with no item clears the amount and the selection, so a
                // later commit stops at the missing-amount check.
                mMoney = "";
                gv_money.setSelection(-1);
                return true;
            }
        });

        // 请求交易
        btn_airrecharge_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an amount is chosen, the network is available (which also
                // shows the loading dialog), then a channel is chosen. A failing check returns
                // before any request is made.
                int selectedMoneyInYuan = 0;
                String errorMessage = "";
                // 判断是否选择金额
                if (!TextUtils.isEmpty(mMoney)) {
                    // Integer.parseInt accepts only whole numbers, so the amount text must be
                    // whole yuan, for example "50" becomes 50.
                    selectedMoneyInYuan = Integer.parseInt(mMoney);
                } else {
                    errorMessage = "";
                    NotifyHelper.show(context, errorMessage);
                    return;
                }
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // 提交交易时显示加载框
                    if (null != loadingDialog) {
                        loadingDialog.show();
                    }
                } else {
                    // 没有网络
                    errorMessage = "没有可用的网络，请检查！";
                    NotifyHelper.show(context, errorMessage);
                    return;
                }

                if ("".equals(payChannelTag)) {
                    // 没有选择支付方式 提示重新选择
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    NotifyHelper.show(context, "请选择支付方式");
                    return;
                }
                // 校验是否可以充值
                amountCent = selectedMoneyInYuan * 100;
                // amountCent is assigned before the thread starts, and the thread passes it as a
                // string such as "5000". The whole chain up to posting 2051 then runs on this one
                // thread.
                new Thread() {
                    public void run() {
                        checkRechargeEligibility(String.valueOf(amountCent));
                    }
                }.start();
            }
        });
    }

    /**
     * 插入默认金额
     */
    private void addDefaultMoneys(List<Money> moneyList) {
        // 插入默认金额
        Money first = new Money("30", "0", "");
        // Appends rather than replaces; onCreate calls it only on a list it has just cleared.
        Money sec = new Money("50", "0", "");
        Money three = new Money("100", "0", "");
        moneyList.add(first);
        moneyList.add(sec);
        moneyList.add(three);
    }

}
