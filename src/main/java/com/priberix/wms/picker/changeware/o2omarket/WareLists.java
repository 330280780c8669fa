/*
 * Holds the source and target ware lists together with their ware code lists, so all four travel
 * as one value.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;

import java.util.List;

public class WareLists {
    public List<Ware> sourceWares;
    public List<WareCode> sourceWareCodes;
    public List<Ware> targetWares;
    public List<WareCode> targetWareCodes;

    /**
     * Stores the four lists as given, with no null check.
     */
    public WareLists(List<Ware> sourceWares, List<WareCode> sourceWareCodes,
                     List<Ware> targetWares, List<WareCode> targetWareCodes) {
        this.sourceWares = sourceWares;
        this.sourceWareCodes = sourceWareCodes;
        this.targetWares = targetWares;
        this.targetWareCodes = targetWareCodes;
    }
}
