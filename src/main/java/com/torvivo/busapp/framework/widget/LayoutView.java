/*
 * Contract for a widget that takes a page layout and a tab-host layout and hands back its root
 * Android View.
 */
package com.torvivo.busapp.framework.widget;

import android.view.View;

import com.torvivo.busapp.framework.fragment.layout.PageLayout;
import com.torvivo.busapp.framework.fragment.layout.TabhostLayout;

public interface LayoutView {

    void setPageLayout(PageLayout pageLayout);

    void setTabhostLayout(TabhostLayout tabhostLayout);

    View getView();
}
