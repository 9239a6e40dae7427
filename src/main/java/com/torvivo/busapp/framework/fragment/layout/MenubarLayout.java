package com.torvivo.busapp.framework.fragment.layout;

/**
 * The menu bar part of a PageLayout.
 */
public class MenubarLayout {
}
