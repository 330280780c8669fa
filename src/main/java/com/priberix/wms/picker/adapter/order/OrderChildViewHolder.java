/*
 * Fills one order row and turns taps on it into listener callbacks. The constructor looks up the
 * views and attaches handlers that read the holder's current group and order fields when clicked.
 * bind overwrites those fields and then sets the content and visibility of every view it touches
 * for the new order. Each status branch sets the state of the status text, both delivery tags, the
 * action and details buttons and the row background, so nothing carries over when a view is
 * recycled.
 */
package com.priberix.wms.picker.adapter.order;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.ViewHolderBase;
import com.priberix.wms.picker.fragment.PickingTaskFragment;
import com.priberix.wms.picker.ktx.KtxExtendsKt;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.WareUtil;

public class OrderChildViewHolder extends ViewHolderBase {
    TextView remarkText;
    TextView categoryCountText;
    ImageButton actionButton;
    TextView batchLabel;
    TextView statusText;
    TextView deliveryTagA;
    TextView deliveryTagB;
    TextView detailButton;
    TextView expectedTimeText;
    ImageView m_ImageLevel, shipmentTypeIcon;
    ImageView rushIcon, storageIcon;
    TextView m_TxtLevel;
    ImageView saleTypeIcon;
    /**
     * Fixed when the holder is built; a later OrderAdapter.setListener does not reach this row.
     */
    private OrderAdapter.OrderActionListener listener;
    /**
     * group and order are replaced on every bind, so a click on a recycled row reports what the
     * row shows now.
     */
    private PickingTaskFragment.BatchGroup group;
    private Order order;
    private View selectedOverlay;
    private View normalDivider;
    /**
     * The row's background as inflated, kept so the fallback status branch can undo the color
     * backgrounds that other branches set.
     */
    private Drawable defaultBackground;

