/*
 * Shows the list of orders a picker can grab, with grab and wait-to-pick counters, and lets the
 * picker grab one order at a time. loadData and the bus events fetch the order list and the
 * statistics through two separate remote calls, and each reply repaints the view. A grab request
 * is made only after two limit checks: one uses the category sums of orders stored locally, and
 * the other uses the wait count from the last statistics reply. The integer pageState (100
 * loading, 102 list, 103 not at work, 104 no orders, 1001 failed) decides which panels are visible
 * and whether the activity indicator shows.
 */
package com.priberix.wms.picker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.POSPreScan.ConfigUtil;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.adapter.SnatcheActionListener;
import com.priberix.wms.picker.adapter.SnatcheResultAdapter;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.common.BackToTopScrollListener;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.ktx.ChangePickStatusLogic;
import com.priberix.wms.picker.ktx.ScanCallback;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.SnatceCountBean;
import com.priberix.wms.picker.model.SnatcheResultBean2;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.SnatcheOrderParams;
import com.priberix.wms.picker.smartassign.SmartAssignSetting;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.util.ViewClickUtil;
import com.priberix.wms.picker.view.CommonEmptyView;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class SnatcheOrderFragment extends BasePickFragment
    implements
        SwipeRefreshLayout.OnRefreshListener  {
    private RecyclerView recyclerView;
    private RelativeLayout bottomLayout;
    private LinearLayout contentLayout;
    private SnatcheResultAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView grabCountView, grabCategoryView, waitCountView, waitCategoryView;
    private CommonEmptyView emptyView;
    private ImageView backToTopView;
    private View emptyPanel;

    /**
     * Runs when the action button of a list item is tapped. It applies the category-sum limit
     * first and the order-count limit second, and it sends a grab request only if both pass.
     */
    private SnatcheActionListener grabListener = new SnatcheActionListener() {
        @Override
        public void onActionClick(@NotNull View view, @NotNull final SnatcheResultBean2 bean) {
            // Calls disableViewForSeconds with 2 on the tapped view before any check runs, so the
            // same button is held off for that time even when a warning dialog is shown instead of
            // a request.
            ViewClickUtil.disableViewForSeconds(view, 2);
            int maxGrab = ConfigUtil.getMaxGrabCategory();
            int current = bean.getCategorySum();
            long grabSum = getLocalGrabCount();
            // The category check applies only when orders are already held locally and a positive
            // limit is configured. Example: maxGrab 50, local sum 40, this order 15 gives 55 > 50,
            // so the warning is shown. With a local sum of 0, or maxGrab of 0 or less, this check
            // always passes.
            if (grabSum != 0 && current + grabSum > maxGrab && maxGrab > 0) {
                // Any failure while building or showing the dialog is printed and ignored, but the
                // return below still skips the grab.
                try {
                    String content = getContext().getString(R.string.grab_over_max_category_sum, String.valueOf(maxGrab));
                    PickerDialogs.showTextDialog(getActivity(), R.string.warning, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            int maxOrderNum = ConfigUtil.getMaxGrabOrder();
            // waitPickCount is the value from the last statistics reply. Example: with a limit of
            // 3, a count of 2 grabs and a count of 3 warns. A count of 0 always grabs, even when
            // the configured limit is 0.
            if (0 == waitPickCount || waitPickCount < maxOrderNum) {
                grabOrder(bean.getOrderId());
            } else {
                try {
                    String content = getContext().getString(R.string.grab_over_max_order_sum, String.valueOf(maxOrderNum));
                    PickerDialogs.showTextDialog(getActivity(), R.string.warning, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onItemClick(@NotNull SnatcheResultBean2 bean) {

        }
    };
    /**
     * Holds the text shown as the empty-view title when the page is in state 1001. It is set from
     * the failure message of the list request.
     */
    private String errorMessage;
    /**
     * Current page state code. It starts at 0, and no case in setPageState matches 0, so that call
     * only updates the tabs.
     */
    private int pageState;
    /**
     * Counters from the last successful statistics reply. They are kept when a reply is null or
     * fails, so the labels show the last known values.
     */
    private int grabPickCount = 0, grabPickCategorySum = 0, waitPickCount = 0, waitCategorySum = 0;
    private SmartAssignSetting smartAssignSetting;
    /**
     * Keeps the last statistics reply so that initViews can repaint the counters after the view is
     * rebuilt.
     */
    private SnatceCountBean countBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for bus events. This must stay paired with the unregister in onDestroy so no events
        // reach the fragment after that point.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    // update snatched list
    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_snatcheorder;
    }

    /**
     * Looks up every view, then wires the refresh gesture, the empty-view button, the back-to-top
     * button and the smart-assign entry. It must run before setPageState, because that method uses
     * emptyView, contentLayout and bottomLayout without null checks.
     */
    private void initViews7(View root) {
        emptyPanel = root.findViewById(R.id.layout_empty2);
        emptyView = root.findViewById(R.id.snatche_order_empty_layout);
        bottomLayout = root.findViewById(R.id.layout_order_count2);

        refreshLayout = root.findViewById(R.id.view_refresh2);
        refreshLayout.setRefreshing(false);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        recyclerView = root.findViewById(R.id.recycler_view_order);

        contentLayout = root.findViewById(R.id.layout_content);
        grabCountView = root.findViewById(R.id.fragment_grab_pick_count);
        grabCategoryView = root.findViewById(R.id.fragment_grab_pick_category_sum);
        waitCountView = root.findViewById(R.id.fragment_wait_pick_count);
        waitCategoryView = root.findViewById(R.id.fragment_wait_pick_category_sum);
        backToTopView = root.findViewById(R.id.image_back_top);
        // onClick handles the smart-assign entry by its own id
        root.findViewById(R.id.smart_assign_entry).setOnClickListener(this);

        emptyView.setOnPaperBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-view button has two uses. In state 103 it asks for a pick-status
                // change to "201". In every other state it reloads the page. Both paths first
                // switch the page to the loading state.
                if (pageState != 103) {
                    setPageState(100);
                    loadData();
                } else {
                    setPageState(100);
                    changePickStatus("201");
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SnatcheResultAdapter(getContext(), grabListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new BackToTopScrollListener(backToTopView));
        refreshLayout.setOnRefreshListener(this);
        backToTopView.setOnClickListener(this);

    }

    /**
     * Returns the total of getCategorySum over the locally stored orders, leaving out orders whose
     * block code is 1. Example: sums 5, 8 (block code 1) and 3 give 8.
     */
    private long getLocalGrabCount() {
        List<Order> orders = DaoManager.getOrderDao().queryOrders();
        if (CommonUtils.isListNotEmpty(orders)) {
            Iterator<Order> it = orders.iterator();

            while (it.hasNext()) {
                Order order = it.next();
                if (1 == order.getBlockCode()) {
                    // Removes the blocked order through the iterator, so the list is not changed
                    // during the loop in a way that would break iteration.
                    it.remove();
                }
            }
        }

        long count = 0;
        for (int i = 0; i < orders.size(); i++) {
            count += orders.get(i).getCategorySum();
        }

        LogUtil.i("devtag", "getLocalGrabOrderNum = " + count);
        return count;
    }


    /**
     * Builds a label with a grey title followed by the value in red. It is used for the
     * wait-to-pick counters.
     */
    private Spanned buildRedStat(String title, String value) {
        String content =
                "<font color=#666666>" + title + "</font>"
                        + "<font color=#FF5958>" + value + "</font>";
        return Html.fromHtml(content);
    }

    /**
     * Same as buildRedStat, but the value is blue. It is used for the grabbed counters.
     */
    private Spanned buildBlueStat(String title, String value) {
        String content =
                "<font color=#666666>" + title + "</font>"
                        + "<font color=#2196F3>" + value + "</font>";
        return Html.fromHtml(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smart_assign_entry:
                openSmartAssign();
                break;
            case R.id.image_back_top:
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    /**
     * Creates the settings helper on the first click and reuses it afterwards. loadConfig runs on
     * every click.
     */
    private void openSmartAssign() {
        if (smartAssignSetting == null) {
            smartAssignSetting = new SmartAssignSetting(getBaseActivity());
        }

        smartAssignSetting.loadConfig();
    }

    /**
     * grab order
     */
    private void grabOrder(long orderId) {
        // Does nothing once the fragment has no activity, because the progress dialog and the
        // callbacks need it.
        if (getActivity() == null) {
            return;
        }

        getBaseActivity().showProgressMessageCancelable(getContext().getString(R.string.activity_grab_order), false);

        // On success, the list is reloaded without a loading dialog and the counters are
        // refreshed. On failure, only the counters are refreshed, so the list stays as it was.
        // Each path plays its own audio prompt number.
        ApiRequests.requestDubbo(this, "priberix-fulfillment-pick-api-GrabOrderDubbo-grabOrderProcess", AppProxyParamWrapper.train(new SnatcheOrderParams(orderId)), new ResultCallback<Void>() {
            @Override
            public void onResult(Void o) {
                getBaseActivity().dismissProgressDialog();
                PlayAudioManager.getInstance(getContext()).playPrompt(13);
                loadGrabList(false);
                loadGrabStatistic();
            }

            @Override
            public void onResultError(String message, int errorCode) {
                getBaseActivity().dismissProgressDialog();
                // Uses the generic failure text when the server gives no message, so the toast is
                // never empty.
                if (CommonUtils.isBlank(message)) {
                    showToastText(getContext().getString(R.string.activity_grab_order_failed), 2000);
                } else {
                    showToastText(message, 2000);
                }
                PlayAudioManager.getInstance(getContext()).playPrompt(14);
                loadGrabStatistic();
            }
        });
    }

    private void updateActivityTabs() {
        if (getActivity() == null) {
            return;
        }

        // The activity indicator is shown only while the order list or the not-at-work page is
        // displayed. It is hidden in every other state.
        if (pageState == 102 || pageState == 103) {
            ((MainActivity) getActivity()).setIndicatorVisible(true);
        } else {
            ((MainActivity) getActivity()).setIndicatorVisible(false);
        }
    }

    /**
     * Copies the counters from the bean when it is non-null, then repaints all four labels. A null
     * bean repaints the stored values.
     */
    private void updateCounts(SnatceCountBean bean) {
        String grab_pick_order = DPApplication.getInstance().getString(R.string.activity_snatch_order_todo);
        String grab_pick_category = DPApplication.getInstance().getString(R.string.activity_snatch_order_category);
        String wait_pick_order = DPApplication.getInstance().getString(R.string.activity_grab_pick_title_order);
        String wait_pick_category = DPApplication.getInstance().getString(R.string.activity_grab_pick_title_category);

        if (bean != null) {
            this.grabPickCount = bean.getGrabPickCount();
            this.grabPickCategorySum = bean.getGrabPickCategorySum();
            this.waitPickCount = bean.getWaitPickCount();
            this.waitCategorySum = bean.getWaitCategorySum();
        }
        // The labels can still be null if a statistics reply arrives before initViews has run, so
        // each label is checked separately.
        if (grabCountView != null)
            grabCountView.setText(buildBlueStat(grab_pick_order, String.valueOf(grabPickCount)));
        if (grabCategoryView != null)
            grabCategoryView.setText(buildBlueStat(grab_pick_category, String.valueOf(grabPickCategorySum)));
        if (waitCountView != null)
            waitCountView.setText(buildRedStat(wait_pick_order, String.valueOf(waitPickCount)));
        if (waitCategoryView != null)
            waitCategoryView.setText(buildRedStat(wait_pick_category, String.valueOf(waitCategorySum)));
    }

    /**
     * Stores the state before switching on it, so that both the empty-view button and
     * updateActivityTabs read the new value. Codes that no case matches only update the tabs.
     */
    private void setPageState(int pageState) {
        this.pageState = pageState;
        switch (pageState) {
            // loading
            case 100:
                // Loading is the only state that hides the content layout. The other empty states
                // keep it visible under the empty view.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setViewState(0);
                contentLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;

            // order list
            case 102:
                emptyView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);

                break;

            // no order
            case 104:
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setViewState(2);
                emptyView.setImg(R.drawable.no_data);
                emptyView.setTitle(R.string.activity_order_list_no_order);
                emptyView.setBtnText(R.string.go_to_refresh);

                contentLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                break;

            // picker not at work
            case 103:
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setImg(R.drawable.no_data);
                emptyView.setViewState(2);
                emptyView.setTitle(R.string.not_work_in_tips);
                emptyView.setBtnText(R.string.initialize_weight_btn_txt);

                contentLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                break;

            // request failed
            case 1001:
                // The title comes from errorMessage, so that field must be set before this state
                // is entered, as the list error callback does.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setViewState(2);
                emptyView.setImg(R.drawable.no_data);
                emptyView.setTitle(errorMessage);
                emptyView.setBtnText(R.string.go_to_refresh);

                contentLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                break;
        }

        updateActivityTabs();
    }

    /**
     * Calls goToSchool on the base activity only while the fragment is still attached to one.
     */
    private void dismissProgress2() {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }

        activity.goToSchool();
    }

    /**
     * Asks ChangePickStatusLogic to change the pick status and handles its callbacks here. A
     * scanned input that was not accepted opens a dialog that includes it. A retry updates the
     * auth flag by status. Messages either call dismissProgress2 or show a toast and switch to the
     * not-at-work page.
     */
    private void changePickStatus(final String status) {
        ChangePickStatusLogic.Companion.changePickStatus(getBaseActivity(), status, new ScanCallback() {
            @Override
            public void onInput(@NotNull String content) {
                PickerDialogs.showTextDialog(getActivity(), R.string.fragment_scan_failed_title, getString(R.string.fragment_scan_failed_msg, content));
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onRetry() {
                switch (status) {
                    case "200":
                        UserSession.setAuthToken(false);
                        break;
                    // For status "201", the session flag is set first so that loadData sees a
                    // valid session. The settings screen is then told through a broadcast, and
                    // other subscribers through bus event 23.
                    case "201":
                        UserSession.setAuthToken(true);
                        loadData();
                        Intent _intent = new Intent("com.priberix.wms.picker.UPDATE_SETTING_UI_ACTION");
                        getContext().sendBroadcast(_intent);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEvent(23));
                        break;
                }
            }

            @Override
            public void onMessage(@NotNull String message) {
                if ("_goToSchool".equals(message)) {
                    dismissProgress2();
                } else {
                    ToastUtil.showShortToast(message);
                    setPageState(103);
                }
            }
        });
    }

    /**
     * Restores the last state and counters onto the new views, which matters when the view is
     * rebuilt after data has already arrived.
     */
    @Override
    protected void initViews(View root) {
        initViews7(root);
        setPageState(pageState);
        updateCounts(countBean);
    }

    @Override
    protected void loadData() {
        // Hides the panel that event 28 shows, so each reload starts without it.
        if (emptyPanel != null && emptyPanel.getVisibility() != View.GONE) {
            emptyPanel.setVisibility(View.GONE);
        }

        // The list is requested only with a valid session. Otherwise the not-at-work page appears.
        // The statistics are requested in both cases.
        if (UserSession.isSessionValid()) {
            setPageState(100);
            loadGrabList(false);
        } else {
            pageState = 103;
            setPageState(pageState);
        }

        loadGrabStatistic();
    }

    /**
     * Errors are only logged. The counters and the grab limit check keep using the previous
     * values.
     */
    private void loadGrabStatistic() {
        ApiRequests.requestDubbo(this, "priberix-fulfillment-pick-api-GrabOrderDubbo-grabOrderStatistic", AppProxyParamWrapper.train(), new ResultCallback<SnatceCountBean>() {
            @Override
            public void onResult(final SnatceCountBean _countBean) {
                countBean = _countBean;
                updateCounts(countBean);
            }

            @Override
            public void onResultError(String message, int errorCode) {
                LogUtil.i("SnatcheOrderFragment", String.format("Msg:%s,code:%d", message, errorCode));
            }
        });
    }

    /**
     * Runs on the main thread, so it can change views directly. Event 5 refreshes only the
     * counters. Event 4 repeats the session check and the loads of loadData, but leaves the panel
     * as it is. Event 28 shows the panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        LogUtil.d("SnatcheOrderFragment", "onEventMainThread!!! recevied!,event.eventType = " + event.eventType);
        if (event != null) {
            switch (event.eventType) {
                case 5:
                    LogUtil.i("SnatcheOrderFragment", "update snache count!");
                    loadGrabStatistic();
                    break;
                case 4:
                    if (UserSession.isSessionValid()) {
                        setPageState(100);
                        loadGrabList(false);
                        loadGrabStatistic();
                    } else {
                        pageState = 103;
                        setPageState(pageState);
                    }
                    break;
                case 28:
                    if (emptyPanel != null && emptyPanel.getVisibility() != View.VISIBLE) {
                        emptyPanel.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    }

    /**
     * Every caller in this file passes false, so no loading dialog is opened. In that case the
     * callbacks skip the dismiss.
     */
    private void loadGrabList(boolean needShowLoading) {
        if (needShowLoading) {
            getBaseActivity().showProgressMessage(getString(R.string.loading));
        }

        ApiRequests.requestDubbo(this, "priberix-fulfillment-pick-api-GrabOrderDubbo-grabOrderList", AppProxyParamWrapper.train(), new ResultCallback<List<SnatcheResultBean2>>() {
            @Override
            public void onResult(List<SnatcheResultBean2> beans) {
                if (needShowLoading && getActivity() != null) {
                    getBaseActivity().dismissProgressDialog();
                }

                // A non-empty list selects state 102 and an empty one selects state 104. Either
                // way the adapter gets the list, the refresh spinner stops, and a list-refresh
                // broadcast is sent.
                if (beans != null) {
                    if (beans.size() > 0) {
                        pageState = 102;

                    } else {
                        pageState = 104;
                    }

                    adapter.setItems(beans);
                    setPageState(pageState);
                    refreshLayout.setRefreshing(false);
                    updateActivityTabs();

                    Intent intent = new Intent("com.priberix.wms.picker.PICK_TASK_LIST_REFRESH");
                    getActivity().sendBroadcast(intent);
                } else {
                    // A null reply goes through the error path with the empty-data text and code
                    // 9999, so it ends in state 1001 and that text becomes the title.
                    onResultError(getString(R.string.empty_data), 9999);
                }
            }

            @Override
            public void onResultError(String message, int errorCode) {
                if (needShowLoading && getActivity() != null) {
                    getBaseActivity().dismissProgressDialog();
                }

                // errorMessage is set before setPageState, because state 1001 uses it as the
                // empty-view title.
                pageState = 1001;
                errorMessage = message;
                setPageState(pageState);
                refreshLayout.setRefreshing(false);
                updateActivityTabs();
            }
        });
    }
}
