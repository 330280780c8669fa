/*
 * Top-level helpers shared across the app: attaching views, toasts through ToastUtil, EventBus
 * registration tied to a lifecycle, quiet closing, suspend wrappers that turn dialog callbacks
 * into return values, and throttled clicks. The file name set here lets Java call them as static
 * methods of KtxExtendsKt. Every launch helper ends in launchWithContext, so its coroutine lives
 * in the owner's lifecycleScope and is cancelled on destroy.
 */
@file:JvmName("KtxExtendsKt")

package com.priberix.wms.picker.ktx

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.dialog.ScanInputDialog
import com.priberix.wms.picker.rx.DialogEvent
import com.priberix.wms.picker.util.ToastUtil
import com.priberix.wms.picker.view.BaseDialog
import java.io.Closeable
import java.io.File
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus

/**
 * view的显示隐藏
 */
fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

/**
 * view的移除自己
 */
fun View.removeSelf() {
    (this.parent as ViewGroup?)?.removeView(this)
}

/**
 * 把当前view加入到container中,并且不会重复添加
 */
fun View.attachTo(container: ViewGroup) {
    // If the view is already in the target, return, so it is not removed and re-added at another
    // child position.
    if (this.parent == container) {
        return
    }
    // addView throws while the child still has a parent, so the view must leave its old container
    // first. With no parent, this does nothing.
    removeSelf()
    container.addView(this)
}

/**
 * received a fail
 */
fun showApiFailMessage(ex: ApiFailException) {
    showToast(ex.mBaseResult.message)
}

/**
 * Toast
 */
fun showToast(message: CharSequence?) {
    // A null message shows nothing. Other text goes out as a short toast, unlike
    // showToastIfNotNull, which uses the long one.
    message?.apply {
        ToastUtil.showShortToast(message)
    }
}

fun showToast(@StringRes message: Int) {
    ToastUtil.showShortToastRes(message)
}

fun showToastIfNotNull(message: CharSequence?) {
    message?.also {
        ToastUtil.showLongToast(it)
    }
}

fun showToastRes(@StringRes resId: Int) {
    ToastUtil.showLongToastRes(resId)
}

/**
 * EventBus
 */
@JvmOverloads
fun LifecycleOwner.registerEventBus(eventBus: EventBus = EventBus.getDefault()) {
    // An observer added late is still sent the events up to the current state, so calling this
    // after onCreate still registers. The subscriber is the owner itself, and ON_DESTROY
    // unregisters it so the bus drops the reference.
    this@registerEventBus.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_CREATE) {
                eventBus.register(this@registerEventBus)
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                eventBus.unregister(this@registerEventBus)
            }
        }
    })
}

/**
 * CloseableExt
 */
fun Closeable.closeQuietly() {
    // RuntimeException is caught first because it is also an Exception. Unchecked errors still
    // surface, while checked ones, such as an IOException from close, are swallowed.
    try {
        this.close()
    } catch (e: RuntimeException) {
        throw e
    } catch (e: Exception) {
        // do nothing
    }
}

fun <T> lazyNone(block: () -> T): Lazy<T> {
    // NONE means no locking, so read the value from one thread only.
    return lazy(LazyThreadSafetyMode.NONE, block)
}

fun String.inArrays(vararg values: String?): Boolean {
    // TextUtils.equals is true only for equal text or two nulls, and the receiver is non-null, so
    // null entries never match. Example: "a".inArrays(null, "b", "a") returns true at the third
    // value; with no values, the result is false.
    values.forEach { value ->
        if (TextUtils.equals(this, value)) {
            return true
        }
    }
    return false
}

fun defaultIfEmpty(sequence: CharSequence?, formatStr: String): CharSequence? {
    // Both null and "" take the fallback; any other text, even spaces, comes back unchanged.
    return if (sequence.isNullOrEmpty()) formatStr else sequence
}

/**
 * coroutine ex
 */

fun LifecycleOwner.launchWithContext(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) = this.lifecycleScope.launch(context, block = block)

/**
 * Resumes once a button is pressed, after the dialog is dismissed. The negative button gives
 * Click_Right and the positive one gives Click_Left.
 */
