/*
 * Three task states, each tied to a fixed integer, with a lookup from that integer back to the
 * constant.
 */
package com.priberix.wms.picker.model;

/**
 * 任务状态，数据库中保存 getValue() 的值
 */
public enum TaskStatus {
    /** 新建，待处理 */
    NEW(1),
    /** 挂起，等关联任务完成后再处理 */
    SUSPEND(2),
    /** 已完成 */
    FINISHED(3);

    private final int value;

    TaskStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over values(); an unknown number such as 0 or 4 returns null, not an
     * exception.
     */
    public static TaskStatus valueOf(int value) {
        for (TaskStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
