/*
 * Reports progress as a total size and the amount done, plus failures.
 */
package com.priberix.wms.picker.callback;

public interface RangeCallback extends FailureCallback {
    void onProgress(long totalSize, long progress);
}
