/*
 * Request parameters for one page of a list: a login name, a page number and a string of warehouse
 * ids.
 */
package com.priberix.wms.picker.network.params;

/**
 * @Description: 收银台配货完成列表配货
 */
public class GatheringFinishParams extends ApiParam {

    public String loginName;

    public int curPage;

    public String erpStoreIds;

    public GatheringFinishParams(String login, int page, String erpStoreIds) {
        loginName = login;
        curPage = page;
        this.erpStoreIds = erpStoreIds;
    }
}
