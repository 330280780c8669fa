/*
 * Filters a list in place with a caller-supplied predicate and returns the same list object, not a
 * copy.
 */
package com.priberix.wms.picker.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 列表过滤
 */
public final class ListFilter {

    public interface FilterCallback<T> {
        /**
         * 返回 true 的元素保留
         */
        boolean accept(T item);
    }

    private ListFilter() {
    }

    /**
     * 在原列表中去掉 accept 为 false 的元素（其余保持原顺序）并返回该列表；list 为 null 时返回空列表
     */
    public static <T> List<T> filter(List<T> list, FilterCallback<T> callback) {
        if (list == null) {
            return new ArrayList<>();
        }
        // Rejected items are dropped through Iterator.remove, so the list passed in must support
        // removal or this throws.
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (!callback.accept(iterator.next())) {
                iterator.remove();
            }
        }
        return list;
    }
}
