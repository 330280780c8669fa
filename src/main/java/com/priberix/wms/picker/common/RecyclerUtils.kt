package com.priberix.wms.picker.common

import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.PickerContext
import com.priberix.wms.picker.util.DeviceUtil
import kotlin.math.max
import kotlin.math.min

object RecyclerUtils {

    /**
     * @return px
     */
    fun calculateHeight(count: Int, maxItems: Int): Int {
        // 单个的 item 高度为 50dp，显示条数为 4，超过 4 条则显示 4 条的高度
        var height = min(200, count * 50)
        // 高度不低于 maxItems（dp）
        height = max(height, maxItems)
        // dp 转换为 px
        return DeviceUtil.dpToPx(PickerContext.getContext(), height)
    }

    /**
     * 根据当前 item 条数设置 recyclerView 的高度，注意，这个方法是基于条目高度一致的场景设置的
     * 1. 不足 4 条，则高度为全部条目高度的总和
     * 2. 多余 4 条，则高度为前四条高度的总和
     * 3. 高度不低于 maxItems（dp）
     *
     * @param view 控件
     * @param maxItems 最小高度，单位 dp
     */
    fun setListHeight(view: RecyclerView?, maxItems: Int) {
        val adapter = view?.adapter ?: return

        val lp = view.layoutParams
        // Example: 3 items with maxItems 100 gives min(200, 150) = 150, then max(150, 100) = 150
        // dp. 1 item gives 100 dp, and 10 items give 200 dp.
        lp.height = calculateHeight(adapter.itemCount, maxItems)
        // Reassigning the params makes the view apply the new height.
        view.layoutParams = view.layoutParams
    }
}
