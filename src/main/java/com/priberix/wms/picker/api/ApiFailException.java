/*
 * Checked exception that carries a BaseResult. It can be built from a server result, from a plain
 * message with code -10, or taken from two shared instances for network (-100) and verification
 * (-110) failures.
 */
package com.priberix.wms.picker.api;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.model.BaseResult;

public final class ApiFailException extends Exception {

    public final BaseResult mBaseResult;

    public ApiFailException(BaseResult result) {
        super(result.message);
        this.mBaseResult = result;
    }
    
    public ApiFailException(String mes) {
        super(mes);
        mBaseResult = new BaseResult<>(String.valueOf(-10), mes);
    }
    
    /**
     * Created once when the class loads, so their message text is fixed at that moment.
     */
    public static ApiFailException sNetFail = new ApiFailException(new BaseResult(String.valueOf(-100), PickerContext.getNetErrorText()));
    public static ApiFailException sVerifyFail = new ApiFailException(new BaseResult(String.valueOf(-110), PickerContext.getVerifyErrorText()));

}
