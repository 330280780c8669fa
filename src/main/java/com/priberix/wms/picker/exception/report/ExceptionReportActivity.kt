/*
 * A screen for filing a picking exception report. Picking an exception type and then a reason
 * loads the required input elements for that pair, caching them by pair. It then builds input rows
 * and shows or hides the barcode, ware-name and photo sections to match. On submit, validateInput
 * checks every element. It may re-query the ware by barcode and re-enter itself. It then hands off
 * to submitExceptionNet, which uploads photos, sends the report, may post an EventBus event and
 * closes the screen. The LiveData fields, requiredElement and viewByElement are shared state, and
 * viewByElement must always describe the views currently shown.
 */
package com.priberix.wms.picker.exception.report

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.priberix.wms.picker.BusEvent.WareExceptionEvent
import com.priberix.wms.picker.R
import com.priberix.wms.picker.adapter.FileAdapter
import com.priberix.wms.picker.adapter.ImagePathListener
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.FileUploadApi
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.common.ChooseImageDialog
import com.priberix.wms.picker.compensation.AcFileUtil
import com.priberix.wms.picker.ktx.ScopedBaseActivity
import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showToast
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.model.Ware
import com.priberix.wms.picker.network.params.ApiParamWrapper
import com.priberix.wms.picker.util.ImageUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File
import kotlin.LazyThreadSafetyMode

class ExceptionReportActivity : ScopedBaseActivity() {

    companion object {
        /**
         * Opens the screen with no ware, so wareLiveData starts null and the user has to query a
         * barcode before barcode checks can pass.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ExceptionReportActivity::class.java))
        }

        /**
         * The ware travels under the "ware" key, which initListeners reads back with
         * getSerializableExtra, so both places must use the same key.
         */
        fun startWithWare(activity: Activity, ware: Ware) {
            val intent = Intent(activity, ExceptionReportActivity::class.java)
            intent.putExtra("ware", ware)
            activity.startActivity(intent)
        }
    }

    /**
     * Assigned in initListeners; validateInput and submitExceptionNet read it, so they must not
     * run before that.
     */
    private lateinit var mAdapter: FileAdapter

    /**
     * The lazy initializer skips synchronization because it is only reached from UI callbacks; the
     * dialog is built on the first tap of the add-photo slot.
     */
    private val chooseImageDialog by lazy(LazyThreadSafetyMode.NONE) {
        ChooseImageDialog(this, listener = { uri: Uri -> compressImageAndShow(uri) })
    }

    private val exceptionTypeDialog by lazy(LazyThreadSafetyMode.NONE) {
        ExceptionTypeDialog(
            this,
            listener = {
                if (it != mExceptionType.value) {
                    exceptionReason.value = null
                    requiredElement = null
                }
                mExceptionType.value = it
            }
        )
    }

