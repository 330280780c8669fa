/*
 * Body for fetching the current user's performance figures for a period code. vendorId and userId
 * come from the session through field initializers, which run for both constructors.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.base.UserSession;

public class GetMyAchievementParam extends ApiParam {
    public static final String SEARCH_TYPE_YESTERDAY = "100";//昨天
    public static final String SEARCH_TYPE_LAST_MONTH = "101";//上个月
    public static final String SEARCH_TYPE_THIS_MONTH = "102";//本月
    public String code; //100:昨天，101:上个月，102：月初至今
    public long vendorId = UserSession.getVenderId2();
    public long userId = UserSession.getUserIdValue();

    public GetMyAchievementParam(String code) {
        this();
        this.code = code;
    }

    public GetMyAchievementParam() {
        super();
    }
}
