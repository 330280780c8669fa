/*
 * Failed result that carries the thrown exception, and prints it in parentheses.
 */
package com.priberix.wms.picker.api

data class Failure(val exception: Throwable) : ApiResult<Nothing>() {
    override fun toString(): String {
        return "Fail(exception=$exception)"
    }
}
