/*
 * Sums picked items and orders for one sale type, with Detail entries breaking the same counts
 * down by date.
 */
package com.priberix.wms.picker.model;

import java.util.ArrayList;

public class PickedInfoByDate extends BaseModel {

    public int saleType;        // 售卖类型
    public String saleTypeName; // 售卖类型名称
    public int itemCnt;         // 总件数
    public int orderCnt;        // 总订单数
    public ArrayList<Detail> details;   // 按日期展开的数据

    /**
     * One per-date row with the parent's fields plus the date string.
     */
    public static class Detail extends BaseModel {

        public int saleType;        // 售卖类型
        public String saleTypeName; // 售卖类型名称
        public int itemCnt;         // 总件数
        public int orderCnt;        // 总订单数
        public String date;         // 日期
    }
}
