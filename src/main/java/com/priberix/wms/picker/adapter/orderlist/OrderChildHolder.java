/*
 * Binds one order row of the grouped wait-pick list. Each bind call copies the order's fields into
 * the row's views, choosing icons, texts and visibility. It also remembers the group and item, so
 * the checkbox and row click listeners can report them to the shared OrderItemListener. Views are
 * looked up once in the constructor and reused across binds, so every branch in bind sets
 * visibility both ways to clear state left by an earlier order. bind also compares the grab
 * deadline with server time and may push a picking notification while the row is drawn.
 */
package com.priberix.wms.picker.adapter.orderlist;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.ViewHolderBase;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.fragment.WaitPickGroupedFragment;
import com.priberix.wms.picker.model.TimeDiffInfo;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.TimeUtil;

public class OrderChildHolder extends ViewHolderBase {

    CheckBox checkBox;
    ImageView shipmentTypeIcon;
    ImageView saleTypeIcon;
    TextView orderIdText;
    TextView categoryCountText;
    TextView wareCountText;
    View normalPanel;
    View editPanel;
    ImageView levelIcon;
    TextView levelText;
    ImageView storageIcon;
    ImageView flagIcon;
    TextView expectedTimeText;
    TextView remarkText;
    TextView overTimeText;

    /**
     * Supplied once at construction and never replaced; if it is null, both click handlers do
     * nothing.
     */
    private OrderExpandableAdapter.OrderItemListener listener;
    /**
     * Set by each bind and read by the click handlers, so a click reports the order currently
     * shown, not the one the view was created for; before the first bind both are null.
     */
    private WaitPickGroupedFragment.OrderGroup group;
    private WaitPickGroupedFragment.OrderItem child;

