/*
 * Lists a store's containers page by page. It opens CodeInputDialog for scanned or typed container
 * codes and offers clearing all of the store's containers. afterInit disables input and schedules
 * the first load after 100 ms. loadShelves picks one of two endpoints by venderType and replaces
 * or appends into shelves. The shared fields loading, pageNo and totalCount gate pull-to-refresh
 * and load-more. Scans come from ScanInputLayout, from key callbacks or from EventBus TextEvents,
 * and go either into the open code dialog or into handleInputCode.
 */
package com.priberix.wms.picker.houseshelves;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.BusEvent.TextEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.BaseCallback;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.dialog.DialogKeyListener;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.BasePage;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.statuslayout.StatusLayoutManager;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.ScanInputLayout;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 容器列表页面
 */
public class WareHouseShelvesActivity extends BaseActivity
        implements ScanInputLayout.ScanCallBack, ScanInputLayout.InputCallBack, SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener, BaseCallback, DialogKeyListener, AdapterView.OnItemLongClickListener {

    private CommonTitleBar titleBar;
    private RefreshLayout refreshLayout;
    private JazzyListView listView;

    private ScanInputLayout scanInput;
    private StatusLayoutManager loadingHelper;

    private List<HouseShelves> shelves;
    private HouseShelvesAdapter adapter;
    private CodeInputDialog codeDialog;
    private WareHouseDetailDialog wareDialog;
    private ClearStoreHouseDialog deleteDialog;

    /**
     * Set when a request starts and cleared by finishLoading or the error path. onRefresh and
     * onLoadMore skip new requests while it is true.
     */
    private boolean loading = false;
    /**
     * The page number actually sent to the server. loadShelves' own argument only selects
     * replacing versus appending.
     */
    private int pageNo = 1;

    /**
     * The total item count reported with the first page. onLoadMore compares it with the list size
     * to decide whether more pages exist.
     */
    private int totalCount = 0;

    /**
     * Defaults to 11 and is replaced by the "venderType" intent extra in initViews.
     */
    private int venderType = 11;

    // venderType 为 16 时走连锁容器接口
    private boolean isChainVender() {
        return venderType == 16;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_shelves_container;
    }

    public static void start(Context context, int venderType) {
        Intent intent = new Intent(context, WareHouseShelvesActivity.class);
        intent.putExtra("venderType", venderType);
        context.startActivity(intent);
    }

    @Override
    public void onRightSelected(int index) {
        finish();
    }

    @Override
    public void onTextSubmit(String text, int index) {
        // Text is trimmed only when it is not blank. A blank or null value goes to handleInputCode
        // unchanged.
        if (!CommonUtils.isBlank(text)) {
            text = text.trim();
        }
        handleInputCode(text);
    }

    private void setInputEnabled(boolean enable) {
        scanInput.getInputEdit().setEnabled(enable);
        scanInput.getPbConfirm().setEnabled(enable);
    }

    @Override
    public void onLeftConfirm(int index) {
        // The delete dialog opens only when the list has items and the stock config allows
        // clearing. Otherwise a toast explains why it is refused.
        if (CommonUtils.isListNotEmpty(shelves)) {
            if (ConfigRegistry.getStockConfig().isClearAllowed()) {
                showDeleteDialog();
            } else {
                showToastByDuration(R.string.duiqi1060, 1);
            }
        } else {
            showToastByDuration(R.string.duiqi1051, 1);
        }
    }

    /**
     * Shows a hint first, then starts loading page one 100 ms later through postRunnableDelayed.
     */
    private void loadFirstPageDelayed() {
        loadingHelper.showHint(getString(R.string.duiqi1066));
        final int delay = 100;
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                loadShelves(1);
            }
        }, delay);
    }

    // page 为 1 时重新加载，为 2 时追加下一页
    private void loadShelves(final int page) {
        loading = true;
        String uri = !isChainVender() ? "priberix-fulfillment-pick-api-WumartContainerDubbo-searchByPage"
                : "priberix-fulfillment-pick-api-ChainContainerDubbo-searchByPage";
        // The request carries the store's ERP id as a String, the current pageNo and a fixed page
        // size of 15.
        ApiRequests.requestDubbo(this, uri,
                new ShelvesListParams(String.valueOf(
                        ConfigRegistry.getStockConfig().getStore().getErpStoreId()),
                        pageNo, 15),
                new ResultCallback<BasePage<HouseShelves>>() {
                    @Override
                    public void onResult(BasePage<HouseShelves> result) {
                        // Any successful response re-enables input, while the error path disables
                        // it. The first successful load therefore unlocks the input that afterInit
                        // disabled.
                        setInputEnabled(true);
                        try {
                            if (result != null
                                    && CommonUtils.isListNotEmpty(result.getData())) {
                                switch (page) {
                                    case 1:
                                        // A page-one load resets totalCount, reuses or creates the
                                        // list and installs a fresh adapter. A page-two load
                                        // appends in place. Any other page value changes nothing
                                        // before finishLoading.
                                        totalCount = result.getAmount();

                                        if (CommonUtils.isListNotEmpty(shelves)) {
                                            shelves.clear();
                                        } else {
                                            shelves = new ArrayList<>();
                                        }
                                        shelves.addAll(result.getData());

                                        loadingHelper.showContent();

                                        adapter = new HouseShelvesAdapter(context, shelves);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 2:
                                        shelves.addAll(result.getData());
                                        adapter.notifyDataSetChanged();
                                        break;
                                }
                            } else {
                                // A null or empty result shows the message view, whether the call
                                // was a reload or a load-more.
                                loadingHelper.showMessage(context.getString(R.string.duiqi1018));
                            }
                            finishLoading();
                        } catch (Exception e) {
                            // If applying the result throws, the loading state is still reset, but
                            // input is disabled again.
                            e.printStackTrace();
                            finishLoading();
                            setInputEnabled(false);
                        }

                    }

                    @Override
                    public void onResultError(String message, int errorType) {
                        showToastText(message, errorType);
                        // The retry button on the error view restarts from page one.
                        loadingHelper.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pageNo = 1;
                                loadShelves(1);
                            }
                        });
                        setInputEnabled(false);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                        loading = false;
                    }
                });
    }

    private void finishLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        loading = false;
    }

    // 容器码需含"-"，或为以B开头的9位码
    private void handleInputCode(String text) {
        if (text != null && text.contains("-")
                || (text.startsWith("B") && text.length() == 9)) {
            codeDialog = CodeInputDialog.newInstance(text, venderType);
            codeDialog.showIn(this);
            codeDialog.setCancelable(true);
            // When the dialog reports completion, the list is refreshed from page one. When it is
            // dismissed, the field is cleared so later scans return to the page input.
            codeDialog.setDoneCallback(new CodeInputDialog.DoneCallback() {
                @Override
                public void onDone() {
                    loadingHelper.showHint(getString(R.string.duiqi1066));
                    onRefresh();
                }

                @Override
                public void dismiss() {
                    codeDialog = null;
                }
            });
        } else {
            showToastText(getString(R.string.duiqi1082), 1);
        }
    }

    private void showDeleteDialog() {
        deleteDialog = ClearStoreHouseDialog.newInstance();
        deleteDialog.show4(this);
        deleteDialog.setCancelable(true);
        deleteDialog.setListener(new ClearStoreHouseDialog.OnDeleteListener() {
            // The listener empties the local list and reloads from page one after the dialog
            // reports a successful server delete.
            @Override
            public void onConfirm() {
                // Runs only after the server delete succeeds. The local list is emptied before the
                // reload from page one.
                shelves.clear();
                pageNo = 1;
                loadShelves(1);
            }
        });
    }

    private void showWareList(int position) {
        // The detail dialog opens only for containers whose ware list has items; a long-press on
        // an empty container does nothing.
        if (CommonUtils.isListNotEmpty(shelves.get(position).getWareList())) {
            wareDialog = WareHouseDetailDialog.newInstance(shelves.get(position).getStoreHouseId(),
                    shelves.get(position).getWareList());
            wareDialog.show(this);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while a request is in flight. Otherwise the page counter resets and
        // page one is reloaded.
        if (!loading) {
            pageNo = 1;
            loadShelves(1);
        } else {
            LogUtil.d("WareHouseShelvesActivity", "onRefreshing data!");
        }
    }

    @Override
    public void onLoadMore() {
        // Before the loading check, the method first stops when every item is loaded. For example,
        // with totalCount 40 and pages of 15, the list holds 15, then 30, then 40. The next pull
        // shows the end toast and stops the spinner.
        int listSize = shelves != null ? shelves.size() : 0;
        if (listSize >= totalCount) {
            showToastText(getString(R.string.duiqi1065), 1);
            finishLoading();
            return;
        }
        if (!loading) {
            // pageNo advances before the request, so the server receives the next page number.
            pageNo++;
            loadShelves(2);
        } else {
            LogUtil.d("WareHouseShelvesActivity", "onLoading data!");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        if (launchIntent != null) {
            // launchIntent comes from BaseActivity. A missing extra keeps the value at 11.
            venderType = launchIntent.getIntExtra("venderType", 11);
            LogUtil.d("WareHouseShelvesActivity", "venderType: " + venderType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

    }

    @Override
    protected void initData() {
        // Wires callbacks onto views looked up in initListeners, so those lookups must have
        // happened first.
        titleBar.setOnClickListener(this);

        scanInput.setScanCallBack(this);
        scanInput.setInputCallBack(this);

        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);

        listView.setOnItemLongClickListener(this);

        addBaseListener(this);
    }

    @Override
    protected void initListeners() {
        titleBar = DeviceUtil.findActivityView(this, R.id.title_bar);
        titleBar.setRightMenu1Name(ConfigRegistry.getStockConfig().getStore().getErpStoreName());

        refreshLayout = DeviceUtil.findActivityView(this, R.id.refresh_layout);
        listView = DeviceUtil.findActivityView(this, R.id.list_view);

        // The status layout manager wraps the refresh layout and switches between the hint,
        // content, message and error views for loadShelves.
        loadingHelper = new StatusLayoutManager(refreshLayout);

        scanInput = DeviceUtil.findActivityView(this, R.id.scan_input);
        scanInput.setEditInitTxt(getString(R.string.duiqi1064));
        scanInput.setRightBtnText(getString(R.string.duiqi463));
        scanInput.setLeftBtnText(getString(R.string.duiqi1053));
        scanInput.getLeftBtn().setColor(getResources().getColor(R.color.color_dddddd));
        scanInput.getLeftBtn().setTextColor(getResources().getColor(R.color.color_cccccc));
        scanInput.getInputEdit().addTextChangedListener(new PDAScanTextWatcher(scanInput.getInputEdit()));
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // Input stays disabled until a load succeeds. A venderType of 16 also changes the title.
        scanInput.getInputEdit().setEnabled(false);
        LogUtil.d("WareHouseShelvesActivity", "isLs: " + venderType);
        if (isChainVender()) {
            titleBar.setLeftTitleName(getString(R.string.duiqi850));
        }
        loadFirstPageDelayed();
    }

    /**
     * Scan broadcasts arrive on the main thread and take the same path as the scan widget.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScan(TextEvent event) {
        onScanResult(event.text);
    }

    @Override
    public void onScanResult(String result) {
        if (!CommonUtils.isBlank(result)) {
            result = result.trim();
        }
        // When the code dialog is open and reports isAdded(), the scan fills its field and is added
        // there. Otherwise the scan fills the page input and is validated.
        if (codeDialog != null && codeDialog.isAdded()) {
            codeDialog.getInputEdit2().setText(result);
            codeDialog.addCode(result);
        } else {
            scanInput.getInputEdit().setText(result);
            handleInputCode(result);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showWareList(position);
        return true;
    }

    // 弹窗显示时提交弹窗输入，否则处理页面输入框内容
    private void searchScanInput() {
        if (codeDialog != null && codeDialog.isAdded()) {
            String text = "";
            try {
                text = codeDialog.getInputEdit2().getText().toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.i("WareHouseShelvesActivity", "after scan: " + text);
            codeDialog.addCode(text);
        } else {
            LogUtil.i("WareHouseShelvesActivity", "show init");
            String text = "";
            try {
                text = scanInput.getInputEdit().getText().toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handleInputCode(text);
        }
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        searchScanInput();
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
        LogUtil.i("WareHouseShelvesActivity", "dialogEvent");
        searchScanInput();
    }

    @Override
    public void onInputClick(int checkedId) {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
