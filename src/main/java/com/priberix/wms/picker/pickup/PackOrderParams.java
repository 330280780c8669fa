package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.network.params.ApiParam;
import com.priberix.wms.picker.util.StringUtils;

/**
 * 打包请求参数
 */

public class PackOrderParams extends ApiParam {
    private static final String TAG = "PackOrderParams";

    /**
     * Fields a constructor does not set stay null or 0, e.g. shelfCode when a box code is given.
     */
    public String packCode;//订单id
    public String loginName;//操作人姓名
    public long loginId;//操作人ID
    public String boxCode;//	箱号
    public String boxType;//箱型编码
    public String boxTypeName;
    public String shelfCode;// 货架号

    /**
     * 普通打包
     * @param packCode 订单id
     * @param loginName 操作人姓名
     * @param loginId 操作人ID
     */
    public PackOrderParams(String packCode, String loginName, long loginId) {
        // packCode is trimmed only when StringUtils.isEmpty returns false; otherwise the field stays null.
        if (!StringUtils.isEmpty(packCode)) this.packCode = packCode.trim();
        this.loginName = loginName;
        this.loginId = loginId;
    }

    /**
     * 需要输入货架号
     * @param packCode 订单id
     * @param loginName 操作人姓名
     * @param loginId 操作人ID
     * @param shelfCode 货架号
     */
    public PackOrderParams(String packCode, String loginName, long loginId,String shelfCode) {
        if (!StringUtils.isEmpty(packCode)) this.packCode = packCode.trim();
        // shelfCode follows the same rule as packCode: trimmed, or left null.
        if (!StringUtils.isEmpty(shelfCode)) this.shelfCode = shelfCode.trim();
        this.loginName = loginName;
        this.loginId = loginId;
    }

    /**
     * 需要输入箱码
     * @param packCode 订单id
     * @param loginName 操作人姓名
     * @param loginId 操作人ID
     * @param boxCode	箱号
     * @param boxType  箱型编码
     * @param boxTypeName     箱型
     */
    public PackOrderParams(String packCode, String loginName, long loginId,String boxCode,String boxType,String boxTypeName) {
        if (!StringUtils.isEmpty(packCode)) this.packCode = packCode.trim();
        // Only packCode and boxCode are trimmed; boxType and boxTypeName are stored as given.
        if (!StringUtils.isEmpty(boxCode)) this.boxCode = boxCode.trim();
        this.loginName = loginName;
        this.loginId = loginId;
        this.boxType = boxType;
        this.boxTypeName = boxTypeName;
    }
}
