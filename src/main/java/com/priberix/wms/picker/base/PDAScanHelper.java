/*
 * Turns scan broadcasts from several handheld-scanner families into one barcode string for a
 * single listener. The constructor fills an IntentFilter with six actions. register and unregister
 * attach and detach the receiver on a given Context, and the receiver hands each intent to
 * handleIntent, which reads the extras that belong to its action. Failures while receiving,
 * registering or unregistering are logged, not rethrown. Results that arrive while no listener is
 * set are dropped.
 */
package com.priberix.wms.picker.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;

/**
 * 扫码辅助类
 */
public final class PDAScanHelper {

    /**
     * Catching Throwable means a malformed intent, such as a missing byte array, is only logged
     * and never escapes onReceive.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                handleIntent(intent);
            } catch (Throwable e) {
                LogUtil.error("PDAScanHelper", "onReceive", e);
            }
        }
    };

    private IntentFilter filter = new IntentFilter();

    public PDAScanHelper() {
        filter.addAction("com.android.scanservice.scancontext");
        filter.addAction("com.android.server.scannerservice.broadcast");
        filter.addAction("android.intent.action.SCANRESULT");
        filter.addAction("nlscan.action.SCANNER_RESULT");
        filter.addAction("scan.rcv.message");
        filter.addAction("com.honeywell.testbroadcast");
    }

    /**
     * 解析扫码结果
     * @param intent intent
     */
    private void handleIntent(Intent intent){
        String action = intent.getAction();
        LogUtil.debug("PDAScanHelper", "handleIntent-action:" + action);

        String data;
        // Each known action has its own extra keys, and any action not matched here falls to the
        // last branch.
        if (TextUtils.equals(action, "android.intent.action.SCANRESULT")) {
            data = intent.getStringExtra("value");
        } else if (TextUtils.equals(action, "nlscan.action.SCANNER_RESULT")) {
            String scanState = intent.getStringExtra("SCAN_STATE");
            // Only an "ok" state yields a barcode; any other state leaves data null, so the
            // listener is not called.
            if (TextUtils.equals("ok", scanState)) {
                data = intent.getStringExtra("SCAN_BARCODE1");
                if(TextUtils.isEmpty(data)) {
                    data = intent.getStringExtra("SCAN_BARCODE2");
                }
            } else {
                data = null;
                LogUtil.debug("PDAScanHelper", "handleIntent-NewLand-scan-failed");
            }
        } else if (TextUtils.equals(action, "scan.rcv.message")) {
            // 获取解码
            byte[] barocode = intent.getByteArrayExtra("barocode");
            int barocodelen = intent.getIntExtra("length", 0);
            // A positive length decodes only that many leading bytes, so length 5 on a 12-byte
            // array keeps bytes 0 to 4. A zero or absent length decodes the whole array, using the
            // platform default charset.
            if (barocodelen > 0) {
                data = new String(barocode, 0, barocodelen);
            } else {
                data = new String(barocode);
            }
        } else if (TextUtils.equals(action, "com.honeywell.testbroadcast")) {
            data = intent.getStringExtra("data");
        } else {
            // 其他设备
            data = intent.getStringExtra("Scan_context");
            // If the first key gives a value that CommonUtils.isBlank rejects, the second key is
            // tried.
            if (CommonUtils.isBlank(data)) {
                data = intent.getStringExtra("scannerdata");
            }
        }
        LogUtil.debug("PDAScanHelper", "handleIntent-data:" + data);
        // Only null is dropped here; an empty string is still delivered.
        if (listener != null && data != null) {
            listener.onScanResult(data);
        }
    }

    /**
     * Calling this when the receiver is not registered makes Android throw, and that error is only
     * logged.
     */
    public void unregister(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Throwable e) {
            LogUtil.error("PDAScanHelper", "onPause", e);
        }
    }

    public void register(Context context) {
        try {
            context.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            LogUtil.error("PDAScanHelper", "onResume", e);
        }
    }

    private ScanResultListener listener;
    public void setListener(ScanResultListener listener) {
        this.listener = listener;
    }
    public interface ScanResultListener {
        void onScanResult(String data);
    }
}
