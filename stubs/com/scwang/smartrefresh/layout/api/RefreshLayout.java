/* Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served): the type the refresh listeners are handed. */
package com.scwang.smartrefresh.layout.api;

/**
 * Empty in this stub. The library's RefreshLayout declares finishRefresh, finishLoadMore and the
 * setters, so a listener cannot call those through this type.
 */
public interface RefreshLayout {
}
