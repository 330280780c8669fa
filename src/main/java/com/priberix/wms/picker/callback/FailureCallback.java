/*
 * Failure hook with a message and the request code that failed.
 */
package com.priberix.wms.picker.callback;

public interface FailureCallback {

    void resultFailed(String message,int requestCode);
}
