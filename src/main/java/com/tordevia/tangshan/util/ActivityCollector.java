package com.tordevia.tangshan.util;

/**
 * finishAll ends nothing, so a caller cannot rely on it to close screens.
 */
public class ActivityCollector {
    /** Nothing in the tree registers an activity here, so there is nothing to finish. */
    public static void finishAll() {
    }
}
