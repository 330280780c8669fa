/*
 * Carries the picker, a code and the store, together with two lists, the confirmed container codes
 * and the confirmed commodity codes, for uploading what was confirmed on the shelves.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

/**
 * 上传确认的容器码与商品码参数
 */
public class ShelvesSelectedUploadParams extends ApiParam {

    public String pickUserId;
    public String code;
    public String erpStoreId;
    public List<String> containerCodes;
    public List<String> commodityCodes;

    public ShelvesSelectedUploadParams(String pickUserId, String code, String erpStoreId,
                                       List<String> containerCodes, List<String> commodityCodes) {
        this.pickUserId = pickUserId;
        this.code = code;
        this.erpStoreId = erpStoreId;
        this.containerCodes = containerCodes;
        this.commodityCodes = commodityCodes;
    }
}
