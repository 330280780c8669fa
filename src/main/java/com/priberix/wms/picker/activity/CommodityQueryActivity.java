/*
 * Looks up a commodity and pages through the orders that contain it. A query dialog collects the
 * input, and queryByParamsList passes the query parameters to
 * CommodityQueryLogicKt.commodityQuery. Its callback accepts only results that carry a ware;
 * handleQueryResult then fills the ware header, replaces or appends to the shared `orders` list,
 * colours the rows by status group and stores the params. A scroll listener raises `pageNum` on
 * those stored params when the list reaches its bottom, and CommodityAdapter renders `orders`. The
 * view fields are assigned in initListeners, so queries and scrolling depend on it having run.
 */
package com.priberix.wms.picker.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.common.CommodityQueryCallback;
import com.priberix.wms.picker.common.CommodityQueryLogicKt;
import com.priberix.wms.picker.dialog.CommodityQueryDialog;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.CommodityQueryResult;
import com.priberix.wms.picker.model.WmsProduceOrder;
import com.priberix.wms.picker.model.WmsProduceWare;
import com.priberix.wms.picker.network.params.CommodityQueryParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CommodityQueryActivity extends BaseActivity {

    /**
     * These views are looked up in initListeners and stay null until it has run.
     */
    TextView emptyHintView;
    RelativeLayout contentLayout;
    TextView wareNameView;
    TextView wareMatnrView;
    TextView wareNumView;
    TextView wareCountView;
    RecyclerView orderRecyclerView;
    /**
     * Created lazily by showLoadingDialog2 and reused for each later query.
     */
    CommodityQueryDialog queryDialog;
    CommodityQueryParams queryParams; // 上一次加载的查询参数
    boolean hasMore = false; // 是否还有更多

    @Override
    protected int getLayoutId() {
        return R.layout.commodity_crl_layout;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        findViewById(R.id.common_page_back).setOnClickListener(this);
        findViewById(R.id.barcode_container).setOnClickListener(this);
    }


    /**
     * Shared by handleQueryResult, onQueryReset and the adapter; every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<WmsProduceOrder> orders = new ArrayList<>();

    /**
     * 给不同的状态的订单设置颜色来区分
     */
    private void applyOrderBackgrounds() {
        // A row's group number grows each time its status text differs from the row before. For
        // statuses A, A, B, C, C the counts are 1, 1, 2, 3, 3, which pick colours at index 1, 1,
        // 0, 1, 1: white, white, grey, white, white.
        int groupCount = 0;
        String curGroupStatus = "";
        // 由于这里的数据是分组展示的，每组代表不同的状态，所以只需要为不同的组设置不同的颜色就可以了
        int[] groupColors = new int[]{Color.parseColor("#EDEDED"), Color.parseColor("#FFFFFF")};
        for (WmsProduceOrder order : orders) {
            // A null status keeps the row in the current group, and a status that appears again
            // later starts a new group, so colours alternate correctly only when rows of one
            // status are adjacent.
            if (order.orderStatusDesc != null && !order.orderStatusDesc.equals(curGroupStatus)) {
                ++groupCount;
                curGroupStatus = order.orderStatusDesc;
            }
            order.itemBgColor = groupColors[groupCount % 2];
        }
    }

    /**
     * 展示加载出来的商品的基本数据
     */
    private void showWareInfo(WmsProduceWare ware, String wareCount) {
        // A null ware shows the initial hint and hides the whole content block, including the
        // order list.
        if (ware == null) {
            emptyHintView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            wareNameView.setText(getString(R.string.commodity_crl_name, ware.wareName));
            wareMatnrView.setText(getString(R.string.commodity_crl_product_code, ware.matnr));
            wareNumView.setText(getString(R.string.commodity_crl_ware_num, ware.itemNum));
            wareCountView.setText(wareCount);

            emptyHintView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void handleQueryResult(CommodityQueryParams params, CommodityQueryResult result) {
        showWareInfo(result.wmsProduceWare, result.wareCount);
        if (result.wmsProduceWare != null && queryDialog.isShowing()) {
            queryDialog.dismiss();
        }

        // Both page fields are decimal strings; text that is not a number makes Integer.valueOf
        // throw NumberFormatException.
        int page = Integer.valueOf(params.pageNum);
        int pageSize = Integer.valueOf(params.pageSize);
        // An empty page always ends paging.
        if (!CommonUtils.isListNotEmpty(result.wmsProduceOrderList)) {
            hasMore = false;
            // An empty later page keeps the rows already loaded and only says there are no more
            // orders.
            if (page > 1) {
                ToastUtil.showShortToastRes(R.string.commodity_crl_orderlist_empty_toast);
            } else {
                ToastUtil.showShortToastRes(R.string.commodity_crl_empty);
                // 只有第一页为空时才清空列表，后续页为空时保留已加载的订单
                orders.clear();
            }

            orderRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // 判断是否还有更多数据
            if (result.wmsProduceOrderList.size() < pageSize) {
                // A page shorter than pageSize is taken as the last one. With pageSize 20, a full
                // page of 20 sets hasMore, so the next scroll asks for page 2; if that page is
                // empty, the empty branch above shows the toast.
                hasMore = false;
            } else {
                hasMore = true;
            }

            // Page 1 replaces the list and later pages append to it, and the colours are
            // recomputed over the whole list each time.
            if (page == 1) {
                orders.clear();
            }
            orders.addAll(result.wmsProduceOrderList);
            applyOrderBackgrounds();
            orderRecyclerView.getAdapter().notifyDataSetChanged();
        }

        // Stored only after the result is handled, so the next-page scroll continues from the last
        // accepted query.
        queryParams = params;
    }

    private void showLoadingDialog2() {
        // The first call creates the dialog; later calls reuse it and call selectAll on it before
        // showing.
        if (queryDialog == null) {
            queryDialog = new CommodityQueryDialog(this);
        } else {
            queryDialog.selectAll();
        }
        queryDialog.show();
        queryDialog.resetInput();
    }

    /**
     * Wraps a single query so that single and batched queries share one path.
     */
    public void queryByParams(CommodityQueryParams params) {
        List<CommodityQueryParams> paramsList = new ArrayList<>();
        paramsList.add(params);
        queryByParamsList(paramsList);
    }

    public void queryByParamsList(List<CommodityQueryParams> paramsList) {
        // Returning false turns down a result that has no ware without touching the screen, and
        // returning true accepts a result after handleQueryResult has updated the view.
        CommodityQueryLogicKt.commodityQuery(this, paramsList, new CommodityQueryCallback() {
            @Override
            public boolean shouldAcceptResult(@NotNull CommodityQueryParams params, @NotNull CommodityQueryResult result) {
                if (result.wmsProduceWare == null) {
                    return false;
                } else {
                    handleQueryResult(params, result);
                    return true;
                }
            }

            @Override
            public void onQueryReset() {
                ToastUtil.showShortToastRes(R.string.commodity_crl_empty);

                // Resets the header to the empty hint and drops both the paging state and the
                // loaded rows.
                showWareInfo(null, null);
                hasMore = false;
                orders.clear();
                orderRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initListeners() {
        emptyHintView = findViewById(R.id.commodity_crl_init_hint);
        contentLayout = findViewById(R.id.commodity_crl_content_layout);
        wareNameView = findViewById(R.id.commodity_crl_name);
        wareMatnrView = findViewById(R.id.commodity_crl_product_code);
        wareNumView = findViewById(R.id.commodity_crl_ware_num);
        wareCountView = findViewById(R.id.commodity_crl_ware_count);
        orderRecyclerView = findViewById(R.id.commodity_crl_orderrcv);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        orderRecyclerView.setAdapter(new CommodityAdapter());
        orderRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == 0) {// 这个是SCROLL_STATE_IDLE
                    // canScrollVertically(1) is false only when the list cannot move further down,
                    // meaning its last row is showing.
                    if (!recyclerView.canScrollVertically(1)) {
                        if (hasMore) {
                            if (queryParams != null) {
                                // Changes the stored params object in place. Going from page 1 to
                                // 2, pageNum becomes "2" and is queried again, and
                                // handleQueryResult appends because the page is not 1.
                                int page = Integer.valueOf(queryParams.pageNum);
                                queryParams.pageNum = String.valueOf(page + 1);
                                queryByParams(queryParams);
                            }
                        } else {
                            // Reaching the bottom with no further pages shows the no-more-orders
                            // toast instead of querying.
                            ToastUtil.showShortToastRes(R.string.commodity_crl_orderlist_empty_toast);
                        }
                    }
                }
            }
        });

        // Posted rather than called directly, so the dialog opens after the current setup pass has
        // finished.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog2();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_page_back) {
            finish();
        } else if (id == R.id.barcode_container) {
            // Tapping the barcode area reopens the query dialog for a new search.
            showLoadingDialog2();
        }
    }

    class CommodityAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row uses the layout parameters the RecyclerView
            // supplies.
            return new OrderViewHolder(View.inflate(CommodityQueryActivity.this, R.layout.commodity_crl_order_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
            // Captured as final so the long-click listener opens the order this row was bound to.
            final WmsProduceOrder order = orders.get(position);
            OrderViewHolder holder = (OrderViewHolder) vh;

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openOrderDetail(order.orderId);
                    return true;
                }
            });

            // The colour was set by applyOrderBackgrounds and marks the row's status group.
            holder.itemView.setBackgroundColor(order.itemBgColor);

            holder.orderIdText.setText(getString(R.string.commodity_crl_order_id, String.valueOf(order.orderId)));

            // Every branch sets visibility explicitly because rows are recycled and may still show
            // the previous order's icon.
            switch (order.shipmentType) {
                case 1:
                    // 聚合运单号
                    String confluenceCode;
                    // An empty code still formats the label, with an empty string in place of the
                    // number.
                    if (TextUtils.isEmpty(order.confluenceCode)) {
                        confluenceCode = getString(R.string.polymerize_express_no, "");
                    } else {
                        confluenceCode = getString(R.string.polymerize_express_no, order.confluenceCode);
                    }
                    holder.deliveryText.setText(confluenceCode);
                    holder.deliveryTypeIcon.setImageResource(R.drawable.express_gather_ship);
                    holder.deliveryText.setVisibility(View.VISIBLE);
                    holder.deliveryTypeIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 拆分运单号
                    String selfCode;
                    if (TextUtils.isEmpty(order.selfCode)) {
                        selfCode = getString(R.string.express_split_no, "");
                    } else {
                        selfCode = getString(R.string.express_split_no, order.selfCode);
                    }
                    holder.deliveryText.setText(selfCode);
                    holder.deliveryTypeIcon.setImageResource(R.drawable.express_split_ship);
                    holder.deliveryText.setVisibility(View.VISIBLE);
                    holder.deliveryTypeIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    // INVISIBLE rather than GONE keeps the row layout the same whether or not a
                    // waybill is shown.
                    holder.deliveryText.setVisibility(View.INVISIBLE);
                    holder.deliveryTypeIcon.setVisibility(View.INVISIBLE);
                    break;
            }
            holder.statusText.setText(getString(R.string.status_type, order.orderStatusDesc));

            holder.wareNumText.setText(order.wareNum);
            // Every known sale type sets its icon and makes it visible again, undoing INVISIBLE
            // left from a recycled row.
            switch (order.saleType) {
                case 1:
                    // 实收
                    holder.saleTypeIcon.setImageResource(R.drawable.icon_actual);
                    holder.saleTypeIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 无主订单
                    holder.saleTypeIcon.setImageResource(R.drawable.ic_order_type_no_lord);
                    holder.saleTypeIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // 捡货不送
                    holder.saleTypeIcon.setImageResource(R.drawable.icon_no_send);
                    holder.saleTypeIcon.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // 可售不收
                    holder.saleTypeIcon.setImageResource(R.drawable.icon_salable_not_received);
                    holder.saleTypeIcon.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    // 员工购物
                    holder.saleTypeIcon.setImageResource(R.drawable.icon_shopping_for_employees);
                    holder.saleTypeIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.saleTypeIcon.setVisibility(View.INVISIBLE);
                    break;
            }
            // The production-type icon appears only when the chosen-version setting is 2.
            if (ConfigRegistry.getChooseVersionConfig().getValue() == 2) {
                int packIcon = OrderUtils.getProductionTypeIcon(order.productionType);
                holder.productionTypeIcon.setImageResource(packIcon);
                holder.productionTypeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.productionTypeIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {

            View itemView;
            TextView orderIdText;
            TextView deliveryText;
            TextView statusText;
            TextView wareNumText;
            ImageView saleTypeIcon;
            ImageView deliveryTypeIcon;
            ImageView productionTypeIcon;

            OrderViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                orderIdText = itemView.findViewById(R.id.cdloi_order_no);
                deliveryText = itemView.findViewById(R.id.cdloi_order_delivery);
                statusText = itemView.findViewById(R.id.cdloi_order_status);
                // Each row's ware count view shares its id with the activity header's count view
                // but is looked up inside the row view.
                wareNumText = itemView.findViewById(R.id.commodity_crl_ware_count);
                saleTypeIcon = itemView.findViewById(R.id.collected_order_issale_true);
                deliveryTypeIcon = itemView.findViewById(R.id.collected_order_express_type);
                productionTypeIcon = itemView.findViewById(R.id.collected_order_is_layer);
            }
        }
    }

    /**
     * Reached from a row long-press and opens the detail screen for that order id.
     */
    private void openOrderDetail(long orderId) {
        OrderDetailActivity.start2(this, orderId);
    }
}
