/*
 * Request body for creating a compensation order, naming the vendor, store, store room, operator
 * and the wares to compensate.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.network.params.ApiParam;

import java.util.List;

/**
 * 创建预售补偿单参数
 */
public class AcCreateParams extends ApiParam {

    public long venderId;
    public String venderName;
    public long erpStoreId;
    public String erpStoreName;
    public long storeRoomId;
    public long userId;
    public String userName;
    public List<AcCreateWareInfo> wareInfos;

    /**
     * Each argument is stored as given; the wares list is kept by reference, so later changes to
     * it show in the request.
     */
    public AcCreateParams(long venderId, String venderName, long erpStoreId, String erpStoreName,
                          long storeRoomId, long userId, String userName, List<AcCreateWareInfo> wareInfos) {
        this.venderId = venderId;
        this.venderName = venderName;
        this.erpStoreId = erpStoreId;
        this.erpStoreName = erpStoreName;
        this.storeRoomId = storeRoomId;
        this.userId = userId;
        this.userName = userName;
        this.wareInfos = wareInfos;
    }
}
