/*
 * Base for achievement screens. A handler turns message codes into either an empty view or a stats
 * update, and changes to the refresh spinner are posted to the layout.
 */
package com.priberix.wms.picker.fragment;

import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class BaseAchievementFragment extends BaseFragment {

	protected SwipeRefreshLayout refreshLayout;

	protected abstract void showEmptyView();

	protected abstract void updateStats();

	/**
	 * Code 1 goes to showEmptyView and code 2 to updateStats, and any other code is ignored.
	 * Request callbacks can therefore report a result just by sending its code.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 无数据
				showEmptyView();
				break;
			case 2: // 有数据
				updateStats();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posting to the layout runs setRefreshing on the layout's own thread, so worker-thread
	 * callers can use it. Nothing happens until a subclass assigns refreshLayout.
	 */
	protected void setRefreshing(final boolean refreshing) {
		if (refreshLayout != null) {
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(refreshing);
				}
			});
		}
	}
}
