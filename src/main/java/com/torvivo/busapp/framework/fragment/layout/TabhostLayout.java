package com.torvivo.busapp.framework.fragment.layout;

/**
 * The tab host part of a PageLayout.
 */
public class TabhostLayout {
}
