/*
 * Stand-in for ObjectBox on Arm: io.objectbox.query.PropertyQuery of objectbox-java 2.9.1. It
 * reads one property of the objects its query matches; as in ObjectBox, null values are left
 * out.
 */
package io.objectbox.query;

import io.objectbox.InternalAccess;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertyQuery {
    final Query<?> query;
    final Property<?> property;

    PropertyQuery(Query<?> query, Property<?> property) {
        this.query = query;
        this.property = property;
    }

    private List<Object> values() {
        int index = InternalAccess.indexOf(query.box, property);
        List<Object> values = new ArrayList<>();
        synchronized (InternalAccess.lock(query.box)) {
            for (Map.Entry<Long, Object[]> row : query.matchingRows()) {
                Object value = row.getValue()[index];
                if (value != null) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    /** The value of the first matching object, or null. */
    public Integer findInt() {
        List<Object> values = values();
        if (values.isEmpty()) {
            return null;
        }
        Long value = QueryBuilder.asLong(values.get(0));
        return value != null ? value.intValue() : null;
    }

    public Long findLong() {
        List<Object> values = values();
        return values.isEmpty() ? null : QueryBuilder.asLong(values.get(0));
    }

    /** The values of all matching objects, in query order. */
    public long[] findLongs() {
        List<Object> values = values();
        long[] longs = new long[values.size()];
        for (int i = 0; i < longs.length; i++) {
            longs[i] = QueryBuilder.asLong(values.get(i));
        }
        return longs;
    }

    /** The number of matching objects whose value is not null. */
    public long count() {
        return values().size();
    }
}
