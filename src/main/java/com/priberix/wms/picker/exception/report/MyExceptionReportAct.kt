/*
 * Shows the user's own exception reports as a paged pull-to-refresh list, filtered by exception
 * type and task status. Picking a filter in either dialog updates its label and reloads from page
 * 1, and onLoadMore asks for page + 1. Each load sends a proxied request with both filters and the
 * page number, then replaces or appends the adapter's items. Tapping an item opens a detail
 * dialog; confirming one sends its report id, marks it finished and removes it from the list.
 */
package com.priberix.wms.picker.exception.report

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.priberix.wms.loadmore.LoadMoreAdapter
import com.priberix.wms.loadmore.LoadMoreListener
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.common.CommonItemStatus
import com.priberix.wms.picker.ktx.ScopedBaseActivity
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showToast
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.network.params.ApiParamWrapper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 我的上报
 */
class MyExceptionReportAct: ScopedBaseActivity(), LoadMoreListener{

    /**
     * Last page number that returned items; it stays 0 until a non-empty load, so the first
     * onLoadMore asks for page 1.
     */
    private var page: Int = 0
    /**
     * A null filter is sent as null in the query.
     */
    private var selectedStatus: CommonItemStatus? = null
    private var selectedExceptionType: ExceptionType? = null

    // 页面控件
    private val tv_exception_type by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.tv_exception_type) }
    private val tv_task_status by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.tv_task_status) }
    private val lay_exception_type by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.lay_exception_type) }
    private val lay_task_status by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.lay_task_status) }
    private val swipe_refresh by lazy(LazyThreadSafetyMode.NONE) { findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) }
    private val recycler_view by lazy(LazyThreadSafetyMode.NONE) { findViewById<RecyclerView>(R.id.recycler_view) }


    // 上报的异常类型选择框
    private val exceptionTypeDialog: ExceptionTypeDialog by lazy(LazyThreadSafetyMode.NONE) {
        // The callback also handles a null selection: the label falls back to a default string and
        // the list reloads either way.
        ExceptionTypeDialog(this, true) {
            this.selectedExceptionType = it
            if (selectedExceptionType != null) {
                tv_exception_type.text = selectedExceptionType!!.typeName
            } else {
                tv_exception_type.setText(R.string.res_off_func_14)
            }

            refresh()
        }
    }

    // 任务状态选择框
    private val statusDialog: TaskStatusChooseDialog by lazy(LazyThreadSafetyMode.NONE) {
        // As with the type filter, null restores the default label and every choice reloads page
        // 1.
        TaskStatusChooseDialog(this){
            this.selectedStatus = it
            if (selectedStatus != null) {
                tv_task_status.text = selectedStatus!!.title
            } else {
                tv_task_status.setText(R.string.res_5_8)
            }

            refresh()
        }
    }

    //适配器
    private val reportAdapter = ExceptionReportAdapter(this,object :ExceptionReportListener{
        override fun onItemClick(item: MyExceptionReport) {
            showInfoDialog(item)
        }

        override fun onConfirmClick(item: MyExceptionReport) {
            confirmResult(item)
        }
    })

    /**
     * On success the item is marked finished, then removed from the list. An ApiFailException
     * shows the server message and leaves the item in place. The progress dialog is dismissed in
     * finally on both paths.
     */
    private fun confirmResult(o: MyExceptionReport) {
        launchWithContext {
            showProgressDialogRes(R.string.res_7_17,false)
            try {
                val i=  ProxyRequest("priberix-fulfillment-exception-report-api-ExceptionReportDubboService-conformOperResult", ApiParamWrapper.wrap(MyExceptionReportConfirmParam(o.reportId), "reporterConfirmRequest"))
                // The Unit result is discarded; only the absence of ApiFailException means the
                // confirm went through.
                HttpApi.instance.requestData<Unit>(i,ConfirmResultType().type)
                o.markFinish()
                reportAdapter.removeItemNotify(o)
            } catch (e: ApiFailException) {
                showToast(e.mBaseResult.message)
            } finally {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Wraps reportAdapter and registers this activity as its LoadMoreListener, so onLoadMore
     * receives its load-more calls.
     */
    private val loadMoreAdapter: LoadMoreAdapter<ExceptionReportViewHolder> by lazy(LazyThreadSafetyMode.NONE) {
        LoadMoreAdapter(reportAdapter).apply {
            setLoadMoreListener(this@MyExceptionReportAct)
        }
    }


    /**
     * iv_action_bookmark acts as the back button here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.lay_task_status -> {
                statusDialog.showStatusChooser()
            }
            R.id.lay_exception_type -> {
                exceptionTypeDialog.show()
            }
            R.id.iv_action_bookmark -> {
                onBackPressed()
            }
        }
    }




    private fun loadData(pageNum: Int, showProgressDialog: Boolean = false) {
        launchWithContext{
            if (showProgressDialog) {
                showProgressDialogRes(R.string.res_7_17,false)
            }
            val param = MyExceptionReportParam(selectedExceptionType?.typeCode, selectedStatus?.status, pageNum)
            try {
                val i = ProxyRequest("priberix-fulfillment-exception-report-api-ExceptionReportDubboService-getMyExceptionReports", ApiParamWrapper.wrap(param, "myReportsRequest"))
                val result = HttpApi.instance.requestData<Page<MyExceptionReport>>(i,LoadDataType().type)
                // An empty page leaves page unchanged. Example: page = 2, a request for 3 returns
                // nothing, so page stays 2 and hasMore turns false. Only an empty first page shows
                // the no-data toast.
                if (result.list.isNullOrEmpty()) {
                    if (pageNum == 1) {
                        showToastInt(R.string.res_4_21)
                    }
                } else {
                    page = pageNum
                }

                // Page 1 replaces the items so that a refresh or filter change drops the old rows;
                // later pages append.
                if (pageNum == 1) {
                    reportAdapter.replaceItems(result.list)
                } else {
                    reportAdapter.addItems(result.list)
                }
                // hasMore is false after any empty page and true otherwise.
                loadMoreAdapter.updateHasMore(!result.list.isNullOrEmpty())

            }catch (e: ApiFailException) {
                // On failure, page is not advanced and the wrapper is told the load failed.
                showToast(e.mBaseResult.message)
                loadMoreAdapter.showLoadFailed()
            }finally {
                // The spinner is cleared for both refresh() and swipe loads, and
                // dismissProgressDialog is called even when no progress dialog was shown.
                swipe_refresh.isRefreshing = false
                dismissProgressDialog()
            }

        }
    }

    /**
     * Sets the spinner by hand, since only a user swipe turns it on, then reloads page 1. The
     * filter callbacks and startup use this.
     */
    private fun refresh() {
        swipe_refresh.isRefreshing = true
        loadData(1,false)
    }

    private fun showInfoDialog(item: MyExceptionReport) {
        ExceptionReportDialog(item).show(supportFragmentManager,"ExceptionReportInfoDialog")
    }


    /**
     * Requests the page after the last non-empty one.
     */
    override fun onLoadMore() {
        loadData(page + 1,false)
    }

    override fun initViews() {

    }

    /**
     * Wires the back icon and both filter rows to onClick.
     */
    override fun initData() {
        findViewById<View>(R.id.iv_action_bookmark).setOnClickListener(this)
        lay_exception_type.setOnClickListener(this)
        lay_task_status.setOnClickListener(this)
    }

    /**
     * The adapter and layout manager are set before refresh() so the first results have a list to
     * fill. The swipe listener calls loadData directly because a swipe already shows the spinner.
     */
    override fun initListeners() {
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary)
        swipe_refresh.setOnRefreshListener {
            loadData(1,false)
        }
        recycler_view.adapter = loadMoreAdapter
        recycler_view.layoutManager = LinearLayoutManager(this)

        refresh()

    }

    override fun getLayoutId(): Int = R.layout.act_exception_report_my

    companion object {
        /**
         * Opens this screen from any activity without extras.
         */
        fun start(activity: Activity){
            activity.startActivity(Intent(activity,MyExceptionReportAct::class.java))
        }
    }
}
