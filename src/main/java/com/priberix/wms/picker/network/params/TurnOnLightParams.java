/*
 * Request fields naming a store and the list of storehouse ids for a light-on request.
 */
package com.priberix.wms.picker.network.params;

import java.util.List;

public class TurnOnLightParams extends ApiParam {
    private static final String TAG = "TurnOnLightParams";
    public long erpStoreId;
    public List<String> storeHouseIds;

    /**
     * The id list reference is stored as passed.
     */
    public TurnOnLightParams(long erpStoreId, List<String> storeHouseIds) {
        this.erpStoreId = erpStoreId;
        this.storeHouseIds = storeHouseIds;
    }
}
