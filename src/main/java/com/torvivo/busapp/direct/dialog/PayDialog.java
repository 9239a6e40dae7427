/*
 * Shows a payment sheet that displays an integer price divided by 100 and lets the user pick
 * Alipay or WeChat Pay. Tapping the pay button posts the chosen payment type and the pretend order
 * id to the order/add endpoint through one DirectNet instance. On response code "000000" it stores
 * the returned order number and starts Payment.doPayment on a new thread. Every payment outcome
 * posts a PayDataEvent on the default EventBus and dismisses the dialog. The payStatus passed to
 * the constructor only sets which method starts out selected.
 */
package com.torvivo.busapp.direct.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coorchice.library.SuperTextView;
import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.bean.OrderAddBean;
import com.torvivo.busapp.direct.bean.UrlBean;
import com.torvivo.busapp.direct.net.DirectNet;
import com.torvivo.busapp.direct.net.NetCallback;
import com.torvivo.busapp.direct.utils.PayDataEvent;
import com.torvivo.busapp.framework.cordova.thirdparty.Payment;
import com.torvivo.thirdpayment.payment.PayStatusListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayDialog extends Dialog {

    private Context mContext;
    private TextView evaluation;
    private String title;
    private View closeView;
    private ImageView wechatIv,zhifubaoIv;
    private TextView payPrice;
    private SuperTextView payNext;
    /**
     * Shown as price/100.0 with two decimals, so 1250 is displayed as ￥12.50.
     */
    private int price;
    private String orderId;
    private ImageView payClose;
    /**
     * Stays null unless payStatus is 1 or 2 or the user taps an icon; if it is still null,
     * addOrder puts that null into the PAYMENT entry.
     */
    private String payType;
    /**
     * Set from the order/add response before the payment thread starts, and read by all three
     * payment callbacks when they build the event.
     */
    private String ORDER_NO="";
    /**
     * One DirectNet per dialog; each addOrder call registers a new listener on it.
     */
    DirectNet payNet = new DirectNet();
    private int payStatus;
    /**
     * This constructor leaves price at 0, orderId null and payStatus 0, so the dialog shows ￥0.00
     * with neither method selected.
     */
    public PayDialog(Context context) {
        super(context);
        mContext = context;
    }
    /**
     * The context must be an Activity, because addOrder casts mContext to Activity for
     * Payment.doPayment.
     */
    public PayDialog(Context context, int theme, String orderId, int price, int payStatus) {
        super(context, theme);
        mContext = context;
        this.price = price;
        this.orderId = orderId;
        this.payStatus = payStatus;
    }

    /**
     * Only stores the title and returns this, so calls can be chained before show().
     */
    public PayDialog setTitle(String title) {
        this.title = title;
        return this;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or those lookups return null.
        setContentView(R.layout.dialog_pay);
        closeView= findViewById(R.id.closeView);
        payPrice = findViewById(R.id.payPrice);
        payNext = findViewById(R.id.payNext);
        payNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrder(orderId);
            }
        });
        // The "0.00" pattern always gives two decimals and a leading zero; for example, a price of
        // 5 becomes 0.05 and is shown as "0.05". HALF_UP decides any rounding beyond the second
        // decimal.
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        df.setRoundingMode(RoundingMode.HALF_UP);
        String price1 = df.format(price/100.0);//返回的是String类型的
        // Index 0 of the string is the ￥ sign and gets a 16dip size, while the digits from index 1
        // onward get 24dip; the true argument makes the sizes dip rather than pixels.
        SpannableString priceString = new SpannableString("￥"+price1);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(16, true);
        priceString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(24, true);
        priceString.setSpan(span2, 1, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        priceString.setSpan(colorSpan, 0, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        payPrice.setText(priceString);
        payClose = findViewById(R.id.payClose);
        payClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        zhifubaoIv=findViewById(R.id.zhifubaoIv);
        wechatIv=findViewById(R.id.wechatIv);

        // payStatus 1 preselects Alipay and 2 preselects WeChat; any other value leaves both icons
        // in their layout state and payType null.
        if(payStatus == 1){
            zhifubaoIv.setImageResource(R.mipmap.pay_sel);
            payType = "ALIPAY";
        }else if(payStatus == 2){
            wechatIv.setImageResource(R.mipmap.pay_sel);
            payType = "WXPAY";
        }

        // Each icon tap sets both images, so only one method ever shows as selected, and it
        // overwrites payType.
        zhifubaoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhifubaoIv.setImageResource(R.mipmap.pay_sel);
                wechatIv.setImageResource(R.mipmap.pay_nor);
                payType = "ALIPAY";
            }
        });
        wechatIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhifubaoIv.setImageResource(R.mipmap.pay_nor);
                wechatIv.setImageResource(R.mipmap.pay_sel);
                payType = "WXPAY";
            }
        });
    }
    /**
     * 创建预订单
     */
    private void addOrder(String pretendOrderId) {
        // Disabled so repeated taps cannot send duplicate order requests; both callbacks enable it
        // again.
        payNext.setEnabled(false);
        Map<Object, Object> map = new HashMap<>();
        map.put("PAYMENT",payType);
        map.put("PRETEND_ORDER_ID",pretendOrderId);
        payNet.requestHandleTrackData(mContext,OrderAddBean.class, UrlBean.ORDERADD, map);
        payNet.setDialogListener(new NetCallback() {

            @Override
            public void success(Object o) {
                // Enabled again on every success callback, including a null result, so the user
                // can retry.
                payNext.setEnabled(true);
                if (o == null) {
                    return;
                }
                OrderAddBean result = (OrderAddBean) o;
                // "000000" is the success code; any other code shows a toast and starts no
                // payment.
                if ("000000".equals(result.getRSPCD())) {
                    ORDER_NO = result.getBODY().getORDER_NO();
                    Runnable payRunnable =  new Runnable() {
                        @Override
                        public void run() {
                        // The context is cast to Activity here, so the dialog must be created from
                        // an Activity.
                        Payment.doPayment((Activity) mContext,result.getBODY().getPAYMENT(), result.getBODY().getPAYMENT_STR(), new PayStatusListener() {
                            @Override
                            public void onSucceed(String data) {
                                // All three outcomes post an identical event holding the order
                                // number, payment type and payment string, so receivers cannot
                                // tell the outcome from the event alone.
                                PayDataEvent payDataEvent = new PayDataEvent(ORDER_NO,result.getBODY().getPAYMENT(),result.getBODY().getPAYMENT_STR());
                                EventBus.getDefault().post(payDataEvent);
                                dismiss();

                            }

                            @Override
                            public void onCancel() {
                                PayDataEvent payDataEvent = new PayDataEvent(ORDER_NO,result.getBODY().getPAYMENT(),result.getBODY().getPAYMENT_STR());
                                EventBus.getDefault().post(payDataEvent);
                                dismiss();

                            }

                            @Override
                            public void onFailure(String code, String message) {
                                PayDataEvent payDataEvent = new PayDataEvent(ORDER_NO,result.getBODY().getPAYMENT(),result.getBODY().getPAYMENT_STR());
                                EventBus.getDefault().post(payDataEvent);
                                dismiss();
                            }
                        });
                        }
                    };
                    // Payment.doPayment runs on a newly started thread instead of inside this
                    // callback.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (result.getRSPCD().equals("400011") || result.getRSPCD().equals("400002")){
                    Toast.makeText(mContext, "服务器开小差了，程序员哥哥正在紧急修复", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(mContext, result.getRSPMSG(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(Object e) {
                // Only enables the button again; no message is shown and the dialog stays open.
                payNext.setEnabled(true);
            }
        });
    }
}
