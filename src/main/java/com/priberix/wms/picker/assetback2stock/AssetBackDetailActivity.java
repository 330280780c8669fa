/*
 * Lets the user build a list of assets to return to stock and submit them as one refund order. A
 * code can arrive from a PDA scan listener, a key-event callback, the camera scanner's activity
 * result or the search button; each path rejects a code already in the goods list and otherwise
 * calls queryAsset. The lookup result becomes currentAsset, must belong to the same DC as the
 * first accepted asset, and is then appended to goodsData and tallied by parent type in
 * speciesData, each shown by its own list adapter. Submit collects the codes from goodsData and
 * sends them with the configured store's ERP id; success clears everything, posts event 14 and
 * closes.
 */
package com.priberix.wms.picker.assetback2stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.ZBarScanActivity;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.KeyEventCallback;
import com.priberix.wms.picker.base.PDAScanHelper;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.ApiParamWrapper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.RefreshLayout;
import com.priberix.wms.picker.view.RightIconAutoCompleteTextView;
import com.material.widget.PaperButton;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssetBackDetailActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Lookup error code that is answered with the same unlawful-code dialog as a null result,
     * instead of the server's message.
     */
    private static int ASSET_NOT_FOUND_CODE = 14005;

    private CommonTitleBar titleBar;
    private RelativeLayout backLayout;
    private RefreshLayout refreshLayout;

    private JazzyListView speciesList;
    private JazzyListView goodsList;
    private PaperButton submitButton;
    private RightIconAutoCompleteTextView codeInput;
    private ImageView scanButton;
    private TextView searchButton;
    private TextView dcNameView;
    private RelativeLayout clearLayout;

    private SpeciesAdapter speciesAdapter;
    private GoodsAdapter goodsAdapter;

    /**
     * One entry per parent type name with a running count, maintained by countSpecies.
     */
    private List<AssetDetailSpecies> speciesData;
    /**
     * Accepted assets in scan order; containsCode checks this list for duplicates, and
     * collectCodes turns it into the submitted codes.
     */
    private List<AssetDetailGood> goodsData;
    /**
     * Rebuilt from goodsData just before submit, so it only reflects the goods list at that
     * moment.
     */
    private List<String> scannedCodes;

    private String currentCode;
    /**
     * Set by each lookup callback and read by addGoodToList and countSpecies, which must only run
     * after it has been assigned a non-null asset.
     */
    private AssetsCard currentAsset;
    private Store store;
    /**
     * Read once from global config: 0 wires a PDA scan-result listener, 1 a key-event callback;
     * any other value wires neither, leaving the camera scan button and the search button as the
     * ways to enter a code.
     */
    private int scanMode;

    private String dcName;
    /**
     * DC of the first accepted asset; 0 means no DC has been fixed yet, and later lookups are
     * compared against it.
     */
    private long dcId = 0;

    @Override
    public void onRefresh() {
        // Only stops the spinner; pulling down does not reload anything.
        refreshLayout.setRefreshing(false);
    }

    private class ClearIconListener implements RightIconAutoCompleteTextView.DrawableRightListener {
        @Override
        public void onDrawableRightClick(View right) {
            // Clearing the text does not remove the icon by itself, so it is hidden explicitly.
            codeInput.setText("");
            setClearIconVisible(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assetbackdetail;
    }

    @Override
    protected void initViews() {
        // The lists exist before initListeners attaches the adapters and scan callbacks that use
        // them.
        speciesData = new ArrayList<>();
        goodsData = new ArrayList<>();
        scannedCodes = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // Depends on the view lookups in initListeners having run first; otherwise these fields
        // are still null.
        backLayout.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        scanButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);

        goodsList = (JazzyListView) findViewById(R.id.goods_list);
        goodsAdapter = new GoodsAdapter(this);
        goodsList.setAdapter(goodsAdapter);

        speciesList = (JazzyListView) findViewById(R.id.species_list);
        speciesAdapter = new SpeciesAdapter(this);
        speciesList.setAdapter(speciesAdapter);

        codeInput = (RightIconAutoCompleteTextView) findViewById(R.id.et_code);
        codeInput.setDrawableRightListener(new ClearIconListener());
        codeInput.addTextChangedListener(new PDAScanTextWatcher(codeInput));
        scanButton = (ImageView) findViewById(R.id.iv_start_scan);
        searchButton = (TextView) findViewById(R.id.tv_search);
        dcNameView = (TextView) findViewById(R.id.tv_dcname);

        clearLayout = (RelativeLayout) findViewById(R.id.layout_clear);
        submitButton = (PaperButton) findViewById(R.id.btn_submit);

        // loadStore writes to titleBar, which is looked up at the top of this method.
        loadStore();
        scanMode = ConfigRegistry.getGlobalConfig().getScanMode();
        if (scanMode == 0) {
            addEventListener(new PDAScanHelper.ScanResultListener() {
                @Override
                public void onScanResult(String code) {
                    // An empty scan result is ignored without any feedback.
                    if (!TextUtils.isEmpty(code)) {
                        codeInput.setText(code);
                        // 光标移至末尾
                        codeInput.setSelection(codeInput.getText().length());

                        // The code is read back from the input field, so the query uses whatever
                        // text the field holds after setText.
                        currentCode = codeInput.getText().toString();
                        // A code already in the goods list is rejected here without a network
                        // call.
                        if (!containsCode(currentCode)) {
                            queryAsset(currentCode);
                        } else {
                            PlayAudioManager.getInstance(context).playPrompt(40);
                            String errorText = getString(R.string.asset_back2stock_repeat_scancode, currentCode);
                            showErrorDialog(errorText);
                        }

                    }
                }
            });
        } else if (scanMode == 1) {
            // In this mode the key event carries no code; the callback uses whatever text is in
            // the input field when it fires.
            addResultHandler(new KeyEventCallback() {
                @Override
                public void onKeyEvent(KeyEvent event) {
                    // 光标移至末尾
                    codeInput.setSelection(codeInput.getText().length());

                    currentCode = codeInput.getText().toString();
                    if (!containsCode(currentCode)) {
                        queryAsset(currentCode);
                    } else {
                        PlayAudioManager.getInstance(context).playPrompt(40);
                        String errorText = getString(R.string.asset_back2stock_repeat_scancode, currentCode);
                        showErrorDialog(errorText);
                    }
                }
            });
        }
    }

    /**
     * 将当前资产加入商品列表
     */
    private void addGoodToList() {
        // Copies only the code and name of currentAsset; setGoods passes the same list again so
        // the adapter redraws.
        AssetDetailGood good = new AssetDetailGood();
        good.setCode(currentAsset.getCode());
        good.setName(currentAsset.getName());

        goodsData.add(good);
        goodsAdapter.setGoods(goodsData);
    }

    /**
     * 统计资产品种数量
     */
    private void countSpecies() {
        AssetDetailSpecies species = null;

        boolean hasSpecies = false;
        // Linear search by parent type name. Example: with [A:2], an asset of parent type B
        // appends B:1, and a further A asset turns the entry into A:3.
        if (speciesData.size() != 0) {
            for (int i = 0; i < speciesData.size(); i++) {
                species = speciesData.get(i);
                if (species.getName().equals(currentAsset.getParentTypeName())) {
                    hasSpecies = true;
                    break;
                }
            }
            // When the loop finds no match, species still points at the last element checked, so
            // the else branch must replace it with a new object rather than count into it.
            if (hasSpecies) {
                species.setCount(species.getCount() + 1);
            } else {
                species = new AssetDetailSpecies();
                species.setName(currentAsset.getParentTypeName());
                species.setCount(1);
                speciesData.add(species);
            }

        } else {
            species = new AssetDetailSpecies();
            species.setName(currentAsset.getParentTypeName());
            species.setCount(1);
            speciesData.add(species);
        }
        speciesAdapter.setSpecies(speciesData);
    }

    private void clearAll() {
        // The adapters hold these same lists, so after clearing them the setGoods and setSpecies
        // calls are only needed to trigger a redraw.
        scannedCodes.clear();
        goodsData.clear();
        speciesData.clear();
        goodsAdapter.setGoods(goodsData);
        speciesAdapter.setSpecies(speciesData);
        dcName = "";
    }

    private void collectCodes() {
        if (null != scannedCodes)
            scannedCodes.clear();

        String code;
        for (int i = 0; i < goodsData.size(); i++) {
            // Codes keep the order in which assets were accepted.
            code = goodsData.get(i).getCode();
            scannedCodes.add(code);
        }
    }

    /**
     * Exact, case-sensitive match against the goods already accepted; a null argument returns
     * false.
     */
    private boolean containsCode(String code) {
        for (int i = 0; i < goodsData.size(); i++) {
            if (goodsData.get(i).getCode().equals(code)) {
                return true;
            }
        }

        return false;
    }

    static class GoodsViewHolder {
        TextView codeView;
        TextView nameView;
    }

    /**
     * Row adapter for accepted assets; it keeps the list passed to setGoods, and the activity
     * always passes goodsData.
     */
    class GoodsAdapter extends BaseAdapter {
        private Context context;
        private List<AssetDetailGood> goods;

        public GoodsAdapter(Context context) {
            this.context = context;
        }

        public void setGoods(List<AssetDetailGood> goods) {
            this.goods = goods;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 until setGoods has been called, so the list view can be attached before
            // any data exists.
            if (null != goods && goods.size() > 0)
                return goods.size();

            return 0;
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsViewHolder holder = null;
            View view = null;

            final AssetDetailGood good = goods.get(position);

            // View-holder reuse: a recycled row already carries its holder as tag, so the child
            // lookups happen only when a row is first inflated.
            if (convertView == null) {
                holder = new GoodsViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_asset_detailgood_item, null);
                holder.codeView = (TextView) view.findViewById(R.id.tv_goodcode);
                holder.nameView = (TextView) view.findViewById(R.id.tv_goodname);
                view.setTag(holder);
            } else {
                holder = (GoodsViewHolder) convertView.getTag();
                view = convertView;
            }

            // The code is shown through a formatted string resource, while the name is shown as
            // is.
            holder.codeView.setText(getString(R.string.asset_back2stock_goodcode, good.getCode()));
            holder.nameView.setText(good.getName());

            return view;
        }

    }

    static class SpeciesViewHolder {
        TextView nameView;
        TextView countView;
    }

    /**
     * Same row-adapter pattern as GoodsAdapter, showing a parent type name and its count.
     */
    class SpeciesAdapter extends BaseAdapter {
        private List<AssetDetailSpecies> species;
        private Context context;

        public SpeciesAdapter(Context context) {
            this.context = context;
        }

        public void setSpecies(List<AssetDetailSpecies> species) {
            this.species = species;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (null != species && species.size() > 0)
                return species.size();

            return 0;
        }

        @Override
        public Object getItem(int position) {
            return species.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpeciesViewHolder holder = null;
            View view = null;

            final AssetDetailSpecies specie = species.get(position);

            if (convertView == null) {
                holder = new SpeciesViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_asset_detailspecies_item, null);
                holder.countView = (TextView) view.findViewById(R.id.tv_count);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (SpeciesViewHolder) convertView.getTag();
                view = convertView;
            }

            holder.nameView.setText(specie.getName());
            // The count is converted to a String because passing an int to setText would be taken
            // as a string resource id.
            holder.countView.setText(String.valueOf(specie.getCount()));

            return view;
        }
    }

    private void submitRefundOrder(List<String> orders, Store store) {
        // A null list returns silently, while an empty one tells the user nothing has been
        // scanned.
        if (null == orders) {
            return;
        }

        if (orders.size() == 0) {
            showToastByDuration(R.string.asset_back2stock_nodata_tips, Toast.LENGTH_LONG);
            return;
        }

        // The loading dialog is shown before the store check, so that early return has to dismiss
        // it again.
        showLoadingDialog();

        if (store == null) {
            dismissProgressDialog();
            showToastByDuration(R.string.asset_back2stock_nostore_tips, Toast.LENGTH_LONG);
            return;
        }

        // Sends the collected codes together with the store's ERP id, wrapped under
        // "assetsInfoRequest".
        CreateAssetRefundOrderParams apiParams = new CreateAssetRefundOrderParams(orders, store.getErpStoreId());
        ApiRequests.requestDubbo(this, "priberix-assets-api-AssetsInfoService-createAssetsRefundOrder",
                ApiParamWrapper.wrap(apiParams, "assetsInfoRequest"), new ResultCallback<AssetsOrderInfo>() {

                    @Override
                    public void onResult(AssetsOrderInfo assetsOrderInfo) {
                        dismissProgressDialog();
                        // Only a non-null result clears the lists, hides the DC label, shows the
                        // returned refund order id, posts event 14 and closes; a null result just
                        // dismisses the dialog and leaves the scans in place.
                        if (null != assetsOrderInfo) {
                            clearAll();
                            dcNameView.setVisibility(View.INVISIBLE);

                            showToastText(getString(R.string.asset_back2stock_submit_success, assetsOrderInfo.getRefundOrderId()), Toast.LENGTH_LONG);

                            BaseEvent event = new BaseEvent(14);
                            EventBus.getDefault().post(event);
                            finish();
                        }
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        dismissProgressDialog();
                        // The server message is shown unchanged and the scanned list is kept, so
                        // the submit can be tried again.
                        showToastText(msg, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * <p>根据编码查询商品资产</p>
     *
     * @param code 资产编码
     */
    private void queryAsset(final String code) {
        // A blank code shows a toast and never reaches the server.
        if (CommonUtils.isBlank(code)) {
            showToastByDuration(R.string.input_null_tip, Toast.LENGTH_LONG);
            return;
        }

        showLoadingDialog();

        GetAssetInfoParams queryAssetParams = new GetAssetInfoParams(code);
        ApiRequests.requestDubbo(this, "priberix-assets-api-AssetsInfoService-getAssetsByCode",
                queryAssetParams, new ResultCallback<AssetsCard>() {
                    @Override
                    public void onResult(AssetsCard assetsCard) {
                        dismissProgressDialog();
                        if (assetsCard != null) {
                            // The input is cleared only when an asset came back, so an
                            // unrecognized code stays visible for the user to check.
                            codeInput.setText("");
                        }
                            currentAsset = assetsCard;
                            if (null != currentAsset) {
                                dcName = currentAsset.getDcName();

                                // The first accepted asset fixes dcId; an asset whose DC id is 0
                                // leaves it at 0, so the next asset fixes it instead.
                                if (dcId == 0) {
                                    dcId = currentAsset.getDcId();
                                }

                                long thisDcId = currentAsset.getDcId();
                                String dcNameText = dcNameView.getText().toString();

                                dcNameView.setVisibility(View.VISIBLE);
                                // An empty label means no asset has been shown yet, so there is
                                // nothing to compare and the label is filled in.
                                if (CommonUtils.isBlank(dcNameText)) {
                                    // 首次加载时显示DC名称
                                    dcNameView.setText(getString(R.string.asset_back2stock_detail_dc, dcName));
                                } else {
                                    // Takes the label text after its first three characters as the
                                    // DC name shown in the mismatch message, so the formatted
                                    // detail_dc string has to put exactly three characters before
                                    // the name.
                                    dcNameText = dcNameText.substring(3);
                                    if (thisDcId != dcId) {
                                        // 与已扫资产不属于同一DC，弹出提示
                                        PlayAudioManager.getInstance(context).playPrompt(39);
                                        String errorText = getString(R.string.asset_back2stock_not_samedc, code, dcNameText);
                                        showErrorDialog(errorText);
                                        // An asset from a different DC is neither added to the
                                        // list nor counted.
                                        return;
                                    }
                                }


                                // Checked again on the response, because another lookup for the
                                // same code may have added it while this request was running.
                                if (!containsCode(code)) {
                                    // Both this call and countSpecies read currentAsset, assigned
                                    // just above.
                                    addGoodToList();

                                    // 统计品种
                                    countSpecies();
                                } else {
                                    PlayAudioManager.getInstance(context).playPrompt(40);
                                    String errorText = getString(R.string.asset_back2stock_repeat_scancode, code);
                                    showErrorDialog(errorText);
                                }
                            } else {
                                // A null result is reported the same way as the not-found error
                                // code.
                                PlayAudioManager.getInstance(context).playPrompt(38);
                                String errorText = getString(R.string.asset_back2stock_unlawful_scancode, code);
                                showErrorDialog(errorText);
                            }
                    }

                    @Override
                    public void onResultError(String msg, int errorCode) {
                        dismissProgressDialog();
                        if (errorCode == ASSET_NOT_FOUND_CODE) {
                            PlayAudioManager.getInstance(context).playPrompt(38);
                            String errorText = getString(R.string.asset_back2stock_unlawful_scancode, code);
                            showErrorDialog(errorText);
                        } else {
                            showToastText(msg, Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    /**
     * 设置扫描输入框后面的清空图标显示或隐藏
     *
     * @param visible true显示，false隐藏
     */
    private void setClearIconVisible(boolean visible) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // from its minimum size first.
        Drawable rightDrawable = DPApplication.getInstance().getResources().getDrawable(R.mipmap.icon_clear);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        codeInput.setCompoundDrawables(null, null, visible ? rightDrawable : null, null);
    }

    private void confirmExit() {
        // Asks for confirmation only when at least one asset has been accepted; an empty list
        // closes at once.
        if (null != goodsData && goodsData.size() > 0) {
            showExitDialog(getString(R.string.asset_back2stock_cancel_tips));
        } else {
            finish();
        }
    }

    private void loadStore() {
        Store store = ConfigRegistry.getStockConfig().getStore();
        this.store = store;
        if (null != store) {
            titleBar.setMenu1Text(this.store.getErpStoreName());
            store.getErpStoreId();
        }
    }

    public void showErrorDialog(String content) {
        // When the record count from the dialog config is above 3, no dialog is shown; prompt 27
        // plays and a short toast appears instead.
        if (ConfigRegistry.getRecordDialogConfig().getRecordCount() <= 3) {
            final BaseDialog dialog = BaseDialog.newDescColorTitleDialog(
                    R.string.asset_search_error_title,
                    content,
                    R.color.errorOredr,
                    0,
                    R.string.shortage_stock_tip_continue);
            dialog.showDialogSafely(this);
            // Only the negative button acts, dismissing the dialog; the positive handler is empty.
            dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {
                    dialog.dismissAllowingStateLoss();
                }
            });
        } else {
            PlayAudioManager.getInstance(getApplicationContext())
                    .playPrompt(27);
            BaseActivity.showToastText(getString(R.string.picking_record_forbid_text), Toast.LENGTH_SHORT);
        }
    }

    public void showExitDialog(String content) {
        if (ConfigRegistry.getRecordDialogConfig().getRecordCount() <= 3) {
            final BaseDialog dialog = BaseDialog.newDescColorTitleDialog(
                    R.string.pick_order_hint,
                    content,
                    R.color.errorOredr,
                    R.string.close_current_page,
                    R.string.shortage_stock_tip_continue);
            dialog.showDialogSafely(this);
            // A positive click only dismisses the dialog, keeping the page and its scans; a
            // negative click closes the page and drops them.
            dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onNegativeClick() {
                    finish();
                }
            });
        } else {
            PlayAudioManager.getInstance(getApplicationContext())
                    .playPrompt(27);
            BaseActivity.showToastText(getString(R.string.picking_record_forbid_text), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("BaseActivity", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);

        // Request code 1 matches the one passed to ZBarScanActivity.startForResult in onClick; the
        // code is read from the extra whose key is "6".
        if (resultCode == RESULT_OK && requestCode == 1) {
            String code = data.getStringExtra(String.valueOf(6));
            codeInput.setText(code);
            // 光标移至末尾
            codeInput.setSelection(codeInput.getText().toString().length());

            currentCode = codeInput.getText().toString();
            if (!containsCode(currentCode)) {
                queryAsset(currentCode);
            } else {
                PlayAudioManager.getInstance(context).playPrompt(40);
                String errorText = getString(R.string.asset_back2stock_repeat_scancode, currentCode);
                showErrorDialog(errorText);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The clear layout and the back layout both lead to the exit confirmation rather than
            // finishing directly.
            case R.id.layout_clear:
            case R.id.layout_back:
                DeviceUtil.hideKeyboard(this, codeInput);
                confirmExit();
                break;
            case R.id.iv_start_scan:
                ZBarScanActivity.startForResult(this, 1);
                break;
            case R.id.btn_submit:
                // scannedCodes must be rebuilt from goodsData before it is passed on, since
                // nothing else fills it.
                collectCodes();
                submitRefundOrder(scannedCodes, store);
                break;
            case R.id.tv_search:
                // Typed text goes through the same duplicate check; a blank entry reaches
                // queryAsset, which shows the empty-input toast.
                currentCode = codeInput.getText().toString();
                if (!containsCode(currentCode)) {
                    queryAsset(currentCode);
                } else {
                    PlayAudioManager.getInstance(context).playPrompt(40);
                    String errorText = getString(R.string.asset_back2stock_repeat_scancode, currentCode);
                    showErrorDialog(errorText);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, which runs before the superclass teardown.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (null != event) {
            switch (event.eventType) {

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
