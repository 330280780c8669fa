/*
 * Tells the caller which local outcome a cancelled order had: deleted or marked cancelled.
 */
package com.priberix.wms.picker.biz.callback;

/**
 * 取消订单后的本地处理结果：订单已删除 / 订单已置为取消
 */
public interface CancelAfterExecuteCallback {
    void onDeleted();

    void onCanceled();
}
