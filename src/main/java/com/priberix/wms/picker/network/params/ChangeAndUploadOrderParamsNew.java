/*
 * Builds the combined body that modifies an order and uploads its scanned codes in one call. The
 * constructor derives both parts from the same Order. createModifyParam turns each ware into a
 * ModifyWareInfo with counts, shortage data and bound bar codes read through the ware-code DAO,
 * and EndPickParamsNew.createUploadParam builds the upload part. EndPickParamsNew also reuses
 * createModifyParam with fixed from and sendSMS values, so changes here affect both bodies.
 */
package com.priberix.wms.picker.network.params;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.api.BaseAppProxyParam;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.common.AppEventHelper;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 订单修改, modify里包含 upload (合并接口)
// 订单结束

public class ChangeAndUploadOrderParamsNew extends BaseAppProxyParam{

    public ModifyParam modifyParam;
    public EndPickParamsNew.UploadParam train;

    public ChangeAndUploadOrderParamsNew(Order order , int from, int sendSMS) {
        this.modifyParam = createModifyParam(order, from ,sendSMS);
        this.train = EndPickParamsNew.createUploadParam(order);
    }

    /**
     * Walks order.getWares() once and keeps list order. A ware with a non-zero id that already
     * appears in param.wares is skipped, found by a linear scan. Wares with id 0 are never treated
     * as duplicates. Each kept ware is added even when it ends up with no bar codes.
     */
    public static ModifyParam createModifyParam(Order order, int from, int sendSMS){
        ModifyParam param = new ModifyParam();
        // The sign of the order id is dropped, so -1024 and 1024 both send 1024.
        param.orderId = Math.abs(order.getOrderId());

        param.from = from;
        param.sendSMS = sendSMS;
        param.wares = new ArrayList<>();
        for (Ware ware : order.getWares()) {
            boolean existed = false;
            for (ChangeAndUploadOrderParamsNew.ModifyWareInfo wareInfo: param.wares){
                if(ware.getId()!=0 && ware.getId() == wareInfo.id) {
                    existed = true;
                    break;
                }
            }
            if (existed){
                continue;
            }
            ChangeAndUploadOrderParamsNew.ModifyWareInfo wareInfo = new ChangeAndUploadOrderParamsNew.ModifyWareInfo();

            wareInfo.id = ware.getId();
            wareInfo.wareDbId = ware.getWareDbId();

            wareInfo.skuId = ware.getSkuId();

            // wareNum carries getPickWareCount(), which also caps the bar codes kept below for
            // some ware types.
            wareInfo.wareNum = ware.getPickWareCount();
            wareInfo.itemNum = ware.getItemNum();

            wareInfo.wareStatus = ware.getWareStatus();

            wareInfo.submitLackReasonCode = ware.getOosReasonCode();
            wareInfo.submitLackReason = ware.getOosReasonDesc();
            if(CommonUtils.isListNotEmpty(ware.getOosWareHouseCodes())) {
                wareInfo.locationCodes.addAll(ware.getOosWareHouseCodes());
            }
            wareInfo.wareType = ware.getWareType();
            wareInfo.weightLowerLimitRatio = ware.getWeightLowerLimitRatio();
            wareInfo.weightLimitRatio = ware.getWeightLimitRatio();
            wareInfo.buyGiftSign = ware.getBuyGiftSign();
            // 误抹商品绑定条码、多码工单
            wareInfo.barCodes = new ArrayList<>();
            List<UploadCodesParams> redundantModifyParams = new ArrayList<>();//多码工单
            // Codes whose parsed JSON is null are skipped below, so barCodes may hold fewer
            // entries than the rows returned here.
            List<WareCode> wareHouseList = DaoManager.getWareHouseDao().queryModifyWareCodes(ware);
            if (CommonUtils.isListNotEmpty(wareHouseList)) {
                for (WareCode wareHouse : wareHouseList) {
                    PLUParseResult pluParseResult = wareHouse.getParsedCodeJson();
                    if (pluParseResult != null) {
                        UploadCodesParams modifyParam = new UploadCodesParams(pluParseResult.getWeightOrNum(), pluParseResult.getScanPlu());
                        // For these ware types at most getPickWareCount() codes are kept, in query
                        // order. For example, a count of 2 with three parsed codes keeps the first
                        // two and moves the third to redundantModifyParams. Other ware types keep
                        // every parsed code.
                        if (ware.isFreshStWare() || ware.isFreshCtWare() || ware.isStWare()) {
                            if (wareInfo.barCodes.size() < ware.getPickWareCount()) {
                                wareInfo.barCodes.add(modifyParam);
                            } else {
                                redundantModifyParams.add(modifyParam);
                            }
                        } else {
                            wareInfo.barCodes.add(modifyParam);
                        }
                    }
                }
                if (!redundantModifyParams.isEmpty()) {//误抹多商品绑定条码上传工单
                    // Wrapped so that any failure while serializing or logging is printed and the
                    // modify body is still built.
                    try {
                        Map<String, String> extra = new HashMap<>();
                        extra.put("barCodes", JSON.toJSONString(redundantModifyParams));
                        extra.put("orderId", String.valueOf(ware.getOrderId()));
                        extra.put("wareId", String.valueOf(ware.getId()));
                        extra.put("wareName", ware.getWareName());
                        extra.put("matnr", ware.getMatnr());
                        extra.put("itemNum", ware.getItemNum());
                        AppEventHelper.INSTANCE.reportLog( "more_ware_code_modify", extra);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
            param.wares.add(wareInfo);
        }
        return param;
    }

    public static class ModifyParam{
        public long orderId;
        /**
         * These session values are read when the ModifyParam is created, so they reflect the user
         * logged in at build time.
         */
        public long opUserId = UserSession.getUserIdValue();
        public long storeId = UserSession.getErpStoreId2();
        public String opUserName = UserSession.getUserName();
        public int from;
        public int sendSMS;
        public List<ModifyWareInfo> wares;

        public ModifyParam() {
        }
    }
    /**
     * One ware entry in the modify body. locationCodes starts as an empty list, while barCodes is
     * assigned by createModifyParam.
     */
    public static class ModifyWareInfo {
        public long id;
        public long wareDbId;
        public long skuId; //skuId
        public int wareNum; //商品拣货数量
        public String itemNum; //计量单位编号
        public int wareStatus; //商品拣货状态
        public String submitLackReasonCode; //缺货描述代码
        public String submitLackReason; //缺货描述
        public List<String> locationCodes = new ArrayList<>();
        public float weightLowerLimitRatio; //商品下限百分比
        public float weightLimitRatio; //商品上限百分比
        public int wareType;
        public String buyGiftSign;

        public List<UploadCodesParams> barCodes; // 条码信息
    }
}
