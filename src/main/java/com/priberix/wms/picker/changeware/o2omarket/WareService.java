/*
 * An empty interface that only adds O2OResultCallback's methods under this name.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import com.priberix.wms.picker.callback2.O2OResultCallback;

public interface WareService extends O2OResultCallback {
}
