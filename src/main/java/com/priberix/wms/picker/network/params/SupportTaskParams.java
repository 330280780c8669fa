/*
 * Builds a support-task request in which only userId and userType are filled.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

public class SupportTaskParams extends ApiParam {
	public long userId;
	public int userType;
	public String remark;
	public String userName;
	public String ipAddress;

	/**
	 * The params go to AppProxyParamWrapper.wrap under the name "request"; remark, userName and
	 * ipAddress stay null.
	 */
	public static AppProxyParamWrapper createParams() {
		SupportTaskParams params = new SupportTaskParams();
		params.userId = UserSession.getUserIdValue();
		params.userType = 3;
		return AppProxyParamWrapper.wrap(params, "request");
	}
}
