/*
 * Lets the user top up a monthly ticket card for the current or next month and pay for it.
 * initData reads the card's recharge flags and balance from the launching intent and works out
 * today's day and the current and next month keys. It then calls loadRechargeMoney, which fetches
 * the default amount and limit and always ends in updateRechargeState. That method, by day of
 * month, either picks the month and amount mode or shows a blocking dialog that closes the screen.
 * Clicks update the shared fields payType, payMonth, rechargeSum and orderType, and the pay button
 * leads through createRechargeOrder, messageHandler and PayLauncher to queryPayResult.
 */
package com.tordevia.tangshan.activity.monthly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.PayInfo;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;
import com.tordevia.tangshan.bean.qrcode.RechargeMoney;
import com.tordevia.tangshan.bean.qrcode.RechargeMoneyList;
import com.tordevia.tangshan.callback.PayAction;
import com.tordevia.tangshan.dialog.CommonDialog;
import com.tordevia.tangshan.dialog.ConfirmPayDialog;
import com.tordevia.tangshan.network.api.CardUrls;
import com.tordevia.tangshan.network.api.ContentCallback;
import com.tordevia.tangshan.network.api.RequestSigner;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.DateUtil;
import com.tordevia.tangshan.util.PayLauncher;
import com.tordevia.tangshan.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 月票充值
 */
public class MonthlyTicketRecharge extends BaseTotalBarActivity implements View.OnClickListener {

    /**
     * Assigned to this activity in initView; used for toasts and for building the shared dialog.
     */
    private Context context;
    private TextView tvMonth;//选择月份1
    private TextView tvMonth2;//选择月份2
    private ImageView imReduce;//减号
    private ImageView imAdd;//加号
    private TextView tvMoney;//金额
    private EditText etMoney;//输入金额
    private LinearLayout llWriteMoney;//手动输入金额布局
    private RelativeLayout rlWeixinPay;//微信支付布局
    private RelativeLayout rlAliPay;//支付宝支付
    private RelativeLayout rlUnionPay;//银联
    private CheckBox rbWx;//微信勾选
    private CheckBox rbZfb;//支付宝勾选
    private CheckBox rbUnion;//银联勾选
    private Button btnPay;//确认充值

    //当前年
    private int year;
    //当前月份
    private int month;
    //当前日期
    private int day;
    //当前月份
    private String currentMonth;
    //下一个月份
    private String nextMonth;

    //支付方式（3微信，1支付宝，4银联）
    private String payType = "3";
    //可用余额
    private int balanceMoney = 0;
    //充值金额
    private String rechargeSum;
    //充值月份
    private String payMonth;
    //充值默认金额
    private String rechargeMoneyDefault = "";
    //充值最大金额
    private int rechargeLimit;

    /**
     * One dialog instance, created in initView and reconfigured by each blocking case in
     * updateRechargeState; that method runs from a network callback and needs this and the views
     * to be assigned already.
     */
    private CommonDialog dialog;
    /**
     * Payment URL and order number from the last createRechargeOrder response; payUrl is handed to
     * PayLauncher and orderNo is what queryPayResult asks the server about.
     */
    private String payUrl;
    private String orderNo;
    /**
     * Sent with the order: "0" whenever the fixed default amount is charged, "2" whenever the
     * amount comes from the entry field.
     */
    private String orderType = "0";

    /**
     * Intent flags telling whether the current and next month already had their first recharge;
     * together with the day of month they decide which month can be chosen and whether the amount
     * is fixed or entered.
     */
    private boolean currentMonthIsHaveFirstRecharge = false;
    private boolean nextMonthIsHaveFirstRecharge = false;

