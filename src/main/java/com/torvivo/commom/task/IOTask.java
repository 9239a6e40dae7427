package com.torvivo.commom.task;

/**
 * Work to run off the UI thread (RxScheduler.doOnIOThread).
 */
public interface IOTask<T> {
    /**
     * Runs on an RxJava IO thread, so it must not touch views.
     */
    void doOnIOThread();
}
