/*
 * Supplies the header and footer views for a refreshable list and reacts to the base holder's
 * callbacks. The header has a spinning icon and a status text that follows the pull. The footer
 * has a rotating arc bar, a loading panel and a no-more panel. Both onInit methods must run before
 * the state callbacks, because those callbacks use the views looked up there, and onReset touches
 * header and footer alike. Pull geometry arrives through the tracker in onRefreshPositionChange,
 * which switches the text and rescales and turns the icon as the pull deepens.
 */
package com.netease.youliao.newsfeeds.ui.base.view.refreshviewholder;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.ui.R;
import com.netease.youliao.newsfeeds.ui.base.view.progressdialog.ArcProgressbar;
import com.netease.youliao.newsfeeds.ui.libraries.htrefreshrecyclerview.base.HTBaseViewHolder;
import com.netease.youliao.newsfeeds.ui.libraries.htrefreshrecyclerview.base.HTViewHolderTracker;

public class HTRefreshViewHolder extends HTBaseViewHolder {

    private Animation mLoadAnimation;

    private ImageView mRefreshLoadView;

    private TextView mRefreshText;

    private ArcProgressbar mFooterProgressBar;
    private View mVNoMore;
    private View mVLoading;

    /**
     * Tunes the base holder before any view is built: pull distance scale 2, spring scale 1,
     * animation time 1000 and the header background colour.
     */
    public HTRefreshViewHolder(Context context) {
        super(context);
        setPullDistanceScale(2);
        setSpringDistanceScale(1f);
        setAnimationTime(1000);
        setRefreshViewBackgroundResId(R.color.nnf_ht_bg_color);
    }

    @Override
    public View onInitRefreshView(ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout to parent and returns parent
        // itself, so the lookups below search inside parent.
        View refreshView = View.inflate(mContext, R.layout.nnf_view_refresh_header, parent);
        mRefreshLoadView = (ImageView) refreshView.findViewById(R.id.img_network_loading);
        mRefreshText = (TextView) refreshView.findViewById(R.id.tv_refresh_head);
        // The rotation is loaded once and reused by every refresh, and the linear interpolator
        // keeps the spin at a steady speed.
        mLoadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.nnf_rotate_loading);
        mLoadAnimation.setInterpolator(new LinearInterpolator());
        return refreshView;
    }

    @Override
    public View onInitLoadMoreView(ViewGroup parent) {
        View loadMoreView = View.inflate(mContext, R.layout.nnf_view_refresh_footer_normal, parent);

        mFooterProgressBar = (ArcProgressbar) loadMoreView.findViewById(R.id.load_progress_bar);
        mVLoading = loadMoreView.findViewById(R.id.liner_loading);
        mVNoMore = loadMoreView.findViewById(R.id.liner_no_more);
        Button btnLoadMore = (Button) loadMoreView.findViewById(R.id.btn_loadmore);
        // The click is forwarded with the no-more panel as the view, and it is dropped when no
        // listener is set.
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLoadMoreClickListner != null) {
                    mOnLoadMoreClickListner.onLoadMoreClick(mVNoMore);
                }
            }
        });

        return loadMoreView;
    }

    @Override
    public void onLoadMoreStart(boolean hasMore) {
        // The bar only spins when more items are expected; with hasMore false it stays still.
        if (hasMore) {
            mFooterProgressBar.startRotate();
        }

    }

    @Override
    public void onLoadMoreComplete(boolean hasMore) {
        if (hasMore) {
            mVLoading.setVisibility(View.VISIBLE);
            mVNoMore.setVisibility(View.GONE);
        } else {
            mVLoading.setVisibility(View.GONE);
            mVNoMore.setVisibility(View.VISIBLE);
        }

        // Rotation stops in both branches, so a spin begun in onLoadMoreStart ends here whichever
        // panel is shown.
        mFooterProgressBar.stopRotate();
    }

    @Override
    public void onReset() {
        mRefreshLoadView.clearAnimation();
        mRefreshText.setText(R.string.pull_to_refresh);
        mFooterProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshPrepare() {
        mRefreshText.setText(R.string.pull_to_refresh);

    }

    @Override
    public void onRefreshing() {
        mRefreshLoadView.startAnimation(mLoadAnimation);
        mRefreshText.setText(R.string.refresh_loading);
        mRefreshText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshComplete() {
        mRefreshLoadView.clearAnimation();
        mRefreshText.setText(R.string.refresh_complete);
    }

    @Override
    public void onRefreshPositionChange(float scale, float moveDistance, int refreshStatus, HTViewHolderTracker viewHolderTracker) {
        int mOffsetToRefresh = viewHolderTracker.getOffsetToRefresh();
        int currentPos = viewHolderTracker.getCurrentPos();
        int lastPos = viewHolderTracker.getLastPos();
        boolean isTouch = viewHolderTracker.isUnderTouch();

        // The text changes only on the move that crosses the threshold while a finger is down in
        // status 1. For example, with the threshold at 100, a move from 95 to 105 shows
        // release_to_refresh and 105 to 95 shows pull_to_refresh, while landing exactly on 100
        // changes nothing.
        if (isTouch && refreshStatus == 1) {
            // moved back above the refresh line
            if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {

                mRefreshText.setText(R.string.pull_to_refresh);

                // pulled past the refresh line
            } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
                mRefreshText.setText(R.string.release_to_refresh);
            }
        }

        // Below half scale the icon is left as it was. At scale 0.75 the progress is (0.25 × 2) −
        // 0.125 = 0.375, which gives a 0.375 scale and 101.25 degrees of rotation.
        if (!(scale < 0.5f)) {
            if (refreshStatus == 1) {
                // scale 0.5..1.0 maps to -0.125..0.875
                float _progress = (scale - 0.5f) * 2 - 0.125f;
                ViewCompat.setScaleX(mRefreshLoadView, _progress);
                ViewCompat.setScaleY(mRefreshLoadView, _progress);
                ViewCompat.setRotation(mRefreshLoadView, 270 * _progress);
            }
        }
    }
}
