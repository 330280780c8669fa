/*
 * Shows pickable orders as an expandable list, grouped first by store and then by a key built from
 * production type, platform and grouping flags, and lets the user select orders to turn into one
 * pick batch. isEmptyAfterGrouping rebuilds the groups from each new order list, carrying over and
 * pruning the shared selectedOrders map. The adapter listener and the select-all box change
 * selection through setOrderSelected, which keeps each OrderItem flag, the map and the SKU and
 * quantity summary in step. A new selection is refused when OrderHelperKt.isMixedWithSelected
 * reports it mixes with what is already chosen. Submitting runs a fixed chain: unpacked-order
 * check, a warning above ten orders, order interception, then the createBatch request, whose
 * result updates the local order and ware tables and clears the selection.
 */
package com.priberix.wms.picker.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.OrderDetailActivity;
import com.priberix.wms.picker.adapter.orderlist.OrderExpandableAdapter;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.BaseUserParam;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.getui.GetuiPushMsg;
import com.priberix.wms.picker.ktx.KtxExtendsKt;
import com.priberix.wms.picker.model.Batch;
import com.priberix.wms.picker.model.BatchTaskInfo;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.CreateBatchParams;
import com.priberix.wms.picker.pickup.CheckPackResult;
import com.priberix.wms.picker.pickup.PickUpListAct;
import com.priberix.wms.picker.util.AnalyticsUtil;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.NotificationUtil;
import com.priberix.wms.picker.util.OrderInterceptUtil;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.TimeUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.SelfSwipeRefreshLayout;
import com.material.widget.PaperButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds on OrderListFragment: this class supplies the layout, the empty text, the grouping
 * through isEmptyAfterGrouping and the item count through getOrderCount, and uses inherited
 * members such as swipeRefresh, backToTopView, requestRefresh and showErrorDialog.
 */
public class WaitPickGroupedFragment extends OrderListFragment {

    private ExpandableListView expandableList;
    private CheckBox selectAllCheckBox;
    private TextView skuCountView;
    private TextView quantityView;
    private PaperButton submitButton;

    /**
     * Its getItems list of OrderGroup is what isAllSelected, getOrderCount, hasMultipleGroups and
     * the select-all click walk over, so it must be set before any of them can report a selection.
     */
    private OrderExpandableAdapter adapter;
    /**
     * Keyed by order id. Every change goes through setOrderSelected so it stays in step with
     * OrderItem.selected. The concurrent map is what lets isEmptyAfterGrouping remove entries
     * during iteration.
     */
    private final ConcurrentHashMap<Long, Order> selectedOrders = new ConcurrentHashMap<>();
    /**
     * Mirrors the select-all box. The select-all click toggles it, the listener sets it, and
     * isAllSelected overwrites it with the computed value every time it runs.
     */
    private boolean allSelected = false;

    @Override
    protected void initSubViews(View root) {
        expandableList = (ExpandableListView) root.findViewById(R.id.expandable_list);
        swipeRefresh = (SelfSwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        backToTopView = (ImageView) root.findViewById(R.id.network_backtotop);
        selectAllCheckBox = (CheckBox) root.findViewById(R.id.cb_select_all);
        skuCountView = (TextView) root.findViewById(R.id.sku_count);
        quantityView = (TextView) root.findViewById(R.id.quantity);
        submitButton = (PaperButton) root.findViewById(R.id.btnSubmit);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setOnBottomTopListener(this);
        swipeRefresh.setOnOrientationListener(this);
        backToTopView.setOnClickListener(this);
        // Stays disabled until refreshSummary sees at least one selected order.
        submitButton.setEnabled(false);

        KtxExtendsKt.setSingleClick(submitButton, this);
        // Widens the select-all box's touch area inside its parent view; see expandTouchArea for
        // the margins.
        expandTouchArea(selectAllCheckBox);
        selectAllCheckBox.setOnClickListener(this);

        setupList();
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.empty_hint_wait_pick_grouped);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_wait_pick_grouped_display;
    }

    private void setupList() {
        adapter = new OrderExpandableAdapter(getContext());
        adapter.setListener(adapterListener);
        expandableList.setAdapter(adapter);
        showBackToTop();
        hideBackToTop();
        // Starts the display at zero SKUs, zero quantity, an unchecked select-all box and a
        // disabled submit button.
        resetSummary();
    }

