/*
 * Lists the store's group batches for a chosen shipment date and prints box labels for one batch
 * or for every selected batch. loadBatches fetches the list for selectedDate into the batches
 * list, which the adapter renders and which the selection, select-all and print logic all read.
 * The date picker, pull-to-refresh and loadData all lead to loadBatches. Only printable rows show
 * a checkbox, and the bottom print bar appears only when at least one batch is printable.
 */
package com.priberix.wms.picker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.PieceCommunityTotalPrintDatail;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.model.PrintInfo1;
import com.priberix.wms.picker.model.PtBatchInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.QueryPtBatchParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.PrintUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.ViewClickUtil;
import com.priberix.wms.picker.view.DatePicker.CustomDatePicker;
import com.priberix.wms.picker.view.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrintBatchFragment extends BasePickFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static String TAG = PrintBatchFragment.class.getName();
    /**
     * Owned by the fragment; after setBatches the adapter holds this same instance, so clearing
     * either one clears both.
     */
    private final List<PtBatchInfo> batches = new ArrayList<>();

    private String selectedDate;
    /**
     * Result of the last updateSelectAll pass; it keeps its previous value when batches is empty,
     * because the loop never runs.
     */
    private boolean allSelected;
    private BatchAdapter batchAdapter;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout printLayout;
    private TextView dateText;
    private ImageView dateArrow;
    private CheckBox selectAllBox;
    private TextView printButton;
    private LinearLayoutManager layoutManager;
    private StatusLayoutManager pageStateHelper;  //页面转换工具
    private CustomDatePicker datePicker;

    /**
     * Collects groupBatchNum of every batch whose selected flag is set, in list order, for the
     * print-all path; the result is empty when nothing is selected.
     */
    private List<String> getSelectedBatchNums() {
        List<String> batchNums = new ArrayList<>();

        for (int i = 0; i < batches.size(); i++) {
            PtBatchInfo batch = batches.get(i);
            if (batch.selected) {
                batchNums.add(batch.groupBatchNum);
            }
        }

        return batchNums;
    }

    /**
     * 所在的页面
     */
    private BaseActivity getHostActivity() {
        return getBaseActivity();
    }

    /**
     * Passes the whole batch as a Serializable under the key "info" to the detail screen.
     */
    private void openPrintDetail(PtBatchInfo batchInfo) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("info", batchInfo);
        BaseActivity.launchActivityWithBundle(getHostActivity(), PieceCommunityTotalPrintDatail.class, bundle);
    }

    /**
     * True as soon as one batch can print; after a load this decides whether the print bar is
     * shown.
     */
    private boolean hasPrintable() {
        boolean has = false;
        for (int i = 0; i < batches.size(); i++) {
            PtBatchInfo batch = batches.get(i);
            if (batch.canPrint) {
                LogUtil.log(TAG, "canPrint = " + batch.canPrint);
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Guards print-all: with no selected batch, printing stops before anything is sent.
     */
    private boolean hasSelected() {
        boolean has = false;
        for (int i = 0; i < batches.size(); i++) {
            PtBatchInfo batch = batches.get(i);
            if (batch.selected) {
                LogUtil.log(TAG, "all selected = " + batch.selected);
                has = true;
                break;
            }
        }
        return has;
    }

    private void setClickListeners() {
        dateArrow.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        printButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Builds a fresh picker, and both callbacks reset the arrow and drop the reference. The
     * allowed range runs from a fixed start to the current minute, and the picker is not
     * cancelable.
     */
    private void initDatePicker() {
        final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        datePicker = new CustomDatePicker(getHostActivity(), new CustomDatePicker.DatePickCallback() {
            @Override
            public void onDateSelected(String time) {
                // The picked string replaces selectedDate, so the label and the next request both
                // use the picker's format; a reload with the progress dialog follows.
                selectedDate = time;
                dateArrow.animate().setDuration(500).rotation(0).setInterpolator(new DecelerateInterpolator()).start();
                dateText.setText(selectedDate);
                datePicker = null;
                loadBatches(true);
            }

            @Override
            public void dismiss() {
                LogUtil.log(TAG, "dismiss callback");
                dateArrow.animate().setDuration(500).rotation(0).setInterpolator(new DecelerateInterpolator()).start();
                datePicker = null;
            }
        }, "2010-01-01 00:00", now);

        datePicker.setCancelable(false);
        datePicker.showSpecificTime(false);
    }

    /**
     * Checks run in order: a default printer for the store must exist, the list must be non-empty,
     * and print-all needs at least one selected batch. A single print needs a non-null batch and
     * sends only its number; print-all sends every selected number.
     */
    private void print(boolean isPrintAll, PtBatchInfo batch) {
        PrintUtil printUtil = PrintUtil.getInstance();
        PrintInfo1 printInfo = printUtil.getLocalDefaultPrinter(UserSession.getErpStoreId2());

        if (printInfo == null) {
            ToastUtil.showLongToastRes(2131690167);
            return;
        }

        if (batches.size() == 0) {
            ToastUtil.showLongToastRes(2131689893);
            return;
        }

        if (!hasSelected() && isPrintAll) {
            ToastUtil.showLongToastRes(2131690145);
            return;
        }

        List<String> batchNums = new ArrayList<>();
        if (!isPrintAll) {
            batchNums.add(batch.groupBatchNum);
        }

        printUtil.printGroupBox(getHostActivity(), printInfo.getDeviceId(), UserSession.getUserName(), isPrintAll ? getSelectedBatchNums() : batchNums);
    }

    /**
     * Changes only printable batches, leaving others with their current flag, then redraws every
     * row so the checkboxes follow.
     */
    private void selectAll(boolean isChecked) {
        for (int i = 0; i < batches.size(); i++) {
            PtBatchInfo batch = batches.get(i);
            if (batch.canPrint) {
                batch.selected = isChecked;
            }
        }
        batchAdapter.notifyDataSetChanged();
    }

    private void loadBatches(boolean withProgress) {
        // Without a network it only shows a toast and stops any pull spinner; the list keeps its
        // old contents.
        if (!NetworkUtil.isNetworkConnected()) {
            Toast.makeText(getHostActivity(), getHostActivity().getString(2131689734), Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            return;
        }

        // The progress dialog covers the first load and date changes; pull-to-refresh passes false
        // because the swipe spinner already shows progress.
        if (withProgress)
            showProgress(getString(2131690168));
        ApiRequests.requestDubbo(PrintBatchFragment.this, "priberix-fulfillment-produce-ProduceManagerService-getGroupBatchInfo", AppProxyParamWrapper.wrap(new QueryPtBatchParams(UserSession.getErpStoreId2(), selectedDate), "request"),
                new ResultCallback<List<PtBatchInfo>>() {
                    @Override
                    public void onResult(List<PtBatchInfo> response) {
                        LogUtil.log(TAG, "response = " + response);

                        if (withProgress)
                            dismissProgress();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setLoading(false);
                        }
                        // New data starts with the select-all box cleared, whatever selected flags
                        // the response carries.
                        selectAllBox.setChecked(false);
                        // Cleared and refilled in place so the adapter, which may share this list,
                        // sees the new contents.
                        batches.clear();
                        batches.addAll(response);
                        if (CommonUtils.isListNotEmpty(batches)) {
                            batchAdapter.setBatches(batches);
                            pageStateHelper.showContent(getHostActivity());
                            if (hasPrintable())
                                printLayout.setVisibility(View.VISIBLE);
                            else
                                printLayout.setVisibility(View.GONE);
                        } else {
                            // With an empty result the adapter's list is emptied, the print bar is
                            // hidden, and a message replaces the content.
                            batchAdapter.clearBatches();
                            printLayout.setVisibility(View.GONE);
                            pageStateHelper.showMessage(getString(2131689894));
                        }
                    }

                    @Override
                    public void onResultError(String errorMessage, int errorCode) {
                        if (withProgress)
                            dismissProgress();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setLoading(false);
                        }
                        // On failure the previous rows stay, but the print bar is hidden.
                        showToastText(errorMessage, Toast.LENGTH_LONG);
                        printLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void toggleDatePicker() {
        // A new picker is built before each show because both callbacks set datePicker to null.
        initDatePicker();
        datePicker.show(selectedDate);
        dateArrow.animate().setDuration(500).rotation(180.0f).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Every batch, printable or not, must be selected for the box to end up checked, and the loop
     * stops at the first unselected one. Example: with three batches where the second is
     * unselected, allSelected becomes true, then false, and the loop stops.
     */
    private void updateSelectAll() {
        for (int i = 0; i < batches.size(); i++) {
            PtBatchInfo batch = batches.get(i);
            if (!batch.selected) {
                LogUtil.log(TAG, "all selected = " + batch.selected);
                allSelected = false;
                break;
            } else {
                allSelected = true;
            }
        }
        selectAllBox.setChecked(allSelected);
    }

    @Override
    public void onRefresh() {
        // The spinner is set here so the isRefreshing checks in the callbacks turn it off again.
        refreshLayout.setRefreshing(true);
        loadBatches(false);
    }

    @Override
    protected void loadData() {
        loadBatches(true);
    }

    @Override
    protected int getLayoutId() {
        return 2131492914;
    }

    @Override
    protected void initViews(@NonNull View view) {
        printLayout = view.findViewById(R.id.print_layout);
        dateText = view.findViewById(R.id.print_date);
        dateArrow = view.findViewById(R.id.print_date_select);
        refreshLayout = view.findViewById(R.id.print_batch_refresh_layout);
        recyclerView = view.findViewById(R.id.print_batch_recycler_view);
        selectAllBox = view.findViewById(R.id.select_all);
        printButton = view.findViewById(R.id.print);
        batchAdapter = new BatchAdapter();
        layoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(batchAdapter);
        pageStateHelper = new StatusLayoutManager(refreshLayout);
        initDatePicker();
        // Today's date without a time is the default, set after initDatePicker, so the first
        // request uses it.
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        dateText.setText(selectedDate);
        setClickListeners();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.print_date_select) {
            toggleDatePicker();
        } else if (id == R.id.select_all) {
            selectAll(selectAllBox.isChecked());
        } else if (id == R.id.print) {
            // The button is disabled for 2 seconds before printing, so a quick second tap cannot
            // reach print again at once.
            ViewClickUtil.disableViewForSeconds(view, 2);
            print(true, null);
        }
    }

    /**
     * Renders batches as rows. A row tap opens the detail screen, the row's print button prints
     * just that batch, and its checkbox writes back to the batch and re-evaluates select-all.
     */
    class BatchAdapter extends RecyclerView.Adapter {
        private List<PtBatchInfo> batchList = new ArrayList<>();

        /**
         * Keeps the passed list itself rather than a copy, which is how it shares batches with the
         * fragment.
         */
        public void setBatches(List<PtBatchInfo> ptBatches) {
            this.batchList = ptBatches;
            notifyDataSetChanged();
        }

        public void clearBatches() {
            batchList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            int size = 0;

            if (batchList == null) {
                size = 0;
            } else {
                size = batchList.size() > 0 ? batchList.size() : 0;
            }

            return size;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PtBatchInfo info = batchList.get(position);
            BatchViewHolder batchViewHolder = (BatchViewHolder) holder;
            batchViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPrintDetail(info);
                }
            });
            batchViewHolder.dateText.setText(info.shipmentDate + " " + info.shipmentTime);
            batchViewHolder.nameText.setText(getString(2131690142, info.name));
            batchViewHolder.phoneText.setText(getString(2131690143, info.phone));
            batchViewHolder.printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewClickUtil.disableViewForSeconds(view, 2);
                    print(false, info);
                }
            });
            batchViewHolder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox box = (CheckBox) view;
                    // The position captured at bind time picks the batch whose flag is changed.
                    batchList.get(position).selected = box.isChecked();
                    updateSelectAll();
                }
            });
            batchViewHolder.selectBox.setChecked(info.selected);
            // Non-printable rows keep their space but hide both the print button and the checkbox,
            // so they can be neither printed singly nor selected from the row.
            batchViewHolder.printButton.setVisibility(info.canPrint ? View.VISIBLE : View.INVISIBLE);
            batchViewHolder.selectBox.setVisibility(!info.canPrint ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493047, null, false);
            return new BatchViewHolder(view);
        }

        class BatchViewHolder extends RecyclerView.ViewHolder {
            public TextView dateText;
            public TextView nameText;
            public TextView phoneText;
            public TextView printButton;
            public CheckBox selectBox;
            public LinearLayout itemLayout;

            public BatchViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.batch_item_layout);
                dateText = itemView.findViewById(R.id.batch_info_date_time);
                nameText = itemView.findViewById(R.id.member_name);
                phoneText = itemView.findViewById(R.id.member_phone);
                printButton = itemView.findViewById(R.id.batch_info_print);
                selectBox = itemView.findViewById(R.id.batch_check_box);
            }
        }
    }
}
