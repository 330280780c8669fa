/*
 * Validates a scanned code for a fresh, weighed item. The constructor fills a blank code weight
 * from the configured ware weight when the weight flow applies, so later parses see a number.
 * checkPrice and checkWeight share the length and verify-info gates, then run checkFreshPrice or
 * checkFreshWeight. Both of those first refuse the scan when the picked count already reaches the
 * needed count, then compare the code weight with the configured weight and its lower bound.
 * Number checks are switched off: checkNumber returns null and shouldVerifyNumber is false.
 */
package com.priberix.wms.picker.POSPreScan.wrapperware;

import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.WareUtil;

import java.math.BigDecimal;

public class FreshWeightWare extends VwrapperWare {
    private static final String TAG = "b";


    /**
     * 码内无重量且按重量校验时，用商品配置重量补全码内重量；商品配置重量不大于0时置为0。
     */
    public FreshWeightWare(Ware ware, PLUParseResult pluResult, ScanResultHolder reporter) {
        super(ware, pluResult, reporter);

        // Runs after super so that isWeightFlow can read ware and parseResult; a null parse result
        // or a non-blank code weight skips the fill.
        if (pluResult != null && CommonUtils.isBlank(pluResult.getWeightOrNum())) {
            if (isWeightFlow()) {
                if (ware.getWareWeight() > 0) {
                    LogUtil.d(TAG, "freshStWare setWareWeight: " + ware.getWareWeight());
                    pluResult.setWeightOrNum(String.valueOf(ware.getWareWeight()));
                } else {
                    LogUtil.d(TAG, "setWeight to 0");
                    pluResult.setWeightOrNum("0");
                }
            }
        }
    }

    @Override
    protected boolean isWeightFlow() {
        // Weight checks apply only when the code asks for number verification and the ware has a
        // positive configured weight; needsNumberVerify is false when verify info is missing.
        return needsNumberVerify() && ware.getWareWeight() > 0;
    }

    private String checkPickCount() {

        int pickWareCount = ware.getPickWareCount();
        int wareCodecount = ware.getAttchInfo().getWareCodecount();
        int pickNum = ware.getPickNum();

        LogUtil.d(TAG, pickNum + " : " + pickWareCount + " : " + wareCodecount);
        LogUtil.d(TAG, "FS_PluParseResultInfo: " + parseResult.toString());
        WareUtil.printWareLog(TAG, "FS_wareInfo: ", ware);


        // Fails once the count already picked is at least the count required, e.g. 3 picked of 3
        // gives NUMBER_FLOW; the earlier reads only feed the log lines.
        if (pickWareCount >= pickNum) {
            return String.format(ConstantMsg.NUMBER_FLOW.getDesc(), getName());
        }

        return null;
    }

    @Override
    protected String checkNumber() {
        return null;
    }

    @Override
    protected boolean shouldVerifyNumber() {
        // Returning false makes isPriceNormal scale the code amount by getWeightTimes when
        // isWeightFlow is true, and by 1 otherwise.
        return false;
    }

    @Override
    protected String checkPrice() {
        // Unlike the counted kind, a short code or missing verify info always fails here, with no
        // isFreshCtEnabled escape.
        if (!hasValidLength()) {
            return String.format(ConstantMsg.BEFORE_LENGTH_ERROR.getDesc(), getName());
        }

        if (!hasVerifyInfo()) {
            return String.format(ConstantMsg.CONFIG_EMPTY.getDesc(), getName());
        }

        if (!needsPriceVerify()) {
            return null;
        }

        if (!hasWeight() || !hasWarePrice()) {
            return String.format(ConstantMsg.BEFORE_VERIFY_ERROR.getDesc(), getName());
        }

        return checkFreshPrice();
    }


    @Override
    protected String checkWeight() {
        if (!hasValidLength()) {
            return String.format(ConstantMsg.BEFORE_LENGTH_ERROR.getDesc(), getName());
        }
        if (!hasVerifyInfo()) {
            return String.format(ConstantMsg.CONFIG_EMPTY.getDesc(), getName());
        }

        // Outside the weight flow no weight bound applies and the weight check passes.
        if (!isWeightFlow()) {
            return null;
        }

        if (!hasWeight()) {
            return String.format(ConstantMsg.BEFORE_VERIFY_ERROR.getDesc(), getName());
        }

        return checkFreshWeight();
    }


