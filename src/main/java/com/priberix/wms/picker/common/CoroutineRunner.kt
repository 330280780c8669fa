/*
 * Runs a ValueHolder's work in a coroutine. The coroutine is tied to the given lifecycle if one is
 * passed, otherwise it runs in GlobalScope. Uncaught exceptions are printed, and RxJava's
 * throwIfFatal rethrows only fatal JVM errors, so ordinary failures end the job silently.
 */
package com.priberix.wms.picker.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.reactivex.exceptions.Exceptions
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//协程帮助类
object CoroutineRunner {
  private val exceptionHandler = LoggingExceptionHandler()

  private class LoggingExceptionHandler : CoroutineExceptionHandler,
      AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      exception.printStackTrace()
      Exceptions.throwIfFatal(exception)
    }
  }

  @JvmStatic
  @JvmOverloads
  fun <T> runAsync(lifecycleOwner: LifecycleOwner? = null, asyncAction: ValueHolder<T>): Job {
    // With a lifecycleOwner, the job is cancelled when that lifecycle is destroyed. With null, it
    // is not bound to any screen.
    val scope = lifecycleOwner?.lifecycleScope ?: GlobalScope
    return scope.launch(exceptionHandler) {
      runAction(asyncAction)
    }
  }

  /**
   * The holder is cleared on Main, fn.value is read on IO, and the result is assigned back on
   * Main, so both the clear and the write happen on the main thread.
   */
  private suspend fun <T> runAction(fn: ValueHolder<T>) = withContext(Dispatchers.Main) {
    fn.clear()
    val result = withContext(Dispatchers.IO) { fn.value }
    fn.value = result
  }

}
