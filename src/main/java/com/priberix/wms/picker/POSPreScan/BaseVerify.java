/*
 * Groups two nested enums for barcode pre-checks. PreVerifyMsg pairs a fixed title with a string
 * resource whose localised text is read through PickerContext. EnumRules maps each barcode rule to
 * one CheckDigit routine and returns the check value that routine computes for a code.
 */
package com.priberix.wms.picker.POSPreScan;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;

public class BaseVerify {

    protected enum PreVerifyMsg{
        VERIFY_ERROR("校验位错误", R.string.check_digit_error),
        EXCEPT_ERROR("条码解析异常", R.string.resolve_exception),
        BASE_PRICEH("金额大于", R.string.base_priceh),
        BASE_PRICEHEQ("金额大于等于", R.string.base_pricehc),
        BASE_PRICEL("金额小于", R.string.base_pricel),
        BASE_PRICELEQ("金额小于等于", R.string.base_pricelc),
        BASE_NUMBERH("数量大于", R.string.base_numberh),
        BASE_NUMBERHEQ("数量大于等于", R.string.base_numberhc),
        BASE_NUMBERL("数量小于", R.string.base_numberl),
        BASE_NUMBERLEQ("数量小于等于", R.string.base_numberlc);

        private PreVerifyMsg(String title, int resId){
            this.resId = resId;
            this.title = title;
        }

        private int resId;
        private String title;

        /**
         * Needs PickerContext to hold a context first, because getString2 does not check for a
         * null context, unlike getNetErrorText.
         */
        public String getDesc(){
            return PickerContext.getString2(resId);
        }

        /**
         * The title is fixed at declaration and does not change with locale, unlike getDesc.
         */
        public String getTitle(){
            return title;
        }

    }

    protected enum EnumRules {

        EAN16_SPEC("16位条码特殊校验") {
            @Override
            public int checkResult(String code) {
                return CheckDigit.computeCode002Check(code);
            }
        },

        EAN_NORMAL("正常EAN算法") {
            @Override
            public int checkResult(String code) {
                // EAN_NORMAL and EAN_CONTRARY differ only in the boolean they pass to
                // computeModulo10Check: false here, true below.
                return CheckDigit.computeModulo10Check(code, false);
            }
        },

        EAN_CONTRARY("与正常EAN算法求和逻辑相反(如：示例超市)") {
            @Override
            public int checkResult(String code) {
                return CheckDigit.computeModulo10Check(code, true);
            }
        },

        WM_8_CODE("示例商家8位自制码") {
            @Override
            public int checkResult(String code) {
                return CheckDigit.computeEan8Check(code);
            }
        };

        /**
         * The label argument is not stored anywhere, so only the constant's own name can be read
         * back.
         */
        EnumRules(String chinese_enumName) {

        }

        public abstract int checkResult(String code);

        /**
         * No constant overrides toString, so this returns the declared name, for example
         * "EAN_NORMAL".
         */
        public String getEnumName() {
            return toString();
        }

    }

}
