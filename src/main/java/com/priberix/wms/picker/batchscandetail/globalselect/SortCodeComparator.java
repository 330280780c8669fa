package com.priberix.wms.picker.batchscandetail.globalselect;

import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort;

import java.util.Comparator;

/**
 * Orders sorts by their sort code: as integers when both codes parse, so "9" comes before "10",
 * otherwise as strings.
 */
public class SortCodeComparator implements Comparator<WareSort> {

    @Override
    public int compare(WareSort object1, WareSort object2) {
        try {
            return Integer.valueOf(object1.sortCode).compareTo(Integer.valueOf(object2.sortCode));
        } catch (Throwable e) {
            e.printStackTrace();
            return object1.sortCode.compareTo(object2.sortCode);
        }
    }
}
