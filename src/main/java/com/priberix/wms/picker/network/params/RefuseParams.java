/*
 * Request parameters with no constructor, so callers assign each public field directly.
 */
package com.priberix.wms.picker.network.params;

public class RefuseParams extends ApiParam {

    public String loginName;

    public long orderId;

    public long refuseReasonId;

    public String refuseReason;

    public String remark;

}
