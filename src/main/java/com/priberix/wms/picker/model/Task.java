/*
 * Persistent record of one background job. The two enums hold what to do and how far the job has
 * got, refObjectId points at the record it acts on, and executeTimes and lastError track failures.
 * TaskCursor in this document stores it and turns type and status into integers.
 */
package com.priberix.wms.picker.model;

import com.priberix.wms.picker.dao.converter.TaskStatusConverter;
import com.priberix.wms.picker.dao.converter.TaskTypeConverter;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;

/**
 * 后台任务，由 TaskManager 依次处理；refObjectId 是关联订单的 dbId
 */
@Entity
public class Task extends DatabaseModel {

    /** 任务类型 */
    @Convert(converter = TaskTypeConverter.class, dbType = Integer.class)
    private TaskType type;

    /** 附加数据，记录第一次失败的时间和错误信息 */
    private String data;

    /** 任务状态 */
    @Convert(converter = TaskStatusConverter.class, dbType = Integer.class)
    private TaskStatus status;

    /** 关联对象的 dbId */
    private long refObjectId;

    /** 执行失败的次数 */
    private int executeTimes;

    /** 最后一次的错误信息 */
    private String lastError;

    /** 任务所属的用户 */
    private long userId;

    public TaskType getType() {
        return type;
    }

    public void setType(TaskType type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public long getRefObjectId() {
        return refObjectId;
    }

    public void setRefObjectId(long refObjectId) {
        this.refObjectId = refObjectId;
    }

    public int getExecuteTimes() {
        return executeTimes;
    }

    public void setExecuteTimes(int executeTimes) {
        this.executeTimes = executeTimes;
    }

    /**
     * Only raises the count by one; storing the change needs a separate put, and nothing here caps
     * the number of attempts.
     */
    public void increaseExecuteTimes() {
        executeTimes++;
    }

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * 日志用的简短描述
     */
    public String toSimpleString() {
        // Leaves out data and lastError, so the line stays short even when the error text is long;
        // the enums print by their constant names, and a null type or status prints as null.
        return "Task{dbId=" + dbId + ", type=" + type + ", status=" + status + ", refObjectId=" + refObjectId
                + ", executeTimes=" + executeTimes + ", userId=" + userId + "}";
    }
}
