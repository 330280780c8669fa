/*
 * Request body that binds a Getui push clientId to an alias for one client type; all three fields
 * are set in the constructor.
 */
package com.priberix.wms.picker.getui;

import com.priberix.wms.picker.network.params.ApiParam;

/**
 * 个推别名绑定参数：客户端类型、个推 clientId 与别名（用户 id）
 */
public class BindGetuiParams extends ApiParam {

    public int type;
    public String cid;
    public String alias;

    public BindGetuiParams(int type, String cid, String alias) {
        this.type = type;
        this.cid = cid;
        this.alias = alias;
    }
}
