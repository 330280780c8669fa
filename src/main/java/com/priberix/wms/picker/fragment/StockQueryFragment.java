/*
 * Shows a store picker and a two-level category browser for the selected store, with a third level
 * of child categories as grids inside each second-level row. On creation it builds the adapters,
 * binds the views and popup, then fills the screen from the local cache and refreshes stores and
 * categories over the network. The three adapters read the fragment's shared fields directly:
 * firstCategories, secondCategories, selectedFirstIndex and selectedStore. Choosing another store
 * in the popup saves it, posts an event and re-requests categories, and any change to the lists
 * must be followed by notifyDataSetChanged on the matching adapter.
 */
package com.priberix.wms.picker.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.util.AppContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.activity.QueryDetailActivity;
import com.priberix.wms.picker.activity.QueryWareStockActivity;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.session.LocalDataStore;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.model.Category;
import com.priberix.wms.picker.model.Categorys;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.Stores;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.popup.StorePopup;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.DMViewPager;
import com.priberix.wms.picker.view.LoadingPage;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品查询
 */
public class StockQueryFragment extends BaseFragment implements DMViewPager.PageSelectedListener {

	/**
	 * Top-level groups of the current store's category tree; FirstClassifyAdapter renders this
	 * list and treats null as empty.
	 */
	private List<Category> firstCategories ;

	/**
	 * Children of the group at selectedFirstIndex; SecondClassifyAdapter renders this list and
	 * treats null as empty.
	 */
	private List<Category> secondCategories;

	private List<Store> stores;

	private FirstClassifyAdapter firstAdapter;

	private SecondClassifyAdapter secondAdapter;

	/**
	 * Store that category requests and detail screens use; it is persisted through LocalDataStore
	 * whenever it changes.
	 */
	private Store selectedStore;

	/**
	 * Position of the highlighted top-level group; it is reset to 0 each time a new category tree
	 * is shown.
	 */
	private int selectedFirstIndex = 0;

	private JazzyListView firstClassifyList;

	private JazzyListView secondClassifyList;

	private CommonTitleBar titleBar, storeTitleBar;

	private StorePopup storePopup;

	private View rootView;

	@Override
	protected void loadData() {

	}

