/*
 * Stand-in for ObjectBox on Arm: io.objectbox.query.Query of objectbox-java 2.9.1 (no Linux
 * arm64 native library is served). Each call runs over the objects stored at that moment: the
 * conditions pick rows, the orders sort them (objects without an order come in id order), and a
 * filter, which only find() accepts as in ObjectBox, then tests the built objects.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.InternalAccess;
import io.objectbox.Property;
import io.objectbox.exception.NonUniqueResultException;
import io.objectbox.reactive.SubscriptionBuilder;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query<T> implements Closeable {
    final Box<T> box;
    private final QueryBuilder.Condition condition;
    private final List<QueryBuilder.Order> orders;
    private final QueryFilter<T> filter;
    private final Comparator<T> comparator;
    private final QueryPublisher<T> publisher;

    Query(Box<T> box, QueryBuilder.Condition condition, List<QueryBuilder.Order> orders, QueryFilter<T> filter,
          Comparator<T> comparator) {
        this.box = box;
        this.condition = condition;
        this.orders = orders;
        this.filter = filter;
        this.comparator = comparator;
        this.publisher = new QueryPublisher<>(this, box);
    }

    /**
     * This does nothing, so the query stays usable after close. ObjectBox's Query releases its
     * native query here.
     */
    @Override
    public synchronized void close() {
    }

    /** The matching rows, ordered. */
    List<Map.Entry<Long, Object[]>> matchingRows() {
        List<Map.Entry<Long, Object[]>> rows = InternalAccess.rows(box);
        List<Map.Entry<Long, Object[]>> result = new ArrayList<>();
        for (Map.Entry<Long, Object[]> row : rows) {
            if (condition == null || condition.matches(row.getValue())) {
                result.add(row);
            }
        }
        if (!orders.isEmpty()) {
            Collections.sort(result, (a, b) -> compareRows(a.getValue(), b.getValue()));
        }
        return result;
    }

    private int compareRows(Object[] a, Object[] b) {
        for (QueryBuilder.Order order : orders) {
            int c = compareValues(a[order.index], b[order.index], order.flags);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object x, Object y, int flags) {
        if ((flags & QueryBuilder.NULLS_ZERO) != 0) {
            if (x == null) {
                x = 0L;
            }
            if (y == null) {
                y = 0L;
            }
        }
        if (x == null || y == null) {
            if (x == y) {
                return 0;
            }
            boolean nullsLast = (flags & QueryBuilder.NULLS_LAST) != 0;
            return (x == null) == nullsLast ? 1 : -1;
        }
        int c;
        if (x instanceof String && y instanceof String) {
            c = (flags & QueryBuilder.CASE_SENSITIVE) != 0
                    ? ((String) x).compareTo((String) y) : ((String) x).compareToIgnoreCase((String) y);
        } else if (x instanceof Float || x instanceof Double || y instanceof Float || y instanceof Double) {
            c = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        } else {
            Long lx = QueryBuilder.asLong(x);
            Long ly = QueryBuilder.asLong(y);
            if (lx != null && ly != null) {
                c = (flags & QueryBuilder.UNSIGNED) != 0 ? Long.compareUnsigned(lx, ly) : Long.compare(lx, ly);
            } else {
                c = ((Comparable) x).compareTo(y);
            }
        }
        return (flags & QueryBuilder.DESCENDING) != 0 ? -c : c;
    }

    private T toEntity(Map.Entry<Long, Object[]> row) {
        return InternalAccess.toEntity(box, row.getValue());
    }

    private void ensureNoFilter() {
        if (filter != null) {
            throw new UnsupportedOperationException("Does not work with a filter. Only find() and forEach() support filters.");
        }
    }

    private void ensureNoComparator() {
        if (comparator != null) {
            throw new UnsupportedOperationException("Does not work with a sorting comparator. Only find() supports sorting with a comparator.");
        }
    }

    public T findFirst() {
        ensureNoFilter();
        ensureNoComparator();
        synchronized (InternalAccess.lock(box)) {
            List<Map.Entry<Long, Object[]>> rows = matchingRows();
            return rows.isEmpty() ? null : toEntity(rows.get(0));
        }
    }

    public T findUnique() {
        ensureNoFilter();
        synchronized (InternalAccess.lock(box)) {
            List<Map.Entry<Long, Object[]>> rows = matchingRows();
            if (rows.size() > 1) {
                throw new NonUniqueResultException("Query does not have a unique result (more than one result): " + rows.size());
            }
            return rows.isEmpty() ? null : toEntity(rows.get(0));
        }
    }

    public List<T> find() {
        List<T> list = new ArrayList<>();
        synchronized (InternalAccess.lock(box)) {
            for (Map.Entry<Long, Object[]> row : matchingRows()) {
                list.add(toEntity(row));
            }
        }
        if (filter != null) {
            list.removeIf(entity -> !filter.keep(entity));
        }
        if (comparator != null) {
            Collections.sort(list, comparator);
        }
        return list;
    }

    /** The objects from offset on, at most limit of them (0 for no limit). */
    public List<T> find(long offset, long limit) {
        ensureNoFilter();
        ensureNoComparator();
        List<T> list = new ArrayList<>();
        synchronized (InternalAccess.lock(box)) {
            List<Map.Entry<Long, Object[]>> rows = matchingRows();
            for (int i = (int) Math.min(offset, rows.size()); i < rows.size(); i++) {
                if (limit > 0 && list.size() >= limit) {
                    break;
                }
                list.add(toEntity(rows.get(i)));
            }
        }
        return list;
    }

    public long[] findIds() {
        synchronized (InternalAccess.lock(box)) {
            List<Map.Entry<Long, Object[]>> rows = matchingRows();
            long[] ids = new long[rows.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = rows.get(i).getKey();
            }
            return ids;
        }
    }

    public LazyList<T> findLazy() {
        ensureNoFilter();
        ensureNoComparator();
        return new LazyList<>(box, findIds(), false);
    }

    public PropertyQuery property(Property<T> property) {
        return new PropertyQuery(this, property);
    }

    public long count() {
        ensureNoFilter();
        synchronized (InternalAccess.lock(box)) {
            return matchingRows().size();
        }
    }

    public long remove() {
        ensureNoFilter();
        synchronized (InternalAccess.lock(box)) {
            return InternalAccess.removeIds(box, findIds());
        }
    }

    /** The results now and after every change of the entity's objects, as in ObjectBox. */
    public SubscriptionBuilder<List<T>> subscribe() {
        return new SubscriptionBuilder<>(publisher, null, null);
    }
}