    public OrderChildViewHolder(View convertView, OrderAdapter.OrderActionListener listener) {
        super(convertView);

        this.listener = listener;
        // Read before any bind, since bind replaces the background with color resources.
        defaultBackground = convertView.getBackground();

        batchLabel = convertView.findViewById(R.id.m_BatchLabel);
        saleTypeIcon = convertView.findViewById(R.id.m_SaleType);
        categoryCountText = convertView.findViewById(R.id.tv_category_count);
        shipmentTypeIcon = convertView.findViewById(R.id.m_PreOrNow);
        expectedTimeText = convertView.findViewById(R.id.search_target_time);
        statusText = convertView.findViewById(R.id.tv_action_text);
        deliveryTagA = convertView.findViewById(R.id.m_deliveryA);
        deliveryTagB = convertView.findViewById(R.id.m_deliveryB);
        actionButton = convertView.findViewById(R.id.m_btnAction);
        detailButton = convertView.findViewById(R.id.m_DetailsView);
        normalDivider = convertView.findViewById(R.id.m_Divide);
        selectedOverlay = convertView.findViewById(R.id.ll_selected);
        m_ImageLevel = convertView.findViewById(R.id.m_imageLevel);
        m_TxtLevel = convertView.findViewById(R.id.m_sutomernumber);
        storageIcon = convertView.findViewById(R.id.m_Storage);
        rushIcon = convertView.findViewById(R.id.m_Fast);
        remarkText = convertView.findViewById(R.id.m_remark);


        // The action button leads to the secondary action; it is visible only in the pick status
        // 10 branch of bind.
        KtxExtendsKt.setClickListener(actionButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OrderChildViewHolder.this.listener != null) {
                    OrderChildViewHolder.this.listener.onSecondaryAction(group, order);
                }
            }
        });

        KtxExtendsKt.setClickListener(detailButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderChildViewHolder.this.listener != null) {
                    OrderChildViewHolder.this.listener.onPrimaryAction(group, order);
                }
            }
        });

        // The second delivery tag doubles as the tertiary-action button, so that callback can only
        // fire in branches where bind shows this tag.
        KtxExtendsKt.setClickListener(deliveryTagB, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderChildViewHolder.this.listener != null) {
                    OrderChildViewHolder.this.listener.onTertiaryAction(group, order);
                }
            }
        });
        // Returns true even without a listener, so the long press is always consumed by the row.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (OrderChildViewHolder.this.listener != null) {
                    OrderChildViewHolder.this.listener.onLongPress(group, order);
                }
                return true;
            }
        });
    }

    /**
     * Only values 1 and 2 get an icon; any other value hides the view, so stale icons never
     * survive recycling.
     */
    private void setShipmentIcon(ImageView view, int shipmentTypeValue) {
        switch (shipmentTypeValue) {
            case 1:
                view.setImageResource(R.drawable.now);
                view.setVisibility(View.VISIBLE);
                break;
            case 2:
                view.setImageResource(R.drawable.book);
                view.setVisibility(View.VISIBLE);
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Values 1 through 5 map one-to-one to sale_icon1..sale_icon5; 0, negatives and anything above
     * 5 hide the icon.
     */
    private void setSaleTypeIcon(ImageView view, int saleTypeValue) {
        switch (saleTypeValue) {

            case 1:
                view.setImageResource(R.drawable.sale_icon1);
                view.setVisibility(View.VISIBLE);
                break;
            case 2:
                view.setImageResource(R.drawable.sale_icon2);
                view.setVisibility(View.VISIBLE);
                break;
            case 3:
                view.setImageResource(R.drawable.sale_icon3);
                view.setVisibility(View.VISIBLE);
                break;
            case 4:
                view.setImageResource(R.drawable.sale_icon4);
                view.setVisibility(View.VISIBLE);
                break;
            case 5:
                view.setImageResource(R.drawable.sale_icon5);
                view.setVisibility(View.VISIBLE);
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }

    public void bind(Context context, PickingTaskFragment.BatchGroup group, Order order, boolean isLast) {
        this.group = group;
        this.order = order;

        setShipmentIcon(shipmentTypeIcon, order.getShipmentType());
        setSaleTypeIcon(saleTypeIcon, order.getSaleType());

        // The label background comes from WareUtil.getWareIconRes for the tag. Tag 9 alone gets
        // black text and every other tag gets white.
        int colorTag = order.getBatchColorTag();
        batchLabel.setBackgroundResource(WareUtil.getWareIconRes(colorTag));
        if (colorTag == 9) {
            batchLabel.setTextColor(context.getResources().getColor(R.color.font_black));
        } else {
            batchLabel.setTextColor(context.getResources().getColor(R.color.font_white));
        }
        // The shown number is one more than the tag: tag 0 is displayed as "1".
        batchLabel.setText(context.getString(R.string.batch_order_format, String.valueOf(colorTag + 1), String.valueOf(order.getOrderId())));
        categoryCountText.setText(context.getString(R.string.total_goodsclassfy_count, order .getCategorySum()));
        expectedTimeText.setText(context.getString(R.string.expected_production_time, order.getExpectedProductionTime()));

        // 波次的订单
        if (order.getBatchOps() == 1) {
            // The batchOps check comes first, so it decides the row even when pick status is 10 or
            // 11. For example, batchOps 1 with pick status 10 shows the status text and details
            // button, not the action button.
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(context.getString(R.string.waveing));
            // The two delivery tags are exclusive here: A when OrderUtils.isDeliveryTypeA holds,
            // otherwise B, which is also the tertiary-action button.
            if (OrderUtils.isDeliveryTypeA(order)) {
                deliveryTagA.setVisibility(View.VISIBLE);
                deliveryTagB.setVisibility(View.GONE);
            } else {
                deliveryTagA.setVisibility(View.GONE);
                deliveryTagB.setVisibility(View.VISIBLE);
            }
            actionButton.setVisibility(View.GONE);
            itemView.setBackgroundResource(R.color.order_tag_wave_bg);
            detailButton.setVisibility(View.VISIBLE);
        } else if (order.getPickStatus() == 11) {
            // 待拣货, 也要区分有没有开始拣货
            if (order.getBatchStatus() == 12 || order.getBatchStatus() == 14 || order.getBatchStatus() == 13) {
                // Batch status 12, 13 or 14 renders exactly like the batchOps branch above.
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(context.getString(R.string.waveing));
                if (OrderUtils.isDeliveryTypeA(order)) {
                    deliveryTagA.setVisibility(View.VISIBLE);
                    deliveryTagB.setVisibility(View.GONE);
                } else {
                    deliveryTagA.setVisibility(View.GONE);
                    deliveryTagB.setVisibility(View.VISIBLE);
                }
                actionButton.setVisibility(View.GONE);
                itemView.setBackgroundResource(R.color.order_tag_wave_bg);
                detailButton.setVisibility(View.VISIBLE);
            } else {
                // Any other batch status shows the wait_picking text and hides the second tag and
                // the details button, so neither the tertiary nor the primary callback can fire.
                // Tag A still follows the delivery type.
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(context.getString(R.string.wait_picking));
                if (OrderUtils.isDeliveryTypeA(order)) {
                    deliveryTagA.setVisibility(View.VISIBLE);
                } else {
                    deliveryTagA.setVisibility(View.GONE);
                }
                deliveryTagB.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                detailButton.setVisibility(View.GONE);
                itemView.setBackgroundResource(R.color.picking);
            }
        } else if (order.getPickStatus() == 10) {
            // Only the action button shows here. ImageButton is focusable by default, and clearing
            // that keeps it from taking focus from the list row.
            statusText.setVisibility(View.GONE);
            deliveryTagA.setVisibility(View.GONE);
            deliveryTagB.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setFocusable(false);
            detailButton.setVisibility(View.GONE);
            itemView.setBackgroundResource(R.color.order_tag_pending_bg);
        } else {
            statusText.setVisibility(View.GONE);
            deliveryTagA.setVisibility(View.GONE);
            deliveryTagB.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            detailButton.setVisibility(View.GONE);
            itemView.setBackground(defaultBackground);
        }
        // If batchOps is not 1 and pick status is neither 10 nor 11, the status views are hidden
        // and the row's original background is restored. The
        // last child of a group swaps its divider for the selected overlay.
        if (isLast) {
            normalDivider.setVisibility(View.GONE);
            selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            // Both views are reset because a recycled view may last have been bound as a group's
            // final row.
            normalDivider.setVisibility(View.VISIBLE);
            selectedOverlay.setVisibility(View.GONE);
        }

        // The level badge is chosen in priority order: image URL, then formatted level name, then
        // level 3 or above, else nothing. For example, a blank URL and blank name with level 3
        // shows the default icon, while level 2 hides both views.
        int level = order.getLevel();
        // The name is formatted through OrderUtils before the blank check, so the check applies to
        // the formatted text.
        String levelName = OrderUtils.formatLevelName(order.getLevelName());
        String levelImg = order.getLevelImg();
        if (!CommonUtils.isBlank(levelImg)) {
            m_ImageLevel.setVisibility(View.VISIBLE);
            m_TxtLevel.setVisibility(View.GONE);
            // The default level drawable serves as the placeholder while the URL loads.
            ImageLoader.loadUrlWithPlaceholder(m_ImageLevel, levelImg, R.drawable.user_level_default);
        } else if (!CommonUtils.isBlank(levelName)) {
            m_ImageLevel.setVisibility(View.GONE);
            m_TxtLevel.setVisibility(View.VISIBLE);
            m_TxtLevel.setText(levelName);
        } else if (level >= 3) {
            m_ImageLevel.setVisibility(View.VISIBLE);
            m_TxtLevel.setVisibility(View.GONE);
            ImageLoader.loadImageRes(m_ImageLevel, R.drawable.user_level_default);
        } else {
            m_ImageLevel.setVisibility(View.GONE);
            m_TxtLevel.setVisibility(View.GONE);
        }

        if (OrderUtils.isRushOrder(order)) {
            rushIcon.setVisibility(View.VISIBLE);
        } else {
            rushIcon.setVisibility(View.GONE);
        }

        int storageType = order.getOrderStorageType();
        // Storage types 2 and 3 show the icon; every other value hides it.
        if (storageType == 3 || storageType == 2) {
            storageIcon.setVisibility(View.VISIBLE);
        } else {
            storageIcon.setVisibility(View.GONE);
        }

        if (!CommonUtils.isBlank(order.getRemarks())) {
            remarkText.setText(context.getString(R.string.remark, order.getRemarks()));
            remarkText.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so a recycled row holds no earlier order's
            // remark.
            remarkText.setText("");
            remarkText.setVisibility(View.GONE);
        }
    }
}
