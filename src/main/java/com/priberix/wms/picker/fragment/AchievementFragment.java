/*
 * Shows the current user's daily picking performance as an order count plus a two-column grid of
 * detail items fetched from a remote service. onViewCreated first shows the loading state, then
 * builds the binding and adapter, then starts the request. The binding's root becomes the visible
 * content only once bindData runs. Pull-to-refresh and both retry buttons call loadAchievement
 * again, and each result path stops the refresh spinner.
 */
package com.priberix.wms.picker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.adapter.PickedDetailAdapter;
import com.priberix.wms.picker.databinding.AchievementBinding;
import com.priberix.wms.picker.model.PickedInfoByDate;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.GetMyAchievementParam;
import com.priberix.wms.picker.api.ApiRequests;

public class AchievementFragment extends BaseContentFragment {
    private AchievementBinding binding;
    private PickedDetailAdapter adapter;

    /**
     * Needs non-null data with a non-empty details list, which loadAchievement checks before
     * calling it. It swaps the adapter's items, then shows the inflated root as content.
     */
    private void bindData(PickedInfoByDate data) {
        binding.orderCount.setText(String.valueOf(data.orderCnt));

	    adapter.replaceItems(data.details);
        showContent(binding.getRoot());
    }

    private void initViews() {
        // Inflated without a parent and attached only through showContent, so until then the base
        // class keeps showing its loading or error views.
        binding = AchievementBinding.inflate(LayoutInflater.from(getContext()));
        binding.refreshLayout.setColorSchemeResources(2131099722);
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAchievement();
            }
        });

        adapter = new PickedDetailAdapter(getContext(), 2);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        binding.recyclerView.setAdapter(adapter);
    }

    private void loadAchievement() {
        ApiRequests.requestDubbo(this, "priberix-fulfillment-produce-ProduceManagerService-dayPerformance", AppProxyParamWrapper.wrap(new GetMyAchievementParam(), "request"),
                new ResultCallback<PickedInfoByDate>() {
                    @Override
                    public void onResult(PickedInfoByDate data) {
                        binding.refreshLayout.setRefreshing(false);
                        // A null response, null details or an empty list all count as no data; the
                        // retry button restores the loading state before requesting again.
                        if (data == null || data.details == null || data.details.size() <= 0)
                            showError(getString(2131689895), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLoading();
                                    loadAchievement();
                                }
                            });
                        else
                            bindData(data);
                    }

                    @Override
                    public void onResultError(String errorMessage, int errorCode) {
                        // The spinner is stopped here too, otherwise a failed pull-to-refresh
                        // would keep spinning.
                        binding.refreshLayout.setRefreshing(false);
                        showEmpty(getString(2131689837), new View.OnClickListener() {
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        showLoading();
        initViews();
        loadAchievement();
    }
}
