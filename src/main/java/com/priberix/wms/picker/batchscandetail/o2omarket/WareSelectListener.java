/*
 * Notified with a single selected ware.
 */
package com.priberix.wms.picker.batchscandetail.o2omarket;

import com.priberix.wms.picker.model.Ware;

public interface WareSelectListener {
    void onWareSelected(Ware ware);
}
