/*
 * Stand-in for ObjectBox on Arm: io.objectbox.BoxStore of objectbox-java 2.9.1. ObjectBox serves
 * no Linux arm64 native library, so this store keeps every entity in memory: one Box per entity
 * class, transactions that roll back on an exception, and change notices to subscribers on a
 * thread of its own, as the real store does. The data of a store directory outlives close() for
 * the life of the process, the way files would, until deleteAllFiles().
 */
package io.objectbox;

import io.objectbox.exception.DbException;
import io.objectbox.reactive.SubscriptionBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BoxStore implements Closeable {

    /** Tables of each store directory, by canonical path and entity name: the stand-in's "files". */
    private static final Map<String, Map<String, Box.Table>> FILES = new HashMap<>();
    private static final Set<String> OPEN_FILES = new HashSet<>();

    /** Held by every read and write; a transaction holds it from begin to end. */
    final Object lock = new Object();

    private final File directory;
    private final String canonicalPath;
    private final Map<Class<?>, EntityInfo<?>> entityInfos = new LinkedHashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final ObjectClassPublisher objectClassPublisher;
    private final ExecutorService threadPool;
    private final ThreadLocal<TxState> activeTx = new ThreadLocal<>();
    private volatile boolean closed;

    /** Changed entity classes and table copies of the outermost transaction of a thread. */
    private static final class TxState {
        int depth;
        final Set<Class<?>> changed = new LinkedHashSet<>();
        final Map<Class<?>, Box.Table> backup = new HashMap<>();
    }

    BoxStore(BoxStoreBuilder builder) {
        directory = builder.directory;
        try {
            canonicalPath = directory.getCanonicalPath();
        } catch (IOException e) {
            throw new DbException("Could not verify dir", e);
        }
        synchronized (FILES) {
            if (OPEN_FILES.contains(canonicalPath)) {
                throw new DbException("Another BoxStore is still open for this directory: " + canonicalPath
                        + ". Hint: for most apps it's recommended to keep a BoxStore for the app's life time.");
            }
            OPEN_FILES.add(canonicalPath);
            Map<String, Box.Table> tables = FILES.get(canonicalPath);
            if (tables == null) {
                tables = new HashMap<>();
                FILES.put(canonicalPath, tables);
            }
            for (EntityInfo<?> info : builder.entityInfoList) {
                entityInfos.put(info.getEntityClass(), info);
                Box.Table table = tables.get(info.getDbName());
                if (table == null) {
                    table = new Box.Table();
                    tables.put(info.getDbName(), table);
                }
                boxes.put(info.getEntityClass(), newBox(info.getEntityClass(), table));
            }
        }
        threadPool = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "ObjectBox");
            thread.setDaemon(true);
            return thread;
        });
        objectClassPublisher = new ObjectClassPublisher(this);
    }

    private <T> Box<T> newBox(Class<T> entityClass, Box.Table table) {
        Box<T> box = new Box<>(this, entityClass);
        box.table = table;
        return box;
    }

    @SuppressWarnings("unchecked")
    <T> EntityInfo<T> getEntityInfo(Class<T> entityClass) {
        return (EntityInfo<T>) entityInfos.get(entityClass);
    }

    public Collection<Class<?>> getAllEntityClasses() {
        return Collections.unmodifiableCollection(entityInfos.keySet());
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            if (!entityInfos.containsKey(entityClass)) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
        }
        return box;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;
        }
        threadPool.shutdown();
        synchronized (FILES) {
            OPEN_FILES.remove(canonicalPath);
        }
    }

    /** Removes this store's data; only allowed once the store is closed. */
    public boolean deleteAllFiles() {
        if (!isClosed()) {
            throw new IllegalStateException("Store must be closed");
        }
        synchronized (FILES) {
            // Only the in-memory tables kept for this path are dropped. Nothing on disk is
            // deleted, unlike the real store, and the result is always true.
            FILES.remove(canonicalPath);
        }
        return true;
    }

    public void removeAllObjects() {
        synchronized (lock) {
            checkOpen();
            for (Box<?> box : boxes.values()) {
                box.table.rows.clear();
            }
            for (Class<?> entityClass : boxes.keySet()) {
                changed(entityClass);
            }
        }
    }

    public void runInTx(Runnable runnable) {
        // The lock is held for the whole transaction, so reads on other threads are blocked too.
        // In the real store, readers go on while a write transaction runs.
        synchronized (lock) {
            checkOpen();
            TxState tx = activeTx.get();
            boolean outermost = tx == null;
            if (outermost) {
                tx = new TxState();
                for (Map.Entry<Class<?>, Box<?>> e : boxes.entrySet()) {
                    tx.backup.put(e.getKey(), e.getValue().table.copy());
                }
                activeTx.set(tx);
            }
            tx.depth++;
            boolean success = false;
            try {
                runnable.run();
                success = true;
            } finally {
                tx.depth--;
                if (outermost) {
                    activeTx.remove();
                    if (success) {
                        publishChanges(tx.changed);
                    } else {
                        for (Map.Entry<Class<?>, Box.Table> e : tx.backup.entrySet()) {
                            boxes.get(e.getKey()).table.restore(e.getValue());
                        }
                    }
                }
            }
        }
    }

    public <T> SubscriptionBuilder<Class<T>> subscribe(Class<T> forClass) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        SubscriptionBuilder<Class<T>> builder = new SubscriptionBuilder(objectClassPublisher, forClass, threadPool);
        return builder;
    }

    public Future<?> internalScheduleThread(Runnable runnable) {
        return threadPool.submit(runnable);
    }

    /** Called by a Box after a write: published now, or when the current transaction ends. */
    void changed(Class<?> entityClass) {
        TxState tx = activeTx.get();
        if (tx != null) {
            tx.changed.add(entityClass);
        } else {
            publishChanges(Collections.<Class<?>>singleton(entityClass));
        }
    }

    private void publishChanges(Collection<Class<?>> classes) {
        if (!classes.isEmpty() && !closed) {
            objectClassPublisher.publish(new ArrayList<>(classes));
        }
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
    }
}
