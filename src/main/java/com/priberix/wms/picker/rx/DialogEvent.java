/*
 * The three ways a two-button dialog can end.
 */
package com.priberix.wms.picker.rx;

/**
 * 对话框的结果：点了左边按钮、右边按钮，或直接关闭
 */
public enum DialogEvent {
    Click_Left,
    Click_Right,
    Dismiss
}
