/*
 * Adds up the parsed ware weights of a list of codes, returning 0 for a null or empty list.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.model.WareCode

object WareWeightUtils {

    fun sumWeight(list: List<WareCode?>?): Float {
        if (list == null || list.isEmpty()) {
            return 0f
        }

        var weight = 0f
        // Null entries, or entries whose parsed JSON or weight is null, add 0. For example,
        // weights 1.5, null and 2.0 sum to 3.5.
        for (wareCode in list) {
            weight += wareCode?.parsedCodeJson?.wareWeight ?: 0f
        }
        return weight
    }

}
