/*
 * Binds cloud monthly-ticket recharge records into item_yun_recharge_record rows. Each row shows
 * the sum, with a "-" prefix and red colour for refunded state "7". It also shows the creation
 * time converted from dashed to slashed form, a label for the state, and a title chosen by order
 * type, where "1" means repayment and anything else means recharge. Tapping a row opens
 * PurchaseOrderDetail with the record's state, id, sum, pay type, month and order type as extras.
 * The base class's setClickListeners runs after bindItem, so a listener set through setListener
 * would replace this tap handler.
 */
package com.tordevia.tangshan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.activity.monthly.PurchaseOrderDetail;
import com.tordevia.tangshan.bean.qrcode.RechargeBillDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class YunRechargeRecordAdapter extends RecyclerListAdapter {

    private Activity activity;

    private List<RechargeBillDetail> records;

    /**
     * Parses the record's creation time in dashed year-month-day form with a 24-hour clock.
     */
    SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Output pattern: single-digit months have no leading zero, while days keep two digits.
     */
    SimpleDateFormat slashDateFormat =  new SimpleDateFormat("yyyy/M/dd HH:mm:ss");

    public YunRechargeRecordAdapter(Activity activity, List data) {
        super(data);
        this.records = data;
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_yun_recharge_record;
    }

    @Override
    protected void bindItem(CommonViewHolder viewHolder, final int position) {
        String state = records.get(position).getRechargeState();
        //已退款
        if (state.equals("7")){
            ((TextView) viewHolder.findView(R.id.tv_consume_money)).setTextColor(activity.getResources().getColor(R.color.pass_red));
            // The minus sign is joined to the sum before it goes into the yun_riding_money format
            // string.
            viewHolder.setText(viewHolder.findView(R.id.tv_consume_money), String.format(activity.getString(R.string.yun_riding_money),"-" + records.get(position).getRechargeSum()));
        }
        else {
            ((TextView) viewHolder.findView(R.id.tv_consume_money)).setTextColor(activity.getResources().getColor(R.color.black));
            viewHolder.setText(viewHolder.findView(R.id.tv_consume_money),String.format(activity.getString(R.string.yun_riding_money),records.get(position).getRechargeSum()));
        }
        String dateTime = records.get(position).getCreatTime();
        String txnTime;
        try {
            // A time that fails to parse is shown as empty text instead of stopping the bind.
            txnTime = slashDateFormat.format(dateFormat.parse(dateTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            txnTime = "";
        }
        viewHolder.setText(viewHolder.findView(R.id.tv_consume_time), txnTime);
        TextView tv_order_state = ((TextView) viewHolder.findView(R.id.tv_order_state));
        // Each state code matches at most one of these checks. Codes with no check, such as "4" or
        // "6", set no label here.
        if(state.equals("0")){
            tv_order_state.setText("未付款");
        }

        if(state.equals("1")){
            tv_order_state.setText("去补充");
        }

        if(state.equals("2")){
            // State "2" reads as repayment succeeded for order type "1" and as recharge succeeded
            // otherwise.
            tv_order_state.setText("1".equals(records.get(position).getOrderType()) ? "还款成功" : "充值成功");
        }

        if(state.equals("3")){
            tv_order_state.setText("充值失败");
        }

        if(state.equals("5")){
            tv_order_state.setText("退款中");
        }

        if(state.equals("7")){
            tv_order_state.setText("已退款");
        }

        if(state.equals("8")){
            tv_order_state.setText("退款失败");
        }

        if(state.equals("9")){
            tv_order_state.setText("订单已取消");
        }

        if(state.equals("10")){
            tv_order_state.setText("已销账");
        }

        // Order type "1" gets the repayment title; any other value gets the recharge title.
        if (records.get(position).getOrderType().equals("1")){
            viewHolder.setText(viewHolder.findView(R.id.tv_title), "云月票(还款)");
        } else {
            viewHolder.setText(viewHolder.findView(R.id.tv_title), "云月票(充值)");
        }
        // The click reads the record at the position captured when the row was bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PurchaseOrderDetail.class);
                intent.putExtra("orderState", records.get(position).getRechargeState());
                intent.putExtra("orderNo", records.get(position).getRechargeId());
                intent.putExtra("orderMoney", records.get(position).getRechargeSum());
                intent.putExtra("payType", records.get(position).getPayType());
                intent.putExtra("month", records.get(position).getMonth());
                intent.putExtra("orderType", records.get(position).getOrderType());
                activity.startActivity(intent);
            }
        });
    }
}
