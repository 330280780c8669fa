package com.priberix.wms.picker.model;

/**
 * 本地保存的系统参数
 */
public class SystemParams extends BaseModel {
}
