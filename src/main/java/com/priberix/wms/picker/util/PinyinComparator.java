/*
 * Orders stores by the pinyin of their ERP store name. Each comparison converts both names through
 * the shared PinyinUtils instance and groups them by upper-case initial. Stores whose initial is
 * not an ASCII letter go after all lettered ones, and the full pinyin breaks ties.
 */
package com.priberix.wms.picker.util;

import com.priberix.wms.picker.model.Store;

import java.util.Comparator;

/**
 * 门店按名称拼音排序：首字母 A-Z 在前（字母顺序），其他（"#"）在后；首字母相同再按完整拼音排序。
 * 首字母的取法与门店选择页面的 sortLetters 相同。
 */
public class PinyinComparator implements Comparator<Store> {

    private final PinyinUtils pinyinUtils = PinyinUtils.getInstance();

    public PinyinComparator() {
    }

    @Override
    public int compare(Store o1, Store o2) {
        String p1 = pinyinUtils.toPinyin(o1.getErpStoreName());
        String p2 = pinyinUtils.toPinyin(o2.getErpStoreName());
        String l1 = sortLetter(p1);
        String l2 = sortLetter(p2);
        if (!l1.equals(l2)) {
            // The "#" group always goes last even though the char '#' sorts below 'A'. For
            // example, a name starting "8号" gives "#" and compares as 1 against "A".
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        // When initials match, plain String order on the lowercase pinyin decides, so "baoshan"
        // comes before "beijing".
        return p1.compareTo(p2);
    }

    private static String sortLetter(String pinyin) {
        if (pinyin.isEmpty()) {
            return "#";
        }
        String first = pinyin.substring(0, 1).toUpperCase();
        return first.matches("[A-Z]") ? first : "#";
    }
}
