/*
 * Base for per-kind checks of a scanned price-lookup code against a ware's configuration. Callers
 * build a subclass with the ware, the parse result and a reporter, may chain setters for where
 * codes and the bought amount come from, then call check. check runs checkPrice, checkWeight and
 * checkNumber in that order and stops at the first message, reporting it before returning it.
 * buildWarningMessage separately sums the weights of already scanned codes, optionally plus the
 * current code, to flag a total that overshoots the bought weight. The shared predicates read the
 * parse result's verify info, and ConstantMsg maps message keys to string resources.
 */
package com.priberix.wms.picker.POSPreScan.wrapperware;

import android.util.Log;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PickVenderConfig;
import com.priberix.wms.picker.POSPreScan.ScanResultHolder;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.ExecutorPools;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VwrapperWare {

    protected Ware ware;
    protected PLUParseResult parseResult;
    protected ScanResultHolder reporter;


    /**
     * Selects whether buildWeightData loads scanned codes through the DAO or takes the list given
     * to setOutCodes.
     */
    private CodeFrom codeFrom = CodeFrom.DB;
    /**
     * Chooses the multiplier of the ware weight in buildWeightData: the required pick number or
     * the count picked so far.
     */
    private WeightFrom weightFrom = WeightFrom.PICK_NUM;
    private List<WareCode> outCodes = null;
    /**
     * When true, the current code's weight is added to the picked total in buildWeightData.
     */
    private boolean takeWeight = false;
    /**
     * When set, buildWarningMessage fails first on the picked count, before any weight is
     * computed.
     */
    private boolean forced = false;




    private boolean isForced() {
        return forced;
    }



    public VwrapperWare(Ware ware, PLUParseResult pluRes, ScanResultHolder reporter) {
        this.ware = ware;
        this.parseResult = pluRes;
        this.reporter = reporter;
    }

    /**
     * Sums weightOrNum over codes whose parse result is present and non-blank, then adds the given
     * weight; an unparsable value counts as 0, and a null or empty list gives just the current
     * weight. Codes 0.4 and 0.3 plus "0.5" give 1.2.
     */
    private float totalWeight(List<WareCode> codes, String weight) {

        float weightA = 0;
        if (CommonUtils.isListNotEmpty(codes)) {
            for (WareCode code : codes) {
                PLUParseResult pluResult = code.getParsedCodeJson();
                if (pluResult != null) {
                    String weightOrNum = pluResult.getWeightOrNum();
                    if (!CommonUtils.isBlank(weightOrNum)) {
                        float aWeight = 0;
                        try {
                            aWeight = Float.parseFloat(weightOrNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        weightA += aWeight;
                    }
                }
            }


        }

        float curWeight = 0F;
        try {
            if (!CommonUtils.isBlank(weight)) {
                curWeight = Float.parseFloat(weight);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        weightA += curWeight;

        return weightA;

    }

    /**
     * Setters return this so they can be chained before check or buildWarningMessage.
     */
    public VwrapperWare setWeightFrom(WeightFrom weightFrom) {
        this.weightFrom = weightFrom;
        return this;
    }


    public VwrapperWare setCodeFrom(CodeFrom codeFrom) {
        this.codeFrom = codeFrom;
        return this;
    }

    /**
     * Order matters: a price failure hides weight and number failures, and null means all three
     * passed.
     */
    final public String check() {
        String msg = checkPrice();
        if (msg != null) {
            report(msg);
            return msg;
        }

        msg = checkWeight();
        if (msg != null) {
            report(msg);
            return msg;
        }

        msg = checkNumber();
        if (msg != null) {
            report(msg);
            return msg;
        }


        return msg;
    }

    String buildWarningMessage() {
        LogUtil.d("VwrapperWare", "codeFrom: " + codeFrom);
        LogUtil.d("VwrapperWare", "weightFrom: " + weightFrom);
        LogUtil.d("VwrapperWare", "outCodes: " + outCodes);
        LogUtil.d("VwrapperWare", "takeWeight: " + takeWeight);
        Log.e("VwrapperWare", "tWeightLimitRatio = " + ware.getWeightLimitRatio());

        // With forced set, pickNum 2 and 2 already picked returns NUMBER_FLOW; 1 picked of 2 goes
        // on to the weight test.
        if (isForced() && ware.getPickNum() <= ware.getPickWareCount()) {
            return String.format(ConstantMsg.NUMBER_FLOW.getDesc(), getName());
        }

        WeightData data = buildWeightData();
        if (data == null) {
            return null;
        }

        // curThreshold is the relative overshoot: bought 1.0 and picked 1.3 give 0.3, which fails
        // when the weight limit ratio is below 0.3. A null result from buildWeightData means no
        // warning.
        if (data.curThreshold > ware.getWeightLimitRatio()) {
            return String.format(ConstantMsg.WEIGHT_FLOW.getDesc(), getName(), data.wareBuyWeight, data.pickedWeight);
        }

        return null;
    }


    WeightData buildWeightData() {
        WeightData data = new WeightData();

        // Any exception in this block, such as a failing DAO read or parse, yields null.
        try {
            // The chosen count goes through its decimal text and back to float, so wareBuyWeight
            // is ware weight times that count, e.g. 0.5 × 3 = 1.5.
            String countOrPickNum = weightFrom == WeightFrom.PICK_NUM
                    ? String.valueOf(ware.getPickNum())
                    : String.valueOf(ware.getPickWareCount());

            float wareBuyWeight = ware.getWareWeight() * Float.parseFloat(countOrPickNum);

            List<WareCode> list = null;

            if (codeFrom == CodeFrom.DB) {
                list = DaoManager.getWareHouseDao().getWareCodes(ware);
            } else if (codeFrom == CodeFrom.RAM) {
                // With RAM the list is whatever setOutCodes supplied, possibly null, which
                // totalWeight treats as empty.
                list = outCodes;
            }

            if (outCodes != null) {
                LogUtil.d("VwrapperWare", "outCodes: " + outCodes.size());
            }

            String pWeight = null;
            if (takeWeight && parseResult != null) {
                pWeight = parseResult.getWeightOrNum();
            }
            float pickedWeight = totalWeight(list, pWeight);

            data.wareBuyWeight = wareBuyWeight;
            data.pickedWeight = pickedWeight;
            // With zero wareBuyWeight this float division gives infinity or NaN rather than
            // throwing.
            data.curThreshold = (pickedWeight - wareBuyWeight) / wareBuyWeight;

            LogUtil.d("VwrapperWare", "weight data: " + data.toString());
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Builds a diagnostic map of order, user, error, ware settings and parse result, and hands it
     * to the reporter from a task on the executor from ExecutorPools.getSinglePool, so the
     * reporter may be called after this method returns. The executor is shut down in every case,
     * even when execute throws.
     */
    void report(final String errMsg) {
        ExecutorPools.TaskExecutor executor = ExecutorPools.getSinglePool();
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    //异步上报错误信息，附带订单、门店、用户、商品配置及码解析结果
                    Map<String, String> xm = new HashMap<>();
                    String orderId = "orderId: " + String.valueOf(ware.getOrderId());

                    xm.put("orderInfo", orderId + " storeName:" + UserSession.getErpStoreName2());

                    xm.put("userInfo", orderId + " userId:" + UserSession.getUserIdValue() + " userName:" + UserSession.getUserName());

                    xm.put("errorInfo", orderId + " errorMsg:" + errMsg);

                    StringBuilder wareInfo = new StringBuilder(orderId);
                    wareInfo.append(" wareName:").append(ware.getWareName());
                    wareInfo.append(" wareType:").append(ware.getWareType());
                    wareInfo.append(" pickNum:").append(ware.getPickNum());
                    wareInfo.append(" pickWareCount:").append(ware.getPickWareCount());
                    wareInfo.append(" retailPrice:").append(ware.getRetailPrice());
                    wareInfo.append(" wareWeight:").append(ware.getWareWeight());
                    wareInfo.append(" weightLowerLimitRatio:").append(ware.getWeightLowerLimitRatio());
                    wareInfo.append(" weightLimitRatio:").append(ware.getWeightLimitRatio());

                    PickVenderConfig config = DaoManager.getWareDao2().getPickVenderConfig(UserSession.getVenderId2());
                    if (config != null && config.getExtendFields() != null) {
                        wareInfo.append(" premiumThreshold:").append(config.getExtendFields().getPremiumThreshold());
                    }

                    xm.put("wareInfo", wareInfo.toString());
                    // A null parse result is recorded as the text null.
                    xm.put("pluResult", orderId + "pluResult:" + (parseResult != null ? parseResult.toJson() : null));
                    reporter.setErrorWithInfo(errMsg, xm);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            executor.shutdown();
        }
    }

    CodeFrom getCodeFrom() {
        return codeFrom;
    }

    List<WareCode> getOutCodes() {
        return outCodes;
    }

    WeightFrom getWeightFrom() {
        return weightFrom;
    }

    /**
     * Both verify predicates short-circuit on hasVerifyInfo, so a null parse result or null verify
     * info makes them false instead of throwing.
     */
    boolean needsNumberVerify() {
        return hasVerifyInfo() && parseResult.getVerifyInfo().isPreNumberVerify();
    }

    /**
     * Price verification also needs a positive store retail price.
     */
    boolean needsPriceVerify() {
        return hasVerifyInfo() && ware.getRetailPrice() > 0 && parseResult.getVerifyInfo().isPrePriceVerify();
    }

    boolean hasVerifyInfo() {
        return parseResult != null && parseResult.getVerifyInfo() != null;
    }

    public VwrapperWare setOutCodes(List<WareCode> outCodes) {
        this.outCodes = outCodes;
        return this;
    }

    boolean isTakeWeight() {
        return takeWeight;
    }


    abstract protected String getName();

    abstract protected boolean isWeightFlow();

    abstract protected String checkPrice();

    abstract protected String checkWeight();

    abstract protected String checkNumber();


    abstract protected boolean shouldVerifyNumber();


    /**
     * Reads parseResult without a null check; callers reach it only after needsNumberVerify is
     * true, which implies a parse result.
     */
    boolean isSinglePick() {
        return parseResult.getPickNum() == 1;
    }

    /**
     * 判断码内的商品价格是否合理。
     */
    boolean isPriceNormal() {
        try {
            LogUtil.d("VwrapperWare", "retailPrice: " + ware.getRetailPrice());
            // A non-positive retail price counts as normal, which also keeps it out of the
            // divisions below.
            if (ware.getRetailPrice() <= 0) {
                return true;
            }
            //商品码信息内的价格
            float wareSalePrice = parseResult.getWarePrice() / parseResult.getPriceTimes();
            //商品码内的数量或重量
            float weightOrCount = 1.0f;
            // The divisor follows the kind: number times when number verification applies, weight
            // times in the weight flow, else 1.
            if (shouldVerifyNumber()) {
                weightOrCount = parseResult.getNumberTimes();
            } else if (isWeightFlow()) {
                weightOrCount = parseResult.getWeightTimes();
            }
            //商品码内价格折算到单一重量或数量的价格
            float unitS = Float.valueOf(parseResult.getWeightOrNum()) / weightOrCount;
            float unitPrice = wareSalePrice / unitS;

            //商品每斤或者件的售卖价格
            float unitFSP = ware.getRetailPrice() / 100F;

            // Worked case: warePrice 1200 and priceTimes 100 give 12; "500" over weight times 1000
            // gives 0.5, so unitPrice is 24; retail price 2000 gives 20, and the rate is 0.2.
            float overPriceRate = (unitPrice - unitFSP) / unitFSP;

            float tPriceThreshold = 0;

            // Without vendor config or its extended fields the threshold falls back to 0.5.
            PickVenderConfig vend = DaoManager.getWareDao2().getPickVenderConfig(UserSession.getVenderId2());

            if (vend != null && vend.getExtendFields() != null) {
                tPriceThreshold = vend.getExtendFields().getPremiumThreshold();
            } else {
                tPriceThreshold = 0.5f;
                LogUtil.e("VwrapperWare", "price Threshold set local default");
            }


            LogUtil.e("VwrapperWare", "priceThreshold: " + tPriceThreshold + " overPriceRate: " + overPriceRate);
            // The rate must stay strictly below the threshold; any exception, such as an
            // unparsable code amount, counts as abnormal.
            return overPriceRate < tPriceThreshold;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Codes of at least 13 characters pass; parseResult and its scan text are read without a null
     * check.
     */
    boolean hasValidLength() {
        return !(parseResult.getScanPlu().length() < 13);
    }

    /**
     * Maps each message key to a string resource; getDesc looks the text up through PickerContext
     * on each call, and every use formats it with the kind name as first argument.
     */
    protected enum ConstantMsg {
        ST_NAME(false, R.string.prescan_check_repeat_addwares),
        SAN_NAME(false, R.string.prescan_check_no_addwares),
        FS_NAME(false, R.string.prescan_check_fresh),
        FC_NAME(false, R.string.prescan_check_count),
        NUMBER_FLOW(true, R.string.prescan_check_number_over),
        WEIGHT_FLOW(true, R.string.prescan_check_weight_over),
        PRICE_FLOW(true, R.string.prescan_check_price_over),
        CODE_PRICE_H(true, R.string.prescan_check_price_wareerr),  // 商品価格超出门店售价
        CODE_WEIGHT_L(true, R.string.prescan_check_weight_lower),
        CODE_WEIGHT_H(true, R.string.prescan_check_weight_higher),
        NUMBER_MUST_1(true, R.string.prescan_check_number_should1), //箱规为1但是码内数量不是1
        CHANGE_LOGIC_1(true, R.string.changelogic_check_weight),
        CHANGE_LOGIC_2(true, R.string.changelogic_check_num),
        CHANGE_LOGIC_3(true, R.string.changelogic_check_price),
        CHANGE_LOGIC_4(true, R.string.changelogic_check_size),
        WEIGHT_NOT_ENOUGH(true, R.string.prescan_check_weight_notenough),
        COUNT_NOT_ENOUGH(true, R.string.prescan_check_number_notenough),
        BEFORE_VERIFY_ERROR(true, R.string.changelogic_check_nonull),
        BEFORE_LENGTH_ERROR(true, R.string.changelogic_check_length),
        CONFIG_EMPTY(true, R.string.prescan_config_empty);

        private int resId;

        ConstantMsg(boolean isError, int resId) {
            this.resId = resId;
        }

        public String getDesc() {
            return PickerContext.getString2(resId);
        }
    }

    /**
     * DB reads codes through the DAO; RAM uses the list from setOutCodes.
     */
    public enum CodeFrom {
        DB, RAM
    }

    /**
     * PICK_NUM multiplies the ware weight by the required pick number, PICK_COUNT by the count
     * picked so far.
     */
    public enum WeightFrom {
        PICK_COUNT, PICK_NUM
    }


    public VwrapperWare setTakeWeight(boolean takeWeight) {
        this.takeWeight = takeWeight;
        return this;
    }

    public VwrapperWare setForced(boolean forced) {
        this.forced = forced;
        return this;
    }


    /**
     * Compares the relative excess of the code weight over the configured weight with the upper
     * ratio, strictly greater; an unparsable weight counts as not over.
     */
    boolean isOverWeight(Ware ware, PLUParseResult pluResult) {
        try {
            float weight = Float.parseFloat(pluResult.getWeightOrNum());
            float wareWeight = ware.getWareWeight();
            return ((weight - wareWeight) / wareWeight) > ware.getWeightLimitRatio();

        } catch (Exception e) {
            LogUtil.e("VwrapperWare", "isOverWeightThreshold error");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * These read parseResult without a null check; callers reach them after needsNumberVerify or
     * needsPriceVerify has confirmed it.
     */
    boolean hasWarePrice() {
        return parseResult.getWarePrice() > 0;
    }

    boolean hasWeight() {
        return !CommonUtils.isBlank(parseResult.getWeightOrNum());
    }

    /**
     * Result of buildWeightData: bought weight, summed picked weight and their relative
     * difference, picked minus bought over bought.
     */
    public static class WeightData {
        public float wareBuyWeight;
        public float pickedWeight;
        public float curThreshold;

        @Override
        public String toString() {
            return "WeightData{" +
                    "wareBuyWeight=" + wareBuyWeight +
                    ", pickedWeight=" + pickedWeight +
                    ", curThreshold=" + curThreshold +
                    '}';
        }
    }


}
