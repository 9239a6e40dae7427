/*
 * Shows what the server says about one order's payment and offers the next step. onCreate reads
 * the order id, pay type and payment string from the extras, binds the views and calls
 * getPayDetail. getPayDetail asks the server for the order and sets the state text, the price and
 * which buttons show. Paying again runs Payment.doPayment with the stored pay type and string and,
 * whatever its outcome, asks the server again. Each way out posts a PayStutasEvent through
 * EventBus before finishing.
 */
package com.torvivo.busapp.direct.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.bean.PayDetailBean;
import com.torvivo.busapp.direct.bean.UrlBean;
import com.torvivo.busapp.direct.dialog.DialogToast;
import com.torvivo.busapp.direct.net.DirectNet;
import com.torvivo.busapp.direct.net.NetCallback;
import com.torvivo.busapp.direct.utils.PayStutasEvent;
import com.torvivo.busapp.framework.cordova.thirdparty.Payment;
import com.torvivo.thirdpayment.payment.PayStatusListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The payment result of an order (extras OrderId, payType, paymentStr), as the server tells it: paid, with
 * done and (round trips) the way back, or not paid, with paying again.
 */
public class PaymentResultActivity extends BaseDirectActivity {
    private String orderId, payType, paymentStr;
    private TextView payState, payPrice;
    private View payAgain, payFinish, buyReturn;
    /**
     * One DirectNet serves every detail request; each getPayDetail call sets a new listener on it.
     */
    private DirectNet detailNet = new DirectNet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        BlackBar(true);
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("OrderId");
        payType = bundle.getString("payType");
        paymentStr = bundle.getString("paymentStr");
        payState = findViewById(R.id.payState);
        payPrice = findViewById(R.id.payPrice);
        payAgain = findViewById(R.id.payAgain);
        payFinish = findViewById(R.id.payFinish);
        buyReturn = findViewById(R.id.buyReturn);
        findViewById(R.id.returnIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each exit sends its own status: "-1" for the back arrow, "3" for done and
                // "isReturn" for buying the way back.
                close("-1");
            }
        });
        payFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close("3");
            }
        });
        buyReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close("isReturn");
            }
        });
        payAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success, failure and cancel all just query the server again, so the screen's
                // state comes from the server rather than from the SDK's report.
                Payment.doPayment(PaymentResultActivity.this, payType, paymentStr, new PayStatusListener() {
                    @Override
                    public void onSucceed(String result) {
                        getPayDetail();
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        getPayDetail();
                    }

                    @Override
                    public void onCancel() {
                        getPayDetail();
                    }
                });
            }
        });
        // This runs after every view is bound, since the reply sets text and visibility on those
        // views.
        getPayDetail();
    }

    /** Tells the buying screen what comes next, and closes. */
    private void close(String payStatus) {
        EventBus.getDefault().post(new PayStutasEvent(payStatus));
        finish();
    }

    private void getPayDetail() {
        DialogToast.showLoadingDialog(this);
        Map<Object, Object> map = new HashMap<>();
        map.put("ORDER_NO", orderId);
        detailNet.requestHandleTrackData(this, PayDetailBean.class, UrlBean.PAYDETAIL, map);
        detailNet.setDialogListener(new NetCallback() {
            @Override
            public void success(Object result) {
                DialogToast.dialogdismiss();
                PayDetailBean bean = (PayDetailBean) result;
                // A null reply leaves the screen unchanged. A code other than "000000" shows
                // RSPMSG and also leaves it unchanged.
                if (bean == null) {
                    return;
                }
                if (!"000000".equals(bean.getRSPCD())) {
                    Toast.makeText(PaymentResultActivity.this, bean.getRSPMSG(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only PAY_STATE "1" counts as paid; any other value, null included, shows the
                // unpaid state.
                boolean paid = "1".equals(bean.getBODY().getPAY_STATE());
                DecimalFormat format = new DecimalFormat("0.00");
                format.setRoundingMode(RoundingMode.HALF_UP);
                payState.setText(paid ? "支付成功" : "未支付");
                // PAY_PRICE is in fen, so dividing by 100.0 and formatting to two places with
                // half-up rounding gives yuan: 1250 shows ￥12.50 and 5 shows ￥0.05.
                payPrice.setText("￥" + format.format(bean.getBODY().getPAY_PRICE() / 100.0));
                // Paid shows done and hides pay again; unpaid shows only pay again. The way-back
                // button needs both paid and ROUTE_TYPE 2.
                payAgain.setVisibility(paid ? View.GONE : View.VISIBLE);
                payFinish.setVisibility(paid ? View.VISIBLE : View.GONE);
                buyReturn.setVisibility(paid && bean.getBODY().getROUTE_TYPE() == 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void failure(Object result) {
                DialogToast.dialogdismiss();
            }
        });
    }
}
