/*
 * Gives subclasses a no-title light dialog: a subclass names its layout through getLayoutId, which
 * onCreateView inflates without attaching it to the container, and binds its widgets in
 * onInitView.
 */
package com.priberix.wms.picker.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * 封装一下 DialogFragment
 */
abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 不显示标题栏的对话框样式
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only after onCreateView has returned the inflated layout, so findViewById calls in
        // subclasses see the full view hierarchy.
        onInitView(view)
    }

    /**
     * 布局文件 ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化
     */
    abstract fun onInitView(view: View)
}
