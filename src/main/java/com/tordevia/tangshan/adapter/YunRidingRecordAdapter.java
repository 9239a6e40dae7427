/*
 * Binds riding records into item_yun_riding_record rows. Each row shows the line number with the
 * bus number in parentheses, the paid amount through the yun_riding_money format string, and the
 * riding time formatted by DateUtil. This class adds no click handling, so rows respond to taps
 * only through a listener set with the base class's setListener.
 */
package com.tordevia.tangshan.adapter;

import android.content.Context;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.qrcode.RidingBillDetail;
import com.tordevia.tangshan.util.DateUtil;

import java.util.List;

public class YunRidingRecordAdapter extends RecyclerListAdapter {

    private Context context;

    private List<RidingBillDetail> records;

    public YunRidingRecordAdapter(Context context, List data) {
        super(data);
        this.records = data;
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_yun_riding_record;
    }

    @Override
    protected void bindItem(CommonViewHolder viewHolder, int position) {
        // Line "12" with bus "B3" shows as "12（车辆号:B3)".
        viewHolder.setText(viewHolder.findView(R.id.tv_vehicle_no), records.get(position).getLineNo() + "（车辆号:" + records.get(position).getBusNo() + ")");
        viewHolder.setText(viewHolder.findView(R.id.tv_consume_money), String.format(context.getString(R.string.yun_riding_money),records.get(position).getPaid()));
        viewHolder.setText(viewHolder.findView(R.id.tv_consume_time), DateUtil.formatDateTime(records.get(position).getRidingTime()));
    }
}
