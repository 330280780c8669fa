/*
 * Static aliases over BoxRxHelper: one observes changes to an ObjectBox entity class, the other
 * returns its scheduler transformer.
 */
package com.priberix.wms.picker.rx;

import io.objectbox.BoxStore;
import io.reactivex.Observable;

/**
 * The names under which ObjectBoxHelper reaches BoxRxHelper.
 */
public final class RxUtil {

    public static <T> Observable<Class<T>> observeClass(BoxStore boxStore, Class<T> cl) {
        return BoxRxHelper.observeBoxChanges(boxStore, cl);
    }

    public static <T> BoxRxHelper.SchedulerTransformer<T> applySchedulers() {
        return BoxRxHelper.getTransformer();
    }
}
