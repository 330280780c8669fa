/*
 * Lists the selected store's undelivered asset refund batches, groups them by destination, lets
 * the user deliver one batch and then offers to print a return slip on the store's default
 * printer. A load requests the batches, reorders them so equal destinations sit together, maps
 * each to a row model in backOrders and hands that same list to the adapter. A row's button runs
 * showDeliverConfirm and then deliverBatches, which drops the delivered rows locally, posts event
 * 15 and opens the print dialog. The print dialog can query printers and save a new default.
 * EventBus events 7 and 14 trigger reloads.
 */
package com.priberix.wms.picker.assetback2stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ScanCallbacks;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.fragment.LoadingFragment;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.manager.StockConfig;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.ApiParamWrapper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PrintUtil;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.SwitchButton.WareHouseDetailDialog;
import com.material.widget.PaperButton;
import com.twotoasters.jazzylistview.JazzyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssetBackStockFragment extends LoadingFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced only when a printer query returns a non-empty list, so an empty reply leaves the
     * previous list in place for the picker.
     */
    private List<PrintInfo1> printList; // 所有打印机设备
    private View rootView;
    private RefreshLayout refreshLayout;
    private JazzyListView listView;
    private OrderAdapter adapter;
    /**
     * Created once in initData and passed by reference to the adapter, so clearing or removing
     * here changes what the list shows after the next notify.
     */
    private List<AssetBackOrders> backOrders;
    /**
     * Stays 0 until a selected store is found, and loadRefundBatches is then called with 0.
     */
    private long erpStoreId;
    private PaperButton detailButton;
    /**
     * Assigned by showConfirmDialog; refreshDeviceId dereferences it, which is reachable only from
     * the label inside this dialog.
     */
    private BaseDialog confirmDialog;
    private PrintUtil printService;
    private PrintInfo1 selectedPrint; // 当前选中的打印机
    private WareHouseDetailDialog printSwitch;
    private Store store;
    /**
     * Points into the custom view of the most recent confirm dialog and is reassigned on every
     * fillDialogView call.
     */
    private TextView deviceIdView;
    private StockConfig storeSession;
    /**
     * Replaced by each successful load, then reordered in place by groupByDestination before rows
     * are built from it.
     */
    private List<AssetsBatchDetail> batchDetails;// 待发货资产

    /**
     * Maps destination name to its batches. groupByDestination only appends to it, so
     * loadRefundBatches clears it before each regrouping; otherwise earlier batches would appear
     * twice.
     */
    private HashMap<String, List<AssetsBatchDetail>> groupedDetails = new HashMap<>();

    /**
     * Rebuilds one row per batch in the current (grouped) order. It clears the existing list
     * rather than creating a new one, so the adapter's reference stays valid. It needs initData to
     * have created backOrders first.
     */
    private void buildBackOrders() {
        if (backOrders != null && backOrders.size() > 0) {
            backOrders.clear();
        }

        // With no batches the list stays empty after the clear above.
        if (batchDetails == null || batchDetails.size() <= 0) {
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < batchDetails.size(); i++) {
            AssetsBatchDetail assets = batchDetails.get(i);
            AssetBackOrders back = new AssetBackOrders();
            back.setAddr(assets.getDestName());
            back.setOrderNum(assets.getRefundOrder());
            back.setTime(sdf.format(assets.getCreated()));
            back.setTransferNum(assets.getBatchNo());
            back.setPerson(getString(R.string.asset_record_person, assets.getCreatorName()));
            // A batch without details gets no count, so the row shows whatever the model holds by
            // default.
            if (assets.getDetails() != null && assets.getDetails().size() > 0) {
                back.setCount(assets.getDetails().size());
            }
            backOrders.add(back);
        }
    }

    /**
     * Reorders batchDetails so batches with the same destination are adjacent, which the adapter's
     * header rule depends on. Order inside a group follows the received order; the order of groups
     * follows HashMap iteration, not the server. Example: destinations A, B, A give the groups
     * A:[1,3] and B:[2], and the list becomes A1, A3, B2 or B2, A1, A3.
     */
    private void groupByDestination() {
        for (int i = 0; i < batchDetails.size(); i++) {
            AssetsBatchDetail batchDetail = batchDetails.get(i);
            String destname = batchDetail.getDestName();
            List<AssetsBatchDetail> detailList = new ArrayList<>();
            if (groupedDetails.containsKey(destname)) {
                // Removing and re-putting the same list object amounts to appending to the
                // existing group.
                List<AssetsBatchDetail> oldList = groupedDetails.get(destname);
                groupedDetails.remove(destname);
                oldList.add(batchDetail);
                groupedDetails.put(destname, oldList);
            } else {
                detailList.add(batchDetail);
                groupedDetails.put(destname, detailList);
            }
        }
        // The received order is overwritten in the same list instance with the grouped order.
        batchDetails.clear();
        for (Map.Entry<String, List<AssetsBatchDetail>> entry : groupedDetails.entrySet()) {
            List<AssetsBatchDetail> batchDetails1 = entry.getValue();
            batchDetails.addAll(batchDetails1);
        }
    }

    /**
     * Resolves the store and its local default printer before any view exists. It registers for
     * EventBus events, which onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printService = PrintUtil.getInstance();
        store = getStore();
        refreshSelectedPrint();
        EventBus.getDefault().register(this);
    }

    /**
     * Also refreshes storeSession as a side effect, which the event handler reuses.
     */
    private Store getStore() {
        storeSession = ConfigRegistry.getStockConfig();
        return storeSession.getSelectStore();
    }

    /**
     * Re-reads the store each time so the printer follows store changes. With no store,
     * selectedPrint keeps its previous value.
     */
    private void refreshSelectedPrint() {
        store = getStore();
        if (store != null) {
            selectedPrint = printService.getLocalDefaultPrinter(store.getErpStoreId());
        }
    }

    /**
     * With no selected store, erpStoreId keeps its previous value.
     */
    private void loadStoreId() {
        store = ConfigRegistry.getStockConfig().getSelectStore();
        if (store != null) {
            erpStoreId = store.getErpStoreId();
        }
    }

    private void initData() {
        loadStoreId();
        backOrders = new ArrayList<>();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        detailButton.setOnClickListener(this);
    }

    /**
     * With a blank device id the middle view is hidden and the right label asks the user to choose
     * a printer; otherwise the label offers to reselect and shows the id. Tapping the label
     * queries printers, and the retained deviceIdView lets refreshDeviceId update it after a
     * choice.
     */
    private void fillDialogView(View parentView, String transferNum, String deviceId) {
        TextView drawTopLeftView = (TextView) parentView.findViewById(R.id.draw_top_left_business_view);
        deviceIdView = (TextView) parentView.findViewById(R.id.draw_top_middle_stock_view);
        TextView refreshView = (TextView) parentView.findViewById(R.id.draw_top_right_stock_view);
        if (deviceId == null || CommonUtils.isBlank(deviceId)) {
            deviceIdView.setVisibility(View.GONE);
            refreshView.setText(R.string.select_print_device);
        } else {
            deviceIdView.setVisibility(View.VISIBLE);
            refreshView.setText(getString(R.string.reselect_print_device, deviceId));
        }
        drawTopLeftView.setText(getString(R.string.transfer_code_title, transferNum));

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPrints();
            }
        });
    }

    /**
     * The adapter starts with no orders, so getCount returns 0 until the first load. Views must be
     * found before bindListeners attaches listeners to them.
     */
    private void initViews2(View rootView) {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);

        listView = (JazzyListView) rootView.findViewById(R.id.pick_order_list);
        adapter = new OrderAdapter(getBaseActivity());
        listView.setAdapter(adapter);
        detailButton = (PaperButton) rootView.findViewById(R.id.detail_btn);
        bindListeners();
    }

    /**
     * Order matters: initData sets the store id and creates backOrders before the views are built
     * and the first load uses them.
     */
    @Override
    protected View createContentView() {
        rootView = View.inflate(getActivity(), R.layout.asset_back_stock_layout, null);
        initData();
        initViews2(rootView);
        loadRefundBatches(erpStoreId);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The spinner is stopped at once; the reload runs asynchronously and stops it again when it
     * finishes.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
        loadRefundBatches(erpStoreId);
    }

    /**
     * Walks a copy of backOrders so removals don't shift the list being iterated. Example:
     * batchNos [X] with rows [X, Y] leaves [Y]. It does not notify the adapter; the caller does.
     */
    private void removeOrders(List<String> batchNos) {
        if (batchNos == null || batchNos.size() == 0) {
            return;
        }
        if (backOrders == null || backOrders.size() == 0) {
            return;
        }

        List<AssetBackOrders> tempOrders = new ArrayList<>();
        tempOrders.addAll(backOrders);
        for (int i = 0; i < tempOrders.size(); i++) {
            AssetBackOrders order = tempOrders.get(i);
            for (int j = 0; j < batchNos.size(); j++) {
                if (order.getTransferNum().equals(batchNos.get(j))) {
                    if (backOrders.contains(order)) {
                        backOrders.remove(order);
                    }
                }
            }
        }
    }

    /**
     * Delivery is offered only while the outbound status is at most 3; otherwise it plays audio
     * prompt 27 and shows the expired message. In the dialog, the negative callback runs the
     * delivery and the positive one only dismisses.
     */
    public void showDeliverConfirm(String title, List<String> batchNos, int position) {
        if (ConfigRegistry.getRecordDialogConfig().getOutboundStatus() <= 3) {
            BaseDialog dialog = BaseDialog.newDescColorTitleDialog(R.string.asset_refund, title,
                    R.color.color_ff404040, R.string.cancel, R.string.confirm);
            dialog.showDialogSafely(getBaseActivity());
            dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    deliverBatches(batchNos);
                    dialog.dismiss();
                }
            });
        } else {
            PlayAudioManager.getInstance(getContext()).playPrompt(27);
            showToastText(getString(R.string.expired_outbound), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows the loading dialog and sends the batch numbers to the remote delivery service, wrapped
     * under "assetsInfoRequest". On success the delivered rows are removed locally instead of
     * reloading, and event 15 is posted for other subscribers. The default printer is then
     * re-resolved before the print dialog opens.
     */
    private void deliverBatches(final List<String> batchNos) {
        if (batchNos == null || batchNos.size() == 0) {
            return;
        }
        getBaseActivity().showLoadingDialog();
        GetSendAssetsParams assetsParams = new GetSendAssetsParams();
        assetsParams.setBatchNos(batchNos);
        ApiRequests.requestDubbo(this, "priberix-assets-api-AssetsInfoService-deliverAssetsRefundOrder",
                ApiParamWrapper.wrap(assetsParams, "assetsInfoRequest"),
                new ResultCallback<BaseDto>() {
                    @Override
                    public void onResult(BaseDto baseDto) {
                        getBaseActivity().dismissProgressDialog();
                        BaseActivity.showToastByDuration(R.string.deliver_refund_success, Toast.LENGTH_LONG);

                        // 更新刷新资产记录
                        removeOrders(batchNos);
                        // Passing the same list again is how the adapter gets
                        // notifyDataSetChanged.
                        adapter.setOrders(backOrders);

                        BaseEvent baseEvent = new BaseEvent(15);
                        EventBus.getDefault().post(baseEvent);

                        refreshSelectedPrint();
                        // Only the first batch is offered for printing; callers here pass a
                        // one-element list. A missing printer yields an empty code, which disables
                        // the print button.
                        showConfirmDialog(batchNos.get(0), selectedPrint != null ? selectedPrint.getCode() : "");
                    }

                    @Override
                    public void onResultError(String msg, int errorCode) {
                        getBaseActivity().dismissProgressDialog();
                        BaseActivity.showToastText(msg, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Inner class so rows can use the fragment's getString and showDeliverConfirm. It holds the
     * fragment's backOrders list, not a copy.
     */
    class OrderAdapter extends BaseAdapter {
        private List<AssetBackOrders> orders;
        private Context context;

        public OrderAdapter(Context context) {
            this.context = context;
        }

        public void setOrders(List<AssetBackOrders> orders) {
            this.orders = orders;
            notifyDataSetChanged();
        }

        /**
         * Clears the shared list itself without notifying; callers notify afterwards.
         */
        public void clearOrders() {
            if (orders != null) {
                orders.clear();
            }
        }

        @Override
        public int getCount() {
            if (orders == null || orders.size() <= 0) {
                return 0;
            }
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the ViewHolder pattern to reuse inflated rows. The click listener is reset on every
         * bind so it captures the current position and order.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AssetBackOrders order = orders.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pda_asset_back_stock_list_layout, null);
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.row_layout);
                holder.addrView = (TextView) convertView.findViewById(R.id.address);
                holder.deliverView = (TextView) convertView.findViewById(R.id.stock_in_button);
                holder.orderNumView = (TextView) convertView.findViewById(R.id.draw_top_left_business_view);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.personView = (TextView) convertView.findViewById(R.id.person);
                holder.countView = (TextView) convertView.findViewById(R.id.draw_top_left_asset_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.addrView.setText(order.getAddr());
            holder.orderNumView.setText(getString(R.string.asset_refund_order, order.getOrderNum()));
            holder.timeView.setText(getString(R.string.asset_record_time, order.getTime()));
            holder.personView.setText(order.getPerson());
            holder.countView.setText(String.valueOf(order.getCount()));

            holder.deliverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> batchNos = new ArrayList<>();
                    // The transfer number is read through getItem at click time, from the list as
                    // it is then.
                    batchNos.add(((AssetBackOrders) getItem(position)).getTransferNum());
                    String title = getString(R.string.asset_refund_deliver_desc, order.getAddr());
                    showDeliverConfirm(title, batchNos, position);
                }
            });

            // 默认显示Layout
            if (position == 0) {
                holder.rowLayout.setVisibility(View.VISIBLE);
            } else {
                AssetBackOrders curData = (AssetBackOrders) getItem(position);
                AssetBackOrders preData = (AssetBackOrders) getItem(position - 1);
                int visible = curData.getAddr().equals(preData.getAddr()) ? View.GONE : View.VISIBLE;
                holder.rowLayout.setVisibility(visible);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        RelativeLayout rowLayout;
        TextView addrView;
        TextView deliverView;
        TextView orderNumView;
        TextView timeView;
        TextView personView;
        TextView countView;
    }

    @Override
    protected void reloadData() {

    }

    /**
     * Only the detail button is handled; it opens the asset back detail screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_btn:
                BaseActivity.launchActivity(getBaseActivity(), AssetBackDetailActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so it can touch views directly. Event 7 re-reads the store, which
     * it expects to be selected, and clears the rows before reloading so the previous store's
     * batches disappear at once. Event 14 reloads the current store. Other event types, including
     * the 15 this fragment posts, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        LogUtil.d("AssetBackStockFragment", "onEventMainThread!!! recevied!,");

        if (event != null) {
            int eventType = event.eventType;
            switch (eventType) {
                case 7:
                    storeSession = ConfigRegistry.getStockConfig();
                    store = storeSession.getSelectStore();
                    erpStoreId = store.getErpStoreId();

                    // Clearing backOrders already empties the adapter when it holds the same list;
                    // clearOrders covers whatever list the adapter was given.
                    backOrders.clear();
                    adapter.clearOrders();
                    adapter.notifyDataSetChanged();

                    loadRefundBatches(erpStoreId);
                    break;
                case 14:
                    loadRefundBatches(store.getErpStoreId());
                    break;
            }
        }
    }

    /**
     * Requests the undelivered batches for the given org id. Only a non-null, non-empty result
     * replaces the rows, so an empty reply leaves the rows already shown on screen. The refresh
     * spinner is stopped on both success and error.
     */
    private void loadRefundBatches(long orgId) {
        GetAssetListParams params = new GetAssetListParams(orgId);
        ApiRequests.requestDubbo(this, "priberix-assets-api-AssetsInfoService-unDeliverAssetsBatchList ",
                ApiParamWrapper.wrap(params, "assetsInfoRequest"),
                new ResultCallback<AssetsRefundBatch>() {
                    @Override
                    public void onResult(AssetsRefundBatch refundBatch) {
                        if (refundBatch != null) {
                            batchDetails = refundBatch.getAssetsRefundBatchList();

                            if (batchDetails != null && batchDetails.size() > 0) {
                                groupedDetails.clear(); // 清除已分组列表
                                groupByDestination(); // 对资产重新分组
                                buildBackOrders();// 加载待发货信息
                                adapter.setOrders(backOrders);
                            }
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResultError(String msg, int errorCode) {
                        refreshLayout.setRefreshing(false);
                        showToastText(msg, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Queries the store's printers. It first updates the open confirm dialog through
     * refreshDeviceId, then shows the picker if any printers are known, or a toast if none are.
     */
    private void loadPrints() {
        printService.queryPrinters(getBaseActivity(), store.getErpStoreId(),
                new ResultCallback<List<PrintInfo1>>() {
                    @Override
                    public void onResult(List<PrintInfo1> printInfos) {
                        if (CommonUtils.isListNotEmpty(printInfos)) {
                            printList = printInfos;
                            LogUtil.i("AssetBackStockFragment", "print1s.size: " + printList.size());
                        } else {
                            LogUtil.i("AssetBackStockFragment", "no prints!!");
                        }

                        refreshDeviceId();

                        getBaseActivity().dismissProgressDialog();

                        if (CommonUtils.isListNotEmpty(printList)) {
                            showPrintPicker(printList, store.getErpStoreId());
                        } else {
                            Toast.makeText(getContext(), R.string.no_print_list, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResultError(String error, int code) {
                        getBaseActivity().dismissProgressDialog();
                        if (!CommonUtils.isBlank(error)) {
                            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Choosing a printer saves it remotely as the store's default. On success the local default is
     * re-read so selectedPrint reflects it. The picker closes in both outcomes.
     */
    private void showPrintPicker(List<PrintInfo1> prints, final long erpStoreId) {
        printSwitch = WareHouseDetailDialog.newInstance(prints, erpStoreId);
        printSwitch.setOnResultCallback(new ScanCallbacks.ResultCallback<PrintInfo1>() {
            @Override
            public void onResult(PrintInfo1 print) {
                printService.createDefaultPrinter(getBaseActivity(), erpStoreId,
                        print, new ResultCallback<BaseDto>() {
                            @Override
                            public void onResult(BaseDto resp) {
                                printSwitch.dismiss();

                                refreshSelectedPrint();

                                showToastRes(R.string.create_default_tip, Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onResultError(String message, int code) {
                                printSwitch.dismiss();
                                showToastText(message, Toast.LENGTH_LONG);
                            }
                        });
            }
        });

        printSwitch.show5(getBaseActivity());
    }

    /**
     * Builds the post-delivery dialog for one transfer code. The print button is enabled only when
     * deviceId is not blank. The negative callback prints the batch on the selected printer and
     * closes the dialog after either result. If no printer is selected it shows a tip and leaves
     * the dialog open, so the user can pick a printer through the label.
     */
    private void showConfirmDialog(final String transferCode, final String deviceId) {
        View rootView = View.inflate(getContext(), R.layout.dialog_priberix_stock_transfer_confirm_layout, null);
        confirmDialog = BaseDialog
                .newTitleDialog(R.string.asset_refund, R.string.back_continue, R.string.asset_print);
        fillDialogView(rootView, transferCode, deviceId);
        confirmDialog.setCustomView(rootView);
        confirmDialog.showDialogSafely(getBaseActivity());
        confirmDialog.setRightButtonEnabled(!CommonUtils.isBlank(deviceId));
        confirmDialog.setButtonListener(new BaseDialog.DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                List<String> batchNos = new ArrayList<>();
                batchNos.add(transferCode);
                if (selectedPrint != null && !CommonUtils.isBlank(selectedPrint.getCode())) {
                    printService.printAssetReturn(getBaseActivity(), selectedPrint.getDeviceId(), 1,
                            batchNos,
                            new ResultCallback<BaseDto>() {
                                @Override
                                public void onResult(BaseDto baseDto) {
                                    showToastText(getString(R.string.print_submit_success,
                                            selectedPrint.getDeviceId()), Toast.LENGTH_LONG);
                                    confirmDialog.dismiss();
                                }

                                @Override
                                public void onResultError(String message, int code) {
                                    showToastText(message, Toast.LENGTH_LONG);
                                    confirmDialog.dismiss();
                                }
                            });
                } else {
                    showToastRes(R.string.no_selected_print_tip, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Enables the print button whether or not a printer was chosen, then shows the default
     * printer's device id if one exists. It relies on showConfirmDialog having set confirmDialog
     * and deviceIdView. That view's visibility is not changed here, so it stays hidden if it
     * started hidden.
     */
    private void refreshDeviceId() {
        confirmDialog.setRightButtonEnabled(true);

        refreshSelectedPrint();
        if (selectedPrint != null) {
            deviceIdView.setText(selectedPrint.getDeviceId());
        }
    }
}
