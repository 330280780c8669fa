package com.priberix.wms.picker.executor;

/**
 * The older screens' name of the main pool (ExecutorPools.getMainPool).
 */
public final class TaskExecutor {

    private TaskExecutor() {
    }

    public static ExecutorPools.TaskExecutor getInstance() {
        return ExecutorPools.getMainPool();
    }
}
