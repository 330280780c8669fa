/*
 * Browses a store's ware categories at three levels. The left list shows top-level categories, and
 * the right list shows the children of the selected one. Each right-hand row holds a grid of that
 * child's own children, and tapping a grid cell opens QueryDetailActivity with the current store,
 * the cell position and the row's category. initViews reads the current store and the cached store
 * list, requests stores, shows categories cached for the store, then fetches them from the server
 * and caches them. The three adapters read firstCategories, secondCategories, selectedFirstIndex
 * and currentStore straight from the activity. An EventBus event of type 7 fetches categories
 * again; the subscription lasts from onCreate to onDestroy.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.util.AppContext;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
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
import com.priberix.wms.picker.util.ImageLoader;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.List;

public class StockQueryAcitivity extends BaseActivity {

	private JazzyListView firstClassifyList;
	private JazzyListView secondClassifyList;

	/**
	 * Top-level categories of the last Categorys shown; null until cached or remote data arrives,
	 * so the adapters treat null as zero rows.
	 */
	private List<Category> firstCategories;
	/**
	 * Children of the selected top-level category, replaced on each selection and each time
	 * categories are shown.
	 */
	private List<Category> secondCategories;

	/**
	 * Store list taken from the session, then replaced by the StoresApi response.
	 */
	private List<Store> stores;
	private Store currentStore;

	private FirstClassifyAdapter firstAdapter;
	private SecondClassifyAdapter secondAdapter;
	/**
	 * Position of the highlighted top-level row; it starts at 0, matching showCategories, which
	 * fills the right list from index 0.
	 */
	private int selectedFirstIndex = 0;

	private RelativeLayout leftBackView;
	private ImageView queryButton;
	private ImageView shopButton;

	@Override
	protected int getLayoutId() {
		return R.layout.stock_query_fragment_layout;
	}

	@Override
	protected void initViews() {
		bindSlashLayout(0, R.id.relStockQuery);
		
		// Order matters: the adapters must exist before bindViews attaches them, and loadStoreInfo
		// must set currentStore before the category loads, which do nothing when it is null.
		// Cached categories appear first, and the server result then replaces them.
		initAdapters();
		bindViews();
		loadStoreInfo();
		loadStores();
		loadLocalCategories();
		loadRemoteCategories();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance must be registered before EventBus can deliver events to onEventMainThread.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	private void initAdapters() {
		firstAdapter = new FirstClassifyAdapter(this);
		secondAdapter = new SecondClassifyAdapter(this);
	}

	private void bindViews() {
		leftBackView = (RelativeLayout) findViewById(R.id.left_title_back);
		queryButton = (ImageView) findViewById(R.id.imgQuery);
		shopButton = (ImageView) findViewById(R.id.imgShop);
		firstClassifyList = (JazzyListView) findViewById(R.id.stock_first_classify);
		secondClassifyList = (JazzyListView) findViewById(R.id.stock_second_classify);
		firstClassifyList.setAdapter(firstAdapter);
		secondClassifyList.setAdapter(secondAdapter);

		firstClassifyList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Selecting a row switches the right list to that row's children and
						// notifies both adapters, so the highlight moves and the right list drops
						// its cached grid adapters.
						selectedFirstIndex = position;
						secondCategories = firstCategories.get(
								selectedFirstIndex).getCategoryList();
						firstAdapter.notifyDataSetChanged();
						secondAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListeners() {
		leftBackView.setOnClickListener(this);
		shopButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_title_back :
				finish();
				break;

			case R.id.imgQuery :
				// Opens the stock search for the current store; start does nothing if it is null.
				QueryWareStockActivity.start(this, currentStore);
				break;

			case R.id.imgShop :
				launchActivity(this, ShopChooseActivity.class);
				break;

			default :
				break;
		}
	}

	/**
	 * greenrobot EventBus calls methods named onEventMainThread on the main thread, so the reload
	 * can touch views and show the progress dialog.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			switch (event.eventType) {
				// Event type 7: reload the categories from the server
				case 7 :
					Log.d("devlog","event");
					loadRemoteCategories();
					break;
				default :
					break;
			}
		}
	}

	/**
	 * Reads categories cached under the store's vender id and store id; nothing is shown if there
	 * is no store or no cache.
	 */
	private void loadLocalCategories() {
		if (currentStore != null) {
			final LocalDataStore sessionManager = SessionManager.getInstance();
			final Categorys categorys = sessionManager.getCategorys(currentStore.getVenderId(),
					currentStore.getStoreId());
			if (categorys != null) {
				showCategories(categorys);
			}
		}
	}

	/**
	 * Requests categories with an empty first argument, the store id and the vender id. On a
	 * non-null result the categories are shown and then saved under the same keys that
	 * loadLocalCategories reads.
	 */
	private void loadRemoteCategories() {
		if (currentStore != null) {
			showProgressDialog();
			RequestManager.getInstance(AppContext.getContext()).add(
					new ApiRequest(AppContext.getContext(), ApiData.WareCategorysApi.url,
							Categorys.class, ApiData.WareCategorysApi.newRequest("",
									currentStore.getStoreId(), currentStore.getVenderId()),
							new ResultCallback() {

								@Override
								public void onResult(Object response) {
									onCategorysLoaded((Categorys) response);
								}

								@Override
								public void onResultError(String msg, int errCode) {
									dismissProgressDialog();
									showToastText(msg, Toast.LENGTH_SHORT);
								}

								public void onCategorysLoaded(Categorys categorys) {
									if (categorys != null) {
										dismissProgressDialog();
										showCategories(categorys);
										SessionManager.getInstance().saveCategorys(
												currentStore.getVenderId(), currentStore.getStoreId(),
												categorys);
									}
								}
							}));
		}
	}

	/**
	 * Replaces the top-level list and resets the right list to the first category's children. With
	 * a null or empty top-level list, secondCategories keeps its previous value.
	 */
	private void showCategories(Categorys categorys) {
		if (categorys != null) {
			firstCategories = categorys.getCategoryList();
			if (firstCategories != null && firstCategories.size() > 0) {
				secondCategories = firstCategories.get(0).getCategoryList();
			}
			firstAdapter.notifyDataSetChanged();
			secondAdapter.notifyDataSetChanged();
		}
	}

	private void loadStoreInfo() {
		LocalDataStore sessionManager = SessionManager.getInstance();
		currentStore = sessionManager.getCurrentStore();

		final Stores storeObject = sessionManager.getStores();
		if (storeObject != null) {
			this.stores = storeObject.getStores();
		}
	}

	/**
	 * Fetches the store list. Success marks stores as loaded in the session and saves them; error
	 * code 6 marks them as not loaded, and every error shows a toast.
	 */
	private void loadStores() {
		RequestManager.getInstance(AppContext.getContext()).add(
				new ApiRequest(AppContext.getContext(), ApiData.StoresApi.url,
						Stores.class, ApiData.StoresApi.newRequest(),
						new ResultCallback() {

							@Override
							public void onResult(Object response) {
								onStoresLoaded((Stores) response);
							}

							@Override
							public void onResultError(String msg, int errCode) {
								showToastText(msg, Toast.LENGTH_SHORT);
								if (errCode == 6) {
									SessionManager.getInstance().setStoresLoaded(false);
								}
							}

							public void onStoresLoaded(Stores result) {
								if (result != null) {
									SessionManager.getInstance().setStoresLoaded(true);
									stores = result.getStores();
									SessionManager.getInstance().saveStores(result);
								}
							}
						}));
	}

	/**
	 * Adapter for the left list; each row's look depends on whether its position equals
	 * selectedFirstIndex.
	 */
	class FirstClassifyAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public FirstClassifyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}


		@Override
		public int getCount() {
			return (firstCategories == null) ? 0 : firstCategories.size();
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
			FirstClassifyHolder holder = null;
			// Rows are inflated once, and their views are cached in a holder set as the row tag;
			// recycled rows reuse it.
			if (convertView == null) {
				holder = new FirstClassifyHolder();
				convertView = inflater.inflate(
						R.layout.stock_first_classify_item_layout, null);
				holder.nameView = (TextView)convertView.findViewById(R.id.first_classify_name);
				holder.stateView = (ImageView)convertView.findViewById(R.id.item_choose_state);

				convertView.setTag(holder);
			} else {
				holder = (FirstClassifyHolder) convertView.getTag();
			}

			final Category item = firstCategories.get(position);
			holder.nameView.setText(item.getCategoryName());

			// The selected row shows the state icon on a white background; every other row hides
			// the icon and uses bg_common.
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

		private Context context;
		private LayoutInflater inflater;
		/**
		 * One grid adapter per row position, so rebinding a recycled row reuses its grid adapter
		 * instead of building a new one.
		 */
		private SparseArray<CategoryItemAdapter> gridAdapters;

		public SecondClassifyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			gridAdapters = new SparseArray<>();
		}

		@Override
		public int getCount() {
			return (secondCategories == null) ? 0 : secondCategories.size();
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
			SecondClassifyHolder holder = null;
			if (convertView == null) {
				holder = new SecondClassifyHolder();
				convertView = inflater.inflate(R.layout.stock_second_item_new, null);
				holder.titleView = (TextView)convertView.findViewById(R.id.second_type_title);
				holder.gridView = (GridView) convertView.findViewById(R.id.second_type_grid);

				convertView.setTag(holder);
			} else {
				holder = (SecondClassifyHolder) convertView.getTag();
			}

			final Category second = secondCategories.get(position);
			holder.titleView.setText(second.getCategoryName());
			// For example, the first bind of position 2 builds an adapter for
			// secondCategories.get(2), and later binds of position 2 reuse it until the cache is
			// cleared.
			if (gridAdapters.get(position) == null) {
				gridAdapters.put(position, new CategoryItemAdapter(context, second));
			}
			holder.gridView.setAdapter(gridAdapters.get(position));

			return convertView;
		}

		/**
		 * The cache is emptied on every data change, so grids never keep adapters built for an
		 * earlier right-hand list.
		 */
		@Override
		public void notifyDataSetChanged() {
			gridAdapters.clear();
			gridAdapters = new SparseArray<>();
			super.notifyDataSetChanged();
		}

		class SecondClassifyHolder {
			TextView titleView;
			GridView gridView;
		}
	}

	class CategoryItemAdapter extends BaseAdapter {

		/**
		 * One listener serves every cell; it reads the position the cell was last bound to and
		 * opens the detail screen with this adapter's category.
		 */
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (currentStore != null) {
					int position = (Integer)view.getTag(R.id.tag_key_position);
					QueryDetailActivity.start(context, currentStore, position, category);
				}
			}
		};
		private Context context;
		private Category category;
		private List<Category> categories;
		private LayoutInflater inflater;

		public CategoryItemAdapter(Context context, Category category) {
			this.context = context;
			this.category = category;
			// A null category leaves categories null, so the grid has no cells.
			if (category != null) {
				categories = category.getCategoryList();
			}
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return (categories == null) ? 0 : categories.size();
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
		public View getView(int position, View convertView,
				ViewGroup parent) {
			CategoryItemHolder holder = null;
			if (convertView == null) {
				holder = new CategoryItemHolder();
				convertView = inflater.inflate(
						R.layout.stock_second_classify_item_layout, null);
				holder.nameView = (TextView)convertView.findViewById(R.id.second_item_name);
				holder.imageView = (ImageView) convertView.findViewById(R.id.second_item_img);
				// The listener is attached only when a cell is inflated; recycled cells keep it.
				convertView.setOnClickListener(clickListener);
				convertView.setTag(holder);
			} else {
				holder = (CategoryItemHolder) convertView.getTag();
			}
			
			final Category item = categories.get(position);
			holder.nameView.setText(item.getCategoryName());

			if (!TextUtils.isEmpty(item.getCategoryImg())) {
				ImageLoader.loadUrl(holder.imageView,
						item.getCategoryImg());
			}
			// The position tag is set on every bind, not only on inflation, because a recycled
			// cell may show a different position.
			convertView.setTag(R.id.tag_key_position, position);
			return convertView;
		}

		class CategoryItemHolder {
			TextView nameView;
			ImageView imageView;
		}
	}
}
