/*
 * Request body that pairs an order id with its per-SKU parameter list and stamps it with an
 * operating user id.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.api.BaseAppProxyParam;
import com.priberix.wms.picker.base.UserSession;

import java.util.List;

public class SkuInfoParams2 extends BaseAppProxyParam {

	public static final String TAG = "SkuInfoParams2";
	public long orderId;
	public long opUserId;
	public List<SkuInfoParams> wares;

	public SkuInfoParams2(long orderId, List<SkuInfoParams> wares) {
		this.orderId = orderId;
		this.wares = wares;
		this.opUserId = UserSession.getUserIdValue();
	}

	/**
	 * 旧版界面：操作人、门店由调用方给出，写入 opUserId 与 context
	 */
	public SkuInfoParams2(long opUserId, String opUserName, long storeId, long orderId, List<SkuInfoParams> wares) {
		// The basic constructor runs first, so the session user id it sets is then overwritten by
		// the caller's id. The user name and the store, as a decimal string, go into the inherited
		// context.
		this(orderId, wares);
		this.opUserId = opUserId;
		context.opUserName = opUserName;
		context.erpStoreId = String.valueOf(storeId);
	}
}
