/*
 * Top-level ObjectBox helpers keep four tables: packing boxes, box-to-batch links, wares per box,
 * batch and order, and order pick states. Saving a box also upserts its link to a batch, and batch
 * lookups go from batch code to the newest link and then to its box. removeUploadedBatch is the
 * cleanup path. After an upload it deletes the wares and order rows for the given orders, then
 * drops the box-batch link once nothing is left for that batch, and finally deletes the box once
 * no links remain.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.common.AppEventHelper
import com.priberix.wms.picker.common.DebugLog
import com.priberix.wms.picker.common.secondaryStatusCodes
import com.priberix.wms.picker.dao.DaoManager
import com.priberix.wms.picker.dao.ObjectBoxHelper

import io.objectbox.Box
import io.objectbox.query.Query

/**
 * Reuses an existing link for the same box and batch instead of adding a second one; stamping both
 * with the current time makes findLatestBatch return this link next.
 */
fun saveBoxAndBatch(packBox: OrderPackBox, pickBatchCode: String) {
    packBox.localTime = System.currentTimeMillis()
    getPackBoxBox().put(packBox)
    var batch = findBatchByBoxAndBatch(packBox.id, pickBatchCode)
    if (batch == null) {
        batch = PackBoxBatch(packBox.id, pickBatchCode)
    }
    batch.localTime = System.currentTimeMillis()
    getPackBoxBatchBox().put(batch)
}


fun getPackBoxWareBox(): Box<PackBoxWare> {
    return ObjectBoxHelper.boxFor(PackBoxWare::class.java)
}

/**
 * Counts wares matching both box and batch; removeUploadedBatch treats 0 as the box holding
 * nothing more for that batch.
 */
fun countWaresByBoxAndBatch(
    boxId: Long,
    pickBatchCode: String
): Long {
    val query = getPackBoxWareBox().query()
        .equal(PackBoxWare_.boxId, boxId)
        .equal(PackBoxWare_.pickBatchCode, pickBatchCode)
        .build()
    val n: Long = query.count()
    return n
}

//删除该id的物理箱
fun countBoxesById(boxId: Long): Long {
    // remove() deletes the matching box and returns how many rows went, at most 1 because id is
    // the key.
    val query = getPackBoxBox().query()
        .equal(OrderPackBox_.id, boxId)
        .build()
    val n: Long = query.remove()
    return n
}

/**
 * Counts this box's links by their batch code values; 0 means the box is bound to no batch.
 */
fun countBatchCodesForBox(boxId: Long): Long {
    val query = getPackBoxBatchBox().query()
        .equal(PackBoxBatch_.boxId, boxId)
        .build()
    val n: Long = query.property(PackBoxBatch_.pickBatchCode).count()
    return n
}

//删除该物理箱和该批次的对应关系
fun countBatchesForBox(boxId: Long, pickBatchCode: String): Long {
    // Deletes the link for this box and batch pair and returns the number of rows removed.
    val query = getPackBoxBatchBox().query()
        .equal(PackBoxBatch_.pickBatchCode, pickBatchCode)
        .equal(PackBoxBatch_.boxId, boxId)
        .build()
    val n: Long = query.remove()
    return n
}

fun findBatchByBoxAndBatch(
    boxId: Long,
    pickBatchCode: String
): PackBoxBatch? {
    val query = getPackBoxBatchBox().query()
        .equal(PackBoxBatch_.pickBatchCode, pickBatchCode)
        .equal(PackBoxBatch_.boxId, boxId)
        .build()
    // Null when no link exists yet, which is what makes saveBoxAndBatch create one.
    val batch: PackBoxBatch? = query.findFirst()
    return batch
}

/**
 * Orders all links for the batch by localTime descending, so the first one is the link saved most
 * recently; null when the batch has no link.
 */
fun findLatestBatch(pickBatchCode: String): PackBoxBatch? {
    val query = getPackBoxBatchBox().query()
        .equal(PackBoxBatch_.pickBatchCode, pickBatchCode)
        .orderDesc(PackBoxBatch_.localTime)
        .build()
    val batch = query.findFirst()
    return batch
}

fun findLatestBoxByBatch(pickBatchCode: String): OrderPackBox? {
    val batch = findLatestBatch(pickBatchCode)
    if (batch != null) {
        // The link points to a single box id, so at most one box matches; null if that box is not
        // stored.
        val query = getPackBoxBox().query()
            .equal(OrderPackBox_.id, batch.boxId)
            .orderDesc(OrderPackBox_.localTime)
            .build()
        val box = query.findFirst()
        return box
    }
    return null
}

