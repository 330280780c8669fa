/*
 * Sorts the uploaded codes into public lists by outcome, such as found, not found, unknown and
 * needing confirmation; any list is null when it is not assigned.
 */
package com.priberix.wms.picker.model;

import java.util.List;

/**
 * 上传容器码的结果，按处理结果分组的码
 */
public class ShelvesUploadResult extends BaseModel {
    public List<String> searchSuccess;
    public List<String> searchFail;
    public List<String> unknowCode;
    public List<String> successContainerIds;
    public List<String> failContainerIds;
    public List<String> topContainerId;
    public List<String> nonShopContainerId;
    public List<String> oldContainerId;
    /** 需要确认的码 */
    public List<String> toMakeSure;
}
