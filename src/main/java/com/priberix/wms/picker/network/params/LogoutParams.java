/*
 * Carries the logout time in epoch milliseconds, stamped when the object is built rather than when
 * it is sent.
 */
package com.priberix.wms.picker.network.params;

/**
 * Wms退出登录时前端传给服务端的退出时间,退出时间应在一次登录的时间区间内
 */
public class LogoutParams extends ApiParam {

    public long logoutTime = System.currentTimeMillis();

}
