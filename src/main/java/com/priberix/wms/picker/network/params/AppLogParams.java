/*
 * Request parameters wrapping one AppLog, held in a public field exactly as it is passed to the
 * constructor.
 */
package com.priberix.wms.picker.network.params;

import com.priberix.wms.picker.model.AppLog;

public class AppLogParams extends ApiParam {

    private static final String TAG = AppLogParams.class.getSimpleName();

    public AppLog appLog;

    public AppLogParams(AppLog appLog) {
        this.appLog = appLog;
    }
}
