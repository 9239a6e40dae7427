/*
 * Adapter that puts each station name it holds into its row's stationName view, with the rows in
 * the list's order.
 */
package com.torvivo.busapp.direct.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.busapp.R;

import java.util.List;

/**
 * One row per station name between a route's ends.
 */
public class StationAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mContext;

    public StationAdapter(int layoutResId, List<String> datas, Context mContext) {
        super(layoutResId, datas);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each row shows the string as given, with no formatting.
        helper.setText(R.id.stationName, item);
    }
}
