/*
 * Joins the scan-result and key-event callbacks so that one object can handle both.
 */
package com.priberix.wms.picker.base;

public interface BaseCallback extends PDAScanHelper.ScanResultListener, KeyEventCallback {
}
