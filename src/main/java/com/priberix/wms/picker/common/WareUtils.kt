/*
 * Helpers for warehouse location codes and ware sorts. Location codes are joined into
 * comma-separated text, split into recommended and other codes, or reduced to sets of WareSort
 * keyed by part of each storehouse id. Wares can also be filtered by sort membership. Two TextView
 * binders turn a ware's pick locations into styled text, and isScanRequired chooses between them
 * using offline-type and back-house configuration checks.
 */
package com.priberix.wms.picker.common

import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.priberix.wms.picker.PickerContext
import com.priberix.wms.picker.POSPreScan.ConfigUtil
import com.priberix.wms.picker.R
import com.priberix.wms.picker.batchscandetail.o2omarket.GroupWare
import com.priberix.wms.picker.batchscandetail.o2omarket.O2OMarketWareUtils
import com.priberix.wms.picker.batchscandetail.o2omarket.WareSort
import com.priberix.wms.picker.constants.Constants
import com.priberix.wms.picker.model.Ware
import com.priberix.wms.picker.model.WareHouseCode
import com.priberix.wms.picker.util.OrderScanUtil

/**
 * Null or empty input gives an empty list; otherwise this keeps the wares whose wareSortList
 * contains the sort.
 */
fun List<Ware>?.filterWares(wareSort: WareSort): List<Ware> {
    if (isNullOrEmpty()) return emptyList()

    return filter { it.containsSort(wareSort) }
}

/**
 * Concatenates each group's itemWares in group order, and null or empty input gives an empty list.
 */
fun List<GroupWare>?.flattenGroupWares(): List<Ware> {
    if (isNullOrEmpty()) return emptyList()

    return flatMap { it.itemWares }
}

/**
 * The state comes from OrderScanUtil, computed over only the wares in this sort.
 */
fun List<Ware>.sortState(wareSort: WareSort): Int =
    OrderScanUtil.getOrderStateFromWares(filterWares(wareSort))

fun List<WareHouseCode>?.joinWareHouseCodes(): String {
    if (isNullOrEmpty()) return ""

    // Each code becomes storehouseId, or storehouseId-containerId when a container is set. For
    // example, (A1, none) and (B2, C9) join to A1,B2-C9.
    return map {
        if (it.containerId.isNullOrEmpty()) {
            it.storehouseId
        } else {
            "${it.storehouseId}-${it.containerId}"
        }
    }.joinToString(",")
}

fun String?.extractSecondPart(): String {
    // Splits on every dash and returns the piece at index 1. A-12-3 gives 12, while null or text
    // with no dash gives an empty string.
    val parts = this?.split("-") ?: return ""

    if (parts.size < 2) return ""

    return parts[1]
}

fun String?.getStorehouseNameOrEmpty(): String = O2OMarketWareUtils.getFirstCodeChar(this).orEmpty()

/**
 * Null or empty codes give only the no-house-code sort, as do codes where no storehouseId has a
 * non-empty second part. Otherwise each second part becomes a sort whose label and key are both
 * that part, collected into a set.
 */
fun List<WareHouseCode>?.getSortsFromCodes1(): Set<WareSort> {
    if (isNullOrEmpty()) return setOf(WareSort.noHouseCodeSort())

    return mapNotNull { it.storehouseId.extractSecondPart().takeIf(String::isNotEmpty) }
        .takeIf { it.isNotEmpty() }
        ?.map { value ->
            if (value.isEmpty()) {
                WareSort.noHouseCodeSort()
            } else {
                WareSort(
                    value,
                    value
                )
            }
        }
        ?.toSet()
        ?: setOf(WareSort.noHouseCodeSort())
}

/**
 * Works like getSortsFromCodes1, but keys each sort by the storehouse id's first code character
 * and labels it with the batch_ware_sort_area string.
 */
