/*
 * Receives the basket the user tapped in WareSortAdapter's list.
 */
package com.priberix.wms.picker.adapter

import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort

/**
 * 商品筐选中监听器
 *
 */
interface WareSortListener {
    fun onSortSelected(sort: WareSort)
}
