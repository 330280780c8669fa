/*
 * Shows and maintains the pack box tied to a picking batch, but only for shipment types that pass
 * isPrimaryStatus; otherwise the view is hidden and every runIfShown-guarded hook does nothing or
 * returns null. bindBatch looks up the batch's order and hands it to bindOrder, which wires the
 * click listeners, builds mGroupBatchInfo, and then either binds the batch's latest box or asks
 * for a new box and copies the order's wares into it. Box choices from either dialog go through
 * savePackBox, which updates mCurrentPackBox and the label before persisting. Both lateinit fields
 * are expected to be set by bindOrder and a bound box before any hook or listener touches them.
 */
package com.priberix.wms.picker.packbox

import android.content.DialogInterface
import android.view.View
import com.priberix.wms.picker.R
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.common.RightMenuAdapter
import com.priberix.wms.picker.common.SelectListener
import com.priberix.wms.picker.common.isPrimaryStatus
import com.priberix.wms.picker.common.toGroupBatchInfo
import com.priberix.wms.picker.dao.DaoManager
import com.priberix.wms.picker.ktx.isVisible
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.model.Order
import com.priberix.wms.picker.model.Ware
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 包装箱批次处理类
 */
class PackBoxBatchLogic(private val activity: BaseActivity, private val packBoxView: PackBoxView) {
    private var onShowListener: DialogInterface.OnShowListener? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    private lateinit var mGroupBatchInfo: GroupBatchInfo
    private lateinit var mCurrentPackBox: OrderPackBox

    /**
     * Built once on first use, so the group info passed here is whichever mGroupBatchInfo is bound
     * at that moment. bindOrder must assign it before any dialog is shown.
     */
    private val mAddPackBoxDialog: AddPackBoxDialog by lazy(LazyThreadSafetyMode.NONE) {
        val addPackBoxDialog = AddPackBoxDialog(activity)
        addPackBoxDialog.setGroupInfo(mGroupBatchInfo, 1)
        addPackBoxDialog.setOnShowListener { onShowListener?.onShow(it) }
        addPackBoxDialog.setOnDismissListener { onDismissListener?.onDismiss(it) }
        addPackBoxDialog
    }

    /**
     * Choosing an existing box saves it. The add action opens the add dialog in its default mode
     * 0.
     */
    private val mPackBoxListDialog: RightMenuAdapter<OrderPackBox> by lazy {
        RightMenuAdapter(activity, 2131690042, object : SelectListener<OrderPackBox> {
            override fun onSelect(item: OrderPackBox?) {
                item?.run { savePackBox(item) }
            }
        }, {
            // By this point showAddPackBoxDialog has already saved and bound the new box, so this
            // callback only closes the list, inserts the box into it and marks it selected.
            showAddPackBoxDialog {
                mPackBoxListDialog.dismiss2()
                mPackBoxListDialog.addItem(it, false)
                mPackBoxListDialog.setSelectedItem(it)
            }
        })
    }

    private val mPackBoxWareDialog: PackBoxWareDialog by lazy(LazyThreadSafetyMode.NONE) {
        PackBoxWareDialog(activity)
    }

    // region 批次相关

    fun bindBatch(batch: String, shipmentType: Int) {
        // Non-primary shipments hide the view here, before any database lookup.
        if (!shipmentType.isPrimaryStatus()) {
            packBoxView.visibility = View.GONE
            return
        }
        // If no order exists for the batch code, a toast is shown, the activity finishes and
        // nothing is bound.
        val order = DaoManager.getOrderDao().queryOrderByBatchCode(batch)
            ?: run {
                showToastInt(R.string.error_param_empty)
                activity.finish()
                return
            }
        bindOrder(order, shipmentType)
    }

    fun bindOrder(order: Order, shipmentType: Int) {
        if (!shipmentType.isPrimaryStatus()) {
            packBoxView.visibility = View.GONE
            return
        }
        packBoxView.visibility = View.VISIBLE
        setupClickListeners()
        mGroupBatchInfo = order.toGroupBatchInfo()
        // bindPackBox returns Unit, which is non-null, so the elvis branch runs only when the
        // batch has no stored box. In that case the add dialog opens in Int.MAX_VALUE mode and the
        // order's wares are restored into the chosen box.
        findLatestBoxByBatch(mGroupBatchInfo.pickBatchCode)?.run {
                bindPackBox(this)
            } ?: showAddPackBoxDialog(Int.MAX_VALUE) { packBox ->
                restorePackBoxWare(order.orderId, packBox)
            }
    }

    /**
     * 批次提交后，包装箱相关处理
     */
    fun onBatchSubmit(batch: String, shipmentType: Int) {
        runIfShown { PackBoxHelper.onBatchSubmit(batch, shipmentType) }
    }

