/*
 * Static predicates and lookups on Order for Java callers. Some compare raw fields such as
 * pickStatus, blockCode, pickSuspend and shipmentType against fixed codes. Others delegate to
 * OrderHelperKt or OrderScanUtil, and several are pure aliases of another method. Every predicate
 * that reads fields here returns false for a null order, except isOrderFinished, which returns
 * true.
 */
package com.priberix.wms.picker.util;

import android.text.TextUtils;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.model.Order;

/**
 * 订单相关判断（Java 调用入口），大部分规则在 common/OrderHelper.kt 中。
 */
public final class OrderUtils {

    private OrderUtils() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 拣货页面只分组待拣（10）和拣货中（11）的订单
     */
    public static boolean isPickable(Order order) {
        return order != null && (order.getPickStatus() == 10 || order.getPickStatus() == 11);
    }

    public static boolean isValidBatchCode(String batchCode) {
        return !TextUtils.isEmpty(batchCode);
    }

    /**
     * 拣货状态 14：订单已停止/已取消（拦截、取消后在本地置为 14）
     */
    public static boolean isClosed(Order order) {
        return order != null && order.getPickStatus() == 14;
    }

    public static boolean isOrderValid(Order order) {
        // Valid means non-null with pickStatus other than 14; e.g. status 10 or 11 is valid, 14 is
        // not.
        return order != null && !isClosed(order);
    }

    /**
     * 上传拣货完成后通知待拣列表刷新
     */
    public static void afterUpload(Order order) {
        PickerContext.sendUpdateWaitPickBroadcast();
    }

    public static boolean canCancel(Order order) {
        return OrderHelperKt.canCancel(order);
    }

    public static boolean isOrderEditable(Order order) {
        // Uses canCancel's rule, so editable and cancelable always coincide.
        return OrderHelperKt.canCancel(order);
    }

    /**
     * 打印勾选状态，见 {@link OrderScanUtil#getOrderCheckState(Order)}
     */
    public static int getOrderCheckState(Order order) {
        return OrderScanUtil.getOrderCheckState(order);
    }

    /**
     * 暂停状态筛选：pickSuspend 为 1 表示订单已暂停
     */
    public static boolean isOrderChecked(Order order) {
        return order != null && order.getPickSuspend() == 1;
    }

    /**
     * 没有拦截（blockCode 为 0）的订单直接继续
     */
    public static boolean isOrderFinished(Order order) {
        // A null order also counts as finished, so callers proceed when there is none.
        return order == null || order.getBlockCode() == 0;
    }

    /**
     * blockCode 1：订单被拦截锁定
     */
    public static boolean isOrderLocked(Order order) {
        return order != null && order.getBlockCode() == 1;
    }

    public static boolean hasWareCodes(Order order) {
        // Looks up picked codes by order id through OrderScanUtil instead of reading the order
        // itself.
        return order != null && OrderScanUtil.hasPickedCodes(order.getOrderId());
    }

    public static boolean isRushOrder(Order order) {
        return OrderHelperKt.isTopSpeed(order);
    }

    public static boolean isFlagged(Order order) {
        return OrderHelperKt.isTopSpeed(order);
    }

    public static boolean isDeliveryTypeA(Order order) {
        return order != null && order.getShipmentType() == 1;
    }

    /**
     * 可加商品的订单显示“原商品/新增商品”两个标签页
     */
    public static boolean isTabOrder(Order order) {
        return order != null && order.isAddWare();
    }

    public static String formatLevelName(String levelName) {
        // Null or blank names become an empty string; otherwise outer whitespace is trimmed, e.g.
        // "  A1 " gives "A1".
        return CommonUtils.isBlank(levelName) ? "" : levelName.trim();
    }

    public static String getOrderTagText(Order order) {
        Order.OrderTag tag = OrderHelperKt.resolveOrderTag(order);
        // Null when OrderHelperKt resolves no tag, otherwise that tag's groupName.
        return tag == null ? null : tag.groupName;
    }

    public static String getOrderSubtitle(Order order) {
        return getOrderTagText(order);
    }

    public static int getProductionTypeIcon(int productionType) {
        return OrderHelperKt.getOrderIconRes(productionType);
    }

    public static int getOrderIcon(Order order) {
        // Maps the order's productionType through OrderHelperKt to an icon resource id.
        return getProductionTypeIcon(order.getProductionType());
    }

    public static int getOrderIconResource(Order order) {
        return getOrderIcon(order);
    }

    /**
     * 页面显示模式转上传来源：1（异常订单处理）-> 12，其他（拣货）-> 11
     */
    public static int toUploadType(int displayMode) {
        // E.g. displayMode 1 gives 12; 0, 2 or any other value gives 11.
        return displayMode == 1 ? 12 : 11;
    }

    public static int getOrderTypeCode(int displayMode) {
        return toUploadType(displayMode);
    }
}
