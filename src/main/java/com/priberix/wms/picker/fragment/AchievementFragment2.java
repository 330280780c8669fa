/*
 * Loads the user's monthly performance from a remote service and shows it as a line chart above a
 * two-column grid of per-date figures. onViewCreated shows the loading view, builds the binding,
 * adapter and chart style, then calls loadAchievement. A non-empty result fills the adapter and
 * goes through bindPickedData, which rebuilds both chart datasets and draws the one showPrimary
 * selects. The radio group only flips showPrimary and the adapter's count mode, then redraws from
 * the LineData already built, so switching modes makes no request. Pull-to-refresh and the retry
 * buttons all go back through loadAchievement.
 */
package com.priberix.wms.picker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.PickedDateAdapter;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.databinding.AchievementBinding2;
import com.priberix.wms.picker.model.PickedInfoByDate;
import com.priberix.wms.picker.model.PickedInfoByMonth;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.GetMyAchievementParam;
import com.priberix.wms.picker.util.IntegerValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AchievementFragment2 extends BaseContentFragment {

    /**
     * Created in setupViewsAndAdapter, so every method that touches views depends on onViewCreated
     * having run first.
     */
    private AchievementBinding2 binding;
    private PickedDateAdapter adapter;

    /**
     * Both are rebuilt together on each successful load, and refreshChart only picks between them;
     * both stay null until the first load succeeds.
     */
    private LineData primaryChartData;
    private LineData secondaryChartData;

    /**
     * Sent as the request parameter; onCreate replaces the default with the "achievement_type"
     * argument when one is given.
     */
    private String achievementType = "101";

    /**
     * Passed to the adapter at construction; the radio listener then keeps it in step with the
     * adapter's setUseItemCount.
     */
    private boolean showPrimary = true;
    /**
     * One list shared by both LineData objects, cleared and refilled on each build.
     */
    private final ArrayList<String> xLabels = new ArrayList<>();
    /**
     * Filled by OrderHelperKt.fillChartEntries and keyed by series label; insertion order sets
     * each series' colour index and its legend order.
     */
    private final Map<String, ArrayList<Entry>> primaryEntries = new LinkedHashMap<>();
    private final Map<String, ArrayList<Entry>> secondaryEntries = new LinkedHashMap<>();

    /**
     * Colour resource ids, resolved only when a dataset is styled; series beyond the ninth wrap
     * back to the start.
     */
    private int[] colors = new int[]{
            R.color.COM21,
            R.color.COM20,
            R.color.COM28,
            R.color.COM02,
            R.color.COM18,
            R.color.dashboard_color1,
            R.color.dashboard_color2,
            R.color.dashboard_color3,
            R.color.dashboard_color4
    };

    /**
     * Both branches make the same axis call with xLabels.size() / 16, which is integer division:
     * 40 labels give 2 and fewer than 16 give 0. invalidate forces the redraw after the data swap.
     */
    private void refreshChart() {
        LineChart lineChart = binding.lineChart;
        if (showPrimary) {
            XAxis xAxis = lineChart.getXAxis();
            xAxis.C(xLabels.size() / 16);
            lineChart.setData(primaryChartData);
            lineChart.invalidate();
        } else {
            XAxis xAxis = lineChart.getXAxis();
            xAxis.C(xLabels.size() / 16);
            lineChart.setData(secondaryChartData);
            lineChart.invalidate();
        }
    }

    /**
     * buildChartData must run before refreshChart, because refreshChart reads the LineData fields
     * it sets.
     */
    private void bindPickedData(List<PickedInfoByDate> infos) {
        buildChartData(infos);
        refreshChart();
        showContent(binding.getRoot());
    }

    /**
     * Wraps the position by the palette size, so with nine colours index 10 maps to colors[1].
     */
    private int getColor(int index) {
        int colorIndex = index % colors.length;
        return ContextCompat.getColor(requireContext(), colors[colorIndex]);
    }

    /**
     * The entry maps are cleared first so a refresh does not add to the previous series. X labels
     * come only from the first item's details, and the same labels serve every series.
     */
    private void buildChartData(List<PickedInfoByDate> infoList) {
        primaryEntries.clear();
        secondaryEntries.clear();
        OrderHelperKt.fillChartEntries(infoList, primaryEntries, secondaryEntries);
        xLabels.clear();
        // get(0) relies on the caller; loadAchievement only gets here with a non-empty list.
        PickedInfoByDate info = infoList.get(0);
        for (PickedInfoByDate.Detail detail : info.details) {
            // Keeps the text after the first '.', so "06.15" becomes "15"; a date without a dot
            // gives indexOf -1, and the whole string is kept.
            int index = detail.date.indexOf(".");
            xLabels.add(detail.date.substring(index + 1));
        }
        List<LineDataSet> primaryDataSets = buildDataSets(primaryEntries);
        List<LineDataSet> secondaryDataSets = buildDataSets(secondaryEntries);

        primaryChartData = new LineData(xLabels, primaryDataSets);
        primaryChartData.setValueFormatter(new IntegerValueFormatter());
        secondaryChartData = new LineData(xLabels, secondaryDataSets);
        secondaryChartData.setValueFormatter(new IntegerValueFormatter());
    }

    /**
     * Turns off touch, drag and scale so the chart is a static picture. It puts the x axis at the
     * bottom and gives the left axis dashed grid lines of 10-unit dashes with 10-unit gaps.
     */
    private void setupChart() {
        LineChart lineChart = binding.lineChart;
        lineChart.setDrawGridBackground(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDescription("");

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.s(false);
        xAxis.B(45);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.L(true);
        leftAxis.enableGridDashedLine(10, 10, 0);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.g(false);

        lineChart.getLegend().setForm(Legend.LegendForm.LINE);
    }

    /**
     * The radio listener uses adapter, which is only created further down; this works because the
     * listener fires only on later user checks.
     */
    private void setupViewsAndAdapter() {
        binding = AchievementBinding2.inflate(LayoutInflater.from(requireContext()));
        binding.refreshLayout.setColorSchemeResources(R.color.COM01);
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAchievement();
            }
        });
        binding.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Ids other than the two mode buttons are ignored and leave the current mode
                // unchanged.
                switch (checkedId) {
                    case R.id.mode_primary:
                        showPrimary = true;
                        adapter.setUseItemCount(true);
                        refreshChart();
                        break;
                    case R.id.mode_secondary:
                        showPrimary = false;
                        adapter.setUseItemCount(false);
                        refreshChart();
                        break;
                }
            }
        });
        // The adapter's span argument of 2 matches the GridLayoutManager's column count.
        adapter = new PickedDateAdapter(requireContext(), showPrimary, 2);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        binding.recyclerView.setAdapter(adapter);

        setupChart();
    }

    /**
     * Builds one dataset per map entry, labelled with the entry's key and coloured by its
     * position. Every dataset gets the same remaining styling.
     */
    private List<LineDataSet> buildDataSets(Map<String, ArrayList<Entry>> lineData) {
        List<LineDataSet> lineDataSets = new ArrayList<>();
        int index = 0;
        for (Map.Entry<String, ArrayList<Entry>> entry : lineData.entrySet()) {
            LineDataSet lineDataSet = new LineDataSet(entry.getValue(), entry.getKey());
            lineDataSet.B(getColor(index));
            lineDataSet.O(1.5f);
            lineDataSet.D(9);
            lineDataSet.Z(false);
            lineDataSets.add(lineDataSet);
            index++;
        }
        return lineDataSets;
    }

    /**
     * Both callbacks first stop the swipe spinner. A null reply, a null list or an empty list
     * shows the no_achievement error view with a retry, and a request error shows the empty view.
     * Each retry shows loading and then calls this method again.
     */
    private void loadAchievement() {
        ApiRequests.requestDubbo(this,
                "priberix-fulfillment-produce-ProduceManagerService-monthPerformance",
                AppProxyParamWrapper.wrap(new GetMyAchievementParam(achievementType), "request"),new ResultCallback<PickedInfoByMonth>() {
            @Override
            public void onResult(PickedInfoByMonth achievementInfo) {
                binding.refreshLayout.setRefreshing(false);
                if (achievementInfo == null || achievementInfo.list == null || achievementInfo.list.size() <= 0) {
                    showError(getString(R.string.no_achievement), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading();
                            loadAchievement();
                        }
                    });
                } else {
                    // The grid and the chart are filled from the same list, so both show the same
                    // dates.
                    adapter.replaceItems(achievementInfo.list);
                    bindPickedData(achievementInfo.list);
                }
            }

            @Override
            public void onResultError(String errorMsg, int errorCode) {
                binding.refreshLayout.setRefreshing(false);
                showEmpty(getString(R.string.empty_list), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadAchievement();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        achievementType = getArguments().getString("achievement_type", "101");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order matters: the loading view comes first, then binding and adapter, which the
        // request callbacks use, and only then the request.
        showLoading();
        setupViewsAndAdapter();
        loadAchievement();
    }
}
