/*
 * Links an EditText to a clear button. Clicking the button empties the field, and after every text
 * change the button is shown only while the field holds text.
 */
package com.priberix.wms.picker.base

import android.text.Editable
import android.view.View
import android.widget.EditText
import com.priberix.wms.picker.view.SimpleTextWatcher

class ClearTextWatcher(private val input: EditText, private val clearButton: View) : SimpleTextWatcher() {

    init {
        clearButton.setOnClickListener { input.setText(null) }
    }

    override fun afterTextChanged(s: Editable?) {
        // Null or empty text hides the button with GONE, so it takes up no layout space.
        if (s?.toString().isNullOrEmpty()) {
            clearButton.visibility = View.GONE
        } else {
            clearButton.visibility = View.VISIBLE
        }
    }

}
