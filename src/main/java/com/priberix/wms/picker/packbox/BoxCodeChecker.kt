/*
 * Accepts only an eleven-character code: uppercase 'X' followed by ten digit characters, e.g.
 * "X0123456789" passes, "x0123456789" fails.
 */
package com.priberix.wms.picker.packbox

object BoxCodeChecker {
    @JvmStatic
    fun isValidBoxCode(boxCode: String): Boolean {
        if (boxCode.length != 11) {
            return false
        }
        if (boxCode[0] != 'X') {
            return false
        }
        for (i in 1 until boxCode.length) {
            if (!boxCode[i].isDigit()) {
                return false
            }
        }
        return true
    }
}
