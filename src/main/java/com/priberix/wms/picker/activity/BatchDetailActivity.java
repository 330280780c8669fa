/*
 * Shows the wares of one picking batch, grouped under sort-name headers, and lets the picker mark
 * each ware as picked or not picked and then commit the batch. initViews reads the batch id,
 * registers the update receiver and attaches an empty adapter; refreshData then loads the batch's
 * orders from the DAOs on a worker thread, turns them into BatchWare rows and hands them to the
 * adapter on the UI thread. The adapter groups the rows by sort code, sorts each group by SKU and
 * flattens the groups into one list of header strings and ware rows. Tapping a row's pick button
 * writes the pick state to the ware table and to the in-memory ware at once. Committing runs the
 * isAllPicked check, an optional confirm dialog, BatchCreateHelper.checkOrders and then
 * finishBatch, which broadcasts to the wait-pick list and closes the screen; an external
 * "com.picker.batch.detail.update" broadcast reloads the list.
 */
package com.priberix.wms.picker.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.SelectionState;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.BatchOrderInfo;
import com.priberix.wms.picker.model.BatchWare;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.task.TaskHelper;
import com.priberix.wms.picker.util.BatchCreateHelper;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.LogUtils;
import com.priberix.wms.picker.util.Logger;
import com.priberix.wms.picker.util.NetworkUtils;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.view.ColorBlockView;
import com.priberix.wms.picker.view.CommonDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.RippleButton;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnClickListener, RefreshLayout.OnLoadListener, RefreshLayout.OnOrientationListener, RefreshLayout.OnBottomTopListener {
    public static final String TAG = BatchDetailActivity.class.getSimpleName();

    private CommonTitleBar titleBar;
    private JazzyListView listView;
    private RefreshLayout refreshLayout;
    private ImageView upTopImage;

    private RippleButton commitButton, shareButton;

    /**
     * Current rows for the batch; stays null until the first refreshData finishes, is written from
     * the worker thread, and is read by the commit check and by the scan button.
     */
    private List<BatchWare> wares;

    private BatchWareAdapter waresAdapter;
    /**
     * Icon for a row that still needs picking (second state in getView); successIcon marks a row
     * that has a pick count or a changed need count.
     */
    private Drawable unsuccessIcon;
    private Drawable successIcon;

    /**
     * Set from the "batch_id" extra; it is 0 when the extra is missing, and queryOrders then
     * returns null because it only queries ids above 0.
     */
    private long batchId;

    private View rightMenuView;

    @Override
    protected int getLayoutId() {
        return R.layout.batch_detail_layout;
    }

    /**
     * Runs first, from initViews: the views set up there use what it reads.
     */
    protected void loadIntentData() {
        registerUpdateReceiver();
        this.unsuccessIcon = getResources().getDrawable(R.drawable.pick_unsucess_state);
        this.successIcon = getResources().getDrawable(R.drawable.pick_sucess_state);

        this.batchId = getIntent().getLongExtra("batch_id", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the ware list that the scan button stored in UserSession, so the scanner never
        // sees rows from a closed batch.
        UserSession.clearBatchWareList();
        unregisterUpdateReceiver();
    }

    private void refreshData() {
        Logger.debug(TAG, "refreshData");
        showProgressDialog();

        // Database reads run off the UI thread; only adapter updates and the progress dialog are
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Order> orders = queryOrders(batchId);
                    wares = BatchWare.getBatchWaresFromOrders(orders);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is created in initViews before this thread starts, so
                            // this guard only matters if the list is rebuilt before the adapter
                            // exists.
                            if (waresAdapter != null) {
                                waresAdapter.setWares(wares);
                            }
                        }
                    });
                } catch (Exception e) {
                    // 加载失败时保留原有列表
                    Logger.debug(TAG, "refreshData failed: " + e);
                } finally {
                    // Runs in finally, so the progress dialog shown above is dismissed whether
                    // loading succeeded or threw.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }
            }
        }).start();

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // Must come first: it sets batchId, which the title below and refreshData use.
        loadIntentData();
        commitButton = (RippleButton) findViewById(R.id.button_commit_batch);
        shareButton = (RippleButton) findViewById(R.id.button_share);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        listView = (JazzyListView) findViewById(R.id.detail_list_view);
        refreshLayout = (RefreshLayout) findViewById(R.id.detail_refresh_layout);
        upTopImage = (ImageView) findViewById(R.id.up_top_img);
        refreshLayout.setLoading(false);

        rightMenuView = findViewById(R.id.right_men1);
        // wares is still null here, so the adapter starts with no items (getCount returns 0) until
        // refreshData calls setWares.
        waresAdapter = new BatchWareAdapter(wares, this);
        listView.setAdapter(waresAdapter);
        listView.setOnItemLongClickListener(itemLongClickListener);
        // Hide then show in a row leaves the up-to-top button on the later animation's 300 px
        // offset target.
        hideUpTopButton();
        showUpTopButton();

        // The title string is formatted with the batch id, e.g. batch 1024 fills its format slot
        // with 1024.
        titleBar.setLeftTitleName(String.format(getResources().getString(R.string.batch_detail_title), batchId));
        refreshData();
    }

    @Override
    protected void initListeners() {
        commitButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        upTopImage.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnOrientationListener(this);
        refreshLayout.setOnBottomTopListener(this);
        titleBar.findViewById(R.id.left_title_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The base class handles the click first; the cases below then act on the ids this screen
        // owns.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.up_top_img:
                listView.smoothScrollToPosition(0);
                break;

            case R.id.button_commit_batch:// 提交批次
                // With any ware still untouched, the picker is warned first and can still commit
                // from the dialog's right button; otherwise the batch is committed at once.
                if (!isAllPicked(wares)) {
                    showUploadTipDialog();
                } else {
                    commitBatch();
                }
                break;
            case R.id.right_men1: // 扫码
                // The scanner screen is started with request code 5 and reads the current rows
                // from UserSession; onDestroy clears them again.
                UserSession.setBatchWareList(wares);
                MipcaActivityCapture.start((Context) this, 5);
                break;
        }
    }

    /**
     * Returns false at the first ware that has a non-zero count and none of: a pick end time, a
     * non-zero pick count, or a need count that differs from its total. Null or empty lists count
     * as fully picked. Example: total "5", need "5", no end time, pick count 0 gives false; the
     * same ware with need "3" is skipped because its need count was changed.
     */
    private boolean isAllPicked(List<BatchWare> wares) {
        if (wares == null || wares.size() == 0) {
            return true;
        }

        for (int i = 0; i < wares.size(); i++) {
            BatchWare batchWare = wares.get(i);
            // Counts are stored as strings and turned into ints with StringUtils.toInt before they
            // are compared.
            int wareTotalCount = StringUtils.toInt(batchWare.getWareCount());
            int needCount = StringUtils.toInt(batchWare.getModifiedWareCount());

            // 需求数量和拣货数量都为0，不需要考虑
            if (wareTotalCount == 0 && needCount == 0) {
                continue;
            }

            // 已标记 拣货完成
            if (!StringUtils.isEmpty(batchWare.getPickEndTime())) {
                continue;
            }

            // 已有实际拣货数
            if (batchWare.getPickWareCount() !=0) {
                continue;
            }

            // 需求数量已修改
            if (wareTotalCount != needCount) {
                continue;
            }

            return false;
        }

        return true;
    }

    /**
     * 拣货未完成时的提示对话框
     */
    private void showUploadTipDialog() {
        View dialogLayout = View.inflate(this, R.layout.batch_upload_tip, null);
        // The right button commits anyway through commitBatch; the left button only closes the
        // dialog.
        final CommonDialog dialog = CommonDialog.newInstanceWithButtons(R.string.dialog_pro_picked_compltete_title, R.string.dialog_back_left_title, R.string.dialog_default_right_title);

        TextView mainTextView = (TextView) dialogLayout.findViewById(R.id.main_text);
        TextView subTextView = (TextView) dialogLayout.findViewById(R.id.sub_text);
        mainTextView.setText(R.string.batch_dialog_pro_picked_compltete_content);
        subTextView.setText(R.string.batch_dialog_pro_picked_compltete_sub_content);

        dialog.setCustomView(dialogLayout);
        dialog.show(this);
        dialog.setActionListener(new CommonDialog.ActionListener() {

            @Override
            public void onRightClick() {
                dialog.close();
                commitBatch();
            }

            @Override
            public void onLeftClick() {
                dialog.close();
            }
        });
    }

    /**
     * 提交批次
     */
    private void commitBatch() {
        // Orders are read again from the database rather than taken from the list, so the check
        // sees the latest stored pick data.
        List<Order> orders = queryOrders(batchId);

        // Both callback paths end in finishBatch; the blocked flag passed to onResult does not
        // change what happens.
        BatchCreateHelper.checkOrders(this, orders, new BatchCreateHelper.ConfirmCallback() {
            @Override
            public void onNormal() {
                // 修改本地数据
                finishBatch();
            }

            @Override
            public void onResult(boolean blocked) {
                // 完成批次，发送通知
                finishBatch();
            }
        });
    }

    /**
     * 本地数据修改，并发送广播
     */
    private void finishBatch() {
        // Local batch state is updated first, so the order query below already reflects it when
        // the picking statuses are checked.
        TaskHelper.finishBatch(String.valueOf(batchId));

        List<Order> orders = queryOrders(batchId);
        // Starts as true, so a null order list (no orders, or batchId 0) also shows the
        // all-complete toast.
        boolean isAllComplete = true;

        if (orders != null) {
            for (Order order : orders) {
                // A single order whose picking status is not 13 switches to the notice toast.
                if (order.getPickingStatus() != 13) {
                    isAllComplete = false;
                    break;
                }
            }
        }

        if (isAllComplete) {
            showToastText(getResources().getString(R.string.batch_all_complete, batchId), 1);
        } else {
            showToastByDuration(R.string.batch_notify_notice, 1);
        }

        // Tells the wait-pick screen to reload before this screen closes itself.
        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        context.sendBroadcast(intent);

        finish();
    }

    /**
     * Returns null for batchId 0 or below and for a batch with no orders; otherwise every order
     * gets its ware list from the ware DAO, one query per order.
     */
    private List<Order> queryOrders(long batchId) {
        if (batchId > 0) {
            List<Order> orders = DaoManager.getOrderDao().queryByBatchId(batchId);
            if (orders != null && orders.size() != 0) {
                for (Order order : orders) {
                    order.setWareList(DaoManager.getWareDao().getWaresByOrderId(order.getOrderId()));
                }
                return orders;
            }
        }

        return null;
    }

    /**
     * 隐藏Top按钮
     */
    private void hideUpTopButton() {
        // Both animations move the button over 500 ms with deceleration; hide moves it to -300 px
        // and show to 300 px.
        upTopImage.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(-300).start();
    }

    /**
     * 显示Top按钮
     */
    private void showUpTopButton() {
        upTopImage.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(300).start();
    }

    /**
     * 显示商品对话详情
     */
    private void showWareDialog(Ware proDetail) {
        if (proDetail != null) {

            View dialogLayout = View.inflate(context, R.layout.pro_detail_dialog_layout, null);
            ImageView imageIv = (ImageView) dialogLayout.findViewById(R.id.pro_detail_img);
            TextView proNameTxt = (TextView) dialogLayout.findViewById(R.id.pro_name_view);
            TextView proCodeTxt = (TextView) dialogLayout.findViewById(R.id.pro_code_txt);
            TextView proIdTxt = (TextView) dialogLayout.findViewById(R.id.pro_id_txt);
            TextView priceTxt = (TextView) dialogLayout.findViewById(R.id.ware_detail_price);
            LinearLayout promotionListLayout = (LinearLayout) dialogLayout.findViewById(R.id.promotion_list_layout);

            // The layout has just been inflated and nothing is added to it here, so its visibility
            // depends only on the children defined in the layout file.
            if (promotionListLayout.getChildCount() == 0) {
                promotionListLayout.setVisibility(View.GONE);
            } else {
                promotionListLayout.setVisibility(View.VISIBLE);
            }

            proNameTxt.setText(proDetail.getWareName());

            String barcode = proDetail.getBarCode();
            SpannableString str = new SpannableString(barcode);
            // Highlights the last four barcode characters in red, or the whole code if it is
            // shorter; e.g. "6901234" (7 chars) gives start 3 and red "1234".
            int start = barcode.length() >= 4 ? barcode.length() - 4 : 0;
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), start, barcode.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            proCodeTxt.setText(str);

            proIdTxt.setText(proDetail.getMatnr());

            ImageLoader.loadUrl(imageIv, proDetail.getWareImg());

            // The price is cast to long before formatting, so any fractional part of the stored
            // price is dropped.
            priceTxt.setText(getString(R.string.pick_detail_pro_single_price, StringUtils.formatPrice((long) proDetail.getWarePrice())));

            // Title and left-button ids are 0, so only the right button is given a label; both
            // buttons simply close the dialog.
            final CommonDialog dialog = CommonDialog.newInstanceWithButtons(0, 0, R.string.dialog_default_right_title);

            dialog.setCustomView(dialogLayout);
            dialog.show(this);

            dialog.setActionListener(new CommonDialog.ActionListener() {

                @Override
                public void onRightClick() {
                    dialog.close();
                }

                @Override
                public void onLeftClick() {
                    dialog.close();
                }
            });

        }
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows are Strings in the adapter's item list, so only ware rows open the
            // detail dialog; a BatchWare is passed as a Ware.
            Object object = parent.getItemAtPosition(position);
            if (object instanceof BatchWare) {
                showWareDialog((BatchWare) object);
            }

            // Returns false, so the long click is not reported as consumed.
            return false;
        }
    };

    @Override
    public void onBottomTopChanged(boolean isTopShow) {
        // Only the show case is handled; hiding the button is left to onOrientationChanged.
        if (isTopShow) {
            showUpTopButton();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more and pull-to-refresh only stop their indicators; the list is reloaded only
        // through the update broadcast.
        refreshLayout.setLoading(false);
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onOrientationChanged(int orientantion) {
        // 1 shows the up-to-top button and 2 hides it; any other value leaves it as it is.
        switch (orientantion) {
            case 1:
                showUpTopButton();
                break;
            case 2:
                hideUpTopButton();
                break;
        }
    }

    /**
     * 简单的适配器
     */
    private class BatchWareAdapter extends BaseAdapter {
        /**
         * Turns the flat BatchWare list into a list of header strings followed by their ware rows
         * and draws both kinds of row with view holders.
         */
        private Context context;
        private List<BatchWare> wares;
        private LayoutInflater inflater;

        /**
         * The flattened list the list view reads; header Strings and BatchWare rows are
         * interleaved, and it is null when there are no wares.
         */
        private List<Object> items;

        public BatchWareAdapter(List<BatchWare> wares, Context context) {
            this.wares = wares;
            this.context = context;
            this.inflater = LayoutInflater.from(context);

            // Runs after the field initializers, so selectionState already exists when
            // sortAndFlatten resets it.
            items = sortAndFlatten(groupBySortCode(wares));
        }

        public void setWares(List<BatchWare> wares) {
            // Only the adapter's own copy is replaced; the activity's wares field is assigned
            // separately by refreshData.
            BatchWareAdapter.this.wares = wares;

            items = sortAndFlatten(groupBySortCode(wares));

            notifyDataSetChanged();
        }

        /**
         * Returns null for a null or empty list, which sortAndFlatten passes on, so getCount
         * reports 0.
         */
        private Map<String, List<BatchWare>> groupBySortCode(List<BatchWare> wares) {
            if (wares == null || wares.size() == 0) {
                return null;
            }

            // 按分拣码分组
            Map<String, List<BatchWare>> wareGroups = new HashMap<String, List<BatchWare>>();
            for (BatchWare ware : wares) {
                String sortCode = ware.getSortCode();

                // Wares with a null or empty sort code share the single "EMPTY_CODE" group.
                if (TextUtils.isEmpty(sortCode)) {
                    sortCode = "EMPTY_CODE";
                }

                List<BatchWare> wareList = wareGroups.get(sortCode);
                if (wareList == null) {
                    wareList = new ArrayList<BatchWare>();
                    wareGroups.put(sortCode, wareList);
                }

                wareList.add(ware);
            }

            return wareGroups;
        }

        /**
         * Each group adds one header entry holding its sort name, then its wares sorted by
         * ascending SKU; e.g. SKUs 300, 12, 45 become 12, 45, 300. Groups follow HashMap iteration
         * order, not the order in which they were first seen.
         */
        private List<Object> sortAndFlatten(Map<String, List<BatchWare>> wareGroups) {
            if (wareGroups == null) {
                return null;
            }

            List<Object> result = new ArrayList<Object>();

            List<String> sortCodes = new ArrayList<String>(wareGroups.keySet());
            Comparator<Ware> comparator = new Comparator<Ware>() {
                @Override
                public int compare(Ware lhs, Ware rhs) {
                    return Long.valueOf(lhs.getSku()).compareTo(rhs.getSku());
                }
            };

            // The selection groups are rebuilt on every flatten, one group per header sized by its
            // ware count, so checked positions match the new list.
            selectionState.reset();

            for (String sortCode : sortCodes) {
                List<BatchWare> wareList = wareGroups.get(sortCode);

                // 如果有一个商品的sortName不为空，则取该值
                String sortName = "";
                // Stops at the first non-empty sort name; if all are empty the loop ends holding
                // the last ware's value.
                for (BatchWare batchWare : wareList) {
                    sortName = batchWare.getSortName();

                    if (!TextUtils.isEmpty(sortName)) {
                        break; // 取第一个不为空的值
                    }
                }

                Collections.sort(wareList, comparator);

                result.add(sortName);
                result.addAll(wareList);

                selectionState.addGroup(wareList.size());
            }

            selectionState.finishGroups();

            return result;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let the list view recycle header views only for headers and ware
            // views only for wares, so the tag casts in getView match.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Object o = items.get(position);

            // Headers are the only String entries; everything else is a ware row.
            if (o instanceof String) { // 分拣码类型
                return 0;
            }

            return 1; // 商品类型
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Controls whether the row checkboxes are shown; the check state itself lives in
         * selectionState, indexed by list position.
         */
        private boolean editMode = false;
        private SelectionState selectionState = new SelectionState();

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            int type = getItemViewType(position);

            switch (type) {
                case 0:
                    final String sortName = (String) items.get(position);

                    TitleViewHolder titleViewHolder;

                    if (view == null) {
                        titleViewHolder = new TitleViewHolder();
                        view = inflater.inflate(R.layout.batch_detail_title, null);
                        titleViewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb);
                        titleViewHolder.titleText = (TextView) view.findViewById(R.id.batch_detail_title);
                        titleViewHolder.separatorView = view.findViewById(R.id.group_separator);

                        view.setTag(titleViewHolder);
                    } else {
                        titleViewHolder = (TitleViewHolder) view.getTag();
                    }

                    titleViewHolder.titleText.setText(sortName);

                    // The first header has no separator above it; every later header is split from
                    // the group before.
                    if (position == 0) {
                        titleViewHolder.separatorView.setVisibility(View.GONE);
                    } else {
                        titleViewHolder.separatorView.setVisibility(View.VISIBLE);
                    }

                    if (editMode) {
                        titleViewHolder.checkBox.setVisibility(View.VISIBLE);
                        // The position tag lets the shared checkChangeListener know which list row
                        // was toggled.
                        titleViewHolder.checkBox.setTag(position);
                        titleViewHolder.checkBox.setChecked(selectionState.isChecked(position));
                        titleViewHolder.checkBox.setOnClickListener(checkChangeListener);
                    } else {
                        titleViewHolder.checkBox.setVisibility(View.GONE);
                        // The listener is removed in normal mode, so a recycled view cannot report
                        // clicks for a row it no longer shows.
                        titleViewHolder.checkBox.setOnClickListener(null);
                    }

                    break;
                case 1:
                    final BatchWare batchWare = (BatchWare) items.get(position);

                    ItemViewHolder holder;

                    if (view == null) {
                        holder = new ItemViewHolder();
                        view = inflater.inflate(R.layout.batch_detail_item, null);
                        holder.rootView = view.findViewById(R.id.root);
                        holder.proNameText = (TextView) view.findViewById(R.id.pro_name_view);
                        holder.sortNameText = (TextView) view.findViewById(R.id.pro_sort_name_txt);
                        holder.codeText = (TextView) view.findViewById(R.id.pro_code_txt);
                        holder.idText = (TextView) view.findViewById(R.id.pro_id_txt);
                        holder.noCheckText = (TextView) view.findViewById(R.id.pro_nocheck_txt);
                        holder.totalCountText = (TextView) view.findViewById(R.id.pro_totalcount_txt);
                        holder.totalCountTextX = (TextView) view.findViewById(R.id.pro_totalcount_txt_x);
                        holder.needPickCountText = (TextView) view.findViewById(R.id.pro_needpickcount_txt);
                        holder.priceText = (TextView) view.findViewById(R.id.pro_price_txt);
                        holder.pickCountText = (TextView) view.findViewById(R.id.pro_pickcount_txt);
                        holder.pickModifyText = (TextView) view.findViewById(R.id.pick_modify_txt);
                        holder.pickSuccessText = (TextView) view.findViewById(R.id.pick_success_txt);
                        holder.splitLineView = view.findViewById(R.id.split_line_iv);
                        holder.pickCountLayout = (LinearLayout) view.findViewById(R.id.pro_pickcount_layout);
                        holder.needPickCountLayout = (LinearLayout) view.findViewById(R.id.pro_needpickcount_layout);
                        holder.priceLayout = (LinearLayout) view.findViewById(R.id.pro_price_layout);
                        holder.colorBlockView = (ColorBlockView) view.findViewById(R.id.color_block_view);
                        holder.bottomDivideLine = view.findViewById(R.id.bottom_divide_line);
                        holder.optionArea = view.findViewById(R.id.option_area);
                        holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
                        holder.pickReplaceText = (TextView) view.findViewById(R.id.pick_replace_txt);
                        holder.warehouseIconImage = (ImageView) view.findViewById(R.id.ware_house_icon_img);

                        view.setTag(holder);
                    } else {
                        holder = (ItemViewHolder) view.getTag();
                    }

                    if (StringUtils.isEmpty(batchWare.getWarehouseIcon())) {
                        holder.warehouseIconImage.setVisibility(View.GONE);
                    } else {
                        holder.warehouseIconImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadUrl(holder.warehouseIconImage, batchWare.getWarehouseIcon());
                    }

                    // Both counts come from strings; wareTotalCount is the ordered amount and
                    // needCount the possibly changed amount to pick.
                    int wareTotalCount = StringUtils.toInt(batchWare.getWareCount());
                    int needCount = StringUtils.toInt(batchWare.getModifiedWareCount());

                    // 需求数量和拣货数量都为0
                    if (wareTotalCount == 0
                            && needCount == 0) {
                        // Rows with nothing ordered and nothing needed stay in the list but are
                        // hidden, matching isAllPicked, which skips them.
                        holder.rootView.setVisibility(View.GONE);
                        holder.checkBox.setVisibility(View.GONE);
                    } else {
                        holder.rootView.setVisibility(View.VISIBLE);

                        if (editMode) {
                            holder.checkBox.setVisibility(View.VISIBLE);
                            holder.checkBox.setTag(position);
                            holder.checkBox.setChecked(selectionState.isChecked(position));
                            holder.checkBox.setOnClickListener(checkChangeListener);
                        } else {
                            holder.checkBox.setVisibility(View.GONE);
                            holder.checkBox.setOnClickListener(null);
                        }

                        // 绑定色块数据
                        if (batchWare.getBatchOrderInfos() != null) {
                            holder.colorBlockView.setVisibility(View.VISIBLE);
                            holder.colorBlockView.setData(batchWare.getBatchOrderInfos());
                            holder.colorBlockView.setTag(batchWare);
                            holder.colorBlockView.setOnClickListener(detailClickListener);
                        } else {
                            holder.colorBlockView.setVisibility(View.GONE);
                        }

                        // 绑定拣货完成和拣货修改按钮的数据
                        holder.pickSuccessText.setTag(batchWare);
                        holder.pickModifyText.setTag(batchWare);

                        // 如果有对应商品则显示替换按钮
                        if (batchWare.hasRefOrderWare()) {
                            holder.pickReplaceText.setVisibility(View.VISIBLE);
                            holder.pickReplaceText.setTag(batchWare);
                            holder.pickReplaceText.setOnClickListener(changeWareListener);
                        } else {
                            holder.pickReplaceText.setVisibility(View.GONE);
                        }

                        // 显示商品当前状态 是否在拣 是否拣完 是否拣货
                        holder.totalCountText.setText(batchWare.getWareCount());
                        // First state: finished and the picked amount equals the need count. The
                        // row turns gray with the "已拣" label, the pick button stays tappable to
                        // undo, and modify is disabled.
                        if (!StringUtils.isEmpty(batchWare.getPickEndTime())
                                && needCount == batchWare.getPickWareCount()) {
                            view.setBackgroundResource(R.color.bg_gray_2);
                            holder.pickSuccessText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            holder.pickSuccessText.setText("已拣");
                            holder.pickSuccessText.setEnabled(true);
                            holder.pickSuccessText.setClickable(true);
                            holder.pickModifyText.setTextColor(getColorCompat(R.color.text_gray));
                            holder.pickModifyText.setEnabled(false);
                            holder.pickModifyText.setClickable(false);

                            // An unchanged need count shows only the total in red; a changed one
                            // greys the total and shows the need count in red, e.g. total 5, need
                            // 3 shows 5 in gray and 3 in red.
                            if (needCount == wareTotalCount) {
                                holder.totalCountText.setTextColor(getResources().getColor(R.color.common_red));
                                holder.totalCountTextX.setTextColor(getResources().getColor(R.color.common_red));
                                holder.needPickCountLayout.setVisibility(View.GONE);
                                holder.pickCountLayout.setVisibility(View.GONE);
                            } else {
                                holder.totalCountText.setTextColor(getResources().getColor(R.color.text_gray));
                                holder.totalCountTextX.setTextColor(getResources().getColor(R.color.text_gray));
                                holder.needPickCountLayout.setVisibility(View.VISIBLE);
                                holder.pickCountLayout.setVisibility(View.GONE);
                                holder.needPickCountText.setTextColor(getResources().getColor(R.color.common_red));
                                holder.needPickCountText.setText(String.valueOf(batchWare.getModifiedWareCount()));
                            }
                        } else if (batchWare.getPickWareCount() == 0
                                && wareTotalCount == needCount) { // 需求数和订货数相等
                            view.setBackgroundResource(R.color.white);
                            holder.pickSuccessText.setCompoundDrawablesWithIntrinsicBounds(unsuccessIcon, null, null, null);
                            holder.pickSuccessText.setText("");
                            holder.pickSuccessText.setEnabled(true);
                            holder.pickSuccessText.setClickable(true);
                            holder.pickModifyText.setTextColor(getColorCompat(R.color.common_blue));
                            holder.pickModifyText.setEnabled(true);
                            holder.pickModifyText.setClickable(true);
                            holder.totalCountText.setTextColor(getResources().getColor(R.color.common_red));
                            holder.totalCountTextX.setTextColor(getResources().getColor(R.color.common_red));
                            holder.needPickCountLayout.setVisibility(View.GONE);
                            holder.pickCountLayout.setVisibility(View.GONE);

                        } else {
                            // Third state, every other case, e.g. total 5, need 3, pick 0 and no
                            // end time: light-blue row with the picked icon, whose button is
                            // disabled here; only modify stays active.
                            view.setBackgroundResource(R.color.common_light_blue);
                            holder.pickSuccessText.setCompoundDrawablesWithIntrinsicBounds(successIcon, null, null, null);
                            holder.pickSuccessText.setText("");
                            holder.pickSuccessText.setEnabled(false);
                            holder.pickSuccessText.setClickable(false);
                            holder.pickModifyText.setTextColor(getColorCompat(R.color.common_blue));
                            holder.pickModifyText.setEnabled(true);
                            holder.pickModifyText.setClickable(true);
                            if (wareTotalCount == needCount) {
                                holder.totalCountText.setTextColor(getResources().getColor(R.color.common_red));
                                holder.totalCountTextX.setTextColor(getResources().getColor(R.color.common_red));
                                holder.needPickCountLayout.setVisibility(View.GONE);
                            } else {
                                holder.totalCountText.setTextColor(getResources().getColor(R.color.text_gray));
                                holder.totalCountTextX.setTextColor(getResources().getColor(R.color.text_gray));
                                holder.needPickCountLayout.setVisibility(View.VISIBLE);
                                holder.needPickCountText.setTextColor(getResources().getColor(R.color.common_red));
                                holder.needPickCountText.setText(String.valueOf(batchWare.getModifiedWareCount()));
                            }
                            // The picked amount is shown only when it is non-zero.
                            if (batchWare.getPickWareCount() == 0) {
                                holder.pickCountLayout.setVisibility(View.GONE);
                            } else {
                                holder.pickCountLayout.setVisibility(View.VISIBLE);
                                holder.pickCountText.setText(batchWare.getPickWareCount() + "");
                            }
                        }

                        holder.proNameText.setText(batchWare.getWareName());

                        // The sort name comes from the first ware of the first order in the colour
                        // block data; any null link in that chain hides the label.
                        if (batchWare.getBatchOrderInfos() != null && batchWare.getBatchOrderInfos().get(0) != null && batchWare.getBatchOrderInfos().get(0).getWares() != null
                                && batchWare.getBatchOrderInfos().get(0).getWares().get(0) != null && batchWare.getBatchOrderInfos().get(0).getWares().get(0).getSortName() != null) {
                            holder.sortNameText.setVisibility(View.VISIBLE);
                            holder.sortNameText.setText(batchWare.getBatchOrderInfos().get(0).getWares().get(0).getSortName());
                        } else {
                            holder.sortNameText.setVisibility(View.GONE);
                        }

                        holder.noCheckText.setVisibility(View.GONE);
                        String barcode = batchWare.getBarCode();
                        SpannableString str = new SpannableString(barcode);
                        // Same highlight rule as showWareDialog: the last four characters of the
                        // barcode are red.
                        int start = barcode.length() >= 4 ? barcode.length() - 4 : 0;
                        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), start, barcode.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.codeText.setText(str);
                        holder.idText.setText(batchWare.getMatnr());
                        String s = StringUtils.formatPrice((long) batchWare.getWarePrice());// 获取单个商品单价
                        LogUtils.debug(TAG, "warePrice:>>>> " + s);
                        // An empty formatted price falls back to "0" in the price string.
                        if (!StringUtils.isEmpty(s)) {
                            holder.priceText.setText(getString(R.string.batch_detail_price, s));
                        } else {
                            holder.priceText.setText(getString(R.string.batch_detail_price, "0"));
                        }

                        // The modify and replace buttons share changeWareListener; both open the
                        // change-ware screen for this ware's SKU.
                        holder.pickModifyText.setOnClickListener(changeWareListener);
                        holder.pickSuccessText.setOnClickListener(pickFinishListener);

                    }
                    break;
            }

            return view;
        }

        private OnClickListener checkChangeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                CheckBox cb = (CheckBox) v;
                // Stores the new state for this position, then redraws the list so every visible
                // checkbox is rebound from selectionState.
                selectionState.setChecked(position, cb.isChecked());
                notifyDataSetChanged();
            }
        };

        private OnClickListener changeWareListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                BatchWare batchWare = (BatchWare) v.getTag();
                // Changing a ware needs the network; without it only a toast is shown and nothing
                // opens.
                if (NetworkUtils.isConnected()) {
                    BatchChangeWareDetailActivity.start(context, batchId, batchWare.getSku());
                    LogUtils.debug(TAG, "当前已拣数量: " + batchWare.getModifiedWareCount());
                } else {
                    showToastText("网络异常，不能修改商品", 1);
                }
            }
        };

        private OnClickListener detailClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) { //进入batchItemdetail 页面
                BatchWare batchWare = (BatchWare) v.getTag();
                Intent intent = new Intent(context, BatchItemDetailActivity.class);
                // The ware itself is passed as the "data" extra to BatchItemDetailActivity.
                intent.putExtra("data", batchWare);
                context.startActivity(intent);
            }
        };

        private OnClickListener pickFinishListener = new OnClickListener() {
            @Override
            public void onClick(View v) {  //页面的已拣按钮
                BatchWare batchWare = (BatchWare) v.getTag();

                // 点击已拣 按钮
                if (StringUtils.isEmpty(batchWare.getPickEndTime())) {
                    // 标记已拣完
                    LogUtils.info(TAG, "更新拣货完成!: " + batchWare.getSku());
                    // Epoch milliseconds as a string; the same value is written to the database
                    // and to the in-memory ware.
                    String currentTime = "" + System.currentTimeMillis();

                    // 1 商品 - 拣货状态
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("pick_end_time", currentTime);
                    // Step one sets the end time on the ware's rows in all of its orders, matched
                    // by order ids and SKU.
                    DaoManager.getWareDao().updateByOrderIds(contentValues, batchWare.getOrderIds(), batchWare.getSku());

                    // 2 商品 - 拣货数量
                    List<BatchOrderInfo> batchOrderInfos = batchWare.getBatchOrderInfos();

                    for (BatchOrderInfo batchOrderInfo : batchOrderInfos) {
                        List<Ware> batchWares = batchOrderInfo.getWares();

                        for (Ware item : batchWares) {
                            ContentValues contentValues2 = new ContentValues();
                            LogUtils.info(TAG, item.getModifiedWareCount());
                            // Step two copies each order ware's changed count into its picked
                            // count, writing 0 when that count is an empty string.
                            if ("".equals(item.getModifiedWareCount())) {
                                contentValues2.put("pick_warecount", 0);
                            } else {
                                contentValues2.put("pick_warecount", item.getModifiedWareCount());
                            }

                            DaoManager.getWareDao()
                                    .updateByOrderWare(contentValues2, item.getOrderId(), item.getSku(), item.getOrderWareId());
                        }
                    }
                    // The in-memory ware is updated as well, so the redraw below shows the new
                    // state without reloading from the database.
                    batchWare.setPickEndTime(currentTime);
                    batchWare.setPickWareCount(batchWare.getModifiedWareCount());
                } else { // 点击了取消拣完

                    LogUtils.info(TAG, "取消拣货完成!: " + batchWare.getSku());
                    // Undo clears the end time and resets the picked count to 0 for all of the
                    // ware's orders in one update.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("pick_end_time", "");
                    contentValues.put("pick_warecount", 0);
                    DaoManager.getWareDao().updateByOrderIds(contentValues, batchWare.getOrderIds(), batchWare.getSku());

                    batchWare.setPickEndTime("");
                    batchWare.setPickWareCount(0);
                }

                // Redraws so getView picks the new row state from the changed ware.
                notifyDataSetChanged();
            }
        };

        class TitleViewHolder {
            CheckBox checkBox;
            TextView titleText;
            View separatorView;
        }

        class ItemViewHolder {
            View rootView;
            TextView proNameText;
            TextView sortNameText;
            TextView codeText;
            TextView idText;
            TextView noCheckText;
            TextView totalCountText; // 商品总数
            TextView totalCountTextX;
            TextView needPickCountText; // 需求拣货数
            TextView pickCountText; // 实际拣货数
            TextView priceText; // 单价
            TextView pickModifyText;   //修改的按钮
            TextView pickSuccessText;   //已拣的按钮
            View splitLineView;
            LinearLayout pickCountLayout; // 实拣数布局
            LinearLayout needPickCountLayout; // 需求拣货数布局
            LinearLayout priceLayout; // 单价布局
            ColorBlockView colorBlockView;
            View bottomDivideLine;
            View optionArea;
            CheckBox checkBox;
            TextView pickReplaceText;
            ImageView warehouseIconImage;
        }
    }

    /**
     * batch detail activity相关的一些消息
     */
    public static void sendUpdateBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.picker.batch.detail.update"));
    }

    private void registerUpdateReceiver() {
        // Registered while the screen exists and removed in onDestroy; it uses the same action
        // string that sendUpdateBroadcast sends.
        registerReceiver(updateReceiver, new IntentFilter("com.picker.batch.detail.update"));
    }

    private void unregisterUpdateReceiver() {
        unregisterReceiver(updateReceiver);
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, "onReceive: " + intent.getAction());

            // Only the update action reloads; refreshData then queries the database again on a
            // worker thread.
            if (TextUtils.equals(intent.getAction(), "com.picker.batch.detail.update")) {
                refreshData();
            }
        }
    };
}
