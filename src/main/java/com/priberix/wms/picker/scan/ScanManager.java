/*
 * A singleton fan-out for scan results. Callbacks register in a list, and one bridge is hooked
 * onto PDAScanDispatcher only while the list is non-empty. Each scan reaches dispatch through the
 * bridge, which calls onScan and then onScanResult on every callback whose four checks pass.
 */
package com.priberix.wms.picker.scan;

import com.priberix.wms.picker.base.DelegatingScanCallback;
import com.priberix.wms.picker.base.PDAScanDispatcher;
import com.priberix.wms.picker.base.PDAScanHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描结果分发（旧版页面使用）：从 {@link PDAScanDispatcher} 接收扫描头的结果，
 * 分发给所有已注册且愿意接收（{@link ScanCallback} 的四个判断都为 true）的回调。
 * 有回调时才挂到 PDAScanDispatcher 上，回调全部移除后摘下。
 */
public final class ScanManager {

    /**
     * 扫描回调：按需重写。判断方法默认都返回 true；结果同时送给 onScan 和 onScanResult。
     */
    public abstract static class ScanCallback {
        public void onScan(String content) {
        }

        public void onScanResult(String content) {
        }

        public boolean shouldHandle() {
            return true;
        }

        public boolean isActive() {
            return true;
        }

        public boolean isListening() {
            return true;
        }

        public boolean isInputFocused() {
            return true;
        }

        /**
         * All four checks must be true, so overriding any one to return false makes the callback
         * skip scans without unregistering.
         */
        boolean accepts() {
            return shouldHandle() && isActive() && isListening() && isInputFocused();
        }
    }

    private static final ScanManager INSTANCE = new ScanManager();

    private final List<ScanCallback> callbacks = new ArrayList<>();
    private final DelegatingScanCallback bridge = new DelegatingScanCallback(
            (PDAScanHelper.ScanResultListener) this::dispatch);
    private boolean attached;

    private ScanManager() {
    }

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    public void addCallback(ScanCallback callback) {
        // Null and already registered callbacks are ignored, so no callback runs twice for one
        // scan.
        if (callback == null || callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
        // The first callback hooks the bridge onto the dispatcher; later ones only join the list.
        if (!attached) {
            attached = true;
            PDAScanDispatcher.INSTANCE.addScanCallback(null, bridge);
        }
    }

    public void removeCallback(ScanCallback callback) {
        callbacks.remove(callback);
        // Removing the last callback unhooks the bridge; removing one that was never added still
        // runs this check.
        if (callbacks.isEmpty() && attached) {
            attached = false;
            PDAScanDispatcher.INSTANCE.removeScanCallback(bridge);
        }
    }

    public void register(ScanCallback callback) {
        addCallback(callback);
    }

    public void unregister(ScanCallback callback) {
        removeCallback(callback);
    }

    /**
     * 把一次扫描结果交给所有接收的回调（回调中可以移除自己）
     */
    public void dispatch(String content) {
        // Iterates a snapshot, newest registration first, and rechecks membership so a callback
        // removed by an earlier callback during the same scan is skipped.
        List<ScanCallback> copy = new ArrayList<>(callbacks);
        for (int i = copy.size() - 1; i >= 0; i--) {
            ScanCallback callback = copy.get(i);
            if (callbacks.contains(callback) && callback.accepts()) {
                callback.onScan(content);
                callback.onScanResult(content);
            }
        }
    }
}
