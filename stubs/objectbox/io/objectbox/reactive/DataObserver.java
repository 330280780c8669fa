/*
 * Stand-in for ObjectBox on Arm: io.objectbox.reactive.DataObserver of objectbox-java 2.9.1.
 */
package io.objectbox.reactive;

public interface DataObserver<T> {
    void onData(T data);
}
