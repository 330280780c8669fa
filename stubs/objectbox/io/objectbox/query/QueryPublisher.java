/*
 * Stand-in for ObjectBox on Arm: io.objectbox.query.QueryPublisher of objectbox-java 2.9.1. It
 * watches the query's entity class and, on the store's thread, hands each observer the new
 * results.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataPublisher;
import io.objectbox.reactive.DataSubscription;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class QueryPublisher<T> implements DataPublisher<List<T>> {
    private final Query<T> query;
    private final Box<T> box;
    private final Set<DataObserver<List<T>>> observers = new LinkedHashSet<>();
    private DataObserver<Class<T>> objectClassObserver;
    private DataSubscription objectClassSubscription;

    QueryPublisher(Query<T> query, Box<T> box) {
        this.query = query;
        this.box = box;
    }

    @Override
    public synchronized void subscribe(DataObserver<List<T>> observer, Object param) {
        observers.add(observer);
        if (observers.size() == 1) {
            objectClassObserver = objectClass -> publish();
            // ObjectBox adds weak() to this subscription so that it can be garbage-collected along
            // with the query; this stub subscribes without it.
            objectClassSubscription = box.getStore().subscribe(box.getEntityClass()).onlyChanges()
                    .observer(objectClassObserver);
        }
    }

    @Override
    public void publishSingle(final DataObserver<List<T>> observer, Object param) {
        box.getStore().internalScheduleThread(() -> observer.onData(query.find()));
    }

    void publish() {
        box.getStore().internalScheduleThread(() -> {
            List<DataObserver<List<T>>> current;
            synchronized (QueryPublisher.this) {
                current = new ArrayList<>(observers);
            }
            if (current.isEmpty()) {
                return;
            }
            List<T> result = query.find();
            for (DataObserver<List<T>> observer : current) {
                observer.onData(result);
            }
        });
    }

    @Override
    public synchronized void unsubscribe(DataObserver<List<T>> observer, Object param) {
        observers.remove(observer);
        if (observers.isEmpty() && objectClassSubscription != null) {
            objectClassSubscription.cancel();
            objectClassSubscription = null;
            objectClassObserver = null;
        }
    }
}
