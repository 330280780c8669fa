/*
 * Hands out lazily created, shared task executors: a five-thread main pool, a two-thread secondary
 * pool, and one-thread pools keyed by name. Each getter creates its pool under its own lock on
 * first call and returns that instance afterwards. A TaskExecutor builds its ThreadPoolExecutor
 * only when a task arrives, and builds a fresh one after a shutdown, so a pool stays usable once
 * shut down.
 */
package com.priberix.wms.picker.executor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorPools {

    private static Object mainLock = new Object();
    private static Object secondaryLock = new Object();
    private static Map<String, TaskExecutor> namedPools = new HashMap<>();

    private static Object namedLock = new Object();

    private static TaskExecutor mainPool;
    private static TaskExecutor secondaryPool;


    /**
     * execute and shutdown both lock the wrapper, so they never act on the executor field at the
     * same time.
     */
    public static class TaskExecutor {

        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;

        private ThreadPoolExecutor executor;

        private TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }


        public synchronized void execute(Runnable runnable) {
            if (runnable == null) {
                return;
            }
            if (executor == null || executor.isShutdown()) {
                // The queue is unbounded, so extra tasks wait rather than adding threads beyond
                // corePoolSize; keepAliveTime is read as milliseconds.
                executor = new ThreadPoolExecutor(
                        corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(runnable);
        }


        /**
         * 立即关闭线程池
         */
        public synchronized void shutdown() {
            // Returns early when no executor exists, or when it is shut down and not terminating.
            // Otherwise shutdownNow interrupts running tasks and drops queued ones, and the next
            // execute builds a new executor.
            if (executor == null || (executor.isShutdown() && !executor.isTerminating())) {
                return;
            }
            executor.shutdownNow();
        }
    }

    /**
     * 主线程池（5个线程）
     */
    public static TaskExecutor getMainPool() {
        synchronized (mainLock) {
            if (mainPool == null) {
                mainPool = new TaskExecutor(5, 5, 5);
            }
            return mainPool;
        }
    }

    /**
     * 辅助线程池（2个线程）
     */
    public static TaskExecutor getSecondaryPool() {
        synchronized (secondaryLock) {
            if (secondaryPool == null) {
                secondaryPool = new TaskExecutor(2, 2, 5);
            }
            return secondaryPool;
        }
    }

    /**
     * 获取默认名称的单线程池
     */
    public static TaskExecutor getSinglePool() {
        return getNamedPool("DEFAULT_SINGLE_POOL_NAME");
    }

    /**
     * 通过名称获取单线程池，同名共用同一个池
     */
    public static TaskExecutor getNamedPool(String poolName) {
        // Callers passing equal names share one single-thread executor, so their tasks run one at
        // a time in submission order; entries are never removed.
        synchronized (namedLock) {
            TaskExecutor pool = namedPools.get(poolName);
            if (pool == null) {
                pool = new TaskExecutor(1, 1, 5);
                namedPools.put(poolName, pool);
            }
            return pool;
        }
    }
}
