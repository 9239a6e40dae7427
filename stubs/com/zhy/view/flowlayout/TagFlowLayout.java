/* Stand-in for FlowLayout's TagFlowLayout: the adapter's tags, each tap toggling its tag in the selection
 * and reporting the whole selection. */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setSelected(adapter.selected.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap toggles its tag with no cap on how many are selected, whereas the
                    // library also honors a maximum selection count, which is unlimited by
                    // default.
                    Set<Integer> selection = new HashSet<Integer>(adapter.selected);
                    if (!selection.remove(position)) {
                        selection.add(position);
                    }
                    adapter.selected.clear();
                    adapter.selected.addAll(selection);
                    v.setSelected(selection.contains(position));
                    if (onSelectListener != null) {
                        onSelectListener.onSelected(selection);
                    }
                }
            });
            addView(tag);
        }
    }
}
