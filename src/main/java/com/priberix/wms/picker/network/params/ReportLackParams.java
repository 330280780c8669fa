/*
 * Builds the request body that reports one ware as lacking stock. The constructor copies the
 * order, ware and SKU ids from the Ware and takes the store, user id and user name from
 * UserSession. It then records the same SKU twice: once in skuIdList, and once in wareLackInfos
 * together with the reported location codes.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.BaseModel;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportLackParams extends ApiParam {
	public List<Long> skuIdList = new ArrayList<>();
	public List<WareLackInfo> wareLackInfos = new ArrayList<>();
	public long orderId;
	public long wareId;
	public long storeId;
	public long userId;
	public String userName;

	public static class WareLackInfo extends BaseModel {
		public long skuId;
		public List<String> locationCodes = new ArrayList<>();
		/**
		 * A null or empty location list leaves locationCodes as an empty list rather than null.
		 * Otherwise the codes are copied into this object's own list, so later changes to the
		 * caller's list do not reach it.
		 */
		public WareLackInfo(long skuId, List<String> reportLackLocationList) {
			this.skuId = skuId;
			if (CommonUtils.isListNotEmpty(reportLackLocationList)) {
				this.locationCodes.addAll(reportLackLocationList);
			}
		}
	}
	public ReportLackParams(Ware ware, List<String> reportLackLocationList) {
		orderId = ware.getOrderId();
		skuIdList.add(ware.getSkuId());

		wareId = ware.getId();
		storeId = UserSession.getErpStoreId2();
		userId = UserSession.getUserIdValue();
		this.userName = UserSession.getUserName();
		wareLackInfos.add(new WareLackInfo(ware.getSkuId(), reportLackLocationList));
	}
}
