/*
 * Fills a group header from the first order in the group and handles the two tappable views on it.
 * The action text forwards to the adapter's listener as onGroupAction. The expand button looks up
 * the group's current position in the adapter's list, toggles that group in the adapter's
 * ExpandableListView and plays a short rotation. Both handlers read the adapter's fields when
 * tapped, so a listener set after the header was inflated still takes effect.
 */
package com.priberix.wms.picker.adapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.POSPreScan.ConfigUtil;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.ViewHolderBase;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.fragment.PickingTaskFragment;
import com.priberix.wms.picker.ktx.KtxExtendsKt;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.OrderUtils;

public class OrderGroupViewHolder extends ViewHolderBase {

    private ImageView storeImage;

    private TextView storeName;

    private TextView batchCodeText;

    private TextView tagText;

    private TextView urgentFlag;

    private TextView actionText;

    private ImageButton expandButton;
    private ImageView arrowIcon;
    /**
     * Held so click handlers can reach the adapter's current listener, group list and listView.
     */
    private OrderAdapter adapter;
    /**
     * Set by bind; both click handlers act on whatever group the header last showed.
     */
    private PickingTaskFragment.BatchGroup group;

    public OrderGroupViewHolder(View convertView, OrderAdapter adapter) {
        super(convertView);
        this.adapter = adapter;

        storeImage = convertView.findViewById(R.id.store_image);
        storeName = convertView.findViewById(R.id.tv_store_name);
        batchCodeText = convertView.findViewById(R.id.tv_batch_code);
        tagText = convertView.findViewById(R.id.tv_tag);
        urgentFlag = convertView.findViewById(R.id.tv_urgent_flag);
        actionText = convertView.findViewById(R.id.tv_action_text);
        expandButton = convertView.findViewById(R.id.btn_expand);
        arrowIcon = convertView.findViewById(R.id.iv_once_delivery_arrow);


        KtxExtendsKt.setClickListener(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OrderGroupViewHolder.this.adapter != null && OrderGroupViewHolder.this.adapter.listener != null) {
                    OrderGroupViewHolder.this.adapter.listener.onGroupAction(group);
                }
            }
        });

        KtxExtendsKt.setClickListener(expandButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null || adapter.listView == null) {
                    return;
                }
                // The position is looked up on each tap because positions shift when groups
                // change. indexOf uses equals and returns -1 once the group has left the adapter's
                // list, for example after removeGroup, and the tap then does nothing.
                int position = adapter.getGroups().indexOf(group);
                if (position == -1) {
                    return;
                }
                // The state is read before toggling, so the rotation direction matches the change
                // just made.
                boolean isexpanded = adapter.listView.isGroupExpanded(position);
                if (isexpanded) {
                    adapter.listView.collapseGroup(position);
                } else {
                    adapter.listView.expandGroup(position);
                }
                // 简单实现一个动画
                float from = isexpanded ? -180 : 180;
                // The button rotates from 180 degrees (on expand) or -180 degrees (on collapse)
                // back to 0 about its center over 200 ms. The end state is the icon's normal
                // orientation.
                RotateAnimation ra = new RotateAnimation(from, 0, expandButton.getWidth() / 2f, expandButton.getHeight() / 2f);
                ra.setDuration(200);
                // Cancels a rotation still running from a quick earlier tap, so the new one starts
                // cleanly.
                expandButton.clearAnimation();
                expandButton.startAnimation(ra);
            }
        });
    }

    public void bind(Context context, PickingTaskFragment.BatchGroup group, boolean expand) {
        this.group = group;

        // An empty group stores the group and returns at once, leaving every view as it was last
        // bound.
        if (group.orders.isEmpty()) {
            return;
        }

        // Only the first order feeds the header; the other orders in the group do not affect it.
        Order order = group.orders.get(0);
        // The logo comes from ConfigUtil, so it is the same for every group.
        String thumbnail = ConfigUtil.getVenderLogo();
        ImageLoader.loadUrlWithPlaceholder(storeImage, thumbnail, R.drawable.def_pick_image);
        storeName.setText(order.getStoreName());
        batchCodeText.setText(context.getString(R.string.batch_code_format, order.getBatchCode()));
        String tagValue = OrderUtils.getOrderTagText(order);
        if (TextUtils.isEmpty(tagValue)) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(tagValue);
        }

        int res = OrderUtils.getOrderIconResource(order);
        arrowIcon.setImageResource(res);
        // The action text shows only when pick status is 11 or 10, batchOps is not 1 and batch
        // status is not 12, 13 or 14. Status 11 shows action_pick and 10 shows action_modify. For
        // example, pick status 10, batchOps 0 and batch status 5 shows the modify text.
        if (order.getPickStatus() == 11 || order.getPickStatus() == 10) {
            if (order.getBatchOps() == 1) {
                actionText.setVisibility(View.GONE);
            } else {
                if (order.getBatchStatus() == 12 || order.getBatchStatus() == 14 || order.getBatchStatus() == 13) {
                    actionText.setVisibility(View.GONE);
                } else {
                    if (order.getPickStatus() == 11) {
                        actionText.setVisibility(View.VISIBLE);
                        actionText.setText(context.getString(R.string.action_pick));
                    } else if (order.getPickStatus() == 10) {
                        actionText.setVisibility(View.VISIBLE);
                        actionText.setText(context.getString(R.string.action_modify));
                    }
                }
            }
        } else {
            actionText.setVisibility(View.GONE);
        }
        // isExpanded comes from the list on each bind, so the icon follows the list's state rather
        // than the last tap.
        if (expand) {
            expandButton.setImageResource(R.drawable.expand_less);
        } else {
            expandButton.setImageResource(R.drawable.expand_more);
        }
        // The urgent flag follows OrderHelperKt.isTopSpeed for the first order only.
        if (OrderHelperKt.isTopSpeed(order)) {
            urgentFlag.setVisibility(View.VISIBLE);
        } else {
            urgentFlag.setVisibility(View.GONE);
        }
    }
}
