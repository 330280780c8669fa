/*
 * Reads system parameters saved as JSON under KEY_SYSTEM_PARAM and parses them into SystemParams.
 */
package com.priberix.wms.picker.manager;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.model.SystemParams;

public class SystemParamConfig extends BaseConfig {

    public SystemParamConfig() {
        prefsName = "system_param_config";
    }

    public SystemParams getSystemParams() {
        String params = getStringWithDefault("KEY_SYSTEM_PARAM", "");

        SystemParams paramsBean;
        try {
            paramsBean = JSON.parseObject(params, SystemParams.class);
        } catch (Exception e) {
            // A parse failure yields null after the stack trace is printed, instead of throwing.
            paramsBean = null;
            e.printStackTrace();
        }
        return paramsBean;
    }

}
