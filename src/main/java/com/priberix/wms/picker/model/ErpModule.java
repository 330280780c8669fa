/*
 * Describes one workbench module by its id, name and icon address, with public fields and matching
 * accessors.
 */
package com.priberix.wms.picker.model;

/**
 * 工作台模块
 */
public class ErpModule extends BaseModel {
    public long moduleId;
    public String moduleName;
    /** 图标地址 */
    public String icon;

    /**
     * Explicit no-argument constructor; it leaves moduleId at 0 and both strings null.
     */
    public ErpModule() {
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
