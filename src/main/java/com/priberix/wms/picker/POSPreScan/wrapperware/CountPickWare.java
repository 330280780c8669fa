/*
 * Validates a scanned code for a counted item. checkPrice and checkNumber each first gate on code
 * length and on verify info from the parse result, then return the first failing message,
 * formatted with this kind's name, or null. checkWeight always passes because isWeightFlow is
 * false. When WareUtil.isFreshCtEnabled() is true, a short code or missing verify info does not
 * fail and falls through to the later checks.
 */
package com.priberix.wms.picker.POSPreScan.wrapperware;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.WareUtil;

public class CountPickWare extends VwrapperWare {

  public CountPickWare(Ware ware, PLUParseResult pluRes, ScanResultHolder reporter) {
    super(ware, pluRes, reporter);
  }

  @Override
  protected String checkNumber() {
    // A code shorter than 13 characters fails here only while isFreshCtEnabled() is false;
    // otherwise the remaining checks still run on it.
    if (!hasValidLength()) {
      if (!WareUtil.isFreshCtEnabled() ) {
        return String.format(ConstantMsg.BEFORE_LENGTH_ERROR.getDesc(), getName());
      }
    }

    if (!hasVerifyInfo()) {
      if (!WareUtil.isFreshCtEnabled() ) {
        return String.format(ConstantMsg.CONFIG_EMPTY.getDesc(), getName());
      }
    }

    // shouldVerifyNumber delegates to needsNumberVerify, so the count check passes here when
    // verify info is null or number verification is off.
    if (!shouldVerifyNumber()) {
      return null;
    }

    if (!hasWeight()) {
      return String.format(ConstantMsg.BEFORE_VERIFY_ERROR.getDesc(), getName());
    }

    // The parsed pick number must be exactly 1; a code carrying 2 yields NUMBER_MUST_1.
    if (!isSinglePick()) {
      return String.format(ConstantMsg.NUMBER_MUST_1.getDesc(), getName());
    }

    return null;
  }

  @Override
  protected String checkPrice() {
    if (!hasValidLength()) {
      if (!WareUtil.isFreshCtEnabled() ) {
        return String.format(ConstantMsg.BEFORE_LENGTH_ERROR.getDesc(), getName());
      }
    }


    if (!hasVerifyInfo()) {
      if (!WareUtil.isFreshCtEnabled() ) {
        return String.format(ConstantMsg.CONFIG_EMPTY.getDesc(), getName());
      }
    }


    // With null verify info needsPriceVerify is false, so under fresh CT the price check ends here
    // with success.
    if (!needsPriceVerify()) {
      return null;
    }

    if (!hasWeight() || !hasWarePrice()) {
      return String.format(ConstantMsg.BEFORE_VERIFY_ERROR.getDesc(), getName());
    }
    if (!isPriceNormal()) {
      return String.format(ConstantMsg.PRICE_FLOW.getDesc(), getName());
    }

    return null;
  }

  @Override
  protected String getName() {
    return ConstantMsg.FC_NAME.getDesc();
  }


  @Override
  protected boolean shouldVerifyNumber() {
    return needsNumberVerify();
  }

  @Override
  protected String checkWeight() {

    return null;
  }

  /**
   * Returning false makes isPriceNormal divide the code amount by getNumberTimes when number
   * verification applies, and by 1 otherwise.
   */
  @Override
  protected boolean isWeightFlow() {
    return false;
  }
}
