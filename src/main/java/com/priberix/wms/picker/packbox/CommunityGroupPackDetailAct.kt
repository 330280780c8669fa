/*
 * Packs community group orders into a box, either starting a new box or reviewing an existing one.
 * On launch, initListeners reads the pack type from the intent and removes a sticky OrderPackBox
 * from EventBus. With no box, it shows the scan input and the add-box dialog; with a box, it hides
 * scanning and loads that box's contents. Scanned order IDs go through packByOrderLogic, whose
 * callback validates each order and appends its wares to pickedWares and the adapter. Submit hands
 * pickedWares, groupBatchInfo and currentBox to packByOrderLogic, while adapter change actions go
 * through changePackBoxLogic.
 */
package com.priberix.wms.picker.packbox

import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priberix.wms.picker.BusEvent.PlainEvent
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.common.CommonScanInput
import com.priberix.wms.picker.ktx.ScopedBaseActivity
import com.priberix.wms.picker.ktx.expandAllGroup
import com.priberix.wms.picker.ktx.launchCoroutine
import com.priberix.wms.picker.ktx.showApiFailMessage
import com.priberix.wms.picker.ktx.showToastInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 功能描述：
 * 社区团配装箱
 */
class CommunityGroupPackDetailAct : ScopedBaseActivity() {

    /**
     * loadListToUI replaces this whenever a box is loaded, added or changed; packWares, packOrder
     * and pull-to-refresh all read it.
     */
    private var currentBox: OrderPackBox? = null

    /**
     * Read only once, when the lazy adapter is first built, so both branches of initListeners set
     * it before anything reaches the adapter.
     */
    private var showChangeButton = false
    private val adapter: OrderWareAdapter by lazy {
        OrderWareAdapter(this, showChangeButton, object : PackBoxAdapterListener {
            // Changing a single ware and changing a whole order both end in packWares, differing
            // only in the list passed.
            override fun onWareChange(order: OrderWareGroup, ware: PackBoxWare) {
                packWares(listOf(ware))
            }

            override fun onOrderChange(order: OrderWareGroup) {
                order.wares?.let { packWares(it) }
            }

            // Toggles one group: a collapsed group expands and an expanded one collapses.
            override fun onOrderFold(position: Int) {
                val list = findViewById<ExpandableListView>(R.id.expand_list)
                if (list.isGroupExpanded(position)) {
                    list.collapseGroup(position)
                } else {
                    list.expandGroup(position)
                }
            }
        })
    }

    /**
     * Overwritten in initListeners from the "box_pack_type" extra, which falls back to the same 2.
     */
    private var packBoxType = 2
    private val addPackBoxDialog: AddPackBoxDialog by lazy(LazyThreadSafetyMode.NONE) {
        AddPackBoxDialog(this)
    }

    //已装箱商品，提交的时候要用到
    private val pickedWares = mutableListOf<PackBoxWare>()

    private val packByOrderLogic: PackByOrderLogic by lazy(LazyThreadSafetyMode.NONE) {
        PackByOrderLogic(this) { order ->
            //社区团购订单检查
            val info = order.toGroupBatchInfo()
            val current = groupBatchInfo
            // The first accepted order fixes groupBatchInfo. A later order whose groupBatchNum or
            // shipmentType differs is rejected with a toast and added nowhere; for example, first
            // batch A then batch B gives the batch warning.
            if (current != null) {
                if (current.groupBatchNum != info.groupBatchNum) {
                    showToastInt(R.string.cg_not_same_group_num_warning)
                    return@PackByOrderLogic
                }
                if (current.shipmentType != info.shipmentType) {
                    showToastInt(R.string.cg_not_same_stock_warning)
                    return@PackByOrderLogic
                }
            } else {
                groupBatchInfo = info
            }
            // Stamps each ware before it is stored: current user, the order's batch code and
            // shipment type, and the box id (0 when no box is loaded); wareId copies the ware's
            // own id.
            order.taskWares?.forEach {
                it.pickerId = UserSession.getUserIdValue()
                it.pickBatchCode = order.batchCode
                it.wareId = it.id
                it.boxId = currentBox?.id ?: 0L
                it.shipmentType = order.shipmentType
            }
            // An empty ware list adds nothing to pickedWares, yet a group for the order is still
            // added to the adapter below.
            order.taskWares?.let { list ->
                if (list.isNotEmpty()) {
                    pickedWares.addAll(list)
                }
            }
            //加到显示列表中
            val orderWareGroup = OrderWareGroup(order.orderId, order.taskWares)
            adapter.addItem(orderWareGroup)
            //默认展开
            findViewById<ExpandableListView>(R.id.expand_list).expandAllGroup()
        }
    }

    //社区团配，装箱需要校验每单批次号和库存类型是否一致
    private var groupBatchInfo: GroupBatchInfo? = null

