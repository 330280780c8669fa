/*
 * Describes a sort bucket by display name and code, with a numeric state in which 2 and 3 count as
 * completed. The two factories build fixed buckets whose titles come from string resources,
 * falling back to built-in text if the lookup throws. Their codes are Constants.MAX_INT_STRING and
 * MIN_INT_STRING. Equality and hashing use only the name and code.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import androidx.core.util.ObjectsCompat;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.constants.Constants;
import com.priberix.wms.picker.model.BaseModel;

import org.json.JSONObject;

public class WareSort extends BaseModel {
    public String sortName, sortCode;// 分拣码
    public int sortState;

    public static WareSort noHouseCodeSort() {
        String noHouseCodeTitle = "无仓位";
        try {
            noHouseCodeTitle = PickerContext.getString2(R.string.house_code_null_desc);
        } catch (Throwable e) {

        }
        return new WareSort(noHouseCodeTitle, Constants.MAX_INT_STRING);
    }

    public static WareSort allSort() {
        String allTitle = "全部商品";
        try {
            allTitle = PickerContext.getString2(R.string.sort_state_all);
        } catch (Throwable e) {

        }
        return new WareSort(allTitle, Constants.MIN_INT_STRING);
    }

    public WareSort(String sortName, String sortCode) {
        this.sortName = sortName;
        this.sortCode = sortCode;
    }

    public boolean isStateCompleted() {
        return sortState == 2 || sortState == 3;
    }

    @Override
    public String toString() {
        return "WareSort{" +
                "sortName='" + sortName + '\'' +
                ", sortCode='" + sortCode + '\'' +
                ", sortState=" + sortState +
                '}';
    }

    /**
     * Serializes the name and code but not the state; a failure while adding is printed, and the
     * object built so far is still returned.
     */
    public String toSimpleJson() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("sortName", sortName);
            jObj.put("sortCode", sortCode);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return jObj.toString();
    }

    /**
     * Two sorts that differ only in sortState are equal, which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WareSort wareSort = (WareSort) o;

        return ObjectsCompat.equals(sortName, wareSort.sortName) && ObjectsCompat.equals(sortCode, wareSort.sortCode);

    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(sortName, sortCode);
    }
}