suspend fun BaseDialog.awaitDialogEvent(): DialogEvent = suspendCoroutine {
    setButtonListener(object :
        BaseDialog.DialogButtonListener {
        override fun onNegativeClick() {
            this@awaitDialogEvent.dismiss()
            it.resume(DialogEvent.Click_Right)
        }

        override fun onPositiveClick() {
            this@awaitDialogEvent.dismiss()
            it.resume(DialogEvent.Click_Left)
        }
    })
}

/**
 * Resumes with the entered text. A dismiss before any input cancels the waiting coroutine, which
 * then sees a CancellationException. The isActive check keeps a dismiss that follows the input
 * from cancelling a continuation that has already resumed.
 */
suspend fun ScanInputDialog.awaitInput(): String = suspendCancellableCoroutine {
    setOnInputListener { input ->
        it.resume(input)
    }
    setOnDismissListener { _ ->
        if (it.isActive) {
            it.cancel()
        }
    }
}

fun File.ensureParent() {
    parentFile?.also {
        if (!it.exists()) {
            it.mkdirs()
        }
    }
}

/**
 * A null manager does nothing. Otherwise the fragment is added under tag if it is not added, or
 * shown if it is added but hidden; if it is already visible, an empty transaction is committed.
 */
fun DialogFragment.showSafely(fm: FragmentManager?, tag: String) {
    if (null == fm) return
    fm.beginTransaction().apply {
        if (!this@showSafely.isAdded) {
            add(this@showSafely, tag)
        } else if (this@showSafely.isHidden) {
            show(this@showSafely)
        }
    }.commit()
}

fun ExpandableListView.expandAllGroup() {
    expandableListAdapter?.let { adapter ->
        val count = adapter.groupCount
        for (i in 0 until count) {
            expandGroup(i)
        }
    }
}

fun <T> MutableLiveData<T>.hideLiveData(): LiveData<T> {
    return this
}

@JvmOverloads
fun View.throttleClick(intervalMillis: Long = 1000L, clickListener: View.OnClickListener) {
    var lastClickTime = 0L
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            val curRealTime = SystemClock.elapsedRealtime()
            // The test is strictly greater than. With 1000 ms, a click at 5000 runs, clicks at
            // 5800 and 6000 are ignored, and a click at 6001 runs. Ignored clicks do not move
            // lastClickTime, so the window counts from the last click that ran.
            if (curRealTime - lastClickTime > intervalMillis) {
                lastClickTime = curRealTime
                clickListener.onClick(v)
            }
        }
    })
}

fun showToastInt(@StringRes resId: Int) {
    ToastUtil.showShortToastRes(resId)
}

/**
 * 点击事件（Java 调用：KtxExtendsKt.setClickListener(view, listener)）
 */
fun View.setClickListener(clickListener: View.OnClickListener) {
    setOnClickListener(clickListener)
}

/**
 * 防重复点击：1秒内只响应一次
 */
fun View.setSingleClick(clickListener: View.OnClickListener) {
    throttleClick(clickListener = clickListener)
}

fun ExpandableListView.expandAllGroups() {
    expandAllGroup()
}

/**
 * 跟随生命周期注册/注销 EventBus
 */
fun LifecycleOwner.registerSubscriber() {
    registerEventBus()
}

/**
 * 以下协程启动方法都在页面的 lifecycleScope 中启动，页面销毁时自动取消
 */
fun launchSafely(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit) =
    owner.launchWithContext(block = block)

/**
 * launchSafely and these launchers are the same: each starts block in lifecycleScope with no added
 * context.
 */
fun LifecycleOwner.launchScoped(block: suspend CoroutineScope.() -> Unit) = launchWithContext(block = block)

fun LifecycleOwner.launchInScope(block: suspend CoroutineScope.() -> Unit) = launchWithContext(block = block)

fun LifecycleOwner.launchUi(block: suspend CoroutineScope.() -> Unit) = launchWithContext(block = block)

fun LifecycleOwner.launchSuspend(block: suspend CoroutineScope.() -> Unit) = launchWithContext(block = block)

fun LifecycleOwner.launchCoroutine(block: suspend CoroutineScope.() -> Unit) = launchWithContext(block = block)
