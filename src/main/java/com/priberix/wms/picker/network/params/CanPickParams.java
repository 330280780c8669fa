/*
 * Body for switching the current picker between accepting and refusing orders. The two factories
 * only choose the code, and pickerId comes from the session at construction.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.api.BaseAppProxyParam;
import com.priberix.wms.picker.base.UserSession;

public class CanPickParams extends BaseAppProxyParam{
    public String code ;  // '200' 停止接单  '201' 开始接单
    public long pickerId;

    public CanPickParams(String code) {
        this.code = code;
        this.pickerId = UserSession.getUserIdValue();
    }

    public static CanPickParams startPick(){
        return new CanPickParams("201");
    }

    public static CanPickParams stopPick(){
        return new CanPickParams("200");
    }
}
