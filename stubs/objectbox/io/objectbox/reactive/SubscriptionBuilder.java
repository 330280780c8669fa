/*
 * Stand-in for ObjectBox on Arm: io.objectbox.reactive.SubscriptionBuilder of objectbox-java
 * 2.9.1. observer() subscribes to the publisher and, like the real one, also delivers the current
 * data once unless onlyChanges() was called; with on(scheduler) every delivery goes through that scheduler and is dropped once
 * the subscription is cancelled.
 */
package io.objectbox.reactive;

import java.util.concurrent.ExecutorService;

public class SubscriptionBuilder<T> {
    private final DataPublisher<T> publisher;
    private final Object publisherParam;
    private Scheduler scheduler;
    private boolean onlyChanges;

    public SubscriptionBuilder(DataPublisher<T> publisher, Object param, ExecutorService threadPool) {
        this.publisher = publisher;
        this.publisherParam = param;
    }

    public SubscriptionBuilder<T> on(Scheduler scheduler) {
        if (this.scheduler != null) {
            throw new IllegalStateException("Only one scheduler allowed");
        }
        this.scheduler = scheduler;
        return this;
    }

    /** Leaves out the delivery of the current data at subscription time. */
    public SubscriptionBuilder<T> onlyChanges() {
        onlyChanges = true;
        return this;
    }

    public DataSubscription observer(DataObserver<T> observer) {
        DataSubscriptionImpl<T> subscription = new DataSubscriptionImpl<>(publisher, publisherParam, observer);
        DataObserver<T> target = observer;
        if (scheduler != null) {
            target = new ActionObserver<>(observer, scheduler, subscription);
            subscription.setObserver(target);
        }
        publisher.subscribe(target, publisherParam);
        if (!onlyChanges) {
            publisher.publishSingle(target, publisherParam);
        }
        return subscription;
    }

    /** Hands each delivery to the scheduler; the observer runs there unless cancelled by then. */
    private static final class ActionObserver<T> implements DataObserver<T> {
        private final DataObserver<T> observer;
        private final Scheduler scheduler;
        private final DataSubscription subscription;

        ActionObserver(DataObserver<T> observer, Scheduler scheduler, DataSubscription subscription) {
            this.observer = observer;
            this.scheduler = scheduler;
            this.subscription = subscription;
        }

        @Override
        public void onData(T data) {
            if (subscription.isCanceled()) {
                return;
            }
            scheduler.run(new RunWithParam<T>() {
                @Override
                public void run(T param) {
                    if (!subscription.isCanceled()) {
                        observer.onData(param);
                    }
                }
            }, data);
        }
    }
}
