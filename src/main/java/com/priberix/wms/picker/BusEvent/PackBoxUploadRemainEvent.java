/*
 * Adds no state of its own; the remaining count goes straight to the StatusEvent constructor.
 */
package com.priberix.wms.picker.BusEvent;

/**
 * 装箱数据上传时还剩下的箱数（value），社区团装箱页按 StatusEvent 接收并显示在上传菜单上
 */
public class PackBoxUploadRemainEvent extends StatusEvent {

    public PackBoxUploadRemainEvent(int remainCount) {
        super(remainCount);
    }
}
