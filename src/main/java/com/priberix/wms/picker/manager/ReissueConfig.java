/*
 * Holds one ReissueInfo in dms_reissue as JSON under DMS_REISSUE_DATA; it is written from
 * ReissueInfo.toJson and read back with fastjson.
 */
package com.priberix.wms.picker.manager;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.dmscheck.ReissueInfo;

public class ReissueConfig extends BaseConfig {

    public ReissueConfig() {
        prefsName = "dms_reissue";
    }

    public ReissueInfo getReissueInfo() {
        String value = getString3("DMS_REISSUE_DATA");
        return JSON.parseObject(value, ReissueInfo.class);
    }

    public void setReissueInfo(ReissueInfo reissueInfo) {
        // A null argument leaves the stored data unchanged rather than clearing it.
        if (reissueInfo == null)
            return;
        setStringValue("DMS_REISSUE_DATA", reissueInfo.toJson());
    }

    public void saveReissueInfo(ReissueInfo reissueInfo) {
        setReissueInfo(reissueInfo);
    }
}