    /**
     * 批次内的订单改变后，包装箱相关处理
     */
    fun onOrderBatchChanged(orderId: Long) {
        runIfShown { PackBoxHelper.onOrderBatchChanged(orderId, mCurrentPackBox) }
    }

    /**
     * 订单被踢出批次后，处理关联的包装箱商品
     */
    fun onOrderRemovedFromBatch(orderId: Long) {
        runIfShown { deleteWaresByOrderId(orderId) }
    }

    // endregion

    // region 拣货商品关联包装箱

    /**
     * 查找拣货商品是否已与其他包装箱关联
     *
     * @return 与当前包装箱不一致的已关联包装箱
     */
    fun findConflictingPackBox(ware: Ware): OrderPackBox? = runIfShown {
        // Returns null when the ware is unlinked, when it is already in the current box, or when
        // the view is hidden. Only a different box is reported.
        findBoxByWareId(ware.id)?.let {
            if (mCurrentPackBox.id != it.id) {
                it
            } else {
                null
            }
        }
    }

    /**
     * 拣货商品变更，更新其与包装箱的绑定关系
     */
    fun onWareChange(ware: Ware) {
        // Links the ware to the current box id under this batch's code and shipment type.
        runIfShown { PackBoxHelper.savePickWare(ware, mCurrentPackBox.id, mGroupBatchInfo.pickBatchCode, mGroupBatchInfo.shipmentType) }
    }

    // endregion

    /**
     * 包装箱信息改变：dialog选择
     */
    fun savePackBox(packBox: OrderPackBox) {
        // Binding happens first so the label and mCurrentPackBox reflect the choice. The box is
        // then saved against the batch code.
        bindPackBox(packBox)
        saveBoxAndBatch(packBox, mGroupBatchInfo.pickBatchCode)
    }

    fun setupClickListeners() {
        packBoxView.btnSwitch.setOnClickListener {
            // The first tap loads the list in the background. Later taps reuse the cached items
            // with the current box preselected, and boxes created through the add action are
            // inserted into that cache.
            if (mPackBoxListDialog.hasItems()) {
                mPackBoxListDialog.apply {
                    setSelectedItem(mCurrentPackBox)
                    show2()
                }
            } else {
                initPackBoxList(mGroupBatchInfo.pickBatchCode)
            }
        }
        // Tapping the box name lists the wares stored in the current box for this batch.
        packBoxView.tvName.setOnClickListener { mPackBoxWareDialog.loadWares(mCurrentPackBox, mGroupBatchInfo.pickBatchCode) }
    }

    fun hide() {
        packBoxView.visibility = View.GONE
    }

    // region 给予便利接口进行复用

    private fun bindPackBox(packBox: OrderPackBox) {
        mCurrentPackBox = packBox
        packBoxView.tvName.text = packBox.name
    }

    // 仅在包装箱视图显示时执行
    private fun <T> runIfShown(block: () -> T?) = if (packBoxView.isVisible()) block() else null

    // endregion

    // region 弹窗与数据加载

    private fun showAddPackBoxDialog(mode: Int = 0, onSelected: (suspend (OrderPackBox) -> Unit)? = null) {
        activity.launchWithContext {
            // The dialog instance is shared, so its mode must be set before awaiting. awaitResult
            // suspends until a box is returned, which is then saved before the optional callback
            // runs.
            mAddPackBoxDialog.setMode(mode)
            val packBox = mAddPackBoxDialog.awaitResult()
            savePackBox(packBox)
            onSelected?.invoke(packBox)
        }
    }

    private fun initPackBoxList(pickBatchCode: String) {
        activity.launchWithContext {
            activity.showLoadingDialog()
            // The query runs on the IO dispatcher. The list and dialogs are updated after it
            // returns, and the loading dialog is dismissed before the list is shown.
            withContext(Dispatchers.IO) { findBoxesByBatches(pickBatchCode) }.let {
                mPackBoxListDialog.setItems(it)
                mPackBoxListDialog.setSelectedItem(mCurrentPackBox)
                activity.dismissProgressDialog()
                mPackBoxListDialog.show2()
            }
        }
    }

    private suspend fun restorePackBoxWare(sourceOrderId: Long, newBox: OrderPackBox) = withContext(Dispatchers.IO) {
        val wares = DaoManager.getWareDao().queryWaresByOrderId(sourceOrderId)
        // An order with no wares, or a null result, leaves the new box empty.
        if (wares.isNullOrEmpty()) return@withContext
        // Each ware becomes one box ware in newBox, carrying its picked count. For example, wares
        // with counts 2, 0 and 5 give three box wares with pickNum 2, 0 and 5, all saved in a
        // single call.
        val boxWares = wares.map { ware ->
            createBoxWare(ware, newBox.id, mGroupBatchInfo.pickBatchCode, mGroupBatchInfo.shipmentType).apply { pickNum = ware.pickWareCount }
        }
        saveBoxWares(boxWares)
    }

    // endregion

}
