/*
 * Wraps a loose weighed item for the scan-time checks, working on the ware, parse result and
 * sources held by the base class. The constructor may fill a blank weight in the parse result.
 * checkPrice and checkWeight return a formatted message for the first rule that fails, or null
 * when all pass. isWeightFlow gates the weight fill, checkWeight, getWeightResult and the later
 * steps of checkPickChange. checkPickChange replaces the shared parseResult, output codes and
 * weight sources before building weight data, so later calls on the same wrapper see that new
 * state.
 */
package com.priberix.wms.picker.POSPreScan.wrapperware;

import com.priberix.wms.picker.POSPreScan.CodeParser;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.WareUtil;

import java.util.List;

public class SanWrapperWare extends VwrapperWare {
    private static final String TAG = "c";

    /**
     * A weight is filled only in the weight flow, so that later weight checks find a weight
     * string; a null result, or one that already carries a weight, is left as it is.
     */
    public SanWrapperWare(Ware ware, PLUParseResult result, ScanResultHolder holder) {
        super(ware, result, holder);
        // 称重流程下解析结果中重量为空时，用商品重量填充，商品无重量则填充为0
        if (result != null && CommonUtils.isBlank(result.getWeightOrNum()) && isWeightFlow()) {
            if (ware.getWareWeight() > 0) {
                // 如果有购买重量，则使用购买重量
                LogUtil.log(TAG, "sanWare setWareWeight: " + ware.getWareWeight());
                // The ware weight is written into the parse result as its String.valueOf text, so
                // the weight checks that follow read the ware's own weight as the scanned one.
                result.setWeightOrNum(String.valueOf(ware.getWareWeight()));
            } else {
                LogUtil.log(TAG, "setWeight to 0");
                result.setWeightOrNum("0");
            }
        }
    }

    @Override
    protected String getName() {
        return ConstantMsg.SAN_NAME.getDesc();
    }

    /**
     * Always returns null, so the number check passes; this matches shouldVerifyNumber returning
     * false.
     */
    @Override
    protected String checkNumber() {
        // 散称品扫码之后无需数量校验
        return null;
    }

    @Override
    protected boolean shouldVerifyNumber() {
        return false;
    }

    /**
     * Rules run in a fixed order and the first failure wins: code length, then verify
     * configuration, then whether price checking is on, then presence of weight and ware price,
     * then isPriceNormal. The length and configuration gates come before needsPriceVerify, so they
     * can fail even when price checking is off.
     */
    @Override
    protected String checkPrice() {
        if (!hasValidLength()) {
            return String.format(
                    ConstantMsg.BEFORE_LENGTH_ERROR.getDesc(),
                    getName()
            );
        }
        if (!hasVerifyInfo()) {
            return String.format(
                    ConstantMsg.CONFIG_EMPTY.getDesc(),
                    getName()
            );
        }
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
        // result stays null when the price is normal, and that null return means the price check
        // passed.
        if (!isPriceNormal()) {
            result = String.format(
                    ConstantMsg.PRICE_FLOW.getDesc(),
                    getName()
            );
        }
        return result;
    }

    @Override
    protected boolean isWeightFlow() {
        return needsNumberVerify() && ware.getWareWeight() > 0;
    }

    @Override
    protected String checkWeight() {
        if (!hasValidLength()) {
            return String.format(
                    ConstantMsg.BEFORE_LENGTH_ERROR.getDesc(),
                    getName()
            );
        }
        if (!hasVerifyInfo()) {
            return String.format(
                    ConstantMsg.CONFIG_EMPTY.getDesc(),
                    getName()
            );
        }
        // 非称重流程，不需要进行重量校验
        if (!isWeightFlow()) {
            return null;
        }
        // 判断 parseResult 和 商品购买重量是否为空，如果为空，执行分拣前校验后价签失败
        // 如果不为空，需要进行重量的核对
        if (!hasWeight()) {
            return String.format(
                    ConstantMsg.BEFORE_VERIFY_ERROR.getDesc(),
                    getName()
            );
        }
        String result = buildWarningMessage();

        return result;
    }

