/*
 * Shows container statistics for the current store on a chosen date: upload counts with a progress
 * ring above a filterable container list, plus a switch for store putaway. The day, week and
 * filter tabs set queryType, the filter popup sets filterType, and the date picker sets
 * selectedDate. Each change calls refresh, which queues loadContainers on a single-thread
 * executor. A full load (hideLoading false) requests counts first and then the list, while a
 * list-only load skips the counts. Putaway status is read on every resume and toggled through
 * confirm dialogs, a ReloadSSEvent forces a full load, and tapping a container opens its detail
 * screen.
 */
package com.priberix.wms.picker.containerstatistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.BaseAppProxyParam;
import com.priberix.wms.picker.api.ProxyRequest;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.executor.ExecutorPools;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.CircleProgress;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.DatePicker.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 容器统计
 */
public class StatisticsActivity extends BaseActivity implements ContainerListAdapter.ContainerActionListener {

    private CommonTitleBar titleBar;

    private TextView totalCountText;
    private TextView uploadCountText;

    private LinearLayout dateLayout;
    private TextView dateText;

    private TextView dayTab;
    private TextView weekTab;
    private TextView filterTab;

    private LinearLayout filterLayout;
    private TextView filterText;
    private ImageView filterArrow;

    private RecyclerView containerList;
    private ContainerListAdapter containerAdapter;

    private CircleProgress uploadProgress;

    private CustomDatePicker datePicker;

    private View putawayOffView;  // 上架关闭
    private View putawayOnView;  // 上架开启

    /**
     * Period sent with the list query: 1 for the day tab, 2 for the week tab and 3 for the filter
     * tab, which is the starting tab.
     */
    private int queryType = 3;
    /**
     * Sub-filter sent with every list query: 1 for all, 2 for the not-scanned entry and 3 for the
     * not-saved entry. It is reset to 1 whenever the filter tab is chosen.
     */
    private int filterType = 1;

    private PopupWindow filterPopup;
    private RelativeLayout filterAnchor;

    private LinearLayout listStateLayout;
    /**
     * This helper swaps the container list between hint, error and content. detailStateHelper does
     * the same for the count area in listStateLayout.
     */
    private StatusLayoutManager containerStateHelper;
    private StatusLayoutManager detailStateHelper;

    private Date selectedDate;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private final List<ContainerData> containerData = new ArrayList<>();

    /**
     * Single-thread executor, created lazily in refresh, so loads run one after another off the UI
     * thread. It is shut down in onDestroy.
     */
    private ExecutorPools.TaskExecutor requestTask;

    private void showContainerRetryError(String message, boolean hideLoading) {
        // The retry button reruns refresh with the same hideLoading flag, so it repeats the same
        // kind of load that failed.
        containerStateHelper.showErrorOnUi(this, message, v -> onRetryLoad(hideLoading, v));
    }

    public static void start4(Context context) {
        Intent intent = new Intent(context, StatisticsActivity.class);
        context.startActivity(intent);
    }

