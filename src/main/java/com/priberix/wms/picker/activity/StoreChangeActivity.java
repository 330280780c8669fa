/*
 * Lists the signed-in user's store change requests and lets the user start a new request or cancel
 * a pending one. The add button runs handleAddClick, which may open ShopChooseActivity in
 * store-change mode. While registered on the default EventBus, between onCreate and onDestroy,
 * this screen reads each BaseEvent of type 31 as a StoreChangeEvent and turns it into a
 * createStoreChange request, then reloads. loadStoreChanges replaces changeList and pushes it to
 * the inner StoreChangeAdapter, whose pending rows offer a cancel dialog that also reloads on
 * success. hasPendingAudit reads the same changeList to block new requests while one awaits audit.
 */
package com.priberix.wms.picker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.StoreChangeEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.helper.EmptyViewHelper;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.ErpStoreChangeMngDto;
import com.priberix.wms.picker.model.GetStoreChangeListResult;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.CancelStoreChangeParam;
import com.priberix.wms.picker.network.params.CreateStoreChangeParams;
import com.priberix.wms.picker.network.params.GetStoreChangeListParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ViewClickUtil;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreChangeActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private View addButton;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private EmptyViewHelper emptyViewHelper;

    /**
     * Created in initViews and never null after that. The adapter starts with this same list and
     * is handed each replacement through setChanges.
     */
    private List<ErpStoreChangeMngDto> changeList;
    private StoreChangeAdapter changeAdapter;

    /**
     * 提交换店
     * @param store 准备要换的门店
     */
    private void submitStoreChange(Store store, String currentStoreSapId) {
        // The "out" half of the request comes from the session plus the SAP id passed in the
        // event, and the "in" half comes from the chosen store. accountDictId is always the fixed
        // value 31.
        final UserInfo userInfo = UserSession.getUserInfo();
        ErpStoreChangeMngDto dto = new ErpStoreChangeMngDto();
        dto.applicantId = userInfo.userId;
        dto.applicantName = userInfo.userName;
        dto.accountDictId = 31L;
        dto.outStoreId = UserSession.getErpStoreId2();
        dto.outStoreName = UserSession.getErpStoreName2();
        dto.outSapId = currentStoreSapId;

        dto.inStoreId = store.getErpStoreId();
        dto.inStoreName = store.getErpStoreName();
        dto.inSapId = store.getSapId();
        dto.inVenderId = store.getVenderId();

        ApiRequests.requestDubbo(this, "priberix-erp-api-IErpStoreChangeMngDubboService-createStoreChange", new CreateStoreChangeParams(dto),
                new ResultCallback<BaseDto>() {
                    @Override
                    public void onResult(BaseDto baseDto) {
                        dismissProgressDialog();
                        if (baseDto != null) {
                            showToastText(baseDto.result, 2);
                        }
                        // The spinner starts at once, but the reload waits 1000 ms on the
                        // activity's handler. This happens whether or not the response body was
                        // null.
                        refreshLayout.setRefreshing(true);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadStoreChanges();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onResultError(String e, int code) {
                        dismissProgressDialog();
                        // On failure only the error dialog appears, and the list is not reloaded.
                        PickerDialogs.showMessage(StoreChangeActivity.this, R.string.picker_order_error_tile, e);
                    }
                });
    }

    /**
     * Checks run in a fixed order and only the first match acts. A request with auditState 1
     * blocks with a tip. A true isSessionValid shows a confirmation whose onNegativeClick handler
     * calls changePickStatus("200"). Stored DaoManager records block with another tip. Only when
     * none of these apply is ShopChooseActivity opened with the "from" value that switches it into
     * store-change mode.
     */
    private void handleAddClick() {
        if (hasPendingAudit()) {
            PickerDialogs.showMessageById(this, R.string.txt_operation_tip, R.string.txt_store_change_tip);
        } else if (UserSession.isSessionValid()) {
            final BaseDialog dialog = BaseDialog.newDescDialog(R.string.txt_operation_tip, R.string.txt_change_store_tip1,
                    R.string.btn_cancel, R.string.btn_ok);
            dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    changePickStatus("200");
                    dialog.dismiss();
                }

            });
            dialog.showDialogSafely(this);
        } else if (hasLocalChanges()) {
            PickerDialogs.showMessageById(this, R.string.txt_operation_tip, R.string.txt_model_change_tip);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("from", "storeChangeActivity");
            launchActivityWithBundle(this, ShopChooseActivity.class, bundle);
        }
    }

    /**
     * Shows the refresh spinner and requests the user's changes by user id. Both callbacks end the
     * refreshing and loading states and choose between the empty message and the content by
     * changeList's size. Only the success path hands the list to the adapter.
     */
    private void loadStoreChanges() {
        refreshLayout.setRefreshing(true);
        ApiRequests.requestDubbo(this, "priberix-erp-api-IErpStoreChangeMngDubboService-getStoreChangeListByUseId",
                new GetStoreChangeListParams(UserSession.getUserIdValue()), new ResultCallback<GetStoreChangeListResult>() {
                    @Override
                    public void onResult(GetStoreChangeListResult storeChangeListResult) {
                        if (storeChangeListResult != null) {
                            // changeList is replaced by every non-null result; an empty list clears
                            // it. A null result keeps the previous entries.
                            if (CommonUtils.isListNotEmpty(storeChangeListResult.data)) {
                                changeList = storeChangeListResult.data;
                            } else {
                                changeList = new ArrayList<>();
                            }
                        }
                        // Also runs for a null result, so the previous list then decides whether
                        // the empty message shows.
                        if (changeList.size() == 0) {
                            emptyViewHelper.showMessage(getString(R.string.txt_empty_list));
                        } else {
                            emptyViewHelper.showContent();
                        }
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                        changeAdapter.setChanges(changeList);
                        changeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResultError(String e, int code) {
                        // On error changeList keeps its earlier entries, so they stay on screen
                        // beneath the error dialog.
                        if (changeList.size() == 0) {
                            emptyViewHelper.showMessage(getString(R.string.txt_empty_list));
                        } else {
                            emptyViewHelper.showContent();
                        }
                        PickerDialogs.showMessage(StoreChangeActivity.this, R.string.picker_order_error_tile, e);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                    }
                });
    }

    /**
     * True when any request has auditState 1, the state the adapter shows as waiting with a cancel
     * button. A null or empty list gives false.
     */
    private boolean hasPendingAudit() {
        if (changeList != null) {
            for (ErpStoreChangeMngDto dto : changeList) {
                if (dto.auditState == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Any stored record in DaoManager counts, and handleAddClick refuses to open the store picker
     * until none remain.
     */
    private boolean hasLocalChanges() {
        return DaoManager.getInstance().loadAll().size() > 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_change;
    }

    @Override
    protected void initViews() {
        // changeList must exist before initListeners builds the adapter around it and calls
        // loadStoreChanges, whose callbacks read its size.
        changeList = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // The listeners attach to views looked up in initListeners, so that method must have run
        // first.
        titleBar.setOnClickListener(this);
        addButton.setOnClickListener(StoreChangeActivity.this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStoreChanges();
            }
        });
    }

    @Override
    protected void initListeners() {
        titleBar = (CommonTitleBar) findViewById(R.id.order_title_bar);
        addButton = findViewById(R.id.add_btn);
        recyclerView = (RecyclerView) findViewById(R.id.change_list);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);

        titleBar.setMenu1Text(UserSession.getErpStoreName2());
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        changeAdapter = new StoreChangeAdapter(changeList);
        recyclerView.setAdapter(changeAdapter);

        emptyViewHelper = new EmptyViewHelper(refreshLayout);
        // The first load starts as soon as the views exist. Later loads come from pull-to-refresh,
        // a submitted change and a cancelled one.
        loadStoreChanges();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view. The add button is ignored during a fast click
        // or while the refresh layout reports a load in progress.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_Layout:
                finish();
                break;
            case R.id.add_btn:
                if (ViewClickUtil.isFastClick() || refreshLayout.isLoading()) {
                    return;
                }
                handleAddClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events posted while another activity
        // is on top of this one still arrive here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so submitStoreChange can update views directly.
     * The cast assumes every event of type 31 is a StoreChangeEvent; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event.eventType == 31) {
            StoreChangeEvent orderCountChangeEvent = (StoreChangeEvent) event;
            submitStoreChange(orderCountChangeEvent.getStore(), orderCountChangeEvent.getCurrentStoreSapId());
        }
    }

    /**
     * Keeps the list reference it is given instead of a copy. After setChanges the caller must
     * call notifyDataSetChanged, as loadStoreChanges does.
     */
    class StoreChangeAdapter extends RecyclerView.Adapter {
        private List<ErpStoreChangeMngDto> changes;

        public StoreChangeAdapter(List<ErpStoreChangeMngDto> changes) {
            this.changes = changes;
        }

        public void setChanges(List<ErpStoreChangeMngDto> changes) {
            this.changes = changes;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return changes != null ? changes.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ChangeViewHolder holder = (ChangeViewHolder) viewHolder;
            final ErpStoreChangeMngDto item = changes.get(position);
            holder.outStoreView.setText(item.outStoreName);
            holder.outSapIdView.setText(item.outSapId);
            holder.inStoreView.setText(item.inStoreName);
            holder.inSapIdView.setText(item.inSapId);
            holder.applyTimeView.setText(item.applicantTime);
            // Each known auditState sets the status text, colour, cancel visibility, audit time
            // and background. State 1 shows the cancel button and clears the audit time, 2 and 3
            // share a branch with state 3 in red, and 4 uses its own text in green. Other values
            // leave these views as they were.
            switch (item.auditState) {
                case 1:
                    holder.statusView.setText(R.string.txt_store_change_wait);
                    holder.statusView.setTextColor(getColorCompat(R.color.txt_order_status_color));
                    holder.cancelView.setVisibility(View.VISIBLE);
                    // The listener captures this row's item, so a cancel always targets the change
                    // bound at this position.
                    holder.cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCancelDialog(item);
                        }
                    });
                    holder.rowView.setBackgroundColor(getColorCompat(R.color.order_table_odd_bg));
                    holder.auditTimeView.setText("");
                    break;
                case 2:
                case 3:
                    holder.statusView.setText(item.auditState == 2 ? R.string.txt_store_change_success
                            : R.string.txt_store_change_failer);
                    holder.statusView.setTextColor(
                            item.auditState == 2 ? getColorCompat(R.color.txt_order_status_color) : Color.parseColor("#ff6160"));
                    holder.cancelView.setVisibility(View.INVISIBLE);
                    holder.auditTimeView.setText(item.auditTime);
                    holder.rowView.setBackgroundColor(getColorCompat(R.color.transparent));
                    break;
                case 4:
                    holder.statusView.setText(R.string.txt_store_change_success_auto);
                    holder.statusView.setTextColor(Color.parseColor("#65d968"));
                    holder.cancelView.setVisibility(View.INVISIBLE);
                    holder.auditTimeView.setText(item.auditTime);
                    holder.rowView.setBackgroundColor(getColorCompat(R.color.transparent));
                    break;
                default:
                    break;
            }
            // Only rows with auditState 3 open a detail dialog naming the requested store's SAP id
            // and name. Taps on other rows do nothing beyond the fast-click check.
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewClickUtil.isFastClick()) {
                        return;
                    }

                    if (item.auditState == 3) {
                        String msg = getString(R.string.txt_store_in_after_audit, "" + item.inSapId, item.inStoreName);
                        PickerDialogs.showMessageWithType(StoreChangeActivity.this, R.string.txt_store_change_detail, msg,
                                R.color.red_dot_layout_color);
                    }
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflating with a null parent drops the root layout's own params, so they are set
            // here: full width and 110 dp tall, converted to pixels for the device.
            View v = View.inflate(getBaseContext(), R.layout.view_list_item_store_change, null);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(getBaseContext(), 110)));
            return new ChangeViewHolder(v);
        }

        class ChangeViewHolder extends RecyclerView.ViewHolder {
            public TextView outStoreView, outSapIdView, inStoreView, inSapIdView, applyTimeView, auditTimeView, statusView;

            public View cancelView;
            public View rowView;

            public ChangeViewHolder(@NonNull View itemView) {
                super(itemView);
                outStoreView = itemView.findViewById(R.id.txt_out_store);
                outSapIdView = itemView.findViewById(R.id.txt_out_sap_id);
                inStoreView = itemView.findViewById(R.id.txt_in_store);
                inSapIdView = itemView.findViewById(R.id.txt_in_sap_id);
                applyTimeView = itemView.findViewById(R.id.txt_apply_time);
                auditTimeView = itemView.findViewById(R.id.txt_audit_time);
                statusView = itemView.findViewById(R.id.txt_status);
                cancelView = itemView.findViewById(R.id.btn_cancel);
                rowView = itemView.findViewById(R.id.rl_rootview);
            }
        }

        /**
         * The cancel runs from onNegativeClick. It shows the progress dialog, asks the server to
         * cancel by applicant id and change id, toasts any non-null result message and reloads the
         * list. On error only a message dialog appears and the list stays as it was.
         */
        private void showCancelDialog(final ErpStoreChangeMngDto change) {
            final BaseDialog dialog = BaseDialog.newDescDialog(R.string.txt_change_quit, R.string.txt_change_quit_description,
                    R.string.btn_cancel, R.string.btn_ok);
            dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                    showProgressDialog();
                    ApiRequests.requestDubbo(StoreChangeActivity.this, "priberix-erp-api-IErpStoreChangeMngDubboService-cancleStoreChange",
                            new CancelStoreChangeParam(change.applicantId, change.id), new ResultCallback<BaseDto>() {
                                @Override
                                public void onResult(BaseDto baseDto) {
                                    dismissProgressDialog();
                                    if (baseDto != null) {
                                        String msg = baseDto.result;
                                        if (msg != null) {
                                            showToastText(msg, 2);
                                        }
                                    }
                                    loadStoreChanges();
                                }

                                @Override
                                public void onResultError(String e, int code) {
                                    dismissProgressDialog();
                                    PickerDialogs.showMessage(StoreChangeActivity.this, R.string.picker_order_error_tile, e);
                                }
                            });
                }
            });
            dialog.showDialogSafely(StoreChangeActivity.this);
        }
    }
}
