/*
 * Stores an order amount field as a JSON string column.
 */
package com.priberix.wms.picker.dao.converter;

import com.priberix.wms.picker.model.Order;

public class OrderAmountFieldConverter extends PropertyJsonConverter<Order.OrderAmountField> {
}
