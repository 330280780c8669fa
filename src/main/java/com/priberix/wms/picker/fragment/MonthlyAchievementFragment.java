/*
 * Shows a picker's daily achievement for a month as a two-line chart plus four total counters,
 * inside a loading page supplied by the base fragment. The achievement type comes from the
 * fragment arguments and is sent with each request. getLoadResult queues the request; its callback
 * stores the returned info, sets loadResult and posts message 2 (details present) or 1 (empty) to
 * the shared handler. updateStats turns the stored info into chart data and counter text. It needs
 * both the info and the views bound by createContentView, and returns early when either is
 * missing. Pull-to-refresh reruns the request off the main thread.
 */
package com.priberix.wms.picker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.model.DailyAchievementBean;
import com.priberix.wms.picker.model.MyAchievementInfo;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.executor.TaskExecutor;
import com.priberix.wms.picker.utils.ChartValueFormatter;
import com.priberix.wms.picker.util.NetworkUtils;
import com.priberix.wms.picker.view.LoadingPage;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class MonthlyAchievementFragment extends BaseAchievementFragment {

    private LineChart chart;
    /**
     * The latest response stored by the request callback and read by updateStats; it is null
     * before the first response and can be set to null by one.
     */
    private MyAchievementInfo achievementInfo;
    /**
     * Written by the request callbacks: SUCCEED when details are non-empty, EMPTY otherwise, and
     * ERROR on failure.
     */
    public LoadingPage.LoadResult loadResult;
    /**
     * Parameter passed to MyPickedApi.newRequest; onCreate replaces it with the achievement_type
     * argument, which falls back to 102 when the key is absent.
     */
    public String achievementType = "102";
    private TextView deliverOrdersView;
    private TextView deliverItemsView;
    private TextView selfServiceOrdersView;
    private TextView selfServiceItemsView;
    private View rootView;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        Bundle bundle = getArguments();
        if (bundle != null) {
            achievementType = bundle.getString("achievement_type", "102");
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected LoadingPage.LoadResult getLoadResult() {


        // The request runs asynchronously, so the value returned below is whatever an earlier
        // callback left in loadResult (null before any response); the callback for this request
        // sets it later and signals the handler.
        RequestManager.getInstance(hostActivity.getApplicationContext()).executeRequest(
                new ApiRequest<>(hostActivity.getApplicationContext(), ApiData.MyPickedApi.url, MyAchievementInfo.class, ApiData.MyPickedApi
                        .newRequest(achievementType), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        MyAchievementInfo info = (MyAchievementInfo) result;
                        handleInfo(info);
                    }

                    public void handleInfo(MyAchievementInfo info) {
                        MonthlyAchievementFragment.this.achievementInfo = info;
                        // Success needs a non-null info with at least one detail row; a null info
                        // or null or empty details all count as empty. Either way the info is
                        // stored first, so updateStats sees it.
                        if (info != null && info.getDetails() != null && info.getDetails().size() > 0) {
                            loadResult = LoadingPage.LoadResult.SUCCEED;
                            handler.sendEmptyMessage(2);
                        } else {
                            loadResult = LoadingPage.LoadResult.EMPTY;
                            handler.sendEmptyMessage(1);
                        }
                        // Stops the swipe indicator started by a pull-to-refresh; the error path
                        // does the same.
                        setRefreshing(false);
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        // On failure only loadResult changes: achievementInfo keeps its previous
                        // value and no handler message is sent.
                        loadResult = LoadingPage.LoadResult.ERROR;
                        setRefreshing(false);
                    }
                }));
        return loadResult;
    }

    @Override
    protected View createContentView() {
        // Views are inflated and bound first, so updateStats can then draw any info that arrived
        // before the view existed.
        rootView = View.inflate(DPApplication.getInstance(), R.layout.my_monthly_achievement, null);
        initViews(rootView);
        updateStats();
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.content_container);
        refreshLayout.setColorSchemeResources(R.color.common_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Without a network the request is not sent, so the spinner is stopped here,
                // because no callback will run to stop it.
                if (!NetworkUtils.isNetworkAvailable()) {
                    hostActivity.showToastText("\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0d\u80fd\u67e5\u8be2\u4e1a\u7ee9\u6570\u636e",
                                    1);
                    refreshLayout.setRefreshing(false);
                } else {
                    // The request starts on a TaskExecutor thread, and its callbacks stop the
                    // spinner.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            getLoadResult();
                        }
                    });
                }
            }
        });
        chart = (LineChart) view.findViewById(R.id.monthly_achievement_chart);

        chart.setDrawGridBackground(false);
        chart.setDescription("");
        chart.setNoDataTextDescription("");

        // disable touch gestures
        chart.setTouchEnabled(false);

        // disable scaling and dragging
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);

        LimitLine ll = new LimitLine(10f, "Index 10");
        ll.b(4f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.a(10f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.a(false);
        xAxis.b(0);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.h();
        leftAxis.b(0f);
        leftAxis.c(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.b(false);

        chart.a(600, Easing.EasingOption.EaseInOutQuart);

        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        deliverOrdersView = (TextView) view.findViewById(R.id.deliver_orders);
        deliverItemsView = (TextView) view.findViewById(R.id.deliver_items);
        selfServiceOrdersView = (TextView) view.findViewById(R.id.self_service_orders);
        selfServiceItemsView = (TextView) view.findViewById(R.id.self_service_items);
    }

    @Override
    protected void updateStats() {
        // Returns early until a response with details has been stored and initViews has bound the
        // chart.
        if (achievementInfo == null || achievementInfo.getDetails() == null || chart == null) {
            return;
        }
        ArrayList<String> xVals = new ArrayList<>();
        int lastWeekCnt = 0;
        int currentWeekCnt = 0;
        int i = 0;
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        for (DailyAchievementBean bean : achievementInfo.getDetails()) {

            // The date string is read as two month characters, one separator character, then the
            // day: index 3 onward gives the day number.
            String dateStr = bean.getDateMMDD();
            String month = dateStr.substring(0, 2);
            String date = dateStr.substring(3);
            // If the day fails to parse, currentWeekCnt keeps the previous record's day, so no gap
            // is filled before this record.
            try {
                currentWeekCnt = Integer.parseInt(date);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // fill the days missing between two records with zero values
            if (currentWeekCnt - lastWeekCnt > 1) {
                // Example: records for days 01 and 04. Day 01 lands at index 0. For day 04,
                // lastWeekCnt steps through 2 and 3, adding labels month.02 and month.03 at
                // indices 1 and 2, and day 04 then lands at index 3. Because lastWeekCnt starts at
                // 0, a first record for day 03 gets fillers 01 and 02. Filler labels use i+1,
                // which matches the day while each index so far equals day minus one.
                lastWeekCnt++;
                while (lastWeekCnt < currentWeekCnt) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(month).append(".");
                    if ((i + 1) < 10) {
                        stringBuilder.append("0").append(i + 1);
                    } else {
                        stringBuilder.append(i + 1);
                    }
                    xVals.add(stringBuilder.toString());

                    // Entry takes the value first and the x index second, so both series get a
                    // zero at the filler's index.
                    yVals1.add(new Entry(0, i));
                    yVals2.add(new Entry(0, i));
                    i += 1;
                    lastWeekCnt++;
                }
            }

            // The record keeps its own date string as its label, and both series share index i,
            // which keeps them aligned with xVals.
            xVals.add(bean.getDateMMDD());
            yVals1.add(new Entry(bean.getDeliveryItemCnt(), i));
            yVals2.add(new Entry(bean.getCustomerItemCnt(), i));

            i += 1;
            // A day not above the previous one, such as the start of a new month, adds no filler
            // before it.
            lastWeekCnt = currentWeekCnt;

        }

        // Integer division: 31 points give 1, and fewer than 16 give 0.
        int labelCount = xVals.size() / 16;
        XAxis xAxis = chart.getXAxis();
        xAxis.b(labelCount);
        xAxis.b(45f);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, hostActivity.getString(R.string.achievement_daily_deliver_items));
        // set1 plots each day's delivery item count in common_blue; set2 below plots the customer
        // item count in text_green_self_pick.
        set1.c(DPApplication.getInstance().getResources().getColor(R.color.common_blue));
        set1.c(1.5f);
        set1.b(0f);
        set1.a(false);
        set1.a(9f);
        set1.g(65);
        set1.f(Color.BLACK);
        dataSets.add(set1); // add the datasets

        LineDataSet set2 = new LineDataSet(yVals2, getString(R.string.achievement_daily_self_service_items));
        set2.c(DPApplication.getInstance().getResources().getColor(R.color.text_green_self_pick));
        set2.c(1.5f);
        set2.b(0f);

        set2.a(false);
        set2.a(9f);
        set2.g(65);
        set2.f(Color.BLACK);

        dataSets.add(set2);

        // Labels and both datasets share one index space, so xVals.size() equals each series'
        // length.
        LineData data = new LineData(xVals, dataSets);

        data.setValueFormatter(new ChartValueFormatter());

        // set data
        chart.setData(data);

        // dont forget to refresh the drawing
        chart.invalidate();
        // The totals are read from the top level of the response and are not summed from the daily
        // rows.
        if (deliverOrdersView == null || deliverItemsView == null || selfServiceOrdersView == null || selfServiceItemsView == null) {
            return;
        }
        deliverOrdersView.setText(String.valueOf(achievementInfo.getDeliveryOrderCnt()));
        deliverItemsView.setText(String.valueOf(achievementInfo.getDeliveryItemCnt()));
        selfServiceOrdersView.setText(String.valueOf(achievementInfo.getCustomerOrderCnt()));
        selfServiceItemsView.setText(String.valueOf(achievementInfo.getCustomerItemCnt()));

    }

    @Override
    protected void showEmptyView() {
        // Does nothing until the base fragment has created loadingPage.
        if (loadingPage != null) {
            // Both branches set the last-month empty text; the image and the hidden button follow
            // for any type.
            if (TextUtils.equals(achievementType, "101")) {
                loadingPage.setEmptyTxtdesc(hostActivity.getString(R.string.achievement_have_no_data_last_month));
            } else {
                loadingPage.setEmptyTxtdesc(hostActivity.getString(R.string.achievement_have_no_data_last_month));
            }
            loadingPage.setEmptyImgDesc(getActivity().getResources().getDrawable(R.drawable.wait_pick_empty));
            loadingPage.setEmptyBtnVisible(false);
        }
    }
}
