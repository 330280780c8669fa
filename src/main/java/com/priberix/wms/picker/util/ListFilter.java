package com.priberix.wms.picker.util;

import java.util.ArrayList;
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
     * 返回新列表，保留 accept 为 true 的元素（原顺序）；list 为 null 时返回空列表
     */
    public static <T> List<T> filter(List<T> list, FilterCallback<T> callback) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (callback.accept(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
