/*
 * A callback with one method, called when some work has finished.
 */
package com.priberix.wms.picker.callback.listener;

/**
 * 完成回调
 */
public interface CompleteListener {
    void onComplete();
}
