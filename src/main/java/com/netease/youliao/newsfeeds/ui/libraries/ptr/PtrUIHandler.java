package com.netease.youliao.newsfeeds.ui.libraries.ptr;

import com.netease.youliao.newsfeeds.ui.libraries.ptr.indicator.PtrIndicator;

public interface PtrUIHandler {
	/**
	 * When the content view has reached top and refresh has been completed, view will be reset.
	 *
	 * @param frame
	 */
	public void onUIReset(PtrFrameLayout frame);

	/**
	 * prepare for loading
	 *
	 * @param frame
	 */
	public void onUIRefreshPrepare(PtrFrameLayout frame);


	/**
	 * When refresh begins
	 *
	 * @param frame
	 */
	public void onUIRefreshBegin(PtrFrameLayout frame);

	/**
	 * When refresh is complete
	 *
	 * @param frame
	 */
	public void onUIRefreshComplete(PtrFrameLayout frame);

	/**
	 * Called as the header moves; isUnderTouch tells whether the finger is still down, and status
	 * is the frame's byte state code.
	 */
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
