/*
 * Runs a screen for recharging a card by number: the user types a 19-digit number twice, picks an
 * amount and a payment option, and signed JSON requests run on background threads. The commit
 * button starts verifyRecharge, which chains into queryPoundage and applyForOrder; the returned
 * order number drives the third-party pre-order, confirmThirdOrder and startPayment, and
 * pollPayResult then checks the payment. Worker threads report only through message codes sent to
 * messageHandler and dialogHandler, which show toasts and dialogs on the main thread. Fields such
 * as orderNo, thirdOrderNo, payIsOk, cards and orders carry results between steps, so each step
 * relies on the one before it having stored its value.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.adapter.CollectCardAdapter;
import com.tordevia.tangshan.adapter.MoneyAdapter;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.ApplyForOrderBean;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.CollectBean;
import com.tordevia.tangshan.bean.Money;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.bean.PoundageBean;
import com.tordevia.tangshan.bean.QueryCollectBean;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.bean.RechargeVerifyBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.bean2.StringPair;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.DateUtil;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.NoScrollGridView;
import com.tordevia.tangshan.util.NotifyHelper;
import com.torvivo.thirdpayment.ThirdPaymentService;
import com.torvivo.thirdpayment.model.ThirdPayReq;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PreOrderListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AirRechargeCardNoFill extends BaseActivity {
    /**
     * Set to the activity itself in onCreate; the handlers and listeners use it for dialogs and
     * toasts, so it is null until onCreate has run.
     */
    private Context context;
    private ImageView collectImage;
    private NoScrollGridView moneyGrid;
    private MoneyAdapter moneyAdapter;
    private RelativeLayout zhifubaoLayout, weixinLayout, yinlianLayout;
    private RadioButton zhifubaoRadio, weixinRadio, yinlianRadio;

    /**
     * Order number returned by applyForOrder; the pre-order, confirmThirdOrder, pollPayResult and
     * queryOrders all send it, so they only make sense after a successful applyForOrder.
     */
    private String orderNo = "";
    /**
     * Fee string from queryPoundage, passed straight on to applyForOrder as POUNDAGE.
     */
    private String poundage;
    private LoadingDialog loadingDialog;
    /**
     * Favorite cards from the last successful queryCards; cleared and refilled on a worker thread,
     * then read by dialogHandler cases 2048 and 9001.
     */
    private List<CardsBean> cards = new ArrayList<>();
    /**
     * Card number and nickname pairs built from cards for the picker dialog; rebuilt from scratch
     * each time case 2048 runs.
     */
    private List<StringPair> cardItems = new ArrayList<>();
    private CollectCardAdapter cardAdapter;
    private EditText  cardNoEdit;
    private EditText  cardNoConfirmEdit;
    /**
     * Orders returned by queryOrders; entries are appended, and case 2062 opens the first one.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * Set by the payment rows and radios; the commit button continues only when it is non-empty.
     * AppConfig.payType, set alongside it, is what the requests and case 2051 branch on.
     */
    private String payChannel = "";
    /**
     * Card number with spaces removed, captured when the commit button is pressed; used by
     * verifyRecharge, applyForOrder, the case 9001 favorite check and collectCard.
     */
    private String cardNo;
    /**
     * Payment order id handed back by the pre-order callback; confirmThirdOrder, startPayment
     * (through case 2056) and pollPayResult all send it.
     */
    private String thirdOrderNo;
    /**
     * payIsOk holds PAYISOK from the last "9000" poll reply and is inspected in case 2058; payType
     * is the channel string chosen in case 2051 and reused in case 2056.
     */
    private String payIsOk, payType;
    /**
     * Last seen text lengths of the two card fields; the text watchers compare against them to
     * reformat only when the text grew, which also keeps a watcher from reformatting its own
     * setText again and again.
     */
    private int cardNoLength = 0, confirmLength = 0;
    private List<Money> moneyList = new ArrayList<>();
    /**
     * Amount string from the tapped grid item, for example "50"; empty means nothing has been
     * chosen, and the commit button parses it with Integer.parseInt.
     */
    private String selectedMoney = "";
    /**
     * Set once the paid card number is found among the favorites in case 9001, which then skips
     * the favorite prompt.
     */
    boolean cardCollected = false;
    private Button commitButton;
    /**
     * Chosen amount multiplied by 100, for example "50" gives 5000; this value goes as text to
     * verifyRecharge and on to queryPoundage and applyForOrder as ORDERMONEY.
     */
    private int amountFen;
    /**
     * Number of pollPayResult calls since the last reset; startPayment's success callback resets
     * it to 0, and case 2057 and pollPayResult compare it with 4 and 3 to end polling.
     */
    private int pollCount = 0;
    /**
     * Cleared in case 2058 once PAYISOK is "1", which makes any later 2057 go to 2059 instead of
     * polling again.
     */
    private boolean keepPolling = true;
    @SuppressLint("HandlerLeak")
    private Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                // Reached when queryCards(true) gets RETCODE "9100": asks whether to favorite the
                // card number without looking at the cards list. The negative button only queries
                // the order; the positive one also starts collectCard.
                case 9100:
                    new AlertDialog.Builder(context).setCancelable(false).setTitle("").setMessage("是否收藏卡号？").setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // finish() only schedules the activity to close, so the worker threads
                            // started right after still run and post their results to the
                            // handlers.
                            finish();
                            new Thread() {
                                public void run() {
                                    queryOrders();// 查询充值订单信息
                                }

                            }.start();
                        }

                    }).setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            // collectCard and queryOrders run on two separate threads with no
                            // ordering between them, so the order detail page may open before or
                            // after the favorite toast.
                            new Thread() {
                                public void run() {
                                    collectCard(cardNo);
                                }

                            }.start();
                            new Thread() {
                                public void run() {
                                    queryOrders();// 查询充值订单信息
                                }

                            }.start();
                        }
                    }).create().show();
                    break;
                // Reached from queryCards(false) when the collect icon was tapped: builds a picker
                // over the favorite cards, and picking one fills both card fields in the spaced
                // format.
                case 2048:
                    cardItems.clear();
                    for (int i = 0; i < cards.size(); i++) {
                        StringPair pair = new StringPair();
                        // The key is the card number and the value the nickname; on selection only
                        // the key is read back.
                        pair.setKey(cards.get(i).getCARDNO());
                        pair.setValue(cards.get(i).getNICKNAME());
                        cardItems.add(pair);
                    }
                    cardAdapter = new CollectCardAdapter(cardItems, context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("请选择收藏中的卡号");
                    builder.setAdapter(cardAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // setText fires each field's text watcher; because the new text is
                            // longer than the stored length, the watcher strips and reformats it
                            // once more, producing the same text, and then records its length.
                            String cardno = formatCardNo(cardItems.get(which).getKey());
                            cardNoEdit.setText(cardno);
                            // Keeps the cursor at the end of the filled number in both fields.
                            cardNoEdit.setSelection(cardno.length());
                            cardNoConfirmEdit.setText(cardno);
                            cardNoConfirmEdit.setSelection(cardno.length());
                        }
                    });
                    builder.create();
                    builder.show();
                    break;
                case 2050:
                    NotifyHelper.show(context, "");
                    break;
                // Reached from queryCards(true) after payment: if the paid number is already among
                // the favorites it queries the order and closes, otherwise it shows the same
                // favorite prompt as case 9100.
                case 9001:
                    for (int i = 0; i < cards.size(); i++) {
                        // The comparison is exact against the spaceless cardNo, so a favorite
                        // stored in any other format does not count as a match.
                        if (cards.get(i).getCARDNO().equals(cardNo)) {
                            cardCollected = true;
                            break;
                        }
                    }
                    if (cardCollected) {
                        new Thread() {
                            public void run() {
                                queryOrders();// 启动查询充值订单信息
                            }

                        }.start();
                        finish();
                    } else {
                        new AlertDialog.Builder(context).setCancelable(false).setTitle("").setMessage("是否收藏卡号？").setNegativeButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                new Thread() {
                                    public void run() {
                                        queryOrders();// 查询充值订单信息
                                    }

                                }.start();
                            }

                        }).setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                new Thread() {
                                    public void run() {
                                        collectCard(cardNo);
                                    }

                                }.start();

                                new Thread() {
                                    public void run() {
                                        queryOrders();// 查询充值订单信息
                                    }

                                }.start();
                            }
                        }).create().show();
                    }
                    break;
                // Posted by queryOrders after a "9000" reply; with at least one order it sets the
                // static orderRefreshed flag and opens the detail page of orders.get(0). With an
                // empty list nothing happens.
                case 2062:
                    if (!orders.isEmpty()) {
                        orderRefreshed = true;
                        IntentNavigator.openOrderDetail(context, orders.get(0));
                    }
                    break;
                // Shows the order-limit dialog; its button finishes this screen and then opens the
                // transaction records page.
                case 9212:
                    new AlertDialog.Builder(context).setTitle("").setMessage("下单次数达到上限，请到充值订单完成未完成订单！").setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            IntentNavigator.openTransactionRecordsNew(context);
                        }
                    }).create().show();
                    break;
            }
        }

    };
    /**
     * Static, so a single value is shared by every instance of this activity; set to true in case
     * 2062 when an order detail page is opened.
     */
    static boolean orderRefreshed;
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by showMessage; msg.obj is the server's RETMSG or the text passed in,
                // shown after the loading dialog is dismissed.
                case 0:
                    dismissLoading();
                    NotifyHelper.show(context, msg.obj.toString());
                    break;
                // Posted from the catch block of every request method except pollPayResult, so a
                // network, JSON or parsing failure in those ends with this timeout toast.
                case 1008:// 连接服务器超时
                    dismissLoading();
                    NotifyHelper.show(context, "连接服务器超时，请稍后再试");
                    break;
                // Posted by applyForOrder when RETCODE is "9212", "9213" or "9214"; the dialog
                // opens the transaction records page and closes this screen.
                case 9212:
                    dismissLoading();
                    new AlertDialog.Builder(context).setTitle("").setMessage("下单次数达到上限，请到充值订单完成未完成订单！").setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IntentNavigator.openTransactionRecordsNew(context);
                            finish();
                        }
                    }).create().show();
                    break;
                // Posted by applyForOrder when the SIGN in its reply does not match the one
                // computed locally; no pre-order is started.
                case 5555:
                    dismissLoading();
                    NotifyHelper.show(context, "");
                    break;
                // Posted after applyForOrder stores orderNo: picks the channel string from
                // AppConfig.payType ("1" gives "ALIPAY", "3" gives "WXPAY", anything else
                // "UNIONPAY_SDK") and starts the pre-order. The item name is "pcard_recharge_"
                // plus the amount, for example "pcard_recharge_50".
                case 2051:// 下订单用第三方支付
                    Log.e("要充值的钱数=======", "pcard_recharge_" + selectedMoney);
                    if ("1".equals(AppConfig.payType)) {        //支付宝
                        payType ="ALIPAY";
                        // In production the real amount is sent, for example "50" becomes 50.0
                        // through Double.valueOf; otherwise a fixed 0.01 is sent with isRelease
                        // false.
                        if (AppConfig.isProduction){
                            requestPrePay(orderNo, "pcard_recharge_" + selectedMoney, Double.valueOf(selectedMoney), "ALIPAY", true, AppConfig.sessionId);
                        }else {
                            requestPrePay(orderNo, "pcard_recharge_" + selectedMoney, 0.01, "ALIPAY", false, AppConfig.sessionId);
                        }
                    }else if ("3".equals(AppConfig.payType)){   //微信支付
                        payType ="WXPAY";
                        if (AppConfig.isProduction){
                            requestPrePay(orderNo, "pcard_recharge_" + selectedMoney, Double.valueOf(selectedMoney), "WXPAY", true, AppConfig.sessionId);
                        }else {
                            requestPrePay(orderNo, "pcard_recharge_" + selectedMoney, 0.01, "WXPAY", false, AppConfig.sessionId);
                        }
                    }else {                             //银联支付
                        payType ="UNIONPAY_SDK";
                        if (AppConfig.isProduction){
                            requestPrePay(orderNo, "pcard_recharge_" + selectedMoney, Double.valueOf(selectedMoney), "UNIONPAY_SDK", true, AppConfig.sessionId);
                        }else {
                            requestPrePay(orderNo, "pcard_recharge_" + selectedMoney, 0.01, "UNIONPAY_SDK", false, AppConfig.sessionId);
                        }
                    }
                    break;
                // Posted by confirmThirdOrder after the server accepted thirdOrderNo; starts
                // payment with the channel chosen in case 2051, passing the production flag as
                // isRelease.
                case 2056:// 预下单已确认，发起支付
                    dismissLoading();
                    if (AppConfig.isProduction){
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, true);
                    }else {
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, false);
                    }
                    break;
                // Schedules another poll: while keepPolling is set and fewer than four polls have
                // run, it waits one second on this thread and then polls on a new thread;
                // otherwise it gives up through 2059. Example: replies of "9000" with PAYISOK "2"
                // each time give polls 1 to 4, and after the fourth pollCount is 4, so 2059
                // follows.
                case 2057:
                    if (keepPolling && pollCount < 4) {
                        try {
                            Log.e("2057====", "确认请求睡眠开始");
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                pollPayResult();//请求订单状态
                            }
                        }.start();
                    } else {
                        messageHandler.sendEmptyMessage(2059);
                    }
                    break;
                // Posted by pollPayResult after a "9000" reply. PAYISOK "1" stops polling and
                // starts the favorite check; "2" polls again through 2057; any other value ends
                // the flow here.
                case 2058:
                    if ("1".equals(payIsOk)) {
                        dismissLoading();
                        keepPolling = false;
                        NotifyHelper.show(context, "");
                        new Thread() {
                            @Override
                            public void run() {
                                // true selects the after-payment path, so queryCards posts 9001 or
                                // 9100 rather than opening the picker.
                                queryCards(true);// 查询收藏，判断是否进行收藏弹对话框
                            }
                        }.start();
                    } else if ("2".equals(payIsOk)) {
                        messageHandler.sendEmptyMessage(2057);
                    }
                    break;
                // Final state when polling ends without confirmation: the dialog sends the user to
                // the transaction records page and closes this screen.
                case 2059:
                    dismissLoading();
                    new AlertDialog.Builder(context).setTitle("").setMessage("由于网络不稳定,请到充值订单中确认订单最新状态").setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            IntentNavigator.openTransactionRecordsNew(context);
                            finish();
                        }
                    }).create().show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the library pre-order, using orderNo both as item number and as THIRD_ORDER_ID. On
     * success the returned pay order id is stored and sent to the server by confirmThirdOrder on a
     * worker thread, whose "9000" reply leads to case 2056 and startPayment.
     */
    private void requestPrePay(String payitemNumber, String payitemName,
                               double payAmount, String payChannel, boolean isRelease, String sessionId) {

        ThirdPayReq mThirdPayReq = new ThirdPayReq(payitemNumber, payitemName,
                payAmount, payChannel);
        mThirdPayReq.setTHIRD_ORDER_ID(payitemNumber);
        mThirdPayReq.setSESSION_ID(sessionId);
        // Turns off the payment library's own toast hints; this screen shows its own messages
        // instead.
        ThirdPaymentService.getInstance().setToastHint(false);
        ThirdPaymentService.getInstance().doPreOreder(this, isRelease, mThirdPayReq, new PreOrderListener() {
            @Override
            public void onPreorder(String payOrderId) {
                // 预下单成功返回订单号
                thirdOrderNo = payOrderId;
                // 需要接着调用doPayment()
                new Thread() {
                    @Override
                    public void run() {
                        confirmThirdOrder();// 预下单成功返回门户给的THIRDORDERNO给后台确认
                    }
                }.start();
            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                // A pre-order failure only dismisses the loading dialog, logs the error code and
                // message and shows a toast; no order status is queried.
                dismissLoading();
                Log.e("", "errCode:" + errCode + ",errMessage:" + errMessage);
                Toast.makeText(AirRechargeCardNoFill.this, "", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Runs the library payment for the pre-ordered id after setting the session id on the shared
     * service instance. Success hands over to pollPayResult, which reports through codes 2057,
     * 2058 and 2059.
     */
    private void startPayment(String SESSION_ID, String payOrderId, String payChannel, boolean isRelease) {
        ThirdPaymentService.getInstance().setSESSION_ID(SESSION_ID);
        ThirdPaymentService.getInstance().doPayment(this, isRelease, payOrderId, payChannel, new PayStatusListener() {
            @Override
            public void onSucceed(String payResult) {
                // payResult 支付成功界面返回的结果
                AppConfig.paymentResult = payResult;
                showLoading2();
                // Reset before the first poll, so the limits of 3 and 4 in pollPayResult and case
                // 2057 count from this payment.
                pollCount = 0;

                new Thread() {
                    @Override
                    public void run() {
                        pollPayResult();//请求订单状态
                    }
                }.start();

            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                // Only these three error codes produce a toast; any other code ends without a
                // message.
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

            @Override
            public void onCancel() {
                Toast.makeText(AirRechargeCardNoFill.this, "", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Fetches the user's favorite cards and replaces the cards list. With collectCard true (after
     * payment) it posts 9001, or 9100 when RETCODE is "9100"; with false (collect icon) it posts
     * 2048. Any other RETCODE, including "9100" when false, shows RETMSG.
     */
    private void queryCards(final boolean collectCard) {// 查询收藏
        try {
            JSONObject body = new JSONObject();
            body.put("USERID", AppConfig.userId);
            body.put("IMEI", AppConfig.imei); //IMEI号
            body.put("CITYNO", AppConfig.cityNo);
            // Every request in this activity adds CALLTIME, signs the body with an MD5 of
            // ServiceClient.buildSignString, and only then adds SIGN, so SIGN itself is not part
            // of the signed text.
            body.put("CALLTIME", System.currentTimeMillis());
            String signString = ServiceClient.buildSignString(body, new String[]{});
            String sign = AppDes.MD5(signString);
            body.put("SIGN", sign);
            // Removes every backslash from the serialized body, including the escapes
            // JSONObject.toString puts before slashes, before the request is sent.
            String output = ServiceClient.sendRequest("", body.toString().replace("\\", ""));
            QueryCollectBean bean = GsonUtil.jsonToBean(output, QueryCollectBean.class);
            String RETCODE = bean.getRETCODE();//9000成功
            String RETMSG = bean.getRETMSG();//应答描述
            if ("9000".equals(RETCODE)) {
                cards.clear();
                cards.addAll(bean.getCARDS());
                if (collectCard) {
                    dialogHandler.sendEmptyMessage(9001);
                } else {
                    dialogHandler.sendEmptyMessage(2048);
                }
            } else if ("9100".equals(RETCODE) && collectCard) {
                dialogHandler.sendEmptyMessage(9100);
            } else {
                showMessage(RETMSG);
            }
        } catch (Exception e) {
            // Any exception from the request or the parsing ends here, which dismisses the loader
            // and posts 1008.
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Removes only plain spaces, the separator formatCardNo inserts; for example "1234 5678 9"
     * gives "123456789".
     */
    private String stripSpaces(String src) {
        return src.replace(" ", "");
    }

    /**
     * Asks the server for the fee on orderMoney (the amount times 100, for example "5000") under
     * the chosen payType; on "9000" it passes the fee straight to applyForOrder on the same worker
     * thread, so the order request follows without returning to the main thread.
     */
    private void queryPoundage(String payType, String orderMoney) {// 查询手续费
        try {
            JSONObject body = new JSONObject();// 创建json对象 -- 请求消息体
            body.put("IMEI", AppConfig.imei);
            body.put("PAYTYPE", payType);
            body.put("ORDERMONEY", orderMoney);
            body.put("CALLTIME", System.currentTimeMillis());
            String signString = ServiceClient.buildSignString(body, new String[]{});
            String sign = AppDes.MD5(signString);
            body.put("SIGN", sign);
            String output = ServiceClient.sendRequest("", body.toString().replace("\\", ""));// 发送服务请求
            // An empty reply goes to showMessage rather than to the parser.
            if (!TextUtils.isEmpty(output)) {
                PoundageBean bean = GsonUtil.jsonToBean(output, PoundageBean.class);
                String RETCODE = bean.getRETCODE();//9000成功
                String RETMSG = bean.getRETMSG();//应答描述
                if ("9000".equals(RETCODE)) {
                    poundage = bean.getPOUNDAGE();//手续费
                    applyForOrder(orderMoney, poundage);
                } else {
                    showMessage(RETMSG);
                }
            } else {
                showMessage("");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Looks up this recharge by orderNo (first page, up to 10 rows) and turns each returned ORDER
     * into an Order appended to orders; on "9000" it always posts 2062, even when no order came
     * back.
     */
    private void queryOrders() { // 查询订单
        try {
            JSONObject body = new JSONObject();
            body.put("IMEI", AppConfig.imei); //IMEI号
            body.put("USERID", AppConfig.userId);      // 用户ID
            body.put("STARTTIME", "");        // 开始时间
            body.put("ENDTIME", "");      // 截止时间
            body.put("ISPAGE", "1");            // 是否分页
            body.put("PAGESIZE", 10);      // 每页条数
            body.put("PAGE", "1");              // 页数
            body.put("CITYNO", AppConfig.cityNo);       // 城市编号
            body.put("SEARCHTYPE", "-1");   // 查询类型
            body.put("ORDERNO", orderNo); //查询指定订单号查询
            body.put("ORDERTYPE", "");
            body.put("CALLTIME", System.currentTimeMillis());
            String signString = ServiceClient.buildSignString(body, new String[]{});
            String sign = AppDes.MD5(signString);
            body.put("SIGN", sign);
            String output = ServiceClient.sendRequest("", body.toString().replace("\\", ""));
            QueryOrderBean bean = GsonUtil.jsonToBean(output, QueryOrderBean.class);
            String RETCODE = bean.getRETCODE();//9000成功
            String RETMSG = bean.getRETMSG();//应答描述
            if ("9000".equals(RETCODE)) {
                //手机端更新UI
                List<QueryOrderBean.ORDER> order = bean.getORDER();
                // Null and empty order lists are handled alike: nothing is added, but 2062 is
                // still posted and then opens nothing.
                int size = order == null ? 0 : order.size();
                if (order != null && size != 0) {
                    for (int i = 0; i < size; i++) {
                        QueryOrderBean.ORDER bean1 = order.get(i);
                        Order order1 = new Order();
                        order1.setCardNo(bean1.getCARDNO());
                        order1.setCityNo(bean1.getCITYNO());
                        order1.setFinishTime(bean1.getFINISHTIME());
                        order1.setOrderMoney(bean1.getORDERMONEY());
                        order1.setOrderNo(bean1.getORDERNO());
                        order1.setOrderState(bean1.getORDERSTATE());
                        order1.setOrderTime(bean1.getORDERTIME());
                        order1.setOrderType(bean1.getORDERTYPE());
                        order1.setPayTime(bean1.getPAYTIME());
                        order1.setPoundage(bean1.getPOUNDAGE());
                        order1.setPayType(bean1.getPAYTYPE());
                        order1.setSupplyType(bean1.getSUPPLYTYPE());
                        order1.setThirdOrderNo(bean1.getTHIRDORDERNO());
                        orders.add(order1);
                    }
                }
                dialogHandler.sendEmptyMessage(2062);
            } else {
                showMessage(RETMSG);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                System.out.println(e);
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Adds cardno to the user's favorites; "9000" leads to dialogHandler case 2050, which
     * dismisses the loader and shows a toast, and any other code shows RETMSG.
     */
    private void collectCard(String cardno) { // 收藏卡号
        try {
            JSONObject body = new JSONObject();
            body.put("USERID", AppConfig.userId);
            body.put("IMEI", AppConfig.imei); //IMEI号
            body.put("CITYNO", AppConfig.cityNo);
            body.put("CARDNO", cardno);
            body.put("CALLTIME", System.currentTimeMillis());
            String signString = ServiceClient.buildSignString(body, new String[]{});
            String sign = AppDes.MD5(signString);
            body.put("SIGN", sign);
            String output = ServiceClient.sendRequest("", body.toString().replace("\\", ""));
            CollectBean bean = GsonUtil.jsonToBean(output, CollectBean.class);
            String RETCODE = bean.getRETCODE();//9000成功
            String RETMSG = bean.getRETMSG();//应答描述
            if ("9000".equals(RETCODE)) {
                dialogHandler.sendEmptyMessage(2050);
            } else {
                showMessage(RETMSG);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Requests an order for cardNo with the amount times 100 and the fee; it runs on the worker
     * thread that started verifyRecharge. On "9000" the reply's SIGN is checked before the
     * pre-order is started through 2051.
     */
    private void applyForOrder(String orderMoney, String poundage) {  // 申请订单
//        手机端通过我方服务器请求下单
        try {
            JSONObject body = new JSONObject();
            body.put("USERID", AppConfig.userId);      // 用户ID
            body.put("IMEI", AppConfig.imei); //IMEI号
            body.put("CITYNO", AppConfig.cityNo);       // 城市编号
            body.put("CARDNO", cardNo);   // 卡号
            body.put("CARDTYPE", "");   // 卡类型
            body.put("PAYTYPE", AppConfig.payType);          // 支付类型
            body.put("ORDERMONEY", orderMoney); // 订单金额
            body.put("POUNDAGE", poundage);
            body.put("ORDERTYPE", "2");
            body.put("TEMINALID", AppConfig.terminalId);   // 终端ID
            body.put("CARDTX", "");   // 卡交易次数
            body.put("CMONEY", "");          // 卡余额
            body.put("MONTHTYPE", "0");          // 月票类型
            body.put("MTSDATE", "");          // 用户已用月票有效开始时间
            body.put("MTEDATE", "");          // 用户已用月票有效结束时间
            body.put("SDATE", "");          // 用户购票有效开始时间
            body.put("EDATE", "");          // 用户购票有效结束时间
            body.put("YCDATE", "");         // 预充有效期

            body.put("CALLTIME", System.currentTimeMillis());

            String signString = ServiceClient.buildSignString(body, new String[]{});
            String sign = AppDes.MD5(signString);
            body.put("SIGN", sign);
            String output = ServiceClient.sendRequest("", body.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(output)) {
                ApplyForOrderBean bean = GsonUtil.jsonToBean(output, ApplyForOrderBean.class);
                String RETCODE = bean.getRETCODE();//9000成功
                String RETMSG = bean.getRETMSG();//应答描述
                if ("9000".equals(RETCODE)) {
                    orderNo = bean.getORDERNO();
                    // The reply is checked by signing a body holding only ORDERNO the same way as
                    // requests and comparing it case-insensitively with the returned SIGN; a
                    // mismatch posts 5555 and no payment starts.
                    String sign1 = bean.getSIGN();
                    JSONObject body1 = new JSONObject();// 返回消息体
                    // orderNo is assigned before the check because the check signs it.
                    body1.put("ORDERNO", orderNo);

                    String signString0 = ServiceClient.buildSignString(body1, new String[]{});
                    String sign2 = AppDes.MD5(signString0);
                    if (sign1.equalsIgnoreCase(sign2)) {
                        orderNo = bean.getORDERNO();

                        // Case 2051 then calls requestPrePay on the main thread, using the orderNo
                        // stored here.
                        messageHandler.sendEmptyMessage(2051);
                    } else {
                        // 验签失败
                        messageHandler.sendEmptyMessage(5555);
                    }
                } else if ("9212".equals(RETCODE) || "9213".equals(RETCODE) || "9214".equals(RETCODE)) {
                    messageHandler.sendEmptyMessage(9212);
                } else {
                    showMessage(RETMSG);
                }
            } else {
                showMessage("");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("下订单捕获异常2051", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 每隔4个数字输入后，添加一个空格
     * 参数 源字符
     */
    private String formatCardNo(String cardNumberNO) {
        // Recursively splits off four characters at a time and joins them with spaces; strings of
        // four or fewer come back unchanged. Example: "1234567890123456789" (19 digits) becomes
        // "1234 5678 9012 3456 789", 23 characters.
        if (cardNumberNO.length() > 4) {
            return cardNumberNO.substring(0, 4) + " " + formatCardNo(cardNumberNO.substring(4, cardNumberNO.length()));
        }
        return cardNumberNO;
    }

    /**
     * Does nothing when loadingDialog has not been created yet.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Wires every control on the screen; it must run after setContentView and after context is
     * set, because it looks views up and builds the loading dialog and adapters from context.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(context, "");

        LinearLayout llSure = (LinearLayout) findViewById(R.id.ll_sure);//确认按钮layout控件

        zhifubaoLayout = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        weixinLayout = (RelativeLayout) findViewById(R.id.rl_weixin);
        yinlianLayout = (RelativeLayout) findViewById(R.id.rl_yinlian);

        zhifubaoRadio = (RadioButton) findViewById(R.id.rb1);
        weixinRadio = (RadioButton) findViewById(R.id.rb2);
        yinlianRadio = (RadioButton) findViewById(R.id.rb3);

        collectImage = (ImageView) findViewById(R.id.collect);

        moneyGrid = (NoScrollGridView) findViewById(R.id.gv_money);

        // The picker path: queryCards(false) runs on a worker thread and posts 2048 to open the
        // favorites list.
        collectImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread() {
                    public void run() {
                        queryCards(false);

                    }
                }.start();
            }
        });

        // The three rows and their radio buttons set payChannel and AppConfig.payType together;
        // AppConfig.payType becomes "1", "3" or "4" for the first, second and third option, and
        // each accepted choice checks its own radio and unchecks the other two.
        zhifubaoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payChannel = "";
                AppConfig.payType = "1";
                zhifubaoRadio.setChecked(true);
                weixinRadio.setChecked(false);
                yinlianRadio.setChecked(false);
            }
        });
        weixinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payChannel = "weixin";
                AppConfig.payType = "3";
                zhifubaoRadio.setChecked(false);
                weixinRadio.setChecked(true);
                yinlianRadio.setChecked(false);

            }
        });
        yinlianLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The third option is refused when DateUtil.isInTimeRange(22, 50, 0, 10) returns
                // true; payChannel and payType then keep their previous values and the
                // unUse_yinlian string is shown.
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
            public void onClick(View v) {
                payChannel = "";
                AppConfig.payType = "1";
                zhifubaoRadio.setChecked(true);
                weixinRadio.setChecked(false);
                yinlianRadio.setChecked(false);
            }
        });
        weixinRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payChannel = "weixin";
                AppConfig.payType = "3";
                zhifubaoRadio.setChecked(false);
                weixinRadio.setChecked(true);
                yinlianRadio.setChecked(false);

            }
        });
        yinlianRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!DateUtil.isInTimeRange(22, 50, 0, 10)) {
                    payChannel = "yinlian";
                    AppConfig.payType = "4";
                    weixinRadio.setChecked(false);
                    zhifubaoRadio.setChecked(false);
                    yinlianRadio.setChecked(true);
                } else {
                    // Clicking a RadioButton checks it before this listener runs, so it is
                    // unchecked again when the option is refused.
                    yinlianRadio.setChecked(false);
                    NotifyHelper.show(context, getString(R.string.unUse_yinlian));
                }
            }
        });

        // Builds the amount grid from AppConfig.moneyOptions, falling back to 30, 50 and 100 when
        // the options are null or empty.
        moneyList.clear();
        int size = AppConfig.moneyOptions == null ? 0 : AppConfig.moneyOptions.size();
        if (size == 0) {
            moneyList.add(new Money("30", "0", ""));
            moneyList.add(new Money("50", "0", ""));
            moneyList.add(new Money("100", "0", ""));
        } else {
            for (int i = 0; i < AppConfig.moneyOptions.size(); i++) {
                Money money = new Money(AppConfig.moneyOptions.get(i), "0", "");
                moneyList.add(money);
            }
        }
        moneyAdapter = new MoneyAdapter(moneyList, context);
        moneyGrid.setAdapter(moneyAdapter);
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped amount in selectedMoney, which the commit button later parses
                // as an integer.
                view.setSelected(true);
                selectedMoney = moneyList.get(position).getMoney();
            }
        });

        cardNoEdit = (EditText) findViewById(R.id.etAirrechargeCardno);
        cardNoConfirmEdit = (EditText) findViewById(R.id.etAirrechargeCardnoOther);
        // Long press, text selection and, through the action mode callbacks below, the copy and
        // paste menu are turned off on both card fields, so each number has to be typed.
        cardNoEdit.setLongClickable(false);
        cardNoEdit.setTextIsSelectable(false);
        cardNoConfirmEdit.setLongClickable(false);
        cardNoConfirmEdit.setTextIsSelectable(false);
        // Numeric keypad for both card fields; the spaces in the text come only from formatCardNo.
        cardNoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNoConfirmEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNoEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here stops the selection action mode from being created, so no
                // cut, copy or paste menu appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        cardNoEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      @SuppressLint("InlinedApi") int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reformats only when the text got longer than last time. Example: with length 4
                // stored for "1234", typing 5 gives "12345", which becomes "1234 5" (length 6);
                // setText fires this watcher again, but 6 is not greater than 6, so it only
                // records the length. Deleting never reformats.
                String etValues = s.toString();
                if (cardNoLength < etValues.length()) {
                    etValues = stripSpaces(etValues);
                    etValues = formatCardNo(etValues);
                    Log.e("0000", "etValues");
                    cardNoLength = etValues.length();
                    cardNoEdit.setText(etValues);
                    // setText would otherwise leave the cursor away from the end, so it is moved
                    // back after the last character.
                    cardNoEdit.setSelection(etValues.length());
                } else {
                    cardNoLength = etValues.length();
                }
            }
        });
        cardNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The number shows in clear while the field has focus and is masked with the
                // password transformation once focus leaves.
                if (hasFocus) {
                    //显示密码
                    cardNoEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    cardNoEdit.setSelection(cardNoEdit.getText().toString().length());

                } else {
                    //隐藏密码
                    cardNoEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        cardNoConfirmEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        cardNoConfirmEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      @SuppressLint("InlinedApi") int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same grow-only reformatting as the first field, tracked with confirmLength.
                String etValues = s.toString();
                if (confirmLength < etValues.length()) {
                    etValues = stripSpaces(etValues);
                    etValues = formatCardNo(etValues);
                    confirmLength = etValues.length();
                    cardNoConfirmEdit.setText(etValues);
                    cardNoConfirmEdit.setSelection(etValues.length());
                } else {
                    confirmLength = etValues.length();
                }
            }
        });
        cardNoConfirmEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When the second field gets focus, the first number without spaces is checked
                    // for 19 digits and the "310" prefix; both notices can appear together and
                    // neither blocks typing.
                    String firstCardNo = cardNoEdit.getText().toString().replace(" ", "");
                    if (firstCardNo.length() != 19) {
                        NotifyHelper.show(context, "请确认首次输入的卡号是否正确");
                    }
                    if (!firstCardNo.startsWith("310")) {
                        NotifyHelper.show(context, "非本系统卡，不可以充值");
                    }
                }
            }
        });

        commitButton = (Button) findViewById(R.id.btn_airrecharge_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first field's input type is changed on every commit press, before its text
                // is read.
                cardNoEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                // Checks run in order: first number present and 19 digits, second number present
                // and 19 digits, both equal, "310" prefix, amount chosen, network available,
                // payment option chosen; the first failing check shows its notice and stops.
                cardNo = cardNoEdit.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(cardNo)) {
                    NotifyHelper.show(context, "");
                } else if (cardNo.length() != 19) {
                    NotifyHelper.show(context, "请确认首次输入的卡号是否正确");
                } else {
                    String confirmCardNo = cardNoConfirmEdit.getText().toString().replace(" ", "");
                    if (TextUtils.isEmpty(confirmCardNo)) {
                        NotifyHelper.show(context, "");
                    } else if (confirmCardNo.length() != 19) {
                        NotifyHelper.show(context, "请确认再次输入的卡号是否正确");
                    } else {
                        if (cardNo.equals(confirmCardNo)) {
                            if (!cardNo.startsWith("310")) {
                                NotifyHelper.show(context, "非本系统卡，不可以充值");
                            } else {
                                if (TextUtils.isEmpty(selectedMoney)) {
                                    NotifyHelper.show(context, "");
                                } else {
                                    int amount = Integer.parseInt(selectedMoney);

                                    if (NetworkUtil.isNetworkAvailable(context)) {
                                        showLoading2();
                                        // The loading dialog is shown before this check and
                                        // dismissed again when payChannel is empty.
                                        if (!"".equals(payChannel)) {
                                            // Multiplies the chosen whole amount by 100, for
                                            // example "50" gives 5000, and hands it as text to
                                            // verifyRecharge on a new thread, which starts the
                                            // whole order chain.
                                            amountFen = amount * 100;
                                            new Thread() {
                                                public void run() {
                                                    verifyRecharge(String.valueOf(amountFen));// 启动校验是否可以充值
                                                }

                                            }.start();
                                        } else {
                                            dismissLoading();
                                            NotifyHelper.show(context, "请选择支付方式");
                                        }
                                    } else {
                                        NotifyHelper.show(context, "没有可用的网络，请检查！");
                                    }
                                }
                            }
                        } else {
                            NotifyHelper.show(context, "两次输入的卡号不一致，请重新输入");
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the server whether the card may be recharged with this amount, sending
     * AppConfig.cardMoney as CMONEY; only RETCODE "9000" together with ISOK "1" continues to
     * queryPoundage, anything else shows RETMSG.
     */
    private void verifyRecharge(String amount) {
        try {
            JSONObject body = new JSONObject();// 创建json对象 -- 请求消息体
            body.put("CARDNO", cardNo);
            body.put("CITYNO", AppConfig.cityNo);
            body.put("ORDERMONEY", amount);
            body.put("CMONEY", AppConfig.cardMoney);
            body.put("IMEI", AppConfig.imei); //IMEI号
            body.put("CALLTIME", System.currentTimeMillis());
            String signString = ServiceClient.buildSignString(body, new String[]{});
            String sign = AppDes.MD5(signString);
            body.put("SIGN", sign);
            String output = ServiceClient.sendRequest("", body.toString().replace("\\", ""));// 发送服务请求
            if (!TextUtils.isEmpty(output)) {
                RechargeVerifyBean bean = GsonUtil.jsonToBean(output, RechargeVerifyBean.class);
                String RETCODE = bean.getRETCODE();//9000成功
                String RETMSG = bean.getRETMSG();//应答描述
                String ISOK = bean.getISOK(); //当前卡是否可以进行充值

                if ("9000".equals(RETCODE) && "1".equals(ISOK)) {
                    queryPoundage(AppConfig.payType, amount);
                } else {
                    showMessage(RETMSG);
                }
            } else {
                showMessage("");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("校验客票是否可以充值捕获异常2002", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }
    /**
     * Reports the pay order id from the pre-order to the server together with orderNo; on "9000"
     * it posts 2056, which starts the actual payment on the main thread.
     */
    private void confirmThirdOrder() {// 预下单
//        手机端通过我方服务器请求确认订单
        try {
            JSONObject body = new JSONObject();// 创建json对象 -- 请求消息体
            body.put("USERID", AppConfig.userId);
            body.put("ORDERNO", orderNo);
            body.put("THIRDORDERNO", thirdOrderNo);
            body.put("IMEI", AppConfig.imei); //IMEI号
            body.put("CALLTIME", System.currentTimeMillis());
            String signString = ServiceClient.buildSignString(body, new String[]{});
            String sign = AppDes.MD5(signString);
            body.put("SIGN", sign);
            String output = ServiceClient.sendRequest("", body.toString().replace("\\", ""));// 发送服务请求
            if (!TextUtils.isEmpty(output)) {
                PayConfirmBean bean = GsonUtil.jsonToBean(output, PayConfirmBean.class);
                String RETCODE = bean.getRETCODE();//9000成功
                String RETMSG = bean.getRETMSG();//应答描述
                if ("9000".equals(RETCODE)) {
                    messageHandler.sendEmptyMessage(2056);
                } else {
                    showMessage(RETMSG);
                }
            } else {
                showMessage("");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("预下单订单号传后台接口捕获异常  2056", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }
    /**
     * Posts code 0 so messageHandler shows msg as a toast on the main thread; worker threads use
     * this instead of touching views directly.
     */
    private void showMessage(String msg) {
        Message message = new Message();
        message.what = 0;
        message.obj = msg;
        messageHandler.sendMessage(message);
    }

    /**
     * Asks the server for the payment state of orderNo and thirdOrderNo. The counter is increased
     * before the request, so a failure on the third call posts 2059 and earlier failures post 2057
     * to retry. Example: after startPayment resets the count to 0, failures at counts 1 and 2
     * retry and a failure at count 3 gives up.
     */
    private void pollPayResult() { // 查询确认订单状态
        pollCount += 1;
        try {
            JSONObject body = new JSONObject();
            body.put("USERID", AppConfig.userId);
            body.put("ORDERNO", orderNo);
            body.put("THIRDORDERNO", thirdOrderNo);
            body.put("IMEI", AppConfig.imei); //IMEI号
            body.put("CALLTIME", System.currentTimeMillis());
            String signString = ServiceClient.buildSignString(body, new String[]{});
            String sign = AppDes.MD5(signString);
            body.put("SIGN", sign);
            String output = ServiceClient.sendRequest("", body.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(output)) {
                PayConfirmBean bean = GsonUtil.jsonToBean(output, PayConfirmBean.class);
                String RETCODE = bean.getRETCODE();
                // A "9000" reply posts 2058 whatever the count is; case 2058 then decides from
                // PAYISOK whether to stop or poll again.
                if ("9000".equals(RETCODE)) {
                    payIsOk = bean.getPAYISOK();
                    messageHandler.sendEmptyMessage(2058);
                } else {
                    if (pollCount == 3) {
                        messageHandler.sendEmptyMessage(2059);
                    } else {
                        messageHandler.sendEmptyMessage(2057);
                    }
                }
            } else {
                // An empty reply is treated the same as a non-"9000" reply, and so is an exception
                // in the catch block below.
                if (pollCount == 3) {
                    messageHandler.sendEmptyMessage(2059);
                } else {
                    messageHandler.sendEmptyMessage(2057);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            if (pollCount == 3) {
                messageHandler.sendEmptyMessage(2059);
            } else {
                messageHandler.sendEmptyMessage(2057);
            }
        }
    }


    /**
     * Does nothing when loadingDialog has not been created yet.
     */
    private void showLoading2() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Handles a payment result delivered back as an activity result. Without data nothing happens;
     * otherwise the "pay_result" extra is compared case-insensitively with "success", "fail" and
     * "cancel", and any other value is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String payResult = data.getExtras().getString("pay_result");
        // On "success" the order status is polled on a worker thread, leading into the same 2057,
        // 2058 and 2059 flow as after startPayment.
        if (payResult.equalsIgnoreCase("success")) {// 支付成功，查询订单状态
            showLoading2();
            new Thread() {
                @Override
                public void run() {
                    pollPayResult();//请求订单状态
                }
            }.start();
        } else if (payResult.equalsIgnoreCase("fail")) {// 支付失败
            NotifyHelper.show(context, "");
        } else if (payResult.equalsIgnoreCase("cancel")) {// 用户取消支付
            NotifyHelper.show(context, "用户取消了支付");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_airrechargecardnofill);
        // context must be assigned before initViews, which uses it to build the loading dialog and
        // the adapters.
        context = this;
        initViews();
    }

}
