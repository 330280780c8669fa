/*
 * Handles the reply to OrderDetailActivity's remote order request. It writes the chosen order into
 * the activity's order field and drives its loading helper and confluence text. Both success and
 * error fall back to the locally cached order. The error path offers a retry button only when no
 * cached order exists either.
 */
package com.priberix.wms.picker.activity;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.List;

class OrderLoadCallback implements ResultCallback<List<Order>> {
    final OrderDetailActivity detailActivity;
    final long orderId;

    OrderLoadCallback(OrderDetailActivity detailActivity, long orderId) {
        this.detailActivity = detailActivity;
        this.orderId = orderId;
    }

            @Override
            public void onResult(List<Order> orders) {
                // Only the first order of the reply is used. A null or empty list leaves order
                // null.
                Order order = null;
                if (CommonUtils.isListNotEmpty(orders)) {
                    order = orders.get(0);
                    if (order != null) {
                        // The activity's order is replaced only by a non-null reply, so an order
                        // from an earlier load survives an empty reply.
                        detailActivity.order = order;
                    }
                }
                // Called before any local fallback, so an empty reply shows the red confluence
                // failure text even when a cached order is then bound.
                detailActivity.bindConfluence(order);

                if (detailActivity.order == null) {
                    detailActivity.order = detailActivity.loadOrderLocal(orderId);
                }

                if (detailActivity.order != null) {
                    detailActivity.loadingHelper.showContent();
                    detailActivity.bindOrder(detailActivity.order);
                } else {
                    // Reached only when neither the reply nor the local cache gave an order.
                    detailActivity.loadingHelper.showMessage(detailActivity.getString(R.string.network_error_text));
                }
            }

            @Override
            public void onResultError(String message, int code) {
                // The cached order is bound directly and is not stored in detailActivity.order.
                Order order1 = detailActivity.loadOrderLocal(orderId);
                if (order1 != null) {
                    detailActivity.loadingHelper.showContent();
                    detailActivity.bindOrder(order1);
                } else {
                    // A blank server message is replaced with network_timeout_text.
                    if (CommonUtils.isBlank(message)) {
                        message = detailActivity.getString(R.string.network_timeout_text);
                    }
                    detailActivity.loadingHelper.showErrorWithButton(message, new OrderRetryListener(this));
                }
                // The confluence text always ends in the failure state on error, whatever the
                // cache returned.
                detailActivity.bindConfluence(null);
            }
        }
