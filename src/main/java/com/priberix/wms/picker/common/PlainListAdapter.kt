/*
 * Single-choice list dialog that adds nothing to SingleChoiceDialog and only passes its
 * constructor arguments through.
 */
package com.priberix.wms.picker.common

import android.content.Context

class PlainListAdapter<T : Nameable>(
        context: Context,
        maxItems: Int,
        onSelected: SelectListener<T>
    ) : SingleChoiceDialog<T>(context, maxItems, onSelected)
