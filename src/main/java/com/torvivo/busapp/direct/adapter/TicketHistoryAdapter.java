/*
 * Binds one ticket order row: train number, ticket count, paid amount, order-state label, period
 * icon and title. Tapping the row opens TicketHistoryActivity, keyed by the order number.
 */
package com.torvivo.busapp.direct.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.activity.TicketHistoryActivity;
import com.torvivo.busapp.direct.bean.TicketHistoryBean;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class TicketHistoryAdapter extends BaseQuickAdapter<TicketHistoryBean.BODYBean.LISTBean, BaseViewHolder> {
    private LinearLayout one;
    private Context mContext;
    public TicketHistoryAdapter(int layoutResId, List<TicketHistoryBean.BODYBean.LISTBean> datas, Context mContext) {
        super(layoutResId, datas);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, TicketHistoryBean.BODYBean.LISTBean item) {
        // Concatenating with an empty string turns the value into text before it reaches setText.
        helper.setText(R.id.ticketTime,item.getTRAIN_NUM()+"");
        helper.setText(R.id.ticketNum,item.getTICKET_TYPE_COUNT()+"张");

        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        df.setRoundingMode(RoundingMode.HALF_UP);//四舍五入
        // The paid amount is divided by 100 and shown with two decimals and no currency sign, so
        // 1500 prints as 15.00.
        String num = df.format(item.getPAY_PRICE()/100.0);//返回的是String类型
        helper.setText(R.id.ticketPrice,""+num);

        // States 1, 2, 3 and -1 each map to one status label. Any other value sets no label in
        // this call.
        if (item.getORDER_STATE() == 1){
            helper.setText(R.id.ticketStatus,"已锁票");
        }else if (item.getORDER_STATE() == 2){
            helper.setText(R.id.ticketStatus,"出票中");
        }else if (item.getORDER_STATE() == 3){
            helper.setText(R.id.ticketStatus,"已出票");
        }else if (item.getORDER_STATE() == -1){
            helper.setText(R.id.ticketStatus,"已取消");
        }

        // Type 1 gets the day icon and title, and type 2 the week ones. Every other value, 0
        // included, falls through to the month icon and title.
        if (item.getTICKET_DATE_TYPE() == 1){
            helper.setImageResource(R.id.ticketIcon,R.mipmap.day_ticket_icon);
            helper.setText(R.id.lineName,item.getROUTE_NAME()+" 日票");
        }else if (item.getTICKET_DATE_TYPE() == 2){
            helper.setImageResource(R.id.ticketIcon,R.mipmap.week_ticket_icon);
            helper.setText(R.id.lineName,item.getROUTE_NAME()+" 周票");
        }else {
            helper.setImageResource(R.id.ticketIcon,R.mipmap.month_ticket_icon);
            helper.setText(R.id.lineName,item.getROUTE_NAME()+" 月票");
        }

        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,TicketHistoryActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives only the order number, under the key orderId.
                bundle.putString("orderId",item.getORDER_NO());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