    /**
     * Receives row clicks and checkbox clicks from the adapter; both check handlers update
     * selection, then bring the group box and the select-all box back in line with the item flags.
     */
    private OrderExpandableAdapter.OrderItemListener adapterListener = new OrderExpandableAdapter.OrderItemListener() {
        @Override
        public void onItemClick(OrderGroup group, OrderItem item) {
            OrderDetailActivity.start2(getActivity(), item.order.getOrderId());
        }

        @Override
        public void onGroupCheck(CheckBox cb, OrderGroup group) {
            // Uses the group's first order to stand for the whole group, since all orders in a
            // group share one buildGroupKey value; the group must hold at least one order here.
            OrderItem item = group.orders.get(0);
            // Unchecking a checked group is accepted whenever something is selected; checking is
            // accepted only when the helper reports that the representative order does not mix
            // with the current selection.
            if ((selectedOrders.size() > 0 && group.checked)
                    || !OrderHelperKt.isMixedWithSelected(selectedOrders, item.order)) {
                // Flips the group box and applies the new state to every child, so a partly
                // selected unchecked group becomes fully selected.
                group.checked = !group.checked;
                for (OrderItem groupItem : group.orders) {
                    setOrderSelected(groupItem, group.checked);
                }
                // Unchecking any group clears select-all; checking a group turns select-all on
                // only when isAllSelected finds every non-empty group complete.
                if (selectAllCheckBox.isChecked() && !group.checked) {
                    allSelected = false;
                    selectAllCheckBox.setChecked(allSelected);
                } else if (!selectAllCheckBox.isChecked() && group.checked
                        && isAllSelected()) {
                    allSelected = true;
                    selectAllCheckBox.setChecked(allSelected);
                }
                adapter.notifyDataSetChanged();
            } else {
                // Resets the box so it does not show a selection the code refused.
                cb.setChecked(false);
                // Production type 24 gets its own hint text; every other type shares the general
                // one.
                if (item.order.getProductionType().intValue() == 24){
                    showErrorDialog(getString(R.string.batch_production_type_not_mixed_hints_WDGJ));
                }else {
                    showErrorDialog(getString(R.string.batch_production_type_not_mixed_hints));
                }
            }
        }

        @Override
        public void onChildCheck(CheckBox cb, OrderGroup group, OrderItem item) {
            // Only a new selection can be refused: deselecting an item, or selecting when nothing
            // is selected yet, always goes through.
            if ( selectedOrders.size() > 0
                    && !item.selected
                    && OrderHelperKt.isMixedWithSelected(selectedOrders, item.order)) {
                cb.setChecked(false);
                if (item.order.getProductionType().intValue() == 24){
                    showErrorDialog(getString(R.string.batch_production_type_not_mixed_hints_WDGJ));
                }else {
                    showErrorDialog(getString(R.string.batch_production_type_not_mixed_hints));
                }
            }else {
                setOrderSelected(item, !item.selected);
                // The group box follows its children: it turns off when any child is off and on
                // when every child is on.
                if (group.checked && !isGroupAllSelected(group)) {
                    group.checked = false;
                } else if (!group.checked && isGroupAllSelected(group)) {
                    group.checked = true;
                }
                adapter.notifyDataSetChanged();
                // Same rule one level up: deselecting an item clears select-all, and selecting one
                // may complete it.
                if (selectAllCheckBox.isChecked() && !item.selected) {
                    allSelected = false;
                    selectAllCheckBox.setChecked(allSelected);
                } else if (!selectAllCheckBox.isChecked() && item.selected
                        && isAllSelected()) {
                    allSelected = true;
                    selectAllCheckBox.setChecked(allSelected);
                }
            }
        }
    };

    /**
     * Makes the given view respond to touches in a larger rectangle of its parent, which must
     * itself be a View.
     */
    public static void expandTouchArea(final View bigView) {
        ((View)bigView.getParent()).post(new Runnable() {
            public void run() {
                Rect bound = new Rect();
                bigView.setEnabled(true);
                bigView.getHitRect(bound);

                // Margins are in pixels: 150 on top, bottom and left, 50 on the right. A hit rect
                // of (20,10,80,70) becomes (-130,-140,130,220).
                int touchBase = 150;
                //bound在父布局中响应点击事件的范围
                bound.top -= touchBase;
                bound.bottom += touchBase;
                bound.left -= touchBase;
                bound.right += 50;

                TouchDelegate delegate = new TouchDelegate(bound, bigView);//关联的子view必须是该容器的直接子view
                //将delegate委托给容器
                if(View.class.isInstance(bigView.getParent())){
                    ((View) bigView.getParent()).setTouchDelegate(delegate);
                }
            }
        });
    }

