/*
 * Binds one SnatcheResultBean2 to a result row and reports row and action-button taps to
 * SnatcheActionListener. The click handlers are set once and read item when a tap happens. bind
 * must therefore run before any tap, and after a rebind taps report the newly bound item. bind
 * sets the text, then the order-type tag, the shipment icon and the storage icon. It sets each
 * view's visibility explicitly, so a recycled row never keeps state from its previous item.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.common.isClosedStatus
import com.priberix.wms.picker.common.isPendingStatus
import com.priberix.wms.picker.common.isPreparingStatus
import com.priberix.wms.picker.common.isProductionOrigin14
import com.priberix.wms.picker.common.isProductionOrigin33
import com.priberix.wms.picker.common.isSpecialStatus
import com.priberix.wms.picker.model.SnatcheResultBean2

class SnatcheResultViewHolder(itemView: View, val listener: SnatcheActionListener) :
    RecyclerView.ViewHolder(itemView) {

    private val storeNameView: TextView = itemView.findViewById(R.id.snatche_storename)
    private val orderTypeView: TextView = itemView.findViewById(R.id.order_type_name)
    private val orderNumberView: TextView = itemView.findViewById(R.id.snatche_ordernumber)
    private val typeCountView: TextView = itemView.findViewById(R.id.snatche_typecount)
    private val shipTimeView: TextView = itemView.findViewById(R.id.snatche_shitime)
    private val actionView: View = itemView.findViewById(R.id.snatche_action)

    /**
     * Set only by bind; a tap before the first bind throws UninitializedPropertyAccessException.
     */
    lateinit var item: SnatcheResultBean2

    private val storageTypeView: ImageView = itemView.findViewById(R.id.ware_storage_type)
    private val shipmentView: ImageView = itemView.findViewById(R.id.ware_shipment)

    init {
        // The lambdas read item when the tap occurs, not when they are created, so they follow
        // rebinding.
        itemView.setOnClickListener { listener.onItemClick(item) }
        actionView.setOnClickListener { v: View -> listener.onActionClick(v, item) }
    }


    fun bind(context: Context, item: SnatcheResultBean2) {
        this.item = item

        // A null store name shows as empty text.
        storeNameView.text = item.storeName ?: ""
        val p = item.productionType
        val o = item.orderOrigin

        // The checks run in order and the first one that holds picks the tag. If more than one
        // holds, the earlier branch wins; for example, a closed status shows tag_door even if a
        // later check would also match. If none holds, the tag is hidden.
        if (p.isClosedStatus()) {
            orderTypeView.setText(R.string.tag_door)
            orderTypeView.visibility = View.VISIBLE
        } else if (p.isPreparingStatus()) {
            orderTypeView.setText(R.string.tag_preparing)
            orderTypeView.visibility = View.VISIBLE
        } else if (p.isProductionOrigin14(o)) {
            orderTypeView.setText(R.string.tag_daxue)
            orderTypeView.visibility = View.VISIBLE
        } else if (p.isProductionOrigin33(o)) {
            orderTypeView.setText(R.string.tag_daxue_self)
            orderTypeView.visibility = View.VISIBLE
        } else if (p.isSpecialStatus()) {
            orderTypeView.setText(R.string.tag_processing)
            orderTypeView.visibility = View.VISIBLE
        } else if (p.isPendingStatus()) {
            orderTypeView.setText(R.string.tag_pending)
            orderTypeView.visibility = View.VISIBLE
        } else {
            orderTypeView.visibility = View.GONE
        }

        // shipmentType 1 shows ware_expired and 2 shows ware_news; any other value hides the icon.
        when (item.shipmentType) {
            1 -> {
                shipmentView.setBackgroundResource(R.drawable.ware_expired)
                shipmentView.visibility = View.VISIBLE
            }
            2 -> {
                shipmentView.setBackgroundResource(R.drawable.ware_news)
                shipmentView.visibility = View.VISIBLE
            }
            else -> {
                shipmentView.visibility = View.GONE
            }
        }

        // The storage icon shows only for orderStorageType 2 or 3; its image comes from the layout
        // and is not changed here.
        when (item.orderStorageType) {
            2, 3 -> {
                storageTypeView.visibility = View.VISIBLE
            }
            else -> storageTypeView.visibility = View.GONE
        }

        // orderId and categorySum are shown as text through toString.
        orderNumberView.text = item.orderId.toString()
        typeCountView.text = item.categorySum.toString()
        shipTimeView.text = item.expectedProductionTime
    }

}
