/*
 * Turns a main code and a sub code into a new fragment. Main codes 1 and 2 both resolve through
 * the same sub-code table, and any other main code, or any sub code not in the table, returns
 * null, so callers must handle a null result.
 */
package com.priberix.wms.picker.fragment;

public class FragmentFactory {

    /**
     * Builds a new instance on each call; codes such as 259 that are not listed fall to the
     * default case and return null.
     */
    private static BasePickFragment createByCode(int subCode) {
        BasePickFragment fragment = null;
        switch (subCode) {
            case 256:
                fragment = new SnatcheOrderFragment();
                break;
            case 257:
                fragment = new PickTaskFragment();
                break;
            case 258:
                fragment = new ErpManagerFragment();
                break;
            case 260:
                fragment = new SettingFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    public static BasePickFragment createByCategory(int mainCode, int subCode) {
        BasePickFragment fragment;
        switch (mainCode) {
            case 1:
                fragment = createByCode(subCode);
                break;
            case 2:
                fragment = createByCode(subCode);
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }
}