    /**
     * One row group of the list: orders from the same store that share one buildGroupKey value.
     */
    public static class OrderGroup {
        /**
         * Shows whether every order in the group is selected; recomputed on each rebuild and kept
         * in step by the check handlers.
         */
        public boolean checked;
        public final List<OrderItem> orders = new ArrayList<>();

        OrderGroup(boolean checked) {
            this.checked = checked;
        }

        /**
         * Returns false for an empty group, the same rule as the fragment's isGroupAllSelected.
         */
        public boolean isAllSelected() {
            if (orders.isEmpty())
                return false;
            for (OrderItem item : orders) {
                if (!item.selected)
                    return false;
            }
            return true;
        }
    }

    /**
     * Pairs an order with its checkbox state for one list row.
     */
    public static class OrderItem {
        public final Order order;
        /**
         * Mirrors whether the order's id is a key of selectedOrders; read from the map on rebuild
         * and changed through setOrderSelected.
         */
        public boolean selected;

        OrderItem(Order order, boolean selected) {
            this.order = order;
            this.selected = selected;
        }
    }

    /**
     * True when there are at least two groups, which makes the select-all click refuse to start a
     * selection.
     */
    private boolean hasMultipleGroups() {
        return adapter != null && adapter.getItems() != null && adapter.getItems().size() > 1;
    }

