package com.torvivo.busapp.framework.fragment.layout;

/**
 * The web view part of a PageLayout.
 */
public class WebViewLayout {
}
