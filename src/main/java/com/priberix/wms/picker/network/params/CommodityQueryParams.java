/*
 * Query body keyed by product code and unit number, filtered by sale type, shipment type and order
 * status, with paging. The constructor copies every argument as given. pageNum and pageSize are
 * not declared here, so they are inherited from ApiParam.
 */
package com.priberix.wms.picker.network.params;

public class CommodityQueryParams extends ApiParam{

    /**
     * matnr : 50000177
     * itemNum : 1
     * venderId : 0
     * erpStoreId : 3687520
     * saleType : 1
     * shipmentType : 1
     * orderStatusMark : 0\1\2\3（所有=0，待拣=1，已拣=2，已完成=3）
     * pageNum : 1
     * pageSize : 10
     * pickerId : 222
     */
    public String matnr;
    public String itemNum;
    public long venderId;
    public long erpStoreId;
    public String saleType;
    public String shipmentType;
    public String orderStatusMark;
    public long pickerId;

    public CommodityQueryParams(String matnr, String itemNum, long venderId, long erpStoreId, String saleType, String shipmentType, String orderStatusMark, String pageNum, String pageSize, long pickerId) {
        this.matnr = matnr;
        this.itemNum = itemNum;
        this.venderId = venderId;
        this.erpStoreId = erpStoreId;
        this.saleType = saleType;
        this.shipmentType = shipmentType;
        this.orderStatusMark = orderStatusMark;
        // Paging values arrive as strings, for example "1" and "10" as in the sample above.
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.pickerId = pickerId;
    }
}
