/*
 * Owns the process-wide BoxStore and hands out its boxes. init must run before any getBox call,
 * because boxStore is null until then and BaseDao reaches it through getBox. When isDebugBuild
 * returns true, init also starts the object browser and a monitor that rescans wares after changes
 * and toasts if it finds duplicates. In the same case, clearAllData logs order and ware counts
 * before and after the wipe.
 */
package com.priberix.wms.picker.dao;

import android.content.Context;
import android.text.TextUtils;

import com.priberix.wms.picker.ObjectBoxModel;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareHouseCode;
import com.priberix.wms.picker.model.Ware_;
import com.priberix.wms.picker.rx.BaseObserver;
import com.priberix.wms.picker.rx.RxUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.ToastUtil;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.android.AndroidObjectBrowser;
import io.objectbox.query.LazyList;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.reactivex.functions.Function;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class ObjectBoxHelper {
    /**
     * Set by init; every box comes from this one store.
     */
    private static BoxStore boxStore;

    /**
     * Time of the last duplicate scan in milliseconds. checkDuplicateWares and the monitor share
     * it to throttle scans.
     */
    private static long lastWareCheckTime = 0;

    public static <T> Box<T> getBox(Class<T> clazz) {
        return boxStore.boxFor(clazz);
    }

    public static void clearAllData() {
        if(isDebugBuild()) {
            long orderCount = DaoManager.getOrderDao().countAll();
            long wareCount = DaoManager.getWareDao().countAll();
            LogUtil.info("ObjectBoxHelper", "clearAllData--before");
            LogUtil.info("ObjectBoxHelper", "orderCount:" + orderCount);
            LogUtil.info("ObjectBoxHelper", "wareCount:" + wareCount);
        }

        // Removes every object of every entity in the store, not only orders and wares.
        boxStore.removeAllObjects();

        if(isDebugBuild()) {
            long orderCount = DaoManager.getOrderDao().countAll();
            long wareCount = DaoManager.getWareDao().countAll();
            LogUtil.info("ObjectBoxHelper", "clearAllData--after");
            LogUtil.info("ObjectBoxHelper", "orderCount:" + orderCount);
            LogUtil.info("ObjectBoxHelper", "wareCount:" + wareCount);
        }
    }

    public static void checkDuplicateWares() {
        if(isDebugBuild()) {
            QueryBuilder<Ware> queryBuilder = getBox(Ware.class).query();
            // Wares whose id is 0 are left out of the duplicate scan.
            queryBuilder.notEqual(Ware_.id, 0);
            boolean found = hasDuplicateWare(queryBuilder.build());
            if (found) {
                showMessage("发现重复的Ware数据!请上报!");
            }
        }
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    private static boolean hasDuplicateWare(Query<Ware> query) {
        // Scans at most once per 500 ms and returns false when a scan is skipped. Example: after a
        // scan at 1000 ms, a call at 1300 ms returns false at once, and a call at 1600 ms scans
        // again.
        if (System.currentTimeMillis() - lastWareCheckTime < 500) {
            return false;
        }
        lastWareCheckTime = System.currentTimeMillis();

        LogUtil.info("ObjectBoxHelper", "------ware changed-------");
        LazyList<Ware> wareLazyList = query.findLazy();
        LogUtil.info("ObjectBoxHelper", "ware lazyList:" + wareLazyList.size());
        // SimpleEntry equality compares both key and value, so a duplicate means the same ware id
        // within the same order. One id appearing under two different orders is not flagged.
        Set<Map.Entry<Long, Long>> wareIdSet = new HashSet<>();
        boolean found = false;
        for (Ware ware : wareLazyList) {
            Map.Entry<Long, Long> idEntry = new AbstractMap.SimpleEntry<>(ware.getId(), ware.getOrderId());
            if (wareIdSet.contains(idEntry)) {
                LogUtil.warn("ObjectBoxHelper", ">>>>>---------Found same ware:" + ware.getId());
                found = true;
            } else {
                wareIdSet.add(idEntry);
            }
        }
        // List size minus distinct pairs counts the extra copies. Entries A, A, A, B, C give 5 - 3
        // = 2.
        LogUtil.warn("ObjectBoxHelper", ">>>>>---------Same size:" + (wareLazyList.size() - wareIdSet.size()));
        return found;
    }

    public static void init(Context context) {
        BoxStoreBuilder storeBuilder = ObjectBoxModel.createStore();
        storeBuilder.androidContext(context);
        // boxStore is assigned before startDuplicateMonitor runs, because the monitor builds its
        // query through getBox.
        boxStore = storeBuilder.build();
        if (isDebugBuild()) {
            final AndroidObjectBrowser androidObjectBrowser = new AndroidObjectBrowser(boxStore);
            androidObjectBrowser.start(context);
            startDuplicateMonitor();
        }
    }

    // just for internal use; the build type is fixed at compile time, so this is false in this build
    private static boolean isDebugBuild() {
        return TextUtils.equals("debug", "release");
    }

    public static Box<Order> getOrderBox() {
        return getBox(Order.class);
    }

    /**
     * Toasts only when isDebugBuild returns true; otherwise the message is dropped.
     */
    public static void showMessage(String message) {
        if (isDebugBuild()) {
            ToastUtil.showLongToast(message);
        }
    }

    public static Box<Ware> getWareBox() {
        return getBox(Ware.class);
    }

    public static Box<WareHouseCode> getWareHouseCodeBox(){
        return getBox(WareHouseCode.class);
    }

    private static void startDuplicateMonitor() {
        QueryBuilder<Ware> queryBuilder = getBox(Ware.class).query();
        queryBuilder.notEqual(Ware_.id, 0);
        // Built once and reused for every emission, since its conditions never change.
        final Query<Ware> query = queryBuilder.build();

        // debounce waits until one second passes with no further change, so a burst of Ware writes
        // leads to a single scan.
        RxUtil.observeClass(boxStore, Ware.class).debounce(1, TimeUnit.SECONDS)
                .map(new Function<Class<Ware>, Boolean>() {
                    @Override
                    public Boolean apply(Class<Ware> aClass) {
                        return hasDuplicateWare(query);
                    }
                })
                .compose(RxUtil.applySchedulers()).subscribe(new BaseObserver<Boolean>() {
            @Override
            protected void onNextLogic(Boolean found) {
                if (found) {
                    showMessage("发现重复的Ware数据!请上报!");
                }
            }

            @Override
            protected void onErrorLogic(Throwable e) {

            }
        });
    }

    public static <T> Box<T> boxFor(Class<T> clazz) {
        return getBox(clazz);
    }
}
