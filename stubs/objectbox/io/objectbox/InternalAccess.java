/*
 * Stand-in for ObjectBox on Arm: io.objectbox.InternalAccess, the real library's bridge between
 * its packages. Here it lets the in-memory queries of io.objectbox.query read and remove the rows
 * of a Box.
 */
package io.objectbox;

import java.util.List;
import java.util.Map;

public class InternalAccess {

    public static <T> List<Map.Entry<Long, Object[]>> rows(Box<T> box) {
        return box.rows();
    }

    public static <T> T toEntity(Box<T> box, Object[] row) {
        return box.toEntity(row);
    }

    public static <T> int indexOf(Box<T> box, Property<?> property) {
        return box.indexOf(property);
    }

    public static <T> long removeIds(Box<T> box, long[] ids) {
        return box.removeIds(ids);
    }

    public static <T> Object lock(Box<T> box) {
        return box.lock();
    }
}
