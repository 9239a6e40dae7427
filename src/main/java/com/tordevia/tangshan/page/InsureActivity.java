/*
 * Loads a web page in a WebView whose address is built from the intent's user, order and date
 * extras, and drives an order through ServiceRequester. The requester's replies arrive in onResult
 * with a code. A failure reported by the WebView helper triggers queryOrder. Reply 3012 with
 * return code 9000 leads to submitOrder, reply 3013 with 9000 to face verification and then
 * refundOrder, and reply 3014 with 9000 opens the write-card screen. Failed replies show a message
 * or a dialog, and 3014's dialog can also request a refund.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.dialog.CommonDialog;
import com.tordevia.tangshan.face.FaceVerifyCallback;
import com.tordevia.tangshan.face.FaceVerifyLauncher;
import com.tordevia.tangshan.network.ResultCallback;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.network.ServiceRequester;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.DateUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NotifyHelper;
import com.tordevia.tangshan.util.WebViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class InsureActivity extends BaseActivity implements ResultCallback {
    private WebView webView;
    private Context context;
    /**
     * Base address; onCreate appends the query values to it before the page is loaded.
     */
    private String url = ServiceClient.serverUrl("https://messh.chinalife-p.com.cn/branch_sz/pagehome/pagehome/BusLeadingChain?from=singlemessage&isappinstalled=0&shareCode=VX0000034&incomeType=&position=");
    private ServiceRequester presenter;
    private String userNo = "",userName = "";
    private String orderNo = "";
    private ProgressBar progressBar;
    private String cardNo = "";
    private String ycDate ="";
    private String eDate ="";
    private String startDate = "";
    private String endDate = "";

    private void initWebView() {
        progressBar = (ProgressBar) findViewById(R.id.pb_web_base);
        webView = (WebView) findViewById(R.id.web_base);
        WebViewHelper.setupWebView(this, webView, new com.tordevia.tangshan.util.ResultCallback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onCancel() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMessage) {
            }

            // Queries the order with the intent's order and user numbers; the reply comes back to
            // onResult.
            @Override
            public void onFailure(String errorMessage) {
                presenter.queryOrder(orderNo,userNo);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onStatus(String status) {
        NotifyHelper.show(context, status);
    }

    @Override
    public void onResult(String code, String jsonData) {
        // RETCODE and RETMSG stay empty when the body does not parse, so every 9000 check fails
        // and the failure branch runs. dataInfo is only read inside those 9000 branches, where
        // parsing succeeded. If RETMSG alone is missing, RETCODE keeps its parsed value.
        JSONObject dataInfo = null;
        String retmsg = "";
        String RETCODE = "";
        try {
            dataInfo = new JSONObject(jsonData);
            RETCODE = dataInfo.getString("RETCODE");
            retmsg = dataInfo.getString("RETMSG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (code) {
            case "3012":
                if("9000".equals(RETCODE)){
                    presenter.submitOrder(userName,userNo,orderNo);
                }else{
                    // The dialog's only button closes it and then the activity.
                    CommonDialog mDialog = new CommonDialog(context);
                    mDialog.setMessageText("").setTitleText("").setHideNegative(true).setPositiveText("").setListener(new CommonDialog.DialogClickListener() {
                        @Override
                        public void onPositiveClick() {
                            mDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                    mDialog.show();
                }
                break;

            case "3013":

                if("9000".equals(RETCODE)){
                    try {
                        String faceId = dataInfo.getString("FACEID");
                        // This local orderNo shadows the field, so the refund after face
                        // verification uses the order number from this reply, not the one from the
                        // intent.
                        String orderNo = dataInfo.getString("ORDERNO");
                        String sign = dataInfo.getString("");
                        String nonce = dataInfo.getString("NOCE");
                        FaceVerifyLauncher.startFaceVerify(context, orderNo, sign, faceId, nonce, new FaceVerifyCallback() {
                            @Override
                            public void onSuccess() {
                                presenter.refundOrder(userName,userNo,orderNo);
                            }

                            @Override
                            public void onFailure() {
                                NotifyHelper.show(context,"");

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    NotifyHelper.show(context,retmsg);
                }
                break;

            case "3014":
                if("9000".equals(RETCODE)){
                    // On success the intent's order number, card number and ycDate go to the next
                    // screen, and this activity finishes.
                    IntentNavigator.openYearlyWriteCard(context,orderNo,cardNo,ycDate);
                    finish();
                }else{
                    // The positive button requests a refund of the intent's order; the negative
                    // one just closes the dialog.
                    CommonDialog mDialog = new CommonDialog(context);
                    mDialog.setMessageText("").setTitleText("")
                            .setPositiveText("").setNegativeText("")
                            .setListener(new CommonDialog.DialogClickListener() {
                        @Override
                        public void onPositiveClick() {
                            mDialog.dismiss();
                            presenter.refundOrder(userName,userNo,orderNo);
                        }

                        @Override
                        public void onNegativeClick() {
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        context = InsureActivity.this;
        // The callback is set right after the requester is created so replies reach onResult.
        presenter = new ServiceRequester(InsureActivity.this);
        presenter.setCallback(InsureActivity.this);
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        userNo = intent.getStringExtra("userNo");
        orderNo = intent.getStringExtra("orderNo");
        cardNo = intent.getStringExtra("cardNo");
        ycDate = intent.getStringExtra("ycDate");
        eDate = intent.getStringExtra("eDate");
        // Start and end dates are derived only when both source dates are present; otherwise they
        // stay empty and the URL carries empty values.
        if(!TextUtils.isEmpty(ycDate) && !TextUtils.isEmpty(eDate)) {
            startDate = DateUtil.getNextMonthDate(eDate);
            endDate = DateUtil.getValidEndDate(ycDate);
        }
        // Each append adds one value followed by the name of the next parameter, so the order of
        // calls fixes which value follows which name. The first value lands right after the base
        // address's trailing "position=". This must finish before initWebView, which loads url.
        url = new StringBuffer(url).append(orderNo+"").append(userName+"&appName=")
                .append(userName+"&appPhone=").append(AppConfig.phoneNum+"&insPhone=")
                .append(AppConfig.phoneNum+"").append(userNo+"&appId=")
                .append(userNo+"&startDate=").append(startDate+"&endDate=").append(endDate).toString();
        initWebView();
    }
}
