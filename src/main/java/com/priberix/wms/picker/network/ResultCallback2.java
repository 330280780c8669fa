/*
 * Result callback whose success also carries an app code and a user id.
 */
package com.priberix.wms.picker.network;

public interface ResultCallback2<T> {
	void onResult(String appCode,String userId,T result);
	void onResultError(String desc, int code);
}