    /**
     * Returns a new list holding only the orders this tab lists; a null or empty input gives an
     * empty list.
     */
    private List<Order> filterPickableOrders(List<Order> orders) {
        List<Order> result = new ArrayList<>();
        if (orders != null && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                Order order = orders.get(i);
                // Keeps pick status 9 always, and status 10 only when the order already carries a
                // batch code; every other status is dropped.
                if (order.getPickStatus() == 9
                        || (order.getPickStatus() == 10
                        && !OrderUtils.isEmpty(order.getBatchCode()))) {
                    result.add(order);
                }
            }
        }
        return result;
    }

    /**
     * Splits the orders into one list per store id, skipping null entries.
     */
    private Map<Long, List<Order>> groupOrdersByStore(List<Order> orders) {
        // LinkedHashMap keeps stores in first-seen order, so the groups appear in the same store
        // order as the input list.
        Map<Long, List<Order>> map = new LinkedHashMap<>();
        if (orders != null && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                Order order = orders.get(i);
                if (order == null)
                    continue;
                long storeId = order.getStoreId();
                List<Order> list = map.get(storeId);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(storeId, list);
                }
                list.add(order);
            }
        }
        LogUtil.d("WaitPickGroupedFragment", "doGroupOrderByType().size = " + map.size());
        return map;
    }

    /**
     * Builds the string that decides which orders share a group inside one store. Group-batch
     * production types take precedence over the Eleme and Meituan checks, and the isSeparateGroup
     * flag is appended to every key so separate and non-separate orders never share a group.
     */
    private String buildGroupKey(Order order) {
        boolean separate = OrderHelperKt.isSeparateGroup(order);
        if (OrderHelperKt.isGroupBatchType(order.getProductionType())) {
            return order.getGroupBatchNum() + order.getProductionType() + separate;
        } else if (OrderHelperKt.isEleme(order)) {
            return order.getProductionType() + "_isEleme" + separate;
        } else if (OrderHelperKt.isMeituan(order)){
            return order.getProductionType() + "_isMeituan" + separate;
        } else {
            // Example: a non-Eleme, non-Meituan order of production type 24 with separate false
            // gives "24false"; an Eleme order of the same type gives "24_isElemefalse", so the two
            // land in different groups.
            return order.getProductionType() + "" + separate;
        }

    }

    /**
     * Puts the summary back to its zero state and disables submit, with the same span colouring
     * refreshSummary uses.
     */
    private void resetSummary() {
        String skuText = getString(R.string.txt_sku_count, 0);
        // Colours the first occurrence of the digit 0 in the formatted text.
        int start = skuText.indexOf(String.valueOf(0));
        SpannableString ss1 = new SpannableString(skuText);
        ss1.setSpan(new ForegroundColorSpan(getActivity()
                        .getResources().getColor(R.color.cl_ffef5d5c)),
                start, start + String.valueOf(0).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        skuCountView.setText(ss1);
        String quantityText = getString(R.string.txt_quantity_count, 0);
        int start1 = quantityText.indexOf(String.valueOf(0));
        SpannableString ss2 = new SpannableString(quantityText);
        ss2.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.cl_ffef5d5c)),
                start1, start1 + String.valueOf(0).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        quantityView.setText(ss2);
        submitButton.setText(getString(R.string.btn_btnSubmit, 0));
        selectAllCheckBox.setChecked(false);
        submitButton.setEnabled(false);
    }

    /**
     * Recomputes the distinct SKU count, the total ware quantity and the submit button state from
     * selectedOrders.
     */
    private void refreshSummary() {
        // skuList is keyed by sku id, so its size counts distinct SKUs across all selected orders.
        // Example: order A has SKUs 1 and 2, order B has SKUs 2 and 3, giving 3.
        HashMap skuList = new HashMap<>();
        HashMap categoryList = new HashMap<>();
        int quantity = 0;
        for (Map.Entry<Long, Order> ele : selectedOrders.entrySet()) {
            Order order = ele.getValue();
            // Quantity is the sum of each selected order's getWareSum; orders with 4 and 6 give
            // 10.
            quantity += order.getWareSum();
            if (order != null) {
                // Reads wares from the local database for every selected order on each call, and
                // setOrderSelected calls this once per toggled order.
                List<Ware> waresList = DaoManager.wareDao().queryWaresByOrderId(order.getOrderId());
                if (waresList != null) {
                    for (Ware wareBean : waresList) {
                        skuList.put(wareBean.getSkuId(), wareBean.getSkuId());
                        categoryList.put(wareBean.getCategoryIdL2(), wareBean.getCategoryNameL2());
                    }
                }
            }
        }
        String skuText = getString(R.string.txt_sku_count, skuList.size());
        // The colour span covers the first place the number's digits appear in the formatted text.
        int start = skuText.indexOf(String.valueOf(skuList.size()));
        SpannableString ss1 = new SpannableString(skuText);
        ss1.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.cl_ffef5d5c)),
                start, start + String.valueOf(skuList.size()).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The view fields are null until initSubViews has run, so each update is guarded.
        if (skuCountView != null) {
            skuCountView.setText(ss1);
        }
        String quantityText = getString(R.string.txt_quantity_count, quantity);
        int start1 = quantityText.indexOf(String.valueOf(quantity));
        SpannableString ss2 = new SpannableString(quantityText);
        ss2.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.cl_ffef5d5c)),
                start1, start1 + String.valueOf(quantity).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (quantityView != null) {
            quantityView.setText(ss2);
        }

        if (submitButton != null) {
            // Submit is enabled exactly when at least one order is selected, and its label carries
            // the selected count.
            if (selectedOrders.size() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            submitButton.setText(getString(R.string.btn_btnSubmit, selectedOrders.size()));
        }
    }

    /**
     * Rebuilds the list groups from a fresh order list, drops selections whose orders are no
     * longer listed, refreshes the select-all box and summary, and returns true when no group is
     * left.
     */
    @Override
    protected boolean isEmptyAfterGrouping(List<Order> orders) {
        List<OrderGroup> finalGroups = new ArrayList<>();
        List<Order> datas = filterPickableOrders(orders);
        Iterator<Map.Entry<Long, Order>> orderIt;
        Map<Long, List<Order>> groups = groupOrdersByStore(datas);
        // 填充截止时间
        fillCutDeadlines(datas);
        // The deadlines must be filled before this loop, because the comparator below reads
        // getCutDeadline and calls compareTo on it.
        for (List<Order> storeOrders : groups.values()) {
            // Group keys are scoped to one store, so equal keys in two stores still give two
            // separate groups.
            Map<String, OrderGroup> otgs = new LinkedHashMap<>();
            for (Order order : storeOrders) {
                String key = buildGroupKey(order);
                OrderGroup ots = otgs.get(key);
                if (ots == null) {
                    ots = new OrderGroup(false);
                    otgs.put(key, ots);
                }
                // An order already in selectedOrders comes back checked, so a selection survives a
                // refresh of the list.
                boolean checked = selectedOrders.containsKey(order.getOrderId());
                ots.orders.add(new OrderItem(order, checked));
                // 先按仓库类型排序，仓库类型相同时按截止时间排序
                Collections.sort(ots.orders, new Comparator<OrderItem>() {
                    @Override
                    public int compare(OrderItem rhs, OrderItem lhs) {
                        String rhsStr = rhs.order.getCutDeadline();
                        String lhsStr = lhs.order.getCutDeadline();
                        // Cut deadlines compare as strings, so ties on warehouse type are broken
                        // lexicographically on the text TimeUtil produces.
                        int timeResult = rhsStr.compareTo(lhsStr);
                        LogUtil.d("TAG", rhsStr + " compareTo " + lhsStr + " = " + timeResult);
                        // Orders by warehouseType ascending, then cut deadline ascending:
                        // (2,"10:00"), (1,"12:00"), (1,"09:00") sort to (1,"09:00"), (1,"12:00"),
                        // (2,"10:00"). The sort runs after each add, so the group is ordered at
                        // every step.
                        int typeResult = rhs.order.warehouseType() - lhs.order.warehouseType();
                        if (0 == typeResult) {
                            return timeResult;
                        }
                        return typeResult;
                    }
                });
            }
            // A group starts checked only when every one of its orders was already selected.
            for (Map.Entry<String, OrderGroup> entry : otgs.entrySet()) {
                OrderGroup otg = entry.getValue();
                if (isGroupAllSelected(otg)) {
                    otg.checked = true;
                } else {
                    otg.checked = false;
                }
                finalGroups.add(otg);
            }
        }
        // Removes every selected order whose id is not among the pickable orders just received, so
        // the summary and batch request cannot include orders that left the list.
        orderIt = selectedOrders.entrySet().iterator();
        while (orderIt.hasNext()) {
            Map.Entry<Long, Order> entry = orderIt.next();
            Order so = entry.getValue();
            boolean isContain = false;
            // Linear search over the filtered list for each selected entry.
            for(Order order : datas){
                if(order.getOrderId() == so.getOrderId()){
                    isContain = true;
                    break;
                } 
            }
            if(!isContain){
                selectedOrders.remove(so.getOrderId());
            }
        }

        // The select-all box and the summary are updated through runOnUiThread and both read the
        // pruned selectedOrders.
        if(selectAllCheckBox != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectAllCheckBox.setChecked(isAllSelected());
                }
            });
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshSummary();
                }
            });
        }

        // The adapter takes the new groups only after the selection has been pruned; every group
        // is then expanded so each order row is visible.
        adapter.setItems(finalGroups);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableList.expandGroup(i);
        }
        // True means empty: no store produced any group.
        return finalGroups.size() > 0 ? false : true;
    }

    // 填充截止时间
    private void fillCutDeadlines(List<Order> orders) {
        // Overwrites each non-null order's cutDeadline from its expected production time. The
        // orders are changed in place, so the same objects in the filtered list carry the value
        // into the sort comparator.
        if (orders != null && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                Order order = orders.get(i);
                if (order == null)
                    continue;
                order.setCutDeadline(TimeUtil.toCutDeadline(order.getExpectedProductionTime()));
            }
        }

    }

    /**
     * Returns true only when the adapter has groups and every non-empty group is checked with all
     * its orders selected, and stores the answer in allSelected as a side effect.
     */
    private boolean isAllSelected() {
        allSelected = true;
        if (adapter != null && CommonUtils.isNotEmpty(adapter.getItems())) {
            for (OrderGroup group : adapter.getItems()) {
                // Groups with no orders are skipped, so they neither block nor count toward
                // all-selected; a list made only of empty groups therefore returns true.
                if (group.orders.size() > 0) {
                    if (group.checked) {
                        for (OrderItem orderItem : group.orders) {
                            if (!orderItem.selected) {
                                allSelected = false;
                                return allSelected;
                            }
                        }
                    } else {
                        allSelected = false;
                        return allSelected;
                    }

                }
            }
        } else {
            // No adapter or no groups means nothing can be all-selected.
            allSelected = false;
            return allSelected;
        }
        return allSelected;
    }

    @Override
    protected int getOrderCount() {
        int emptyIcon = 0;
        if (adapter != null && adapter.getItems() != null) {
            for (OrderGroup group : adapter.getItems()) {
                List<OrderItem> items = group.orders;
                if (items != null) {
                    emptyIcon += items.size();
                }
            }
        }
        return emptyIcon;
    }

    /**
     * True when the group is non-null, non-empty and every order in it is selected.
     */
    private boolean isGroupAllSelected(OrderGroup orderGroup) {
        if (orderGroup != null && !orderGroup.orders.isEmpty()) {
            for (OrderItem item : orderGroup.orders) {
                if (!item.selected) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The single place that changes an item's flag together with its selectedOrders entry; putting
     * an id twice simply overwrites it, and removing an absent id has no effect. Ends by
     * recomputing the summary.
     */
    private void setOrderSelected(OrderItem order, boolean selected) {
        order.selected = selected;
        if (selected) {
            selectedOrders.put(order.order.getOrderId(), order.order);
        } else {
            selectedOrders.remove(order.order.getOrderId());
        }
        refreshSummary();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_select_all:
                if (adapter != null && adapter.getItems() != null) {
                    // Starting a select-all is refused when there is more than one group, so
                    // orders from different groups cannot be batched together by this box;
                    // deselecting all is always allowed.
                    if (!allSelected && hasMultipleGroups()) {
                        selectAllCheckBox.setChecked(false);
                        showErrorDialog(getString(R.string.batch_production_type_not_mixed_hints));
                    } else {
                        // Flips the state and pushes it onto every group box and every order, so a
                        // partial selection becomes all selected.
                        allSelected = !allSelected;
                        for (OrderGroup group : adapter.getItems()) {
                            group.checked = allSelected;
                            if (group.orders.size() > 0) {
                                for (OrderItem orderItem : group.orders) {
                                    setOrderSelected(orderItem, group.checked);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.network_backtotop:
                expandableList.smoothScrollToPosition(0);
                break;
            case R.id.btnRefresh:
                // Without a network the click is ignored with no message.
                if (!NetworkUtil.isNetworkConnected()) {
                    return;
                } else {
                    requestRefresh();
                    BaseActivity.showDefaultToast();
                }
                break;
            case R.id.btnSubmit:
                // First step of the submit chain: requestUnPackCount, then confirmSubmit,
                // interceptAndCreateBatch and createBatch.
                requestUnPackCount();
                break;
        }
    }

    /**
     * 获取未打包的订单数
     */
    private void requestUnPackCount() {
        // The progress dialog is dismissed in both callbacks before the chain continues.
        getBaseActivity().showProgressMessageCancelable(getActivity().getString(R.string.progress_batch_check), false);
        ApiRequests.requestDubbo(this, "priberix-fulfillment-produce-ProduceManagerService-getUnPackOrderCount",
                AppProxyParamWrapper.wrap(new BaseUserParam()
                        , "request"), new ResultCallback<CheckPackResult>() {
                    @Override
                    public void onResult(CheckPackResult dataCheck) {
                        if (null != getActivity()) {
                            getBaseActivity().dismissProgressDialog();
                        }
                        int pendingPack = 0;
                        // A null result counts as zero unpacked orders, which goes straight on to
                        // confirmSubmit.
                        if (null != dataCheck) {
                            pendingPack = dataCheck.count;
                        }
                        if (pendingPack > 0) {
                            // With unpacked orders pending, onPositive continues the submit and
                            // onNegative opens the pick-up list instead.
                            PickerDialogs.showStyledDialog(getActivity(), getActivity().getString
                                            (R.string.dialog_message_need_check_unpack_orders,
                                                    String.valueOf(pendingPack)),
                                    R.string.dialog_positive_cancel,
                                    R.string.dialog_positive_open, new PickerDialogs.ActionCallback() {
                                        @Override
                                        public void onPositive() {
                                            confirmSubmit();
                                        }

                                        @Override
                                        public void onNegative() {
                                            PickUpListAct.start(getActivity());
                                        }
                                    });

                        } else {
                            confirmSubmit();
                        }
                    }

                    @Override
                    public void onResultError(String message, int errorCode) {
                        if (null != getActivity()) {
                            getBaseActivity().dismissProgressDialog();
                        }
                        // A failed check does not block submission: the error path also goes on to
                        // confirmSubmit.
                        confirmSubmit();
                    }
                });
    }

    /**
     * Requires a network connection, then warns when the selection is larger than ten orders
     * before going on to interception.
     */
    private void confirmSubmit() {
        if (NetworkUtil.isNetworkConnected()) {
            // Eleven selected orders show the warning dialog; ten or fewer go straight to
            // interceptAndCreateBatch.
            if (selectedOrders.size() > 10) {
                final String desc = getString(R.string.err_msg_max_batch_orders, "10");
                final BaseDialog dialog = BaseDialog.newTitleDescDialog(desc, "", R.string.dialog_positive_cancel, R.string.confirm);
                dialog.showDialogSafely(getActivity());
                dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                        interceptAndCreateBatch();
                    }
                });
            } else {
                interceptAndCreateBatch();
            }
        } else {
            showToastText(getString(R.string.lost_normal_network), Toast.LENGTH_LONG);
        }
    }

    /**
     * Runs the selected orders through OrderInterceptUtil and creates the batch only when it
     * reports there are no orders to stop.
     */
    private void interceptAndCreateBatch() {
        ArrayList<Order> selectedList = new ArrayList<>();
        if (selectedOrders != null) {
            for (Long key : selectedOrders.keySet()) {
                // Reloads each selected order from the local database by id instead of using the
                // map values, so the intercept check reads the stored record.
                selectedList.add(DaoManager.orderDao().queryOrder(key));
            }
        }
        OrderInterceptUtil.stopOrders(getBaseActivity(), selectedList, new OrderInterceptUtil.StopOrderCallback() {
            @Override
            public void onStopFinished(boolean successful) {
            }

            @Override
            public void onNoOrders() {
                createBatch();
            }
        });
    }

    /**
     * Sends the selected orders to the batch service in sort-serial order, then applies the
     * returned batch to the local tables and the list.
     */
    public void createBatch() {
        // Only a toast is shown here; the method still goes on to send the request.
        if (!NetworkUtil.isNetworkConnected()) {
            showToastText(getString(R.string.lost_normal_network), Toast.LENGTH_SHORT);
        }
        getBaseActivity().showProgressDialogRes(R.string.progress_batch_creating, false);

        ArrayList<BatchTaskInfo> params = new ArrayList<>();
        // Maps each sent order id to its batchColorTag so the result handler can tell which
        // returned ids were sent from here.
        final androidx.collection.LongSparseArray<Integer> hideNums = new androidx.collection.LongSparseArray<>();
        final ArrayList<Order> selectedList = new ArrayList<>();
        for (Long key : selectedOrders.keySet()) {
            selectedList.add(selectedOrders.get(key));
        }

        // Orders are sent in ascending sortSerialNum order.
        Collections.sort(selectedList, new Comparator<Order>() {
            public int compare(Order lhs, Order rhs) {
                return lhs.getSortSerialNum() - rhs.getSortSerialNum();
            }
        });

        // The index is each order's position after sorting: serial numbers 7, 3 and 5 give the
        // orders with 3, 5 and 7 indexes 0, 1 and 2.
        int index = 0;
        for (Order order : selectedList) {
            BatchTaskInfo info = new BatchTaskInfo(order.getOrderId(), index);
            params.add(info);
            hideNums.put(info.orderId, info.batchColorTag);
            index++;
        }


        ApiRequests.requestDubbo(this, "priberix-fulfillment-pick-api-BatchDubbo-createBatch",
                AppProxyParamWrapper.wrap(new CreateBatchParams(params), "createBatchParam"), new ResultCallback<Batch>() {
                    @Override
                    public void onResult(Batch batch) {
                        // The selection is cleared at the start of a successful result, before the
                        // local tables are touched.
                        selectedOrders.clear();
                        allSelected = false;
                        ArrayList<Long> orderIdList = batch.getOrderIds();
                        if (orderIdList != null && orderIdList.size() > 0) {
                            for (Long orderId : orderIdList) {
                                if (orderId != null) {
                                    // Only ids found in hideNums are written locally, with their
                                    // color tag and the server's hide number for that id, which
                                    // may be null.
                                    Integer index = (Integer) hideNums.get(orderId);
                                    if (index != null) {
                                        String hideNum = null;
                                        if (batch.getHideNums() != null) {
                                            hideNum = (String) batch.getHideNums().get(orderId);
                                        }
                                        DaoManager.orderDao().updateBatchInfo(orderId, batch, index, hideNum);
                                    } else {
                                        // An id the server returned that was not in the request is
                                        // reported instead of written.
                                        AnalyticsUtil.reportUnknownBatchOrder(orderId, batch.getBatchCode());
                                    }
                                } else {
                                    // A null id is reported with -1 in place of an order id.
                                    AnalyticsUtil.reportUnknownBatchOrder(-1L, batch.getBatchCode());
                                }

                            }
                        }
                        // Orders the server lists for removal are deleted from both the order
                        // table and the ware table.
                        ArrayList<Long> removeOrders = batch.getRemoveOrders();
                        DaoManager.orderDao().deleteOrders(removeOrders);
                        DaoManager.wareDao().deleteByOrderIds(removeOrders);

                        // Each entry maps a ware key to the batch sort code stored for that ware.
                        Map<Long, Integer> waresMap = batch.getWaresMap();
                        if (waresMap != null) {
                            Set<Map.Entry<Long, Integer>> entrys = waresMap.entrySet();
                            for (Map.Entry<Long, Integer> entry : entrys) {
                                System.out.println("orderWareid = " + entry.getKey() + ", batchSortCode = " + entry.getValue());
                                DaoManager.wareDao().updateBatchSortCode(entry.getKey(), entry.getValue());
                            }
                        } else {
                            LogUtil.e("WaitPickGroupedFragment", "waresMap is null!!!!");
                        }

                        // Removes the submitted orders from the groups held in memory, so the list
                        // updates before the reload broadcast refreshes the data.
                        OrderHelperKt.removeOrdersFromGroups(adapter.getItems(), selectedList);
                        adapter.notifyDataSetChanged();
                        sendReloadBroadcast();
                        // Also unchecks select-all and disables submit.
                        resetSummary();

                        // A server error message takes precedence over the batch code toast.
                        if (!TextUtils.isEmpty(batch.getErrMsg())) {
                            ToastUtil.show(batch.getErrMsg());
                        } else if (!TextUtils.isEmpty(batch.getBatchCode())) {
                            ToastUtil.show(getString(R.string.message_batch_code_title, batch.getBatchCode()));
                        }

                        getBaseActivity().dismissProgressDialog();
                        // When no waiting orders remain in the local table, offers to jump to the
                        // picking task screen.
                        if (DaoManager.orderDao().countWaitPickOrders() == 0L) {
                            showJumpToTaskDialog();
                        }
                    }

                    @Override
                    public void onResultError(String message, int errorCode) {
                        // The dialog and toast are skipped when the fragment is no longer attached
                        // to an activity.
                        if (getActivity() != null) {
                            getBaseActivity().dismissProgressDialog();
                            ToastUtil.showError(message);
                        }
                    }
                });
    }

    /**
     * Asks whether to open the picking tasks now that the waiting list is empty.
     */
    private void showJumpToTaskDialog() {
        final BaseDialog dialog = BaseDialog.newDescDialog(R.string.order_have_finished_jump_to_pick_task, 0, R.string.dialog_positive_cancel, R.string.dialog_positive_open);
        dialog.showDialogSafely(getActivity());

        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                // The negative button both dismisses the dialog and sends the broadcast that
                // requests the jump to the picking task.
                getActivity().sendBroadcast(new Intent("com.priberix.mws.picker.PICKING_TASK_JUMP_TO_ACTION"));
            }
        });
    }

    /**
     * Builds a local notification from string resources, sets UserSession's flag two, and shows it
     * through NotificationUtil; it needs no fragment instance.
     */
    public static void pushPickingNotification() {
        GetuiPushMsg pushMsg = new GetuiPushMsg();
        pushMsg.pushId = 2019;
        pushMsg.content = PickerContext.getString2(R.string.picker_push_msg);
        pushMsg.title = PickerContext.getString2(R.string.push_msg_title);
        UserSession.setFlagTwo(true);
        NotificationUtil.getInstance(PickerContext.getContext()).sendPushNotify(pushMsg);
    }

    /**
     * Shows the default toast and posts BaseEvent(23) before the base class detaches.
     */
    @Override
    public void onDetach() {
        BaseActivity.showDefaultToast();
        // Posts the same event as onResume before handing on to the superclass.
        org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEvent(23));
        super.onDetach();
    }

    /**
     * Posts BaseEvent(23) on every resume, before the base class's onResume runs.
     */
    @Override
    public void onResume() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEvent(23));
        super.onResume();
    }

}