/**
 * 拣货界面按批次号取最近的包裹箱（Java 调用）
 */
fun findPackBoxByBatchCode(pickBatchCode: String): OrderPackBox? {
    return findLatestBoxByBatch(pickBatchCode)
}


/**
 * Orders keep their server orderId, so putting the list overwrites the stored rows for the same
 * orders.
 */
fun updatePackBoxOrders(list: List<PackBoxOrder>?) {
    getPackBoxOrderBox().put(list)
}


fun getPackBoxOrderBox(): Box<PackBoxOrder> {
    return ObjectBoxHelper.boxFor(PackBoxOrder::class.java)
}

/**
 * Null or empty input deletes nothing and builds no query.
 */
fun deleteOrdersByOrderIds(orderIds: LongArray?) {
    if (orderIds != null && orderIds.isNotEmpty()) {
        val query = getPackBoxOrderBox().query()
            .`in`(PackBoxOrder_.orderId, orderIds)
            .build()
        query.remove()
    }
}


fun getPackBoxBatchBox(): Box<PackBoxBatch> {
    return ObjectBoxHelper.boxFor(PackBoxBatch::class.java)
}


fun deleteWaresByBoxBatchOrders(
    boxId: Long,
    pickBatchCode: String,
    orderIds: LongArray?
) {
    // Only wares of the given orders inside this box and batch are deleted; null or empty ids
    // delete nothing.
    if (orderIds != null && orderIds.isNotEmpty()) {
        val query = getPackBoxWareBox().query()
            .equal(PackBoxWare_.boxId, boxId)
            .equal(PackBoxWare_.pickBatchCode, pickBatchCode)
            .`in`(PackBoxWare_.orderId, orderIds)
            .build()
        query.remove()
    }
}

fun deleteWaresByOrderId(orderId: Long) {
    val query = getPackBoxWareBox().query()
        .equal(PackBoxWare_.orderId, orderId)
        .build()
    query.remove()
}

fun deleteWaresByOrderIds(orderId: LongArray) {
    val query = getPackBoxWareBox().query()
        .`in`(PackBoxWare_.orderId, orderId)
        .build()
    query.remove()
}

fun deleteWareById(wareId: Long) {
    val query = getPackBoxWareBox().query()
        .equal(PackBoxWare_.wareId, wareId)
        .build()
    query.remove()
}

fun saveBoxWare(packBoxWare: PackBoxWare) {
    getPackBoxWareBox().put(packBoxWare)
}

fun saveBoxWares(packBoxWare: List<PackBoxWare>) {
    getPackBoxWareBox().put(packBoxWare)
}

fun findWaresByBoxAndBatch(boxId: Long, pickBatchCode: String): List<PackBoxWare> {
    val query = getPackBoxWareBox().query()
        .equal(PackBoxWare_.boxId, boxId)
        .equal(PackBoxWare_.pickBatchCode, pickBatchCode)
        .build()
    val list: MutableList<PackBoxWare> = query.find()
    return list
}

fun findWareById(wareId: Long): PackBoxWare? {
    val query = getPackBoxWareBox().query()
        .equal(PackBoxWare_.wareId, wareId)
        .build()
    // findUnique throws if more than one ware matches, unlike the findFirst lookups used for
    // links.
    val ware: PackBoxWare? = query.findUnique()
    return ware
}

fun findWaresByOrderId(orderId: Long): List<PackBoxWare> {
    val query = getPackBoxWareBox().query()
        .equal(PackBoxWare_.orderId, orderId)
        .build()
    val list: MutableList<PackBoxWare> = query.find()
    return list
}

fun findBoxWares(
    boxId: Long,
    pickBatchCode: String,
    orderIds: LongArray
): List<PackBoxWare> {
    val query: Query<PackBoxWare> = getPackBoxWareBox().query()
        .equal(PackBoxWare_.boxId, boxId)
        .equal(PackBoxWare_.pickBatchCode, pickBatchCode)
        .`in`(PackBoxWare_.orderId, orderIds)
        .build()
    val list = query.find()

    return list
}

