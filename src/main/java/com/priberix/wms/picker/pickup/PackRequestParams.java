/*
 * Request body that binds a pack code to a shelf or a box, built by one of three constructors
 * according to what is being bound. Each constructor trims packCode and leaves it null when blank,
 * and stores optName and optId exactly as given. reqSource always starts at 0, because no
 * constructor sets it.
 */
package com.priberix.wms.picker.pickup;

import com.priberix.wms.picker.network.params.ApiParam;
import com.priberix.wms.picker.util.CommonUtils;

/**
 * @Description: 绑定货位时请求参数实体
 */
public class PackRequestParams extends ApiParam {
    /**
     * 分拣员信息参数
     */
    public long optId;
    public String optName;
    /**
     * 请求来源
     */
    public int reqSource = 0;

    /**
     * 货位参数
     */
    public String shelfCode;

    /**
     * 生产箱请求参数
     */
    public String packCode;

    /**
     * 包装箱相关参数
     */
    public String boxCode;
    public String boxType;
    public String boxTypeName;

    /**
     * Used when neither a shelf nor a box is sent, so shelfCode, boxCode, boxType and boxTypeName
     * all stay null.
     */
    public PackRequestParams(String packCode, String optName, long optId) {
        if (!CommonUtils.isBlank(packCode)) {
            this.packCode = packCode.trim();
        }
        this.optName = optName;
        this.optId = optId;
    }

    /**
     * shelfCode is handled like packCode: stored trimmed, or left null when blank.
     */
    public PackRequestParams(String packCode, String optName, long optId, String shelfCode) {
        if (!CommonUtils.isBlank(packCode)) {
            this.packCode = packCode.trim();
        }
        if (!CommonUtils.isBlank(shelfCode)) {
            this.shelfCode = shelfCode.trim();
        }
        this.optName = optName;
        this.optId = optId;
    }

    /**
     * Only boxCode is blank-checked and trimmed; boxType and boxTypeName are copied unchanged, so
     * surrounding spaces or an empty string in them are sent as given.
     */
    public PackRequestParams(String packCode, String optName, long optId,
                             String boxCode, String boxType, String boxTypeName) {
        if (!CommonUtils.isBlank(packCode)) {
            this.packCode = packCode.trim();
        }
        if (!CommonUtils.isBlank(boxCode)) {
            this.boxCode = boxCode.trim();
        }
        this.optName = optName;
        this.optId = optId;
        this.boxType = boxType;
        this.boxTypeName = boxTypeName;
    }
}
