/*
 * Stand-in for ObjectBox on Arm: io.objectbox.EntityInfo of objectbox-java 2.9.1, which has no
 * Linux arm64 native library. Pure Java; the generated Xxx_ classes implement it.
 */
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.io.Serializable;

public interface EntityInfo<T> extends Serializable {

    String getEntityName();

    String getDbName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
