package com.tordevia.tangshan.util;

public class ClickUtil {
    /**
     * lastClickTime is shared by every caller, so a tap on one button blocks a tap on another
     * within ms.
     */
    private static long lastClickTime;

    /** True when the previous click was less than ms ago; such a click does not count as the last one. */
    public static boolean isFastClick(int ms) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < ms) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
