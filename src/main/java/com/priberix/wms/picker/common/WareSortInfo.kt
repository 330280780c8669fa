package com.priberix.wms.picker.common

/**
 * 商品-分类 对应关系
 */
class WareSortInfo(
        val id: Long,
        val wareName: String,
        val sortCode: String,
        val sortName: String,
        val sortIndex: Int
)
