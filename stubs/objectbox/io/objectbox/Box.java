/*
 * Stand-in for ObjectBox on Arm: io.objectbox.Box of objectbox-java 2.9.1 (no Linux arm64 native
 * library is served). The objects of one entity class, kept in memory as rows of stored values,
 * one per property of the entity info, in id order. Each get builds a new object from its row,
 * as the real store does; put assigns a new id through the id property when the id is 0.
 */
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Box<T> {

    /** The stored rows of one entity: id to values, indexed like EntityInfo.getAllProperties(). */
    static final class Table {
        final TreeMap<Long, Object[]> rows = new TreeMap<>();
        long lastId;

        Table copy() {
            Table copy = new Table();
            copy.rows.putAll(rows);
            copy.lastId = lastId;
            return copy;
        }

        void restore(Table backup) {
            rows.clear();
            rows.putAll(backup.rows);
            lastId = backup.lastId;
        }
    }

    private final BoxStore store;
    private final Class<T> entityClass;
    private final EntityInfo<T> entityInfo;
    private final Property<T>[] properties;
    private final Property<T> idProperty;
    private final Map<Property<?>, Integer> indexes = new IdentityHashMap<>();
    Table table;
    private Constructor<T> constructor;

    Box(BoxStore store, Class<T> entityClass) {
        this.store = store;
        this.entityClass = entityClass;
        this.entityInfo = store.getEntityInfo(entityClass);
        this.properties = entityInfo.getAllProperties();
        this.idProperty = entityInfo.getIdProperty();
        for (int i = 0; i < properties.length; i++) {
            indexes.put(properties[i], i);
        }
    }

    public long getId(T entity) {
        return entityInfo.getIdGetter().getId(entity);
    }

    public T get(long id) {
        // Every read takes the store lock, so it waits while another thread is inside runInTx. The
        // real Box reads from its own read transaction and does not wait for a writer.
        synchronized (store.lock) {
            store.checkOpen();
            Object[] row = table.rows.get(id);
            return row != null ? toEntity(row) : null;
        }
    }

    public List<T> getAll() {
        synchronized (store.lock) {
            store.checkOpen();
            List<T> list = new ArrayList<>(table.rows.size());
            for (Object[] row : table.rows.values()) {
                list.add(toEntity(row));
            }
            return list;
        }
    }

    public long count() {
        synchronized (store.lock) {
            store.checkOpen();
            return table.rows.size();
        }
    }

    public boolean isEmpty() {
        return count() == 0;
    }

    public boolean contains(long id) {
        synchronized (store.lock) {
            store.checkOpen();
            return table.rows.containsKey(id);
        }
    }

    public long put(T entity) {
        long id;
        synchronized (store.lock) {
            store.checkOpen();
            id = putOne(entity);
            store.changed(entityClass);
        }
        return id;
    }

    @SafeVarargs
    public final void put(T... entities) {
        if (entities == null || entities.length == 0) {
            return;
        }
        put(Arrays.asList(entities));
    }

    public void put(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        synchronized (store.lock) {
            store.checkOpen();
            for (T entity : entities) {
                putOne(entity);
            }
            store.changed(entityClass);
        }
    }

    private long putOne(T entity) {
        long id = getId(entity);
        if (id == 0) {
            id = ++table.lastId;
            idProperty.writeId(entity, id);
        } else if (id > table.lastId) {
            table.lastId = id;
        }
        table.rows.put(id, toRow(entity, id));
        return id;
    }

    public boolean remove(long id) {
        synchronized (store.lock) {
            store.checkOpen();
            boolean removed = table.rows.remove(id) != null;
            if (removed) {
                store.changed(entityClass);
            }
            return removed;
        }
    }

    public void remove(long... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        removeIds(ids);
    }

    public void removeByIds(Collection<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        long[] array = new long[ids.size()];
        int i = 0;
        for (Long id : ids) {
            array[i++] = id;
        }
        removeIds(array);
    }

    public boolean remove(T entity) {
        return remove(getId(entity));
    }

    @SafeVarargs
    public final void remove(T... entities) {
        if (entities == null || entities.length == 0) {
            return;
        }
        remove(Arrays.asList(entities));
    }

    public void remove(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        long[] ids = new long[entities.size()];
        int i = 0;
        for (T entity : entities) {
            ids[i++] = getId(entity);
        }
        removeIds(ids);
    }

    public void removeAll() {
        synchronized (store.lock) {
            store.checkOpen();
            table.rows.clear();
            store.changed(entityClass);
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this, 0, entityInfo.getDbName());
    }

    public BoxStore getStore() {
        return store;
    }

    public synchronized EntityInfo<T> getEntityInfo() {
        return entityInfo;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    // ---- stand-in internals, reached from io.objectbox.query through InternalAccess ----

    /** Removes the given ids; returns how many were stored. */
    long removeIds(long[] ids) {
        synchronized (store.lock) {
            store.checkOpen();
            long count = 0;
            for (long id : ids) {
                if (table.rows.remove(id) != null) {
                    count++;
                }
            }
            if (count > 0) {
                store.changed(entityClass);
            }
            return count;
        }
    }

    /** A copy of the stored rows in id order. */
    List<Map.Entry<Long, Object[]>> rows() {
        synchronized (store.lock) {
            store.checkOpen();
            return new ArrayList<>(new TreeMap<>(table.rows).entrySet());
        }
    }

    int indexOf(Property<?> property) {
        Integer index = indexes.get(property);
        if (index == null) {
            for (int i = 0; i < properties.length; i++) {
                if (properties[i].name.equals(property.name)) {
                    return i;
                }
            }
            throw new IllegalArgumentException(property + " is not a property of " + entityClass.getName());
        }
        return index;
    }

    Object lock() {
        return store.lock;
    }

    private Object[] toRow(T entity, long id) {
        Object[] row = new Object[properties.length];
        for (int i = 0; i < properties.length; i++) {
            row[i] = properties[i] == idProperty ? Long.valueOf(id) : properties[i].readDbValue(entity);
        }
        return row;
    }

    T toEntity(Object[] row) {
        T entity = newEntity();
        for (int i = 0; i < properties.length; i++) {
            properties[i].writeDbValue(entity, row[i]);
        }
        return entity;
    }

    @SuppressWarnings("unchecked")
    private T newEntity() {
        try {
            if (constructor == null) {
                try {
                    Constructor<T> c = entityClass.getDeclaredConstructor();
                    c.setAccessible(true);
                    constructor = c;
                } catch (NoSuchMethodException e) {
                    // no no-arg constructor: made without one, then every property is set
                    return (T) allocateInstance(entityClass);
                }
            }
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + entityClass.getName(), e);
        }
    }

    /** Makes an object without running a constructor (sun.misc.Unsafe, looked up at run time). */
    private static Object allocateInstance(Class<?> type) throws ReflectiveOperationException {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field f = unsafeClass.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        return unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, type);
    }
}