fun removeUploadedBatch(packBoxBatch: PackBoxBatch, orderIds: LongArray?) {
    // Removes the uploaded orders' wares from this box and batch first, then their order rows, so
    // the counts below see the state after the upload.
    deleteWaresByBoxBatchOrders(
        packBoxBatch.boxId,
        packBoxBatch.pickBatchCode,
        orderIds
    )

    deleteOrdersByOrderIds(orderIds)

    // Once the box holds no wares for this batch, the link is dropped only if the order DAO also
    // counts no orders of the batch in the secondary status codes; otherwise the link stays.
    if (countWaresByBoxAndBatch(packBoxBatch.boxId, packBoxBatch.pickBatchCode) <= 0) {

        val orderSize = DaoManager.getOrderDao()
            .countByBatchAndStatus(packBoxBatch.pickBatchCode, secondaryStatusCodes)

        if (orderSize <= 0) {
            DebugLog.logDebug(
                "PackBoxHelper",
                {
                    "pickBatch:${packBoxBatch.pickBatchCode},boxId:${packBoxBatch.boxId} is all completed,delete PackBoxBatch"
                }
            )

            //通知批次完成
            AppEventHelper.reportDeletePackBoxBatch(packBoxBatch)

            //删除物理箱和批次的对应关系
            countBatchesForBox(packBoxBatch.boxId, packBoxBatch.pickBatchCode)

        }
    }

    // Runs whether or not the link was dropped above; a box linked to batches A and B keeps its
    // row after A finishes and is reported and deleted only when its last link is gone.
    if (countBatchCodesForBox(packBoxBatch.boxId) <= 0) {
        //删除有箱，没有绑定批次的任务
        DebugLog.logDebug(
            "PackBoxHelper",
            {
                "boxId:${packBoxBatch.boxId} has no bind pickBatch,delete OrderPackBox"
            }
        )
        //通知有箱无绑定批次批次完成
        AppEventHelper.reportDeleteOrderPackBox(packBoxBatch)
        countBoxesById(packBoxBatch.boxId)
    }
}

/**
 * Returns an empty list without querying boxes when no link matches the given batch codes.
 */
fun findBoxesByBatches(vararg batchArray: String): List<OrderPackBox> {
    val boxIds = findBoxIdsByBatches(*batchArray)
    if (boxIds.isEmpty()) {
        return emptyList()
    }
    return findBoxesByIds(boxIds)
}


/**
 * Empty varargs give an empty array; otherwise there is one box id per matching link, so a box
 * bound to two listed batches appears twice.
 */
fun findBoxIdsByBatches(vararg batchArray: String): LongArray {
    if (batchArray.isEmpty()) {
        return LongArray(0)
    }
    val query = getPackBoxBatchBox().query()
        .`in`(PackBoxBatch_.pickBatchCode, batchArray)
        .build()
    val ids = query
        .property(PackBoxBatch_.boxId)
        .findLongs()
    return ids
}


/**
 * Returns every order whose pickStatus equals any value in the array.
 */
fun findPackBoxOrdersByStatus(statusArray: IntArray): List<PackBoxOrder> {
    val builder = getPackBoxOrderBox().query()

    builder.`in`(PackBoxOrder_.pickStatus, statusArray)

    val query = builder.build()
    val list = query.find()
    return list
}

fun getPackBoxBox(): Box<OrderPackBox> {
    return ObjectBoxHelper.boxFor(OrderPackBox::class.java)
}

fun findBoxById(boxId: Long): OrderPackBox? {
    val query = getPackBoxBox().query()
        .equal(OrderPackBox_.id, boxId)
        .build()
    val box: OrderPackBox? = query.findUnique()
    return box
}

/**
 * Goes from ware to its boxId; null when either the ware or the box is not stored.
 */
fun findBoxByWareId(wareId: Long): OrderPackBox? {
    val ware = findWareById(wareId)
    if (ware != null) {
        return findBoxById(ware.boxId)
    }
    return null
}

fun findBoxesByIds(boxIds: LongArray): List<OrderPackBox> {
    val query = getPackBoxBox().query()
        .`in`(OrderPackBox_.id, boxIds)
        .build()
    val list: MutableList<OrderPackBox> = query.find()
    return list
}

/**
 * Empty varargs return an empty list without building a query.
 */
fun findBatchesByBatchCodes(vararg batchArray: String): List<PackBoxBatch> {
    if (batchArray.isEmpty()) {
        return emptyList()
    }
    val builder = getPackBoxBatchBox().query()
        .`in`(PackBoxBatch_.pickBatchCode, batchArray)
    val query = builder.build()
    val list: MutableList<PackBoxBatch> = query.find()
    return list
}
