package com.netease.youliao.newsfeeds.ui.libraries.ptr;

import android.view.View;

/**
 * Callbacks a PtrFrameLayout consults: one decides whether a pull may start a refresh, the other
 * starts the refresh work.
 */
public interface PtrHandler {

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     * It is the most important for pull to refresh, because it prevent the event pass to the
     * children. if can not refresh, it will redirect the action to it's parent
     * 
     * @param frame
     * @param content
     * @param header
     * @return
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
    /**
     * When refresh begin
     * 
     * @param frame
     */
    public void onRefreshBegin(final PtrFrameLayout frame);

}
