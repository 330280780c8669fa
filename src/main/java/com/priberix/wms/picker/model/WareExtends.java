/*
 * Holds extra ware attributes: lists of WareRateInfo and WareRateDesInfo, plus matkl and
 * salesCode. Ware keeps one of these as extendFields, and WareCursor turns it into a single string
 * through WareExtendFieldConverter before storing it.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class WareExtends extends BaseModel {
    private static final String TAG = "WareExtends";
    private List<WareRateInfo> ofcWareItemNums;
    private List<WareRateDesInfo> ofcWareSellPackages;
    public String matkl; //商品类别
    public String salesCode;

    public String getMatkl() {
        return matkl;
    }

    public List<WareRateInfo> getOfcWareItemNums() {
        return ofcWareItemNums;
    }

    public List<WareRateDesInfo> getOfcWareSellPackages() {
        return ofcWareSellPackages;
    }

    public void setMatkl(String matkl) {
        this.matkl = matkl;
    }

    public void setOfcWareItemNums(List<WareRateInfo> ofcWareItemNums) {
        this.ofcWareItemNums = ofcWareItemNums;
    }

    public void setOfcWareSellPackages(List<WareRateDesInfo> ofcWareSellPackages) {
        this.ofcWareSellPackages = ofcWareSellPackages;
    }

    /**
     * Prints only the two lists; matkl and salesCode are left out.
     */
    @Override
    public String toString() {
        return "WareExtends{" +
                "ofcWareItemNums=" + ofcWareItemNums +
                ", ofcWareSellPackages=" + ofcWareSellPackages +
                '}';
    }
}
