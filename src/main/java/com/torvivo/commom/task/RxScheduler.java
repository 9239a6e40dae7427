/*
 * Runs an IOTask's doOnIOThread on RxJava's IO scheduler and returns at once, with no result or
 * completion signal to the caller.
 */
package com.torvivo.commom.task;

import io.reactivex.schedulers.Schedulers;

/**
 * Runs tasks on RxJava's IO threads.
 */
public class RxScheduler {
    public static <T> void doOnIOThread(final IOTask<T> task) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                task.doOnIOThread();
            }
        });
    }
}
