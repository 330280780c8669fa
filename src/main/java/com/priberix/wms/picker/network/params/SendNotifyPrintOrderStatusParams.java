/*
 * Carries the user id, user name and order ids for a print-order status notification.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

import java.util.List;

public class SendNotifyPrintOrderStatusParams extends ApiParam {
	public static final String TAG = "SendNotifyPrintOrderStatusParams";
	public String userId;
	public String userName;
	public List<Long> orderIdList;

	public SendNotifyPrintOrderStatusParams(String userId, String userName, List<Long> orderIds) {
		this.userId = userId;
		this.userName = userName;
		this.orderIdList = orderIds;
	}

	/**
	 * Fills both user fields from UserSession and turns the numeric user id into its decimal
	 * string. The order list is kept as given, not copied.
	 */
	public SendNotifyPrintOrderStatusParams(List<Long> orderIdList) {
		this.userId = String.valueOf(UserSession.getUserIdValue());
		this.userName = UserSession.getUserName();
		this.orderIdList = orderIdList;
	}
}
