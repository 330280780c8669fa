/*
 * Holds one page of a paged result: page counts, a total, and the items, which are null until set.
 */
package com.priberix.wms.picker.exception.report

import com.priberix.wms.picker.model.BaseModel

class Page<T> : BaseModel() {

    var pages = 0
    var pageNum = 0
    var total = 0
    var list : List<T>? = null

}
