package com.torvivo.busapp.direct.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.busapp.R;

import java.util.List;

/**
 * One cell per day (yyyy-MM-dd) a week or month ticket rides, shown as MM-dd.
 */
public class TicketItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mContext;

    public TicketItemAdapter(int layoutResId, List<String> datas, Context mContext) {
        super(layoutResId, datas);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // substring(5) drops "yyyy-", leaving "MM-dd". An item of exactly five characters shows
        // empty, and a shorter one throws.
        helper.setText(R.id.dayTv, item.substring(5));
    }
}
