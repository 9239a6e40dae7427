/*
 * Collects payment of a monthly card's arrears. initView reads the amount in cents and the arrears
 * year and month from the intent and shows them; the payment rows and their checkboxes choose
 * payType, which starts at "3". The repay button opens a confirmation dialog whose confirm button
 * calls requestRepayment, which creates an order of type "1" with an empty order number, stores
 * the payUrl and orderNo from the response, and posts to payHandler to start PayLauncher. When
 * PayLauncher runs its first action, queryRepaymentResult checks the order by the returned number
 * and then closes the screen.
 */
package com.tordevia.tangshan.activity.monthly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.PayInfo;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;
import com.tordevia.tangshan.callback.PayAction;
import com.tordevia.tangshan.dialog.ConfirmPayDialog;
import com.tordevia.tangshan.network.api.CardUrls;
import com.tordevia.tangshan.network.api.ContentCallback;
import com.tordevia.tangshan.network.api.RequestSigner;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.DecimalUtil;
import com.tordevia.tangshan.util.PayLauncher;
import com.tordevia.tangshan.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 补缴费用
 */

public class RepaymentActivity extends BaseTotalBarActivity implements View.OnClickListener {
    private TextView monthText;
    private TextView moneyText;
    private Button repaymentButton;
    private RelativeLayout weixinPayLayout;
    private RelativeLayout aliPayLayout;
    private RelativeLayout unionPayLayout;
    private CheckBox wxCheckBox;
    private CheckBox zfbCheckBox;
    private CheckBox unionCheckBox;
    /**
     * Arrears come in cents from the intent and default to 0 when absent; they are displayed and
     * sent in yuan with at most two decimals.
     */
    private int arrears;

    /**
     * "3" leads to handler message 2 and "1" to message 1; no other value starts a payment after
     * the order is created.
     */
    private String payType = "3";
    /**
     * Null until requestRepayment's response arrives; queryRepaymentResult sends it, so the query
     * is only meaningful after that response.
     */
    private String orderNo;

