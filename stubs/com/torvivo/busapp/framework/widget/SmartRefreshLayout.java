/* Stand-in for the app's setup of the SmartRefreshLayout library (scwang, not served): sets no defaults. */
package com.torvivo.busapp.framework.widget;

public class SmartRefreshLayout {
    public static void init() {
    }
}
