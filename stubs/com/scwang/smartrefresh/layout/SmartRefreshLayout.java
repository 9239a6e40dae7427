/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): a FrameLayout hosting
   its one scrolling child. A drag down while the child is at its top asks for a refresh, a drag up while
   it is at its bottom asks for more; each calls its listener once until finishRefresh/finishLoadMore.
   No header or footer is drawn. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private float downY;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private volatile boolean refreshing;
    private volatile boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Only the XML constructor is here. The library also has (Context) and (Context, AttributeSet,
     * int), so code that builds this layout directly will not compile against it.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && refreshListener != null && !refreshing
                    && !getChildAt(0).canScrollVertically(-1)) {
                refreshing = true;
                refreshListener.onRefresh(this);
            } else if (dy < -touchSlop && enableLoadMore && loadMoreListener != null && !loading
                    && !getChildAt(0).canScrollVertically(1)) {
                loading = true;
                loadMoreListener.onLoadMore(this);
            }
        }
        return false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }
}
