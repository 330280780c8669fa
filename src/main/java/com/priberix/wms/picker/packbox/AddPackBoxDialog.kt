/*
 * Runs a bottom-sheet dialog where the user scans or types a box code, picks a box type and
 * confirms to register the box and, when group info is set, bind it. A scan looks up an existing
 * box, fills in its type and caches it in currentBox. The type picker writes packBoxTypeLiveData,
 * and the type label observes it. On confirm, submitPackBox checks the input, asks the server to
 * create a box only when no cached box of the chosen type matches, optionally binds it, then hands
 * it to onBoxSelected and dismisses. Showing starts scanning and preloads the type list;
 * dismissing stops scanning and notifies listeners.
 */
package com.priberix.wms.picker.packbox

import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.content.DialogInterface.OnShowListener
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.ProxyRequest as AppProxyRequest
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.common.BaseBottomDialog
import com.priberix.wms.picker.common.CommonScanInput
import com.priberix.wms.picker.common.PlainListAdapter
import com.priberix.wms.picker.common.SelectListener
import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showApiFailMessage
import com.priberix.wms.picker.ktx.showToast
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.LazyThreadSafetyMode

/**
 * 箱信息弹窗
 * 完成操作后回调[onBoxSelected]
 */
internal class AddPackBoxDialog(
    val activity: BaseActivity,
    private var onBoxSelected: ((OrderPackBox) -> Unit)? = null
) : BaseBottomDialog(activity) {
    private var scanInput: CommonScanInput? = null
    /**
     * A code equal to this value is rejected both when scanned and when confirmed.
     */
    private var previousInput: String? = null
    private var groupBatchInfo: GroupBatchInfo? = null
    private var groupPosition: Int = 0
    /**
     * In the code below only Int.MAX_VALUE changes behaviour: cancel then also finishes the
     * activity.
     */
    private var mode = 0
    private var onShowListener: DialogInterface.OnShowListener? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * These listeners fire on the next dismiss only, because onDismiss clears the set. Being a
     * set, a listener added twice runs once.
     */
    private val dismissListeners = mutableSetOf<OnDismissListener>()
    fun addOnDismissListener(onDismissListener: OnDismissListener) {
        dismissListeners.add(onDismissListener)
    }

    // 新箱类型
    private val packBoxTypeLiveData: MutableLiveData<PackBoxType> = MutableLiveData()

    /**
     * Built on first access with no locking. Picking an item writes packBoxTypeLiveData, which
     * updates the type label through the observer in bindContentView.
     */
    private val typeDialog by lazy(LazyThreadSafetyMode.NONE) {
        PlainListAdapter<PackBoxType>(
            activity,
            2131690045, // 标题文字资源
            object : SelectListener<PackBoxType> {
                override fun onSelect(t: PackBoxType?) {
                    packBoxTypeLiveData.value = t
                }
            })
    }

    //当前箱
    private var currentBox: OrderPackBox? = null

    fun setGroupInfo(groupBatchInfo: GroupBatchInfo, groupPosition: Int) {
        this.groupBatchInfo = groupBatchInfo
        this.groupPosition = groupPosition
    }

    fun setPreviousInput(input: String?) {
        previousInput = input
    }

    fun setOnBoxSelected(onBoxSelected: ((OrderPackBox) -> Unit)?) {
        this.onBoxSelected = onBoxSelected
    }

    fun setOnDismissListener(onDismissListener: OnDismissListener?) {
        this.onDismissListener = onDismissListener
    }

    fun setOnShowListener(onShowListener: OnShowListener?) {
        this.onShowListener = onShowListener
    }

    /**
     * Storing the mode also shows the dialog, so the other setters should be called before this
     * one.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        show2()
    }

    override fun getLayoutId(): Int = R.layout.wms_dialog_add_pack_box

    override fun bindContentView(contentView: View) {
        contentView.findViewById<View>(R.id.cancelBtn).setOnClickListener {
            dismiss2()
            when(mode){
                Int.MAX_VALUE->{
                    activity.finish()
                }
                else ->{
                    Unit
                }
            }
        }
        contentView.findViewById<View>(R.id.confirmBtn)
            .setOnClickListener { submitPackBox() }
        scanInput = contentView.findViewById(R.id.scanInput)
        scanInput?.setListener { fetchPackBoxInfo(it) }
        val boxTypeBtn: TextView = contentView.findViewById(R.id.tv_tb_type)
        contentView.findViewById<View>(R.id.boxTypeBtn).setOnClickListener {
            // With an empty list the fetch runs with showLoading true, which opens the picker once
            // the items arrive. Otherwise the cached items are shown at once.
            if (!typeDialog.hasItems()) {
                fetchPackBoxTypeList(true)
            } else {
                typeDialog.show2()
            }
        }
        // The observer is bound to the activity's lifecycle, not the dialog's, so the label keeps
        // following the LiveData while the activity is active.
        packBoxTypeLiveData.observe(activity, object : Observer<PackBoxType?> {
            override fun onChanged(t: PackBoxType?) {
                boxTypeBtn.text = t?.name
            }
        })
    }

    override fun onDialogCreated(dialog: BottomSheetDialog) {
        // Back and outside taps cannot close the dialog, so only the cancel and confirm paths end
        // it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        scanInput?.stopScanning()
        onDismissListener?.onDismiss(dialog)
        // Iterating over a copy lets a listener add or remove listeners during the callback.
        // Clearing afterwards stops them from firing on a later dismiss.
        dismissListeners.toList().forEach { it.onDismiss(dialog) }
        dismissListeners.clear()
        super.onDismiss(dialog)
    }

    override fun onShow(dialog: DialogInterface) {
        super.onShow(dialog)
        scanInput?.startScanning()
        onShowListener?.onShow(dialog)
        // Silent preload. It returns at once if the picker already has items.
        fetchPackBoxTypeList()
    }

    /**
     * Checks run in order: empty code, repeat of previousInput, code format, then a chosen type.
     * The first failure shows a toast and stops.
     */
    private fun submitPackBox() {
        val boxCode = scanInput?.getInputText()
        if (boxCode.isNullOrEmpty()) {
            showToastInt(2131690158)
            return
        }
        if (boxCode == previousInput) {
            showToastInt(2131690252)
            return
        }
        if (!BoxCodeChecker.isValidBoxCode(boxCode)) {
            showToastInt(2131690039)
            return
        }
        if (packBoxTypeLiveData.value == null) {
            showToastInt(2131690156)
            return
        }
        // A cached box from an earlier scan is dropped when the code has changed. For example,
        // after scanning "A" and typing "B", a new box is created for "B".
        if (currentBox?.boxCode != boxCode) {
            currentBox = null
        }
        // An already packed cached box is refused before any network call.
        currentBox?.let {
            if (it.isPackUpAlready()) {
                showToastInt(2131690038)
                return
            }
        }
        activity.launchWithContext {
            activity.showLoadingDialog()
            val boxType = packBoxTypeLiveData.value!!
            // A create request goes out when nothing is cached or the chosen type differs from the
            // cached box's type. For example, a box scanned as type 1 with type 2 picked is
            // re-added as type 2, and the server's reply replaces currentBox.
            if (currentBox == null || currentBox!!.boxType != boxType.typeId) {
                val addedBox = createOrderPackBox(boxCode, boxType)
                try {
                    currentBox = HttpApi.requestData(
                        AppProxyRequest(
                            "priberix-fulfillment-produce-ProduceManagerService-addBoxInfo",
                            AppProxyParamWrapper.request(addedBox)
                        ),
                        object : TypeToken2<OrderPackBox>() {}.type
                    )
                } catch (e: ApiFailException) {
                    showApiFailMessage(e)
                    activity.dismissProgressDialog()
                    return@launchWithContext
                }
            }
            // The box returned by the server may itself already be packed, so it is checked again
            // here.
            if (currentBox?.isPackUpAlready() == true) {
                activity.dismissProgressDialog()
                showToastInt(2131690038)
                return@launchWithContext
            }
            // Binding happens only after setGroupInfo. Its result replaces currentBox, so the
            // callback receives the bound box.
            if (groupBatchInfo != null) {
                try {
                    currentBox = PackBoxHelper.bindBox(groupBatchInfo!!, currentBox!!, groupPosition)
                } catch (e: ApiFailException) {
                    showApiFailMessage(e)
                    activity.dismissProgressDialog()
                    return@launchWithContext
                }
            }
            activity.dismissProgressDialog()
            onBoxSelected?.invoke(currentBox!!)
            dismiss2()
        }
    }

    private fun fetchPackBoxInfo(boxCode: String) {
        // Same previousInput rule as on confirm, applied before any lookup.
        if (boxCode == previousInput) {
            showToastInt(2131690252)
            return
        }
        activity.launchWithContext {
            activity.showLoadingDialog()
            try {
                val box = PackBoxHelper.getBoxInfoByBoxCode(boxCode)
                // The type is set before currentBox, and both come from the same box. A confirm
                // without changing the type therefore skips the create request.
                packBoxTypeLiveData.value = createPackBoxType(box.boxType, box.boxTypeName)
                currentBox = box
            } catch (e: ApiFailException) {
                showToast(e.mBaseResult.message)
            } finally {
                activity.dismissProgressDialog()
            }
        }
    }

    /**
     * The type button passes true, which shows a loader and opens the picker after loading. onShow
     * uses the default false for a silent preload.
     */
    private fun fetchPackBoxTypeList(showLoading: Boolean = false) {
        if (typeDialog.hasItems()) {
            return
        }
        activity.launchWithContext {
            if (showLoading) {
                activity.showLoadingDialog()
            }
            try {
                val list: List<PackBoxType> = HttpApi.requestData(
                    AppProxyRequest(
                        "priberix-fulfillment-produce-ProduceManagerService-getBoxTypeList",
                        AppProxyParamWrapper.empty()
                    ),
                    object : TypeToken2<List<PackBoxType>>() {}.type
                )
                typeDialog.setItems(list)
                if (showLoading) {
                    typeDialog.show2()
                }
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
            } finally {
                // Runs in every case, even when no loader was shown.
                activity.dismissProgressDialog()
            }
        }
    }
}
