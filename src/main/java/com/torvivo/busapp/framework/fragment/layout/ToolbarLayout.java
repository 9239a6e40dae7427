package com.torvivo.busapp.framework.fragment.layout;

/**
 * The toolbar part of a PageLayout, and the menu entry of a toolbar menu.
 */
public class ToolbarLayout {

    /** A menu entry: its text and the name of its icon drawable. */
    public static class MenuItem {
        private String text;
        /**
         * A drawable name, not a resource id, so it must be resolved by name.
         */
        private String icon;

        public String getText() {
            return text;
        }

        public String getIcon() {
            return icon;
        }
    }
}
