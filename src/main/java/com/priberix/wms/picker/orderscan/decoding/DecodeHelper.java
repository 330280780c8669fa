/*
 * A single daemon scheduler thread holds at most one pending task that finishes the activity. The
 * constructor arms it, and onActivity cancels and re-arms it. shutdown cancels it and stops the
 * executor, after which onActivity schedules nothing. Both public methods are synchronized, so the
 * future field is only replaced under the instance lock.
 */
package com.priberix.wms.picker.orderscan.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scan screen after five minutes without a scan, so an idle screen does not keep the
 * camera. Each scan (onActivity) starts the five minutes again; shutdown stops the timer.
 */
public final class DecodeHelper {

    /**
     * 5 × 60 = 300 seconds.
     */
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService inactivityTimer = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "decode-inactivity");
                    // A daemon thread, so a pending timer does not keep the JVM alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture;

    public DecodeHelper(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public synchronized void onActivity() {
        cancel();
        // A shut-down executor would throw RejectedExecutionException, so after shutdown this only
        // cancels.
        if (!inactivityTimer.isShutdown()) {
            inactivityFuture = inactivityTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    public synchronized void shutdown() {
        cancel();
        inactivityTimer.shutdown();
    }

    private void cancel() {
        if (inactivityFuture != null) {
            // The true argument also interrupts the task if it has already started.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }
}