    //改箱
    private val changePackBoxLogic: ChangePackBoxLogic by lazy(LazyThreadSafetyMode.NONE) {
        // After a box change, reloads the list and posts a sticky PlainEvent, which EventBus keeps
        // for subscribers that register later.
        ChangePackBoxLogic(this) { orderPackBox ->
            launchCoroutine {
                loadListToUI(orderPackBox)
                EventBus.getDefault().postSticky(PlainEvent())
            }
        }
    }

    private fun packWares(wareList: List<PackBoxWare>) {
        // Works on a copy of the current box; without a loaded box the change request is silently
        // dropped.
        val copy = currentBox?.copy()
        if (copy != null) {
            changePackBoxLogic.changePackBox(addPackBoxDialog, copy, packBoxType, wareList)
        }
    }

    /**
     * 输入类型的校验
     */
    private fun checkOrderInput(orderId: String) {
        packByOrderLogic.checkInputOrder(orderId, adapter.items)
    }

    /**
     * 提交
     */
    private fun packOrder() {
        // Submitting does nothing until a box exists and at least one order has been accepted,
        // because groupBatchInfo stays null until then.
        val box = currentBox
        if (box != null) {
            val info = groupBatchInfo
            if (info != null) {
                packByOrderLogic.packOrder(info, box, packBoxType, pickedWares)
            }
        }
    }

    private fun loadBoxInfo(boxCode: String?) {
        launchCoroutine {
            val refresh = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            // The spinner is cleared in finally, so it stops on success and on ApiFailException
            // alike; other exceptions are not caught here.
            refresh.isRefreshing = true
            try {
                val boxInfo = PackBoxHelper.getBoxInfoByBoxCode(boxCode)
                loadListToUI(boxInfo)
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
            } finally {
                refresh.isRefreshing = false
            }
        }
    }

    private fun showAddPackBox() {
        launchCoroutine {
            addPackBoxDialog.setMode(Int.MAX_VALUE)
            // Suspends until the dialog returns a box, then shows its code and loads its wares.
            val box = addPackBoxDialog.awaitResult()
            val view = findViewById<PackBoxView>(R.id.pack_box_view)
            view.tvName.text = box.boxCode
            loadListToUI(box)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_community_group_pack
    }

    override fun initViews() {
    }

    override fun initListeners() {
        findViewById<PackBoxView>(R.id.pack_box_view).btnSwitch.visibility = View.GONE
        findViewById<Button>(R.id.btn_submit_pack).setOnClickListener {
            packOrder()
        }
        val refresh = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        refresh.setColorSchemeResources(R.color.color_accent)
        refresh.setOnRefreshListener {
            loadBoxInfo(currentBox?.boxCode)
        }

        packBoxType = intent.getIntExtra("box_pack_type", 2)
        //from sticky event
        currentBox = EventBus.getDefault().removeStickyEvent(OrderPackBox::class.java)
        val scanInput = findViewById<CommonScanInput>(R.id.scan_input)
        // No sticky box means a new packing session: scanning and submit are shown,
        // pull-to-refresh is disabled and the box is chosen through the dialog.
        if (currentBox == null) {
            scanInput.setListener {
                checkOrderInput(it)
            }
            scanInput.startScanning(this)
            scanInput.visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_submit_pack).visibility = View.VISIBLE
            refresh.isEnabled = false
            showChangeButton = false
            showAddPackBox()
        } else {
            scanInput.visibility = View.GONE
            findViewById<Button>(R.id.btn_submit_pack).visibility = View.GONE
            val packBoxView = findViewById<PackBoxView>(R.id.pack_box_view)
            packBoxView.tvName.text = currentBox?.boxCode
            // Change buttons are offered only when the existing box is not already packed up.
            showChangeButton = !currentBox!!.isPackUpAlready()
            loadBoxInfo(currentBox?.boxCode)
        }

        with(findViewById<ExpandableListView>(R.id.expand_list)) {
            setAdapter(this@CommunityGroupPackDetailAct.adapter)
        }
    }

    override fun initData() {
    }

    //装入箱，改箱
    private suspend fun loadListToUI(orderPackBox: OrderPackBox) {
        // Set first so later change and submit actions use the newly loaded box.
        currentBox = orderPackBox
        // Grouping runs off the main thread; a null wareList yields null items. Wares with
        // orderIds B, A, B become group A with one ware, then group B with two.
        val list = withContext(Dispatchers.Default) {
            orderPackBox.wareList?.groupBy { it.orderId }?.map {
                OrderWareGroup(it.key, it.value)
            }?.sortedWith(OrderIdComparator())
        }
        // Replaces all groups shown, including ones added by scanning.
        adapter.items = list
        findViewById<ExpandableListView>(R.id.expand_list).expandAllGroup()
    }
}