    private val exceptionReasonDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Setting the reason fires its observer, which calls loadUIElement, so choosing a reason
        // is what builds the input rows.
        ExceptionReasonDialog(this, listener = { exceptionReason.value = it })
    }

    /** 页面传入的商品 */
    private var ware: Ware? = null

    /**
     * Points at the inflated order-number field when an ORDER_NO element is bound, so the ware
     * observer can fill it with the order id.
     */
    private var orderNoInput : EditText?= null

    /** 异常类型 */
    private val mExceptionType = MutableLiveData<ExceptionType?>()

    /** 异常原因 */
    private val exceptionReason = MutableLiveData<ExceptionReason?>()

    /** 必填元素缓存 */
    private val elementCache = mutableMapOf<Pair<String?, String?>, ExceptionRequiredElement>()

    /** 通过接口获取的商品信息 */
    private val wareLiveData = MutableLiveData<Ware?>()

    /** 当前必填元素 */
    private var requiredElement: ExceptionRequiredElement? = null

    /** 必填元素对应的UI控件 */
    private val viewByElement = mutableMapOf<RequiredElementVo, View>()

    /**
     * Checks elements in list order and stops at the first failure; with no elements loaded yet it
     * loads them instead, so the user has to press submit again. Accepted values are written into
     * eleText on the element objects, which are the same objects submitted later.
     */
    private fun validateInput() {
        val element = requiredElement
        if (element == null) {
            loadUIElement()
            return
        }

        // forEach is inline, so each return below leaves validateInput itself and skips the
        // submit.
        element.requiredElements?.forEach { ele ->
            when (val view = viewByElement[ele]) {
                is EditText -> {
                    val input = view.editableText.toString()
                    if (TextUtils.isEmpty(input)) {
                        showToast(getString(R.string.param_empty, ele.eleName))
                        return
                    }
                    // If the typed barcode differs from the fetched ware's matnr (say "B2" against
                    // "A1"), the ware is re-queried with goToSubmit set, and validation restarts
                    // only after that query succeeds.
                    if (ele.eleKey == RequiredElementEnum.WARE_BARCODE.eleKey
                        && !TextUtils.equals(input, wareLiveData.value?.matnr)
                    ) {
                        // Reads the fixed barcode field; bindRequiredElements maps the barcode
                        // element to this same field, so it equals input here.
                        findWareInfo(findViewById<EditText>(R.id.et_ware_code).text.toString(), true)
                        return
                    }
                    ele.eleText = input
                }
                is TextView -> {
                    val text = view.text.toString()
                    // An empty ware-name label, or one that no longer matches the fetched ware,
                    // also forces a re-query before validation can pass.
                    if (TextUtils.isEmpty(text) || !TextUtils.equals(text, wareLiveData.value?.wareName)) {
                        findWareInfo(findViewById<EditText>(R.id.et_ware_code).text.toString(), true)
                        return
                    }
                    ele.eleText = text
                }
                is RecyclerView -> {
                    // Only checks that at least one photo exists; uploading happens in
                    // submitExceptionNet.
                    if (mAdapter.items.isEmpty()) {
                        showToastInt(R.string.pd_un_add_img)
                        return
                    }
                }
            }
        }

        // Reached only when every element passed, or when the element list was empty.
        submitExceptionNet()
    }

    /**
     * 图片压缩并展示
     * @param imageUri 压缩前的图片Uri
     */
    private fun compressImageAndShow(imageUri: Uri) {
        // Decoding and saving run on the IO dispatcher; the adapter update runs after withContext
        // returns to the launching context.
        launchWithContext {
            val imageFile = withContext(Dispatchers.IO) {
                val imagePath = ImageUtil.getFilePathFromUri(this@ExceptionReportActivity, imageUri)
                // The bitmap is decoded with 480 by 480 passed as the sampling bounds, so the
                // original image is never decoded at full size here.
                val bitmap =
                    ImageUtil.decodeSampledBitmap(imagePath, 480, 480)
                val newFile =
                    AcFileUtil.getCacheImageFile(this@ExceptionReportActivity, File(imagePath).name)
                val result = ImageUtil.saveBitmapAsJpeg(bitmap, newFile.absolutePath)
                // A failed save yields null, which becomes the acquire-failure toast below instead
                // of an adapter entry.
                if (result) newFile else null
            }

            if (imageFile == null) {
                showToastInt(R.string.pd_failed_to_acquire_image)
            } else {
                mAdapter.addItem(imageFile)
            }
        }

    }

    /**
     * A null or empty barcode only shows a toast and sends no request. goToSubmit is true only
     * when called from validateInput, which closes the loop back into validation.
     */
    private fun findWareInfo(barcode: String?, goToSubmit: Boolean = false) {
        if (barcode.isNullOrEmpty()) {
            showToastInt(R.string.pc_scan_code_nulll_tip)
            return
        }
        launchWithContext {
            showProgressDialogRes(R.string.pc_query, false)

            try {
                val request = ProxyRequest(
                    "priberix-fulfillment-exception-report-api-ExceptionReportDubboService-getWareInfoByMatnr",
                    ApiParamWrapper.wrap(WareByMatnrParam(barcode), "wareInfoRequest")
                )
                val type = object : TypeToken2<WareByMatnr>() {}.type
                val result: WareByMatnr = HttpApi.requestData(request, type)
                // The assignment runs the observer at once, so the barcode, name and order fields
                // already hold the fetched values when validateInput re-reads them.
                wareLiveData.value = result.toWare()
                if (goToSubmit) {
                    validateInput()
                }
            } catch (e: ApiFailException) {
                showToast(e.mBaseResult.message)
            } finally {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Needs both a type and a reason; otherwise it only asks the user to pick a reason.
     */
    private fun loadUIElement() {
        val type = mExceptionType.value
        val reason = exceptionReason.value
        if (type == null || reason == null) {
            showToastInt(R.string.pc_select_exce_reason)
            return
        }

        // The key pairs the type code and reason code, for example ("T1", "R2"), so picking that
        // pair again is served from the cache with no request.
        val cacheKey = Pair(type.typeCode, reason.causeCode)
        val cachedElement = elementCache[cacheKey]
        if (cachedElement != null) {
            bindRequiredElements(cachedElement)
            return
        }

        launchWithContext {
            showProgressDialogRes(R.string.pc_query, false)

            try {
                val requestPram = ExceptionRequiredElementParam(cacheKey.first, cacheKey.second)
                val request = ProxyRequest(
                    "priberix-fulfillment-exception-report-api-ExceptionReportDubboService-getRequiredElements",
                    ApiParamWrapper.wrap(requestPram, "requiredElementRequest")
                )
                val resultType = object : TypeToken2<ExceptionRequiredElement>() {}.type
                val result: ExceptionRequiredElement = HttpApi.requestData(request, resultType)
                // Only successful results are cached, so a failed lookup is retried on the next
                // selection.
                elementCache[cacheKey] = result
                bindRequiredElements(result)
            } catch (e: ApiFailException) {
                showToast(e.mBaseResult.message)
            } finally {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Posts only when the screen was opened with a ware, a fetched ware exists and matches it
     * according to isSameWare, and the chosen type has isWareCodeType set.
     */
    private fun postWareEvent() {
        val orderWare = ware
        val dataWare = wareLiveData.value
        val type = mExceptionType.value
        if (orderWare != null
            && type != null
            && dataWare != null
            && isSameWare(dataWare, orderWare)
        ) {
            if (type.isWareCodeType) {
                EventBus.getDefault().post(WareExceptionEvent(dataWare, type))
            }
        }
    }

    /**
     * Stores the element before checking the list, so an empty list still lets validateInput
     * submit with no checks. The rest rebuilds every input view from scratch.
     */
    private fun bindRequiredElements(requiredElement: ExceptionRequiredElement) {
        this.requiredElement = requiredElement
        val elements = requiredElement.requiredElements
        if (elements.isNullOrEmpty()) {
            clearInputViews()
            return
        }

        clearInputViews()
        val unSupportedControlType = mutableListOf<String>()
        elements.forEach { ele ->
            when (ele.eleType) {
                "EditText" -> {
                    // The barcode uses the fixed barcode field further down, so no row is inflated
                    // for it.
                    if (ele.eleKey != RequiredElementEnum.WARE_BARCODE.eleKey) {
                        val view = LayoutInflater.from(this)
                            .inflate(
                                R.layout.item_input_num,
                                findViewById<LinearLayout>(R.id.lay_input), false
                            )
                        val controlHolder = RequiredElementViewHolder(view)
                        controlHolder.bindElement(this, ele)
                        findViewById<LinearLayout>(R.id.lay_input).addView(view)
                        viewByElement[ele] = controlHolder.etNum
                        if (ele.eleKey == RequiredElementEnum.ORDER_NO.eleKey) {
                            orderNoInput = controlHolder.etNum
                            // Re-setting the same value re-runs the ware observer, which fills the
                            // order-number field that was just inflated with the current order id.
                            wareLiveData.value = wareLiveData.value
                        }
                    }
                }
                "TextView", "ImageView" -> {
                }
                else -> {
                    // Unknown control types are collected and reported in one toast, for example
                    // "[Spinner, Switch]", rather than one toast each.
                    unSupportedControlType.add(ele.eleType)
                }
            }
        }

        if (unSupportedControlType.isNotEmpty()) {
            showToast(getString(R.string.pc_un_support_control_type, unSupportedControlType.toString()))
        }

        // The ware-name label is only shown inside the barcode section; a name element without a
        // barcode element gets no view.
        val barcodeElement =
            elements.find { it.eleKey == RequiredElementEnum.WARE_BARCODE.eleKey }
        if (barcodeElement != null) {
            findViewById<RelativeLayout>(R.id.lay_ware_code).visibility = View.VISIBLE
            viewByElement[barcodeElement] = findViewById<EditText>(R.id.et_ware_code)
            val wareName = elements.find { it.eleKey == RequiredElementEnum.WARE_NAME.eleKey }
            if (wareName != null) {
                findViewById<TextView>(R.id.tv_ware_name).visibility = View.VISIBLE
                viewByElement[wareName] = findViewById<TextView>(R.id.tv_ware_name)
            } else {
                findViewById<TextView>(R.id.tv_ware_name).visibility = View.GONE
            }
        } else {
            findViewById<RelativeLayout>(R.id.lay_ware_code).visibility = View.GONE
        }

        // Mapping the photo element to the grid is what makes validateInput require at least one
        // photo.
        val imageElement = elements.find { it.eleKey == RequiredElementEnum.PICTURE.eleKey }
        if (imageElement != null) {
            viewByElement[imageElement] = findViewById<RecyclerView>(R.id.recycler_view)
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        }
    }

    /**
     * The parameter object takes the requiredElements list before the coroutine starts. The photo
     * element's eleText is set later on that same object, so the uploaded links still go into the
     * request. The non-null assertions rely on validateInput calling this only after
     * requiredElement is set, and loadUIElement sets it only once a type and a reason exist.
     */
    private fun submitExceptionNet() {
        val remark = findViewById<EditText>(R.id.et_comment).text.toString()
        val requestPram = ExceptionReportSubmitParam(
            requiredElement!!.configId,
            mExceptionType.value!!,
            exceptionReason.value!!.causeCode,
            remark,
            requiredElement!!.requiredElements
        )
        launchWithContext {
            showProgressDialogRes(R.string.pc_query, false)

            try {
                val picElement = requiredElement!!.requiredElements?.find {
                    it.eleKey == RequiredElementEnum.PICTURE.eleKey
                }
                // Uploads only when a photo element exists, the grid is visible and it holds
                // files; each file's name is used as its image code.
                if (picElement != null && findViewById<RecyclerView>(R.id.recycler_view).visibility == View.VISIBLE && mAdapter.items.isNotEmpty()) {
                    val files = mAdapter.items.toTypedArray()
                    val imgCodes = files.map { it.name }.toTypedArray()
                    val uploadType = object : TypeToken2<Map<String, String>>() {}.type
                    val uploadResult: Map<String, String> = HttpApi.requestData(
                        FileUploadApi("/file/presaleCompensation", imgCodes, files),
                        uploadType
                    )
                    // The upload result's values, in the map's iteration order, are stored as a
                    // JSON array string in the photo element.
                    picElement.eleText = JSON.toJSONString(uploadResult.values.toList())
                }
                val request = ProxyRequest(
                    "priberix-fulfillment-exception-report-api-ExceptionReportDubboService-submitExceptionReports",
                    ApiParamWrapper.wrap(requestPram, "submitReportsRequest")
                )
                val submitType = object : TypeToken2<Unit>() {}.type
                HttpApi.requestData<Unit>(request, submitType)
                // The toast, the event and finish run only after the report request returns
                // without throwing; a failure leaves the screen and its inputs as they were.
                showToastInt(R.string.q_suc_tips)
                postWareEvent()
                this@ExceptionReportActivity.finish()
            } catch (e: ApiFailException) {
                showToast(e.mBaseResult.message)
            } finally {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Resets the mapping and the dynamic rows together so viewByElement never refers to views that
     * were removed. requiredElement is left unchanged.
     */
    private fun clearInputViews() {
        viewByElement.clear()
        findViewById<LinearLayout>(R.id.lay_input).removeAllViews()
        findViewById<RelativeLayout>(R.id.lay_ware_code).visibility = View.GONE
        findViewById<TextView>(R.id.tv_ware_name).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exception_report
    }

    override fun initViews() {
    }

    /**
     * The activity is the click listener for all of these; onClick routes them by view id.
     */
    override fun initData() {
        findViewById<View>(R.id.lay_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_my_order).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.lay_exception_type).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.lay_exception_reason).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_find).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
    }

    override fun initListeners() {
        // Seeding wareLiveData with the passed ware lets the observer below fill the barcode and
        // name fields as soon as it is registered.
        ware = intent.getSerializableExtra("ware") as Ware?
        wareLiveData.value = ware
        val ww: Int =
            ((resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_18) * 2) / 3).toInt()
        mAdapter = FileAdapter(
            this@ExceptionReportActivity,
            ww,
            3,
            object : ImagePathListener {
                override fun onDismiss() {
                    // Opens the image chooser, whose result arrives in compressImageAndShow.
                    chooseImageDialog.show3()
                }

                override fun onPathClick(path: File) {
                    // Tapping a thumbnail removes that file from the list that is validated and
                    // uploaded.
                    mAdapter.removeItem(path)
                }
            })
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(this, 3)
        wareLiveData.observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                findViewById<EditText>(R.id.et_ware_code).setText(it.matnr)
                findViewById<TextView>(R.id.tv_ware_name).text = it.wareName
                // An order id of 0 is treated as no order, so the order-number field is left as it
                // is.
                if (it.orderId != 0L) {
                    orderNoInput?.setText(it.orderId.toString())
                }
            }
        })
        mExceptionType.observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                findViewById<TextView>(R.id.tv_exception_type).text = it.typeName
            }
        })
        exceptionReason.observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                findViewById<TextView>(R.id.tv_exception_reason).text = it.causeName
                // Each non-null reason reloads the elements, from the cache or the network; a null
                // reason, as set when the type changes, clears the inputs.
                loadUIElement()
            } else {
                findViewById<TextView>(R.id.tv_exception_reason).setText(R.string.mine_unselected)
                clearInputViews()
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_submit -> {
                validateInput()
            }
            R.id.lay_exception_reason -> {
                // A reason list depends on the type, so the reason dialog is refused until a type
                // is chosen.
                if (mExceptionType.value != null) {
                    exceptionReasonDialog.showReasons(mExceptionType.value!!)
                } else {
                    showToastInt(R.string.please_select_exception_type)
                }
            }
            R.id.lay_exception_type -> exceptionTypeDialog.show()
            R.id.lay_back -> this.onBackPressed()
            R.id.tv_my_order -> MyExceptionReportAct.start(this)
            // A manual lookup with goToSubmit left false only refreshes the ware fields and never
            // submits.
            R.id.tv_find -> findWareInfo(findViewById<EditText>(R.id.et_ware_code).text.toString())
        }
    }
}
