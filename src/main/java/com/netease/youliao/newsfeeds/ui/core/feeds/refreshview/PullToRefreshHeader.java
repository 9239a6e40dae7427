/*
 * A standalone header view for the pull-to-refresh frame that shows a spinning icon and a status
 * text, driven by the frame's UI callbacks. The constructor inflates the layout into this view and
 * keeps references to the icon and the text. Reset and complete stop the spin, and begin starts
 * it. Position changes switch the text and rescale the icon from the indicator's offsets.
 */
package com.netease.youliao.newsfeeds.ui.core.feeds.refreshview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.ui.R;
import com.netease.youliao.newsfeeds.ui.libraries.ptr.PtrFrameLayout;
import com.netease.youliao.newsfeeds.ui.libraries.ptr.PtrUIHandler;
import com.netease.youliao.newsfeeds.ui.libraries.ptr.indicator.PtrIndicator;

public class PullToRefreshHeader extends LinearLayout implements PtrUIHandler {
    private Animation mLoadAnimation;

    private ImageView mRefreshLoadView;

    private TextView mRefreshText;

    public PullToRefreshHeader(Context context) {
        this(context, null);
    }

    public PullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout as children, so findViewById below finds
        // the icon and the text.
        inflate(context, R.layout.nnf_view_refresh_header, this);

        mRefreshLoadView = (ImageView) findViewById(R.id.img_network_loading);
        mRefreshText = (TextView) findViewById(R.id.tv_refresh_head);

        mLoadAnimation = AnimationUtils.loadAnimation(context, R.anim.nnf_rotate_loading);
        mLoadAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mRefreshLoadView.clearAnimation();

        mRefreshText.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mRefreshText.setText(R.string.pull_to_refresh);

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The single rotation loaded in the constructor starts here and keeps going until reset or
        // complete clears it.
        mRefreshLoadView.startAnimation(mLoadAnimation);

        mRefreshText.setText(R.string.refresh_loading);
        mRefreshText.setVisibility(VISIBLE);

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

        mRefreshLoadView.clearAnimation();

        mRefreshText.setText(R.string.refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        int mOffsetToRefresh = ptrIndicator.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();

        // Scale is the pull depth as a fraction of the refresh threshold. A zero threshold leaves
        // it at 0 instead of dividing by zero, and the cap at 1 stops deeper pulls from growing
        // the icon further. For example, threshold 200 and position 150 give 0.75, which becomes
        // progress 0.375 below.
        float scale = 0;
        if (mOffsetToRefresh != 0) {
            scale = currentPos * 1.0f / mOffsetToRefresh;
        }
        scale = Math.min(scale, 1);

        // The text flips only on the move that crosses the threshold while touched in status 2; a
        // position exactly equal to the threshold matches neither branch.
        if (isUnderTouch && status == 2) {
            // moved back above the refresh line
            if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {

                mRefreshText.setText(R.string.pull_to_refresh);

                // pulled past the refresh line
            } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
                mRefreshText.setText(R.string.release_to_refresh);
            }
        }

        if (!(scale < 0.5f)) {
            if (status == 2) {
                // scale 0.5..1.0 maps to -0.125..0.875
                float _progress = (scale - 0.5f) * 2 - 0.125f;
                ViewCompat.setScaleX(mRefreshLoadView, _progress);
                ViewCompat.setScaleY(mRefreshLoadView, _progress);
                ViewCompat.setRotation(mRefreshLoadView, 270 * _progress);
            }
        }


    }
}
