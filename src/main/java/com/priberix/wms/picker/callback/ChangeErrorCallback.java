/*
 * Adds an empty-result signal and changeAndUploadError2005 for a ware number to progress
 * reporting.
 */
package com.priberix.wms.picker.callback;

public interface ChangeErrorCallback extends RangeCallback {

    void onEmptyResult();
    void changeAndUploadError2005(String wareNumber);
}
