/*
 * Generic base for RecyclerView adapters. Subclasses supply a row layout id and bindItem, while
 * this class inflates rows, counts items and wires click listeners. onBindViewHolder calls
 * bindItem first; then, if a listener is set, it attaches click and long-click handlers that
 * report the holder's position. CommonViewHolder caches views by id so repeated lookups on a
 * recycled row skip findViewById. updateData and clearData change the shared items list in place
 * and then refresh the whole list.
 */
package com.tordevia.tangshan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主要用于RecyclerView列表适配器
 */
public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerListAdapter.CommonViewHolder> {

    protected List<T> items;

    /**
     * The list is kept by reference. Subclasses that keep the same list see every change made
     * here.
     */
    public RecyclerListAdapter(List<T> items) {
        this.items = items;
    }

    public abstract int getLayoutId();

    /**
     * 绑定列表项数据
     * @param viewHolder ViewHolder
     * @param position position
     */
    protected abstract void bindItem(CommonViewHolder viewHolder, int position);

    /**
     * Does nothing when no listener is set, so setListener must be called before rows bind for
     * them to be clickable. These handlers replace any click handler that bindItem set on
     * itemView.
     */
    protected void setClickListeners(final RecyclerView.ViewHolder holder){
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind time, so it follows
                    // the row after items move.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press, so a plain click does not also fire.
                    return true;
                }
            });
        }
    }


    public static class CommonViewHolder extends RecyclerView.ViewHolder{

        /**
         * Per-holder cache keyed by view id. An id that is not found is stored as null, so that
         * lookup runs again on each call.
         */
        private Map<Integer, View> views = new HashMap<>();

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public View findView(int id){
            View v = views.get(id);
            if (v == null){
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return v;
        }

        public void setText(View v, String str){
            // A null or non-text view is ignored.
            if (v instanceof TextView){
                ((TextView) v).setText(str);
            }
        }
    }

    /**
     * 更新数据集
     * @param data List
     * @param clear 是否需要清空原数据
     */
    public void updateData(List<T> data, boolean clear){
        // With clear false, the new data is appended after the existing items. items must be
        // non-null and modifiable here.
        if (clear){
            items.clear();
        }
        for (T t : data){
            items.add(t);
        }
        notifyDataSetChanged();
    }
    /**
     * 清空列表数据
     */
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int pos);
        void onItemLongClick(View view, int pos);
    }

    OnItemClickListener listener;
    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
        setClickListeners(viewHolder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached, so the row's layout parameters apply while
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(), viewGroup, false);
        return new CommonViewHolder(itemView);
    }
}