    public OrderChildHolder(View itemView, OrderExpandableAdapter.OrderItemListener listener) {
        super(itemView);
        this.listener = listener;
        checkBox = (CheckBox) itemView.findViewById(R.id.fwp_checkbox);
        shipmentTypeIcon = (ImageView) itemView.findViewById(R.id.shipment_type_icon);
        saleTypeIcon = (ImageView) itemView.findViewById(R.id.wpi_sale_type);
        orderIdText = (TextView) itemView.findViewById(R.id.wpi_order_id);
        categoryCountText = (TextView) itemView.findViewById(R.id.wpi_category_count);
        wareCountText = (TextView) itemView.findViewById(R.id.wpi_ware_count);
        normalPanel = itemView.findViewById(R.id.wpi_normal_panel);
        editPanel = itemView.findViewById(R.id.wpi_edit_panel);
        levelIcon = (ImageView) itemView.findViewById(R.id.wpi_order_level);
        levelText = (TextView) itemView.findViewById(R.id.wpi_order_level_text);
        storageIcon = (ImageView) itemView.findViewById(R.id.wpi_order_storage);
        flagIcon = (ImageView) itemView.findViewById(R.id.wpi_flag);
        expectedTimeText = (TextView) itemView.findViewById(R.id.wpi_expected);
        remarkText = (TextView) itemView.findViewById(R.id.wpi_remark);
        overTimeText = (TextView) itemView.findViewById(R.id.wpi_overtime);
        // Row-level tap target, looked up only here; if the layout lacks this id, findViewById
        // returns null and setOnClickListener below throws.
        View itemArea = itemView.findViewById(R.id.wpi_layout);
        //展开触摸区域
        WaitPickGroupedFragment.expandTouchArea(checkBox);
        // Passes the checkbox itself along with the bound group and item; by the time onClick
        // runs, the CheckBox has already toggled its own checked state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onChildCheck(checkBox, group, child);
                }
            }
        });
        itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(group, child);
                }
            }
        });
    }

    /**
     * Maps shipmentType to a drawable: 1 and 2 each show their own icon, and any other value,
     * including 0 or a negative one, hides the view.
     */
    private void setShipmentIcon(ImageView imageView, int shipmentType) {

        switch (shipmentType) {
            case 1:
                imageView.setImageResource(R.drawable.icon_sf);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageView.setImageResource(R.drawable.icon_sft);
                imageView.setVisibility(View.VISIBLE);
                break;
            default:
                imageView.setVisibility(View.GONE);
        }

    }

    /**
     * Same pattern for saleType: values 1 through 5 each select one of five drawables and show the
     * view, and anything else hides it, e.g. 6 gives GONE.
     */
    private void setSaleTypeIcon(ImageView imageView, int saleType) {
        switch (saleType) {
            case 1:
                imageView.setImageResource(R.drawable.icon_sale);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageView.setImageResource(R.drawable.icon_self);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 3:
                imageView.setImageResource(R.drawable.icon_present);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 4:
                imageView.setImageResource(R.drawable.icon_stocking);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 5:
                imageView.setImageResource(R.drawable.icon_exchange);
                imageView.setVisibility(View.VISIBLE);
                break;
            default:
                imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before the row is shown or clicked, since it refreshes the group and item the click
     * handlers read; isEditing swaps the normal panel for the edit panel.
     */
    public void bind(Context context, WaitPickGroupedFragment.OrderGroup group, WaitPickGroupedFragment.OrderItem child, boolean isEditing) {
        this.group = group;
        this.child = child;
        // Restores the checkbox from the item's selected flag, so a recycled row never keeps the
        // previous order's check.
        checkBox.setChecked(child.selected);
        setShipmentIcon(shipmentTypeIcon, child.order.getShipmentType());
        setSaleTypeIcon(saleTypeIcon, child.order.getSaleType());
        // The order id is converted to a string before formatting, so the resource's placeholder
        // receives text.
        orderIdText.setText(context.getString(R.string.wp_item_order_id, String.valueOf(child.order.getOrderId())));
        categoryCountText.setText(context.getString(R.string.wp_item_category_count, child.order.getCategorySum()));
        wareCountText.setText(context.getString(R.string.wp_item_ware_count, child.order.getWareSum()));
        //期望出货时间
        String expected = child.order.getExpectedProductionTime();
        if (!CommonUtils.isBlank(expected)) {
            expectedTimeText.setVisibility(View.VISIBLE);
            expectedTimeText.setText(expected);
        } else {
            expectedTimeText.setVisibility(View.GONE);
        }
        //GrabOverTime
        long grabOverTime = child.order.getGrabOverTime();
        // The difference is computed even when grabOverTime is 0 or negative; such values only
        // hide the label below, while the guard check further down still uses timeDiff.
        TimeDiffInfo timeDiff = TimeUtil.getTimeDiff(grabOverTime, DPApplication.getServerTime());
        if (grabOverTime > 0L && timeDiff != null) {
            overTimeText.setVisibility(View.VISIBLE);
            // Overdue rows show a fixed suffix in red; otherwise the remaining-time description
            // diffDes is formatted into the label in yellow.
            if (timeDiff.isOverTime()) {
                overTimeText.setText(R.string.wp_item_overtime_suffix);
                overTimeText.setTextColor(context.getResources().getColor(R.color.wp_item_overtime_red));
            } else {
                overTimeText.setText(context.getString(R.string.wp_item_overtime, timeDiff.diffDes));
                overTimeText.setTextColor(context.getResources().getColor(R.color.wp_item_overtime_yellow));
            }
        } else {
            overTimeText.setVisibility(View.GONE);
        }


        // Runs on every bind where the guard condition holds, so scrolling the same row back into
        // view can call pushPickingNotification again; retryCount is read from the application on
        // each call.
        if (timeDiff != null && timeDiff.isShouldGuard(DPApplication.retryCount)) {
            WaitPickGroupedFragment.pushPickingNotification();
        }


        if (isEditing) {
            normalPanel.setVisibility(View.GONE);
            editPanel.setVisibility(View.VISIBLE);
        } else {
            normalPanel.setVisibility(View.VISIBLE);
            editPanel.setVisibility(View.GONE);
        }


        //预览orderLevel
        int orderLevel = child.order.getLevel();
        String levelName = OrderUtils.formatLevelName(child.order.getLevelName());
        String levelImg = child.order.getLevelImg();
        // Level display priority: a non-blank image URL wins, then a non-blank formatted name,
        // then a placeholder icon for level 3 or higher, else nothing. For example, a blank image
        // and name with level 4 show the placeholder, and with level 2 both views are hidden.
        if (!CommonUtils.isBlank(levelImg)) {
            levelIcon.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.GONE);
            ImageLoader.loadUrlWithPlaceholder(levelIcon, levelImg, R.drawable.order_level_placeholder);
        } else if (!CommonUtils.isBlank(levelName)) {
            levelIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.VISIBLE);
            levelText.setText(levelName);
        } else if (orderLevel >= 3) {
            levelIcon.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.GONE);
            ImageLoader.loadImageRes(levelIcon, R.drawable.order_level_placeholder);
        } else {
            levelIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
        }

        if (OrderUtils.isFlagged(child.order)) {
            flagIcon.setVisibility(View.VISIBLE);
        } else {
            flagIcon.setVisibility(View.GONE);
        }

        int orderStorageType = child.order.getOrderStorageType();
        // Only storage types 2 and 3 show the storage icon; every other value hides it.
        if (orderStorageType == 3
                || orderStorageType == 2) {
            storageIcon.setVisibility(View.VISIBLE);
        } else {
            storageIcon.setVisibility(View.GONE);
        }
        
        if (!CommonUtils.isBlank(child.order.getRemarks()) ) {
            remarkText.setText(context.getString(R.string.wp_item_remark, child.order.getRemarks())) ;
            remarkText.setVisibility(View.VISIBLE);
        } else {
            // Clearing the text as well as hiding it keeps a recycled row from holding the
            // previous order's remark.
            remarkText.setText("");
            remarkText.setVisibility(View.GONE);
        }

    }

}
