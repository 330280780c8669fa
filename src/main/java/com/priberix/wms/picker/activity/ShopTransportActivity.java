/*
 * Lets a user scan or type delivery order codes, checks each one with the server for the current
 * store, and keeps the accepted orders in a list grouped by store so they can be selected and
 * passed on to ShopTransportDetailActivity. Scanner input, the helper on the input field, the
 * BaseActivity input callback and the confirm button all lead to verifyOrder. A success goes to
 * addOrder, then regroupOrders, then flattenGroups, which rewrites orderItems so each store's
 * orders sit together. Selection lives in each OrderItem's checked flag (store box) and selected
 * flag (order box), with selectCounts holding per-store counts. After each change, selectedCodes
 * is rebuilt before the select-all box, the box/loose labels and the assign button are refreshed.
 * EventBus events either clear everything when the store changes or remove the selected orders.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.VerifyDelegateOrderInfo;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.VerifyDelegateOrderParams;
import com.priberix.wms.picker.scan.ScanInputHelper;
import com.priberix.wms.picker.scan.ScanManager;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.executor.SoundPlayer;
import com.priberix.wms.picker.util.ClickUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.view.RefreshLayout;
import com.material.widget.PaperButton;
import com.twotoasters.jazzylistview.JazzyListView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 门店转运 - 转运出库界面
 */
