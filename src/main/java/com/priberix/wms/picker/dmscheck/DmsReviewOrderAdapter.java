/*
 * Feeds a list of review orders to a list view. Orders go into an internal list that is re-sorted
 * by local order status, highest first, on each add. Each row is drawn through a reused view
 * holder. The status picks the row's background colour, the text shown when delivery info is on,
 * and whether getPendingOrders includes the order. Calls that change the list without a refresh,
 * such as removeOrder or edits through getOrders, need a later sortOrders or notifyDataSetChanged
 * before the view matches the data.
 */
package com.priberix.wms.picker.dmscheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 复核订单适配器
 */
public class DmsReviewOrderAdapter extends BaseAdapter {

    /**
     * Fixed in the constructor. When false, the detail text shows the SKU count. When true, it
     * shows a person's name chosen by status.
     */
    private boolean showDeliveryInfo;
    private Context context;
    public LayoutInflater inflater;
    /**
     * Public and also returned by getOrders, so outside code changes this same list, with no
     * sorting or refresh until sortOrders or notifyDataSetChanged runs.
     */
    public List<DmsReviewOrderInfo> orderList;

    public DmsReviewOrderAdapter(Context context, boolean showDeliveryInfo) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orderList = new ArrayList<>();
        this.showDeliveryInfo = showDeliveryInfo;
    }

    /**
     * Appends the new orders, then re-sorts the whole list. Collections.sort is stable, so orders
     * with equal status keep their order, e.g. status-2 orders already present stay ahead of
     * status-2 orders just added.
     */
    public void addOrders(List<DmsReviewOrderInfo> orderList) {
        this.orderList.addAll(orderList);
        //按本地订单状态从大到小排序
        Collections.sort(this.orderList, new Comparator<DmsReviewOrderInfo>() {
            public int compare(DmsReviewOrderInfo arg0, DmsReviewOrderInfo arg1) {
                // Subtracting arg0's status from arg1's sorts in descending order: compare(2, 1)
                // gives 1 - 2 = -1, so status 2 comes before status 1.
                return arg1.getLocalOrderStatue() - arg0.getLocalOrderStatue();
            }
        });
        notifyDataSetChanged();
    }

    public void addOrder(DmsReviewOrderInfo order) {
        orderList.add(order);
        //按本地订单状态从大到小排序
        Collections.sort(orderList, new Comparator<DmsReviewOrderInfo>() {
            public int compare(DmsReviewOrderInfo arg0, DmsReviewOrderInfo arg1) {
                return arg1.getLocalOrderStatue() - arg0.getLocalOrderStatue();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Removes by index without calling notifyDataSetChanged, so the caller must refresh the list
     * afterwards.
     */
    public void removeOrder(int postion) {
        orderList.remove(postion);
    }

    public List<DmsReviewOrderInfo> getOrders() {
        return orderList;
    }

    @Override
    public DmsReviewOrderInfo getItem(int position) {
        // Returns null only when the list is empty. On a non-empty list, a position past the end
        // still throws IndexOutOfBoundsException from get.
        if (CommonUtils.isListNotEmpty(orderList)) {
            return orderList.get(position);
        }
        return null;
    }

    //获得所有复核异常和待复核的订单，即除掉复核完成的订单
    public List<DmsReviewOrderInfo> getPendingOrders() {
        // This local list shadows the field. The loop reads the field through this and copies
        // matching orders into the new list, so the adapter's own list is left unchanged.
        List<DmsReviewOrderInfo> orderList = new ArrayList<>();
        if (CommonUtils.isListNotEmpty(this.orderList)) {
            DmsReviewOrderInfo provideOrder;
            for (int i = 0; i < this.orderList.size(); i++) {
                provideOrder = this.orderList.get(i);
                if (provideOrder.getLocalOrderStatue() == 2
                    || provideOrder.getLocalOrderStatue() == 1) {
                    orderList.add(provideOrder);
                }
            }
        }
        return orderList;
    }

    public void sortOrders() {
        //按本地订单状态从大到小排序
        Collections.sort(orderList, new Comparator<DmsReviewOrderInfo>() {
            public int compare(DmsReviewOrderInfo arg0, DmsReviewOrderInfo arg1) {
                return arg1.getLocalOrderStatue() - arg0.getLocalOrderStatue();
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (orderList != null) {
            return orderList.size();
        }
        return 0;
    }

    /**
     * Inflates a row only when there is no convertView to recycle. Otherwise it reuses the holder
     * stored in the tag, so every view below is set on each call to overwrite what the previous
     * order left.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        ReviewViewHolder holder;
        if (convertView == null) {
            holder = new ReviewViewHolder();
            rowView = inflater.inflate(R.layout.dms_review_order_row, null);
            holder.orderIdView = rowView.findViewById(R.id.dms_review_order_id);
            holder.checkTimeView = rowView.findViewById(R.id.dms_review_order_check_time);
            holder.confluenceCodeView = rowView.findViewById(R.id.dms_review_confluence_code);
            holder.detailView = rowView.findViewById(R.id.dms_review_order_outgoing);
            holder.statusIconView = rowView.findViewById(R.id.status_icon);
            holder.freezeIconView = rowView.findViewById(R.id.freeze_icon);
            holder.rowLayout = rowView.findViewById(R.id.row_layout);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ReviewViewHolder) convertView.getTag();
        }
        DmsReviewOrderInfo orderInfo = getItem(position);

        holder.orderIdView.setText(context.getString(R.string.dms_review_order_id_head, orderInfo.getOrderId()));

        if (orderInfo.getCheckTime() != null) {
            LogUtil.debug("dev", "checkTime =" + DeviceUtil.formatDateTime(orderInfo.getCheckTime()));
            holder.checkTimeView.setText(context.getString(R.string.dms_review_check_time, DeviceUtil.formatDateTime(orderInfo.getCheckTime())));
        } else {
            // An empty argument still sets the text, so a recycled row never keeps the previous
            // order's check time.
            holder.checkTimeView.setText(context.getString(R.string.dms_review_check_time, ""));
        }
        holder.confluenceCodeView.setText(context.getString(R.string.dms_review_confluence_code, orderInfo.getConfluenceCode()));

        if (!showDeliveryInfo) {
            if (orderInfo.getSkuNum() != null) {
                String skuNum = String.valueOf(orderInfo.getSkuNum());
                holder.detailView.setText(context.getString(R.string.dms_review_order_sku_count, skuNum));
            } else {
                holder.detailView.setText("");
            }
        } else {
            // With delivery info on, status 1 shows the exception person and any other status
            // shows the delivery name. A blank value becomes an empty string.
            holder.detailView.setText(context.getString(R.string.dms_review_order_outgoing, orderInfo.getLocalOrderStatue() == 1
                ? (CommonUtils.isBlank(orderInfo.getExceptionPerson()) ? "" : orderInfo.getExceptionPerson())
                : (CommonUtils.isBlank(orderInfo.getDeliveryName()) ? "" : orderInfo.getDeliveryName())));
        }

        // Both icons are set on every call, so a recycled row hides any icon the current order
        // does not need.
        holder.statusIconView.setVisibility(orderInfo.isBlack(1) ? View.VISIBLE : View.GONE);
        holder.freezeIconView.setVisibility(orderInfo.hasFreeze() ? View.VISIBLE : View.GONE);

        // Statuses 1 and 2 each get their own colour. Any other value, e.g. 0 or 3, gets the
        // completed colour.
        if (orderInfo.getLocalOrderStatue() == 1) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.dms_review_check_exception));
        } else if (orderInfo.getLocalOrderStatue() == 2) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.dms_review_check_pending));
        } else {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.dms_review_check_completed));
        }
        return rowView;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever the list is re-sorted.
        return position;
    }

    static class ReviewViewHolder {
        TextView orderIdView;
        TextView checkTimeView;
        TextView confluenceCodeView;
        TextView detailView;
        ImageView statusIconView;
        ImageView freezeIconView;
        RelativeLayout rowLayout;
    }
}
