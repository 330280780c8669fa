/*
 * Callback for a goods merge: onMergeSuccess when it succeeds, otherwise onMergeFailed with a
 * message and a code.
 */
package com.priberix.wms.picker.base.listener;

/**
 * 商品合并结果
 */
public interface MergeListener {
    void onMergeSuccess();

    void onMergeFailed(String message, int code);
}
