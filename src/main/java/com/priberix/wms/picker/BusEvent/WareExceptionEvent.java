/*
 * Immutable event pairing a ware with the exception type reported for it; both are fixed at
 * construction.
 */
package com.priberix.wms.picker.BusEvent;

import com.priberix.wms.picker.exception.report.ExceptionType;
import com.priberix.wms.picker.model.Ware;

public class WareExceptionEvent {
    public final Ware ware;
    public final ExceptionType exceptionType;

    public WareExceptionEvent(Ware ware, ExceptionType exceptionType) {
        this.ware = ware;
        this.exceptionType = exceptionType;
    }

}
