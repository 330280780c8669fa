/*
 * Lists a store's ware stock for one subcategory of a root category, with pull-to-refresh, paged
 * loading, a right-hand drawer for picking the subcategory and a per-row stock update. start packs
 * the store, an index and the root category into the intent. readIntent unpacks them, and
 * bindViews wires the adapters and calls reloadCategory. reloadCategory fixes the selected
 * subcategory and calls loadStocks, which shares pageNo, stockWareList and hasMore with the
 * refresh and load-more callbacks and asks for 100 items per page. Tapping a drawer row only moves
 * the selection; stock is reloaded when the drawer's confirm button is tapped.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.content.Intent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.util.AppContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.StockAdapter;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.model.Category;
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
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.RippleButton;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.List;

/**
 * 查询门店商品库存
 */
public class QueryDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, RefreshLayout.OnBottomTopListener {

    private RelativeLayout filterLayout;
    private RelativeLayout slidLayout;
    private DrawerLayout drawerLayout;
    private ImageView filterImg;
    private CommonTitleBar titleBar;
    private ImageView upTopImg;
    private JazzyListView listView;
    private RefreshLayout refreshLayout;
    private RippleButton confirmButton;
    private TextView classifyNameTxt;
    private TextView groupTitleTxt;
    private JazzyListView filterListView;

    /**
     * True after hideUpTopButton and false after showUpTopButton, so onBottomTopChanged only
     * starts an animation when the state actually changes.
     */
    private boolean upTopHidden;
    private Store store;
    private StockAdapter stockAdapter;
    private CategoryAdapter categoryAdapter;
    private StockWares stockWares;
    /**
     * Index into categories; it starts from the intent's position, changes on drawer taps, and
     * drives both currentCategory and the drawer checkmark.
     */
    private int selectedIndex = 0;
    /**
     * Snapshot taken in reloadCategory; loadStocks reads only this, so a drawer tap has no effect
     * on loading until confirm is tapped.
     */
    private Category selectedCategory;

    /**
     * Wares shown in the list: replaced on a first-page load and extended on each further page.
     */
    private List<StockWare> stockWareList;

    private List<Category> categories;
    private Category rootCategory;

    private int pageNo = 1; //当前页数

    /**
     * Set after each successful load, true only when the last page came back full (100 items);
     * onLoadMore stops at once while it is false.
     */
    private boolean hasMore = false;

    /**
     * A null context starts nothing.
     */
    public static void start(Context context, Store store, int index, Category category) {
        if(context != null) {
            Intent intent = new Intent(context, QueryDetailActivity.class);
            intent.putExtra("store", store);
            intent.putExtra("position", index);
            intent.putExtra("rootCategory", category);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.query_detail_main_layout;
    }

    @Override
    protected void initViews() {
        readIntent();
        bindViews();
    }

    @Override
    protected void initData() {
    }

    protected void readIntent() {
        Intent intent = getIntent();
        store = (Store) intent.getSerializableExtra("store");
        rootCategory = (Category) intent.getSerializableExtra("rootCategory");
        if(rootCategory != null){
            categories = rootCategory.getCategoryList();
        }
        selectedIndex = intent.getIntExtra("position", 0);
        // The stock adapter starts with no data and reports row clicks to this activity, where the
        // query_confirm_stock case expects the row's StockWare as the view tag.
        stockAdapter = new StockAdapter(this, null);
        categoryAdapter = new CategoryAdapter(this);
        stockAdapter.setClickListener(this);
    }

    protected void bindViews() {
        upTopImg = (ImageView) findViewById(R.id.up_top_img);
        classifyNameTxt = (TextView) findViewById(R.id.query_classify_name);
        filterImg = (ImageView) findViewById(R.id.query_filter_img);
        filterLayout = (RelativeLayout) findViewById(R.id.query_filter_layout);
        slidLayout = (RelativeLayout) findViewById(R.id.query_slid_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.query_draw_layout);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        listView = (JazzyListView) findViewById(R.id.query_list_view);
        refreshLayout = (RefreshLayout) findViewById(R.id.query_refresh_layout);

        confirmButton = (RippleButton) findViewById(R.id.query_condition_confirm);
        groupTitleTxt = (TextView) findViewById(R.id.group_title);
        filterListView = (JazzyListView) findViewById(R.id.filter_list_view);

        listView.setAdapter(stockAdapter);
        drawerLayout.setDrawerListener(new DrawerStateListener());
        filterListView.setAdapter(categoryAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(QueryDetailActivity.this, "onItemClick", Toast.LENGTH_SHORT).show();
            }
        });

