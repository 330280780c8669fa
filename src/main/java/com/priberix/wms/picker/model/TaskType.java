/*
 * Two task kinds, tied to the fixed integers 1 and 2, with a reverse lookup.
 */
package com.priberix.wms.picker.model;

/**
 * 任务类型，数据库中保存 getValue() 的值
 */
public enum TaskType {
    /** 开始拣货 */
    PICKING_START(1),
    /** 拣货完成，上传拣货结果 */
    PICKING_COMPLETE(2);

    private final int value;

    TaskType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any number other than 1 or 2, so callers must check the result before use.
     */
    public static TaskType valueOf(int value) {
        for (TaskType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