    /**
     * Created without a Looper, so it is bound to the thread that constructs the activity and the
     * pay step runs there. createRechargeOrder sends 1 for payType "1" and 2 for payType "3"; the
     * message number becomes PayLauncher's channel argument, success queries the order and failure
     * only shows a toast. Any other number is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 支付宝
                case 1:
                    PayLauncher.startPay(MonthlyTicketRecharge.this, "1", new PayAction() {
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
                // 微信
                case 2:
                    PayLauncher.startPay(MonthlyTicketRecharge.this, "2", new PayAction() {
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
                default:
                    break;
            }
        }
    };

    /**
     * 更新充值月份状态
     */
    private void updateRechargeState() {
        // Days 1–20 offer only the current month, days 21–24 only a top-up of a current month that
        // already had its first recharge, and from day 25 the next month may be added. "Room"
        // everywhere means balanceMoney + 100 <= rechargeLimit, so one more unit fits: with a
        // limit of 6000 a balance of 5900 passes and 5950 does not.
        if (day < 21) {
            tvMonth.setSelected(true);
            tvMonth.setVisibility(View.VISIBLE);
            tvMonth2.setVisibility(View.GONE);
            tvMonth.setText(String.format(getString(R.string.which_month), String.valueOf(month)));
            // Both the fixed first amount and a top-up need room for one unit; without it the
            // screen is closed through the dialog.
            if(balanceMoney + 100 <= rechargeLimit) {
                // No first recharge yet: the default amount is charged as is, without the entry
                // field or the +/- buttons.
                if (!currentMonthIsHaveFirstRecharge) {
                    tvMoney.setVisibility(View.VISIBLE);
                    imAdd.setVisibility(View.GONE);
                    llWriteMoney.setVisibility(View.GONE);
                    imReduce.setVisibility(View.GONE);
                    rechargeSum = rechargeMoneyDefault;
                    tvMoney.setText(String.format(getString(R.string.yun_refund_money), rechargeSum));
                    payMonth = DateUtil.getCurrentYearMonth();
                    orderType = "0";
                } else {
                    // A top-up starts at 1 and is changed by typing or with +/-; rechargeSum is
                    // set to the same starting value as the field.
                    tvMoney.setVisibility(View.GONE);
                    imAdd.setVisibility(View.VISIBLE);
                    etMoney.setText("1");
                    llWriteMoney.setVisibility(View.VISIBLE);
                    imReduce.setVisibility(View.VISIBLE);
                    payMonth = DateUtil.getCurrentYearMonth();
                    rechargeSum = "1";
                    orderType = "2";
                }
            }else{
                dialog.setTitleText("提示")
                        .setMessageText("本月不可续充，下月首充功能未开放")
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
                // Not cancelable and with only the positive button, so the dialog stays until that
                // button closes the activity; the same pattern is used by every blocking case
                // below.
                dialog.setCancelable(false);
                dialog.show();
            }
        } else if (day > 20 && day < 25) {
            // In days 21–24 a current month without its first recharge cannot be paid and the next
            // month is not offered, so nothing is left.
            if (!currentMonthIsHaveFirstRecharge) {
                dialog.setTitleText("提示")
                        .setMessageText("本月不可首充，下月首充功能未开放")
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
                dialog.setCancelable(false);
                dialog.show();
            } else {
                tvMonth.setSelected(true);
                tvMonth.setVisibility(View.VISIBLE);
                tvMonth2.setVisibility(View.GONE);
                tvMonth.setText(String.format(getString(R.string.which_month), String.valueOf(month)));
                if(balanceMoney + 100 <= rechargeLimit) {
                    tvMoney.setVisibility(View.GONE);
                    imAdd.setVisibility(View.VISIBLE);
                    etMoney.setText("1");
                    rechargeSum = "1";
                    llWriteMoney.setVisibility(View.VISIBLE);
                    imReduce.setVisibility(View.VISIBLE);
                    payMonth = DateUtil.getCurrentYearMonth();
                    orderType = "2";
                }else{
                    dialog.setTitleText("提示")
                            .setMessageText("本月不可续充")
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
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        } else {
            //下月首充已经完成
            if (!currentMonthIsHaveFirstRecharge && nextMonthIsHaveFirstRecharge) {
                dialog.setTitleText("提示")
                        .setMessageText("本月不可首充，下月首充已完成")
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
                dialog.setCancelable(false);
                dialog.show();
            } else {
                // Current month already started but full, and next month already done: no month
                // can be paid.
                if(currentMonthIsHaveFirstRecharge && (balanceMoney + 100 > rechargeLimit) && nextMonthIsHaveFirstRecharge) {
                    dialog.setTitleText("提示")
                            .setMessageText("本月不可续充，下月首充已完成")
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
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // From day 25 both month buttons can be visible at once. The current month is
                    // offered for a top-up when it has room under the limit and is then the one
                    // selected; otherwise the next month, when still open, is selected with its
                    // default amount.
                    boolean currentMonthOpen = currentMonthIsHaveFirstRecharge && balanceMoney + 100 <= rechargeLimit;
                    if (currentMonthOpen) {
                        tvMonth.setSelected(true);
                        tvMonth.setVisibility(View.VISIBLE);
                        tvMonth.setText(String.format(getString(R.string.which_month), String.valueOf(month)));
                        tvMoney.setVisibility(View.GONE);
                        imAdd.setVisibility(View.VISIBLE);
                        etMoney.setText("1");
                        rechargeSum = "1";
                        payMonth = DateUtil.getCurrentYearMonth();
                        llWriteMoney.setVisibility(View.VISIBLE);
                        imReduce.setVisibility(View.VISIBLE);
                        orderType = "2";
                    } else {
                        tvMonth.setVisibility(View.GONE);
                    }

                    // At least one month button is visible after this branch: when the current
                    // month is not open, the two checks above guarantee the next month has no
                    // first recharge yet.
                    if (!nextMonthIsHaveFirstRecharge) {
                        tvMonth2.setVisibility(View.VISIBLE);
                        // December wraps the label to 1, matching the year rollover applied to
                        // nextMonth in initData.
                        if (month == 12) {
                            tvMonth2.setText(String.format(getString(R.string.which_month), "1"));
                        } else {
                            tvMonth2.setText(String.format(getString(R.string.which_month), String.valueOf(month + 1)));
                        }

                        // When the current month is open it stays selected and this button is only
                        // shown; otherwise the next month becomes the selection with the fixed
                        // default amount and payMonth set to nextMonth.
                        if(!currentMonthOpen){
                            tvMonth2.setSelected(true);
                            tvMoney.setVisibility(View.VISIBLE);
                            imAdd.setVisibility(View.GONE);
                            llWriteMoney.setVisibility(View.GONE);
                            imReduce.setVisibility(View.GONE);
                            rechargeSum = rechargeMoneyDefault;
                            orderType = "0";
                            payMonth = nextMonth;
                            tvMoney.setText(String.format(getString(R.string.yun_refund_money), rechargeSum));
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the recharge settings for the city and derives rechargeMoneyDefault and
     * rechargeLimit. Every outcome, including a failed request, ends in updateRechargeState, so
     * the screen is always either set up or closed.
     */
    private void loadRechargeMoney() {
        showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("cityNo", AppConfig.cityNo);
        // The parameters pass through RequestSigner with the current millisecond timestamp, and
        // the returned map is what is sent as the JSON body; the other requests here follow the
        // same pattern.
        HashMap<String, String> queryRequest = RequestSigner.getInstance().buildParams(timeStamp, map);

        OkHttpUtils
                .postString()
                .url(CardUrls.rechargeSetUrl)
                .content(new Gson().toJson(queryRequest))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ContentCallback() {
                    @Override
                    public void handleContent(String response) {
                        dismissLoading();
                        RechargeMoneyList rechargeSetList = new Gson().fromJson(response, RechargeMoneyList.class);
                        // State 200 with entries: the first entry is the default amount and the
                        // limit is that value times 100, the units balanceMoney uses; "50" gives
                        // 5000. An empty list, another state and a request error all fall back to
                        // 60 and 6000.
                        if (rechargeSetList.getState() == 200) {
                            List<RechargeMoney> rechargeMoneyList = rechargeSetList.getRechargeSetMoneyList();
                            if (rechargeMoneyList == null || rechargeMoneyList.size() == 0) {
                                rechargeMoneyDefault = "60";
                                rechargeLimit = 6000;
                            } else {
                                rechargeMoneyDefault = rechargeMoneyList.get(0).getRechargeMoney();
                                rechargeLimit = Integer.parseInt(rechargeMoneyDefault) * 100;
                            }
                        } else {
                            rechargeMoneyDefault = "60";
                            rechargeLimit = 6000;
                            // The server's message is shown only for a non-200 state; the fallback
                            // values still let the screen continue.
                            ToastUtil.showText(context, rechargeSetList.getMsg());
                        }
                        updateRechargeState();
                    }

                    @Override
                    public void handleError(Call call, Exception e, int i) {
                        dismissLoading();
                        rechargeMoneyDefault = "60";
                        rechargeLimit = 6000;
                        updateRechargeState();
                    }
                });
    }

    /**
     * 查询充值是否成功
     */
    private void queryPayResult() {
        // Runs after PayLauncher reports success and asks the server about orderNo. State 200
        // opens PayResultActivity with result "1", any other state opens RecordsActivity, and both
        // close this screen; a request error only shows a toast and leaves the screen open.
        showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", AppConfig.userId);
        map.put("cityNo", AppConfig.cityNo);
        map.put("orderNo", orderNo);

        HashMap<String, String> queryRequest = RequestSigner.getInstance().buildParams(timeStamp, map);

        OkHttpUtils.postString()
                .url(CardUrls.queryRechargeUrl)
                .content(new Gson().toJson(queryRequest))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ContentCallback() {
                    @Override
                    public void handleContent(String response) {
                        dismissLoading();
                        QrCommonResponse commonResponse = new Gson().fromJson(response, QrCommonResponse.class);
                        if (commonResponse.getState() == 200) {
                            Intent intent = new Intent(MonthlyTicketRecharge.this, PayResultActivity.class);
                            intent.putExtra("result", "1");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MonthlyTicketRecharge.this, RecordsActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }

                    @Override
                    public void handleError(Call call, Exception e, int i) {
                        dismissLoading();
                        ToastUtil.showText(context, getString(R.string.service_abnormal));
                    }
                });
    }

    /**
     * Sends the order built from the fields set by the month, amount and payment clicks; orderNo
     * is sent empty and the number in the response is kept for queryPayResult.
     */
    private void createRechargeOrder() {
        showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", AppConfig.userId);
        map.put("cityId", AppConfig.cityNo);
        // The card is read from CloudMonthlyTicket's static field rather than from this screen's
        // intent.
        map.put("cardId", CloudMonthlyTicket.currentCardId);
        map.put("payType", payType);
        map.put("rechargeSum", rechargeSum);
        map.put("rechargeOwner", "1");
        map.put("orderNo", "");
        map.put("month", payMonth);
        map.put("orderType", orderType);

        HashMap<String, String> signRequest = RequestSigner.getInstance().buildParams(timeStamp, map);

        OkHttpUtils
                .postString()
                .url(CardUrls.rechargeUrl)
                .content(new Gson().toJson(signRequest))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ContentCallback() {
                    @Override
                    public void handleContent(String response) {
                        dismissLoading();
                        PayInfo payInfo = new Gson().fromJson(response, PayInfo.class);
                        // Both values are stored before the state is checked, so even a non-200
                        // response replaces the earlier URL and order number.
                        payUrl = payInfo.getPayUrl();
                        orderNo = payInfo.getOrderNo();
                        if (payInfo.getState() == 200) {
                            // The pay step only starts for payType "1" or "3"; the union option
                            // ("4") has no pay step here.
                            if ("1".equals(payType)) {
                                messageHandler.sendEmptyMessage(1);
                            } else if ("3".equals(payType)) {
                                messageHandler.sendEmptyMessage(2);
                            }
                        } else {
                            ToastUtil.showText(context, payInfo.getMsg());
                        }
                    }

                    @Override
                    public void handleError(Call call, Exception e, int i) {
                        dismissLoading();
                        ToastUtil.showText(context, getString(R.string.service_abnormal));
                    }
                });
    }


    /**
     * Missing extras mean no first recharge for either month and a balance of 0. The date is read
     * once here, so the day rules keep the value from when the screen opened; loadRechargeMoney
     * starts last, after every field updateRechargeState needs has been set.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            currentMonthIsHaveFirstRecharge = intent.getBooleanExtra("currentMonthIsHaveFirstRecharge", false);
            nextMonthIsHaveFirstRecharge = intent.getBooleanExtra("nextMonthIsHaveFirstRecharge", false);
            balanceMoney = intent.getIntExtra("balanceMoney", 0);
        }

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get 1–12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = DateUtil.getCurrentYearMonth();
        // December gives the following year followed by "01"; other months give this year followed
        // by the padded next month number.
        if(month == 12){
            nextMonth = (year + 1) + "" +"01";
        }else{
            nextMonth = year + "" + DateUtil.padTwoDigits(month + 1);
        }

        loadRechargeMoney();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_monthly_ticket_recharge;
    }

    /**
     * Binds the views, routes every clickable one to onClick and creates the shared dialog.
     */
    @Override
    public void initView() {
        context = MonthlyTicketRecharge.this;

        setTitleText(getString(R.string.yun_recharge));

        tvMonth = findViewById(R.id.tv_month);
        tvMonth2 = findViewById(R.id.tv_month2);
        imReduce = findViewById(R.id.im_reduce);
        imAdd = findViewById(R.id.im_add);
        tvMoney = findViewById(R.id.tv_money);
        etMoney = findViewById(R.id.et_money);
        llWriteMoney = findViewById(R.id.ll_write_money);
        rlWeixinPay = findViewById(R.id.rl_weixin_pay);
        rlAliPay = findViewById(R.id.rl_ali_pay);
        rlUnionPay = findViewById(R.id.rl_union_pay);
        rbWx = findViewById(R.id.rb_WX);
        rbZfb = findViewById(R.id.rb_ZFB);
        rbUnion = findViewById(R.id.rb_UNION);
        btnPay = findViewById(R.id.btn_pay);

        tvMonth.setOnClickListener(this);
        tvMonth2.setOnClickListener(this);
        imReduce.setOnClickListener(this);
        imAdd.setOnClickListener(this);
        rlWeixinPay.setOnClickListener(this);
        rlAliPay.setOnClickListener(this);
        rlUnionPay.setOnClickListener(this);
        rbWx.setOnClickListener(this);
        rbZfb.setOnClickListener(this);
        rbUnion.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        dialog = new CommonDialog(context);

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The entered value is checked against the limit on every edit. An over-limit
                // value is replaced with the largest allowed amount; for example a limit of 6000
                // and a balance of 2550 give 3450 / 100 = 34. The replacement triggers this
                // listener again with the smaller value, which passes the check.
                if (!TextUtils.isEmpty(s.toString())) {
                    // The pay button only changes color with the field: active colors while it has
                    // text, dimmed colors when it is empty.
                    btnPay.setBackgroundColor(getResources().getColor(R.color.title_background_1));
                    btnPay.setTextColor(getResources().getColor(R.color.white));
                    // Typed text is not copied into rechargeSum here; the pay button reads the
                    // field itself for a current-month top-up.
                    int rechargeMoney = Integer.parseInt(s.toString());
                    if (balanceMoney + rechargeMoney * 100 > rechargeLimit) {
                        ToastUtil.showText(context, "续充金额与卡内金额之和不大于" + (rechargeLimit / 100) + "元");
                        etMoney.setText(String.valueOf((rechargeLimit - balanceMoney) / 100));
                    }
                } else {
                    btnPay.setBackgroundColor(getResources().getColor(R.color.line_color));
                    btnPay.setTextColor(getResources().getColor(R.color.text_input_cardNo));
                }
            }
        });

    }

    /**
     * Each id is matched by its own if, so a click runs only the block for its view. Month clicks
     * reset the amount mode and order type, a payment row and its check box set the same payType,
     * and the pay button starts the confirm step.
     */
    @Override
    public void onClick(View view) {
        if (R.id.tv_month == view.getId()) {
            tvMonth.setSelected(true);
            tvMonth2.setSelected(false);
            // A month that already had its first recharge is topped up from 1 by hand with
            // orderType "2"; otherwise the fixed default amount is charged with orderType "0".
            if (currentMonthIsHaveFirstRecharge) {
                tvMoney.setVisibility(View.GONE);
                imAdd.setVisibility(View.VISIBLE);
                llWriteMoney.setVisibility(View.VISIBLE);
                imReduce.setVisibility(View.VISIBLE);
                rechargeSum = "1";
                etMoney.setText("1");
                orderType = "2";
            } else {
                tvMoney.setVisibility(View.VISIBLE);
                imAdd.setVisibility(View.GONE);
                llWriteMoney.setVisibility(View.GONE);
                imReduce.setVisibility(View.GONE);

                rechargeSum = rechargeMoneyDefault;
                tvMoney.setText(String.format(getString(R.string.yun_refund_money), rechargeSum));
                orderType = "0";
            }

            // updateRechargeState sets payMonth from DateUtil.getCurrentYearMonth(), the same
            // source as currentMonth, so the pay button's payMonth.equals(currentMonth) test
            // matches in both cases.
            payMonth = currentMonth;
        }

        // The next month is always charged the fixed default amount.
        if (R.id.tv_month2 == view.getId()) {
            tvMonth2.setSelected(true);
            tvMonth.setSelected(false);
            tvMoney.setVisibility(View.VISIBLE);
            imAdd.setVisibility(View.GONE);
            llWriteMoney.setVisibility(View.GONE);
            imReduce.setVisibility(View.GONE);

            rechargeSum = rechargeMoneyDefault;
            tvMoney.setText(String.format(getString(R.string.yun_refund_money), rechargeSum));
            payMonth = nextMonth;
            orderType = "0";
        }

        // The amount cannot go below 1: with 1 in the field the decrement gives 0, the toast shows
        // and nothing changes. An empty field is reset to 1.
        if (R.id.im_reduce == view.getId()) {
            if (!TextUtils.isEmpty(etMoney.getText().toString().trim())) {
                int rechargeMoney = Integer.parseInt(etMoney.getText().toString().trim());
                rechargeMoney--;
                if (rechargeMoney == 0 || rechargeMoney < 0) {
                    ToastUtil.showText(context, "不能再少了");
                    return;
                }
                etMoney.setText(String.valueOf(rechargeMoney));
                rechargeSum = String.valueOf(rechargeMoney);
            } else {
                etMoney.setText("1");
            }
        }

        // The increment is refused when it would pass the limit: with limit 6000, balance 5800 and
        // 2 in the field, 3 × 100 + 5800 = 6100, so the field stays at 2.
        if (R.id.im_add == view.getId()) {
            if (!TextUtils.isEmpty(etMoney.getText().toString().trim())) {
                int rechargeMoney = Integer.parseInt(etMoney.getText().toString().trim());
                rechargeMoney++;
                if (rechargeMoney * 100 + balanceMoney > rechargeLimit) {
                    ToastUtil.showText(context, "不能更多了");
                    return;
                }
                etMoney.setText(String.valueOf(rechargeMoney));
                rechargeSum = String.valueOf(rechargeMoney);
            } else {
                etMoney.setText("1");
            }
        }

        // The chosen box is checked and the other two cleared, so exactly one method stays checked
        // after any payment click.
        if (R.id.rl_weixin_pay == view.getId()) {
            rbWx.setChecked(true);
            rbZfb.setChecked(false);
            rbUnion.setChecked(false);
            payType = "3";
        }

        if (R.id.rb_WX == view.getId()) {
            rbWx.setChecked(true);
            rbZfb.setChecked(false);
            rbUnion.setChecked(false);
            payType = "3";
        }

        if (R.id.rl_ali_pay == view.getId()) {
            rbWx.setChecked(false);
            rbZfb.setChecked(true);
            rbUnion.setChecked(false);
            payType = "1";
        }

        if (R.id.rb_ZFB == view.getId()) {
            rbWx.setChecked(false);
            rbZfb.setChecked(true);
            rbUnion.setChecked(false);
            payType = "1";
        }

        if (R.id.rl_union_pay == view.getId()) {
            rbWx.setChecked(false);
            rbZfb.setChecked(false);
            rbUnion.setChecked(true);
            payType = "4";
        }

        if (R.id.rb_UNION == view.getId()) {
            rbWx.setChecked(false);
            rbZfb.setChecked(false);
            rbUnion.setChecked(true);
            payType = "4";
        }

        // For a current-month top-up the field's text becomes the amount, since typing never
        // updates rechargeSum; the fixed-amount cases keep rechargeSum as the month selection set
        // it.
        if (R.id.btn_pay == view.getId()) {
            //手动输入充值金额
            if(payMonth.equals(currentMonth) && currentMonthIsHaveFirstRecharge){
                if (TextUtils.isEmpty(etMoney.getText().toString().trim())) {
                    ToastUtil.showText(context, getString(R.string.input_recharge_money));
                    return;
                }
                rechargeSum = etMoney.getText().toString().trim();
            }

            // The dialog shows rechargeSum and payType; the order is created only when its confirm
            // button is pressed, reading the fields at that moment.
            final ConfirmPayDialog confirmDialog = new ConfirmPayDialog(MonthlyTicketRecharge.this, rechargeSum, payType);
            confirmDialog.show();
            confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    //充值
                    createRechargeOrder();
                }
            });
        }

    }
}
