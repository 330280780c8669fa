/*
 * Bottom-sheet chooser for a picking tool. loadTools shows progress and queries the tool list
 * remotely. showTools then puts the default placeholder first, sizes the list and opens the sheet.
 * Confirm dismisses the sheet and passes the adapter's selected tool to the listener. A selection
 * set through setSelectedTool stays in place across reloads, because rows match tools by id.
 */
package com.priberix.wms.picker.smartassign

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiRequests
import com.priberix.wms.picker.api.BaseAppProxyParam
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.ktx.showToast
import com.priberix.wms.picker.network.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.material.widget.FloatingEditText

class PickingToolDialog(val activity: BaseActivity, val listener: OnToolSelectedListener) {
    private val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_smart_assign_picking_tool, null)

    private val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the sheet must only be touched from one thread;
     * it is built on first show or dismiss.
     */
    private val dialog: BottomSheetDialog by lazy(LazyThreadSafetyMode.NONE) {
        BottomSheetDialog(activity).apply {
            setContentView(contentView)
            setCancelable(false)
            setCanceledOnTouchOutside(true)
        }
    }

    private val adapter: PickingToolAdapter

    init {
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = PickingToolAdapter(activity, mutableListOf())
        recyclerView.adapter = adapter

        contentView.findViewById<View>(R.id.picking_tool_dialog_close).setOnClickListener { dialog.dismiss() }
        // The selected tool may be null if nothing was selected before confirming.
        contentView.findViewById<View>(R.id.picking_tool_dialog_confirm).setOnClickListener {
            dialog.dismiss()
            listener.onToolSelected(adapter.selectedTool)
        }
    }

    private fun showTools(list: List<PickingTool>?) {
        // The placeholder always comes first, so the list has at least one row even when the
        // server sends none.
        mutableListOf(DefaultPickingTool.default).apply {
            if (list != null) {
                addAll(list)
            }
        }.also {
            // Example: three fetched tools plus the placeholder give 4 rows, so min(200, 200) =
            // 200; six rows give 300, capped at 200; an empty list gives 1 row, which is 50.
            val maxHeight = 200
            val itemHeight = 50

            // list height follows the row count, between one and four rows
            val height = kotlin.math.max(Math.min(maxHeight, it.size * itemHeight), itemHeight)
            recyclerView.layoutParams.height = FloatingEditText.i(height)
            // Assigning the layout params again makes the view request a new layout with the
            // changed height.
            recyclerView.layoutParams = recyclerView.layoutParams

            adapter.setTools(it)
            dialog.show()
        }
    }

    fun loadTools() {
        activity.showProgressMessageCancelable(activity.getString(R.string.loading), false)
        ApiRequests.requestDubbo(activity,
            "priberix-fulfillment-intelligence-man-PickerConfigService-queryPickTools",
            BaseAppProxyParam(),
            object : ResultCallback<PickingTools?> {
                // A null response only dismisses the progress dialog, and the sheet does not open.
                public override fun onResult(pickingTools: PickingTools?) {
                    activity.dismissProgressDialog()
                    if (pickingTools != null) {
                        showTools(pickingTools.toolDtoList)
                    }
                }

                // On error a toast shows the server message and the sheet stays closed.
                public override fun onResultError(s: String?, errorCode: Int) {
                    showToast(s)
                    activity.dismissProgressDialog()
                }
            })
    }

    /**
     * This can be called before loadTools; the adapter keeps the tool and applies it when the rows
     * bind.
     */
    fun setSelectedTool(tool: PickingTool?) {
        adapter.selectTool(tool)
    }
}
