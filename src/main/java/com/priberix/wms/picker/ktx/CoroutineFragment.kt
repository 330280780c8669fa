/*
 * Gives subclasses a main-thread coroutine scope, so `launch` works directly inside them;
 * onDestroy cancels it, stopping every coroutine still running there.
 */
package com.priberix.wms.picker.ktx

import com.priberix.wms.picker.fragment.BasePickFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * 带协程作用域的Fragment
 */
abstract class CoroutineFragment : BasePickFragment(), CoroutineScope {

    private val scope = MainScope()

    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
