/*
 * Shows a searchable store list and hands back the picked store in one of two ways, depending on
 * the "from" extra read in initViews. When that extra is "storeChangeActivity", stores come from
 * the vendor-scoped query. Picking one and confirming then posts a StoreChangeEvent on the default
 * EventBus, carrying the chosen store and the current store's SAP id. Otherwise all stores load,
 * and picking one writes it to ConfigRegistry and posts a BaseEvent. In both flows the loaded list
 * is tagged with initial letters, sorted by pinyin and kept in storeList, which the search box
 * filters as the user types.
 */
package com.priberix.wms.picker.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.StoreChangeEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.StoreSectionAdapter;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.OopStoreInfo;
import com.priberix.wms.picker.model.OopStores;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.QueryStoreBaseInfoByVenderIdParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.PinyinComparator;
import com.priberix.wms.picker.util.PinyinUtils;
import com.priberix.wms.picker.util.ViewClickUtil;
import com.priberix.wms.picker.view.BaseDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择店铺界面
 */
public class ShopChooseActivity extends BaseActivity {
    private RelativeLayout backLayout;
    private ListView storeListView;
    private TextView emptyView;
    private AutoCompleteTextView searchInput;
    private StoreSectionAdapter storeAdapter;

    /**
     * Full sorted result of the last successful load; it stays null until a load delivers data.
     * filterStores reads it but never reassigns it, and findSapIdByErpStoreId searches it.
     */
    private List<Store> storeList; // 所有店铺列表
    private PinyinUtils pinyinUtils;
    private PinyinComparator pinyinComparator;
    /**
     * Stays empty unless the launching intent supplies a non-blank "from" extra. It decides the
     * data source, the adapter mode and what a row tap does.
     */
    private String fromPage = "";

    /**
     * 给store列表分配首字母
     */
    private List<Store> assignSortLetters(List<Store> sList) {
        // Tags each store in place with the upper-case first letter of its pinyin name, or "#"
        // when that letter is not A-Z. For example, pinyin "beijing..." gives "B" and a name
        // starting with a digit gives "#". The returned list holds the same Store objects in the
        // same order, so callers sort it afterwards.
        List<Store> retList = new ArrayList<Store>();
        for (int i = 0; i < sList.size(); i++) {
            Store temp = sList.get(i);
            String tempName = temp.getErpStoreName();
            String firstLetter = pinyinUtils.toPinyin(tempName).substring(0, 1).toUpperCase();
            boolean isMatchLetter = firstLetter.matches("[A-Z]");
            if (isMatchLetter) {
                temp.setSortLetters(firstLetter.toUpperCase());
            } else {
                temp.setSortLetters("#");
            }
            retList.add(temp);
        }
        return retList;
    }

