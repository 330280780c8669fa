/*
 * Response wrapper holding a list of ErpModule entries, null until set.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class ErpModuleData extends BaseDto {
    private List<ErpModule> moduleList;

    public List<ErpModule> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<ErpModule> moduleList) {
        this.moduleList = moduleList;
    }
}
