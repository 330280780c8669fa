/*
 * Sorts order groups by ascending id, with null ids first.
 */
package com.priberix.wms.picker.packbox

class OrderIdComparator : Comparator<OrderWareGroup> {
    override fun compare(o1: OrderWareGroup, o2: OrderWareGroup): Int {
        return compareValues(o1.id, o2.id)
    }
}
