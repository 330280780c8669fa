/*
 * Binds one order row. bind reads the order's fields and sets text, icons, visibility and
 * background for the status, print state, delivery and sale types, remarks, sync, invoice and
 * storage type. Some views are also written by OrderStatusHelper, and the invoice step rewrites
 * the split line's visibility, so the order of the steps in bind decides what ends up shown.
 * Clicks go to the listener taken from the adapter during bind.
 */
package com.priberix.wms.picker.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.common.isPrimaryStatus
import com.priberix.wms.picker.model.Order
import com.priberix.wms.picker.util.CommonUtils
import com.priberix.wms.picker.util.ImageLoader
import com.priberix.wms.picker.util.WareUtil

class OrderViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * These views are public so that OrderStatusHelper can change their text and visibility.
     */
    val orderStateText: TextView = itemView.findViewById(R.id.order_state_txt)
    private val proCountText: TextView = itemView.findViewById(R.id.pro_count_txt)
    private val startTimeText: TextView = itemView.findViewById(R.id.start_time_txt)
    private val endTimeText: TextView = itemView.findViewById(R.id.end_time_txt)
    private val invoiceInfoText: TextView = itemView.findViewById(R.id.invoice_info_txt)
    private val batchNumberText = itemView.findViewById<TextView>(R.id.order_batch_num_tv)
    private val orderIdText = itemView.findViewById<TextView>(R.id.orderid_tv)
    val closeContractText: TextView = itemView.findViewById(R.id.close_contract_tv)
    private val uploadImage: ImageView = itemView.findViewById(R.id.order_upload_img)
    private val barcodeImage: ImageView = itemView.findViewById(R.id.barcode_info_img)
    private val deliveryTypeImage: ImageView = itemView.findViewById(R.id.order_deliv_type_img)
    private val saleTypeImage: ImageView = itemView.findViewById(R.id.order_sale_type_img)
    private val remarksImage = itemView.findViewById<ImageView>(R.id.order_remarks_img)
    private val invoiceImage: ImageView = itemView.findViewById(R.id.order_invoice_img)
    val splitLineImage: ImageView = itemView.findViewById(R.id.split_line_iv)
    val printCheckBox = itemView.findViewById<CheckBox>(R.id.print_select_box)
    private val banPrintImage = itemView.findViewById<ImageView>(R.id.ban_print_img)
    private val hpPrintTagImage = itemView.findViewById<ImageView>(R.id.hp_print_img_tag)
    private val hpRepeatPrintText = itemView.findViewById<TextView>(R.id.hp_repeat_print)
    private val splitLineImage2 = itemView.findViewById<ImageView>(R.id.split_line_iv2)
    private val storageTypeImage = itemView.findViewById<ImageView>(R.id.order_storage_type)

    /**
     * Both fields are set in bind. The click handlers read them at click time, so a recycled
     * holder reports the order it shows now.
     */
    private var listener: OrderActionListener? = null
    private lateinit var order: Order

    /**
     * The checkbox handler passes isChecked after the click has toggled it, so the listener gets
     * the new state.
     */
    init {
        itemView.setOnClickListener { listener?.onOrderClick(order) }
        printCheckBox.setOnClickListener { listener?.onPrintCheckChanged(order, printCheckBox.isChecked) }
        hpRepeatPrintText.setOnClickListener {
            listener?.onHpRepeatPrintClick(order)
        }
    }

    fun bind(item: Order, adapter: OrderAdapter) {
        listener = adapter.listener
        order = item
        val context = adapter.context
        val pickStatus = item.pickStatus
        val orderId = item.orderId
        val exceptionStatus = item.exceptionStatus
        val startTime = CommonUtils.formatTimestamp(item.startTime)
        val endTime = CommonUtils.formatTimestamp(item.endTime)
        val saleType = item.saleType
        val deliveryType = item.shipmentType
        val batchColorTag = item.batchColorTag
        var printCheck = item.printCheck
        val productionType = item.productionType
        // An order whose productionType is primary is treated as print state 1, which shows the
        // ban-print icon whatever printCheck holds.
        if (productionType.isPrimaryStatus()) {
            printCheck = 1
        }
        val orderStorageType = item.orderStorageType
        val remarks = item.remarks
        batchNumberText.text = context.getString(R.string.string_param, item.batchCode ?: "")
        val id = CommonUtils.spaceEvery(orderId.toString(), 4)
        // The colour tag is shown one higher than stored, so tag 0 shows as 1.
        orderIdText.text = context.getString(R.string.order_id_number, (batchColorTag + 1).toString(), id)
        // Tag 9 gets white text, and every other tag gets black text.
        if (batchColorTag == 9) {
            orderIdText.setTextColor(context.resources.getColor(R.color.title_white))
        } else {
            orderIdText.setTextColor(context.resources.getColor(R.color.title_black))
        }
        orderIdText.setBackgroundResource(WareUtil.getWareIconRes(batchColorTag))
        startTimeText.text = context.getString(R.string.check_start_time, CommonUtils.formatTimestampString(startTime))
        endTimeText.text = context.getString(R.string.check_end_time, CommonUtils.formatTimestampString(endTime))
        proCountText.text = item.wareSum.toString()
        // The barcode is made from the order id at the sizes computed by the adapter, a quarter
        // and an eighth of the screen width.
        ImageLoader.loadOneCode(barcodeImage, orderId.toString(), adapter.itemWidth, adapter.imageSize)
        // For 14 or 131 the black_whiter background stays, because the helper's done branch does
        // not set a background. The other case hides the close-contract label and split line
        // directly.
        when (pickStatus) {
            14, 131 -> {
                orderStateText.text = context.getString(R.string.has_picking_done)
                itemView.setBackgroundResource(R.color.black_whiter)
                OrderStatusHelper.updateStatus(context, this, pickStatus, itemView)
            }
            13 -> {
                orderStateText.text = context.getString(R.string.has_picking_exception)
                // exceptionStatus, not pickStatus, picks the helper's styling. For example,
                // exceptionStatus 13 ends with the red close-contract label on red_light, while 14
                // or 131 replaces the exception text with the done text.
                if (exceptionStatus == 13) {
                    itemView.setBackgroundResource(R.color.red_light)
                    OrderStatusHelper.updateStatus(context, this, exceptionStatus, itemView)
                } else {
                    itemView.setBackgroundResource(R.color.order_bkg)
                    OrderStatusHelper.updateStatus(context, this, exceptionStatus, itemView)
                }
            }
            else -> {
                orderStateText.text = ""
                closeContractText.visibility = View.GONE
                splitLineImage.visibility = View.GONE
                itemView.setBackgroundResource(R.color.order_bkg)
            }
        }
        // Print states 1 and 5 show only the ban-print icon. State 2 shows the repeat-print label,
        // its split line and the print tag. State 3 shows the checkbox checked, and state 4 shows
        // it unchecked. The checkbox is also unchecked whenever it is hidden.
        when (printCheck) {
            1, 5 -> {
                printCheckBox.visibility = View.GONE
                printCheckBox.isChecked = false
                hpRepeatPrintText.visibility = View.GONE
                splitLineImage2.visibility = View.GONE
                hpPrintTagImage.visibility = View.GONE
                banPrintImage.visibility = View.VISIBLE
            }
            2 -> {
                printCheckBox.visibility = View.GONE
                printCheckBox.isChecked = false
                hpRepeatPrintText.visibility = View.VISIBLE
                splitLineImage2.visibility = View.VISIBLE
                hpPrintTagImage.visibility = View.VISIBLE
                banPrintImage.visibility = View.GONE
            }
            3 -> {
                printCheckBox.visibility = View.VISIBLE
                printCheckBox.isChecked = true
                hpRepeatPrintText.visibility = View.GONE
                splitLineImage2.visibility = View.GONE
                hpPrintTagImage.visibility = View.GONE
                banPrintImage.visibility = View.GONE
            }
            4 -> {
                printCheckBox.visibility = View.VISIBLE
                printCheckBox.isChecked = false
                hpRepeatPrintText.visibility = View.GONE
                splitLineImage2.visibility = View.GONE
                hpPrintTagImage.visibility = View.GONE
                banPrintImage.visibility = View.GONE
            }
        }

        // Delivery types 1 and 2 pick the merge and split icons, and any other type hides the
        // icon.
        when (deliveryType) {
            1 -> {
                deliveryTypeImage.setImageResource(R.mipmap.ic_merge)
                deliveryTypeImage.visibility = View.VISIBLE
            }
            2 -> {
                deliveryTypeImage.setImageResource(R.mipmap.ic_split)
                deliveryTypeImage.visibility = View.VISIBLE
            }
            else -> deliveryTypeImage.visibility = View.GONE
        }
        // Sale types 1 to 5 each pick an icon, and any other type hides it.
        when (saleType) {
            1 -> {
                saleTypeImage.setImageResource(R.mipmap.ic_small_sms)
                saleTypeImage.visibility = View.VISIBLE
            }
            2 -> {
                saleTypeImage.setImageResource(R.mipmap.ic_small_l)
                saleTypeImage.visibility = View.VISIBLE
            }
            3 -> {
                saleTypeImage.setImageResource(R.mipmap.ic_small_sgys)
                saleTypeImage.visibility = View.VISIBLE
            }
            4 -> {
                saleTypeImage.setImageResource(R.mipmap.ic_sms)
                saleTypeImage.visibility = View.VISIBLE
            }
            5 -> {
                saleTypeImage.setImageResource(R.mipmap.ic_l)
                saleTypeImage.visibility = View.VISIBLE
            }
            else -> saleTypeImage.visibility = View.GONE
        }
        // TextUtils.isEmpty treats null as empty, so orders with null remarks hide the icon.
        if (!TextUtils.isEmpty(remarks)) {
            remarksImage.visibility = View.VISIBLE
        } else {
            remarksImage.visibility = View.GONE
        }
        // Only sync value 1 shows the upload icon.
        if (item.sync == 1) {
            uploadImage.visibility = View.VISIBLE
        } else {
            uploadImage.visibility = View.GONE
        }

        // This step must run after the status step. With an invoice, the split line copies the
        // close-contract label's visibility, so status 13 shows it and status 14 hides it. Without
        // an invoice, the split line is hidden even when the close-contract label is visible.
        if (item.invoiceFlag != 0) {
            invoiceInfoText.visibility = View.VISIBLE
            splitLineImage.visibility = closeContractText.visibility
            invoiceImage.visibility = View.VISIBLE
        } else {
            invoiceImage.visibility = View.GONE
            invoiceInfoText.visibility = View.GONE
            splitLineImage.visibility = View.GONE
        }

        // Only storage types 2 and 3 show the storage icon.
        if (orderStorageType == 3 || orderStorageType == 2) {
            storageTypeImage.visibility = View.VISIBLE
        } else {
            storageTypeImage.visibility = View.GONE
        }
    }
}
