/*
 * Checks the weight or count and the price read from a scanned code against the vender's
 * configured limits. Each check runs only when the matched code rule enables it, and the limits
 * are loaded from the DAO only in that case. The first failing check returns a formatted message;
 * null means the values are in range.
 */
package com.priberix.wms.picker.POSPreScan;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;

public final class RangeVerify extends BaseVerify {

    public static String checkRange(PLUParseResult flagInfo) {
        // Both flags are false when no rule was matched, so codes parsed as a whole skip the range
        // checks.
        boolean numberEnabled = isNumberVerifyEnabled(flagInfo.getVerifyInfo());
        boolean priceEnabled = isPriceVerifyEnabled(flagInfo.getVerifyInfo());
        PickVenderConfig pickVenderConfig = null;
        if (numberEnabled || priceEnabled) {
            pickVenderConfig = DaoManager.getWareDao2().getPickVenderConfig(UserSession.getVenderId2());
        }
        // The weight check runs first and its message wins; the price check runs only if the
        // weight check passes.
        if (flagInfo.getWeightOrNum() != null && numberEnabled && pickVenderConfig != null) {
            String errorMsg = checkWeightRange(pickVenderConfig, flagInfo.getWeightOrNum());
            if (errorMsg != null) {
                return errorMsg;
            }
        }
        if (priceEnabled && pickVenderConfig != null) {
            return checkPriceRange(pickVenderConfig, flagInfo.getWarePrice());
        }
        return null;
    }

    private static boolean isNumberVerifyEnabled(PickCodeConfig pickCodeConfig) {
        return pickCodeConfig != null && pickCodeConfig.isPreNumberVerify();
    }

    private static boolean isPriceVerifyEnabled(PickCodeConfig pickCodeConfig) {
        return pickCodeConfig != null && pickCodeConfig.isPrePriceVerify();
    }

    private static String checkWeightRange(PickVenderConfig pickVenderConfig, String weight) {

        // A non-positive maximum is replaced by 100000 on the config object itself, which is 100.0
        // after scaling.
        if (pickVenderConfig.getWeightMax() <= 0) {
            pickVenderConfig.setWeightMax(100000);
        }

        float maxWeight = ((float) pickVenderConfig.getWeightMax()) / 1000.0f;
        float minWeight = ((float) pickVenderConfig.getWeightMin()) / 1000.0f;
        // The stored limits and the raw slice are divided by a fixed 1000, not by the rule's
        // weightTimes, so the slice "01500" becomes 1.5. A non-numeric slice throws
        // NumberFormatException.
        float digitalWeight = ((float) Long.parseLong(weight)) / 1000.0f;

        boolean invalid;
        String errorMsg;
        // Condition 3 makes the minimum exclusive, so a value equal to it fails; any other
        // condition lets the minimum itself pass.
        if (pickVenderConfig.getWeightMinCondition() == 3) {
            invalid = digitalWeight <= minWeight;
            errorMsg = String.format(PreVerifyMsg.BASE_NUMBERH.getDesc(), String.valueOf(minWeight));
        } else {
            invalid = digitalWeight < minWeight;
            errorMsg = String.format(PreVerifyMsg.BASE_NUMBERHEQ.getDesc(), String.valueOf(minWeight));
        }

        if (invalid) {
            return errorMsg;
        }

        // Condition 1 makes the maximum exclusive; otherwise a value equal to the maximum passes.
        if (pickVenderConfig.getWeightMaxCondition() == 1) {
            invalid = digitalWeight >= maxWeight;
            errorMsg = String.format(PreVerifyMsg.BASE_NUMBERL.getDesc(), String.valueOf(maxWeight));
        } else {
            invalid = digitalWeight > maxWeight;
            errorMsg = String.format(PreVerifyMsg.BASE_NUMBERLEQ.getDesc(), String.valueOf(maxWeight));
        }
        if (maxWeight > 0 && invalid) {
            return errorMsg;
        }
        return null;
    }

    private static String checkPriceRange(PickVenderConfig pickVenderConfig, float price) {

        // A non-positive price maximum defaults to 99900, which is 999.0 after dividing by 100.
        if (pickVenderConfig.getPriceMax() <= 0) {
            pickVenderConfig.setPriceMax(99900);
        }
        float maxPrice = pickVenderConfig.getPriceMax() / 100.0f;
        float minPrice = pickVenderConfig.getPriceMin() / 100.0f;
        // The price is divided by a fixed 100 regardless of the rule's decimal places, so
        // warePrice 1250 becomes 12.5.
        float digitalPrice = price / 100.0f;
        boolean invalid;
        String errorMsg;
        // These are the same condition codes as in the weight check: 3 makes the minimum
        // exclusive, and 1 makes the maximum exclusive.
        if (pickVenderConfig.getPriceMinCondition() == 3) {
            invalid = digitalPrice <= minPrice;
            errorMsg = String.format(PreVerifyMsg.BASE_PRICEH.getDesc(), String.valueOf(minPrice));
        } else {
            invalid = digitalPrice < minPrice;
            errorMsg = String.format(PreVerifyMsg.BASE_PRICEHEQ.getDesc(), String.valueOf(minPrice));
        }

        if (invalid) {
            return errorMsg;
        }

        if (pickVenderConfig.getPriceMaxCondition() == 1) {
            invalid = digitalPrice >= maxPrice;
            errorMsg = String.format(PreVerifyMsg.BASE_PRICEL.getDesc(), String.valueOf(maxPrice));
        } else {
            invalid = digitalPrice > maxPrice;
            errorMsg = String.format(PreVerifyMsg.BASE_PRICELEQ.getDesc(), String.valueOf(maxPrice));
        }
        if (invalid) {
            return errorMsg;
        }
        return null;
    }

}
