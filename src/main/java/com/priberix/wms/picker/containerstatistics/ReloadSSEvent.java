/*
 * A marker event with no data; its type alone carries the signal.
 */
package com.priberix.wms.picker.containerstatistics;

/**
 * 通知统计页重新加载
 */
public class ReloadSSEvent {

    public ReloadSSEvent() {
    }
}
