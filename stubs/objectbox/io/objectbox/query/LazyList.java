/*
 * Stand-in for ObjectBox on Arm: io.objectbox.query.LazyList of objectbox-java 2.9.1. It holds
 * the ids a query found and builds each object when it is first read; like the real list it
 * cannot be changed.
 */
package io.objectbox.query;

import io.objectbox.Box;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class LazyList<E> extends AbstractList<E> {
    private final Box<E> box;
    private final long[] objectIds;
    private final List<E> entities;
    final int size;

    LazyList(Box<E> box, long[] objectIds, boolean cacheEntities) {
        this.box = box;
        this.objectIds = objectIds;
        this.size = objectIds.length;
        if (cacheEntities) {
            entities = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                entities.add(null);
            }
        } else {
            entities = null;
        }
    }

    @Override
    public E get(int location) {
        if (location < 0 || location >= size) {
            throw new IndexOutOfBoundsException(location + " not in range of 0.." + size);
        }
        if (entities != null) {
            E entity = entities.get(location);
            if (entity == null) {
                entity = box.get(objectIds[location]);
                entities.set(location, entity);
            }
            return entity;
        }
        return box.get(objectIds[location]);
    }

    @Override
    public int size() {
        return size;
    }
}