	/**
	 * Reports SUCCEED unconditionally, because this fragment tracks its own loading through cache
	 * and callbacks.
	 */
	@Override
	protected LoadingPage.LoadResult getLoadResult() {
		return LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected View createContentView() {

		rootView = View.inflate(getActivity(), R.layout.stock_query_fragment_layout, null);

		// Adapters must exist before bindViews, which attaches them to the lists.
		initAdapters();

		bindViews(rootView);

		bindListeners();

		// Runs after bindViews so storePopup already exists when the cached stores are handed to
		// it.
		loadData2();

		return rootView;
	}

	private void initAdapters() {

		firstAdapter = new FirstClassifyAdapter(getActivity());

		secondAdapter = new SecondClassifyAdapter(getActivity());

	}

	private void bindViews(View view) {

		firstClassifyList = (JazzyListView) view.findViewById(R.id.stock_first_classify);

		secondClassifyList = (JazzyListView) view.findViewById(R.id.stock_second_classify);

		firstClassifyList.setAdapter(firstAdapter);

		secondClassifyList.setAdapter(secondAdapter);

		// A tap on a top-level group swaps in its children; both adapters are notified, the first
		// to move the highlight and the second to rebuild its rows and grids.
		firstClassifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedFirstIndex = position;
				secondCategories = firstCategories.get(selectedFirstIndex).getCategoryList();
				firstAdapter.notifyDataSetChanged();
				secondAdapter.notifyDataSetChanged();
			}

		});

		storePopup = new StorePopup(getActivity(), null);

		storePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Store store = stores.get(position);

				// Re-picking the current store (same id) skips the save and the category request
				// and only closes the popup.
				if (selectedStore == null || selectedStore.getStoreId() != store.getStoreId()) {
					selectedStore = store;
					storeTitleBar.setLeftTitleName(selectedStore.getStoreName());
					SessionManager.getLocalDataStore().saveSelectedStore(selectedStore);

					// Posts BaseEvent(7) on the default EventBus after the store change.
					de.greenrobot.event.EventBus.getDefault().post(new BaseEvent(7));

					requestCategories();
				}

				storePopup.dismiss();
			}

		});

		// Whenever the popup closes, by selection or otherwise, the normal title bar takes the
		// store title bar's place again.
		storePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				storeTitleBar.setVisibility(View.GONE);
				titleBar.setVisibility(View.VISIBLE);
			}

		});

	}

	private void loadData2() {

		// The cached selected store must be loaded first, because loadCachedCategories and
		// requestCategories do nothing while selectedStore is null.
		loadCachedStores();

		requestStores();

		loadCachedCategories();

		requestCategories();

	}

	private void bindListeners() {

		titleBar.setOnClickListener(this);

	}

	@Override
	public void onPageSelected() {

		checkSelectedStore();

	}

	/**
	 * right_men1 opens the warehouse stock screen for selectedStore; right_men2 opens the store
	 * picker, fetching the store list first if none is loaded.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.right_men1:
			QueryWareStockActivity.start(getActivity(),selectedStore);
			break;

		case R.id.right_men2:

			Toast.makeText(getActivity(), "选择门店", 0).show();

			// With no store list yet, the list is fetched under a progress dialog and the popup is
			// shown from the callback; otherwise it is shown at once.
			if (stores == null) {
				((BaseActivity) getActivity()).showProgressDialog();

				RequestManager.getInstance(AppContext.getInstance()).add(new ApiRequest(AppContext.getInstance(), ApiData.StoresApi.url, Stores.class, ApiData.StoresApi.newRequest(), new ResultCallback() {

					@Override
					public void onResult(Object result) {
						Stores stores = (Stores) result;
						handleStores(stores);
					}

					private void handleStores(final Stores stores) {

						((BaseActivity) getActivity()).dismissProgressDialog();

						if (stores != null) {

							StockQueryFragment.this.stores = stores.getStores();

							storePopup.setStores(StockQueryFragment.this.stores);

							// Marks the current store in the popup; indexOfStore gives -1 when
							// nothing is selected or the store is missing from the new list.
							storePopup.setSelectedIndex(indexOfStore(selectedStore, StockQueryFragment.this.stores));

							SessionManager.getLocalDataStore().saveStores(stores);

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showSelectedStoreTitle();
								}
							});

						}

					}

					@Override
					public void onResultError(String msg, int type) {
						// The fragment may have been detached by the time the response arrives, so
						// a null activity ends the callback.
						if (getActivity() == null)
							return;
						((BaseActivity) getActivity()).dismissProgressDialog();
						((BaseActivity) getActivity()).showToastText(msg, 0);
					}

				}));
			} else {
				showSelectedStoreTitle();
			}

			break;
		}

	}

	/**
	 * Opens the popup under the title bar and swaps the bars so the store title bar shows the name
	 * at the popup's selected index.
	 */
	private void showSelectedStoreTitle() {
		if (storePopup != null) {
			storePopup.showAsDropDown(titleBar);
			storeTitleBar.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.GONE);
			// If the list is null or the selected index is out of range (for example -1), the
			// lookup throws and the title falls back to an empty string.
			try {
				storeTitleBar.setLeftTitleName(stores.get(storePopup.getSelectedIndex()).getStoreName());
			} catch (Exception e) {
				e.printStackTrace();
				storeTitleBar.setLeftTitleName("");
			}
		}
	}

	private void loadCachedCategories() {

		if (selectedStore != null) {

			// Categories are cached per vendor and store pair, so switching stores reads a
			// separate entry.
			Categorys categorys = SessionManager.getLocalDataStore().getCategorys(selectedStore.getVenderId(), selectedStore.getStoreId());

			if (categorys != null) {
				showCategories(categorys);
			}

		}
	}

	private void requestCategories() {

		if (selectedStore != null) {

			// Captures the store at request time so the callback can tell whether the user
			// switched stores meanwhile.
			final Store requestStore = selectedStore;

			RequestManager.getInstance(AppContext.getInstance()).add(new ApiRequest(AppContext.getInstance(), ApiData.WareCategorysApi.url, Categorys.class, ApiData.WareCategorysApi.newRequest("", requestStore.getStoreId(), requestStore.getVenderId()), new ResultCallback() {

				@Override
				public void onResult(Object result) {
					Categorys categorys = (Categorys) result;
					handleCategories(categorys);
				}

				private void handleCategories(final Categorys categorys) {

					if (categorys != null) {

						// Reference comparison: if selectedStore changed while the request was in
						// flight, the older result is not shown but is still cached for its own
						// store.
						if (requestStore == selectedStore) {
							showCategories(categorys);
						}
						SessionManager.getLocalDataStore().saveCategorys(requestStore.getVenderId(), requestStore.getStoreId(), categorys);

					}

				}

				@Override
				public void onResultError(String msg, int type) {
					if (getActivity() != null)
						((BaseActivity) getActivity()).showToastText(msg, 0);
				}

			}));

		}
	}

	/**
	 * Replaces the whole tree and always opens on the first group; an empty or null top-level list
	 * leaves the second list empty.
	 */
	private void showCategories(final Categorys categorys) {
		if (categorys != null) {

			StockQueryFragment.this.firstCategories = categorys.getCategoryList();

			selectedFirstIndex = 0;

			if (firstCategories != null && firstCategories.size() > 0) {
				secondCategories = firstCategories.get(0).getCategoryList();
			} else {
				secondCategories = null;
			}

			firstAdapter.notifyDataSetChanged();
			secondAdapter.notifyDataSetChanged();

		}
	}

	private void loadCachedStores() {

		LocalDataStore dataStore = SessionManager.getLocalDataStore();

		selectedStore = dataStore.getSelectedStore();

		Stores stores = dataStore.getStores();

		if (stores != null) {

			this.stores = stores.getStores();

			// storePopup is created in bindViews, which runs before this, so the cached list
			// reaches the popup here; the null check only matters if the order changes.
			if (storePopup != null) {

				storePopup.setStores(this.stores);

				storePopup.setSelectedIndex(indexOfStore(selectedStore, this.stores));
			}

		}
	}

	private void requestStores() {

		RequestManager.getInstance(AppContext.getInstance()).add(new ApiRequest(AppContext.getInstance(), ApiData.StoresApi.url, Stores.class, ApiData.StoresApi.newRequest(), new ResultCallback() {

			@Override
			public void onResult(Object result) {
				Stores stores = (Stores) result;
				handleStores(stores);
			}

			private void handleStores(final Stores stores) {

				if (stores != null) {

					StockQueryFragment.this.stores = stores.getStores();

					storePopup.setStores(StockQueryFragment.this.stores);

					storePopup.setSelectedIndex(indexOfStore(selectedStore, StockQueryFragment.this.stores));

					SessionManager.getLocalDataStore().saveStores(stores);
				}

			}

			@Override
			public void onResultError(String msg, int type) {
				if (getActivity() != null)
					((BaseActivity) getActivity()).showToastText(msg, 0);
			}

		}));
	}

	/**
	 * Called when this page is selected; if the saved store is null or not in the current list,
	 * the first store becomes selected, is saved and its categories are requested.
	 */
	private void checkSelectedStore() {

		int selectedIndex = indexOfStore(selectedStore, stores);

		if (selectedIndex == -1 && stores != null && stores.size() > 0) {
			selectedStore = stores.get(0);
			SessionManager.getLocalDataStore().saveSelectedStore(selectedStore);
			requestCategories();

			// With exactly one store the choice is made silently; with two or more the popup opens
			// on the first store so the user can confirm or change it.
			if (stores.size() != 1 ) {
				if ( storePopup != null) {
					storePopup.setSelectedIndex(0);
					storePopup.showAsDropDown(titleBar);
					storeTitleBar.setLeftTitleName(stores.get(0).getStoreName());
					storeTitleBar.setVisibility(View.VISIBLE);
					titleBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Maps each store id to its position; if ids repeat, the later position wins, e.g. ids [5, 9,
	 * 5] give {5: 2, 9: 1}.
	 */
	private Map<Long, Integer> buildStoreIndexMap(List<Store> stores) {

		Map<Long, Integer> storeIndexMap = null;

		if (stores == null) {
			storeIndexMap = null;
		} else {
			storeIndexMap = new HashMap<Long, Integer>();
			for (int i = 0; i < stores.size(); i++) {
				storeIndexMap.put(stores.get(i).getStoreId(), i);
			}
		}

		return storeIndexMap;
	}

	/**
	 * Returns -1 when either argument is null or the id is absent, otherwise the mapped position;
	 * the map is rebuilt on each call, so the cost grows with the list size.
	 */
	private int indexOfStore(Store store, List<Store> stores) {
		if (store == null || stores == null) {
			return -1;
		} else {
			Map<Long, Integer> map = buildStoreIndexMap(stores);
			Integer index = map.get(store.getStoreId());
			if (index == null) {
				return -1;
			} else {
				return index;
			}
		}
	}

	class FirstClassifyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private Context context;

		public FirstClassifyAdapter(Context context) {

			this.context = context;

			inflater = LayoutInflater.from(this.context);

		}

		@Override
		public int getCount() {
			return firstCategories == null ? 0 : firstCategories.size();
		}

		@Override
		public Object getItem(int position) {
			return firstCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FirstClassifyHolder holder;

			if (convertView == null) {

				holder = new FirstClassifyHolder();

				convertView = inflater.inflate(R.layout.stock_first_classify_item_layout, null);

				holder.nameView = (TextView) convertView.findViewById(R.id.first_classify_name);

				holder.stateView = (ImageView) convertView.findViewById(R.id.item_choose_state);

				convertView.setTag(holder);

			} else {
				holder = (FirstClassifyHolder) convertView.getTag();
			}

			Category category = firstCategories.get(position);

			holder.nameView.setText(category.getCategoryName());

			// Both branches set visibility and background because recycled rows keep whatever
			// state the previous position left.
			if (selectedFirstIndex == position) {
				holder.stateView.setVisibility(View.VISIBLE);
				holder.nameView.setBackgroundResource(R.color.white);
			} else {
				holder.stateView.setVisibility(View.GONE);
				holder.nameView.setBackgroundResource(R.color.bg_common);
			}

			return convertView;
		}

		class FirstClassifyHolder {

			TextView nameView;

			ImageView stateView;
		}

	}

	class SecondClassifyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private Context context;

		/**
		 * One grid adapter per row position, kept so recycled row views reuse the same adapter
		 * instead of building a new one per getView.
		 */
		private SparseArray<CategoryItemAdapter> itemAdapters;

		public SecondClassifyAdapter(Context context) {

			this.context = context;

			inflater = LayoutInflater.from(this.context);

			itemAdapters = new SparseArray<StockQueryFragment.CategoryItemAdapter>();

		}

		@Override
		public int getCount() {
			return secondCategories == null ? 0 : secondCategories.size();
		}

		@Override
		public Object getItem(int position) {
			return secondCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SecondClassifyHolder holder;

			if (convertView == null) {

				holder = new SecondClassifyHolder();

				convertView = inflater.inflate(R.layout.stock_second_item_new, null);

				holder.titleView = (TextView) convertView.findViewById(R.id.second_type_title);

				holder.gridView = (GridView) convertView.findViewById(R.id.second_type_grid);

				convertView.setTag(holder);

			} else {
				holder = (SecondClassifyHolder) convertView.getTag();
			}

			Category category = (Category) secondCategories.get(position);

			holder.titleView.setText(category.getCategoryName());

			// The cached adapter is keyed by position only, so it stays correct just while
			// secondCategories is unchanged; notifyDataSetChanged clears the cache for that
			// reason.
			if (itemAdapters.get(position) == null) {
				itemAdapters.put(position, new CategoryItemAdapter(context, category));
			}

			holder.gridView.setAdapter(itemAdapters.get(position));

			return convertView;
		}

		/**
		 * Drops every cached grid adapter before the rows refresh, so grids are rebuilt from the
		 * new secondCategories rather than the previous group's children.
		 */
		@Override
		public void notifyDataSetChanged() {
			itemAdapters.clear();
			itemAdapters = new SparseArray<StockQueryFragment.CategoryItemAdapter>();
			super.notifyDataSetChanged();
		}

		class SecondClassifyHolder {

			TextView titleView;

			GridView gridView;

		}

	}

	class CategoryItemAdapter extends BaseAdapter {

		private Context context;

		private Category category;

		private List<Category> categories;

		private LayoutInflater inflater;

		public CategoryItemAdapter(Context context, Category category) {

			this.context = context;

			this.category = category;

			if (category != null) {

				categories = category.getCategoryList();

			}

			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return categories == null ? 0 : categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CategoryItemHolder holder;

			if (convertView == null) {

				holder = new CategoryItemHolder();

				convertView = inflater.inflate(R.layout.stock_second_classify_item_layout, null);

				holder.nameView = (TextView) convertView.findViewById(R.id.second_item_name);

				holder.imageView = (ImageView) convertView.findViewById(R.id.second_item_img);

				// The listener is attached once per new view; the position it needs is stored as a
				// tag on every getView because recycled views move between positions.
				convertView.setOnClickListener(clickListener);

				convertView.setTag(holder);

			} else {
				holder = (CategoryItemHolder) convertView.getTag();
			}

			Category category = categories.get(position);

			holder.nameView.setText(category.getCategoryName());

			if (!TextUtils.isEmpty(category.getCategoryImg()))
				ImageLoader.loadUrl(holder.imageView, category.getCategoryImg());

			convertView.setTag(R.id.tag_key_position, position);

			return convertView;
		}

		/**
		 * Opens the detail screen with the store, the tapped child's position and this adapter's
		 * parent category; taps are ignored while no store is selected.
		 */
		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (selectedStore != null) {

					int position = (Integer) view.getTag(R.id.tag_key_position);

					QueryDetailActivity.start(context, selectedStore, position, category);

				}

			}
		};

		class CategoryItemHolder {

			TextView nameView;

			ImageView imageView;
		}

	}
}
