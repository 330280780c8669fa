/*
 * Upload result model with a string-to-string urlMap, the same shape that ware models keep for
 * their uploaded photos.
 */
package com.priberix.wms.picker.compensation;

import com.priberix.wms.picker.model.BaseModel;

import java.util.Map;

public class UploadImgResult extends BaseModel {
    private static final String TAG = "UploadImgResult";

    public Map<String, String> urlMap;
}
