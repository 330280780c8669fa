/*
 * Shows pack boxes in an expandable list and lets the user refresh it, put a box up and print its
 * label. Loads and put-up requests go through CommunityGroupPackViewModel, and their results come
 * back through two LiveData observers that update the adapter. Clicks on a row reach the fragment
 * through packBoxListener. A put-up first asks for confirmation, may ask for a scanned location,
 * and shows a loading dialog. The packBoxData observer closes that dialog.
 */
package com.priberix.wms.picker.packbox

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priberix.wms.picker.BusEvent.PlainEvent
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.getOrThrow
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.dialog.ScanInputDialog
import com.priberix.wms.picker.ktx.CoroutineFragment
import com.priberix.wms.picker.ktx.awaitDialogEvent
import com.priberix.wms.picker.ktx.awaitInput
import com.priberix.wms.picker.ktx.expandAllGroup
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showApiFailMessage
import com.priberix.wms.picker.ktx.showSafely
import com.priberix.wms.picker.ktx.showToastRes
import com.priberix.wms.picker.R
import com.priberix.wms.picker.rx.DialogEvent
import com.priberix.wms.picker.util.PickerDialogs
import com.priberix.wms.picker.view.BaseDialog
import org.greenrobot.eventbus.EventBus

/**
 * 打包箱列表
 */
class CommunityGroupPackFrag : CoroutineFragment(), SwipeRefreshLayout.OnRefreshListener, PackBoxView2 {

    private val viewModel: CommunityGroupPackViewModel by viewModels()

    /**
     * Routes the adapter's status, print and detail clicks to this fragment's put-up, print and
     * detail-screen flows.
     */
    private val packBoxListener = object : PackBoxListener {

        override fun onStatusClick(item: OrderPackBox) {
            checkPackBoxStatus(item)
        }

        override fun onPrintClick(item: OrderPackBox) {
            printBoxLabel(item)
        }

        override fun onDetailClick(item: OrderPackBox) {
            CommunityGroupPackDetailLauncher.startCommunityGroupPackDetail(
                    activity,
                    item
            )
        }
    }

    /**
     * Built on first use, which happens in initViews, so it needs an attached context by then.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        PackBoxExpandableAdapter(context!!, packBoxListener)
    }

    private val scanInputDialog by lazy(LazyThreadSafetyMode.NONE) {
        ScanInputDialog(inputHint = getString(2131690159), btnText = getString(2131689699))
    }

    private val printLogic by lazy(LazyThreadSafetyMode.NONE) { PackBoxPrintLogic(this) }

    override fun getLayoutId() = 2131492997

    override fun getBaseActivity(): BaseActivity? = super<CoroutineFragment>.getBaseActivity()

    override fun initViews(view: View) {
        val expand_list = requireView().findViewById<ExpandableListView>(R.id.expand_list)
        with(expand_list) {
            // Consuming every group click stops groups from collapsing, and expandAllGroup after
            // each load keeps all children visible.
            setOnGroupClickListener(ConsumeGroupClickListener)
            setAdapter(this@CommunityGroupPackFrag.adapter)
        }

        val swipe_refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipe_refresh.setColorSchemeResources(2131099722)
        swipe_refresh.setOnRefreshListener(this)

        requireView().findViewById<Button>(R.id.btn_add).setOnClickListener {
            activity?.let { it ->
                it.startActivity(Intent(it, CommunityGroupPackDetailAct::class.java))
            }
        }

        // The spinner is cleared before the result is unpacked, so it stops on failure too.
        // getOrThrow raises ApiFailException for a failed load, and that is shown as a message
        // instead of replacing the items.
        viewModel.packBoxListData.observe(this, Observer {
            val swipe_refresh = this@CommunityGroupPackFrag.view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            swipe_refresh?.isRefreshing = false
            try {
                it.getOrThrow().run {
                    adapter.setItems(this)
                    requireView().findViewById<ExpandableListView>(R.id.expand_list).expandAllGroup()
                }
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
            }
        })
        // Closes the loading dialog opened in checkPackBoxStatus. On success the returned box is
        // marked packed up in place, and the list is redrawn without a reload.
        viewModel.packBoxData.observe(this, Observer {
            getBaseActivity()?.dismissProgressDialog()
            try {
                it.getOrThrow().markAsPackUpAlready()
                adapter.notifyDataSetChanged()
            } catch (e: ApiFailException) {
                PickerDialogs.showInfoDialog(activity, e.mBaseResult.message)
            }
        })
    }

    /**
     * Shows the spinner before the request; the packBoxListData observer turns it off.
     */
    private fun refreshData() {
        val swipe_refresh = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipe_refresh?.isRefreshing = true

        viewModel.loadPackBoxList()
    }

    override fun onRefresh() = refreshData()

    override fun onResume() {
        super.onResume()
        // removeStickyEvent returns null when no PlainEvent was posted, so a reload happens only
        // after one. Removing it means later resumes do not reload again.
        if (EventBus.getDefault().removeStickyEvent(PlainEvent::class.java) != null) {
            onRefresh()
        }
    }

    private object ConsumeGroupClickListener : ExpandableListView.OnGroupClickListener {
        override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long) = true
    }

    /**
     * The first load takes the same path as swipe refresh, so it also shows the spinner.
     */
    override fun loadData() {
        refreshData()
    }

    override fun refresh() {

    }

    private fun checkPackBoxStatus(box: OrderPackBox) {
        val shipmentType = box.shipmentType
        launchWithContext {
            val dialog = BaseDialog
                    .newDescDialog(2131690365, 2131690044, 2131689697, 2131689699)
            dialog.showDialog(getBaseActivity())
            // Only the right-hand button continues; any other dialog event ends the flow before
            // anything is sent.
            if (dialog.awaitDialogEvent() != DialogEvent.Click_Right) return@launchWithContext
            var locationCode: String? = null
            // shipment type 2 needs a scanned location code
            if (shipmentType == 2) {
                scanInputDialog.showSafely(fragmentManager!!, "ScanInputDialog")
                locationCode = scanInputDialog.awaitInput()
                // A rejected scan shows a toast and returns before the loading dialog appears, so
                // no dialog is left open.
                if (!CommunityGroupPackViewModel.isValid(locationCode)) {
                    showToastRes(2131690165)
                    return@launchWithContext
                }
            }

            // Must be shown before the request so that the packBoxData observer has a dialog to
            // dismiss.
            getBaseActivity()?.showLoadingDialog()
            viewModel.putUpPackBox(box, locationCode, shipmentType)
        }
    }

    private fun printBoxLabel(orderPackBox: OrderPackBox) {
        // The box must carry a boxCode; a null one throws here.
        printLogic.printPackBox(orderPackBox.boxCode!!)
    }

}
