/*
 * Plain result of a count adjustment; notice and direction use the codes listed on each field,
 * where 0 means none.
 */
package com.priberix.wms.picker.model;

public class AdjustCountResult extends BaseModel {
    public static final String TAG = "AdjustCountResult";
    /**
     * 计数结果：备注提示
     * 0-无，1-手动设置，2-扫描锁定
     */
    public int notice;
    /**
     * 计数结果：计数方向
     * 0-无，1-越算越少，2-越算越多
     */
    public int direction;
    /* 计数结果：结果是否等于参考数量 */
    public boolean isRefExists;
    /* 计数结果：是否整桶拣货 */
    public boolean isAllUpdate;
    /* 计数结果：实际需更新的拣货数量 */
    public int updateCount;
}
