/*
 * Sends analytics events through MobclickAgent, each tagged with the current user and store read
 * from UserSession. Each track and report method builds its own map, adds order and batch fields,
 * and passes it to trackEvent. trackEvent merges that map over a fresh set of common parameters
 * before sending. reportError and onEvent skip the common parameters and call MobclickAgent
 * directly, so their events carry no user or store data.
 */
package com.priberix.wms.picker.util;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.base.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsUtil {

    /**
     * 通用的埋点
     *
     * @param eventId    事件ID
     * @param properties 扩展信息
     */
    public static void trackEvent(String eventId, Map<String, String> properties) {
        // The common parameters are rebuilt on every call, so callers that already added them just
        // overwrite them with the same values.
        Map<String, String> params = getCommonParams();
        // Entries from properties replace common keys of the same name. properties must not be
        // null, because HashMap.putAll dereferences it.
        params.putAll(properties);
        MobclickAgent.onEvent(PickerContext.getContext(), eventId, params);
    }

    /**
     * 批内重复订单号
     */
    public static void trackDuplicateOrderInBatch(long orderId, String currentBatchCode) {
        Map<String, String> params = getCommonParams();
        params.put("orderId", String.valueOf(orderId));
        params.put("batchCode", currentBatchCode);

        // The event id string is the key the analytics backend groups on, so renaming it splits
        // the event's history.
        trackEvent("duplicate_order_in_batch", params);
    }

    /**
     * 拣货单订单号，本地重复判断
     */
    public static void trackDuplicateOrderLocal(long orderId) {
        Map<String, String> params = getCommonParams();
        params.put("orderId", String.valueOf(orderId));
        trackEvent("duplicate_order_local", params);
    }

    /**
     * 拣货单订单号，网络重复判断
     */
    public static void trackDuplicateOrderNet(long orderId) {
        Map<String, String> params = getCommonParams();
        params.put("orderId", String.valueOf(orderId));

        trackEvent("duplicate_order_net", params);
    }

    /**
     * 扫了不是当前批次里的订单号
     */
    public static void trackWrongBatchOrder(long orderId, String currentBatchCode) {
        Map<String, String> params = getCommonParams();
        params.put("orderId", String.valueOf(orderId));
        params.put("batchCode", currentBatchCode);

        trackEvent("wrong_batch_orderId", params);
    }

    /**
     * 批次结果中的订单在批次映射里找不到（orderId 未知时为 -1）
     */
    public static void reportUnknownBatchOrder(long orderId, String currentBatchCode) {
        Map<String, String> params = getCommonParams();
        params.put("orderId", String.valueOf(orderId));
        params.put("batchCode", currentBatchCode);

        trackEvent("unknown_batch_orderId", params);
    }

    /**
     * The throwable goes to the error channel rather than an event, with no user or store
     * parameters attached.
     */
    public static void reportError(Throwable throwable) {
        MobclickAgent.reportError(PickerContext.getContext(), throwable);
    }

    private static Map<String, String> getCommonParams() {
        Map<String, String> result = new HashMap<>();
        // String.valueOf turns any of these values that is null into the text "null" instead of
        // dropping the key.
        result.put("userId", String.valueOf(UserSession.getUserIdValue()));
        result.put("userName", String.valueOf(UserSession.getUserName()));
        result.put("storeId", String.valueOf(UserSession.getErpStoreId2()));
        result.put("storeName", String.valueOf(UserSession.getErpStoreName2()));
        return result;
    }

    /**
     * Sends only the event id, without the common user and store parameters.
     */
    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(PickerContext.getContext(), eventId);
    }

}
