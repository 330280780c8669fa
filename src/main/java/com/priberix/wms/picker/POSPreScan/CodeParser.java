/*
 * Parses a scanned code against per-vender code rules stored locally and fills a PLUParseResult.
 * Rules with the same length as the trimmed code are loaded, then filtered by enabled flag,
 * identifier substring and check digit. The first rule that survives drives extraction: a cut-type
 * rule slices ware code, price and quantity or weight from fixed 1-based positions, while any
 * other outcome stores the whole code as item number. Failure is signalled through the ParseResult
 * notice, and a PLUParseResult is set on every path, including failures.
 */
package com.priberix.wms.picker.POSPreScan;

import android.util.Log;

import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.util.ListFilter;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.WareUtil;

import java.util.List;

public final class CodeParser extends BaseVerify {

    public static ParseResult parse(String code) {
        ParseResult parseResult = new ParseResult();

        try {
            // Trimming happens before the length lookup, so surrounding spaces don't change which
            // rules are candidates.
            code = code.trim();
            int codeLength = code.length();

            LogUtil.debug("CodeConfigParse", "code len: " + codeLength);

            int vender2 = UserSession.getVenderId2();
            List<PickCodeConfig> list = DaoManager.getWareDao2().findCodeConfigsByLength(vender2, codeLength);

            // Having no rule for this length is not an error: the whole code becomes item number,
            // matnr and recovery code, and no notice is set.
            if (list == null || list.size() == 0) {
                PLUParseResult flagInfo = new PLUParseResult();

                flagInfo.setScanPlu(code);
                flagInfo.setItemNum(code);
                flagInfo.setMatnr(code);
                flagInfo.setRecoveryCode(code);

                LogUtil.debug("CodeConfigParse", "no match config: " + flagInfo.toString());

                parseResult.setResult(flagInfo);
                return parseResult;
            }

            // A one-element array lets the anonymous filter write a flag that the method reads
            // afterward. It holds only the outcome of the last check-digit test performed,
            // whichever rule that was.
            final boolean[] verifyRs = {false};

            LogUtil.debug("CodeConfigParse", "first filter size: " + list.size());

            final String code1 = code;
            ListFilter.filter(list, new ListFilter.FilterCallback<PickCodeConfig>() {
                @Override
                public boolean accept(PickCodeConfig config) {
                    if (config.getYn() != 1) {
                        LogUtil.debug("CodeConfigParse", "invalid config enabled!=1 : " + config.toString());
                        return false;
                    }

                    String p1 = config.getIdentifier();
                    // An identifier of null, empty or "-1", or a non-positive position or length,
                    // skips the identifier test (logged only) rather than rejecting the rule.
                    // Positions are 1-based: identifierLocal 2 with length 3 compares characters
                    // 1–3 of the code. A window past the end of the code makes substring throw.
                    if (p1 != null && !"-1".equalsIgnoreCase(p1) && !p1.equalsIgnoreCase("")
                            && config.getIdentifierLength() > 0 && config.getIdentifierLocal() > 0) {
                        int pos = config.getIdentifierLocal() - 1;
                        int len = config.getIdentifierLength();

                        String s = code1.substring(pos, pos + len);
                        if (!s.equalsIgnoreCase(p1)) {
                            return false;
                        }
                    } else {
                        LogUtil.warn("CodeConfigParse", "Identifier config error!");
                    }

                    String p2 = config.getVerifyType();
                    // The check-digit test follows the same skip rule. The digits at the verify
                    // position are compared with values from EnumRules. 16- and 8-character codes
                    // use dedicated rules when fresh CT is enabled; every other code passes if it
                    // matches either the normal or the contrary EAN rule.
                    if (p2 != null && !"-1".equalsIgnoreCase(p2) && !"".equalsIgnoreCase(p2)
                            && config.getVerifyLocal() > 0 && config.getVerifyLength() > 0) {

                        int vPos = config.getVerifyLocal() - 1;
                        int vLen = config.getVerifyLength();

                        int rCode = Integer.parseInt(code1.substring(vPos, vPos + vLen));

                        LogUtil.debug("CodeConfigParse", "vPos: " + vPos + " vLen: " + vLen + " rCode: " + rCode);

                        if (codeLength == 16 && WareUtil.isFreshCtEnabled()) {
                            verifyRs[0] = !(rCode == EnumRules.EAN16_SPEC.checkResult(code1));
                        } else if (codeLength == 8 && WareUtil.isFreshCtEnabled()) {
                            verifyRs[0] = !(rCode == EnumRules.WM_8_CODE.checkResult(code1));
                        } else {
                            verifyRs[0] = !(rCode == EnumRules.EAN_NORMAL.checkResult(code1)
                                    || rCode == EnumRules.EAN_CONTRARY.checkResult(code1));
                        }

                        // A mismatch rejects this rule; the flag stays true unless a later rule's
                        // test resets it.
                        if (verifyRs[0]) return false;
                    } else {
                        LogUtil.error("CodeConfigParse", "Verify config error!");
                    }
                    return true;
                }
            });

            PickCodeConfig config = null;

            PLUParseResult pluParseResult = new PLUParseResult();
            // Surviving rules are taken in list order, so when several pass, the first one wins.
            // setVerifyInfo stores it for the later range checks.
            if (list.size() != 0) {
                config = list.get(0);
                pluParseResult.setVerifyInfo(config);
                LogUtil.debug("CodeConfigParse", "pass rules size: " + list.size());
                for (int i = 0; i < list.size(); i++) {
                    PickCodeConfig info = list.get(i);
                    LogUtil.debug("CodeConfigParse", "second filter info>>: " + info.toString());
                }
            } else {
                // An empty list reports a verify error only when the last check-digit test failed.
                // Rules rejected only by the enabled flag or the identifier fall through with
                // config null and are parsed as a whole code.
                if (verifyRs[0]) {
                    LogUtil.error("CodeConfigParse", "error code!");
                    pluParseResult.setScanPlu(code);
                    parseResult.setNotice(PreVerifyMsg.VERIFY_ERROR.getDesc());
                    parseResult.setResult(pluParseResult);
                    return parseResult;
                }
            }

            // codeMatchType 1 slices fields out of the code. Each apply method does nothing when
            // its position or length is not positive.
            if (config != null && config.getCodeMatchType() == 1) {
                Log.d("CodeConfigParse", "matchType: cut_type");
                Log.d("CodeConfigParse", "matchConfig: " + config);

                pluParseResult.setVerifyInfo(config);

                applyWareCodeRule(config, pluParseResult, code);
                applyPriceRule(config, pluParseResult, code);
                applyNumRule(config, pluParseResult, code);

            } else {
                Log.d("CodeConfigParse", "matchType: all_type");

                pluParseResult.setItemNum(code);
                pluParseResult.setMatnr(code);
                pluParseResult.setRecoveryCode(code);
            }

            // scanPlu always keeps the full trimmed code, whichever branch ran.
            pluParseResult.setScanPlu(code);

            LogUtil.debug("CodeConfigParse", "final pluResult info: " + pluParseResult.toString());

            parseResult.setResult(pluParseResult);
        } catch (Exception e) {
            // An exception that reaches here, such as from a short code or non-numeric digits,
            // yields an empty PLUParseResult with the exception notice.
            e.printStackTrace();
            PLUParseResult flagInfo = new PLUParseResult();
            parseResult.setNotice(PreVerifyMsg.EXCEPT_ERROR.getDesc());
            parseResult.setResult(flagInfo);
        }

        return parseResult;
    }

