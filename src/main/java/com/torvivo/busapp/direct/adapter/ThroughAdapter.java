/*
 * Binds one route row, showing its name, start and end stations, via-station count, formatted fare
 * and one of two type tags, and opens DirectDataActivity when the row is tapped. The tap handler
 * reads the item bound to that row and passes its id, type, name and first direction as extras.
 */
package com.torvivo.busapp.direct.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.activity.DirectDataActivity;
import com.torvivo.busapp.direct.bean.RounteListBean;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class ThroughAdapter extends BaseQuickAdapter<RounteListBean.BODYBean.LISTBean, BaseViewHolder> {
    private LinearLayout one;
    private Context mContext;
    public ThroughAdapter(int layoutResId, List<RounteListBean.BODYBean.LISTBean> datas, Context mContext) {
        super(layoutResId, datas);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, RounteListBean.BODYBean.LISTBean item) {
        helper.setText(R.id.lineName,item.getROUTE_NAME());
        helper.setText(R.id.startStation,item.getSTART_STATION_NAME());
        helper.setText(R.id.endStation,item.getEND_STATION_NAME());

        // A zero via-station count shows no count; the field is cleared so a recycled row does not
        // keep the count of an earlier item.
        if (item.getVIA_STATION_COUNT() != 0){
            helper.setText(R.id.stationNum,item.getVIA_STATION_COUNT()+"站");
        } else {
            helper.setText(R.id.stationNum,"");
        }
        //线路票价
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        df.setRoundingMode(RoundingMode.HALF_UP);//四舍五入
        // The fare is divided by 100 and shown with two decimals, so 800 prints as ￥8.00, with the
        // sign at index 0 drawn smaller than the digits.
        String num = df.format(item.getTICKET_PRICE()/100.0);//返回的是String类型
        SpannableString ss1 = new SpannableString("￥"+num);
        ss1.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new AbsoluteSizeSpan(14, true), 1, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#027AFF")), 0,ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.linePrice,ss1);
        // A route type of 1 gets the one-way tag, and every other value gets the return tag.
        if (item.getROUTE_TYPE() == 1){
            helper.setImageResource(R.id.ticketTag,R.mipmap.ticket_one_way_tag);
        }else {
            helper.setImageResource(R.id.ticketTag,R.mipmap.ticket_return_tag);
        }

        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored constructor context launches the screen, and the intent sets no
                // new-task flag, so that context should be an activity.
                Intent intent = new Intent(mContext,DirectDataActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("lineId",item.getROUTE_ID());
                bundle.putInt("routeType",item.getROUTE_TYPE());
                bundle.putString("lineName",item.getROUTE_NAME());
                // Only the first direction is passed on. The direction list must hold at least one
                // entry, or get(0) throws when the row is tapped.
                bundle.putInt("lineType",item.getDIRECTION_LIST().get(0));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
