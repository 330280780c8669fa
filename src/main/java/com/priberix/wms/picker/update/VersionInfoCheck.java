/*
 * Result of a version check: the public hasUpdate flag plus the VersionInfo that getVersionInfo
 * returns.
 */
package com.priberix.wms.picker.update;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 版本检查结果：是否有新版本及新版本信息
 */
public class VersionInfoCheck extends BaseModel {
    public boolean hasUpdate;
    public VersionInfo versionInfo;

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }
}
