/*
 * Carries the picker, a code, the store and the list of scanned codes to upload.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

/**
 * 上传扫描码参数
 */
public class ShelvesUploadParams extends ApiParam {

    public String pickUserId;
    public String code;
    public String erpStoreId;
    public List<String> uploadCodes;

    public ShelvesUploadParams(String pickUserId, String code, String erpStoreId, List<String> uploadCodes) {
        this.pickUserId = pickUserId;
        this.code = code;
        this.erpStoreId = erpStoreId;
        this.uploadCodes = uploadCodes;
    }
}
