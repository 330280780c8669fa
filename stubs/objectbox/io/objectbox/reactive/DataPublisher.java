/*
 * Stand-in for ObjectBox on Arm: io.objectbox.reactive.DataPublisher of objectbox-java 2.9.1.
 */
package io.objectbox.reactive;

public interface DataPublisher<T> {
    void subscribe(DataObserver<T> observer, Object param);

    void publishSingle(DataObserver<T> observer, Object param);

    void unsubscribe(DataObserver<T> observer, Object param);
}