    /**
     * Returns null outside the weight flow. Otherwise it clears takeWeight before logging and
     * building, so buildWeightData always runs with takeWeight false on this path.
     */
    public WeightData getWeightResult() {
        if (!isWeightFlow()) {
            return null;
        }
        setTakeWeight(false);
        LogUtil.log(TAG, "codeFrom: " + getCodeFrom());
        LogUtil.log(TAG, "weightFrom: " + getWeightFrom());
        LogUtil.log(TAG, "outCodes: " + getOutCodes());
        LogUtil.log(TAG, "takeWeight: " + isTakeWeight());
        WeightData data = buildWeightData();
        return data;
    }

    /**
     * Re-checks a pick against the attached wares and returns the reported message, or null when
     * it passes. The first attached code is parsed into the shared parseResult before the
     * weight-flow test, so that replacement happens even when the method then returns null.
     */
    public String checkPickChange(List<Ware> attachWares) {
        String curWareCode = null;
        List<WareCode> wareCodes = WareUtil.collectAttachWareCodes(attachWares);
        // Only the first attached code is used. With no codes but a picked count above zero, the
        // method stops with CHANGE_LOGIC_4 before any parsing, and without calling report.
        if (CommonUtils.isListNotEmpty(wareCodes)) {
            curWareCode = wareCodes.get(0).getWareCode();
        } else if (ware.getPickWareCount() > 0) {
            String result = String.format(
                    ConstantMsg.CHANGE_LOGIC_4.getDesc(),
                    getName()
            );
            return result;
        }
        LogUtil.log(TAG, "theOneCode: " + curWareCode);
        if (!CommonUtils.isBlank(curWareCode)) {
            parseResult = CodeParser.parse(curWareCode).getResult();
        }
        LogUtil.log(TAG, "tempResult: " + parseResult);
        if (!isWeightFlow()) {
            return null;
        }

        // 更新数据
        setOutCodes(wareCodes);
        setTakeWeight(false);
        setCodeFrom(CodeFrom.RAM);
        setWeightFrom(WeightFrom.PICK_COUNT);

        LogUtil.log(TAG, "codeFrom: " + getCodeFrom());
        LogUtil.log(TAG, "weightFrom: " + getWeightFrom());
        LogUtil.log(TAG, "outCodes: " + getOutCodes());
        LogUtil.log(TAG, "takeWeight: " + isTakeWeight());
        LogUtil.log(TAG, "WeightLimitRatio = " + ware.getWeightLimitRatio());

        // 取得判断需要的重量数据
        WeightData data = buildWeightData();
        // Without weight data there is nothing to compare, so the change passes.
        if (null == data) {
            return null;
        }
        // Zero picked with weight present fails. With items picked, weight below the buy weight
        // fails first, then a threshold above the limit ratio. A negative count, or zero picked
        // with zero weight, passes. For example, 2 picked with pickedWeight 0.4 and wareBuyWeight
        // 0.5 gives CHANGE_LOGIC_2.
        if (ware.getPickWareCount() == 0 && data.pickedWeight > 0) {
            // 分拣件数为零，称重重量大于零，错误提示
            String result = String.format(
                    ConstantMsg.CHANGE_LOGIC_1.getDesc(),
                    getName()
            );
            report(result);
            return result;
        } else if (ware.getPickWareCount() > 0) {
            if (data.pickedWeight < data.wareBuyWeight) {
                // 当载重小于购买重量，错误提示
                String result = String.format(
                        ConstantMsg.CHANGE_LOGIC_2.getDesc(),
                        getName(),
                        data.pickedWeight,
                        ware.getWareWeight()
                );
                report(result);
                return result;
            } else if (data.curThreshold > ware.getWeightLimitRatio()) {
                String result = String.format(
                        ConstantMsg.CHANGE_LOGIC_3.getDesc(),
                        getName(),
                        data.pickedWeight,
                        ware.getWareWeight()
                );
                report(result);
                // 当载重已经超过范围，错误提示
                return result;
            }
        }
        return null;
    }
}
