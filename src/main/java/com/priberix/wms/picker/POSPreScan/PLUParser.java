/*
 * Turns one raw code string into a PLUParseResult. parse trims it, rejects anything that is not
 * all ASCII digits, then switches on the length. Each branch tests the prefix and, where it uses
 * one, a CheckDigit result, and on a match fills the result through setMatnr, setBarCode and
 * setPrice. A code that matches no branch comes back with pluType still at the UNKOWN_CODE key and
 * only scanPlu and inPlu set.
 */
package com.priberix.wms.picker.POSPreScan;

/**
 * 按条码的长度、前缀和校验位识别条码类型，并从称重码、折扣码中取出商品编码、重量和金额。
 * 规则（只收数字）：
 * <ul>
 * <li>6位：商品编码；9位：9位商品编码</li>
 * <li>8位：2 开头且店内码校验位正确为店内码（2 + 6位商品编码 + 校验位），否则 EAN-8 校验正确为国标码</li>
 * <li>13位：2 开头且 EAN 校验位正确为称重码（2 + 6位商品编码 + 5位金额 + 校验位），其他 EAN-13 校验正确为国标码</li>
 * <li>16位：第2到4位为 002 且校验位正确为折扣码（首位 + 002 + 6位商品编码 + 5位金额 + 校验位）</li>
 * <li>18位：2 开头为称重码（2 + 6位商品编码 + 5位重量 + 5位金额 + 校验位）</li>
 * </ul>
 * 其他都是未知条码。金额单位为分，重量单位为克。
 */
public final class PLUParser {

    private PLUParser() {
    }

    public static PLUParseResult parse(String code) {
        PLUParseResult result = new PLUParseResult();
        result.setScanPlu(code);
        result.setInPlu(code);
        // A null code yields a result with null scanPlu and inPlu and the unknown type, not an
        // exception.
        if (code == null) {
            return result;
        }
        String plu = code.trim();
        result.setScanPlu(plu);
        result.setInPlu(plu);
        // Surrounding whitespace is already trimmed here; letters or inner spaces, as in 12 34,
        // leave the code unknown.
        if (plu.isEmpty() || !isDigits(plu)) {
            return result;
        }
        // This is valid because every character is a digit: '7' - '0' is 7.
        int lastDigit = plu.charAt(plu.length() - 1) - '0';
        switch (plu.length()) {
            case 6:
                setMatnr(result, EnumPLUType.MATNR_CODE, plu);
                break;
            case 9:
                setMatnr(result, EnumPLUType.MATNR_CODE_9, plu);
                break;
            case 8:
                // A code starting with 2 whose in-store check fails still gets the EAN-8 test, so
                // it can end up as a national code; a code that fails both tests stays unknown.
                if (plu.startsWith("2") && CheckDigit.computeEan8Check(plu) == lastDigit) {
                    setMatnr(result, EnumPLUType.SCALE_COMMODITY_2_8, plu.substring(1, 7));
                } else if (CheckDigit.computeModulo10Check(plu, false) == lastDigit) {
                    setBarCode(result, plu);
                }
                break;
            case 13:
                // For a 13-digit code made of 2, 123456, 01250 and a passing check digit, matnr is
                // 123456 and warePrice is 1250.
                if (CheckDigit.computeModulo10Check(plu, false) == lastDigit) {
                    if (plu.startsWith("2")) {
                        setMatnr(result, EnumPLUType.SCALE_COMMODITY_13, plu.substring(1, 7));
                        setPrice(result, plu.substring(7, 12));
                    } else {
                        setBarCode(result, plu);
                    }
                }
                break;
            case 16:
                // For 9002123456012508, if its check digit passes: characters 1 to 3 are 002,
                // matnr is 123456 and warePrice is 1250. The first digit is not tested.
                if ("002".equals(plu.substring(1, 4)) && CheckDigit.computeCode002Check(plu) == lastDigit) {
                    setMatnr(result, EnumPLUType.DISCOUNT_COMMODITY_16, plu.substring(4, 10));
                    setPrice(result, plu.substring(10, 15));
                }
                break;
            case 18:
                // 18-digit codes get no check-digit test. For 2, 123456, 01250, 00999 and a last
                // digit, matnr is 123456, weight is 1250 with weightTimes 1000, and warePrice is
                // 999.
                if (plu.startsWith("2")) {
                    setMatnr(result, EnumPLUType.SCALE_COMMODITY_18, plu.substring(1, 7));
                    String weight = plu.substring(7, 12);
                    result.setWeightOrNum(weight);
                    result.setWareWeight(Integer.parseInt(weight));
                    result.setWeightTimes(1000);
                    setPrice(result, plu.substring(12, 17));
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * The same code goes into matnr, itemNum and recoveryCode.
     */
    private static void setMatnr(PLUParseResult result, EnumPLUType type, String matnr) {
        result.setPluType(type.getKey());
        result.setMatnr(matnr);
        result.setItemNum(matnr);
        result.setRecoveryCode(matnr);
    }

    private static void setBarCode(PLUParseResult result, String barCode) {
        result.setPluType(EnumPLUType.NATIONAL_STANDARD_CODE.getKey());
        result.setBarCode(barCode);
        result.setItemNum(barCode);
        result.setRecoveryCode(barCode);
    }

    /**
     * The five digits are cents, so 01250 gives warePrice 1250, which reads as 12.50 with
     * priceTimes 100; five digits cannot overflow a long.
     */
    private static void setPrice(PLUParseResult result, String price) {
        result.setWarePrice(Long.parseLong(price));
        result.setPriceTimes(100);
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
