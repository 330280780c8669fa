/*
 * Pairs an order id with its wares. A null list means no children.
 */
package com.priberix.wms.picker.packbox

class OrderWareGroup(val id: Long, val wares: List<PackBoxWare>?)
