/*
 * Shows the current store's undelivered return-to-stock refund orders in a list, lets the user
 * select some and deliver them, and prints single-order slips. The fragment and its adapter share
 * one list: refundOrders is the same object passed to adapter.setOrders, so removals and selection
 * flags set in either place show up in the rows after notifyDataSetChanged. The list is reloaded
 * when the view is created, on pull-to-refresh, on event type 12 and after a successful print.
 * Printing needs a default printer; without one, the printer list is fetched and a chooser dialog
 * saves the picked printer as the new default.
 */
package com.priberix.wms.picker.back2stock;

import android.content.Context;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.listener.OnPrintInfoChosenListener;
import com.priberix.wms.picker.fragment.BaseFragment;
import com.priberix.wms.picker.session.LocalDataStore;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.util.ClickUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.PrintManager;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.model.PrintInfo2;
import com.priberix.wms.picker.model.RefundOrdersList;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.GetNoSendRefundOrder;
import com.priberix.wms.picker.network.params.RefundOrdersParams;
import com.priberix.wms.picker.view.LoadingPage;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.SwitchButton.ChoosePrintDialog;
import com.material.widget.PaperButton;
import com.twotoasters.jazzylistview.JazzyListView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the refresh listener and as the click listener for both the select-all box and the
 * deliver button; onClick tells them apart by view id.
 */
