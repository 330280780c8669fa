/*
 * Inflates the pack-box layout into this frame and exposes its name text and switch button, so
 * other code can set the box code, visibility and click handling.
 */
package com.priberix.wms.picker.packbox

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.priberix.wms.picker.R

/**
 * 拣货界面-箱号视图
 */
class PackBoxView : FrameLayout {
    val tvName: TextView
    val btnSwitch: View

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        // Runs after the super call of either constructor, so both child views exist before the
        // fields are assigned.
        LayoutInflater.from(context).inflate(R.layout.ware_pack_box, this)
        tvName = findViewById(R.id.tv_pack_box_name)
        btnSwitch = findViewById<View>(R.id.btn_switch)
    }
}
