/*
 * One shared executor; execute posts each task to the main looper's queue, so the task runs later
 * even when called from the main thread.
 */
package com.fensatia.proxy.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, where the activity, its dialogs and the channel are driven.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
