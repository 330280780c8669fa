/*
 * Shows one group batch passed from the batch list under the Bundle key "info". The header holds
 * its shipment date and time, recipient name and phone, and a list below holds its pack orders.
 * loadOrders asks the order service for the orders of that batch's groupBatchNum, sending the
 * current user and store, and passes packOrderVoList to OrderAdapter. The print button is shown
 * only when the batch can be printed and sends that single batch to the store's local default
 * printer. Pull-to-refresh repeats the same request.
 */
package com.priberix.wms.picker.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.PackOrderVo;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.model.PtBatchInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.QueryPtOrderParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.PrintUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.ViewClickUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PieceCommunityTotalPrintDatail extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{
    private CommonTitleBar      titleBar;
    private RefreshLayout       refreshLayout;
    private RecyclerView        recyclerView;
    private OrderAdapter        adapter;
    private LinearLayoutManager layoutManager;
    private TextView            dateText;
    private TextView            nameText;
    private TextView            phoneText;
    private TextView            printButton;
    private PtBatchInfo         batchInfo;
    /**
     * Copied from batchInfo in initViews and used as the query key in loadOrders.
     */
    private String              groupBatchNum;
    private List<PackOrderVo>   packOrders;

    /**
     * Sends a one-element list that holds this batch's groupBatchNum. If the store has no local
     * default printer, a toast is shown and nothing is printed.
     */
    private void printGroupBatch()
    {
        final PrintUtil printUtil = PrintUtil.getInstance();
        List<String> batches = new ArrayList<>();
        batches.add(batchInfo.groupBatchNum);
        final PrintInfo1 printInfo1 = printUtil.getLocalDefaultPrinter(UserSession.getErpStoreId2());
        if (printInfo1 == null)
        {
            ToastUtil.showLongToastRes(R.string.toast_print_device_null);
            return;
        }
        printUtil.printGroupBox(this, printInfo1.getDeviceId(), UserSession.getUserName(), batches);
    }

    /**
     * The progress dialog is shown on every call, including during a pull-to-refresh. When
     * offline, the method shows a toast, stops the spinner and sends no request.
     */
    private void loadOrders()
    {
        if(!NetworkUtil.isNetworkConnected())
        {
            Toast.makeText(this.context, this.context.getString(R.string.toast_no_net),
                    Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            return;
        }

        showProgressMessage(getString(R.string.loading));

        ApiRequests.requestDubbo(this,
                "priberix-fulfillment-produce-ProduceManagerService-getOrderInfoByGroupBatchNum",
                AppProxyParamWrapper.wrap(
                                         new QueryPtOrderParams(UserSession.getUserIdValue(), UserSession.getUserName(), UserSession.getErpStoreId2(), groupBatchNum), "request"),
                                         new ResultCallback<PtBatchInfo>()
                                         {
                                             @Override
                                             public void onResult(PtBatchInfo response)
                                             {
                                                 // The log tag here is the literal string
                                                 // "BaseActivity", not a class constant.
                                                 LogUtil.log("BaseActivity", "response = " + response);
                                                 dismissProgressDialog();
                                                 if(refreshLayout.isRefreshing())
                                                 {
                                                     refreshLayout.setRefreshing(false);
                                                     refreshLayout.setLoading(false);
                                                 }
                                                 // An empty or null packOrderVoList leaves the
                                                 // adapter with the orders it already had; only a
                                                 // non-empty list replaces them.
                                                 packOrders = response.packOrderVoList;
                                                 if(CommonUtils.isListNotEmpty(packOrders))
                                                 {
                                                     adapter.setOrders(packOrders);
                                                 }
                                             }

                                             @Override
                                             public void onResultError(String errorMsg, int errorCode)
                                             {
                                                 dismissProgressDialog();
                                                 showToastText(errorMsg, 1);
                                                 if(refreshLayout.isRefreshing())
                                                 {
                                                     refreshLayout.setRefreshing(false);
                                                     refreshLayout.setLoading(false);
                                                 }
                                             }
                                         });
    }

    /**
     * Reads the batch that the list screen put under "info". initListeners dereferences batchInfo
     * without a null check, so the activity needs this extra.
     */
    @Override
    protected void initViews()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            Object o = bundle.get("info");
            batchInfo = (PtBatchInfo) o;
            groupBatchNum = batchInfo.groupBatchNum;
        }
    }

    @Override
    protected void initData()
    {
        titleBar.setOnClickListener(this);
        printButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Fills the header from batchInfo, sets up the list and starts the first load.
     */
    @Override
    protected void initListeners()
    {
        titleBar = (CommonTitleBar) DeviceUtil.findActivityView(this, R.id.title_bar);
        dateText = (TextView) DeviceUtil.findActivityView(this, R.id.date);
        nameText = (TextView) DeviceUtil.findActivityView(this, R.id.name);
        phoneText = (TextView) DeviceUtil.findActivityView(this, R.id.phone);
        printButton = (TextView) DeviceUtil.findActivityView(this, R.id.print_btn);
        // When the batch cannot be printed, the print button is hidden but keeps its space.
        printButton.setVisibility(batchInfo.canPrint ? View.VISIBLE : View.INVISIBLE);
        refreshLayout = (RefreshLayout) DeviceUtil.findActivityView(this, R.id.swipe);
        recyclerView = (RecyclerView) DeviceUtil.findActivityView(this, R.id.list);

        dateText.setText(batchInfo.shipmentDate+" "+batchInfo.shipmentTime);
        nameText.setText(getString(R.string.recipient_name, batchInfo.name));
        phoneText.setText(getString(R.string.recipient_phone, batchInfo.phone));

        adapter = new OrderAdapter();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadOrders();

    }

    @Override
    protected void afterInit()
    {
        super.afterInit();
    }

    @Override
    public void onClick(View view)
    {
        // Routes clicks by view id. The title bar's back icon finishes the activity, and the print
        // button prints this batch.
        switch (view.getId())
        {
            case R.id.base_title_bar_back_iv:
                finish();
                break;
            case R.id.print_btn:
                // Disabling the button for two seconds absorbs repeated taps before the print is
                // sent.
                ViewClickUtil.disableViewForSeconds(view, 2);
                printGroupBatch();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        bindSlashLayout(0, R.id.top_bar);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_total_print_detail;
    }

    /**
     * Shows the swipe spinner and repeats the order request. Either callback stops the spinner.
     */
    @Override
    public void onRefresh()
    {
        refreshLayout.setRefreshing(true);
        loadOrders();
    }

    class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder>
    {
        /**
         * Null until the first non-empty response, and getItemCount treats null as zero rows.
         */
        private List<PackOrderVo> orders;

        public void setOrders(List<PackOrderVo> orders)
        {
            this.orders = orders;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return orders != null && orders.size() > 0 ? orders.size() : 0;
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, final int position)
        {
            final PackOrderVo orderVo = orders.get(position);
            // Concatenating orderId with an empty string turns it into a String before it is used
            // as the format argument.
            holder.orderIdText.setText(getString(R.string.order_id, ""+orderVo.orderId));
            List<String> boxCodes = orderVo.boxCodeList;
            // Each box code gets a leading space, so ["B1", "B2"] is shown as " B1 B2". The view
            // is hidden below when there are no codes.
            if(CommonUtils.isListNotEmpty(boxCodes))
            {
                String boxcodes = "";
                for(int i = 0; i < boxCodes.size(); i++)
                {
                    boxcodes += " "+boxCodes.get(i);
                }
                holder.boxCodesText.setText(boxcodes);
            }

            holder.boxCodesText.setVisibility(CommonUtils.isListNotEmpty(boxCodes) ? View.VISIBLE : View.GONE);
            holder.statusText.setText(orderVo.orderStatusDesc);
            // Status codes of 16 and above use the accent color, and lower codes use the regular
            // item color. Both branches set a color because a holder can be reused for another
            // row.
            if(orderVo.orderStatusCode >= 16)
            {
                holder.statusText.setTextColor(getColorCompat(R.color.colorAccent));
            }
            else
            {
                holder.statusText.setTextColor(getColorCompat(R.color.prod_item_name));
            }
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int j)
        {
            return new OrderViewHolder(LayoutInflater.from(viewGroup.getContext())
                                               .inflate(R.layout.piece_order_item, null));
        }

        class OrderViewHolder extends RecyclerView.ViewHolder
        {
            public TextView      orderIdText;
            public TextView      boxCodesText;
            public TextView      statusText;

            public OrderViewHolder(View view)
            {
                super(view);
                orderIdText = view.findViewById(R.id.order_id);
                boxCodesText = view.findViewById(R.id.bar_codes);
                statusText = view.findViewById(R.id.status);
            }
        }
    }
}
