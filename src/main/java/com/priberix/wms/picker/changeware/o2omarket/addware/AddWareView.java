/*
 * Receives the presenter's O2OResult objects; adds nothing to O2OResultCallback.
 */
package com.priberix.wms.picker.changeware.o2omarket.addware;

import com.priberix.wms.picker.callback2.O2OResultCallback;

public interface AddWareView extends O2OResultCallback {

}
