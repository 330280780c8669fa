/*
 * Wraps a standard item that never enters the weight flow, so checkWeight always returns null.
 * checkNumber and checkPrice each return the formatted message for the first rule that fails, or
 * null when all pass.
 */
package com.priberix.wms.picker.POSPreScan.wrapperware;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.model.Ware;

public class StWrapperWare extends VwrapperWare {

    public StWrapperWare(Ware ware, PLUParseResult result, ScanResultHolder holder) {
        super(ware, result, holder);
    }

    @Override
    protected String getName() {
        return ConstantMsg.ST_NAME.getDesc();
    }

    /**
     * When number verification is on, a parse result without weight or quantity fails first with
     * BEFORE_VERIFY_ERROR. Otherwise isSinglePick must hold, or NUMBER_MUST_1 is returned.
     */
    @Override
    protected String checkNumber() {
        // 在扫码阶段校验购买件数，只允许1
        if (!shouldVerifyNumber()) {
            return null;
        }
        // parseResult 校验不通过时，执行分拣前校验后价签失败
        // 否则进行商品件数的核实，只能一件
        String result = null;
        if (!hasWeight()) {
            result = String.format(
                    ConstantMsg.BEFORE_VERIFY_ERROR.getDesc(),
                    getName()
            );
        } else if (!isSinglePick()) {
            result = String.format(
                    ConstantMsg.NUMBER_MUST_1.getDesc(),
                    getName()
            );
        }
        return result;
    }

    @Override
    protected boolean shouldVerifyNumber() {
        return needsNumberVerify();
    }

    /**
     * Unlike the weighed wrapper, there are no length or configuration gates here. Price checking
     * off means pass; otherwise weight and ware price must both be present, and then isPriceNormal
     * decides.
     */
    @Override
    protected String checkPrice() {
        if (!needsPriceVerify()) {
            return null;
        }
        // 判断 parseResult 和 商品价格信息是否为空，如果为空，执行分拣前校验后价签失败
        if (!hasWeight() || !hasWarePrice()) {
            return String.format(
                    ConstantMsg.BEFORE_VERIFY_ERROR.getDesc(),
                    getName()
            );
        }
        String result = null;
        if (!isPriceNormal()) {
            result = String.format(
                    ConstantMsg.PRICE_FLOW.getDesc(),
                    getName()
            );
        }
        return result;
    }

    @Override
    protected String checkWeight() {
        // 非称重流程，不需要进行重量校验
        return null;
    }

    @Override
    protected boolean isWeightFlow() {
        return false;
    }
}
