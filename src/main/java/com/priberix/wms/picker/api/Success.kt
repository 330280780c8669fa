/*
 * Successful result that holds data. The covariant T lets a Success<Int> be used where an
 * ApiResult<Number> is expected.
 */
package com.priberix.wms.picker.api

data class Success<out T>(val data: T) : ApiResult<T>()
