/*
 * Two wares count as the same only when both are non-null and matnr, wareName and itemNum are all
 * equal; id plays no part.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.model.Ware

fun isSameWare(w1: Ware?, w2: Ware?): Boolean {
    if (w1 == null) return false
    if (w2 == null) return false
    return w2.matnr == w1.matnr
            && w2.wareName == w1.wareName
            && w2.itemNum == w1.itemNum
}
