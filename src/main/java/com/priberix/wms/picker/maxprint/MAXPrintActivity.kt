/*
 * Screen where the user scans an order number to request a MAX print for the selected store. Each
 * scan is parsed and sent to the view model's printOrder. Every result comes back through
 * orderResult, which closes the loading dialog and then either adds the printed order to the list
 * or shows the error.
 */
package com.priberix.wms.picker.maxprint

import android.app.Activity
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.getOrThrow
import com.priberix.wms.picker.common.CommonScanInput
import com.priberix.wms.picker.ktx.ScopedBaseActivity
import com.priberix.wms.picker.ktx.showApiFailMessage
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.manager.ConfigRegistry as ConfigFactory
import com.priberix.wms.picker.view.CommonTitleBar

/**
 * MAX打印
 */
class MAXPrintActivity : ScopedBaseActivity() {
    private val viewModel by viewModels<MAXPrintViewModel>()

    override fun getLayoutId() = R.layout.activity_max_print

    override fun initViews() {
    }

    override fun initData() {
    }

    override fun initListeners() {
        // No print request can be built without a selected store, so the screen shows a toast and
        // closes before any view is set up.
        val store = ConfigFactory.getStockConfig().selectStore
        if (store == null) {
            showToastInt(R.string.unknown_store)
            finish()
            return
        }
        findViewById<CommonTitleBar>(R.id.title_bar).rightMenu1Name = store.erpStoreName
        val adapter = MAXPrintAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@MAXPrintActivity)
            this.adapter = adapter
        }
        // Success and failure both dismiss the dialog opened before printOrder. Each success
        // appends one row, so the list grows by one order per print.
        viewModel.orderResult.observe(this, {
            dismissProgressDialog()
            try {
                val order = it.getOrThrow()
                adapter.addItems(listOf(order))
            } catch (e: ApiFailException) {
                showApiFailMessage(e)
            }
        })
        val scan = findViewById<CommonScanInput>(R.id.scan_input)
        scan.setListener {
            // Input is trimmed and must parse as a Long. For example, " 123 " gives 123, while
            // "12a" shows the format toast and sends no request.
            val toLong = try {
                it.trim().toLong()
            } catch (e: NumberFormatException) {
                showToastInt(R.string.format_err)
                return@setListener
            }
            // 提交打印请求
            showLoadingDialog()
            viewModel.printOrder(toLong, store.erpStoreId)
        }
        scan.startScanning()
        setupBackButton()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity?) {
            // A null activity is ignored and nothing is started.
            activity ?: return
            activity.startActivity(Intent(activity, MAXPrintActivity::class.java))
        }
    }

}
