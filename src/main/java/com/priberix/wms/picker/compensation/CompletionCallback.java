package com.priberix.wms.picker.compensation;

/**
 * 图片清理完成回调，在 UI 线程调用
 */
public interface CompletionCallback {
    void onComplete();
}
