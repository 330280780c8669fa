/*
 * Base for fragments whose whole view is a LoadingPage. onCreateView builds the page and forwards
 * its load, content, loading-view and loadData callbacks to the abstract methods that subclasses
 * implement. onViewCreated then calls showLoading, which starts the page's show. While resumed,
 * the fragment listens for scan-service broadcasts and hands the scanned string to the current
 * ScanListener. hostActivity is set in onAttach and cleared in onDetach, so receiver registration
 * and page creation depend on the fragment being attached.
 */
package com.priberix.wms.picker.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.util.Logger;
import com.priberix.wms.picker.util.ViewUtils;
import com.priberix.wms.picker.view.LoadingPage;
import com.priberix.wms.picker.view.LoadingPage.LoadResult;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected LoadingPage loadingPage;
	private ScanListener scanListener;
	protected BaseActivity hostActivity;
	protected abstract void loadData();
	
	protected abstract LoadResult getLoadResult();
	protected abstract View createContentView();

	public BaseFragment(){
		Logger.log("BaseFragment", "BaseFragment空参数");
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.log("BaseFragment", "onAttach");
		// The host is cast to BaseActivity, so hosting this fragment in any other activity throws
		// ClassCastException here.
		hostActivity = (BaseActivity) getActivity();
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// Once cleared, any later use of hostActivity, such as in the broadcast senders of
		// subclasses, needs the fragment to be attached again.
		hostActivity = null;
		super.onDetach();
	}

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the scan-service action is handled. The scanned text comes from the
			// Scan_context extra and is dropped when no listener is set.
			if (action.equals("com.android.scanservice.scancontext")) {
				String code = intent.getStringExtra("Scan_context");
				if (scanListener != null) {
					scanListener.onScan(code);
				}
			}
		}
	};

	private IntentFilter scanFilter;

	@Override
	public void onResume() {
		super.onResume();
		if (scanReceiver != null) {
			// The receiver is registered on resume and unregistered in onPause, so scans reach
			// only a fragment in the foreground. scanFilter is built in onCreate, which runs
			// before onResume.
			hostActivity.registerReceiver(scanReceiver, scanFilter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (scanReceiver != null) {
			hostActivity.unregisterReceiver(scanReceiver);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scanFilter = new IntentFilter();
		scanFilter.addAction("com.android.scanservice.scancontext");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The page from an earlier onCreateView, or null on first creation, is handed to
		// ViewUtils.removeFromParent before a new page replaces it.
		ViewUtils.removeFromParent(loadingPage);

		loadingPage = new LoadingPage(hostActivity, null) {
			@Override
			public LoadResult onLoad() {
				return BaseFragment.this.getLoadResult();
			}

			@Override
			public View createContentView() {
				return BaseFragment.this.createContentView();
			}

			@Override
			public View createLoadingView() {
				return View.inflate(getContext(), R.layout.widget_content_progress, null);
			}

			@Override
			public void loadData() {
				BaseFragment.this.loadData();
			}
		};
		// 设置加载页面的点击监听
		loadingPage.setLoadClickListener(this);
		return loadingPage;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The page's show starts only after the page has been returned as this fragment's view.
		showLoading();
	}
	
	public void showLoading(){
		Logger.log("BaseFragment", "show");
		if (loadingPage != null) {
			loadingPage.show();
		}
	}
	
	public  void setLoadingVisible(boolean visible){
		if (loadingPage != null) {
			loadingPage.setLoadingVisible(visible);
		}
	}

	public void showMain(){
		Logger.log("BaseFragment", "showMain");
		if (loadingPage != null) {
			loadingPage.showMain();
		}
	}

	protected int getLayoutId() {
		return 0;
	}

	public void onFirstShow() {
	};

	public void onLastHide() {
	};

	/**
	 * Receives the raw string from a scan broadcast. setScanListener replaces any earlier
	 * listener, and passing null stops delivery.
	 */
	public interface ScanListener {
		public void onScan(String result);
	}

	public void setScanListener(ScanListener scanListener) {
		this.scanListener = scanListener;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	};
}
