/*
 * Stand-in for ObjectBox on Arm: io.objectbox.internal.IdGetter of objectbox-java 2.9.1.
 */
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
