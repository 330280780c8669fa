package com.priberix.wms.picker.POSPreScan;

/**
 * 条码类型。key 保存在解析结果的 pluType 中
 */
public enum EnumPLUType {
    /** 商品编码（6位） */
    MATNR_CODE(1, "商品编码"),
    /** 商品编码（9位） */
    MATNR_CODE_9(2, "9位商品编码"),
    /** 国标码（EAN-13、EAN-8） */
    NATIONAL_STANDARD_CODE(3, "国标码"),
    /** 13位称重码：2 + 6位商品编码 + 5位金额（分） + 校验位 */
    SCALE_COMMODITY_13(4, "13位称重码"),
    /** 18位称重码：2 + 6位商品编码 + 5位重量（克） + 5位金额（分） + 校验位 */
    SCALE_COMMODITY_18(5, "18位称重码"),
    /** 8位店内码：2 + 6位商品编码 + 校验位 */
    SCALE_COMMODITY_2_8(6, "8位店内码"),
    /** 16位折扣码：首位 + 002 + 6位商品编码 + 5位金额（分） + 校验位 */
    DISCOUNT_COMMODITY_16(7, "16位折扣码"),
    /** 不能识别的码 */
    UNKOWN_CODE(-1, "未知条码");

    private final int key;
    private final String desc;

    EnumPLUType(int key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public int getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 按 key 找类型，找不到时为 UNKOWN_CODE
     */
    public static EnumPLUType getEnumsByKey(int key) {
        for (EnumPLUType type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        return UNKOWN_CODE;
    }
}
