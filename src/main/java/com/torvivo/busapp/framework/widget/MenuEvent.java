/*
 * Callback contract for menu option clicks with code and parameter, and menu refresh.
 */
package com.torvivo.busapp.framework.widget;

public interface MenuEvent {

    void onOptionClickEvent(int resultCode, String code, String param);

    void refreshMenu();
}
