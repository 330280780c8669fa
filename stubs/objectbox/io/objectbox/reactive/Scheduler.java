/*
 * Stand-in for ObjectBox on Arm: io.objectbox.reactive.Scheduler of objectbox-java 2.9.1.
 */
package io.objectbox.reactive;

public interface Scheduler {
    <T> void run(RunWithParam runnable, T param);
}
