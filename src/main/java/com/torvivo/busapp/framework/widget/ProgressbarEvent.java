/*
 * Callback contract to start and finish progress, and set its visibility, maximum and value.
 */
package com.torvivo.busapp.framework.widget;

public interface ProgressbarEvent {
    void start();

    void finish();

    void setParam(int visibility, int maxProgress, int progress);

    void setProgressVisible(int visibility);
}
