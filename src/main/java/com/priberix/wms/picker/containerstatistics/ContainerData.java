/*
 * Holds one container's statistics row: its ids, import time, exception reason, report and upload
 * times, and exception pictures. The fields are plain get/set pairs with no checks, so any of them
 * may be null as received. imgUrl and imgUrlMap are set separately; neither setter updates the
 * other, so keeping the first picture in line with the map is left to whoever fills the object.
 */
package com.priberix.wms.picker.containerstatistics;

import com.priberix.wms.picker.model.BaseModel;

import java.util.Date;
import java.util.Map;

/**
 * 一个容器的统计明细：异常原因、上报和上传时间、异常图片
 */
public class ContainerData extends BaseModel {
    /** 容器号 */
    private String containerId;
    /** ewm号 */
    private String ewmId;
    /** 导入时间 */
    private Date importDate;
    /** 异常原因 */
    private String reason;
    /** 上报时间 */
    private Date reportTime;
    /** 上传时间 */
    private Date uploadTime;
    /** 第一张异常图片 */
    private String imgUrl;
    /** 异常图片，键是图片位置（"0_ab"、"1_ab"、"2_ab"） */
    private Map<String, String> imgUrlMap;

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getEwmId() {
        return ewmId;
    }

    public void setEwmId(String ewmId) {
        this.ewmId = ewmId;
    }

    public Date getImportDate() {
        return importDate;
    }

    public void setImportDate(Date importDate) {
        this.importDate = importDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Date getReportTime() {
        return reportTime;
    }

    public void setReportTime(Date reportTime) {
        this.reportTime = reportTime;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * The map itself is returned, not a copy, so changes made by the caller also change this
     * object.
     */
    public Map<String, String> getImgUrlMap() {
        return imgUrlMap;
    }

    public void setImgUrlMap(Map<String, String> imgUrlMap) {
        this.imgUrlMap = imgUrlMap;
    }
}
