/*
 * Classifies pick-status and production-type codes into named sets, picks icons by testing those
 * sets in a fixed order, and answers questions about orders: cached tag parsing, allow flags and
 * batch compatibility. Other functions turn ware lists into JSON, prune orders out of grouped
 * lists, build chart entries, and save a picked order before broadcasting count updates. The
 * wrappers near the end only delegate to the extensions under other names.
 */
package com.priberix.wms.picker.common

import android.content.Intent
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.priberix.wms.picker.PickerContext
import com.priberix.wms.picker.R
import com.priberix.wms.picker.batchscandetail.o2omarket.GroupWare
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort
import com.priberix.wms.picker.dao.DaoManager
import com.priberix.wms.picker.fragment.WaitPickGroupedFragment.OrderGroup
import com.priberix.wms.picker.model.Order
import com.priberix.wms.picker.model.PickedInfoByDate
import com.priberix.wms.picker.model.Ware
import com.priberix.wms.picker.packbox.GroupBatchInfo
import com.github.mikephil.charting.data.Entry
import org.json.JSONArray

internal val primaryStatusCodes = intArrayOf(27, 101)
internal val secondaryStatusCodes = intArrayOf(13, 14, 131)
internal val tertiaryStatusCodes = intArrayOf(14, 131)

fun Order?.isTopSpeed() = this?.topSpeed == 1

/**
 * A null list yields the text "null", while an empty list yields "[]".
 */
fun List<WareSort>?.toSortJson(): String {
    if (this == null) {
        return "null"
    }
    val array = JSONArray()
    for (ware in this) {
        array.put(SortInfo(ware.sortCode, ware.sortName))
    }
    return array.toString()
}

/**
 * Same contract as toSortJson; each ware becomes one WareSortInfo element in list order.
 */
fun List<Ware>?.toWareJson(): String {
    if (this == null) {
        return "null"
    }
    val array = JSONArray()
    for (ware in this) {
        array.put(WareSortInfo(ware.id, ware.wareName, ware.sortCode, ware.sortName, ware.sortBatchCode))
    }
    return array.toString()
}

/**
 * Null or empty text returns null without calling the parser.
 */
fun String?.toOrderTag() = if (isNullOrEmpty()) null else JSON.parseObject(this, Order.OrderTag::class.java)

/**
 * Example: groups [A:{o1,o2}, B:{o3}] with orders [o3] leave [A:{o1,o2}], because B becomes empty
 * and is dropped. Explicit iterators let entries and groups be removed during traversal. Nothing
 * happens if either list is null or empty.
 */
fun MutableList<OrderGroup>?.removeEmptyOrders(orders: List<Order>?) {
    if (isNullOrEmpty() || orders.isNullOrEmpty()) {
        return
    }

    val iterator = iterator()
    while (iterator.hasNext()) {
        val group = iterator.next()
        val orderIterator = group.orders.iterator()
        while (orderIterator.hasNext()) {
            if (orders.contains(orderIterator.next().order)) {
                orderIterator.remove()
            }
        }

        if (group.orders.isNullOrEmpty()) {
            iterator.remove()
        }
    }
}

/**
 * Any code other than 26, 27, 100 or 101 leaves the existing background unchanged.
 */
fun setStatusBackground(view: ImageView, pickStatus: Int) {
    if (pickStatus.isSpecialStatus()) {
        view.setBackgroundResource(pickStatus.getStatusIconRes())
    }
}

/**
 * Reading through resolveOrderTag also caches the parsed tag on the order; without a tag,
 * groupName and groupId stay null.
 */
fun Order.toGroupBatchInfo(): GroupBatchInfo {
    val info = GroupBatchInfo()
    val tag = this.resolveOrderTag()
    info.pickBatchCode = batchCode
    info.groupName = tag?.groupName
    info.groupId = tag?.groupId
    info.groupBatchNum = groupBatchNum
    info.shipmentType = shipmentType
    return info
}

/**
 * The count runs after updateOrder, so it sees what that update stored. If the batch has any
 * orders counted with statuses 13, 14 or 131, only this order's pick status becomes 12; otherwise
 * the whole batch is set to 13. Warehouse and container rows are then cleared before both
 * broadcasts go out.
 */