    /**
     * Runs the pick-count check first. downWeight is lowerRatio times wareWeight, floored to two
     * decimals, e.g. 0.9 × 0.5 gives 0.45. Both factors enter BigDecimal as their short decimal
     * text, as in WareUtil.getWeightRange, so the product is not floored one step lower. The float
     * parse here throws on an unparsable weight.
     */
    protected String checkFreshPrice() {
        String msg;
        if ((msg = checkPickCount()) != null) {
            return msg;
        }

        float cWeight = Float.parseFloat(parseResult.getWeightOrNum());
        float mWeight = ware.getWareWeight();
        float dd = ware.getWeightLowerLimitRatio();
        BigDecimal bd = new BigDecimal(Float.toString(dd)).multiply(new BigDecimal(Float.toString(mWeight)));
        float downWeight = bd.setScale(2, BigDecimal.ROUND_FLOOR).floatValue();
        LogUtil.d(TAG, "cWeight: " + cWeight + " mWeight: " + mWeight + " downWeight: " + downWeight);
        // Inside the weight flow the price is judged when the code weight equals the configured
        // weight, lies between downWeight and it, or exceeds it without passing the upper ratio; a
        // failure is reported here and then returned.
        if (isWeightFlow()) {
            if (cWeight == mWeight) {
                if (!isPriceNormal()) {
                    msg = String.format(ConstantMsg.CODE_PRICE_H.getDesc(), getName());
                    report(msg);
                    return msg;
                }
            } else if (cWeight < mWeight) {
                if (cWeight >= downWeight) {
                    if (!isPriceNormal()) {
                        msg = String.format(ConstantMsg.CODE_PRICE_H.getDesc(), getName());
                        report(msg);
                        return msg;
                    }
                }
            } else if (cWeight > mWeight) {
                if (!isOverWeight(ware, parseResult)) {
                    if (!isPriceNormal()) {
                        msg = String.format(ConstantMsg.CODE_PRICE_H.getDesc(), getName());
                        report(msg);
                        return msg;
                    }
                }
            }
        }
        // Every path that has not yet returned reaches this check, so an abnormal price yields the
        // same CODE_PRICE_H message whatever the weight comparison gave, also outside the weight
        // flow.
        if (!isPriceNormal()) {
            msg = String.format(ConstantMsg.CODE_PRICE_H.getDesc(), getName());
            report(msg);
            return msg;
        }

        return null;
    }


    /**
     * @return 错误信息，无错误时为 null
     */
    protected String checkFreshWeight() {
        String msg;
        if ((msg = checkPickCount()) != null) {
            return msg;
        }


        // This parse throws on an unparsable weight; weight below parses the same text again and
        // so holds the same value for the message.
        float cWeight = Float.parseFloat(parseResult.getWeightOrNum());
        float mWeight = ware.getWareWeight();
        float dd = ware.getWeightLowerLimitRatio();
        BigDecimal bd = new BigDecimal(Float.toString(dd)).multiply(new BigDecimal(Float.toString(mWeight)));
        float downWeight = bd.setScale(2, BigDecimal.ROUND_FLOOR).floatValue();
        LogUtil.d(TAG, "cWeight: " + cWeight + " mWeight: " + mWeight + " downWeight: " + downWeight);
        if (isWeightFlow()) {
            float weight = 0;
            try {
                weight = Float.parseFloat(parseResult.getWeightOrNum());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Below the configured weight the code fails only under downWeight; with weight 0.5
            // and ratio 0.9, downWeight is 0.45, so 0.44 fails with CODE_WEIGHT_L and 0.46 passes.
            // The message shows WareUtil.getWeightRange bounds and the code weight.
            if (cWeight < mWeight) {
                if (cWeight < downWeight) {
                    float range[] = WareUtil.getWeightRange(ware);
                    msg = String.format(ConstantMsg.CODE_WEIGHT_L.getDesc(), getName(), range[0], range[1], weight);
                    report(msg);
                    return msg;
                }
            } else if (cWeight > mWeight) {
                // Above the configured weight it fails only when the relative excess tops the
                // weight limit ratio: 0.6 against 0.5 is 0.2 over, failing for a ratio of 0.1. An
                // exactly equal weight passes.
                if (isOverWeight(ware, parseResult)) {
                    float range[] = WareUtil.getWeightRange(ware);
                    try {
                        weight = Float.parseFloat(parseResult.getWeightOrNum());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    msg = String.format(ConstantMsg.CODE_WEIGHT_H.getDesc(), getName(), range[0], range[1], weight);
                    report(msg);
                    return msg;
                }
            }
        }

        return null;
    }

    @Override
    protected String getName() {
        return ConstantMsg.FS_NAME.getDesc();
    }
}
