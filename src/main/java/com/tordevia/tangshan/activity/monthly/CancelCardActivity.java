/*
 * Lets the user request cancellation of the monthly card held in the shared static
 * CloudMonthlyTicket.currentCardId. initView shows that card number and ties the button to a
 * confirmation dialog, and only its positive choice starts the request. requestCancelCard signs
 * the user, city and card parameters with a millisecond timestamp and posts them as JSON. A state
 * of 200 shows a success toast and closes the screen; any other state shows the server's message,
 * and transport errors show a generic service message.
 */
package com.tordevia.tangshan.activity.monthly;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;
import com.tordevia.tangshan.dialog.CommonDialog;
import com.tordevia.tangshan.network.api.CardUrls;
import com.tordevia.tangshan.network.api.ContentCallback;
import com.tordevia.tangshan.network.api.RequestSigner;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 退卡申请
 */
public class CancelCardActivity extends BaseTotalBarActivity {

    private TextView tvCardNo;

    private Button btnCancel;

    private Context context;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel_card;
    }

    @Override
    public void initView() {
        // Kept as a field so the anonymous listener and network callbacks can use the activity as
        // the Context for the dialog and toasts.
        context = this;
        setTitleText(getString(R.string.yun_cancel_card1));
        tvCardNo = findViewById(R.id.tv_card_no);
        // The card number comes from the static field set elsewhere, so it must be set before this
        // screen opens.
        tvCardNo.setText(String.format(getString(R.string.yun_card_no), CloudMonthlyTicket.currentCardId));
        btnCancel = findViewById(R.id.btn_cancel_card);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = new CommonDialog(context);
                dialog.setTitleText("提示").setMessageText("申请退卡后7个工作日内审核，当月余额不可退。确定要退卡？")
                        .setListener(new CommonDialog.DialogClickListener() {
                            @Override
                            public void onNegativeClick() {
                                // The negative choice only closes the dialog; no request is sent.
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick() {
                                // The dialog closes before the request starts, so it is not left
                                // open under the loading indicator.
                                dialog.dismiss();
                                requestCancelCard();
                            }
                        }).show();
            }
        });
    }

    private void requestCancelCard() {
        showLoading();
        // A fresh timestamp is taken for each request and passed to the signer separately from the
        // business parameters.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        //请求参数
        params.put("userId", AppConfig.userId);
        params.put("cityId", AppConfig.cityNo);
        params.put("cardId", CloudMonthlyTicket.currentCardId);
        // The body is serialized from the map the signer returns, not from params directly.
        HashMap<String, String> signedParams = RequestSigner.getInstance().buildParams(timestamp, params);
        OkHttpUtils.postString()
                .url(CardUrls.cardCancelUrl)
                .content(new Gson().toJson(signedParams))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ContentCallback() {
                    @Override
                    public void handleContent(String res) {
                        dismissLoading();
                        QrCommonResponse response = new Gson().fromJson(res, QrCommonResponse.class);
                        // Only state 200 closes the screen; for example, state 500 toasts the
                        // server's msg and keeps the screen open so the user can retry.
                        if (response.getState() == 200) {
                            ToastUtil.showText(context, getString(R.string.cancel_card_success));
                            finish();
                        } else {
                            ToastUtil.showText(context, response.getMsg());
                        }
                    }

                    @Override
                    public void handleError(Call call, Exception e, int id) {
                        // Loading is dismissed on this path too, so a failed request does not
                        // leave the indicator showing.
                        dismissLoading();
                        ToastUtil.showText(context, getString(R.string.service_abnormal));
                    }
                });
    }
}
