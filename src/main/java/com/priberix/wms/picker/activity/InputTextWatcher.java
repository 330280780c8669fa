package com.priberix.wms.picker.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.priberix.wms.picker.R;

/**
 * Watches one input of ChangeProActivity (bar code, code or count, told apart by the edit id) and
 * shows its clear button only while the input holds text.
 */
class InputTextWatcher implements TextWatcher {

    private final Context context;
    private final ChangeProActivity activity;
    private final int editId;

    InputTextWatcher(Context context, ChangeProActivity activity, int editId) {
        this.context = context;
        this.activity = activity;
        this.editId = editId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        View clearButton = null;
        if (editId == R.id.change_barcode_edit) {
            clearButton = activity.barCodeClear;
        } else if (editId == R.id.change_editcode_edit) {
            clearButton = activity.codeClear;
        } else if (editId == R.id.change_procount_edit) {
            clearButton = activity.countClear;
        }
        if (clearButton != null) {
            clearButton.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
