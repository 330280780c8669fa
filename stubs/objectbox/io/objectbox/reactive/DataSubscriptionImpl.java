/*
 * Stand-in for ObjectBox on Arm: io.objectbox.reactive.DataSubscriptionImpl of objectbox-java
 * 2.9.1. Cancelling takes the observer off its publisher.
 */
package io.objectbox.reactive;

class DataSubscriptionImpl<T> implements DataSubscription {
    private volatile boolean canceled;
    private DataPublisher<T> publisher;
    private Object publisherParam;
    private DataObserver<T> observer;

    DataSubscriptionImpl(DataPublisher<T> publisher, Object publisherParam, DataObserver<T> observer) {
        this.publisher = publisher;
        this.publisherParam = publisherParam;
        this.observer = observer;
    }

    void setObserver(DataObserver<T> observer) {
        this.observer = observer;
    }

    @Override
    public synchronized void cancel() {
        canceled = true;
        if (publisher != null) {
            publisher.unsubscribe(observer, publisherParam);
            publisher = null;
            observer = null;
            publisherParam = null;
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
