/*
 * Runs on a pool thread from AcFileUtil.clearSpecPics: it skips blank entries, logs missing files
 * and deletes existing ones without checking the result. When an activity was given, it then posts
 * a ClearDoneRunnable, which reads this task's callback field, and shuts down the executor it ran
 * on.
 */
package com.priberix.wms.picker.compensation;

import android.app.Activity;

import com.priberix.wms.picker.executor.ExecutorPools;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;

import java.io.File;

/**
 * Deletes the given picture files and notifies the callback on the UI thread.
 */
class ClearPicsTask implements Runnable {

    final String[]                 paths;
    final Activity                 activity;
    final CompletionCallback       callback;
    final ExecutorPools.TaskExecutor executor;

    ClearPicsTask(AcFileUtil AcFileUtil, String[] paths, Activity activity,
                  CompletionCallback callback, ExecutorPools.TaskExecutor executor) {
        this.paths = paths;
        this.activity = activity;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        if (paths != null && paths.length != 0) {
            for (String path : paths) {
                if (!CommonUtils.isBlank(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    } else {
                        LogUtil.d("AcFileUtil", "file not exists!: " + path);
                    }
                }
            }
        }
        // With a null activity, as from the paths-only clearSpecPics, neither the callback nor the
        // executor shutdown happens.
        if (activity != null) {
            activity.runOnUiThread(new ClearDoneRunnable(this));
            if (executor != null) {
                executor.shutdown();
            }
        }
    }
}