    /**
     * Year and month arrive as strings; the month is parsed only for display, while the request
     * joins both unparsed.
     */
    private String arrearsYear;
    private String arrearsMonth;
    /**
     * Set from the requestRepayment response and read by payHandler when it launches the payment.
     */
    private String payUrl;
    /**
     * Kept for toasts inside anonymous callbacks, where this would refer to the callback object.
     */
    private Context context;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_repayment;
    }

    @Override
    public void initView() {
        context = this;
        setTitleText(getString(R.string.yun_card_repayment));
        Intent intent = getIntent();
        monthText = findViewById(R.id.tv_month);
        moneyText = findViewById(R.id.tv_money);
        repaymentButton = findViewById(R.id.btn_repayment);
        weixinPayLayout = findViewById(R.id.rl_weixin_pay);
        aliPayLayout = findViewById(R.id.rl_ali_pay);
        unionPayLayout = findViewById(R.id.rl_union_pay);

        wxCheckBox = findViewById(R.id.rb_WX);
        zfbCheckBox = findViewById(R.id.rb_ZFB);
        unionCheckBox = findViewById(R.id.rb_UNION);
        if (intent != null) {
            arrears = intent.getIntExtra("arrears", 0);
            arrearsYear = intent.getStringExtra("arrearsYear");
            arrearsMonth = intent.getStringExtra("arrearsMonth");
            // For example, 1250 cents shows as 12.5.
            moneyText.setText(DecimalUtil.divide2(String.valueOf(arrears), "100", 2));
            // Parsing drops a leading zero, so "03" displays as "3"; arrearsMonth must be a
            // decimal integer string, or parseInt throws NumberFormatException.
            monthText.setText(String.format(getString(R.string.yun_repayment_month), Integer.parseInt(arrearsMonth) + ""));

        }

        // Listeners are attached whether or not an intent was present.
        repaymentButton.setOnClickListener(this);
        weixinPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        unionPayLayout.setOnClickListener(this);

        wxCheckBox.setOnClickListener(this);
        zfbCheckBox.setOnClickListener(this);
        unionCheckBox.setOnClickListener(this);

    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://支付宝
                    PayLauncher.startPay(RepaymentActivity.this, "1", new PayAction() {
                        @Override
                        public void run() {
                            queryRepaymentResult();
                        }
                    }, new PayAction() {
                        @Override
                        public void run() {
                            ToastUtil.showText(context, R.string.pay_fail);
                        }
                    }, payUrl);
                    break;
                case 2://微信
                    PayLauncher.startPay(RepaymentActivity.this, "2", new PayAction() {
                        @Override
                        public void run() {
                            queryRepaymentResult();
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_repayment == id) {
            // Math.abs makes the confirmed amount positive: arrears of -1250 cents appear as 12.5,
            // the same as 1250. The current payType is passed along with it.
            final ConfirmPayDialog dialog = new ConfirmPayDialog(RepaymentActivity.this, DecimalUtil.divide2(String.valueOf(Math.abs(arrears)), "100", 2), payType);
            dialog.show();
            // Only the confirm button is wired here, so closing the dialog in any other way sends
            // no request.
            dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    requestRepayment();
                }
            });
        }
        // Each row and its checkbox set all three boxes, so exactly one is checked, and each
        // updates payType to match.
        if (R.id.rl_weixin_pay == id) {
            wxCheckBox.setChecked(true);
            zfbCheckBox.setChecked(false);
            unionCheckBox.setChecked(false);
            payType = "3";
        }
        if (R.id.rb_WX == id) {
            wxCheckBox.setChecked(true);
            zfbCheckBox.setChecked(false);
            unionCheckBox.setChecked(false);
            payType = "3";
        }
        if (R.id.rl_ali_pay == id) {
            wxCheckBox.setChecked(false);
            zfbCheckBox.setChecked(true);
            unionCheckBox.setChecked(false);
            payType = "1";
        }
        if (R.id.rb_ZFB == id) {
            wxCheckBox.setChecked(false);
            zfbCheckBox.setChecked(true);
            unionCheckBox.setChecked(false);
            payType = "1";
        }
        if (R.id.rl_union_pay == id) {
            wxCheckBox.setChecked(false);
            zfbCheckBox.setChecked(false);
            unionCheckBox.setChecked(true);
            // TODO: 银联支付
        }
        if (R.id.rb_UNION == id) {
            wxCheckBox.setChecked(false);
            zfbCheckBox.setChecked(false);
            unionCheckBox.setChecked(true);
            // TODO: 银联支付
        }
    }

    /**
     * State 200 shows a repayment-success toast; any other state opens RecordsActivity; finish
     * runs in both cases, while a network error leaves the screen open.
     */
    private void queryRepaymentResult() {
        showLoading();
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String,String> rawParams = new HashMap<>();
        rawParams.put("userId", AppConfig.userId);
        // The key is cityNo here but cityId in the recharge request; both carry AppConfig.cityNo.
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
                        if (qrCommonResponse.getState() == 200) {
                            ToastUtil.showText(context, getString(R.string.repayment_success));
                        } else {
                            startActivity(new Intent(RepaymentActivity.this, RecordsActivity.class));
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
     * 补缴费用
     */
    private void requestRepayment() {
        showLoading();
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String,String> rawParams = new HashMap<>();
        rawParams.put("userId", AppConfig.userId);
        rawParams.put("cityId", AppConfig.cityNo);
        rawParams.put("cardId", CloudMonthlyTicket.currentCardId);
        rawParams.put("payType", payType);
        // Amount sent in yuan, e.g. arrears 1250 gives "12.5".
        rawParams.put("rechargeSum", DecimalUtil.divide2(String.valueOf(Math.abs(arrears)), "100", 2));
        // rechargeOwner takes the pay type's value, so with the default it is "3".
        rawParams.put("rechargeOwner", payType);
        // The order number is sent empty; the one used for the later query comes from the
        // response.
        rawParams.put("orderNo", "");
        // Year text followed by month text without parsing, so a leading zero in the month is kept
        // here even though the display drops it.
        rawParams.put("month", arrearsYear + arrearsMonth);
        // Type "1" is what PurchaseOrderDetail checks when it withholds the refund button and when
        // it shows a repayment toast instead of the result screen.
        rawParams.put("orderType", "1");
        HashMap<String,String> params = RequestSigner.getInstance().buildParams(timestamp, rawParams);
        OkHttpUtils.postString().url(CardUrls.rechargeUrl)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new ContentCallback() {
                    @Override
                    public void handleContent(String content) {
                        dismissLoading();
                        PayInfo payInfo = new Gson().fromJson(content, PayInfo.class);
                        // Copied before the state check, so a failed response still replaces both
                        // fields.
                        payUrl = payInfo.getPayUrl();
                        orderNo = payInfo.getOrderNo();
                        // With state 200 and a pay type other than "1" or "3", nothing is posted
                        // and only the loading indicator is cleared.
                        if (payInfo.getState() == 200) {
                            if ("1".equals(payType)) {      //支付宝支付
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
