/*
 * Computes single mod-10 check digits for numeric barcode strings. There is a generic
 * alternating-weight routine, a routine for codes whose second to fourth characters are "002", and
 * one for 8-digit codes starting with "2". Each method parses characters as decimal digits and
 * returns the digit as an int. On non-digit or too-short input it prints the stack trace and
 * returns 0, or -1 for the EAN-8 routine.
 */
package com.priberix.wms.picker.POSPreScan;

/**
 * EAN校验位计算
 */

public class CheckDigit {

    /**
     * Returns 0 unless characters 1–3 are "002" and the string has at least 16 characters. The
     * generic check over characters 3–15 only acts as a gate: when it is nonzero, the result is
     * the digit sum of every character after the first, times 3, mod 10 (a sum of 47 gives 141 %
     * 10 = 1).
     */
    public static int computeCode002Check(String str) {
        int result = 0;
        try {
            String code002 = str.substring(1, 4);
            if (code002.equals("002")) {
                String s = str.substring(3, 16);
                int check = computeModulo10Check(s, false);
                if (check > 0) {
                    int s2 = 0;
                    char[] chars = str.toCharArray();
                    for (int i = 1; i < chars.length; i++) {
                        s2 += Integer.parseInt(String.valueOf(chars[i]));
                    }
                    int s2_3_10 = (s2 * 3) % 10;
                    result = s2_3_10 == 0 ? 0 : s2_3_10;
                }
            }
        } catch (Exception e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 偶数数位：首位是1	首位是0
     * 奇数数位：首位是0	首位是1
     * <p>
     * Example: 1) 55660012995?- EAN13(even digit,first is 1)
     * 2) 95640017123?- EAN13(odd digit,first is 0)
     * 4) 95640017?    - EAN8(odd digit,first is 0)
     * <p>
     *
     * @param contrary 是否是逆规则：条码是否是：第一位为0，或8位条码
     */
    public static int computeModulo10Check(String str, boolean contrary) {
        int result = 0;
        try {
            char[] chars = str.toCharArray();
            int key = chars.length;
            int a2_1 = 0;
            // Both loops stop before the last character, which is the check position being
            // computed, so the input must include that position. Even indexes sum into a2_1 and
            // odd indexes into a2_2.
            for (int i = 0, len = key - 1; i < len; i = i + 2) { // top->right
                a2_1 += Integer.parseInt(String.valueOf(chars[i]));
            }
            int a2_2 = 0;
            for (int i = 1, len = key - 1; i < len; i = i + 2) { // 2nd->right
                a2_2 += Integer.parseInt(String.valueOf(chars[i]));
            }

            // Length parity picks which group is tripled, and contrary flips the choice. For
            // "1234567" with contrary false: a2_1 = 1+3+5 = 9, a2_2 = 2+4+6 = 12 is tripled to 36,
            // the sum 45 leaves 5, and the check is 10-5 = 5.
            if ((contrary) ? (key % 2 == 0) : (key % 2 != 0)) {  // 奇数数位
                a2_2 *= 3; // 2nd position -> 3 times
            } else { // 偶数数位
                a2_1 *= 3;
            }

            int sum = a2_1 + a2_2;

            int i = sum % 10;
            // A sum already ending in 0 gives check 0 rather than 10.
            int stars = (i != 0) ? (10 - i) : 0;
            result = stars;
        } catch (Exception e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 求EAN8国标码校验位
     */
    public static int computeEan8Check(String str) {
        try {
            int len = str.length();
            // Only 8-character strings starting with "2" are handled; anything else returns -1.
            // The first seven characters are weighted and the eighth is the check position.
            if (str.startsWith("2") && len == 8) { // check
                String checkDigit = str.substring(0, 7);
                str.charAt(len - 1);

                int a2_1 = 0;
                int a2_2 = 0;
                for (int i = 0, length = checkDigit.toCharArray().length; i < length; i++) {
                    char anInt = checkDigit.toCharArray()[i];
                    if (i % 2 == 0) {
                        int code = 0;
                        code = (int) (anInt - '0');
                        a2_1 += code;
                    } else {
                        a2_2 += (int) (anInt - '0');
                    }
                }

                // With seven digits this test is always true, so the even-index group is tripled.
                // For "2000001?" that is (2+0+0+1)*3 = 9, the odd group is 0, the sum is 9, and
                // the check is 10-9 = 1.
                if ((checkDigit.toCharArray().length + 1) % 2 == 0) {
                    a2_1 *= 3;
                } else {
                    a2_2 *= 3;
                }

                int sumAdd = a2_1 + a2_2;

                int stars = sumAdd % 10;

                stars = (char) ((stars == 0) ? stars : (10 - stars));

                // Adding 48 turns the digit into its ASCII character, which is parsed straight
                // back, so the returned value is the same digit 0–9.
                stars = stars + 48;  // transform from 0x00 to 0x30

                String s = "" + (char) stars;

                return Integer.parseInt(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