    /**
     * Rebuilds the adapter contents for the search text. Blank text shows all of storeList.
     * Otherwise a store is kept when its name contains the text or its pinyin starts with it,
     * using case-sensitive String comparisons; for example, "12" keeps a store named "Store 12"
     * through the substring test.
     */
    private void filterStores(String searchText) {
        List<Store> filterStores = new ArrayList<Store>();
        if (TextUtils.isEmpty(searchText)) {
            // Blank text reuses storeList itself, so the sort below reorders the master list in
            // place. It is null when no load has succeeded yet, which the null check after this
            // branch covers.
            filterStores = storeList;
            emptyView.setVisibility(View.GONE);
        } else {
            filterStores.clear();
            if (storeList != null && storeList.size() > 0) {
                for (Store  s : storeList) {
                    String name = s.getErpStoreName();
                    if (name.indexOf(searchText.toString()) != -1 || pinyinUtils.toPinyin(name).startsWith(searchText.toString())) {
                        filterStores.add(s);
                    }
                }
            }
        }
        // The empty view shows only when a non-null result has no rows, so a search that matches
        // nothing clears the list and shows the message.
        if (filterStores != null) {
            if (filterStores.size() > 0) {
                Collections.sort(filterStores, pinyinComparator);
            }
            storeAdapter.setStores(filterStores);
            emptyView.setVisibility(filterStores.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Linear search of storeList by ERP store id. It returns the first match's SAP id, or null
     * when no store matches; storeList must be non-null when this runs.
     */
    private String findSapIdByErpStoreId(long storeId) {
        for (Store s : storeList) {
            if (s.getErpStoreId() == storeId) {
                return s.getSapId();
            }
        }
        return null;
    }

    /**
     * 加载所有门店信息
     */
    private void loadAllStores() {
        // The loading dialog is dismissed in both callbacks. On success the list is tagged and
        // sorted before it reaches the adapter, so section letters and order agree. An empty
        // result leaves storeList as it was and only shows a long toast.
        showLoadingDialog();
        OrderApi.getStores(this, new ResultCallback<List<Store>>() {
            @Override
            public void onResult(List<Store> stores) {
                dismissProgressDialog();
                if (CommonUtils.isListNotEmpty(stores)) {
                    storeList = stores;
                    storeList = assignSortLetters(storeList);
                    Collections.sort(storeList, pinyinComparator);
                    storeAdapter.setStores(storeList);
                } else {
                    showToastByDuration(R.string.txt_store_data_empty, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onResultError(String e, int code) {
                dismissProgressDialog();
                showToastText(e, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 根据vendorId加载店铺信息
     */
    private void loadStoresByVenderId() {
        showLoadingDialog();
        // Queries the stores for the session's vendor id and converts each OopStoreInfo with
        // toStore. A null response only dismisses the dialog. storeList is replaced even when the
        // response holds no stores; in that case a toast appears and the adapter keeps its old
        // rows.
        ApiRequests.requestDubbo(this, "oop-dubbo-api-StoreInfoServiceForAppUseCache-queryStoreBaseInfoByVenderId",
                new QueryStoreBaseInfoByVenderIdParams(UserSession.getVenderId2()), new ResultCallback<OopStores>() {
                    @Override
                    public void onResult(OopStores oopStores) {
                        dismissProgressDialog();
                        if (oopStores != null) {
                            List<OopStoreInfo> stores = oopStores.getStores();
                            storeList = new ArrayList<Store>();
                            for (OopStoreInfo s : stores) {
                                storeList.add(s.toStore());
                            }
                            if (storeList == null || storeList.size() == 0) {
                                showToastByDuration(R.string.txt_store_data_empty, Toast.LENGTH_LONG);
                            } else {
                                storeList = assignSortLetters(storeList);
                                Collections.sort(storeList, pinyinComparator);
                                // The adapter update goes through runOnUiThread, so it runs on the
                                // main thread whichever thread delivers this callback.
                                ShopChooseActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        storeAdapter.setStores(storeList);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onResultError(String e, int code) {
                        dismissProgressDialog();
                        LogUtil.e(ShopChooseActivity.class.getSimpleName(), "详情请求失败，" + e);
                        // Failures are logged and shown in a message dialog instead of a toast,
                        // and storeList keeps its previous value.
                        PickerDialogs.showMessage(ShopChooseActivity.this, R.string.picker_order_error_tile, e);
                    }
                });
    }

    /**
     * True only for the exact value StoreChangeActivity puts in its launch bundle; any other or
     * missing value selects the all-stores flow.
     */
    private boolean isStoreChangeMode() {
        return !CommonUtils.isBlank(fromPage) && fromPage.equals("storeChangeActivity");
    }

    private void loadStores() {
        if (isStoreChangeMode()) {
            loadStoresByVenderId();
        } else {
            loadAllStores();
        }
    }

    @Override
    protected void initViews() {
        // Sets up the pinyin helpers and fromPage. initListeners reads fromPage for the adapter
        // mode, the click handling and the load source, so this must run first.
        pinyinUtils = PinyinUtils.getInstance();
        pinyinComparator = new PinyinComparator();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String from = bundle.getString("from");
            if (!CommonUtils.isBlank(from)) {
                fromPage = from;
            }
        }
    }

    @Override
    protected void initData() {
        // backLayout is assigned in initListeners, so this needs initListeners to have run
        // already.
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        bindSlashLayout(0, 2131297108);
        backLayout = (RelativeLayout) findViewById(R.id.back_Layout);
        storeListView = (ListView) findViewById(R.id.store_list_view);
        emptyView = (TextView) findViewById(R.id.txt_empty_view);
        searchInput = (AutoCompleteTextView) findViewById(R.id.search_auto_complete_text_view);
        // The adapter is created before loadStores runs at the end of this method, because both
        // load callbacks and filterStores write to it.
        storeAdapter = new StoreSectionAdapter(this);
        storeListView.setAdapter(storeAdapter);
        if (isStoreChangeMode()) {
            storeAdapter.setMode(1);
        } else {
            storeAdapter.setMode(0);
        }
        storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (ViewClickUtil.isFastClick()) {
                    return;
                }
                final Store store = (Store) storeAdapter.getItem(position);
                if (isStoreChangeMode()) {
                    if (store != null) {
                        // Asks for confirmation, showing the chosen store's SAP id and name. The
                        // onNegativeClick handler performs the change; onPositiveClick only closes
                        // the dialog.
                        final BaseDialog dialog = BaseDialog.newTitleDescDialog(getString(R.string.txt_store_in),
                                getString(R.string.txt_store_change_info, store.getSapId(), store.getErpStoreName()),
                                R.string.btn_cancel, R.string.btn_ok);
                        dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick() {
                                dialog.dismiss();
                                // Pairs the chosen store with the SAP id of the session's current
                                // ERP store, looked up in the loaded list. That id is null when
                                // the current store is not in the list.
                                StoreChangeEvent event = new StoreChangeEvent(
                                        store, findSapIdByErpStoreId(UserSession.getErpStoreId2()));
                                EventBus.getDefault().post(event);
                                finish();
                            }

                        });
                        dialog.showDialogSafely(ShopChooseActivity.this);
                    }
                } else {
                    // The chosen store is written to ConfigRegistry before the BaseEvent is
                    // posted, and it is flagged as selected before the screen closes.
                    ConfigRegistry.getInstance().setStore(store);
                    EventBus.getDefault().post(new BaseEvent(7));
                    ConfigRegistry.getInstance().setStoreSelected(true);
                    finish();
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every text change; the other two watcher callbacks do nothing.
                filterStores(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        loadStores();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_Layout:
                DeviceUtil.hideKeyboard(this, searchInput);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_choose;
    }
}