fun markOrderPicked(order: Order) {
    order.sync = 0
    order.pickStatus = 13
    DaoManager.getOrderDao().updateOrder(order)
    if (DaoManager.getOrderDao().countByBatchCodeAndStatuses(order.batchCode, intArrayOf(13, 14, 131)) > 0L) {
        DaoManager.getOrderDao().updatePickStatusByOrderId(order.orderId, 12)
    } else {
        DaoManager.getOrderDao().updateStatusByBatchCode(order.batchCode, 13)
    }
    DaoManager.getWareHouseDao().clearByOrderId(order.orderId)
    DaoManager.getContainerDao().removeByOrderId(order.orderId)
    Intent("com.priberix.wms.picker.UPDATE_PICKDED_COUNT_ACTION").also { PickerContext.getContext().sendBroadcast(it) }
    PickerContext.sendUpdateWaitPickBroadcast()
}

/**
 * The sequence stops at the first ware with a matching id across all groups; a null or empty list,
 * or no match, gives null.
 */
fun List<GroupWare>?.findWareById(wareId: Long): Ware? {
    if (this.isNullOrEmpty()) {
        return null
    }
    return asSequence()
        .flatMap { it.itemWares.asSequence() }
        .firstOrNull { it.id == wareId }
}

/**
 * Any value other than 100 or 101 maps to the returned icon, so callers test isSpecialStatus
 * first.
 */
fun Int.getStatusIconRes(): Int {
    return if (isFinishedStatus()) {
        R.drawable.finished
    } else {
        R.drawable.returned
    }
}

/**
 * The parsed tag is stored in orderTagObj, so later calls skip parsing; with an empty orderTag the
 * still-null field is returned.
 */
fun Order?.resolveOrderTag(): Order.OrderTag? {
    this ?: return null

    if (orderTagObj != null) {
        return orderTagObj
    }

    if (!orderTag.isNullOrEmpty()) {
        orderTagObj = orderTag.toOrderTag()
    }
    return orderTagObj
}

/**
 * The first match wins: 21–23, then 12/15, then 26/27/100/101, then 10/13/14, 11, 24 and 50. For
 * example, 27 reaches the special check and gets the returned icon, and 99 falls through to the
 * waiting icon.
 */
fun Int.getOrderIconRes(): Int {
    if (isPendingStatus()) {
        return R.drawable.nosplit_status
    }
    if (isClosedStatus()) {
        return R.drawable.cancelnot_status
    }
    if (this.isSpecialStatus()) {
        return getStatusIconRes()
    }
    return if (isPreparingStatus()) {
        R.drawable.waitpicking_status
    } else if (this == 11) {
        R.drawable.picked_status
    } else if (this == 24) {
        R.drawable.handover_status
    } else if (this == 50) {
        R.drawable.generating_status
    } else R.drawable.waitpicking_status
}

/**
 * Details are concatenated per saleTypeName group in input order, and each detail's x index is its
 * position in that concatenation, restarting at 0 for each group. Example: two items with 2 and 1
 * details in one group give x indexes 0, 1 and 2 in both maps.
 */
fun fillChartEntries(list: List<PickedInfoByDate>, itemMap: MutableMap<String, ArrayList<Entry>>, orderMap: MutableMap<String, ArrayList<Entry>>) {
    itemMap.clear()
    orderMap.clear()

    val saleTypeMapList = list.groupBy { it.saleTypeName }

    saleTypeMapList.forEach {
        val details = mutableListOf<PickedInfoByDate.Detail>().apply {
            it.value.forEach {
                this += it.details
            }
        }

        details.forEachIndexed { i, detail ->
            itemMap.getOrPut(detail.saleTypeName) { arrayListOf() } += Entry(detail.itemCnt.toFloat(), i)
            orderMap.getOrPut(detail.saleTypeName) { arrayListOf() } += Entry(detail.orderCnt.toFloat(), i)
        }
    }
}

fun List<Order>?.hasOrderWithStatus(status: Int) = this?.any { it.pickStatus == status } ?: false

/**
 * An empty map gives false. Example: selected {type 16, origin 14} and new {type 16, origin 33},
 * with all other fields equal, gives true.
 */
fun hasDifferentOrderType(orderMap: Map<Long, Order>, order: Order) = orderMap.values.any {
    when {
        it.productionType != order.productionType -> true
        it.storeId != order.storeId -> true
        it.groupBatchNum != order.groupBatchNum -> true
        it.isTopSpeed() != order.isTopSpeed() -> true
        it.productionType.isProductionType16() && order.productionType.isProductionType16() && it.orderOrigin != order.orderOrigin -> true
        else -> false
    }
}

