/*
 * Carries the vendor id whose stores are to be listed.
 */
package com.priberix.wms.picker.network.params;

/**
 * 按货主查询门店参数
 */
public class QueryStoreBaseInfoByVenderIdParams extends ApiParam {

    public long venderId;

    public QueryStoreBaseInfoByVenderIdParams(long venderId) {
        this.venderId = venderId;
    }
}
