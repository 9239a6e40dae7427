package com.torvivo.busapp.framework.fragment.layout;

/**
 * The toolbar part of a PageLayout.
 */
public class ToolbarLayout {
}
