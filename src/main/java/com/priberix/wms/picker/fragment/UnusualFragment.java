/*
 * Inflates its layout and routes clicks from the search hint and the scan icon to its own onClick,
 * where the search hint opens the order search screen and the icon opens the capture screen with
 * argument 3.
 */
package com.priberix.wms.picker.fragment;

import android.content.Context;
import android.view.View;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.MipcaActivityCapture;
import com.priberix.wms.picker.activity.OrderSearchActivity;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.view.LoadingPage;

public class UnusualFragment extends BaseFragment{
	private View rootView;

	@Override
	protected void loadData() {
		
	}

	@Override
	protected LoadingPage.LoadResult getLoadResult() {
		return null;
	}

	@Override
	protected View createContentView() {
		rootView = View.inflate(getActivity(), R.layout.unusual_fragment_layout, null);
		bindViews(rootView);
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_hint:
			BaseActivity.launchActivity(this.hostActivity, OrderSearchActivity.class);
			break;
		case R.id.change_scale_iv:
			MipcaActivityCapture.start((Context) this.hostActivity, 3);
			break;
		}
	}
	/**
	 * Both views must carry the fragment as click listener, since onClick only dispatches by view
	 * id.
	 */
	private void bindViews(View view) {
		view.findViewById(R.id.search_hint).setOnClickListener(this);
		view.findViewById(R.id.change_scale_iv).setOnClickListener(this);
	}

}
