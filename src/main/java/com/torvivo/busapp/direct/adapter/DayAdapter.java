/*
 * Binds one ticket row in a list: it shows either the discounted or the plain price block, turns
 * the stored prices into two-decimal strings with a small currency sign, and fills in the ticket
 * count, departure time and row background. The list library calls convert for each row it shows,
 * and every view is set on every call, so a reused row never keeps values from the item it showed
 * before.
 */
package com.torvivo.busapp.direct.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.bean.RouteDetailBean;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class DayAdapter extends BaseQuickAdapter<RouteDetailBean.BODYBean.LISTBean, BaseViewHolder> {
    /**
     * Hold the discount and plain-price containers of the row bound most recently; convert
     * reassigns them before use on each call, so they refer to one row only while that call runs.
     */
    private LinearLayout linDiscount, noDiscount;
    private TextView originalPrice;
    private Context mContext;
    public DayAdapter(int layoutResId, List<RouteDetailBean.BODYBean.LISTBean> datas,Context mContext) {
        super(layoutResId, datas);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, RouteDetailBean.BODYBean.LISTBean item) {
        linDiscount = helper.getView(R.id.linDiscount);
        noDiscount = helper.getView(R.id.noDiscount);

        // Only a flag of exactly 1 shows the discount block, and 0 or any other value shows the
        // plain price. Each branch sets both views, so a reused row is reset either way.
        if (item.getHAS_DISCOUNT() == 1){
            linDiscount.setVisibility(View.VISIBLE);
            noDiscount.setVisibility(View.GONE);
        }else {
            linDiscount.setVisibility(View.GONE);
            noDiscount.setVisibility(View.VISIBLE);
        }

        //订票价格
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        df.setRoundingMode(RoundingMode.HALF_UP);//四舍五入
        // The stored price is divided by 100 and printed with two decimals, so 1999 becomes 19.99
        // and the label reads ￥19.99.
        String num = df.format(item.getTICKET_PRICE()/100.0);//返回的是String类型
        SpannableString ss1 = new SpannableString("￥"+num);
        // Index 0 is the currency sign, which is drawn smaller than the digits from index 1 to the
        // end. The true flag makes both sizes device-independent pixels.
        ss1.setSpan(new AbsoluteSizeSpan(8, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new AbsoluteSizeSpan(12, true), 1, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0,ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new StrikethroughSpan(), 0,ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.originalPrice,ss1);

        //订票优惠价格
        String num1 = df.format(item.getDISCOUNT_PRICE()/100.0);
        SpannableString ss2 = new SpannableString("￥"+num1);
        ss2.setSpan(new AbsoluteSizeSpan(8, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new AbsoluteSizeSpan(12, true), 1, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#E84D38")), 0,ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.finalPrice,ss2);

        // The same ticket price is formatted again for the larger blue label that is shown when
        // there is no discount.
        String num2 = df.format(item.getTICKET_PRICE()/100.0);//返回的是String类型
        SpannableString ss3= new SpannableString("￥"+num2);
        ss3.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new AbsoluteSizeSpan(18, true), 1, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new ForegroundColorSpan(Color.parseColor("#027AFF")), 0,ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.noDiscountTv,ss3);


        helper.setText(R.id.discount,item.getDISCOUNT_DESC());
        // A departure with no tickets always gets the unavailable background, whatever its
        // selection flag. Only departures that have tickets show the remaining seat count and
        // switch between the selected and normal backgrounds.
        if (item.getHAS_TICKET() == 0){
            helper.setText(R.id.ticketNum,"无票");
            helper.setBackgroundRes(R.id.dayLin,R.drawable.day_not_shape);
        }else {
            helper.setText(R.id.ticketNum,"余票"+item.getCAN_SELL_SEAT_COUNT()+"张");
            if (item.getSel()){
                helper.setBackgroundRes(R.id.dayLin,R.drawable.day_sel_shape);
            }else {
                helper.setBackgroundRes(R.id.dayLin,R.drawable.day_shape);
            }
        }
        helper.setText(R.id.ticketTime,item.getDEPART_TIME());
    }
}
