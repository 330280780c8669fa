/*
 * Stand-in for ObjectBox on Arm: io.objectbox.internal.CursorFactory of objectbox-java 2.9.1.
 */
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities);
}