public class BackStockSendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View contentView;

    private RefreshLayout refreshLayout;
    private JazzyListView listView;
    private CheckBox selectAllCheckBox;
    private PaperButton assignTaskButton;

    private RefundOrderAdapter adapter;

    private LocalDataStore storeManager;
    private ChoosePrintDialog printDialog;

    /**
     * Cached default printer for this store; null means none is set. It is re-read before every
     * print click and after a new default is saved.
     */
    private PrintInfo1 defaultPrintInfo;

    private Store store;
    private PrintManager printService;
    private List<PrintInfo1> printInfos;
    /**
     * Stays null until the first successful load. It is replaced on each reload, and delivered
     * entries are removed from it in place.
     */
    private List<RefundOrders> refundOrders;

    private void loadDefaultPrintInfo() {
        defaultPrintInfo = printService.getDefaultPrint(1, store.getStoreId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.printService = PrintManager.getInstance();
        store = getStore();
        // printService and store must be assigned before this call, because loadDefaultPrintInfo
        // reads both.
        loadDefaultPrintInfo();//默认打印机
        // Paired with the unregister in onDestroy so the fragment stops receiving events once it
        // is destroyed.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取仓库信息
     */
    private Store getStore() {
        storeManager = SessionManager.getDataStore();
        return storeManager.getStore();
    }

    @Override
    protected void loadData() {

    }

    /**
     * Delivered by EventBus on the main thread, so it can touch views. Only eventType 12 triggers
     * a reload; other types and null events are ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        Logger2.info("BackStockSendFragment", "onEventMainThread!!! recevied!,");
        if (event != null)
            switch (event.eventType) {
                case 12:
                    loadRefundOrders();
                    break;
            }
    }

    @Override
    protected LoadingPage.LoadResult getLoadResult() {
        return null;
    }

    @Override
    protected View createContentView() {
        contentView = View.inflate(getActivity(), R.layout.back_stock_send_fragment_layout, null);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        refreshLayout = (RefreshLayout) contentView.findViewById(R.id.send_fresh_layout);
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);

        listView = (JazzyListView) contentView.findViewById(R.id.send_listview);
        adapter = new RefundOrderAdapter(getActivity());
        listView.setAdapter(adapter);

        selectAllCheckBox = (CheckBox) contentView.findViewById(R.id.check_box_select_all);
        selectAllCheckBox.setOnClickListener(this);
        assignTaskButton = (PaperButton) contentView.findViewById(R.id.assign_task_btn);
        bindListeners();
        // Runs before the asynchronous response arrives, so refundOrders is still null and both
        // controls start disabled until the load callback calls updateButtonsState again.
        loadRefundOrders();
        updateButtonsState();
    }

    /**
     * Counts selected orders and checks the select-all box only when every order is selected. For
     * example, 2 of 3 selected leaves it unchecked. An empty list gives 0 == 0 and checks it.
     */
    private void updateSelectAllState() {
        int len = refundOrders.size();
        int selelctCount = 0;
        for (int i = 0; i < len; i++) {
            if (refundOrders.get(i).isSelected()) {
                selelctCount++;
            }
        }
        if (selelctCount == len) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * Changes only the model flags, so the caller must call notifyDataSetChanged to refresh the
     * row checkboxes.
     */
    private void setAllSelected(boolean selected) {
        if (refundOrders != null) {
            for (int i = 0; i < refundOrders.size(); i++) {
                refundOrders.get(i).setSelected(selected);
            }
        }
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        assignTaskButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_box_select_all:
                setAllSelected(selectAllCheckBox.isChecked());
                adapter.notifyDataSetChanged();
                break;
            case R.id.assign_task_btn:
                // The ids come from the selection flags at the moment of the click.
                deliverOrders(getSelectedOrderIds());
                ClickUtils.preventDoubleClick(v);
                break;
        }
    }

    private void loadRefundOrders() {
        GetNoSendRefundOrder noSendRefundOrderParam = new GetNoSendRefundOrder(store.getStoreId());
        // The callback replaces the shared list only on a non-null result. On error the current
        // rows stay and the message is shown.
        ApiData.RequestSender.send(hostActivity, noSendRefundOrderParam, "DC_UnDeliverRefundOrderList", RefundOrdersList.class, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                handleRefundOrders((RefundOrdersList) object);
            }

            public void handleRefundOrders(RefundOrdersList ordersList) {
                if (ordersList != null) {
                    refundOrders = ordersList.getRefundOrdersList();
                    // clearOrders empties the adapter's previous list before the new one is handed
                    // over. refundOrders already points at the new list, so the new data is not
                    // affected.
                    adapter.clearOrders();
                    adapter.setOrders(refundOrders);
                    updateButtonsState();
                }
            }

            @Override
            public void onResultError(String message, int status) {
                hostActivity.showToastText(message, Toast.LENGTH_LONG);
            }

        });
    }

    private void deliverOrders(List<String> orderIds) {
        // An empty selection only shows a toast and sends no request.
        if (orderIds == null || orderIds.size() == 0) {
            hostActivity.showToastByDuration(R.string.no_refund_good, Toast.LENGTH_LONG);
            return;
        }

        // The loading dialog opened here is dismissed in both the success and the error callback.
        hostActivity.showLoadingDialog();
        RefundOrdersParams param = new RefundOrdersParams(orderIds);
        ApiData.RequestSender.send(hostActivity, param, "DC_RefundOrderDeliver", BaseDto.class, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                handleSuccess((BaseDto) object);
            }

            public void handleSuccess(BaseDto baseDto) {
                hostActivity.dismissProgressDialog();
                hostActivity.showToastByDuration(R.string.deliver_succ, Toast.LENGTH_LONG);
                // Must run before the selection is reset, because it finds the delivered orders by
                // their still-set selection flags.
                removeDeliveredOrders();
                adapter.notifyDataSetChanged();
                selectAllCheckBox.setChecked(false);
                updateButtonsState();
            }

            @Override
            public void onResultError(String message, int status) {
                hostActivity.dismissProgressDialog();
                hostActivity.showToastText(message, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * For each selected id, removes the entries in refundOrders whose refund order id matches it.
     * Matching uses String.equals, so each order id must be non-null.
     */
    private void removeDeliveredOrders() {
        List<String> selectOrders = getSelectedOrderIds();
        if (selectOrders != null && selectOrders.size() > 0) {
            for (int i = 0; i < selectOrders.size(); i++) {
                String orderId = selectOrders.get(i);
                for (int j = 0; j < refundOrders.size(); j++) {
                    RefundOrders refundOrder = refundOrders.get(j);
                    if (refundOrder.getRefundOrderId().equals(orderId)) {
                        refundOrders.remove(refundOrder);
                    }
                }
            }
        }
    }

    /**
     * 更新按钮状态：全选按钮和派发按钮是否可点击
     */
    private void updateButtonsState() {
        // The deliver button and the select-all box are enabled only when a loaded list has at
        // least one order. A null or empty list disables both.
        if (refundOrders == null) {
            assignTaskButton.setEnabled(false);
            selectAllCheckBox.setEnabled(false);
        } else {
            assignTaskButton.setEnabled(!(refundOrders.size() == 0));
            selectAllCheckBox.setEnabled(!(refundOrders.size() == 0));
        }
    }


    /**
     * Collects the refund order ids of selected entries in list order. It returns an empty list,
     * never null, when nothing is loaded or selected.
     */
    private List<String> getSelectedOrderIds() {
        List<String> ids = new ArrayList<String>();
        if (refundOrders != null) {
            for (int i = 0; i < refundOrders.size(); i++) {
                RefundOrders refundOrder = refundOrders.get(i);
                if (refundOrder.isSelected()) {
                    ids.add(refundOrder.getRefundOrderId());
                }
            }
        }
        return ids;
    }

    @Override
    public void onRefresh() {
        // Stops the refresh spinner at once instead of keeping it for the request. The reload's
        // result arrives later through the callback.
        refreshLayout.setRefreshing(false);
        loadRefundOrders();
    }

    /**
     * Fetches the store's printers and, if any exist, opens the chooser. A null result or an empty
     * device list leaves printInfos null and shows a no-printer toast. Both paths and the error
     * callback dismiss the progress dialog.
     */
    private void loadPrintInfos() {
        printService.loadPrintList(hostActivity, 1, store.getStoreId(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                handlePrintInfos((PrintInfo2) object);
            }

            public void handlePrintInfos(PrintInfo2 object) {
                if (object != null && StringUtils.isNotEmpty(object.getDeviceList())) {
                    printInfos = object.getDeviceList();
                    Logger2.debug("BackStockSendFragment", "print1s.size: " + printInfos.size());
                } else {
                    printInfos = null;
                    Logger2.debug("BackStockSendFragment", "no prints!!");
                }
                hostActivity.dismissProgressDialog();

                if (StringUtils.isNotEmpty(printInfos)) {
                    showPrintDialog(printInfos, store.getStoreId());
                } else {
                    Toast.makeText(hostActivity, R.string.hp_nohave_prints_notice, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResultError(String message, int status) {
                hostActivity.dismissProgressDialog();
                if (!StringUtils.isEmpty(message))
                    Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * storeId is final so the nested callbacks can use it. The constant 1 matches the one passed
     * to getDefaultPrint and loadPrintList, so the saved default is the one later read back.
     */
    private void showPrintDialog(List<PrintInfo1> printlist, final long storeId) {
        this.printDialog = ChoosePrintDialog.newInstanceWithPrintInfos(printlist, 1, storeId);
        printDialog.setPrintSelectListener(new OnPrintInfoChosenListener<PrintInfo1>() {
            @Override
            public void onChosen(PrintInfo1 selectedPrint) {
                printService.setDefaultPrint(hostActivity, 1, storeId, selectedPrint, new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        handleSuccess((BaseDto) object);
                    }

                    public void handleSuccess(BaseDto dto) {
                        printDialog.dismiss();
                        //重新获取默认打印机
                        loadDefaultPrintInfo();
                        hostActivity.showToastByDuration(R.string.hp_udapte_default_set_print, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResultError(String message, int status) {
                        printDialog.dismiss();
                        hostActivity.showToastText(message, Toast.LENGTH_LONG);
                    }
                });

            }
        });
        printDialog.show(hostActivity);
    }


    /**
     * Binds RefundOrders entries to row views. It holds whatever list setOrders last received and
     * treats a null or empty list as zero rows.
     */
    class RefundOrderAdapter extends BaseAdapter {
        private List<RefundOrders> orders;
        private Context context;

        public RefundOrderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (orders != null && orders.size() > 0) {
                return orders.size();
            }
            return 0;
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
         * Rows are recycled. The holder caches the child views, and both click listeners are set
         * again on every bind so they capture this position's order, not the one the recycled view
         * last showed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final RefundOrders order = orders.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_stock_send_item, null);
                holder.selectBox = (CheckBox) convertView.findViewById(R.id.check_box_select);
                holder.stockNumView = (TextView) convertView.findViewById(R.id.tvStockNum);
                holder.stockTimeView = (TextView) convertView.findViewById(R.id.tvStockTime);
                holder.storeView = (TextView) convertView.findViewById(R.id.tvStockStore);
                holder.orderNumView = (TextView) convertView.findViewById(R.id.tvStockOrderNum);
                holder.orderGoodView = (TextView) convertView.findViewById(R.id.tvStockOrderGood);
                holder.printImage = (ImageView) convertView.findViewById(R.id.imgPrint);
                holder.printView = (TextView) convertView.findViewById(R.id.tvPrint);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.stockNumView.setText(getString(R.string.tv_back_stock_num, order.getRefundOrderId()));
            holder.stockTimeView.setText(getString(R.string.tv_back_stock_time, order.getCreateTime()));
            holder.storeView.setText(getString(R.string.tv_back_stock_store, order.getErpHourseName()));
            holder.orderNumView.setText(getString(R.string.tv_back_stock_order, order.getOrderId()));
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the goods
            // order id is 0.
            holder.orderGoodView.setVisibility(order.getRefundGoodsOrderId() == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.orderGoodView.setText(getString(R.string.tv_back_stock_good, order.getRefundGoodsOrderId()));
            // A zero print flag hides the icon, uses the first-print label and sends print type 1.
            // Any other value shows the icon, the repeat label and type 2.
            holder.printImage.setVisibility(order.getRefuntPrint() == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.printView.setText(order.getRefuntPrint() == 0 ? R.string.tv_back_stock_print : R.string.tv_back_stock_print_repeate);
            // A final copy is needed because the anonymous listener cannot capture the non-final
            // holder variable.
            final ViewHolder holderTmp = holder;
            holder.printView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDefaultPrintInfo();
                    if (defaultPrintInfo == null) {
                        hostActivity.showToastByDuration(R.string.hp_repeat_print_notice, Toast.LENGTH_LONG);
                        // With no default printer, the toast is followed by the printer chooser.
                        // The user must tap print again after choosing.
                        loadPrintInfos();
                    } else {
                        //调用print方法

                        List<String> list = new ArrayList<String>();
                        list.add(order.getRefundOrderId());
                        printService.printOrders(hostActivity, defaultPrintInfo.getDeviceId(), order.getRefuntPrint() == 0 ? 1 : 2, list, new ResultCallback() {
                            @Override
                            public void onResult(Object object) {
                                handleSuccess((BaseDto) object);
                            }

                            public void handleSuccess(BaseDto dto) {
                                hostActivity.showToastByDuration(R.string.print_succ, Toast.LENGTH_LONG);
                                // Reloads the list so the row's print flag, and with it the label
                                // and icon, reflect the completed print.
                                loadRefundOrders();
                            }

                            @Override
                            public void onResultError(String message, int status) {
                                hostActivity.showToastText(message, Toast.LENGTH_LONG);
                            }
                        });
                    }
                }
            });

            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    order.setSelected(holderTmp.selectBox.isChecked());
                    updateSelectAllState();
                }
            });
            // Set after the listener is attached. A programmatic setChecked does not fire an
            // OnClickListener, so binding does not change the model or the select-all state.
            holder.selectBox.setChecked(order.isSelected());

            return convertView;
        }

        /**
         * Stores the list reference itself, not a copy, so later changes to the fragment's
         * refundOrders appear after notifyDataSetChanged.
         */
        public void setOrders(List<RefundOrders> orders) {
            this.orders = orders;
            notifyDataSetChanged();
        }

        public void clearOrders() {
            if (orders != null) {
                orders.clear();
            }
        }
    }

    /**
     * Static, so it holds no reference to the fragment. Each row view keeps one instance as its
     * tag.
     */
    static class ViewHolder {
        CheckBox selectBox;
        TextView stockNumView;
        TextView stockTimeView;
        TextView storeView;
        TextView orderNumView;
        TextView orderGoodView;
        TextView printView;
        ImageView printImage;
    }
}
