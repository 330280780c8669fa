/*
 * Shows the picker's achievement counts. getLoadResult queues a MyPickedApi request. Its callback
 * stores the MyAchievementInfo, sets loadResult to EMPTY when all four counts are zero and to
 * SUCCEED otherwise, and sends handler code 1 or 2 so the page shows empty or updateStats fills
 * the text views. Pull-to-refresh reruns getLoadResult on a TaskExecutor thread when the network
 * is up. Every response path, error included, ends by stopping the spinner through setRefreshing.
 */
package com.priberix.wms.picker.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.executor.TaskExecutor;
import com.priberix.wms.picker.model.MyAchievementInfo;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.NetworkUtils;
import com.priberix.wms.picker.view.LoadingPage.LoadResult;

public class DailyAchievementFragment extends BaseAchievementFragment {

	/**
	 * Written from the request callbacks and null until the first response arrives.
	 */
	public LoadResult loadResult;

	private View rootView;

	private MyAchievementInfo achievement;

	private TextView totalOrdersView;
	private TextView deliverOrdersView;
	private TextView deliverItemsView;
	private TextView selfServiceOrdersView;
	private TextView selfServiceItemsView;

	@Override
	protected void loadData() {
	}

	@Override
	protected LoadResult getLoadResult() {

		// The request is only queued and its outcome arrives in the callback. The value returned
		// at the end is whatever an earlier response or error left, which is null on the first
		// call.
		RequestManager.getInstance(hostActivity.getApplicationContext()).addRequest(
				new ApiRequest<MyAchievementInfo>(hostActivity.getApplicationContext(),
				        ApiData.MyPickedApi.url, MyAchievementInfo.class,
				        ApiData.MyPickedApi.newRequest("100"), new ResultCallback<MyAchievementInfo>() {

					        @Override
					        public void onResult(MyAchievementInfo object) {
						        handleAchievement(object);
					        }

					        @Override
					        public void onResultError(String error, int code) {
						        // An error leaves achievement and the text views as they were, so
						        // the last counts stay on screen.
						        loadResult = LoadResult.ERROR;
						        setRefreshing(false);
					        }

					        public void handleAchievement(MyAchievementInfo loadResult) {
						        // The parameter named loadResult shadows the field, which is why
						        // the assignments below go through DailyAchievementFragment.this.
						        achievement = loadResult;

						        // Example: 0 delivery orders, 0 delivery items, 0 customer orders
						        // and 3 customer items gives SUCCEED. Only all four at zero gives
						        // EMPTY.
						        if (achievement.getDeliveryOrderCnt() == 0
						                && achievement.getDeliveryItemCnt() == 0
						                && achievement.getCustomerOrderCnt() == 0
						                && achievement.getCustomerItemCnt() == 0) {
							        DailyAchievementFragment.this.loadResult = LoadResult.EMPTY;
							        // Through the base handler, code 1 reaches showEmptyView and
							        // code 2 reaches updateStats.
							        handler.sendEmptyMessage(1);
						        } else {
							        DailyAchievementFragment.this.loadResult = LoadResult.SUCCEED;
							        handler.sendEmptyMessage(2);
						        }
						        setRefreshing(false);
					        }

				        }));

		return loadResult;
	}

	@Override
	protected View createContentView() {
		// The layout is inflated with hostActivity, so this needs an attached fragment.
		rootView = View.inflate(hostActivity, R.layout.my_daily_achievement, null);

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.content_container);
		refreshLayout.setColorSchemeResources(R.color.common_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Offline, the spinner is stopped at once with a toast. Online, getLoadResult runs
				// on the executor and its callback later stops the spinner.
				if (NetworkUtils.isNetworkAvailable()) {
					TaskExecutor.getInstance().execute(new Runnable() {

						@Override
						public void run() {
							getLoadResult();
						}
					});
				} else {
					hostActivity.showToastText("网络异常，不能查询业绩数据", 1);
					refreshLayout.setRefreshing(false);
				}
			}
		});

		totalOrdersView = (TextView) rootView.findViewById(R.id.total_orders);
		deliverOrdersView = (TextView) rootView.findViewById(R.id.deliver_orders);
		deliverItemsView = (TextView) rootView.findViewById(R.id.deliver_items);
		selfServiceOrdersView = (TextView) rootView.findViewById(R.id.self_service_orders);
		selfServiceItemsView = (TextView) rootView.findViewById(R.id.self_service_items);

		// Fills the views right away when an achievement from an earlier load already exists.
		updateStats();

		return rootView;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void updateStats() {
		// Runs only when an achievement and the checked views exist, so calls made before
		// createContentView or before the first response change nothing.
		if (achievement != null && totalOrdersView != null && deliverOrdersView != null
		        && selfServiceOrdersView != null && selfServiceItemsView != null) {
			// Total orders is delivery plus customer orders, so 5 and 2 show 7. Item counts are
			// not summed.
			totalOrdersView.setText(String.valueOf(achievement.getDeliveryOrderCnt()
			        + achievement.getCustomerOrderCnt()));
			deliverOrdersView.setText(String.valueOf(achievement.getDeliveryOrderCnt()));
			deliverItemsView.setText(String.valueOf(achievement.getDeliveryItemCnt()));
			selfServiceOrdersView.setText(String.valueOf(achievement.getCustomerOrderCnt()));
			selfServiceItemsView.setText(String.valueOf(achievement.getCustomerItemCnt()));
		}
	}

	@Override
	protected void showEmptyView() {
		if (loadingPage != null) {
			loadingPage.setEmptyTxtdesc(hostActivity
			        .getString(R.string.achievement_have_no_data_yesterday));
			loadingPage.setEmptyImgDesc(hostActivity.getResources().getDrawable(
			        R.drawable.wait_pick_empty));
			// This empty page shows the no-data text and image with no button.
			loadingPage.setEmptyBtnVisible(false);
		}
	}

}
