/*
 * Stand-in for ObjectBox on Arm: io.objectbox.Transaction of objectbox-java 2.9.1. The in-memory
 * store keeps no native transactions; the generated cursors only name this type.
 */
package io.objectbox;

import java.io.Closeable;

public class Transaction implements Closeable {
    private final BoxStore store;

    public Transaction(BoxStore store, long transaction, int initialCommitCount) {
        this.store = store;
    }

    public BoxStore getStore() {
        return store;
    }

    @Override
    public void close() {
    }
}
