package com.priberix.wms.picker.model;

/**
 * 上报的一条应用日志
 */
public class AppLog extends BaseModel {
    /** 日志类型 */
    public String type;
    /** 日志内容 */
    public String content;
    /** 记录时间 */
    public long time;
}
