/*
 * Keeps only the newly inserted block in an EditText when a multi-character insert lands after
 * existing text, then moves the cursor to the end.
 */
package com.priberix.wms.picker.base;

import android.text.Editable;
import android.widget.EditText;

import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.view.SimpleTextWatcher;

/**
 * 扫码输入时只保留新插入的内容
 */
public final class PDAScanTextWatcher extends SimpleTextWatcher {
    private final EditText editText;
    public PDAScanTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // For example, inserting "1234" into "AB" at start 2 gives count 4, so subSequence(2,
            // 6) is "1234" and becomes the whole field. The nested call made by replace has start
            // 0, so it does not loop.
            if (count > 1 && start > 0) {
                // 用新插入的内容替换整个输入框内容
                CharSequence subStr = s.subSequence(start, count + start);
                editText.getText().replace(0, s.length(), subStr);
            }
            editText.setSelection(editText.getText().length());
        } catch (Throwable e) {
            LogUtil.error("PDAScanTextWatcher", "onTextChanged", e);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
}
