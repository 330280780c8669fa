/*
 * Stand-in for ObjectBox on Arm: io.objectbox.reactive.DataSubscription of objectbox-java 2.9.1.
 */
package io.objectbox.reactive;

public interface DataSubscription {
    void cancel();

    boolean isCanceled();
}