        // A drawer tap only records the index and redraws the checkmarks; the stock list is not
        // reloaded here.
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                categoryAdapter.notifyDataSetChanged();
            }
        });
        if(rootCategory != null){
            groupTitleTxt.setText(rootCategory.getCategoryName());
        }
        // Leaves upTopHidden false, so the first onBottomTopChanged(false) hides the button;
        // reloadCategory then loads page 1 of the chosen subcategory.
        hideUpTopButton();
        showUpTopButton();
        reloadCategory();
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(this);
        filterImg.setOnClickListener(this);
        slidLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        upTopImg.setOnClickListener(this);

        refreshLayout.setOnBottomTopListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    private void hideUpTopButton() {
        upTopHidden = true;
        // translationY is an absolute target, so hiding moves the button to -300 px and showing to
        // +300 px, each over 500 ms, whatever its position was.
        upTopImg.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(-300).start();
    }

    private void showUpTopButton() {
        upTopHidden = false;
        upTopImg.animate().setDuration(500).setInterpolator(new DecelerateInterpolator()).translationY(300).start();
    }

    @Override
    public void onBottomTopChanged(boolean isTop) {
        if (isTop) {
            if (upTopHidden) {
                showUpTopButton();
            }
        } else {
            if (!upTopHidden) {
                hideUpTopButton();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            //listview滚到顶部
            case R.id.up_top_img:
                listView.smoothScrollToPosition(0);
                break;
            //打开添加货品进行库存查询
            case R.id.right_men1:
                QueryWareStockActivity.start(QueryDetailActivity.this, store);
                break;
            case R.id.right_men2:
                Toast.makeText(QueryDetailActivity.this, "查询2", Toast.LENGTH_SHORT).show();
                break;
            //确定修改库存操作
            case R.id.query_confirm_stock:
                // The tag holds the row's StockWare; its sku id and stock value are sent as
                // strings, and a view without a tag is ignored.
                StockWare stockWare = (StockWare) v.getTag();
                if (stockWare != null) {
                    updateStock("" + stockWare.getSkuId(), "" + stockWare.getStock());
                }
                break;

            case R.id.query_filter_layout:
            case R.id.query_filter_img:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;

            // Closes the drawer and reloads using the index picked in the drawer, starting again
            // from page 1.
            case R.id.query_condition_confirm:
                drawerLayout.closeDrawers();
                reloadCategory();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Without more data, the loading indicator is stopped here, because no request will arrive
        // to stop it.
        if (hasMore) {
            loadStocks(true);
        } else {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        loadStocks(false);
    }

    private void reloadCategory() {

        // currentCategory returns null when categories is missing or the index is out of range;
        // then neither the label nor the list changes.
        selectedCategory = currentCategory();
        if (selectedCategory == null) {
            return;
        }
        classifyNameTxt.setText(selectedCategory.getCategoryName());

        loadStocks(false);
    }

    private void loadStocks(final boolean more) {
        if(selectedCategory == null){
            return;
        }
        // A load-more request with a list already shown asks for the next page, e.g. page 3 after
        // pages 1 and 2; a refresh, or an empty list, starts again at page 1.
        if (more && stockWareList != null && stockWareList.size() > 0) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        // Requests the wares of the selected category for this store, on page pageNo, with a page
        // size of 100.
        RequestManager.getInstance(AppContext.getInstance()).add(new ApiRequest(AppContext.getInstance(), ApiData.WaresByCategoryApi.url, StockWares.class, ApiData.WaresByCategoryApi.params(selectedCategory.getCategoryId(), store.getStoreId(), pageNo, 100), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleStocks((StockWares) o);
            }

            @Override
            public void onResultError(String s, int code) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                // Undoes the increment made for a failed load-more, e.g. 3 back to 2, so the next
                // attempt asks for the same page.
                if (more && pageNo > 1) {
                    pageNo--;
                }
            }

            public void handleStocks(StockWares stockWares) {

                // Both indicators are stopped first, so an exception while reading the response
                // below is printed but leaves hasMore at its previous value.
                QueryDetailActivity.this.stockWares = stockWares;
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);

                try {
                    if (more) {
                        stockWareList.addAll(QueryDetailActivity.this.stockWares.getSearchWares().getWares());
                    } else {
                        stockWareList = QueryDetailActivity.this.stockWares.getSearchWares().getWares();
                    }
                    stockAdapter.setData(stockWareList);
                    stockAdapter.notifyDataSetChanged();

                    // 返回满一页时才可能还有更多数据
                    hasMore = QueryDetailActivity.this.stockWares.getSearchWares().getWares().size() >= 100;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Sends the store id, sku id and new stock together with the session user's id and name;
     * success and failure only show a toast, and the list is not reloaded.
     */
    private void updateStock(final String skuId, String stockNumber) {
        UserInfo userInfo = UserSession.getUserInfo();
        RequestManager.getInstance(AppContext.getInstance()).add(new ApiRequest(AppContext.getInstance(),
                ApiData.UpdateStockApi.url, StockInfo.class,
            ApiData.UpdateStockApi.params(store.getStoreId() + "", skuId, stockNumber, userInfo.userId, userInfo.userName), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleUpdate((StockInfo) o);
            }

            public void handleUpdate(StockInfo stockInfo) {
                Toast.makeText(QueryDetailActivity.this, R.string.stock_update_seccess, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultError(String s, int code) {
                Toast.makeText(QueryDetailActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Reads the activity's categories and selectedIndex directly, so notifyDataSetChanged after
     * changing either is enough to redraw it; a null list shows no rows.
     */
    private class CategoryAdapter extends BaseAdapter {
        private Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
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

            ViewHolder viewHolder = null;
            // Inflates a row and its holder only when no recycled view is offered; a recycled view
            // reuses the holder stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.choose_shop_item_layout, null);
                viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.shop_name_txt);
                viewHolder.stateImg = (ImageView) convertView.findViewById(R.id.shop_choose_state);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Category category = categories.get(position);
            viewHolder.nameTxt.setText(category.getCategoryName());

            // Only the row at selectedIndex shows the check image.
            viewHolder.stateImg.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);

            return convertView;
        }

        class ViewHolder {
            TextView nameTxt;
            ImageView stateImg;
        }
    }

    class DrawerStateListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            Logger2.log("QueryDetailActivity", "onDrawerSlide>>>>>>>>>");
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            Logger2.log("QueryDetailActivity", "onDrawerOpened>>>");
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            Logger2.log("QueryDetailActivity", "onDrawerClosed>>>");
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            Logger2.log("QueryDetailActivity", "onDrawerStateChanged>>>");
        }

    }

    /**
     * Bounds-checked lookup, e.g. with 3 categories an index of 5 or -1 gives null.
     */
    private Category currentCategory() {
        return (categories != null && selectedIndex >= 0 && selectedIndex < categories.size()) ? categories.get(selectedIndex) : null;
    }
}
