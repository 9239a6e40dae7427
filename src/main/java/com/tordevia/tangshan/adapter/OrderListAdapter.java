/*
 * Binds order records into item_order_list rows through the shared holder of RecyclerListAdapter.
 * Order type "3" is shown as an annual inspection order with the amount row hidden. Any other type
 * is shown as a recharge order with its amount. The state code then picks the status label and
 * colour, and the same code means different things for the two kinds. Card number and formatted
 * creation time are filled in for every row.
 */
package com.tordevia.tangshan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.util.DateUtil;

import java.util.List;

public class OrderListAdapter extends RecyclerListAdapter {

    private Context context;

    /**
     * The same list object the base class holds, so changes made through updateData or clearData
     * are seen here.
     */
    private List<QueryOrderBean.ORDER> orders;

    public OrderListAdapter(Context context, List<QueryOrderBean.ORDER> data) {
        super(data);
        this.orders = data;
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_list;
    }

    @Override
    protected void bindItem(CommonViewHolder viewHolder, int position) {
        QueryOrderBean.ORDER order = orders.get(position);
        if ("3".equals(order.getORDERTYPE())) {
            viewHolder.setText(viewHolder.findView(R.id.tv_order_type), "年检订单");
            // Visibility is set in both branches because a recycled holder may last have shown the
            // other kind of order.
            viewHolder.findView(R.id.ll_order_money).setVisibility(View.GONE);
            // For inspection orders, "0" is unfinished in gray and "1" is finished in the
            // highlight colour.
            if ("0".equals(order.getORDERSTATE())) {
                viewHolder.setText(viewHolder.findView(R.id.order_state), "未完成");
                ((TextView)viewHolder.findView(R.id.order_state)).setTextColor(context.getResources().getColor(R.color.text_gray));
            } else if ("1".equals(order.getORDERSTATE())) {
                viewHolder.setText(viewHolder.findView(R.id.order_state), "已完成");
                ((TextView)viewHolder.findView(R.id.order_state)).setTextColor(context.getResources().getColor(R.color.title_background_1));
            }
        } else {
            viewHolder.setText(viewHolder.findView(R.id.tv_order_type), "充值订单");
            viewHolder.findView(R.id.ll_order_money).setVisibility(View.VISIBLE);
            // The amount is joined as text, so 30 shows as "30元".
            viewHolder.setText(viewHolder.findView(R.id.tv_order_money), order.getORDERMONEY() + "元");
            // For recharge orders, "2" is finished, "7" refunded and "9" cancelled. Both "0" and
            // "1" count as unfinished here.
            if ("2".equals(order.getORDERSTATE())) {
                viewHolder.setText(viewHolder.findView(R.id.order_state), "已完成");
                ((TextView)viewHolder.findView(R.id.order_state)).setTextColor(context.getResources().getColor(R.color.title_background_1));
            } else if ("7".equals(order.getORDERSTATE())) {
                viewHolder.setText(viewHolder.findView(R.id.order_state), "已退款");
                ((TextView)viewHolder.findView(R.id.order_state)).setTextColor(context.getResources().getColor(R.color.text_gray));
            } else if ("9".equals(order.getORDERSTATE())) {
                viewHolder.setText(viewHolder.findView(R.id.order_state), "已取消");
                ((TextView)viewHolder.findView(R.id.order_state)).setTextColor(context.getResources().getColor(R.color.text_gray));
            } else if ("0".equals(order.getORDERSTATE()) || "1".equals(order.getORDERSTATE())) {
                viewHolder.setText(viewHolder.findView(R.id.order_state), "未完成");
                ((TextView)viewHolder.findView(R.id.order_state)).setTextColor(context.getResources().getColor(R.color.text_gray));
            }
        }
        viewHolder.setText(viewHolder.findView(R.id.tv_order_card_no), order.getCARDNO());
        viewHolder.setText(viewHolder.findView(R.id.tv_order_create_time), DateUtil.formatDateTime(order.getORDERTIME()));
    }
}
