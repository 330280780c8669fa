/*
 * Stand-in for ObjectBox on Arm: io.objectbox.query.QueryFilter of objectbox-java 2.9.1.
 */
package io.objectbox.query;

public interface QueryFilter<T> {
    boolean keep(T entity);
}
