package com.priberix.wms.picker.helper;

import android.view.View;

import com.priberix.wms.picker.statuslayout.StatusLayoutManager;

/**
 * Shows an empty-list message in place of a list; refresh() shows the list again.
 */
public class EmptyViewHelper extends StatusLayoutManager {

    public EmptyViewHelper(View contentView) {
        super(contentView);
    }
}
