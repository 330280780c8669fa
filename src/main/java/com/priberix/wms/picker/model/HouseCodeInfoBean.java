/*
 * Maps string keys to lists of WareHouseCode entries, as the sample JSON in the field comment
 * shows.
 */
package com.priberix.wms.picker.model;

import java.util.List;
import java.util.Map;

public class HouseCodeInfoBean {
    public static final String TAG = "HouseCodeInfoBean";

    /**
     * map : {"0":[{"matnr":"6923160194790","sku":100000261,"wareMainCode":"1001001","wareSubCode":"0"}]}
     */
    public Map<String, List<WareHouseCode>> map;
}
