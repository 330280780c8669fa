package com.priberix.wms.picker.batchscandetail.globalselect;

import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort;

import java.util.Comparator;

/**
 * Orders sorts by their sort code: as integers when both codes parse, so "9" comes before "10",
 * numeric codes before non-numeric ones, and non-numeric codes as strings.
 */
public class SortCodeComparator implements Comparator<WareSort> {

    @Override
    public int compare(WareSort object1, WareSort object2) {
        try {
            return Integer.valueOf(object1.sortCode).compareTo(Integer.valueOf(object2.sortCode));
        } catch (Throwable e) {
            e.printStackTrace();
            boolean numeric1 = isNumeric(object1.sortCode);
            boolean numeric2 = isNumeric(object2.sortCode);
            if (numeric1 != numeric2) {
                return numeric1 ? -1 : 1;
            }
            return object1.sortCode.compareTo(object2.sortCode);
        }
    }

    private static boolean isNumeric(String code) {
        try {
            Integer.valueOf(code);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
