/*
 * Shows one yearly inspection order passed in the "order" extra and drives its follow-up steps
 * through a ServiceRequester, whose answers arrive in onResult keyed by interface code. onCreate
 * fills the detail views, colours the state labels, and decides whether the action button is shown
 * and what it says. A click on the button then queries the order, requests a refund, or opens card
 * writing, depending on that text. In onResult, 3012 either reports the insurance as paid or
 * checks the insurance period before opening insuring. 3013 starts face verification, whose
 * success sets faceVerified and requests a refund, and 3014 either moves on to card writing or
 * retries the refund or submission.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.dialog.CommonDialog;
import com.tordevia.tangshan.face.FaceVerifyCallback;
import com.tordevia.tangshan.face.FaceVerifyLauncher;
import com.tordevia.tangshan.network.ResultCallback;
import com.tordevia.tangshan.network.ServiceRequester;
import com.tordevia.tangshan.util.DateUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NotifyHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class YearlyInspectionOrderDetailActivity extends BaseActivity implements ResultCallback {

    /**
     * Read once in onCreate from the "order" extra; every onResult branch and the click handler
     * dereference it, so they rely on the extra having been present.
     */
    private QueryOrderBean.ORDER order;

    //订单号
    private TextView tvOrderNo;
    //卡号
    private TextView tvCardNo;
    //订单类型
    private TextView tvOrderType;
    //下单时间
    private TextView tvOrderTime;
    //完成时间
    private TextView tvFinishTime;
    //人脸识别
    private TextView tvFaceState;
    //保险状态
    private TextView tvSafeState;

    private Button payOrInto;

    /**
     * Created in onCreate with this activity registered as its callback, so its answers come back
     * through onResult and onStatus.
     */
    private ServiceRequester presenter;

    private Context context;

    /**
     * 初始化
     */
    private void initViews() {
        tvOrderType = findViewById(R.id.tv_order_type);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvOrderTime = findViewById(R.id.od_orderTime);
        tvFaceState = findViewById(R.id.od_face_state);
        tvFinishTime = findViewById(R.id.od_finishTime);
        tvSafeState = findViewById(R.id.tv_safe_state);
        payOrInto = findViewById(R.id.pay_or_into);
        tvCardNo = findViewById(R.id.tv_card_no);
    }

    /**
     * 异常信息
     *
     * @param message
     */
    @Override
    public void onStatus(String message) {
        // Every status report shows the same timeout notice, whatever message is passed in.
        NotifyHelper.show(context, "连接服务器超时，请稍后再试");
    }

    /**
     * Set only in the face-verification success callback; it decides how a refund answer other
     * than "9000" is handled in the 3014 branch.
     */
    private boolean faceVerified = false;

    /**
     * 接口请求响应
     *
     * @param type   接口标识
     * @param result 结果
     */
    @Override
    public void onResult(String type, String result) {
        // If parsing fails before RETCODE is read, the exception is only printed and retCode never
        // equals "9000", so every case takes its else path. resultData may then be null or
        // incomplete.
        JSONObject resultData = null;
        String retCode = "", retMsg = "";
        try {
            resultData = new JSONObject(result);
            retCode = resultData.getString("RETCODE");
            retMsg = resultData.getString("RETMSG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (type) {

            case "3012":
                //查询订单
                if ("9000".equals(retCode)) {
                    //已投保
                    String title = "保险已交，请点击按钮进行人脸核身";
                    payOrInto.setText("");
                    tvSafeState.setText("");
                    tvSafeState.setTextColor(getResources().getColor(R.color.title_background_1));
                    NotifyHelper.show(context, title);
                } else {
                    //未投保
                    String startDate = DateUtil.getNextMonthDate(order.getB_MT_EDATE());
                    String endDate = DateUtil.getValidEndDate(order.getYCDATE());

                    Log.e("保险起始日期", startDate);
                    Log.e("保险截止日期", endDate);

                    // A span of 12 months goes on to openInsure, while 13 or more shows the
                    // offline-handling notice and returns before any navigation.
                    int months = DateUtil.getMonthsBetween(startDate, endDate);

                    if (months == 13 || months > 13) {
                        String toastMsg = "投保日期超过一年请去线下处理。";
                        NotifyHelper.show(context, toastMsg);
                        return;
                    }
                    IntentNavigator.openInsure(context, order.getONAME(), order.getOIDNO(), order.getORDERNO(), order.getCARDNO(), order.getYCDATE(), order.getB_MT_EDATE());
                }
                break;

            case "3013":
                //获取人脸识别核身凭证及FACEID
                if ("9000".equals(retCode)) {
                    try {
                        // The four response values are handed to FaceVerifyLauncher together with
                        // a callback; a missing key throws JSONException, which is printed, and no
                        // verification starts.
                        String faceId = resultData.getString("FACEID");
                        String orderNo = resultData.getString("ORDERNO");
                        String sign = resultData.getString("");
                        String nonce = resultData.getString("NOCE");
                        FaceVerifyLauncher.startFaceVerify(context, orderNo, sign, faceId, nonce, new FaceVerifyCallback() {
                            @Override
                            public void onSuccess() {
                                // Marking faceVerified before the refund request lets a later
                                // failed 3014 answer offer a retry dialog instead of resubmitting
                                // the order.
                                faceVerified = true;
                                presenter.refundOrder(order.getONAME(), order.getOIDNO(), order.getORDERNO());
                            }

                            @Override
                            public void onFailure() {
                                NotifyHelper.show(context, "");
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    NotifyHelper.show(context, retMsg);
                }
                break;

            case "3014":
                //退款
                if ("9000".equals(retCode)) {
                    // On RETCODE "9000" the screen hands over to card writing with the order
                    // number, card number and YCDATE, then finishes so that going back skips this
                    // screen.
                    IntentNavigator.openYearlyWriteCard(context, order.getORDERNO(), order.getCARDNO(), order.getYCDATE());
                    finish();
                } else {
                    // After a successful face verification, a failed refund is repeated only when
                    // the user confirms the dialog; without verification, the order is passed to
                    // submitOrder instead.
                    if (faceVerified) {
                        final CommonDialog dialog = new CommonDialog(context);
                        dialog.setMessageText("")
                                .setTitleText("")
                                .setPositiveText("")
                                .setNegativeText("")
                                .setListener(new CommonDialog.DialogClickListener() {
                                    @Override
                                    public void onNegativeClick() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onPositiveClick() {
                                        dialog.dismiss();
                                        presenter.refundOrder(order.getONAME(), order.getOIDNO(), order.getORDERNO());
                                    }
                                });
                        dialog.show();
                    } else {
                        presenter.submitOrder(order.getONAME(), order.getOIDNO(), order.getORDERNO());
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearly_inspection_order_detail);
        context = this;
        presenter = new ServiceRequester(this);
        presenter.setCallback(this);
        initViews();
        // getSerializableExtra returns null when no order was passed; the views then keep their
        // layout text, but the button listener below is still attached.
        order = (QueryOrderBean.ORDER) getIntent().getSerializableExtra("order");
        if (order != null) {
            tvOrderType.setText("");
            tvOrderNo.setText(order.getORDERNO());
            tvCardNo.setText(order.getCARDNO());
            tvOrderTime.setText(DateUtil.formatDateTime(order.getORDERTIME()));
            tvFinishTime.setText(DateUtil.formatDateTime(order.getFINISHTIME()));
            // A SAFESTATE or DISCERNSTATE of "1" colours its label with title_background_1; any
            // other value, including null, colours it with pass_red.
            if ("1".equals(order.getSAFESTATE())) {
                tvSafeState.setText("");
                tvSafeState.setTextColor(getResources().getColor(R.color.title_background_1));
            } else {
                tvSafeState.setText("");
                tvSafeState.setTextColor(getResources().getColor(R.color.pass_red));
            }
            if ("1".equals(order.getDISCERNSTATE())) {
                tvFaceState.setText("");
                tvFaceState.setTextColor(getResources().getColor(R.color.title_background_1));
            } else {
                tvFaceState.setText("");
                tvFaceState.setTextColor(getResources().getColor(R.color.pass_red));
            }

            // ORDERSTATE "1" hides the button. Otherwise the button is shown and its text is
            // chosen from SAFESTATE first and then DISCERNSTATE, where a null, empty or "0" state
            // counts as not done.
            if ("1".equals(order.getORDERSTATE())) {
                payOrInto.setVisibility(View.GONE);
            } else {
                // 保险状态
                if (TextUtils.isEmpty(order.getSAFESTATE()) || "0".equals(order.getSAFESTATE())) {
                    payOrInto.setVisibility(View.VISIBLE);
                    payOrInto.setText("");
                } else {
                    if (TextUtils.isEmpty(order.getDISCERNSTATE()) || "0".equals(order.getDISCERNSTATE())) {
                        payOrInto.setVisibility(View.VISIBLE);
                        payOrInto.setText("");
                    } else {
                        payOrInto.setVisibility(View.VISIBLE);
                        payOrInto.setText("");
                    }
                }
            }
        }

        payOrInto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click dispatches on the button's current text, which onCreate and the 3012
                // branch set, so the action follows the order's state; an empty or blank text does
                // nothing.
                String title = payOrInto.getText().toString().trim();
                if (!TextUtils.isEmpty(title)) {
                    if ("".equals(title)) {
                        presenter.queryOrder(order.getORDERNO(), order.getOIDNO());
                    } else if ("".equals(title)) {
                        presenter.refundOrder(order.getONAME(), order.getOIDNO(), order.getORDERNO());
                    } else if ("".equals(title)) {
                        //年检写入卡片
                        IntentNavigator.openYearlyWriteCard(context, order.getORDERNO(), order.getCARDNO(), order.getYCDATE());
                        finish();
                    }
                }
            }
        });
    }
}
