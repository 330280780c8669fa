/*
 * Base for pick-task list fragments. setOrders stores the list, uses the subclass's isEmptyOrders
 * to mark the result EMPTY or SUCCEED, and asks the LoadingPage to refresh. getLoadResult, which
 * the page's onLoad calls, queues handler messages that dismiss the host's progress dialog, stop
 * the spinner, and then either fill the empty page or refresh the adapter. Pull-to-refresh and
 * reload go out as broadcasts from the host activity. Scroll and pull events slide the animated
 * icon and show or hide the float button.
 */
package com.priberix.wms.picker.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.view.LoadingPage.LoadResult;
import com.priberix.wms.picker.view.SelfSwipeRefreshLayout;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.List;

public abstract class BasePickTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		SelfSwipeRefreshLayout.OnPullListener, SelfSwipeRefreshLayout.OnScrollListener {
	protected static final String TAG = BasePickTaskFragment.class.getSimpleName();
	protected BaseAdapter adapter;
	protected SelfSwipeRefreshLayout refreshLayout;
	protected JazzyListView listView;
	protected View contentView;
	protected ImageView floatButton;
	protected LoadResult loadResult;
	protected ImageView animIcon;

	/**
	 * Code 1 refreshes the list and sets up the empty page with getEmptyDesc, the new-task button
	 * text and an image. Code 2 dismisses the dialog, stops the spinner and refreshes the list.
	 * Code 3 only dismisses and stops. Code 4 shows the fetching tip. The getActivity checks skip
	 * the work when a message arrives after detach.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				Logger2.log(TAG, "nnn Constants.ChangeState.LOAD_VIEW_STATE_EMPTY");
				if (adapter != null && listView != null) {
					adapter.notifyDataSetChanged();
				}
				if (loadingPage != null && getActivity() != null) {
					loadingPage.setEmptyTxtdesc(getEmptyDesc());
					loadingPage.setEmptyBtnDesc(getActivity()
							.getString(R.string.pick_product_query_newtask));
					loadingPage
					        .setEmptyImgDesc(getActivity().getResources().getDrawable(
					                R.drawable.wait_pick_empty));
					loadingPage.setPaperButtonVisibility(View.VISIBLE);
				}
				break;
			}

			case 2:
				// The host is cast to MainActivity, so these fragments have to live in that
				// activity.
				if (getActivity() != null) {
					((MainActivity) getActivity()).dismissProgressDialog();
					if (refreshLayout != null) {
						refreshLayout.setRefreshing(false);
					}
					Logger2.log(TAG, "nnn Constants.ChangeState.LOAD_VIEW_STATE_SUCCESS");
					if (adapter != null && listView != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 3:
				Logger2.log(TAG, "nnn Constants.ChangeState.LOAD_DATA_REQUEST_RETURN");
				if (getActivity() != null) {
					((MainActivity) getActivity()).dismissProgressDialog();
					if (refreshLayout != null) {
						refreshLayout.setRefreshing(false);
					}
				}
				break;

			case 4: // 开始获取任务
				Logger2.log(TAG, "Constants.ChangeState.SHOW_BEGIN_LOADING");
				showFetchingTip();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void loadData() {
	}

	@Override
	protected LoadResult getLoadResult() {
		// The messages are only queued, so the caller gets loadResult at once and the UI changes
		// happen later on the handler's thread.
		updateLoadState();
		Logger2.log(TAG, "nnn mLloadResult:" + loadResult);
		return loadResult;
	}

	private void updateLoadState() {
		// Code 3 is always sent first, so the dialog and spinner close even when loadResult is
		// neither EMPTY nor SUCCEED. An example is null, before any setOrders has run.
		handler.sendEmptyMessage(3);
		if (loadResult == LoadResult.EMPTY) {
			handler.sendEmptyMessage(1);
		} else if (loadResult == LoadResult.SUCCEED) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected View createContentView() {
		// contentView is assigned from buildListView before bindListView runs, so the binding step
		// can already reach it.
		contentView = buildListView();
		bindListView();
		return contentView;
	}

	protected abstract View buildListView();

	protected abstract void bindListView();

	@Override
	public void onClick(View v) {
	}

	protected void slideIconUp() {
		if (animIcon != null) {
			// Both slides set translationY to an absolute value over 500 ms: up to -300 pixels,
			// down to +300. Repeating a call in the same direction does not move the icon any
			// further.
			animIcon.animate().setDuration(500).setInterpolator(new DecelerateInterpolator())
					.translationY(-300f).start();
		}
	}

	protected void slideIconDown() {
		if (animIcon != null) {
			animIcon.animate().setDuration(500).setInterpolator(new DecelerateInterpolator())
					.translationY(+300f).start();
		}
	}

	@Override
	public void onPull(boolean isPullDown) {
		// Pulling down hides the float button and slides the icon down. Any other pull shows the
		// button again but leaves the icon where it is.
		if (isPullDown == true) {
			if (floatButton != null) {
				floatButton.setVisibility(View.GONE);
			}
			slideIconDown();
		} else {
			if (floatButton != null) {
				floatButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onRefresh() {
		// No reload happens here; the refresh action is only broadcast through the host. Handler
		// code 2 or 3 stops the spinner later.
		sendRefreshBroadcast();
	}

	public void sendRefreshBroadcast() {
		Intent intent1 = new Intent("com.priberix.wms.picker.PICK_TASK_LIST_REFRESH");
		// hostActivity is null after onDetach, so both broadcast senders need an attached
		// fragment.
		hostActivity.sendBroadcast(intent1);
	}

	public void sendReloadBroadcast() {
		Intent intent1 = new Intent("com.priberix.wms.picker.PICK_TASK_LIST_RELOAD");
		hostActivity.sendBroadcast(intent1);
	}

	/*
	 * 滚动列表时隐藏或显示底下的浮动按钮。
	 */
	@Override
	public void onScroll(int enume) {
		// Code 1 slides the icon down and code 2 slides it up; other codes are ignored.
		switch (enume) {
		case 1:
			slideIconDown();
			break;
		case 2:
			slideIconUp();
			break;
		default:
			break;
		}
	}

    protected abstract boolean isEmptyOrders(List<Order> orders);

	public void setOrders(List<Order> orders) {
		this.orders = orders;
		// Both branches refresh the page and differ only in the result they set. Before the view
		// exists nothing is refreshed, but loadResult is kept for the next getLoadResult.
		if(isEmptyOrders(orders)){
			loadResult = LoadResult.EMPTY;	
			if (loadingPage != null) {
				loadingPage.refresh();
            }
		}else{
			loadResult = LoadResult.SUCCEED;
			if(loadingPage != null){
				loadingPage.refresh();
			}
		}
	}

	protected void showFetchingTip() {
		// Message code 4 lands here, and the tip is skipped once the fragment is detached.
		if (getActivity() != null) {
			((MainActivity) getActivity()).showProgressMessage("正在获取任务....");
		}
	}

	protected abstract String getEmptyDesc();
	/**
	 * Holds the list from the last setOrders. Emptiness, including a null list, is decided by the
	 * subclass's isEmptyOrders.
	 */
	private List<Order> orders;
}
