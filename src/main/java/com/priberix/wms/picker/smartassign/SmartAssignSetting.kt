/*
 * Bottom-sheet screen for a picker's smart-assignment settings. loadConfig fetches the current
 * settings, and applyConfig fills the views and opens the sheet. Tapping the tool row opens a
 * PickingToolDialog, whose choice updates selectedTool and its label. Confirm sends the pre-order
 * switch and the tool id through saveConfig and closes the sheet on success. selectedTool is the
 * state shared by the loaded settings, the tool chooser and the save request.
 */
package com.priberix.wms.picker.smartassign

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiRequests
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.ktx.showToast
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.model.SmartAssignConfig
import com.priberix.wms.picker.network.ResultCallback
import com.priberix.wms.picker.network.params.QuerySmartAssignParams
import com.priberix.wms.picker.util.ToastUtil
import com.google.android.material.bottomsheet.BottomSheetDialog

class SmartAssignSetting(val activity: BaseActivity) {

    private val contentView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_smart_assign_setting, null)

    /**
     * Built on first use, which is normally when applyConfig shows it; LazyThreadSafetyMode.NONE
     * means it must only be used from one thread.
     */
    private val dialog: BottomSheetDialog by lazy(LazyThreadSafetyMode.NONE) {
        BottomSheetDialog(activity).apply {
            setContentView(contentView)
            setCancelable(false)
            setCanceledOnTouchOutside(true)
        }
    }

    private val statusText = contentView.findViewById<TextView>(R.id.tv_assign_status)
    private val assignSwitch = contentView.findViewById<SwitchCompat>(R.id.sw_assign_status)
    private val pickingToolText = contentView.findViewById<TextView>(R.id.tv_picking_tool)
    private val smartAssignContent = contentView.findViewById<View>(R.id.lay_smart_assign_content)
    private val tipsText = contentView.findViewById<TextView>(R.id.tv_tips)
    private val preOrderLayout = contentView.findViewById<View>(R.id.lay_pre_order)
    private val preOrderLine = contentView.findViewById<View>(R.id.line_pre_order)

    private var pickingToolDialog: PickingToolDialog? = null

    /**
     * It starts as the placeholder, so saving before any tool is loaded or chosen sends tool id
     * -1.
     */
    private var selectedTool: PickingTool? = DefaultPickingTool.default

    init {
        contentView.findViewById<View>(R.id.lay_picking_tool).setOnClickListener { showPickingToolDialog() }
        contentView.findViewById<View>(R.id.picking_tool_dialog_confirm).setOnClickListener { saveConfig() }
        contentView.findViewById<View>(R.id.picking_tool_dialog_close).setOnClickListener { dialog.dismiss() }
    }

    /**
     * A null config returns early, so the sheet never opens.
     */
    private fun applyConfig(config: SmartAssignConfig?) {
        if (config == null) {
            return
        }

        // Any value other than 1 hides the settings and shows the tips; INVISIBLE keeps the hidden
        // content's space in the layout.
        if (config.storeAutoDist == 1) {
            smartAssignContent.visibility = View.VISIBLE
            tipsText.visibility = View.GONE

            if (config.workFlag == 1) {
                statusText.setText(R.string.smart_assign_status_working)
            } else {
                statusText.setText(R.string.smart_assign_status_rest)
            }

            // When the pre-order row is hidden, the switch keeps its earlier state, and saveConfig
            // still reads that state.
            if (config.storePreOrderFlag == 1) {
                preOrderLayout.visibility = View.VISIBLE
                preOrderLine.visibility = View.VISIBLE
                assignSwitch.isChecked = config.isPreOrderOn
            } else {
                preOrderLayout.visibility = View.GONE
                preOrderLine.visibility = View.GONE
            }

            val tool = config.tool
            if (tool != null) {
                pickingToolText.text = tool.name
            }

            // A tool from the config replaces the current selection, so the chooser opens with it
            // checked; a null tool keeps the previous selection.
            if (tool != null) {
                pickingToolText.text = tool.name
                selectedTool = tool
            }
        } else {
            smartAssignContent.visibility = View.INVISIBLE
            tipsText.visibility = View.VISIBLE
        }
        // The sheet opens whether or not auto assignment is enabled for the store.
        dialog.show()
    }

    /**
     * The chooser is created once and reused; each open applies the current selection again and
     * reloads the list from the server.
     */
    private fun showPickingToolDialog() {
        if (pickingToolDialog == null) {
            pickingToolDialog = (PickingToolDialog(activity, object : OnToolSelectedListener {
                // A null tool clears the selection but leaves the previous label text unchanged.
                override fun onToolSelected(tool: PickingTool?) {
                    selectedTool = tool
                    if (tool != null) {
                        pickingToolText.text = tool.name
                    }
                }
            }))
        }
        // The selection is set before loading, so rows bind with the right button checked.
        pickingToolDialog?.setSelectedTool(selectedTool)
        pickingToolDialog?.loadTools()
    }

    /**
     * Example: with the switch on and a selected tool of id 7, the request is PickerConfigReq(1,
     * 7), wrapped in UpdateSmartAssignConfig.
     */
    private fun saveConfig() {
        activity.showProgressMessageCancelable(activity.getString(R.string.smart_assign_save_tips), false)
        val preOrderFlag = if (assignSwitch.isChecked) 1 else 0
        // A null selection or a null id is sent as 0.
        val toolId = selectedTool?.id ?: 0L
        val req = PickerConfigReq(preOrderFlag, toolId)

        ApiRequests.requestDubbo(activity,
            "priberix-fulfillment-intelligence-man-PickerConfigService-updatePickerConfig",
            UpdateSmartAssignConfig(req),
            object : ResultCallback<Unit?> {
                public override fun onResult(t: Unit?) {
                    activity.dismissProgressDialog()
                    dialog.dismiss()
                    showToastInt(R.string.smart_assign_config_updated_success)
                }

                // On error the settings sheet stays open, so the user can try again.
                public override fun onResultError(s: String?, errorCode: Int) {
                    activity.dismissProgressDialog()
                    showToast(s)
                }
            })
    }

    /**
     * Entry point for callers: the sheet opens only after a successful, non-null response, and
     * errors show a short toast.
     */
    fun loadConfig() {
        activity.showProgressMessageCancelable(activity.getString(R.string.loading), false)
        ApiRequests.requestDubbo(activity,
            "priberix-fulfillment-intelligence-man-PickerConfigService-queryPickerConfig",
            QuerySmartAssignParams(),
            object : ResultCallback<SmartAssignConfig?> {
                public override fun onResult(config: SmartAssignConfig?) {
                    activity.dismissProgressDialog()
                    applyConfig(config)
                }

                public override fun onResultError(s: String?, errorCode: Int) {
                    activity.dismissProgressDialog()
                    ToastUtil.showShortToast(s)
                }
            })
    }
}
