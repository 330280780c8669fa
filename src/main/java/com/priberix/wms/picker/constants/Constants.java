package com.priberix.wms.picker.constants;

import android.content.res.Resources;

/**
 * Shared constants of the picking screens.
 */
public final class Constants {

    /**
     * Sort codes that put "all wares" first and "no house code" last.
     */
    public static final String MAX_INT_STRING = String.valueOf(Integer.MAX_VALUE);

    public static final String MIN_INT_STRING = String.valueOf(Integer.MIN_VALUE);

    /**
     * The app's version code, as CommonParams sends it.
     */
    public static final String versionCode = String.valueOf(548);

    /**
     * How far the back-to-top button slides (100 dp, in pixels).
     */
    public static int defaultLimit = (int) (100 * Resources.getSystem().getDisplayMetrics().density);

    /**
     * Vendors whose stores run the merged-warehouse mode (合并仓).
     */
    private static final int[] MERGED_HOUSE_VENDERS = {1, 2};

    /**
     * Production types of back-warehouse (后置仓) orders.
     */
    private static final int[] OFFLINE_TYPES = {50};

    private Constants() {
    }

    public static int getDefaultLimit() {
        return defaultLimit;
    }

    public static boolean containsType(int venderId) {
        return contains(MERGED_HOUSE_VENDERS, venderId);
    }

    public static boolean isOfflineType(int productionType) {
        return contains(OFFLINE_TYPES, productionType);
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    public static final class DefaultConfig {

        /**
         * The default text sent where the caller has no text of its own (e.g. the description of
         * cancel reason 7).
         */
        public static final String defaultValue = "";

        private DefaultConfig() {
        }
    }
}
