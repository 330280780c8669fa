/*
 * Response to a container pick query, holding an operation status code and a pick number.
 */
package com.priberix.wms.picker.model;

/**
 * 拣选查询 应答
 */

public class ContainerPickQueryResponse extends BaseModel {
    /**
     * 操作状态
     */
    public int operateStatus;

    public long pickNum;
}
