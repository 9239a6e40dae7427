/*
 * Shows the card registration details passed in by the Intent and drives one button through
 * ordering, face verification and insurance purchase. If there is no order number yet, a click
 * places an order on a worker thread in submitOrder, which reports back to the main thread through
 * handler messages. Otherwise the click either sends a face verification request through requester
 * or checks the insurance date range and opens the insurance page. Results from requester arrive
 * in onStatus and onResult, keyed by request id. The fields filled in onCreate are shared state,
 * and orderNo is rewritten by the worker thread after a successful order.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.dialog.CommonDialog;
import com.tordevia.tangshan.face.FaceVerifyCallback;
import com.tordevia.tangshan.face.FaceVerifyLauncher;
import com.tordevia.tangshan.network.ResultCallback;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.network.ServiceRequester;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.DateUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NotifyHelper;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：卡登记详情页
 */

public class CardDetailActivity extends BaseActivity implements ResultCallback {

    /**
     * Holds this activity, set in onCreate; the handler, the callbacks and the navigation calls
     * all use it, including those that run off the main thread.
     */
    private Context context;
    private TextView userNameView, cardNoView, userIdView, ycDateView, safeStateView, discernStateView;
    private Button confirmButton;
    /**
     * Created in onCreate with this activity as its callback, so its replies come back through
     * onStatus and onResult.
     */
    private ServiceRequester requester;
    /**
     * 姓名
     */
    private String userName = "";
    /**
     * 身份证号
     */
    private String userNo = "";
    /**
     * 订单号
     */
    private String orderNo = "";
    /**
     * 卡号
     */
    private String cardNo = "";
    /**
     * 卡有效期
     */
    private String ycDate = "";
    /**
     * 0：否 其他：是
     */
    private String safeState = "";
    /**
     * 0：否 其他：是
     */
    private String discernState = "";
    /**
     * 卡类型
     */
    private String cmType = "";
    /**
     * 卡复核号
     */
    private String yearCheckValue = "";
    /**
     * 卡生效日期
     */
    private String eDate = "";

