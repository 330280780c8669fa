/*
 * Wraps a list of per-sale-type picked totals, each carrying daily detail.
 */
package com.priberix.wms.picker.model;

import java.util.ArrayList;

public class PickedInfoByMonth extends BaseModel {

    public ArrayList<PickedInfoByDate> list;
}
