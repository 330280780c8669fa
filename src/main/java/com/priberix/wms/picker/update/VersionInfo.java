/*
 * Holds what the update check reports about a new release: its version name, the package download
 * path, the release notes and whether the update is forced, with plain getters and setters only.
 */
package com.priberix.wms.picker.update;

import com.priberix.wms.picker.model.BaseModel;

/**
 * 新版本信息
 */
public class VersionInfo extends BaseModel {
    /** 版本名称 */
    private String versionName;
    /** 安装包下载地址 */
    private String downloadPath;
    /** 更新说明 */
    private String info;
    /** 是否强制更新 */
    private boolean forcedUpdate;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    /**
     * Reads the same forcedUpdate field as isForcedUpdate, so either accessor name gives the same
     * flag.
     */
    public boolean getForcedUpdate() {
        return forcedUpdate;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }
}
