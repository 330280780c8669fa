/*
 * Helpers that build a Failure from a message and unwrap a result. Success yields its data, and
 * Failure rethrows its stored exception.
 */
package com.priberix.wms.picker.api

fun apiFailure(msg: String) = Failure(ApiFailException(msg))

fun <T> ApiResult<T>.getOrThrow() =
    when (this) {
        is Success -> this.data
        is Failure -> throw this.exception
        else -> throw UnsupportedOperationException("Unsupported")
    }
