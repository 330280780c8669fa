/*
 * Activity base that is its own CoroutineScope, backed by a MainScope. onDestroy cancels that
 * scope, which stops the coroutines launched in it.
 */
package com.priberix.wms.picker.ktx

import com.priberix.wms.picker.base.BaseActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class ScopedBaseActivity : BaseActivity(), CoroutineScope {
    private val scope = MainScope()

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

}
