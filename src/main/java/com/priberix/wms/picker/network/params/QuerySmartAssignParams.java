/*
 * App-proxy body whose only own field is the current user's id, read from the session at
 * construction.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.api.BaseAppProxyParam;
import com.priberix.wms.picker.base.UserSession;

public class QuerySmartAssignParams extends BaseAppProxyParam {

    public long userId;

    public QuerySmartAssignParams() {
        userId = UserSession.getUserIdValue();
    }
}
