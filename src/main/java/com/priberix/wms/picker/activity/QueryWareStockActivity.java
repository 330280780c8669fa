/*
 * Lets a user look up ware stock in the one store passed in the launching intent, and confirm a
 * listed ware's stock. Search text can be typed, returned by the capture screen, or broadcast by a
 * scan service. Typed and broadcast text goes through searchStock, which sends a search request
 * for that store and refills the adapter with the wares in the response. Tapping a row's confirm
 * control sends that ware's sku and stock as a stock update for the same store. The scan receiver
 * is registered in onResume and unregistered in onPause, so scans only reach this screen while it
 * is in front.
 */
package com.priberix.wms.picker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.util.AppContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.StockAdapter;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.StockInfo;
import com.priberix.wms.picker.model.StockWare;
import com.priberix.wms.picker.model.StockWares;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.view.RefreshLayout;
import com.twotoasters.jazzylistview.JazzyListView;

public class QueryWareStockActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, RefreshLayout.OnBottomTopListener {

	/**
	 * Read from the "store" extra; its id goes into both the search and the stock-update requests.
	 */
	private Store store;

	private JazzyListView listView;
	private RefreshLayout refreshLayout;
	private ImageView scaleButton;
	private EditText inputEdit;
	private Button searchButton;
	private StockAdapter adapter;
	/**
	 * Latest search response, replaced on each successful search before its wares are unwrapped
	 * for the adapter.
	 */
	private StockWares stockWares;
	/**
	 * Matches the scan service's broadcast action; built in initData and passed to
	 * registerReceiver in onResume.
	 */
	private IntentFilter scanFilter;

	/**
	 * Opens this screen with the store as a serializable "store" extra, and does nothing when
	 * either argument is null.
	 */
	public static void start(Context context, Store store) {
		if (context != null && store != null) {
			Intent intent = new Intent(context, QueryWareStockActivity.class);
			intent.putExtra("store", store);
			context.startActivity(intent);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.query_ware_stock_layout;
	}

	@Override
	protected void initData() {
		scanFilter = new IntentFilter();
		scanFilter.addAction("com.android.scanservice.scancontext");

		store = (Store) getIntent().getSerializableExtra("store");
	}

	@Override
	protected void initViews() {
		bindSlashLayout(0, R.id.rel_query_ware_stock);

		scaleButton = (ImageView) findViewById(R.id.change_scale_iv);
		inputEdit = (EditText) findViewById(R.id.view_input);
		searchButton = (Button) findViewById(R.id.view_search);

		listView = (JazzyListView) findViewById(R.id.query_list_view);
		refreshLayout = (RefreshLayout) findViewById(R.id.query_refresh_layout);

		// The adapter starts with no data and is filled only by searchStock; this activity is its
		// click listener, so row confirm taps reach onClick.
		adapter = new StockAdapter(this, null);
		adapter.setClickListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.left_title_back).setOnClickListener(this);
		scaleButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		refreshLayout.setOnBottomTopListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		// Both indicators start cleared, and onRefresh and onLoadMore clear them again, since rows
		// come only from searches.
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoading(false);

		// Search on the IME send action or the Enter key
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					android.view.KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// A hardware Enter sends both a down and an up event, so only the down event
					// searches; the IME send action arrives with a null event and searches at
					// once. Returning true consumes both events.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						searchStock(inputEdit.getEditableText().toString());
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.left_title_back :
				finish();
				break;

			case R.id.change_scale_iv :
				// The capture screen answers under request code 1, which onActivityResult handles.
				MipcaActivityCapture.startForResult(this, 4, 1);
				break;

			case R.id.query_confirm_stock :
				// The clicked control's tag is read as the row's StockWare; a missing tag sends
				// nothing.
				final StockWare ware = (StockWare)v.getTag();
				if (ware != null) {
					// Both values are turned into strings by joining them to an empty string, e.g.
					// sku id 1024 becomes "1024".
					requestStockUpdate("" + ware.getSkuId(), "" + ware.getStock());
				}
				break;

			case R.id.view_search :
				searchStock(inputEdit.getEditableText().toString());
				break;

			default :
				break;
		}
	}

	/**
	 * Sends the update with the store id, sku, quantity and the signed-in user's id and name. The
	 * StockInfo response is not read; success only shows a toast, and an error shows the server
	 * message.
	 */
	private void requestStockUpdate(final String sku, final String quantity) {
		final UserInfo userInfo = UserSession.getUserInfo();
		RequestManager.getInstance(AppContext.getContext()).add(
				new ApiRequest(AppContext.getContext(), ApiData.UpdateStockApi.url,
						StockInfo.class, ApiData.UpdateStockApi.newRequest(
								"" + store.getStoreId(), sku, quantity, userInfo.userId,
								userInfo.userName),
						new ResultCallback() {

							@Override
							public void onResult(Object response) {
								onStockUpdated((StockInfo) response);
							}

							@Override
							public void onResultError(String msg, int errCode) {
								Toast.makeText(QueryWareStockActivity.this,
									msg, Toast.LENGTH_SHORT).show();
							}

							public void onStockUpdated(StockInfo updateStock) {
								Toast.makeText(QueryWareStockActivity.this,
										R.string.stock_update_seccess, Toast.LENGTH_SHORT).show();
							}
						}));
	}

	@Override
	public void onBottomTopChanged(boolean isToTop) {
	}

	@Override
	public void onLoadMore() {
		refreshLayout.setLoading(false);
	}

	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Null or empty text sends nothing. The keyboard is hidden before the progress dialog shows;
	 * both callbacks dismiss the dialog.
	 */
	private void searchStock(final String sku) {
		if (!TextUtils.isEmpty(sku)) {
			final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			}
			showProgressDialog();
			RequestManager.getInstance(AppContext.getContext()).add(
					new ApiRequest(AppContext.getContext(), ApiData.SearchWaresApi.url,
							StockWares.class, ApiData.SearchWaresApi.newRequest(sku, store.getStoreId(), 1, 100),
							new ResultCallback() {

								@Override
								public void onResult(Object response) {
									onWaresLoaded((StockWares) response);
								}

								@Override
								public void onResultError(String msg, int errCode) {
									dismissProgressDialog();
									showToastText(msg, Toast.LENGTH_SHORT);
								}

								public void onWaresLoaded(StockWares wares) {
									stockWares = wares;
									dismissProgressDialog();
									// Any exception while unwrapping the nested wares list is
									// printed, and the list is not told to redraw.
									try {
										adapter.setData(stockWares.getSearchWares().getWares());
										adapter.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// A capture result only fills the input; the search still needs the search button or
			// the IME action.
			case 1 :
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					inputEdit.setText(bundle.getString("result"));
				}
				break;

			default :
				break;
		}
	}

	/**
	 * Puts the scanned text into the input and searches it; an empty scan shows a toast instead,
	 * with 2000 passed as the duration.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.android.scanservice.scancontext")) {
				String s = intent.getStringExtra("Scan_context");
				inputEdit.setText(s);
				if (TextUtils.isEmpty(s)) {
					showToastText(getResources().getString(R.string.unusual_order_cant_be_empty), 2000);
				}else{
					searchStock(s);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so each resume is matched by one pause.
		if(scanReceiver != null)
			registerReceiver(scanReceiver, scanFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger2.debug("BaseActivity", "onPause");

		if(scanReceiver != null)
			unregisterReceiver(scanReceiver);
	}
}
