/*
 * Request body for printing orders. It carries the device, print type, user and the orders to
 * print as public fields set by one of two constructors.
 */
package com.priberix.wms.picker.network;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.PrintOrderVo;
import com.priberix.wms.picker.network.params.ApiParam;

import java.util.List;

public class PrintOrdersParams extends ApiParam {
	public static final String TAG = "PrintOrdersParams";
	public String deviceId;
	public int printType;
	public String userId;
	public String userName;
	public List<PrintOrderVo> printOrderVoList;

	public PrintOrdersParams(String deviceId, int printType, String userId, String userName, List<PrintOrderVo> printOrderVoList) {
		super();
		this.deviceId = deviceId;
		this.printType = printType;
		this.userId = userId;
		this.userName = userName;
		this.printOrderVoList = printOrderVoList;
	}

	/**
	 * userId and userName are read from UserSession when the object is built, so they reflect the
	 * session that is current at that moment.
	 */
	public PrintOrdersParams(String deviceId, int printType, List<PrintOrderVo> printOrderVoList) {
		super();
		this.deviceId = deviceId;
		this.printType = printType;
		// The numeric user id is stored in its decimal string form.
		this.userId = String.valueOf(UserSession.getUserIdValue());
		this.userName = UserSession.getUserName();
		this.printOrderVoList = printOrderVoList;
	}
}