    /**
     * Reads the fields once, so onCreate must fill them first; later changes to the fields are not
     * shown. An empty value leaves the layout's own text in that view.
     */
    private void initViews() {
        userNameView = findViewById(R.id.tv_user_name);
        cardNoView = findViewById(R.id.tv_card_no);
        userIdView = findViewById(R.id.tv_user_id);
        ycDateView = findViewById(R.id.tv_yc_date);
        safeStateView = findViewById(R.id.tv_sate_state);
        discernStateView = findViewById(R.id.dis_state);
        confirmButton = findViewById(R.id.confirm);
        if (!TextUtils.isEmpty(userName)) {
            userNameView.setText(userName);
        }
        if (!TextUtils.isEmpty(userNo)) {
            userIdView.setText(userNo);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            cardNoView.setText(cardNo);
        }
        if (!TextUtils.isEmpty(ycDate)) {
            ycDateView.setText(ycDate);
        }
        // Any non-empty value other than "0" counts as yes: "1" or "2" shows yes in
        // title_background_1, while "" or "0" shows no in pass_red.
        if (!TextUtils.isEmpty(safeState) && !"0".equals(safeState)) {
            safeStateView.setText(getString(R.string.yes));
            safeStateView.setTextColor(getResources().getColor(R.color.title_background_1));
        } else {
            safeStateView.setText(getString(R.string.no));
            safeStateView.setTextColor(getResources().getColor(R.color.pass_red));
        }
        if (!TextUtils.isEmpty(discernState) && !"0".equals(discernState)) {
            discernStateView.setText(getString(R.string.yes));
            discernStateView.setTextColor(getResources().getColor(R.color.title_background_1));
        } else {
            discernStateView.setText(getString(R.string.no));
            discernStateView.setTextColor(getResources().getColor(R.color.pass_red));
        }

        // Sets the button label: safeState yes with discernState no gives face_body, safeState no
        // gives insurance, and when both are yes the layout's label stays.
        if (!TextUtils.isEmpty(safeState) && !"0".equals(safeState)) {
            if (TextUtils.isEmpty(discernState) || "0".equals(discernState)) {
                confirmButton.setText(getString(R.string.face_body));
            }
        } else {
            confirmButton.setText(getString(R.string.insurance));
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty orderNo means no order exists yet. submitOrder waits on a network
                // reply, so it runs on a new thread and reports its outcome through handler.
                if (TextUtils.isEmpty(orderNo)){
                    // 订单号为空，调用下单接口
                    showLoading();
//        调用下单接口开始
                    new Thread() {
                        // The current safeState goes to the server as SAFECODE and also picks the
                        // path taken after a successful order.
                        @Override
                        public void run() {
                            // 下单
                            submitOrder(safeState);
                        }
                    }.start();
//        调用下单接口结束
                }else {
                    // With an order in hand, safeState yes goes to face verification and safeState
                    // no goes to the insurance date check.
                    if (!TextUtils.isEmpty(safeState) && !"0".equals(safeState)) {
                        // 发起人脸识别
                        requester.submitOrder(userName, userNo, orderNo);
                    }else{
                        // 保险起始日期
                        String insStartDate = DateUtil.getNextMonthDate(eDate);
                        // 保险截止日期
                        String insEndDate = DateUtil.getValidEndDate(ycDate);
                        Log.e("保险起始日期", insStartDate);
                        Log.e("保险截止日期", insEndDate);

                        // 判断起始日期是否超过一年，如果超过一年进入线下处理流程
                        if (DateUtil.getMonthsBetween(insStartDate, insEndDate) == 13 ||
                                DateUtil.getMonthsBetween(insStartDate, insEndDate) > 13) {
                            NotifyHelper.show(context, "投保日期超过一年请去线下处理。");
                        } else {
                            IntentNavigator.openInsure(context, userName, userNo, orderNo, cardNo, ycDate, eDate);
                        }
                    }
                }
            }
        });
    }


    /**
     * Built on the main thread with no Looper argument, so handleMessage runs on the main looper
     * and may touch views even when submitOrder on the worker thread sends the message.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes sent by submitOrder: 9000 is a successful order, 0 a server error carrying
            // RETMSG, 1008 any exception, and 3010 a request for face verification.
            switch (msg.what) {
                case 9000:
                    // 隐藏等待动画
                    hideLoading();
                    break;
                case 0:
                    // 隐藏等待动画
                    hideLoading();
                    NotifyHelper.show(context, msg.obj.toString());
                    break;
                case 1008:
                    // 隐藏等待动画
                    hideLoading();
                    NotifyHelper.show(context, "连接服务器超时，请稍后再试");
                    break;
                case 3010:
                    // 进行人脸识别
                    requester.submitOrder(userName, userNo, orderNo);
                    break;
            }
        }
    };

    /**
     * Expects birthday as eight digits in year, month, day order. It compares whole years first,
     * then month, then day; a non-numeric part makes Integer.parseInt throw NumberFormatException.
     */
    private boolean isAged70OrOver(String birthday) {
        int birthYear = Integer.parseInt(birthday.substring(0, 4)); //出生年份
        int birthMonth = Integer.parseInt(birthday.substring(4, 6));  //出生月份
        int birthDay = Integer.parseInt(birthday.substring(6)); //出生日期

        Calendar calendar = Calendar.getInstance();//获取当前日期
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 01 to 12 month in the birthday.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        //计算整岁数

        boolean is70Older = false;
        int age = currentYear - birthYear;
        // With a year difference of exactly 70, the birthday must have passed this year. Birth
        // month 5 day 20 against current month 5 day 19 gives false, day 20 or later gives true,
        // and current month 6 gives true.
        if (age == 70) {//岁数相等，看今年是否已过生日
            if ((currentMonth - birthMonth) == 0) {
                if ((currentDay - birthDay) == 0) {//生日是今天
                    is70Older = true;
                } else {
                    is70Older = ((currentDay - birthDay) > 0 ? true : false);
                }
            } else {
                // 当前月份大于生日，算70岁
                is70Older = ((currentMonth - birthMonth) > 0 ? true : false);
            }
        } else {    // 岁数大于70岁的，直接算
            // A year difference above 70 is always true and below 70 is always false, without
            // looking at month or day.
            is70Older = (age > 70 ? true : false);
        }
        return is70Older;
    }


    /**
     * Shows the same timeout message whatever the requestId is.
     */
    @Override
    public void onStatus(String requestId) {
        NotifyHelper.show(context, "连接服务器超时，请稍后再试");
    }

    private CommonDialog iddialog;

    /**
     * If result is not valid JSON, RETCODE and RETMSG stay empty, so neither request id reaches
     * its "9000" branch.
     */
    @Override
    public void onResult(String requestId, String result) {
        JSONObject data = null;
        String RETCODE = "";
        String RETMSG = "";
        try {
            data = new JSONObject(result);
            RETCODE = data.getString("RETCODE");
            RETMSG = data.getString("RETMSG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only ids "3013" and "3014" are handled; replies for any other id are ignored.
        switch (requestId) {
            case "3013":
                // 检查人脸识别规则情况
                if ("9000".equals(RETCODE)) {
                    try {
                        String FACEID = data.getString("FACEID");
                        // This local orderNo hides the field, so the face verification and the
                        // callback's query use the ORDERNO from this reply.
                        String orderNo = data.getString("ORDERNO");
                        String sign = data.getString("");
                        String nonce = data.getString("NOCE");

                        // 唤起人脸识别
                        FaceVerifyLauncher.startFaceVerify(context, orderNo, sign, FACEID, nonce, new FaceVerifyCallback() {
                            @Override
                            public void onSuccess() {
                                // 人脸识别成功，调用查单接口
                                requester.refundOrder(userName, userNo, orderNo);
                            }

                            @Override
                            public void onFailure() {
                                // 人脸识别失败，进行提示
                                NotifyHelper.show(context, "");
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    NotifyHelper.show(context, RETMSG);
                }

                break;
            case "3014":
                // 验证查单情况
                switch (RETCODE) {
                    case "9000":
                        // 查单成功，进入保险购买页
                        IntentNavigator.openYearlyWriteCard(context, orderNo, cardNo, ycDate);
                        finish();
                        break;
                    default:
                        // 查单失败，显示提示框
                        iddialog.setTitleText("")
                                .setMessageText("").setNegativeText("").setPositiveText("")
                                .setListener(new CommonDialog.DialogClickListener() {
                                    @Override
                                    public void onNegativeClick() {
                                        iddialog.dismiss();
                                    }

                                    @Override
                                    public void onPositiveClick() {
                                        // 重新查单
                                        iddialog.dismiss();
                                        // Dismisses the dialog and sends the same order query
                                        // again, so its answer comes back through "3014" once
                                        // more.
                                        requester.refundOrder(userName, userNo, orderNo);
                                    }
                                });
                        iddialog.show();
                        break;
                }
                break;
        }
    }

    /**
     * 下单接口
     */
    public void submitOrder(String insType) {
        try {
            JSONObject submiOrder = new JSONObject();
            // 手机串号
            submiOrder.put("IMEI", AppConfig.imei);
            // 城市代码
            submiOrder.put("CITYNO", AppConfig.cityNo);
            // 用户ID
            submiOrder.put("USERID", AppConfig.userId);
            // 终端号
            submiOrder.put("TEMINALID", AppConfig.terminalId);
            // 卡有效期
            submiOrder.put("YCDATE", ycDate);
            // 卡的生效日期
            submiOrder.put("EDATE", eDate);
            // 卡号
            submiOrder.put("CARDNO", cardNo);
            // 卡类型
            submiOrder.put("CMTYPE", cmType);
            // 用户ID
            submiOrder.put("UID", "");
            // 卡复核标志
            submiOrder.put("YEARCHECK", "1");
            // 卡复核号
            submiOrder.put("YEARCHECKVALUE", yearCheckValue);
            // 姓名
            submiOrder.put("ONAME", userName);
            // 身份证号
            submiOrder.put("", userNo);
            // 年审方式
            submiOrder.put("YEARCHECKMODE", "0");
            // 订单类型
            submiOrder.put("ORDERTYPE", "3");
            // insType is the safeState passed at click time; later in this method only "1" leads
            // to face verification.
            submiOrder.put("SAFECODE", insType);
            // 调用时间
            submiOrder.put("CALLTIME", System.currentTimeMillis());
            // 签名
            String[] keys = new String[]{};
            // Builds the sign string from the JSON with an empty keys array and hashes it with
            // AppDes.MD5. SIGN is put in afterwards, so it is not part of its own input.
            String targetStr = ServiceClient.buildSignString(submiOrder, keys);
            String sigIn = AppDes.MD5(targetStr);
            submiOrder.put("SIGN", sigIn);
            // Backslashes are stripped from the serialized JSON before it is sent.
            String result = ServiceClient.sendRequest("", submiOrder.toString().replace("\\", ""));
            // A failed request or a reply that is not JSON throws here, and the catch turns that
            // into message 1008.
            JSONObject object = new JSONObject(result);

            if (!TextUtils.isEmpty(result)) {
                String RETCODE = object.getString("RETCODE");
                String RETMSG = object.getString("RETMSG");
                // On success, 9000 hides the loading view, and the new order number is saved for
                // later clicks and for the 3010 path.
                if ("9000".equals(RETCODE)) {
                    handler.sendEmptyMessage(9000);
                    // 获得订单号
                    orderNo = object.getString("ORDERNO");
                    Log.e("orderNo====",orderNo);
                    // Only the exact value "1" goes to face verification; any other SAFECODE, "0"
                    // included, opens the insurance page and closes this one.
                    if ("1".equals(insType)) {
                        // 进行人脸识别
                        handler.sendEmptyMessage(3010);
                    }else{
                        IntentNavigator.openInsure(context, userName, userNo, orderNo, cardNo, ycDate, eDate);
                        finish();
                    }
                } else {
                    // The server's RETMSG travels in obj, and case 0 in handler shows it.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = RETMSG;
                    handler.sendMessage(message);
                }

            }
        } catch (Exception e) {
            // The stack trace is logged only in debug builds, but 1008 is always sent, so the
            // loading view is always hidden.
            if (AppConfig.debug) {
                Log.e("下单捕获异常3010", e.toString());
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1008);
        }

    }


    /**
     * The dialog and requester are set up first, then the fields are read from the Intent, then
     * the age check may change safeState, and initViews runs last so the views show the final
     * values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_card_detail);
        iddialog = new CommonDialog(context);
        requester = new ServiceRequester(this);
        requester.setCallback(this);
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        userNo = intent.getStringExtra("userNo");
        // If the extra is missing or empty, orderNo keeps "", and the first click places a new
        // order.
        if (!TextUtils.isEmpty(intent.getStringExtra("orderNo"))) {
            orderNo = intent.getStringExtra("orderNo");
            Log.e("orderNo====",orderNo);
        }
        cardNo = intent.getStringExtra("cardNo");
        ycDate = intent.getStringExtra("ycDate");
        eDate = intent.getStringExtra("eDate");
        // A missing or empty safeState becomes "0", so it counts as no.
        safeState = intent.getStringExtra("safeState");
        if (TextUtils.isEmpty(safeState)) {
            safeState = "0";
        }
        discernState = intent.getStringExtra("discernState");
        cmType = intent.getStringExtra("cmType");
        yearCheckValue = intent.getStringExtra("yearCheckValue");

        // 申请人70岁及以上时，safeState 置为 1
        if (isAged70OrOver(userNo.substring(6, 14))) {
            Log.e("卡登记年龄大于等于70", "" + isAged70OrOver(userNo.substring(6, 14)));
            safeState = "1";
        }

        initViews();
    }


}
