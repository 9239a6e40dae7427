/*
 * Binds one ticket row that has an expandable day grid. It shows the discount or plain price,
 * availability, departure time and background, plus a section whose seven-column grid lists the
 * item's days through a nested TicketItemAdapter. Each item carries its own open flag. The toggle
 * flips that flag and asks the adapter to rebind every row, and convert then shows or hides the
 * section from it. The grid's layout manager and adapter are rebuilt on each bind.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.bean.RouteDetailBean;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class WeekAdapter extends BaseQuickAdapter<RouteDetailBean.BODYBean.LISTBean, BaseViewHolder> {
    /**
     * Reassigned at the start of each convert from the row being bound, so they describe that row
     * only while the call runs.
     */
    private LinearLayout linDiscount, noDiscount,ticketLin;
    private RecyclerView recycler_week;
    /**
     * Overwritten with a new adapter on each bind; after a pass it refers to whichever row was
     * bound last.
     */
    private TicketItemAdapter mHomeAdapter;
    private Context mContext;
    private TextView ticketOpen;
    public WeekAdapter(int layoutResId, List<RouteDetailBean.BODYBean.LISTBean> datas, Context mContext) {
        super(layoutResId, datas);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, RouteDetailBean.BODYBean.LISTBean item) {
        recycler_week = helper.getView(R.id.recycler_week);
        ticketOpen = helper.getView(R.id.ticketOpen);
        ticketLin = helper.getView(R.id.ticketLin);
        linDiscount = helper.getView(R.id.linDiscount);
        noDiscount = helper.getView(R.id.noDiscount);

        // Only the value 1 shows the discount block. Both views are set in each branch, so reused
        // rows switch correctly.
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
        // Dividing by 100 and formatting to two places turns 2350 into 23.50; HALF_UP decides any
        // third decimal.
        String num = df.format(item.getTICKET_PRICE()/100.0);//返回的是String类型
        SpannableString ss1 = new SpannableString("￥"+num);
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

        // The no-discount label reuses the ticket price at larger sizes, 12 for the sign and 18
        // for the digits, in blue.
        String num2 = df.format(item.getTICKET_PRICE()/100.0);//返回的是String类型
        SpannableString ss3= new SpannableString("￥"+num2);
        ss3.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new AbsoluteSizeSpan(18, true), 1, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new ForegroundColorSpan(Color.parseColor("#027AFF")), 0,ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.noDiscountTv,ss3);

        helper.setText(R.id.discount,item.getDISCOUNT_DESC());
        // No tickets forces the unavailable background and skips the selection check. Otherwise
        // the selection flag picks the highlighted or the normal background.
        if (item.getHAS_TICKET() == 0){
            helper.setText(R.id.ticketNum,"无票");
            helper.setBackgroundRes(R.id.dayLin,R.drawable.day_not_shape);
        }else {
            helper.setText(R.id.ticketNum,"有票");
            if (item.getSel()){
                helper.setBackgroundRes(R.id.dayLin,R.drawable.day_sel_shape);
            }else {
                helper.setBackgroundRes(R.id.dayLin,R.drawable.day_shape);
            }
        }
        helper.setText(R.id.ticketTime,item.getDEPART_TIME());

        // The open flag drives the label text, the arrow icon and the detail visibility together.
        if (item.getOpen()){
            ticketOpen.setText("收起发车详情");
            helper.setImageResource(R.id.ticketOpenIv,R.mipmap.close_item_icon);
            ticketLin.setVisibility(View.VISIBLE);
        }else {
            ticketOpen.setText("展开发车详情");
            helper.setImageResource(R.id.ticketOpenIv,R.mipmap.open_item_icon);
            ticketLin.setVisibility(View.GONE);
        }
        ticketOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the item's flag and then rebinding the whole list is what changes the
                // section. Rebinding also rebuilds the grid of every visible row.
                item.setOpen(!item.getOpen());
                notifyDataSetChanged();
            }
        });

        // A width of seven columns puts seven cells in each grid row. Disabling nested scrolling
        // keeps the inner grid out of nested scrolling with the outer list.
        GridLayoutManager manager = new GridLayoutManager(mContext,7);
        recycler_week.setLayoutManager(manager);
        recycler_week.setNestedScrollingEnabled(false);
        // The grid is backed directly by the item's day list and uses the day_adapter_item layout.
        mHomeAdapter = new TicketItemAdapter(R.layout.day_adapter_item, item.getDAY_LIST(),mContext);
        recycler_week.setAdapter(mHomeAdapter);

    }
}