public class ShopTransportActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout shopLayout;//店铺区域
    private TextView shopNameText;//显示店铺名称
    private TextView sureButton;//确定按钮

    private TextView boxNumText;//箱数
    private TextView packageCountText;//零散

    private PaperButton assignTaskButton;//分配任务按钮

    private AutoCompleteTextView codeInput;//扫描框

    private RelativeLayout leftBackLayout;// 顶部返回区域
    private RelativeLayout bottomBackLayout;//底部返回区域

    private RefreshLayout refreshLayout;// 下拉刷新布局
    private JazzyListView listView;//配送单列表

    private CheckBox selectAllBox;//全选

    private OrderAdapter orderAdapter;//订单列表适配器

    /**
     * Mirrors the select-all box; addOrder copies it into new items, and updateSelectAllState
     * recomputes it from the counts.
     */
    private boolean allSelected;//判断是否全选

    /**
     * Set from the input text before verification and again just before addOrder, which reads it
     * as the new item's code.
     */
    private String currentCode;//当前扫码框内的配送单号
    private Store store;//店铺

    private ScanInputHelper barcodeScanner;

    //选中的配送单集合
    private ArrayList<String> selectedCodes = new ArrayList<>();

    //所有的配送单集合
    private List<OrderItem> orderItems = new ArrayList<>();

    /**
     * Scratch result of countSelectedBoxes, overwritten on every call.
     */
    private int boxCount = 0;//框数

    //集合将 相同门店的订单放在一起
    private List<Map<String, List<OrderItem>>> groupedItems = new ArrayList<>();
    /**
     * Distinct erpStoreId values seen so far; collectShopNames only adds to it and only clearLists
     * empties it, so it can keep ids whose orders were removed.
     */
    private Set<String> shopNames = new HashSet<>();//集合设置不能重复的门店ID
    /**
     * One entry per store id with the number of that store's orders counted as selected;
     * toggleOrderSelection compares it with countShopOrders to set the store checkbox.
     */
    private List<SelectCount> selectCounts = new ArrayList<>();//商店选取信息集合对象

    /**
     * Receives hardware scans from ScanManager; isActive limits them to times when the code input
     * has focus.
     */
    private ScanManager.ScanCallback scanWatcher = new ScanManager.ScanCallback() {

        @Override
        public void onScan(String content) {
            Logger2.debug("ShopTransportActivity", "scanWatcher_scan content: " + content);
            // Empty scans are ignored; otherwise the text goes into the input with the cursor at
            // the end and is verified against the current store.
            if (!StringUtils.isEmpty(content)) {
                codeInput.setText(content);
                codeInput.setSelection(codeInput.getText().length());
                currentCode = codeInput.getText().toString();

                store = getCurrentStore();
                long storeId = 0L;
                if (store != null) {
                    storeId = store.getStoreId();
                }
                // A missing store and a store id of 0 both end here as 0, so either case shows the
                // choose-shop prompt instead of sending a request.
                if (storeId != 0) {
                    verifyOrder(currentCode, storeId);
                } else {
                    showToastByDuration(R.string.tv_choose_shop_first, 1);
                }
            }
        }

        @Override
        public boolean isActive() {
            return codeInput.isFocused();
        }
    };

    /**
     * Wires a second input path, the ScanInputHelper on codeInput, to the same flow as the scanner
     * callback; both are released in onDestroy.
     */
    private void setupScanner() {
        barcodeScanner = new ScanInputHelper(codeInput, new ScanInputHelper.ScanInputListener() {

            @Override
            public void onInput(String content) {
                if (!StringUtils.isEmpty(content)) {
                    codeInput.setText(content);
                    codeInput.setSelection(codeInput.getText().length());
                    currentCode = codeInput.getText().toString();

                    store = getCurrentStore();
                    long storeId = 0L;
                    if (store != null) {
                        storeId = store.getStoreId();
                    }
                    if (storeId != 0) {
                        verifyOrder(currentCode, storeId);
                    } else {
                        showToastByDuration(R.string.tv_choose_shop_first, 1);
                    }
                }

            }
        });

        // Paired with the unregister in onDestroy; without it scanWatcher would stay registered
        // with the ScanManager singleton.
        ScanManager.getInstance().register(scanWatcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindSlashLayout(0, R.id.rel_shop_transport);
        // Enables onEventMainThread; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (barcodeScanner != null) {
            barcodeScanner.release();
        }
        ScanManager.getInstance().unregister(scanWatcher);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_transport_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        shopLayout = (RelativeLayout) findViewById(R.id.relShop);
        shopNameText = (TextView) findViewById(R.id.tv_shop);
        codeInput = (AutoCompleteTextView) findViewById(R.id.code_input);
        leftBackLayout = (RelativeLayout) findViewById(R.id.left_title_back);
        bottomBackLayout = (RelativeLayout) findViewById(R.id.relBottomBack);
        refreshLayout = (RefreshLayout) findViewById(R.id.trans_fresh_layout);
        listView = (JazzyListView) findViewById(R.id.trans_listview);
        selectAllBox = (CheckBox) findViewById(R.id.check_box_select_all);
        // Select-all and assign start disabled; addOrder, the click handlers and the events enable
        // them once there are orders or a selection.
        selectAllBox.setEnabled(false);
        assignTaskButton = (PaperButton) findViewById(R.id.assign_task_btn);
        assignTaskButton.setEnabled(false);
        //确定
        sureButton = (TextView) findViewById(R.id.sure);
        //箱数
        boxNumText = (TextView) findViewById(R.id.box_num);
        //零散
        packageCountText = (TextView) findViewById(R.id.package_count);
        orderAdapter = new OrderAdapter(this);
        listView.setAdapter(orderAdapter);
        // The adapter keeps this same list object, so flattenGroups and clearLists, which empty
        // and refill it in place, show up after notifyDataSetChanged; assigning a new list to
        // orderItems would leave the adapter on the old one.
        orderAdapter.setItems(orderItems);

        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);

        store = getCurrentStore();
        if (store != null) {
            showShopName(store.getStoreName());
        }

        // With no orders yet this unchecks select-all, and the labels start at 0 boxes and 0
        // loose.
        updateSelectAllState();
        updateCountLabels(0, 0);

        // Third input path, from BaseActivity; it follows the same store check and verification as
        // the scanners.
        setInputCallback(new BaseActivity.InputCallback() {

            @Override
            public void onInput(String currentCode) {
                if (!TextUtils.isEmpty(currentCode)) {
                    codeInput.setText(currentCode);
                    codeInput.setSelection(codeInput.getText().length());
                    ShopTransportActivity.this.currentCode = codeInput.getText().toString();
                    store = getCurrentStore();
                    long storeId = 0L;
                    if (store != null) {
                        storeId = store.getStoreId();
                    }
                    if (storeId != 0) {
                        verifyOrder(ShopTransportActivity.this.currentCode, storeId);
                    } else {
                        showToastByDuration(R.string.tv_choose_shop_first, 1);
                    }
                }
            }
        });

        setupScanner();
    }

    /**
     * Formats the box and loose counts into their resource strings and colours the number blue.
     * The span starts at the first place the number's text occurs in the formatted string: with
     * dotNum 12 it covers the first "12", so if the template held those digits earlier, that
     * earlier spot gets coloured.
     */
    private void updateCountLabels(int dotNum, int count) {
        int dotNumInt = dotNum;
        int countInt = count;
        String tvBox = String.format(this.getResources().getString(R.string.tv_trans_box), dotNumInt);
        String tvPackage = String.format(this.getResources().getString(R.string.tv_trans_package), countInt);

        SpannableStringBuilder boxStyle = new SpannableStringBuilder(tvBox);
        boxStyle.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.common_blue)), tvBox.indexOf(String.valueOf(dotNumInt)), tvBox.indexOf(String.valueOf(dotNumInt)) + String.valueOf(dotNumInt).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        SpannableStringBuilder packageStyle = new SpannableStringBuilder(tvPackage);
        packageStyle.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.common_blue)), tvPackage.indexOf(String.valueOf(countInt)), tvPackage.indexOf(String.valueOf(countInt)) + String.valueOf(countInt).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        boxNumText.setText(boxStyle);
        packageCountText.setText(packageStyle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_back:
            case R.id.relBottomBack://返回
                finish();
                break;
            case R.id.check_box_select_all://全选
                ClickUtils.avoidDoubleClick(v);
                // Flips the flag and applies it to every item; selectAllOrders also rebuilds
                // selectCounts.
                allSelected = !allSelected;
                selectAllOrders(allSelected);
                collectSelectedCodes();
                updateSelectAllState();
                // Loose count is selected orders minus boxed ones, floored at 0. With 5 selected
                // and 2 boxed, the labels show 2 boxes and 3 loose.
                updateCountLabels(countSelectedBoxes(), selectedCodes.size() - countSelectedBoxes() > 0 ? selectedCodes.size() - countSelectedBoxes() : 0);
                assignTaskButton.setEnabled(selectedCodes.size() > 0 ? true : false);
                break;
            case R.id.sure://确定按钮
                ClickUtils.avoidDoubleClick(v);

                // Manual entry path: same store check as the scanners, but an empty field gets a
                // toast first.
                currentCode = codeInput.getText().toString();
                if (TextUtils.isEmpty(currentCode)) {
                    showToastByDuration(R.string.tv_empty_tips, 1);
                    return;
                }
                store = getCurrentStore();
                long storeId = 0L;
                if (store != null) {
                    storeId = store.getStoreId();
                }
                if (storeId != 0) {
                    verifyOrder(currentCode, storeId);
                } else {
                    showToastByDuration(R.string.tv_choose_shop_first, 1);
                }
                break;
            case R.id.assign_task_btn://分配任务按钮
                ClickUtils.avoidDoubleClick(v);
                // Recollects so the bundle matches the current item flags; the codes go under
                // "data" and the boxed count under "boxnum".
                collectSelectedCodes();
                if (selectedCodes.size() > 0) {
                    Bundle pData = new Bundle();
                    pData.putStringArrayList("data", selectedCodes);
                    pData.putInt("boxnum", countSelectedBoxes());
                    launchActivityWithBundle(ShopTransportActivity.this, ShopTransportDetailActivity.class, pData);
                } else {
                    showToastByDuration(R.string.tv_no_assignable_order, 1);
                }
                break;
            case R.id.relShop://店铺区域
                // The chosen store is read back through SessionManager when event type 7 arrives.
                launchActivity(this, ShopChooseActivity.class);
                break;
        }
    }

    //展示当前商店的信息
    private void showShopName(String shopName) {
        shopNameText.setText(shopName);
    }

    /**
     * Reads the session on every call, so a store chosen in ShopChooseActivity is picked up
     * without caching.
     */
    private Store getCurrentStore() {
        return SessionManager.getInstance().getCurrentStore();
    }

    //获取已经被选择的配送单集合（仅配送单）
    private void collectSelectedCodes() {
        selectedCodes.clear();
        for (OrderItem item : orderItems) {
            if (item.getSelected()) {
                selectedCodes.add(item.getOrderCode());
            }
        }
    }

    // 从列表中移除已选中的配送单
    private void removeSelectedOrders() {
        // For each selected code, removes every item with that code through the iterator so
        // orderItems can shrink during the scan; exceptions are only printed.
        for (String code : selectedCodes) {
            try {
                Iterator itor = orderItems.iterator();
                while (itor.hasNext()) {
                    OrderItem item = (OrderItem) itor.next();
                    if (code.equals(item.getOrderCode())) {
                        itor.remove();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取选择箱子的数量
    private int countSelectedBoxes() {
        boxCount = 0;
        for (String code : selectedCodes) {
            for (OrderItem item : orderItems) {
                if (code.equals(item.getOrderCode()) && item.boxed) {
                    boxCount++;
                }
            }
        }
        return boxCount;
    }


    // 全选或者全不选的订单
    private void selectAllOrders(boolean all) {
        for (OrderItem item : orderItems) {
            item.setChecked(all);
            item.setSelected(all);
            if (all) {
                updateSelectCount(item);
            }
        }
        if (!all) {
            selectCounts.clear();
        }
        orderAdapter.notifyDataSetChanged();
    }

    //设置订单子订单的全选情况
    private void toggleShopSelection(OrderItem orderItem) {
        //门店ID
        String shopName = orderItem.getErpStoreId();
        // Every item with the clicked item's store id has its checked flag flipped on its own, its
        // selected flag set to match, and its store count adjusted.
        for (OrderItem item1 : orderItems) {
            if (item1.getErpStoreId().equals(shopName)) {
                item1.setChecked(!(item1.getChecked()));
                item1.setSelected(item1.getChecked());
                updateSelectCount(item1);
            }
        }
        try {
            // Drops the store's count entry when the clicked item ended up unchecked; an exception
            // from this loop is only printed.
            for (SelectCount selectCount : selectCounts) {
                if (shopName.equals(selectCount.getShopName()) && !orderItem.getChecked()) {
                    selectCounts.remove(selectCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderAdapter.notifyDataSetChanged();
    }

    //设置订单子订单选择和没有选择的情况
    private void toggleOrderSelection(OrderItem item) {
        //未选中订单选中，选中订单去反选
        item.setSelected(!item.getSelected());
        updateSelectCount(item);
        collectSelectedCodes();

        for (int i = 0; i < selectCounts.size(); i++) {
            if (selectCounts.get(i).getShopName().equals(item.getErpStoreId())) {
                if (selectCounts.get(i).getCount2() == countShopOrders(item)) {//取出上次选中的数量
                    for (OrderItem item1 : orderItems) {
                        if (item1.getErpStoreId().equals(item.getErpStoreId())) {
                            item1.setChecked(true);//同步店铺勾选状态
                        }
                    }
                } else {
                    for (OrderItem item1 : orderItems) {
                        if (item1.getErpStoreId().equals(item.getErpStoreId())) {
                            item1.setChecked(false);//同步店铺勾选状态
                        }
                    }
                }
            }
        }
        orderAdapter.notifyDataSetChanged();
    }

    // 更新店铺选择情况
    private void updateSelectCount(OrderItem item) {
        SelectCount selectCount = null;
        // This comparison is always true, so the body runs for every item.
        if (item.getOrderCode() == item.getOrderCode()) {
            boolean isContains = false;
            //SelectCounts集合选择信息的长度0
            if (selectCounts.size() != 0) {
                int i = 0;
                //选择信息的的长度
                while (i < selectCounts.size()) {
                    selectCount = selectCounts.get(i);
                    //判断门店匹配
                    if (selectCount.getShopName().equals(item.getErpStoreId())) {
                        isContains = true;
                        break;
                    }
                    i++;
                }
                if (isContains) {
                    // Adjusts only while the stored count is at most the store's total. Example:
                    // total 4 with stored 4 and the item just selected gives 5, which is clamped
                    // back to 4; stored 0 with the item deselected gives -1, which becomes 0.
                    int itemSelNum = selectCount.getCount2();//获得每次选取的数量
                    if (itemSelNum <= countShopOrders(item)) {
                        if (!item.getSelected()) {//订单没有在选择则去反选
                            itemSelNum--;
                        } else {//已在选择状态
                            itemSelNum++;
                        }
                        if (itemSelNum > countShopOrders(item)) {
                            itemSelNum = countShopOrders(item);
                        }
                        //重置为0的情况
                        if (itemSelNum < 0)
                            itemSelNum = 0;
                        Logger2.debug("ShopTransportActivity", "selectNum = " + itemSelNum);
                        selectCount.setCount(itemSelNum);
                        selectCounts.set(i, selectCount);
                    }
                } else {
                    selectCount = new SelectCount();
                    selectCount.setShopName(item.getErpStoreId());
                    selectCount.setCount(1);
                    selectCounts.add(selectCount);

                }
            } else {
                selectCount = new SelectCount();
                selectCount.setShopName(item.getErpStoreId());
                selectCount.setCount(1);
                selectCounts.add(selectCount);
            }
        }
    }

    //重新置位选中的状态
    private void resetSelectCounts() {
        for (SelectCount selectCount : selectCounts) {
            selectCount.setCount(0);
        }
    }

    //统计该门店下订单的数量
    private int countShopOrders(OrderItem item) {
        int count = 0;
        for (int i = 0; i < groupedItems.size(); i++) {
            // The cast holds because regroupOrders builds each group as a HashMap.
            HashMap<String, List<OrderItem>> parent = (HashMap<String, List<OrderItem>>) groupedItems.get(i);
            if (parent.containsKey(item.getErpStoreId())) {
                count = parent.get(item.getErpStoreId()).size();
            }
        }
        return count;
    }

    /**
     * Adds every current store id to the shared set and returns that set itself, not a copy.
     */
    private Set<String> collectShopNames() {
        for (OrderItem order : orderItems) {
            shopNames.add(order.getErpStoreId());
        }
        return shopNames;
    }

    //按门店分组，将同一门店的订单排在一起
    private void regroupOrders() {
        groupedItems.clear();
        Set<String> names = collectShopNames();
        for (String name : names) {
            List<OrderItem> shopNames = new ArrayList<>();
            for (OrderItem order : orderItems) {
                if (order.getErpStoreId().equals(name)) {
                    shopNames.add(order);
                }
            }
            Map<String, List<OrderItem>> map = new HashMap<>();
            map.put(name, shopNames);
            groupedItems.add(map);
        }
        flattenGroups();
    }

    /**
     * Empties and refills orderItems in place, the list the adapter holds, group by group.
     */
    private void flattenGroups() {
        orderItems.clear();
        for (Map<String, List<OrderItem>> map : groupedItems) {
            Iterator<List<OrderItem>> iter = map.values().iterator();
            while (iter.hasNext()) {
                for (OrderItem item : iter.next()) {
                    orderItems.add(item);
                    Log.d("ShopTransportActivity", "size = " + orderItems.size());
                }
            }
        }
    }


    /**
     * One verified delivery order. checked drives the store checkbox on the store's header row;
     * selected drives the order checkbox and is what collectSelectedCodes reads; boxed comes from
     * codeType 1, shows the box icon and counts toward the box total.
     */
    class OrderItem {
        String shopName;
        String erpStoreId;
        String orderCode;
        boolean boxed;
        boolean checked;
        boolean selected;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getErpStoreId() {
            return erpStoreId;
        }

        public void setErpStoreId(String erpStoreId) {
            this.erpStoreId = erpStoreId;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public boolean getBoxed() {
            return boxed;
        }

        public void setBoxed(boolean boxed) {
            this.boxed = boxed;
        }

        public boolean getChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

    }

    /**
     * shopName here holds an erpStoreId, as updateSelectCount sets it, not a display name.
     */
    class SelectCount {
        String shopName;
        int count;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public int getCount2() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }


    class OrderAdapter extends BaseAdapter {
        private Context mContext;
        private List<OrderItem> itemList;

        public OrderAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            // Returns 0 until setItems has given it a list.
            int count = 0;
            if (itemList != null && itemList.size() > 0) {
                count = itemList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final OrderItem item = itemList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_shop_trans_item, null);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.relItemShop);
                holder.shopSelectBox = (CheckBox) convertView.findViewById(R.id.shop_select_box);
                holder.shopNameView = (TextView) convertView.findViewById(R.id.tvShopName);
                holder.orderSelectBox = (CheckBox) convertView.findViewById(R.id.order_select_box);
                holder.orderNameView = (TextView) convertView.findViewById(R.id.tvOrderName);
                holder.boxImage = (ImageView) convertView.findViewById(R.id.imgBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are set again on every bind, so a recycled row acts on the item now at its
            // position; both then refresh selectedCodes, the select-all state, the labels and the
            // assign button.
            holder.shopSelectBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleShopSelection(item);
                    collectSelectedCodes();
                    updateSelectAllState();
                    updateCountLabels(countSelectedBoxes(), selectedCodes.size() - countSelectedBoxes() > 0 ? selectedCodes.size() - countSelectedBoxes() : 0);
                    assignTaskButton.setEnabled(selectedCodes.size() > 0);
                }
            });
            holder.orderSelectBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleOrderSelection(item);
                    collectSelectedCodes();
                    updateSelectAllState();
                    updateCountLabels(countSelectedBoxes(), selectedCodes.size() - countSelectedBoxes() > 0 ? selectedCodes.size() - countSelectedBoxes() : 0);
                    assignTaskButton.setEnabled(selectedCodes.size() > 0);
                }
            });

            // The store header shows only on the first row for each store id, which works because
            // flattenGroups keeps a store's orders together. indexOfShop scans linearly, so each
            // bind is linear in the list size.
            if (position == indexOfShop(getShopNameAt(position))) {
                holder.itemLayout.setVisibility(View.VISIBLE);
            } else {
                holder.itemLayout.setVisibility(View.GONE);
            }

            holder.shopSelectBox.setChecked(item.getChecked());

            holder.orderSelectBox.setChecked(item.getSelected());

            holder.orderNameView.setText(getResources().getString(R.string.tv_order_num) + item.getOrderCode());

            holder.shopNameView.setText(item.getShopName());

            // Box icon marks orders verified with codeType 1.
            holder.boxImage.setVisibility(item.getBoxed() ? View.VISIBLE : View.GONE);
            return convertView;
        }

        public void setItems(List<OrderItem> items) {
            this.itemList = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the erpStoreId at that position, the key used for grouping and headers.
     */
    public String getShopNameAt(int position) {
        return orderItems.get(position).getErpStoreId();
    }

    /**
     * Index of the first order with that store id, or -1 when none has it.
     */
    public int indexOfShop(String shop) {
        for (int i = 0; i < orderItems.size(); i++) {
            if (shop.equals(getShopNameAt(i))) {
                return i;
            }
        }
        return -1;
    }

    static class ViewHolder {
        RelativeLayout itemLayout;
        CheckBox shopSelectBox;
        TextView shopNameView;
        CheckBox orderSelectBox;
        TextView orderNameView;
        ImageView boxImage;
    }

    // 更新全选box状态
    private void updateSelectAllState() {
        if (orderItems.size() > 0) {
            selectAllBox.setChecked(selectedCodes.size() == orderItems.size());
            allSelected = selectedCodes.size() == orderItems.size();
        } else {
            selectAllBox.setChecked(false);
        }
    }

    @Override
    protected void initListeners() {
        leftBackLayout.setOnClickListener(this);
        bottomBackLayout.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        assignTaskButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        // onRefresh only stops the spinner; the list changes only through scans and events.
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 门店转运 - 校验扫描的配送单号
     */
    private void verifyOrder(final String currentNum, long storeId) {
        // A code already in the list is rejected locally with a toast and no request.
        if (containsOrder(currentNum)) {
            showToastByDuration(R.string.tv_order_scaned, 1);
            codeInput.setText("");
        } else {
            showLoadingDialog();
            VerifyDelegateOrderParams params = new VerifyDelegateOrderParams(currentNum, storeId);
            // Sends the code and store id as DC_VerifyDelegateOrder behind a loading dialog; a
            // null result only dismisses the dialog.
            ApiData.RequestSender.send(this, params, "DC_VerifyDelegateOrder", VerifyDelegateOrderInfo.class,
                    new ResultCallback<VerifyDelegateOrderInfo>() {
                        @Override
                        public void onResult(final VerifyDelegateOrderInfo info) {
                            dismissProgressDialog();
                            if (info != null) {
                                codeInput.setText("");
                                // An empty deliverId adds the order at once; otherwise a dialog
                                // showing the code and info's deliver phone asks first, and the
                                // order is added only on positive.
                                if (StringUtils.isEmpty(info.getDeliverId())) {
                                    showToastByDuration(R.string.trans_success, 1);
                                    // addOrder reads currentCode, so it is set to the verified
                                    // code here; another input during the request may have changed
                                    // it.
                                    currentCode = currentNum;
                                    addOrder(info);
                                } else {
                                    PickerDialogs.showTextDialogWithCallback(ShopTransportActivity.this, R.string.tv_system_tips, getString(R.string.tv_retrans_again, currentNum, info.getDeliverPhone()), new PickerDialogs.ActionCallback() {

                                        @Override
                                        public void onPositive() {
                                            currentCode = currentNum;
                                            addOrder(info);
                                        }

                                        @Override
                                        public void onNegative() {
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onResultError(String s, int errorCode) {
                            dismissProgressDialog();
                            codeInput.setText("");
                            // Every error clears the input. The listed codes show the server
                            // message in a dialog, two of them also play a sound, and any other
                            // code shows a toast.
                            switch (errorCode) {
                                case 12005:
                                case 12006:
                                case 12007:
                                    PickerDialogs.showTextDialog(ShopTransportActivity.this, R.string.tv_system_tips, s);
                                    break;
                                case 12012:
                                    SoundPlayer.getInstance(context).play(29);
                                    PickerDialogs.showTextDialog(ShopTransportActivity.this, R.string.tv_system_tips, s);
                                    break;
                                case 12013:
                                    SoundPlayer.getInstance(context).play(28);
                                    PickerDialogs.showTextDialog(ShopTransportActivity.this, R.string.tv_system_tips, s);
                                    break;
                                default:
                                    showToastText(s, 1);
                                    break;
                            }
                        }
                    });
        }
    }

    /*
     包含当前配送单
    */
    private boolean containsOrder(String orderCode) {
        // Exact string match against each order's code; this is what stops the same code being
        // added twice.
        for (OrderItem item : orderItems) {
            if (item.getOrderCode().equals(orderCode)) {
                return true;
            }
        }
        return false;
    }

    // 验证成功增加订单
    private void addOrder(VerifyDelegateOrderInfo info) {
        // The new item takes allSelected for both flags, so a scan while everything is selected
        // arrives ticked, and is then regrouped into its store.
        OrderItem item = new OrderItem();
        item.setOrderCode(currentCode);
        // The store id is turned into a string so it can be compared with equals in the grouping
        // and header code.
        item.setErpStoreId(info.getErpStoreId() + "");
        item.setShopName(info.getErpStoreName());
        item.setBoxed(info.getCodeType() == 1 ? true : false);
        item.setSelected(allSelected);
        item.setChecked(allSelected);
        orderItems.add(item);
        regroupOrders();
        // Only when everything is selected do the codes and labels change at once, since the new
        // item is then part of the selection.
        if (allSelected) {
            collectSelectedCodes();
            updateCountLabels(countSelectedBoxes(), selectedCodes.size() - countSelectedBoxes() > 0 ? selectedCodes.size() - countSelectedBoxes() : 0);
        }
        orderAdapter.notifyDataSetChanged();
        selectAllBox.setEnabled(orderItems.size() > 0);
    }

    @Override
    public void onRefresh() {
        // Stops the pull-to-refresh spinner without reloading anything.
        refreshLayout.setRefreshing(false);
    }

    //EventBus接收数据
    public void onEventMainThread(BaseEvent baseEvent) {
        if (baseEvent == null)
            return;

        switch (baseEvent.eventType) {
            case 7:// 门店变更
                store = getCurrentStore();
                if (store != null) {
                    showShopName(store.getStoreName());
                }
                // Clears all five collections in place, so the labels below show 0 and the adapter
                // sees an empty list.
                clearLists();
                allSelected = false;
                updateSelectAllState();
                updateCountLabels(countSelectedBoxes(), selectedCodes.size() - countSelectedBoxes() > 0 ? selectedCodes.size() - countSelectedBoxes() : 0);
                assignTaskButton.setEnabled(selectedCodes.size() > 0 ? true : false);
                selectAllBox.setEnabled(orderItems.size() > 0 ? true : false);

                orderAdapter.notifyDataSetChanged();
                break;
            case 9:// 移除已选中的配送单并重置选择
                allSelected = false;
                // Order matters: removal uses selectedCodes as collected before this event, and
                // only afterwards are the codes recollected from what remains and the groups
                // rebuilt.
                resetSelectCounts();
                removeSelectedOrders();
                collectSelectedCodes();
                regroupOrders();
                updateSelectAllState();
                updateCountLabels(countSelectedBoxes(), selectedCodes.size() - countSelectedBoxes() > 0 ? selectedCodes.size() - countSelectedBoxes() : 0);
                assignTaskButton.setEnabled(selectedCodes.size() > 0 ? true : false);
                selectAllBox.setEnabled(orderItems.size() > 0 ? true : false);
                orderAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Empties each collection in place, keeping the list object the adapter refers to.
     */
    private void clearLists() {
        selectedCodes.clear();
        orderItems.clear();
        selectCounts.clear();
        groupedItems.clear();
        shopNames.clear();
    }
}