    /**
     * The price is stored as the raw integer read from the code, and priceTimes holds 10 to the
     * power of the configured decimal places. With 2 decimals and digits "01250", warePrice is
     * 1250 and priceTimes is 100.
     */
    private static void applyPriceRule(PickCodeConfig matchConfig, PLUParseResult flagInfo, String str) {
        if (matchConfig.getPriceLength() > 0 && matchConfig.getPriceLocal() > 0) {

            // 价格转换
            int priceDecimalPlaces = matchConfig.getPriceDecimalPlaces();
            float f = 1;
            for (int i = 0; priceDecimalPlaces > 0 && i < priceDecimalPlaces; i++) {
                f *= 10;
            }
            flagInfo.setPriceTimes(f);

            int priceLocal = matchConfig.getPriceLocal();
            int priceLength = matchConfig.getPriceLength();

            String wareCode = str.substring(priceLocal - 1, priceLocal - 1 + priceLength);
            int wPrice = Integer.parseInt(wareCode);
            flagInfo.setWarePrice(wPrice);

        }
    }

    /**
     * Copies the ware-code slice into item number, matnr and recovery code. Nothing is changed
     * when the rule has no ware-code position.
     */
    private static void applyWareCodeRule(PickCodeConfig matchConfig, PLUParseResult flagInfo, String str) {

        if (matchConfig.getWareCodeLength() > 0 && matchConfig.getWareCodeLocal() > 0) {

            int wareCodeLocal = matchConfig.getWareCodeLocal();
            int wcLen = matchConfig.getWareCodeLength();

            String wareCode = str.substring(wareCodeLocal - 1, wareCodeLocal - 1 + wcLen);
            LogUtil.debug("CodeConfigParse", "wareCode: " + wareCode);

            flagInfo.setItemNum(wareCode);
            flagInfo.setMatnr(wareCode);
            flagInfo.setRecoveryCode(wareCode);
        }

    }

