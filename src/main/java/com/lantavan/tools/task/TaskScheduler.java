package com.lantavan.tools.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs tasks on the main thread, or one after another on a single background thread.
 */
public class TaskScheduler {

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private static Handler queueHandler;

    /**
     * The background thread starts on first use.
     */
    private static synchronized Handler getQueueHandler() {
        if (queueHandler == null) {
            HandlerThread thread = new HandlerThread("task-queue");
            thread.start();
            queueHandler = new Handler(thread.getLooper());
        }
        return queueHandler;
    }

    /** Posts the task to the main thread. */
    public static void runOnUiThread(Runnable task) {
        uiHandler.post(task);
    }

    /** Runs the task on the main thread after delayMillis. */
    public static void scheduleTaskOnUiThread(long delayMillis, Runnable task) {
        uiHandler.postDelayed(task, delayMillis);
    }

    /** Runs the task on the background thread, after the tasks queued before it. */
    public static void scheduleInQueue(Runnable task) {
        getQueueHandler().post(task);
    }

    /** Runs the task on the background thread after delayMillis. */
    public static void schedule(long delayMillis, Runnable task) {
        getQueueHandler().postDelayed(task, delayMillis);
    }

    /** Drops a task that has not run yet, from either thread. A null task is ignored. */
    public static void removeScheduledTask(Runnable task) {
        if (task == null) {
            return;
        }
        uiHandler.removeCallbacks(task);
        getQueueHandler().removeCallbacks(task);
    }
}