    private void requestPutawayOff() {
        // Progress stays up while the request runs, and both callbacks dismiss it.
        showProgressMessageCancelable(getString(R.string.clp_loading_close_putaway), false);
        ApiRequests.requestDubbo(this,
                "priberix-fulfillment-intelligence-man-StorePutawayService-putawayOff",
                new BaseAppProxyParam(),
                new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean close) {
                        dismissProgressDialog();
                        // Only an explicit true switches the view to off. False or null leaves the
                        // view as it was and shows no message.
                        if (close != null && close) {
                            ToastUtil.showLongToastRes(R.string.clp_haved_close_putaway);
                            updatePutawayView(false);
                        }
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        dismissProgressDialog();
                        ToastUtil.showLongToast(msg);
                    }
                });
    }

    private void requestPutawayOn() {
        showProgressMessageCancelable(getString(R.string.clp_loading_open_putaway), false);
        ApiRequests.requestDubbo(this,
                "priberix-fulfillment-intelligence-man-StorePutawayService-putaway",
                new BaseAppProxyParam(),
                new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean open) {
                        dismissProgressDialog();
                        // Only an explicit true switches the view to on and shows the confirmation
                        // toast.
                        if (open != null && open) {
                            ToastUtil.showLongToastRes(R.string.clp_haved_open_putaway);
                            updatePutawayView(true);
                        }
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        dismissProgressDialog();
                        ToastUtil.showLongToast(msg);
                    }
                });
    }

    private void initFilterPopup() {
        View filterPopupView = View.inflate(getApplicationContext(), R.layout.layout_container_filter_popup, null);

        TextView filterAll = filterPopupView.findViewById(R.id.filter_all);
        filterAll.setOnClickListener(v -> onSelectAllFilter(filterAll, v));

        TextView filterNotSaved = filterPopupView.findViewById(R.id.filter_not_save);
        filterNotSaved.setOnClickListener(v -> onSelectFilter3(filterNotSaved, v));

        TextView filterNotScanned = filterPopupView.findViewById(R.id.filter_not_scan);
        filterNotScanned.setOnClickListener(v -> onSelectFilter2(filterNotScanned, v));

        // The popup is focusable and touchable outside, so a tap outside it closes it.
        filterPopup = new PopupWindow(filterPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setAnimationStyle(R.style.ContainerFilter);
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        // Every dismissal, whether by a choice or by a tap outside, turns the arrow back to 0
        // degrees.
        filterPopup.setOnDismissListener(this::resetFilterArrow);
    }

    /**
     * Each filter choice sets filterType, copies its label to the filter text, closes the popup
     * and reloads only the list through refresh(true).
     */
    private void onSelectAllFilter(TextView filterAll, View v) {
        filterType = 1;
        filterText.setText(filterAll.getText());
        filterPopup.dismiss();
        refresh(true);
    }

    private void onSelectFilter3(TextView filterNotSaved, View v) {
        filterType = 3;
        filterText.setText(filterNotSaved.getText());
        filterPopup.dismiss();
        refresh(true);
    }

    private void onSelectFilter2(TextView filterNotScanned, View v) {
        filterType = 2;
        filterText.setText(filterNotScanned.getText());
        filterPopup.dismiss();
        refresh(true);
    }

    private void resetFilterArrow() {
        filterArrow.animate()
                .setDuration(500)
                .rotation(0)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Runs on the executor thread. When hideLoading is false, it first fetches counts through
     * requestSync; a failure there sets hasCountError and returns before the list query. When
     * hideLoading is true, the count step is skipped and only the list shows its loading hint. The
     * one-element arrays let the anonymous callbacks pass results back to this method.
     */
    private void loadContainers(boolean hideLoading) {
        final ContainerCountResult[] countRef = new ContainerCountResult[1];
        final boolean[] hasCountError = {false};
        if (!hideLoading) {
            // Counts are keyed by the store's ERP id as a string and by the selected date.
            ContainerCountParams countParams = new ContainerCountParams(String.valueOf(UserSession.getCurrentStore().getErpStoreId()), selectedDate);
            // Loading hints are posted to the UI thread because this method runs on the executor.
            runOnUiThread(this::showDetailLoading);
            ApiRequests.requestSync(
                    new ProxyRequest("priberix-container-api-PriberixContainerService-containerStatistics", countParams),
                    new ResultCallback<ContainerCountResult>() {
                        @Override
                        public void onResult(ContainerCountResult countResult) {
                            if (countResult == null) {
                                showDetailError(getString(R.string.sl_except_request), hideLoading);
                                dismissProgressDialog();
                                hasCountError[0] = true;
                                return;
                            }
                            countRef[0] = countResult;
                            LogUtil.debug("BaseActivity", "11111");
                        }

                        @Override
                        public void onResultError(String msg, int code) {
                            dismissProgressDialog();
                            if (CommonUtils.isBlank(msg)) {
                                msg = getString(R.string.sl_count_error);
                            }
                            showDetailError(msg, hideLoading);
                            hasCountError[0] = true;
                            LogUtil.debug("BaseActivity", "22222");
                        }
                    }
            );
        }
        LogUtil.debug("BaseActivity", "33333");
        // Stops before the list request when the count step failed, leaving the count error and
        // its retry on screen.
        if (hasCountError[0]) {
            LogUtil.warn("BaseActivity", "count except!!!!!");
            return;
        }
        if (hideLoading) {
            runOnUiThread(this::showContainerLoading);
        }
        ApiRequests.requestDubbo(this,
                "priberix-container-api-PriberixContainerService-queryContainerList",
                new ContainerInfoParams(UserSession.getCurrentStore().getErpStoreId(), selectedDate, queryType, filterType),
                new ResultCallback<ContainerInfoResult>() {  // 数量查询和明细查询在一个Handler中顺序执行
                    @Override
                    public void onResult(ContainerInfoResult result) {
                        dismissProgressDialog();
                        // Counts are drawn only on a full load, from the countRef that the count
                        // step filled.
                        if (!hideLoading) {
                            detailStateHelper.showContent();
                            totalCountText.setText(getString(R.string.ss_container_total_count, String.valueOf(countRef[0].getTotalCount())));
                            uploadCountText.setText(getString(R.string.ss_container_upload_count, String.valueOf(countRef[0].getUploadCount())));
                            uploadProgress.setValue((float) countRef[0].getUploadRate());
                        }
                        if (result == null) {
                            // The retry flag is !hasCountError[0], so while the count step has not
                            // failed, a retry reloads only the list.
                            showContainerRetryError(getString(R.string.sl_container_except_request), !hasCountError[0]);
                        } else if (!CommonUtils.isListNotEmpty(result.getContainerVoList())) {
                            // An empty list shows the empty tip with a retry button instead of
                            // rows.
                            showContainerError(getString(R.string.sl_empty_tip), !hasCountError[0]);
                        } else {
                            containerStateHelper.showContent();
                            containerData.clear();
                            containerData.addAll(result.getContainerVoList());
                            containerAdapter.refresh();
                            LogUtil.debug("BaseActivity", "44444");
                        }
                    }

                    @Override
                    public void onResultError(String errMessage, int code) {
                        dismissProgressDialog();
                        // Even when the list fails, a full load still draws the counts, so each
                        // area shows its own outcome.
                        if (!hideLoading) {
                            detailStateHelper.showContent();
                            totalCountText.setText(getString(R.string.ss_container_total_count, String.valueOf(countRef[0].getTotalCount())));
                            uploadCountText.setText(getString(R.string.ss_container_upload_count, String.valueOf(countRef[0].getUploadCount())));
                            uploadProgress.setValue((float) countRef[0].getUploadRate());
                        }
                        if (CommonUtils.isBlank(errMessage)) {
                            errMessage = getString(R.string.sl_container_list_error);
                        }
                        showContainerRetryError(errMessage, !hasCountError[0]);
                        LogUtil.debug("BaseActivity", "5555");
                    }
                });
        LogUtil.debug("BaseActivity", "66666");
    }

    private void showDetailLoading() {
        detailStateHelper.showHint(getString(R.string.sl_loading_count));
    }

    private void showContainerLoading() {
        containerStateHelper.showHint(getString(R.string.sl_loading_tip));
    }

    private void onRetryDetail(boolean hideLoading, View v) {
        refresh(hideLoading);
    }

    private void onRetryContainer(boolean hideLoading, View v) {
        refresh(hideLoading);
    }

    private void onRetryLoad(boolean hideLoading, View v) {
        refresh(hideLoading);
    }

    /**
     * hideLoading true reloads only the list, and false reloads the counts as well. Loads queue on
     * the single-thread executor, so rapid taps run in order, not concurrently.
     */
    private void refresh(boolean hideLoading) {
        if (requestTask == null) {
            requestTask = ExecutorPools.getSinglePool();
        }
        requestTask.execute(() -> loadContainers(hideLoading));
    }

    private void queryPutawayStatus() {
        ApiRequests.requestDubbo(this,
                "priberix-fulfillment-intelligence-man-StorePutawayService-putawayStatus",
                new BaseAppProxyParam(),
                new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean isPutaway) {
                        // Null is passed through, and updatePutawayView treats it like false.
                        updatePutawayView(isPutaway);
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        ToastUtil.showShortToast(msg);
                    }
                });
    }

    private void updatePutawayView(Boolean isPutaway) {
        // Exactly one of the two views is visible: the on view when isPutaway is true, and the off
        // view for false or null.
        if (isPutaway != null && isPutaway) {
            // 上架开启
            putawayOnView.setVisibility(View.VISIBLE);
            putawayOffView.setVisibility(View.GONE);
        } else {
            putawayOnView.setVisibility(View.GONE);
            putawayOffView.setVisibility(View.VISIBLE);
        }
    }

    private void showDatePicker() {
        this.datePicker = new CustomDatePicker(this, new CustomDatePicker.DatePickCallback() {
            @Override
            public void onDateSelected(String date) {
                // The picked text becomes both the query date and the label, then a full load of
                // counts and list runs.
                selectedDate = CommonUtils.parseDate(date);
                dateText.setText(date);
                datePicker = null;
                refresh(false);
            }

            @Override
            public void dismiss() {
                // Clearing the field on either path lets the next tap build a new picker.
                datePicker = null;
            }
        }, "2010-01-01 00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        datePicker.setLoop(false);
        datePicker.showSpecificTime(false);
        // Opens on the date currently selected.
        datePicker.show(CommonUtils.formatDate(selectedDate));
    }

    private void showDetailError(String message, boolean hideLoading) {
        detailStateHelper.showErrorOnUi(this, message, v -> onRetryDetail(hideLoading, v));
    }

    private void showContainerError(String message, boolean hideLoading) {
        containerStateHelper.showMessageOnUiWithButton(this,
                getString(R.string.btn_retry),
                message,
                v -> onRetryContainer(hideLoading, v));
    }

    @Override
    protected void initViews() {
        // Registers for ReloadSSEvent, and onDestroy unregisters it.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initData() {
        // Needs the views found in initListeners and the adapter built in afterInit to already
        // exist.
        titleBar.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        containerAdapter.setListener(this);
        filterLayout.setOnClickListener(this);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        titleBar = findViewById(R.id.container_statistics_title_bar);
        titleBar.setRightMenu1Name(UserSession.getCurrentStore().getErpStoreName());

        totalCountText = findViewById(R.id.s_s_container_total_count);
        uploadCountText = findViewById(R.id.s_s_container_upload_count);

        dateLayout = findViewById(R.id.ss_pick_date_layout);
        dateText = findViewById(R.id.ss_cur_date);

        dayTab = findViewById(R.id.ss_tab_day);
        weekTab = findViewById(R.id.ss_tab_week);
        filterTab = findViewById(R.id.container_tab_filter);

        filterLayout = findViewById(R.id.c_detail_filter_layout);
        filterText = findViewById(R.id.c_detail_filter_text);
        filterArrow = findViewById(R.id.c_detail_filter_img);

        containerList = findViewById(R.id.container_list);
        uploadProgress = findViewById(R.id.container_upload_progress);
        filterAnchor = findViewById(R.id.filter_anchor);

        listStateLayout = findViewById(R.id.container_list_state_layout);

        putawayOffView = findViewById(R.id.container_putaway_off);
        putawayOnView = findViewById(R.id.container_putaway_on);

        putawayOffView.setOnClickListener(this);
        putawayOnView.setOnClickListener(this);
    }

    @Override
    protected void afterInit() {
        String todayStr = CommonUtils.formatDate(new Date());
        // Formatting and parsing back makes selectedDate match exactly the text shown in dateText.
        selectedDate = CommonUtils.parseDate(todayStr);
        LogUtil.debug("BaseActivity", "curDate: " + selectedDate);
        containerAdapter = new ContainerListAdapter(containerData, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);
        dateText.setText(todayStr);

        containerList.setLayoutManager(layoutManager);
        containerList.setAdapter(containerAdapter);
        // Both state helpers must exist before refresh(false) queues the first full load, because
        // loadContainers uses them.
        containerStateHelper = new StatusLayoutManager(containerList);
        detailStateHelper = new StatusLayoutManager(listStateLayout);
        initFilterPopup();
        // First full load, counts plus list.
        refresh(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.container_statistics_title_bar_left:
                finish();
                break;
            case R.id.ss_pick_date_layout:
                showDatePicker();
                break;
            case R.id.ss_tab_day:
                // INVISIBLE hides the filter row but keeps its space, so the layout does not shift
                // between tabs.
                queryType = 1;
                filterLayout.setVisibility(View.INVISIBLE);
                dayTab.setTextColor(getResources().getColor(R.color.c_18b4ed));
                dayTab.setBackgroundResource(R.drawable.bg_container_statistics_tab);
                filterTab.setTextColor(getResources().getColor(R.color.c_909090));
                filterTab.setBackgroundResource(R.drawable.bg_container_statistics_tab_item);
                weekTab.setTextColor(getResources().getColor(R.color.c_909090));
                weekTab.setBackgroundResource(R.drawable.bg_container_statistics_tab_item);
                refresh(true);
                break;
            case R.id.container_tab_filter:
                // Choosing the filter tab resets filterType to 1 and the label to "all" before
                // reloading the list.
                queryType = 3;
                filterType = 1;
                filterText.setText(getString(R.string.csd_all));
                filterLayout.setVisibility(View.VISIBLE);
                dayTab.setTextColor(getResources().getColor(R.color.c_909090));
                dayTab.setBackgroundResource(R.drawable.bg_container_statistics_tab_item);
                filterTab.setTextColor(getResources().getColor(R.color.c_18b4ed));
                filterTab.setBackgroundResource(R.drawable.bg_container_statistics_tab);
                weekTab.setTextColor(getResources().getColor(R.color.c_909090));
                weekTab.setBackgroundResource(R.drawable.bg_container_statistics_tab_item);
                refresh(true);
                break;
            case R.id.ss_tab_week:
                queryType = 2;
                filterLayout.setVisibility(View.INVISIBLE);
                dayTab.setTextColor(getResources().getColor(R.color.c_909090));
                dayTab.setBackgroundResource(R.drawable.bg_container_statistics_tab_item);
                filterTab.setTextColor(getResources().getColor(R.color.c_909090));
                filterTab.setBackgroundResource(R.drawable.bg_container_statistics_tab_item);
                weekTab.setTextColor(getResources().getColor(R.color.c_18b4ed));
                weekTab.setBackgroundResource(R.drawable.bg_container_statistics_tab);
                refresh(true);
                break;
            case R.id.c_detail_filter_layout:
                filterArrow.animate()
                        .setDuration(500)
                        .rotation(180)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                // An x offset of the full window width pushes the popup toward the right edge
                // relative to the anchor.
                filterPopup.showAsDropDown(filterAnchor, DeviceUtil.getWindowMetrics(this).widthPixels, 0);
                break;
            case R.id.container_putaway_on:
                // Tapping the on view asks to switch putaway off, and confirming calls
                // requestPutawayOff. Cancel does nothing.
                PickerDialogs.showPositionedDialogWithCallback(this,
                        R.string.clp_loading_close_putaway,
                        R.string.clp_close_putaway,
                        R.string.cancel_action,
                        R.string.confirm_action,
                        new PickerDialogs.ActionCallback() {
                            @Override
                            public void onPositive() {
                                requestPutawayOff();
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
                break;
            case R.id.container_putaway_off:
                // Tapping the off view asks to switch putaway on, and confirming calls
                // requestPutawayOn.
                PickerDialogs.showPositionedDialogWithCallback(this,
                        R.string.clp_loading_open_putaway,
                        R.string.clp_open_putaway,
                        R.string.cancel_action,
                        R.string.confirm_action,
                        new PickerDialogs.ActionCallback() {
                            @Override
                            public void onPositive() {
                                requestPutawayOn();
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (requestTask != null) {
            // Shutting down the executor stops further queued loads after the activity is gone.
            requestTask.shutdown();
            requestTask = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadSSEvent event) {
        LogUtil.debug("BaseActivity", "onEventMainThread_SS");
        refresh(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Putaway status is read again on every resume, so the switch matches the server after
        // returning from another screen.
        queryPutawayStatus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container_statistics;
    }

    @Override
    public void onContainerAction(ContainerData data) {
        // Opens the detail screen for the tapped container together with the currently selected
        // date.
        SSExceptionDetailActivity.start(this, selectedDate, data);
    }
}
