package com.priberix.wms.picker.model;

/**
 * 蜂箱类型列表<br/>
 * <code> AssetsTypeVO {</code><br/>
 * <code>        typeId: Long  // 蜂箱类型ID</code><br/>
 * <code>        typeName: String  // 蜂箱类型名称</code><br/>
 * <code> }</code><br/>
 */
public class AssetsTypeVO extends BaseModel {

    /*
     * 蜂箱类型ID
     */
    public long typeId;

    /*
     * 父类型ID
     */
    public long parentTypeId;

    /*
     * 蜂箱类型名称
     */
    public String typeName;

    /*
     *  排序字段
     */
    public int seq;


    public String longId;
    @Override
    public String toString() {
        return typeName;
    }
}
