/*
 * Lists the selected store's asset refund orders that have not yet been sent, and lets the user
 * print each one. onCreate resolves the store and its locally saved default printer and registers
 * on the EventBus. createContentView builds the list and starts the first load; pull-to-refresh
 * and some bus events reload it. A row's print button sends the batch number to the default
 * printer, using mode 1 for a first print and 2 for a reprint. With no default printer, it instead
 * fetches the store's printers and opens a picker, whose choice is saved as the new default and
 * then re-read. The store, selectedPrinter and refundOrders fields are shared by these paths.
 */
package com.priberix.wms.picker.assetback2stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ScanCallbacks;
import com.priberix.wms.picker.api.ApiRequests;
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
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.SwitchButton.WareHouseDetailDialog;
import com.twotoasters.jazzylistview.JazzyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackStockSendFragment extends LoadingFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private JazzyListView listView;
    /**
     * Built in initViews2, so it is null until createContentView has run.
     */
    private BackStockSendFragment.RefundDetailAdapter adapter;

    /**
     * 刷新
     */
    private RefreshLayout refreshLayout;
    private PrintUtil printManager;
    private StockConfig storeHelper;
    private Store store;
    /**
     * Reloaded by refreshStoreInfo from the local default for the store's ERP id; when no store is
     * selected it keeps its previous value.
     */
    private PrintInfo1 selectedPrinter;
    /**
     * The same list object is handed to the adapter, so clearing it here also empties the
     * adapter's rows.
     */
    private List<AssetsRefundDetail> refundOrders;
    /**
     * Replaced only by a non-empty printer query, so an empty later answer leaves the previous
     * list in place.
     */
    private List<PrintInfo1> printers;
    private WareHouseDetailDialog printerSwitchDialog;



    /**
     * Also caches the StockConfig in storeHelper and may return null when no store is selected.
     */
    private Store getCurrentStore() {
        storeHelper = ConfigRegistry.getStockConfig();
        return storeHelper.getSelectStore();
    }

    /**
     * printManager must be set before refreshStoreInfo, which reads the default printer through
     * it. Registration here is paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printManager = PrintUtil.getInstance();
        store = getCurrentStore();
        refreshStoreInfo();
        EventBus.getDefault().register(this);
    }

    private void refreshStoreInfo() {
        store = getCurrentStore();
        if (store != null) {
            selectedPrinter = printManager.getLocalDefaultPrinter(store.getErpStoreId());
        }
    }


    private void bindRefreshListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Expects store to be set, because the first load reads its ERP id at the end.
     */
    private void initViews2(View v) {
        // 刷新
        refreshLayout = (RefreshLayout) v.findViewById(R.id.swipe_refresh);
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);

        listView = (JazzyListView) v.findViewById(R.id.lv_assets_entry);

        adapter = new RefundDetailAdapter(getBaseActivity());
        listView.setAdapter(adapter);

        bindRefreshListener();

        //查询未发出的资产退还单
        loadRefundOrders(store.getErpStoreId());
    }

    /**
     * Calls the service by name with the store id wrapped as "assetsInfoRequest", and ends the
     * refresh spinner on both outcomes. The list arrives in one order and is reversed before
     * display, so [A, B, C] shows as C, B, A. A null or empty result leaves the rows already shown
     * untouched. Error toasts appear only while an activity is attached and the message is
     * non-blank.
     */
    private void loadRefundOrders(long erpStoreId) {
        ApiRequests.requestDubbo(this, "priberix-assets-api-AssetsInfoService-unDeliverAssetsRefundOrderList",
                ApiParamWrapper.wrap(new GetAssetListParams(erpStoreId), "assetsInfoRequest"),
                new ResultCallback<AssetsRefundOrder>() {
                    @Override
                    public void onResult(AssetsRefundOrder refundOrder) {
                        refreshLayout.setRefreshing(false);
                        if (refundOrder != null) {
                            refundOrders = refundOrder.getUnDeliverAssetsRefundOrderList();

                            if (refundOrders != null && refundOrders.size() > 0) {
                                Collections.reverse(refundOrders);
                                adapter.setRefundDetails(refundOrders);
                            }

                        }
                    }

                    @Override
                    public void onResultError(String message, int code) {
                        refreshLayout.setRefreshing(false);
                        if (getBaseActivity() != null && !CommonUtils.isBlank(message)) {
                            getBaseActivity().showToastText(message, 1);
                        }
                    }
                });
    }


    /**
     * Called from a row's print button when no default printer exists. It closes the progress
     * dialog on both outcomes and opens the picker only when a printer list is known, else shows
     * the empty-printer toast.
     */
    private void loadPrinters() {
        printManager.queryPrinters(getBaseActivity(), this.store.getErpStoreId(), new ResultCallback<List<PrintInfo1>>() {
            @Override
            public void onResult(List<PrintInfo1> print1s) {
                if (CommonUtils.isListNotEmpty(print1s)) {
                    printers = print1s;
                    LogUtil.debug("BackStockSendFragment", "print1s.size: " + printers.size());
                } else {
                    LogUtil.debug("BackStockSendFragment", "no prints!!");
                }
                getBaseActivity().dismissProgressDialog();
                if (CommonUtils.isListNotEmpty(printers)) {
                    showPrinterDialog(printers, BackStockSendFragment.this.store.getErpStoreId());
                } else {
                    Toast.makeText(getBaseActivity(), R.string.err_printer_empty, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResultError(String message, int code) {
                getBaseActivity().dismissProgressDialog();
                if (!CommonUtils.isBlank(message)) {
                    Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Saves the chosen printer as the store's default on the server, and closes the dialog whether
     * that succeeds or fails. On success, refreshStoreInfo re-reads the default so that the next
     * print click finds a selectedPrinter.
     */
    private void showPrinterDialog(List<PrintInfo1> printers, final long erpStoreId) {
        printerSwitchDialog = WareHouseDetailDialog.newInstance(printers, erpStoreId);
        printerSwitchDialog.setOnResultCallback(new ScanCallbacks.ResultCallback<PrintInfo1>() {
            @Override
            public void onResult(PrintInfo1 print1) {
                printManager.createDefaultPrinter(getBaseActivity(), erpStoreId, print1, new ResultCallback<BaseDto>() {
                    @Override
                    public void onResult(BaseDto baseDto) {
                        printerSwitchDialog.dismiss();
                        refreshStoreInfo();
                        getBaseActivity().showToastByDuration(R.string.print_upload_success, 1);
                    }

                    @Override
                    public void onResultError(String s, int i) {
                        printerSwitchDialog.dismiss();
                        getBaseActivity().showToastText(s, 1);
                    }
                });
            }
        });
        printerSwitchDialog.show5(getBaseActivity());
    }

    /**
     * Keeps the inflated view in rootView, and starts the first load through initViews2.
     */
    @Override
    protected View createContentView() {
        View v = View.inflate(getActivity(), R.layout.fragment_asset_manager_refund, null);
        rootView = v;
        initViews2(v);
        return rootView;
    }

    @Override
    protected void reloadData() {

    }

    /**
     * Hides the spinner at once and reloads, so nothing on screen shows the reload running.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
        //查询未发出的资产退还单
        loadRefundOrders(store.getErpStoreId());
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Delivered on the main thread because the handler touches the adapter. Event types 7, 14 and
     * 15 re-read the store, empty the rows and reload when a store is selected, and all other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        LogUtil.info("BackStockSendFragment", "onEventMainThread!!! recevied!,");
        if (event != null) {
            switch (event.eventType) {
                case 7:
                case 14:
                case 15:
                    store = getCurrentStore();
                    // refundOrders and the adapter may hold the same list, so it is emptied first
                    // and the adapter is notified. The old rows vanish even when no store is
                    // selected and no reload follows.
                    if (refundOrders != null) {
                        refundOrders.clear();
                    }
                    adapter.clearRefundDetails();
                    adapter.notifyDataSetChanged();
                    if (store != null) {
                        loadRefundOrders(store.getErpStoreId());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Unregisters after super.onDestroy, so no further bus events reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Keeps a reference to the list it is given, not a copy. getCount reports 0 while that list is
     * null or empty.
     */
    class RefundDetailAdapter extends BaseAdapter {
        private List<AssetsRefundDetail> refundDetails;
        private Context context;

        public RefundDetailAdapter(Context context) {
            this.context = context;
        }

        public void setRefundDetails(List<AssetsRefundDetail> refundDetails) {
            this.refundDetails = refundDetails;
            notifyDataSetChanged();
        }

        public void clearRefundDetails() {
            if (this.refundDetails != null) {
                this.refundDetails.clear();
            }
        }

        @Override
        public int getCount() {
            if (refundDetails != null && refundDetails.size() > 0) {
                return refundDetails.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return refundDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a row's holder through the view tag, so each row inflates and looks up its views
         * only once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AssetsRefundDetail detail = refundDetails.get(position);
            BackStockSendFragment.RefundDetailViewHolder holder;
            if (convertView != null) {
                holder = (BackStockSendFragment.RefundDetailViewHolder) convertView.getTag();
            } else {
                holder = new BackStockSendFragment.RefundDetailViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_refund_detail, null);
                holder.destNameView = (TextView) convertView.findViewById(R.id.tv_dest_name);
                holder.batchNoView = (TextView) convertView.findViewById(R.id.tv_batchNo);
                holder.createdView = (TextView) convertView.findViewById(R.id.tv_created);
                holder.creatorView = (TextView) convertView.findViewById(R.id.tv_creator);
                holder.assetsView = (TextView) convertView.findViewById(R.id.tv_assets);
                holder.printedIcon = (ImageView) convertView.findViewById(R.id.iv_printed_icon);
                holder.printButton = (TextView) convertView.findViewById(R.id.btn_print_back_order);
                convertView.setTag(holder);
            }

            holder.destNameView.setText(detail.getDestName());
            holder.creatorView.setText(getString(R.string.record_operator, detail.getCreatorName()));
            holder.batchNoView.setText(getString(R.string.batch_no_title, detail.getBatchNo()));
            // The formatter is made per row with the device's default locale and time zone, as
            // "yyyy-MM-dd HH:mm:ss".
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.createdView.setText(getString(R.string.created_time, sfd.format(detail.getCreated())));
            // A printStatus of 0 means not yet printed. It selects both the button label here and
            // the hidden printed icon below.
            holder.printButton.setText(detail.getPrintStatus() == 0 ?
                    getString(R.string.btn_back_order_printer) : getString(R.string.reprint));
            holder.printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the default first, so a printer picked in the dialog since this row
                    // was bound is used.
                    refreshStoreInfo();
                    if (selectedPrinter == null) {
                        getBaseActivity().showToastByDuration(R.string.err_no_printer_selected, 1);
                        loadPrinters();
                    } else {
                        List<String> list = new ArrayList<>();
                        list.add(detail.getBatchNo());
                        if (list.size() == 0) {
                            getBaseActivity().showToastByDuration(R.string.err_print_empty, 1);
                            return;
                        }
                        // 1: 首次打印, 2: 重新打印
                        printManager.printAssetOrder(getBaseActivity(),
                                selectedPrinter.getDeviceId(),
                                detail.getPrintStatus() == 0 ? 1 : 2,
                                list,
                                new ResultCallback<BaseDto>() {
                                    @Override
                                    public void onResult(BaseDto baseDto) {
                                        // The success toast names the printer's device id, which
                                        // is read again when the reply arrives.
                                        getBaseActivity().showToastText(getString(R.string.print_task_upload,
                                                selectedPrinter.getDeviceId()), 1);
                                    }

                                    @Override
                                    public void onResultError(String s, int i) {
                                        getBaseActivity().showToastText(s, 1);
                                    }
                                });

                    }
                }
            });
            holder.printedIcon.setVisibility(detail.getPrintStatus() == 0 ? View.INVISIBLE : View.VISIBLE);
            // Builds one "typeName:count" line per refunded asset, so two items with counts 3 and
            // 1 give "X:3\nY:1\n". With none it stays empty, which also clears the text on a
            // reused row view.
            String asstes = "";
            if (detail.getRefundAssets() != null && detail.getRefundAssets().size() > 0) {

                for (int i=0; i < detail.getRefundAssets().size(); i++) {
                    RefundAssets item = (RefundAssets) detail.getRefundAssets().get(i);
                    asstes = asstes + item.getTypeName() + ":" + item.getCount() + "\n";
                }

            }
            holder.assetsView.setText(asstes);

            return convertView;
        }
    }


    /**
     * Static holder for a row's views, cached on the row view as its tag.
     */
    static class RefundDetailViewHolder {
        TextView destNameView;
        TextView batchNoView;
        TextView createdView;
        TextView creatorView;
        TextView assetsView;
        TextView printButton;
        ImageView printedIcon;
    }
}
