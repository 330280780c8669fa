/*
 * Stand-in for ObjectBox on Arm: io.objectbox.android.AndroidScheduler of objectbox-android
 * 2.9.1 (the AAR's native library does not load on a Linux JVM). Runs each delivery on the
 * looper of this handler; mainThread() is the main looper's.
 */
package io.objectbox.android;

import android.os.Handler;
import android.os.Looper;

import io.objectbox.reactive.RunWithParam;
import io.objectbox.reactive.Scheduler;

public class AndroidScheduler extends Handler implements Scheduler {
    private static AndroidScheduler MAIN_THREAD;

    public static synchronized Scheduler mainThread() {
        if (MAIN_THREAD == null) {
            MAIN_THREAD = new AndroidScheduler(Looper.getMainLooper());
        }
        return MAIN_THREAD;
    }

    public AndroidScheduler(Looper looper) {
        super(looper);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void run(final RunWithParam runnable, final T param) {
        post(new Runnable() {
            @Override
            public void run() {
                runnable.run(param);
            }
        });
    }
}
