/*
 * Shows a centred text tip and reports its start and end to a listener. Colours, text and size
 * come from the NNFTipView attributes with fallbacks, and init builds the inner TextView once.
 * show notifies the listener at once and posts a callback that reports the end after STAY_TIME
 * milliseconds. The showing flag it checks is changed only through setShowing, so a caller must
 * set it to stop repeat notifications.
 */
package com.netease.youliao.newsfeeds.ui.core.feeds.refreshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.ui.R;
import com.netease.youliao.newsfeeds.ui.utils.UIUtils;

/**
 * 提示包装一层
 */
public class TipView extends LinearLayout {
    private Context mContext;
    private boolean isShowing;
    private int STAY_TIME = 1500;

    private String mText;
    private int mTextSize;
    private int mTextColor;
    private int mBackGroundColor;

    private TextView mTvTip;
    /**
     * Created on the constructing thread, so the delayed end callback runs on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();
    private TipViewStatusListener mTipViewStatusListener;

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        mContext = context;

        // Absent attributes fall back to a white background, #666666 text and a 12sp size
        // converted to pixels, and the array is recycled once read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NNFTipView);
        mBackGroundColor = ta.getColor(R.styleable.NNFTipView_nnfTipBackgroundColor, Color.parseColor("#ffffff"));
        mTextColor = ta.getColor(R.styleable.NNFTipView_nnfTipTextColor, Color.parseColor("#666666"));
        mText = ta.getString(R.styleable.NNFTipView_nnfTipText);
        mTextSize = ta.getDimensionPixelSize(R.styleable.NNFTipView_nnfTipTextSize, UIUtils.sp2px(context, 12));
        ta.recycle();

        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setBackgroundColor(mBackGroundColor);

        mTvTip = new TextView(mContext);
        mTvTip.setGravity(Gravity.CENTER);

        TextPaint textPaint = mTvTip.getPaint();
        // The size goes onto the paint in raw pixels, matching the pixel value read from the
        // attributes.
        textPaint.setTextSize(mTextSize);

        mTvTip.setTextColor(mTextColor);
        mTvTip.setText(mText);

        addView(mTvTip);
    }

    private Runnable mIntervalRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTipViewStatusListener != null) {
                mTipViewStatusListener.onTipShowEnd(TipView.this);
            }
        }
    };

    public void show(String content) {
        // Null or empty content keeps the current text and only shows it again.
        if (TextUtils.isEmpty(content)) {
            show();
        } else {
            mTvTip.setText(content);
            show();
        }
    }

    public void show() {
        if (!isShowing) {

            if (mTipViewStatusListener != null) {
                mTipViewStatusListener.onTipShowBegin(this);
            }

            // Removing first means repeated calls push the end back rather than queueing several
            // end callbacks, so onTipShowEnd fires once, 1500 ms after the last call.
            mHandler.removeCallbacks(mIntervalRunnable);
            mHandler.postDelayed(mIntervalRunnable, STAY_TIME);
        }
    }

    public void cancel() {
        // Drops a pending end callback so onTipShowEnd is not reported for it; the showing flag is
        // left unchanged.
        mHandler.removeCallbacks(mIntervalRunnable);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public void setTipViewStatusListener(TipViewStatusListener tipViewStatusListener) {
        this.mTipViewStatusListener = tipViewStatusListener;
    }

    public interface TipViewStatusListener {

        void onTipShowBegin(TipView tipView);
        void onTipShowEnd(TipView tipView);
    }

}
