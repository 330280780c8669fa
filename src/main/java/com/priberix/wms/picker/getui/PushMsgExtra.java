/*
 * Holds a push message's extras; type selects the branch in handlePushExtras and in click routing.
 */
package com.priberix.wms.picker.getui;

import com.priberix.wms.picker.model.BaseDto;

public class PushMsgExtra extends BaseDto {
	public int type;
	public String data;
	public String message;
	public int pickStatus;
	public long orderId;
	public String msgId;
}
