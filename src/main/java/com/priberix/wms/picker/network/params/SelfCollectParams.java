package com.priberix.wms.picker.network.params;

/**
 * No constructor; every field is a string and stays null until set.
 */
public class SelfCollectParams extends ApiParam {
    public String locationCode;//定位码
    public String orderId;//订单编号
    public String erpStoreIds;//仓库id逗号分隔 ""--查询所有 "1,2"--查询服务端对应仓库
    public String loginName;
    public String cusPhone;//手机尾号
}
