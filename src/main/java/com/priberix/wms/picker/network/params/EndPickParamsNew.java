/*
 * Builds the body that ends picking for an order. It has a modify part from
 * ChangeAndUploadOrderParamsNew.createModifyParam with fixed from and sendSMS values, and an
 * upload part from createUploadParam. createUploadParam turns each picked ware into an
 * UploadWareInfo whose itemList holds the scan codes read through the ware-code DAO, and it
 * adjusts weight, price, pick count and scan type by ware kind. ChangeAndUploadOrderParamsNew also
 * calls createUploadParam, so these rules apply to both bodies.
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
import com.priberix.wms.picker.util.WareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 订单上传, upload (合并接口)
//           modify
// 订单结束

public class EndPickParamsNew extends BaseAppProxyParam{

    public ChangeAndUploadOrderParamsNew.ModifyParam modifyParam;
    public EndPickParamsNew.UploadParam train;

    public EndPickParamsNew(Order order) {
        this.modifyParam = ChangeAndUploadOrderParamsNew.createModifyParam(order, 15, 2);
        this.train = createUploadParam(order);
    }

    public static UploadParam createUploadParam(Order order){
        UploadParam param = new UploadParam();
        // The order id keeps its sign here, whereas createModifyParam takes its absolute value.
        param.orderId = order.getOrderId();

        param.date = order.getEndTime();
        param.wares = new ArrayList<>();
        // Stamped with the device clock when the body is built, not when it is sent.
        param.mobileTimestamp = System.currentTimeMillis();
        for (Ware ware : order.getWares()) {
            // Same de-duplication as createModifyParam: a non-zero id already in the list skips
            // the ware, and id 0 never does.
            boolean existed = false;
            for (UploadWareInfo wareInfo: param.wares){
                if(ware.getId()!=0 && ware.getId() == wareInfo.id) {
                    existed = true;
                    break;
                }
            }
            if (existed){
                continue;
            }

            UploadWareInfo wareInfo = new UploadWareInfo();

            wareInfo.id = ware.getId();
            wareInfo.wareDbId = ware.getWareDbId();
            wareInfo.eaTag = ware.getEaTag();
            wareInfo.matnr = ware.getMatnr();

            wareInfo.itemNum = ware.getItemNum();

            wareInfo.itemList = new ArrayList<>();
            List<PLUParseResult> redundantPluList = new ArrayList<>();
            // Checked before the pick-count filter. In these statuses every distinct ware is
            // therefore sent, picked or not, with an empty itemList.
            if (order.getPickStatus()==14 || order.getPickStatus()==131){// 整单取消的,直接上传为空
                param.wares.add(wareInfo);
                continue;
            }
            // A ware that fails this check is left out of wares entirely rather than sent empty.
            if(ware.getPickNum()==0 || ware.getPickWareCount() <= 0){ // 没有拣货的, 不上传
                continue;
            }
            List<WareCode> wareHouseList = DaoManager.getWareHouseDao().queryUploadWareCodes(ware);

            PLUParseResult pluResult;
            for (WareCode wareHouse: wareHouseList){
                // For these wares a single code stands for the whole pick. The first code that
                // parses is scaled by the count, and later codes are ignored. For example, a count
                // of 3, a ware weight of 0.5 and a price of 2.0 send weight 1.5, price 6.0 and
                // pickNum 3.
                if (ware.isStWare()){
                    if (wareInfo.itemList.size() ==0){
                        pluResult = wareHouse.getParsedCodeJson();
                        if(pluResult!=null) {
                            pluResult.setWareWeight(ware.getPickWareCount()* ware.getWareWeight());
                            pluResult.setWarePrice(ware.getPickWareCount()* ware.getWarePrice());
                            pluResult.setPickNum(ware.getPickWareCount());
                            pluResult.setScanPluType(1);
                            wareInfo.itemList.add(pluResult);
                        }
                    }
                } else {
                    pluResult = wareHouse.getParsedCodeJson();
                    if(pluResult!=null) {
                        // The first matching branch sets the weight and a pick count of 1. For
                        // ware kinds that match none of the branches, the parsed weight and count
                        // are left as they are.
                        if (ware.isSanShou()) {
                            // 散称商品重量用计算结果
                            pluResult.setWareWeight(CommonUtils.parseFloatSafe(pluResult.getWeightOrNum()));
                            pluResult.setPickNum(1);
                        } else if (ware.isFreshStWare()) {
                            pluResult.setWareWeight(CommonUtils.parseFloatSafe(pluResult.getWeightOrNum()));
                            pluResult.setPickNum(1);//生鲜商品按1单位商品，所以数量传1
                        } else if (ware.isFreshCtWare()) {
                            pluResult.setWareWeight(ware.getWareWeight());
                            pluResult.setPickNum(1);
                        }
                        // 条码失效时按商品重量、价格单件提交
                        if (WareUtil.isFreshCtPluInvalid(ware, pluResult)) {
                            pluResult.setWareWeight(ware.getWareWeight());
                            pluResult.setWarePrice(ware.getWarePrice());
                            pluResult.setPickNum(1);
                            pluResult.setScanPluType(1);
                        } else {
                            pluResult.setScanPluType(2);
                        }

                        // For example, a count of 2 with three parsed codes keeps the first two
                        // and sends the third to the more_ware_code_upload report instead.
                        if (ware.isFreshStWare() || ware.isFreshCtWare()) {
                            // 生鲜商品最多上传拣货数量个码，多余的记入工单
                            if (wareInfo.itemList.size() < ware.getPickWareCount()) {
                                wareInfo.itemList.add(pluResult);
                            } else {
                                redundantPluList.add(pluResult);
                            }
                        } else {
                            wareInfo.itemList.add(pluResult);
                        }
                    }
                }
            }
            if (!redundantPluList.isEmpty()){//误抹多商品扫描条码上传工单
                // Logging failures are caught and printed, so the upload body is still built.
                try {
                    Map<String, String> extra = new HashMap<>();
                    extra.put("itemList", JSON.toJSONString(redundantPluList));
                    extra.put("orderId", String.valueOf(ware.getOrderId()));
                    extra.put("wareId", String.valueOf(ware.getId()));
                    extra.put("wareName", ware.getWareName());
                    extra.put("matnr", ware.getMatnr());
                    extra.put("itemNum", ware.getItemNum());
                    AppEventHelper.INSTANCE.reportLog( "more_ware_code_upload", extra);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            if (ware.getWareType() == 2 && ware.getOldWare() == -1) {// wareType 为 2 且 oldWare 为 -1 时，仅在有拣货数量时上传
                if (ware.getPickWareCount() > 0){
                    param.wares.add(wareInfo);
                }
            } else {
                param.wares.add(wareInfo);
            }
        }
        return param;
    }


    /**
     * Session ids are read when the object is created.
     */
    public static class UploadParam{
        public long orderId;
        public long erpStoreId = UserSession.getErpStoreId2();
        public long pickerId = UserSession.getUserIdValue();
        public long date;
        public long mobileTimestamp;
        public List<UploadWareInfo> wares;

        public UploadParam() {
        }
    }
    public static class UploadWareInfo {
        public long id;
        public long wareDbId;
        public String matnr; //产品编码
        public String itemNum; // 计量单位编号
        public int eaTag; // 商品是否称料
        /**
         * Holds the PLUParseResult objects changed in createUploadParam, so their weight, price,
         * pick count and scan type follow the rules set there.
         */
        public List<PLUParseResult> itemList; //扫描的条码
    }

}
