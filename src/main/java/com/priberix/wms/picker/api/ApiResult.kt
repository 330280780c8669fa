/*
 * Closed result type that is either Success with data or Failure with an exception. Failure
 * overrides toString, so only Success uses this format.
 */
package com.priberix.wms.picker.api

sealed class ApiResult<out R> {
    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Failure -> "Fail[exception=$exception]"
        }
    }
}