    /**
     * One slice feeds three values: the raw string, a weight kept unscaled with weightTimes as its
     * divisor, and a pick count divided by the count scale.
     */
    private static void applyNumRule(PickCodeConfig matchConfig, PLUParseResult flagInfo, String str) {

        if (matchConfig.getNumLength() > 0 && matchConfig.getNumLocal() > 0) {
            int numLocal = matchConfig.getNumLocal();
            int numLength = matchConfig.getNumLength();

            String weigOrNum = str.substring(numLocal - 1, numLocal - 1 + numLength);
            LogUtil.debug("CodeConfigParse", "weigOrNum: " + weigOrNum);

            flagInfo.setWeightOrNum(weigOrNum);

            // 重量转换
            int weighDecimalPlaces = matchConfig.getWeighDecimalPlaces();
            float f = 1;
            for (int i = 0; weighDecimalPlaces > 0 && i < weighDecimalPlaces; i++) {
                f *= 10;
            }
            flagInfo.setWeightTimes(f);
            flagInfo.setWareWeight(Float.valueOf(weigOrNum));

            // 数量转换
            int countDecimalPlaces = matchConfig.getCountDecimalPlaces();
            float f1 = 1;
            for (int i = 0; countDecimalPlaces > 0 && i < countDecimalPlaces; i++) {
                f1 *= 10;
            }

            // Integer division by the scale truncates: "01500" with 3 count decimals gives 1500 /
            // 1000 = 1.5, stored as 1. With no count decimals the raw number is kept.
            int num = Integer.parseInt(weigOrNum);
            if (f1 > 1) {
                num = (int) (num / f1);
            }

            flagInfo.setNumberTimes(f1);
            flagInfo.setPickNum(num);
        }

    }

    /**
     * A null or blank notice means success; PreScanManager checks it before using the result.
     */
    public static class ParseResult {
        private String notice;
        private PLUParseResult result;

        public String getNotice() {
            return notice;
        }

        public PLUParseResult getResult() {
            return result;
        }

        public ParseResult setNotice(String notice) {
            this.notice = notice;
            return this;
        }

        public ParseResult setResult(PLUParseResult result) {
            this.result = result;
            return this;
        }

        @Override
        public String toString() {
            return "ParseResult{" +
                    "notice='" + notice + '\'' +
                    ", result=" + result +
                    '}';
        }
    }

}
