/*
 * Stand-in for ObjectBox on Arm: io.objectbox.reactive.RunWithParam of objectbox-java 2.9.1.
 */
package io.objectbox.reactive;

public interface RunWithParam<T> {
    void run(T param);
}
