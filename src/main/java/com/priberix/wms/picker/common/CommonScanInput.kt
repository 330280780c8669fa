/*
 * A compound input field that collects a code by typing, by a hardware scanner or through the
 * camera scan button, and passes non-empty text to one registered listener. The enter key, the
 * confirm label, scanner results and scanner key events all go through submitInput. When the text
 * is blank, submitInput shows the field's hint as a toast. Hardware scans reach this view only
 * between startScanning and stopScanning, and detaching from the window calls stopScanning on its
 * own.
 */
package com.priberix.wms.picker.common

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.priberix.wms.picker.R
import com.priberix.wms.picker.activity.ZBarScanActivity
import com.priberix.wms.picker.base.ClearTextWatcher
import com.priberix.wms.picker.base.EnterKeyListener
import com.priberix.wms.picker.base.PDAScanDispatcher
import com.priberix.wms.picker.base.PDAScanTextWatcher
import com.priberix.wms.picker.base.ScanCallback
import com.priberix.wms.picker.ktx.showToast
import kotlin.jvm.JvmOverloads

class CommonScanInput @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
  private val hintResId: Int

  private val editText: EditText
  private val confirmView: TextView
  private var inputListener: ((String) -> Unit)? = null

  init {
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonScanInput)
    // Index 1 of the styleable holds the hint and index 0 holds the confirm label. Each falls back
    // to its default when the attribute is not set in XML.
    hintResId = typedArray.getResourceId(1, 2131690160)
    val confirmResId = typedArray.getResourceId(0, 2131689699)
    // The typed array is recycled only after both values have been read.
    typedArray.recycle()

    // Because this view is passed as the root, the layout's children are attached directly to this
    // FrameLayout, which is what lets the findViewById calls below resolve.
    LayoutInflater.from(context).inflate(2131492958, this)

    editText = findViewById<EditText>(R.id.et_input)
    val ivClear = findViewById<View>(R.id.iv_clean)

    editText.addTextChangedListener(ClearTextWatcher(editText, ivClear))
    editText.addTextChangedListener(PDAScanTextWatcher(editText))
    editText.setHint(context.getString(hintResId))
    editText.setOnKeyListener(EnterKeyListener { submitInput() })

    val scanButton = findViewById<View>(R.id.iv_scan)
    scanButton.setOnClickListener { ZBarScanActivity.startNewTask(context) }

    confirmView = findViewById(R.id.tv_confirm)
    confirmView.text = context.getString(confirmResId)
    confirmView.setOnClickListener { submitInput() }
  }

  fun clearInput() {
    editText.setText(null)
  }

  fun setConfirmText(text: String?) {
    text?.let { confirmView.text = it }
  }

  fun setConfirmTextVisibility(visibility: Int) {
    confirmView.visibility = visibility
  }

  fun setInputHint(text: String?) {
    text?.let { editText.hint = it }
  }

  fun applyScanResult(result: String) {
    editText.setText(result)
    submitInput()
  }

  private fun submitInput() {
    val input = getInputText()
    // Null or empty text never reaches the listener, so the hint also serves as the prompt in the
    // toast.
    if (input != null && input.isNotEmpty()) {
      inputListener?.invoke(input)
    } else {
      showToast(editText.hint)
    }
  }


  fun requestInputFocus() {
    editText.requestFocus()
  }

  @JvmOverloads
  fun startScanning(lifecycleOwner: LifecycleOwner? = null) {
    // A view that is hidden or gone does not register, so it cannot take scans meant for another
    // visible input.
    if (visibility != View.VISIBLE) return
    editText.requestFocus()
    // The lifecycleOwner is handed to the dispatcher as is and stays null when the caller omits
    // it.
    PDAScanDispatcher.addScanCallback(lifecycleOwner, scanCallback)
  }

  fun stopScanning() {
    PDAScanDispatcher.removeScanCallback(scanCallback)
  }

  fun getInputText(): String? {
    return editText.text?.toString()
  }

  fun setListener(inputListener: ((String) -> Unit)?) {
    this.inputListener = inputListener
  }

  fun setInputText(value: String?) {
    editText.setText(value)
  }

  /**
   * A barcode replaces the current text and is submitted at once. Any other key event from the
   * dispatcher submits whatever text is already in the field.
   */
  private val scanCallback = object : ScanCallback() {
    override fun onScanResult(barcode: String) {
      applyScanResult(barcode)
    }

    override fun onKeyEvent(event: KeyEvent) {
      submitInput()
    }
  }

  /**
   * The callback is removed before super runs, so the dispatcher does not keep calling into a
   * detached view.
   */
  override fun onDetachedFromWindow() {
    stopScanning()
    super.onDetachedFromWindow()
  }

}