/**
 * Only an explicit value of 2 blocks; a null order, extendFields or flag allows it, and canModify
 * and canReplace follow the same rule.
 */
fun Order?.canCancel(): Boolean {
    val allowCancel = this?.extendFields?.allowCancel
    return allowCancel == null || allowCancel != 2
}

fun Order?.canModify(): Boolean {
    val allowModify = this?.extendFields?.allowModify
    return allowModify == null || allowModify != 2
}

fun Order?.canReplace(): Boolean {
    val allowReplace = this?.extendFields?.allowReplace
    return allowReplace == null || allowReplace != 2
}

fun Int.isSpecialStatus() = isFinishedStatus() || isReturnStatus()

fun Int.isPrimaryStatus() = primaryStatusCodes.contains(this)

fun Int.isClosedStatus() = this == 12 || this == 15

fun Int.isFinishedStatus() = this == 100 || this == 101

fun Int.isReturnStatus() = this == 26 || this == 27

fun Int.isActiveStatus() = when (this) {
    21 -> true
    22 -> true
    23 -> true
    24 -> true
    26 -> true
    27 -> true
    else -> false
}

fun Int.isPendingStatus() = when (this) {
    21 -> true
    22 -> true
    23 -> true
    else -> false
}

fun Int.isPreparingStatus() = this == 10 || this == 13 || this == 14

fun Int.isProductionType16() = this == 16

fun Int.isProductionOrigin14(orderOrigin: Int) = this.isProductionType16() && orderOrigin == 14

fun Order?.isOrigin14Order() = this != null && productionType.isProductionOrigin14(orderOrigin)

fun Int.isProductionOrigin33(orderOrigin: Int) = this.isProductionType16() && orderOrigin == 33

fun Order?.isOrigin33Order() = this != null && productionType.isProductionOrigin33(orderOrigin)

/**
 * Java 中按订单判断时调用的方法
 */
fun isTypeA(order: Order?) = order.isOrigin14Order()

fun isTypeB(order: Order?) = order.isOrigin33Order()

/**
 * isUnionOrder and isChemicalOrder share the origin 14 test, and isLifeSaleOrder and isFrozenOrder
 * share the origin 33 test, so each pair always agrees.
 */
fun isUnionOrder(order: Order?) = isTypeA(order)

fun isLifeSaleOrder(order: Order?) = isTypeB(order)

fun isChemicalOrder(order: Order?) = isTypeA(order)

fun isFrozenOrder(order: Order?) = isTypeB(order)

/**
 * A null order or tradeType gives false.
 */
fun isEleme(order: Order?) = "eleme".equals(order?.tradeType, ignoreCase = true)

fun isMeituan(order: Order?) = "meituan".equals(order?.tradeType, ignoreCase = true)

/**
 * 极速达订单单独成组（与 [hasDifferentOrderType] 一致）
 */
fun isSeparateGroup(order: Order?) = order.isTopSpeed()

/**
 * 按团购批次（groupBatchNum）分组的生产类型
 */
fun isGroupBatchType(productionType: Int?) = productionType != null && productionType.isProductionType16()

fun containsPickStatus(orders: List<Order>?, status: Int) = orders.hasOrderWithStatus(status)

/**
 * 与已选订单类型不同，不能一起建批次
 */
fun isMixedWithSelected(selected: Map<Long, Order>, order: Order) = hasDifferentOrderType(selected, order)

fun removeOrdersFromGroups(groups: MutableList<OrderGroup>?, orders: List<Order>?) = groups.removeEmptyOrders(orders)

/**
 * 27、101 的订单不需要打印勾选（同拣货记录列表中禁止打印的判断）
 */
fun isPrintCheckExempt(productionType: Int?) = productionType != null && productionType.isPrimaryStatus()

/**
 * 待拆分（21-23）和已完成/退货（26、27、100、101）有状态图标
 */
fun hasProductionIcon(productionType: Int) = productionType.isPendingStatus() || productionType.isSpecialStatus()

/**
 * Unlike setStatusBackground, this always sets a background, falling back to the waiting icon.
 */
fun setProductionIcon(view: ImageView, productionType: Int) {
    view.setBackgroundResource(productionType.getOrderIconRes())
}

fun hasTypeIcon(productionType: Int) = hasProductionIcon(productionType)

fun setTypeIcon(view: ImageView, productionType: Int) = setProductionIcon(view, productionType)
