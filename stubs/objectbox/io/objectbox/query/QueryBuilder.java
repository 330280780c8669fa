/*
 * Stand-in for ObjectBox on Arm: io.objectbox.query.QueryBuilder of objectbox-java 2.9.1 (no
 * Linux arm64 native library is served). Conditions test the stored values of a row, the values a
 * PropertyConverter writes for converted properties. As in ObjectBox, conditions are ANDed unless
 * and()/or() join the last condition with the next one, from left to right; strings compare
 * without case unless asked otherwise.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.InternalAccess;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    public static final int DESCENDING = 1;
    public static final int CASE_SENSITIVE = 2;
    public static final int UNSIGNED = 4;
    public static final int NULLS_LAST = 8;
    public static final int NULLS_ZERO = 16;

    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    /** A test on the stored values of one object. */
    interface Condition {
        boolean matches(Object[] row);
    }

    /** One order(...) call: the property's row index and its flags. */
    static final class Order {
        final int index;
        final int flags;

        Order(int index, int flags) {
            this.index = index;
            this.flags = flags;
        }
    }

    private enum Operator {NONE, AND, OR}

    private final Box<T> box;
    private final List<Condition> conditions = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private Operator combineNextWith = Operator.NONE;
    private QueryFilter<T> filter;

    /**
     * storeHandle and entityName are ignored, and only the box is kept. ObjectBox's builder
     * creates its native query builder from them.
     */
    public QueryBuilder(Box<T> box, long storeHandle, String entityName) {
        this.box = box;
    }

    public Query<T> build() {
        if (combineNextWith != Operator.NONE) {
            throw new IllegalStateException("Incomplete logic condition. Use or()/and() between two conditions only.");
        }
        Condition all = null;
        if (!conditions.isEmpty()) {
            final List<Condition> list = new ArrayList<>(conditions);
            all = row -> {
                for (Condition c : list) {
                    if (!c.matches(row)) {
                        return false;
                    }
                }
                return true;
            };
        }
        // The comparator is always null because this builder has no sort(Comparator) like
        // ObjectBox's. So Query's comparator checks and sorting never take effect for queries
        // built here.
        return new Query<>(box, all, new ArrayList<>(orders), filter, null);
    }

    public QueryBuilder<T> and() {
        combineOperator(Operator.AND);
        return this;
    }

    public QueryBuilder<T> or() {
        combineOperator(Operator.OR);
        return this;
    }

    private void combineOperator(Operator operator) {
        if (conditions.isEmpty()) {
            throw new IllegalStateException("No previous condition. Use operators like and() and or() only between two conditions.");
        }
        if (combineNextWith != Operator.NONE) {
            throw new IllegalStateException("Another operator is pending. Use operators like and() and or() only between two conditions.");
        }
        combineNextWith = operator;
    }

    private QueryBuilder<T> add(Condition condition) {
        if (combineNextWith != Operator.NONE) {
            final Condition previous = conditions.remove(conditions.size() - 1);
            final Condition next = condition;
            condition = combineNextWith == Operator.AND
                    ? row -> previous.matches(row) && next.matches(row)
                    : row -> previous.matches(row) || next.matches(row);
            combineNextWith = Operator.NONE;
        }
        conditions.add(condition);
        return this;
    }

    private int index(Property<T> property) {
        return InternalAccess.indexOf(box, property);
    }

    public QueryBuilder<T> filter(QueryFilter<T> filter) {
        if (this.filter != null) {
            throw new UnsupportedOperationException("Use filter() only once per query");
        }
        this.filter = filter;
        return this;
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return order(property, DESCENDING);
    }

    public QueryBuilder<T> order(Property<T> property, int flags) {
        if (combineNextWith != Operator.NONE) {
            throw new IllegalStateException("An operator is pending. Use operators like and() and or() only between two conditions.");
        }
        orders.add(new Order(index(property), flags));
        return this;
    }

    public QueryBuilder<T> isNull(Property<T> property) {
        final int i = index(property);
        return add(row -> row[i] == null);
    }

    public QueryBuilder<T> notNull(Property<T> property) {
        final int i = index(property);
        return add(row -> row[i] != null);
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        final int i = index(property);
        return add(row -> {
            Long v = asLong(row[i]);
            return v != null && v == value;
        });
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        final int i = index(property);
        return add(row -> {
            Long v = asLong(row[i]);
            return v != null && v != value;
        });
    }

    public QueryBuilder<T> greater(Property<T> property, long value) {
        final int i = index(property);
        return add(row -> {
            Long v = asLong(row[i]);
            return v != null && v > value;
        });
    }

    public QueryBuilder<T> in(Property<T> property, long[] values) {
        final int i = index(property);
        final long[] copy = values.clone();
        return add(row -> {
            Long v = asLong(row[i]);
            return v != null && contains(copy, v);
        });
    }

    public QueryBuilder<T> in(Property<T> property, int[] values) {
        return in(property, toLongs(values));
    }

    public QueryBuilder<T> notIn(Property<T> property, long[] values) {
        final int i = index(property);
        final long[] copy = values.clone();
        return add(row -> {
            Long v = asLong(row[i]);
            return v != null && !contains(copy, v);
        });
    }

    public QueryBuilder<T> notIn(Property<T> property, int[] values) {
        return notIn(property, toLongs(values));
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        return equal(property, value, StringOrder.CASE_INSENSITIVE);
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        checkNotNull(value);
        final int i = index(property);
        final boolean caseSensitive = order == StringOrder.CASE_SENSITIVE;
        return add(row -> row[i] instanceof String && stringEquals((String) row[i], value, caseSensitive));
    }

    public QueryBuilder<T> in(Property<T> property, String[] values) {
        return in(property, values, StringOrder.CASE_INSENSITIVE);
    }

    public QueryBuilder<T> in(Property<T> property, String[] values, StringOrder order) {
        for (String value : values) {
            checkNotNull(value);
        }
        final int i = index(property);
        final String[] copy = values.clone();
        final boolean caseSensitive = order == StringOrder.CASE_SENSITIVE;
        return add(row -> {
            if (!(row[i] instanceof String)) {
                return false;
            }
            for (String value : copy) {
                if (stringEquals((String) row[i], value, caseSensitive)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void checkNotNull(String value) {
        if (value == null) {
            throw new IllegalArgumentException("value may not be null");
        }
    }

    private static boolean stringEquals(String stored, String value, boolean caseSensitive) {
        return caseSensitive ? stored.equals(value) : stored.equalsIgnoreCase(value);
    }

    private static boolean contains(long[] values, long v) {
        for (long value : values) {
            if (value == v) {
                return true;
            }
        }
        return false;
    }

    private static long[] toLongs(int[] values) {
        long[] longs = new long[values.length];
        for (int k = 0; k < values.length; k++) {
            longs[k] = values[k];
        }
        return longs;
    }

    /** A stored integer value as a long: numbers, booleans as 1/0, dates as milliseconds. */
    static Long asLong(Object v) {
        if (v instanceof Long) {
            return (Long) v;
        } else if (v instanceof Number) {
            return ((Number) v).longValue();
        } else if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        } else if (v instanceof Character) {
            return (long) (Character) v;
        } else if (v instanceof java.util.Date) {
            return ((java.util.Date) v).getTime();
        }
        return null;
    }
}
