/*
 * Binds the header row of an order group. It recomputes the group's checked flag from its items,
 * then fills the status, store, logo, subtitle and urgency views from the group's first order. The
 * checkbox click reports the bound group to the shared OrderItemListener, which is fixed at
 * construction.
 */
package com.priberix.wms.picker.adapter.orderlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.POSPreScan.ConfigUtil;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.ViewHolderBase;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.fragment.WaitPickGroupedFragment;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.OrderUtils;

public class OrderGroupHolder extends ViewHolderBase {

    private CheckBox checkBox;
    private ImageView logoView;
    private TextView storeNameView;
    private TextView subtitleView;
    private TextView urgentView;
    private ImageView statusIcon;

    private OrderExpandableAdapter.OrderItemListener listener;
    /**
     * Updated by each bind so the checkbox handler reports the group currently shown; null until
     * the first bind.
     */
    private WaitPickGroupedFragment.OrderGroup group;

    public OrderGroupHolder(View view, OrderExpandableAdapter.OrderItemListener listener) {
        super(view);
        this.listener = listener;
        checkBox = view.findViewById(R.id.fwp_checkbox);
        logoView = view.findViewById(R.id.wpi_group_logo);
        storeNameView = view.findViewById(R.id.wpi_store_name);
        subtitleView = view.findViewById(R.id.wpi_group_desc);
        urgentView = view.findViewById(R.id.wpi_top_speed);
        statusIcon = view.findViewById(R.id.wpi_status_icon);
        
        WaitPickGroupedFragment.expandTouchArea(checkBox);
        
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGroupCheck(checkBox, group);
                }
            }
        });
        
    }

    public void bind(Context context, WaitPickGroupedFragment.OrderGroup group) {
        this.group = group;

        // Writes the derived flag back into the group, so group.checked matches isAllSelected each
        // time the header is drawn and the checkbox below follows it.
        if (group.isAllSelected()) {
            group.checked = true;
        } else {
            group.checked = false;
        }
        // Header content comes from the first order only, so the group must hold at least one item
        // or get(0) throws IndexOutOfBoundsException.
        Order order = group.orders.get(0).order;
        statusIcon.setImageResource(OrderUtils.getOrderIcon(order));
        checkBox.setChecked(group.checked);
        // The logo URL comes from configuration, not from the order, so every group header loads
        // the same logo, with the default store icon as placeholder.
        String logoUrl = ConfigUtil.getVenderLogo();
        ImageLoader.loadUrlWithPlaceholder(logoView, logoUrl, R.drawable.icon_store_default);
        storeNameView.setText(order.getStoreName());
        //subtitle
        String sub = OrderUtils.getOrderSubtitle(order);
        // TextUtils.isEmpty treats null and the empty string alike, and both hide the subtitle.
        if (TextUtils.isEmpty(sub)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(sub);
        }

        //urgent
        if (OrderHelperKt.isTopSpeed(order)) {
            urgentView.setVisibility(View.VISIBLE);
        } else {
            urgentView.setVisibility(View.GONE);
        }
        
    }

}