fun List<WareHouseCode>?.getSortsFromCodes2(): Set<WareSort> {
    if (isNullOrEmpty()) return setOf(WareSort.noHouseCodeSort())

    return mapNotNull { it.storehouseId.getStorehouseNameOrEmpty().takeIf(String::isNotEmpty) }
        .takeIf { it.isNotEmpty() }
        ?.map { value ->
            if (value.isEmpty()) {
                WareSort.noHouseCodeSort()
            } else {
                WareSort(
                    PickerContext.getFormattedString(
                        R.string.batch_ware_sort_area,
                        value
                    ), value
                )
            }
        }
        ?.toSet()
        ?: setOf(WareSort.noHouseCodeSort())
}

// Recommended codes first, the other codes second
fun List<WareHouseCode>?.splitRecommendedCodes(): Pair<String, String> {
    // A side with no codes yields an empty string, because the missing group is null and
    // joinWareHouseCodes returns an empty string for null.
    if (isNullOrEmpty()) return "" to ""

    return groupBy { it.isRecommend }.let { groupedCodes ->
        groupedCodes[true].joinWareHouseCodes() to groupedCodes[false].joinWareHouseCodes()
    }
}

/**
 * Returns false when wareSortList is null.
 */
fun Ware.containsSort(sort: WareSort?): Boolean = wareSortList?.contains(sort) == true

/**
 * Offline types need only the back-house setting; other types also need back-house ware sorting
 * turned on.
 */
fun isScanRequired(typeCode: Int): Boolean = if (Constants.isOfflineType(typeCode)) {
    ConfigUtil.isPribeRixBackHouse()
} else {
    ConfigUtil.isPribeRixBackHouse() && ConfigUtil.isBackHouseWareSort()
}

fun TextView.bindSimpleWareLocation(
    ware: Ware,
    typeCode: Int,
    clickListener: View.OnClickListener
) {
    // A visible back store with an empty but non-null location list shows the setting hint and
    // returns; a null list continues below.
    val isBackStore = O2OMarketWareUtils.isBackStoreVisible(typeCode, ware)
    if (isBackStore && ware.pickStorehouseList?.isEmpty() == true) {
        isVisible = true
        setText(R.string.backstore_in_setting)
        return
    }

    // When scanning is required, the text shows recommended and other codes separately; otherwise
    // the whole pick text is drawn in the large style.
    if (isScanRequired(typeCode)) {
        bindWareLocation(ware, typeCode, clickListener)
    } else {
        val value = O2OMarketWareUtils.getPickStorehouseText(ware, typeCode)
        // Empty text hides the view without setting a click listener.
        if (value.isNullOrEmpty()) {
            isGone = true
        } else {
            val size = value.length
            text = SpannableString(value).apply {
                setSpan(
                    TextAppearanceSpan(PickerContext.getContext(), R.style.WmsTextLargeMain),
                    0, size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            isVisible = true
            setOnClickListener(clickListener)
        }
    }
}

fun TextView.bindWareLocation(
    ware: Ware,
    typeCode: Int,
    clickListener: View.OnClickListener?
) {
    val isBackStore = O2OMarketWareUtils.isBackStoreVisible(typeCode, ware)
    if (isBackStore && ware.pickStorehouseList?.isEmpty() == true) {
        isVisible = true
        setText(R.string.backstore_in_setting)
        return
    }

    val (firstCode, secondCode) = ware.pickStorehouseList.splitRecommendedCodes()
    if (firstCode.isEmpty() && secondCode.isEmpty()) {
        isGone = true
    } else {
        // Only the recommended part is highlighted
        val firstSize: Int
        // For example, recommended A1 and other B2-C9 give A1,B2-C9, with the large style on the
        // first two characters only.
        val location = when {
            firstCode.isEmpty() -> {
                firstSize = 0
                secondCode
            }
            secondCode.isEmpty() -> {
                firstSize = firstCode.length
                firstCode
            }
            else -> {
                firstSize = firstCode.length
                "$firstCode,$secondCode"
            }
        }
        text = SpannableString(location).apply {
            setSpan(
                TextAppearanceSpan(PickerContext.getContext(), R.style.WmsTextLargeMain),
                0, firstSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        isVisible = true
        setOnClickListener(clickListener)
    }
}
