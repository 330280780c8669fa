/*
 * Request body that adds one order id to what BaseUserParam carries.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.api.BaseUserParam;

public class SnatcheOrderParams extends BaseUserParam{
	public long orderId;

	public SnatcheOrderParams(long orderId) {
		this.orderId = orderId;
	}
}
