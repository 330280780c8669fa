/*
 * Stand-in for ObjectBox on Arm: io.objectbox.ObjectClassPublisher of objectbox-java 2.9.1. It
 * tells the observers of an entity class, on the store's thread, that objects of that class
 * changed.
 */
package io.objectbox;

import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataPublisher;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
class ObjectClassPublisher implements DataPublisher<Class>, Runnable {
    final BoxStore boxStore;
    private final Map<Class, Set<DataObserver<Class>>> observersByClass = new LinkedHashMap<>();
    private final Deque<List<Class<?>>> changesQueue = new ArrayDeque<>();
    private boolean changePublisherRunning;

    ObjectClassPublisher(BoxStore boxStore) {
        this.boxStore = boxStore;
    }

    @Override
    public void subscribe(DataObserver<Class> observer, Object forClass) {
        synchronized (observersByClass) {
            // Any class passed as forClass is stored as a key as it is, even one that is not an
            // entity of the store. ObjectBox instead looks up the class's entity type id and
            // throws when no entity is registered for it.
            Collection<Class<?>> classes = forClass != null
                    ? java.util.Collections.<Class<?>>singletonList((Class<?>) forClass) : boxStore.getAllEntityClasses();
            for (Class<?> c : classes) {
                Set<DataObserver<Class>> set = observersByClass.get(c);
                if (set == null) {
                    set = new LinkedHashSet<>();
                    observersByClass.put(c, set);
                }
                set.add(observer);
            }
        }
    }

    @Override
    public void unsubscribe(DataObserver<Class> observer, Object forClass) {
        synchronized (observersByClass) {
            for (Map.Entry<Class, Set<DataObserver<Class>>> e : observersByClass.entrySet()) {
                if (forClass == null || e.getKey() == forClass) {
                    e.getValue().remove(observer);
                }
            }
        }
    }

    @Override
    public void publishSingle(final DataObserver<Class> observer, final Object forClass) {
        boxStore.internalScheduleThread(() -> {
            Collection<Class<?>> classes = forClass != null
                    ? java.util.Collections.<Class<?>>singletonList((Class<?>) forClass) : boxStore.getAllEntityClasses();
            for (Class<?> c : classes) {
                try {
                    observer.onData(c);
                } catch (RuntimeException e) {
                    handleObserverException(c, e);
                }
            }
        });
    }

    void publish(List<Class<?>> changedClasses) {
        synchronized (changesQueue) {
            changesQueue.add(changedClasses);
            if (!changePublisherRunning) {
                changePublisherRunning = true;
                boxStore.internalScheduleThread(this);
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            List<Class<?>> classes;
            synchronized (changesQueue) {
                classes = changesQueue.poll();
                if (classes == null) {
                    changePublisherRunning = false;
                    return;
                }
            }
            for (Class<?> c : classes) {
                List<DataObserver<Class>> observers;
                synchronized (observersByClass) {
                    Set<DataObserver<Class>> set = observersByClass.get(c);
                    observers = set != null ? new ArrayList<>(set) : new ArrayList<DataObserver<Class>>();
                }
                for (DataObserver<Class> observer : observers) {
                    try {
                        observer.onData(c);
                    } catch (RuntimeException e) {
                        handleObserverException(c, e);
                    }
                }
            }
        }
    }

    /** Like the real publisher, an observer's exception is reported and the others still run. */
    private void handleObserverException(Class<?> objectClass, RuntimeException e) {
        new RuntimeException("Observer failed while processing data for " + objectClass
                + ". Consider using an ErrorObserver", e).printStackTrace();
    }
}
