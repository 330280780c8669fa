/*
 * Lets a picker adjust one order line, the source ware: change its picked count, mark it out of
 * stock, and add more wares by bar code or material code. initData reads the source ware and ids
 * from the launch intent, loads the order's wares and the related and gift rows from the local
 * ware DAO, and showWare fills the screen. An add runs searchProduct and then, through the detail
 * response listener, jumpOrAdd and addProduct, which either writes the database through
 * addOrUpdateWare or first queries promotions through queryPromotionInfo. Each database write is
 * followed by a broadcast so other screens can refresh. relatedWares, havePresentWares and
 * deleteWares are shared lists that reloadRelatedWares, refreshPresentList, getDeleteCountBySku
 * and adjustPresentCount refill before use.
 */
package com.priberix.wms.picker.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.dao.DaoFactory;
import com.priberix.wms.picker.dao.WareDaoImpl;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.PromotionItem;
import com.priberix.wms.picker.model.PromotionWare;
import com.priberix.wms.picker.model.QueryProDetailBean;
import com.priberix.wms.picker.model.QueryProDetailBean2;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.BuyFeeApi;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.WareDetailApi;
import com.priberix.wms.picker.network.params.ScaleWareDetailParams;
import com.priberix.wms.picker.network.params.SkuInfoParams;
import com.priberix.wms.picker.network.params.SkuInfoParams2;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.StringUtil;
import com.priberix.wms.picker.view.ChooseCountView;
import com.priberix.wms.picker.view.CommonDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.ImageTextView;
import com.priberix.wms.picker.view.SelfListView;
import com.material.widget.FloatingEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeProActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private CommonTitleBar titleBar;
    private ImageTextView nameView;
    private TextView codeText;
    private TextView idText;
    private TextView countText;
    private TextView priceText;
    /**
     * Package-private, like several fields below, so other classes in this package can reach it;
     * it shows the out-of-stock checkbox whose state is kept in checked.
     */
    ImageView checkImage;
    private ImageView scaleImage;
    private TextView noCheckText;
    private LinearLayout notHaveLayout;
    private TextView addButton;
    private FloatingEditText barCodeEdit;
    private FloatingEditText codeEdit;
    private FloatingEditText countEdit;
    RelativeLayout barCodeClear;
    RelativeLayout codeClear;
    RelativeLayout countClear;
    private SelfListView refListView;
    private SelfListView presentListView;
    private SelfListView refHavePresentListView;
    /**
     * Count chooser for the source ware: showWare and refreshCountView cap it at originWareNum and
     * set it to the modified count, and its current value is what saveWareChange and submitChange
     * compare with the required wareCount.
     */
    ChooseCountView chooseCountView;
    /**
     * Mirrors the out-of-stock checkbox; showWare sets it from wareStatus == 1, the not-have
     * layout toggles it, and the save paths read it to choose between saving directly and asking
     * through the out-of-stock dialog.
     */
    boolean checked = false;
    private RefWareAdapter refAdapter;
    private PresentWareAdapter presentAdapter;
    private HavePresentWareAdapter havePresentAdapter;

    /**
     * The order line being edited, read from the launch intent; almost every method reads its
     * order id, sku and order ware id as DAO keys.
     */
    Ware sourceWare;
    /**
     * Related wares of the source as stored in the database; reloadRelatedWares clears and refills
     * this same list so findWareBySku and findRefWareBySku see current rows.
     */
    private ArrayList<Ware> relatedWares;
    /**
     * Backing list of havePresentAdapter, ordered as each buy-gift main ware followed by its
     * gifts; rebuilt by refreshPresentList and trimmed by deletePresentGroup.
     */
    private ArrayList<Ware> havePresentWares;
    /**
     * Gift rows of the source ware, loaded once in initData; handleSourceWareUpdate matches new
     * gift counts against these by sku.
     */
    List<Ware> sourcePresentWares;
    String storeId;
    private String venderId;

    /**
     * All wares of the order, used by findOriginalWare to see whether a searched sku is another
     * original line of the same order.
     */
    private List<Ware> orderWares;

    /**
     * Cursors handed to the related and gift adapters; both are closed in onDestroy.
     */
    private Cursor refCursor;
    private Cursor presentCursor;

    /**
     * Launch mode; 1 means the screen was opened with a query ware and count (jumpOrAdd always
     * passes 1), and only then does fillQueryFromIntent prefill and rerun the query.
     */
    private int actionType = 0;

    /**
     * Bar code and material code of the query ware, filled by fillQueryFromIntent and written into
     * the input fields when non-empty.
     */
    private String queryBarCode;
    private String queryMatnr;
    /**
     * Count requested by the launcher for the query ware; 0 when the extra is absent.
     */
    int addCount;

    /**
     * Registered in initData for the three update actions and unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    /**
     * Starts this screen on target and also passes the queried ware and the count to add; initData
     * and fillQueryFromIntent read the extras back under the same keys, and with actionType 1 the
     * inputs are prefilled and the lookup is rerun.
     */
    public static void launchWithRef(Context context, Ware target, Ware query, int count, String storeId,
                                     String venderId, int actionType) {
        Intent intent = new Intent(context, ChangeProActivity.class);
        intent.putExtra("WARE_SOURCE_INFO_BEAN", target);
        intent.putExtra("CHANGE_PRO_QUERY_IN_WARE_INFO", query);
        intent.putExtra("CHANGE_PRO_IN_ADD_WARE_COUNT", count);
        intent.putExtra("COMMON_STORE_ID", storeId);
        intent.putExtra("COMMON_VENDER_ID", venderId);
        intent.putExtra("CHANGE_PRO_IN_ACTION_TYPE", actionType);
        context.startActivity(intent);
    }

    /**
     * Same as launchWithRef without the query ware and count, so fillQueryFromIntent finds no
     * query ware even when actionType is 1 and only sets the count field to 0.
     */
    public static void launch(Context context, Ware target, String storeId, String venderId, int actionType) {
        Intent intent = new Intent(context, ChangeProActivity.class);
        intent.putExtra("WARE_SOURCE_INFO_BEAN", target);
        intent.putExtra("COMMON_STORE_ID", storeId);
        intent.putExtra("COMMON_VENDER_ID", venderId);
        intent.putExtra("CHANGE_PRO_IN_ACTION_TYPE", actionType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.change_pro_main_layout;
    }

    /**
     * Order matters: extras first, then the DAO lookups keyed by the source ware, then the
     * adapters over the cursors and the related list, and last showWare, which needs the views
     * bound by initViews and the adapters built here.
     */
    @Override
    protected void initData() {
        relatedWares = new ArrayList<Ware>();
        // Kept in the launchIntent field because fillQueryFromIntent reads the query ware and
        // count from it again later.
        launchIntent = getIntent();
        if (launchIntent != null) {
            sourceWare = (Ware) launchIntent
                    .getSerializableExtra("WARE_SOURCE_INFO_BEAN");
            storeId = launchIntent
                    .getStringExtra("COMMON_STORE_ID");
            venderId = launchIntent
                    .getStringExtra("COMMON_VENDER_ID");
            actionType = launchIntent.getIntExtra("CHANGE_PRO_IN_ACTION_TYPE", 0);
            LogUtil.debug("ChangeProActivity", "mStoreId: " + storeId
                    + " mVenderId:" + venderId);
            if (sourceWare != null) {
                LogUtil.debug("ChangeProActivity", "原商品skuid: " + sourceWare.getSku());
                // Adapters are only built over non-null cursors; otherwise showWare sets a null
                // adapter on that list view.
                orderWares = DaoFactory.getWareDao().queryOrderWares(sourceWare.getOrderId());
                refCursor = DaoFactory.getWareDao().queryRefWareCursor(sourceWare.getOrderId(), sourceWare.getOrderWareId());
                presentCursor = DaoFactory.getWareDao().querySourcePresentCursor(sourceWare.getOrderId(),
                        sourceWare.getOrderWareId());
                sourcePresentWares = DaoFactory.getWareDao().querySourcePresentWares(sourceWare.getOrderId(), sourceWare.getOrderWareId());
                if (refCursor != null) {
                    refAdapter = new RefWareAdapter(this, this, refCursor);
                }
                if (presentCursor != null) {
                    presentAdapter = new PresentWareAdapter(this, this, presentCursor);
                }
                reloadRelatedWares();
            }
        }
        // The receiver is registered even when there is no launch intent, so onDestroy can always
        // unregister it.
        registerUpdateReceiver();
        showWare(sourceWare);
    }

    @Override
    protected void initViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        nameView = (ImageTextView) findViewById(R.id.pro_name_view);
        codeText = (TextView) findViewById(R.id.pro_code_txt);
        idText = (TextView) findViewById(R.id.pro_id_txt);
        countText = (TextView) findViewById(R.id.change_pro_count);
        priceText = (TextView) findViewById(R.id.change_singleprice_txt);
        notHaveLayout = (LinearLayout) findViewById(R.id.pro_nothave_layout);
        checkImage = (ImageView) findViewById(R.id.change_nocheck_image);
        noCheckText = (TextView) findViewById(R.id.change_nocheck_txt);
        scaleImage = (ImageView) findViewById(R.id.change_scale_img);
        refListView = (SelfListView) findViewById(R.id.ref_pro_listview);
        presentListView = (SelfListView) findViewById(R.id.source_present_listview);
        refHavePresentListView = (SelfListView) findViewById(R.id.ref_havepresent_listview);
        barCodeEdit = (FloatingEditText) findViewById(R.id.change_barcode_edit);
        codeEdit = (FloatingEditText) findViewById(R.id.change_editcode_edit);
        countEdit = (FloatingEditText) findViewById(R.id.change_procount_edit);
        barCodeClear = (RelativeLayout) findViewById(R.id.change_barcode_clear);
        addButton = (TextView) findViewById(R.id.change_pro_add);
        codeClear = (RelativeLayout) findViewById(R.id.change_editcode_clear);
        countClear = (RelativeLayout) findViewById(R.id.change_procount_clear);
        chooseCountView = (ChooseCountView) findViewById(R.id.change_choose_count);
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(this);
        scaleImage.setOnClickListener(this);
        barCodeClear.setOnClickListener(this);
        codeClear.setOnClickListener(this);
        countClear.setOnClickListener(this);
        refListView.setOnItemClickListener(this);
        addButton.setOnClickListener(this);
        notHaveLayout.setOnClickListener(this);

        barCodeEdit.addTextChangedListener(new InputTextWatcher(this, this, R.id.change_barcode_edit));
        codeEdit.addTextChangedListener(new InputTextWatcher(this, this, R.id.change_editcode_edit));
        countEdit.addTextChangedListener(new InputTextWatcher(this, this, R.id.change_procount_edit));
    }

    /**
     * Fills the header from mWare and wires the count chooser, then attaches the list adapters,
     * rebuilds the buy-gift list and, for action type 1, prefills the query. The count label shows
     * wareCount, or the modified count when wareCount parses to 0, so a required count of "3"
     * shows 3 while "0" with 2 picked shows 2. The buy-gift icon appears when the ware's
     * promotions contain a type-2 item.
     */
    private void showWare(Ware mWare) {
        if (mWare == null) {
            return;
        }
        LogUtil.debug("ChangeProActivity", "mWare.getWareStatus()___: " + mWare.getWareStatus());
        if (mWare.getWareStatus() == 1) {
            checked = true;
            checkImage.setBackgroundResource(R.drawable.checkbox_select);
        } else {
            checked = false;
            checkImage.setBackgroundResource(R.drawable.checkbox_unselect);
        }
        nameView.setImageTxt(mWare.getWareName(), getPromotionIconIds(
                false, false, getBuyGiftPromotionId(mWare.getPromotionWare()) != 0, mWare.getPromotionWare()));
        codeText.setText(mWare.getBarCode());
        idText.setText(mWare.getMatnr());
        int singleCount = StringUtil.toInt(mWare.getWareCount());
        if (singleCount == 0) {
            countText.setText(String.valueOf(mWare.getModifiedWareCount()));
        } else {
            countText.setText(String.valueOf(singleCount));
        }
        // The price is cast to long and formatted by StringUtil.formatPrice into the single-price
        // string.
        priceText.setText(getString(R.string.change_pro_single_price, StringUtil.formatPrice((long) mWare.getWarePrice())));
        chooseCountView.setmMaxNumber(StringUtil.toInt("" + mWare.getOriginWareNum()));
        chooseCountView.setChooseValue(StringUtil.toInt(mWare.getModifiedWareCount()));
        chooseCountView.setOnClickable(true);
        chooseCountView.setOnCountListener(new SourceCountListener(this));
        presentListView.setAdapter(presentAdapter);
        refListView.setAdapter(refAdapter);
        refreshPresentList(true);
        fillQueryFromIntent();
    }

    /**
     * Listens for the change-page update and for source and related gift updates; the receiver
     * gets this activity at construction.
     */
    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.priberix.wms.picker.MIP_CHANGE_PRO_UPDATE_ACTION");
        intentFilter.addAction("com.priberix.wms.picker.UPDATE_SOURCE_WARE_PRESENT_INFO");
        intentFilter.addAction("com.priberix.wms.picker.UPDATE_REF_WARE_PRESENT_INFO");
        registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.right_men1:
                if (sourceWare.getWarePrePromotionType() == 2 ||
                        getBuyGiftPromotionId(sourceWare.getPromotionWare()) != 0 ||
                        sourceWare.getPresentPromotionId() != 0) {
                    LogUtil.debug("ChangeProActivity", "原单商品具有买赠关联商品，走买赠确认流程");
                    LogUtil.debug("ChangeProActivity", "___1: " + sourceWare.getModifiedWareCount());
                    LogUtil.debug("ChangeProActivity", "___2: " + chooseCountView.getCurrentValue());
                    submitChange();
                } else {
                    saveWareChange();
                }
                break;
            case R.id.change_barcode_clear:
                barCodeEdit.setText("");
                break;
            case R.id.change_editcode_clear:
                codeEdit.setText("");
                break;
            case R.id.change_procount_clear:
                countEdit.setText("");
                break;
            // The add count is rejected when it is above 99 or its text has three or more
            // characters, so "100" and also "099" are refused while "99" passes.
            case R.id.change_pro_add:
                String countStr = countEdit.getText().toString().trim();
                if (StringUtil.isEmpty(countStr)) {
                    countStr = "";
                }
                int count = StringUtil.toInt(countStr);
                LogUtil.debug("ChangeProActivity",
                        "输入数量： " + count);
                if (count > 99 || countStr.length() >= 3) {
                    showToastText(getString(R.string.dialog_add_pro_count_over_notice_2), 1);
                    return;
                }

                String codeStr = barCodeEdit.getText().toString();
                String proCode = codeEdit.getText().toString();
                // Related wares are reloaded before searching so the later merge against existing
                // related rows uses current database state.
                reloadRelatedWares();
                // A search needs at least one of bar code or material code; the count alone is not
                // enough.
                if (StringUtil.isEmpty(codeStr)
                        && StringUtil.isEmpty(proCode)) {
                    showToastText(getString(R.string.change_pro_add_pro_input_notice), 1);
                } else {
                    searchProduct(codeStr, proCode,
                            count);
                }
                break;
            // Toggles the out-of-stock flag in memory only; the status reaches the database when
            // the page is saved. Checking is allowed when the required count parses to 0 or is
            // above the chooser value: required 5 and chooser 3 checks it, required 5 and chooser
            // 5 shows a toast instead. Unchecking is always allowed and sets status 0.
            case R.id.pro_nothave_layout:
                LogUtil.debug("ChangeProActivity", "isCheck: " + checked);
                if (!checked) {
                    LogUtil.debug("ChangeProActivity", "未勾选缺货标志");
                    int needCount = StringUtil.toInt(sourceWare.getWareCount());
                    if (needCount == 0) {
                        checked = true;
                        checkImage.setBackgroundResource(R.drawable.checkbox_select);
                        sourceWare.setWareStatus(1);
                    } else if (needCount <= chooseCountView.getCurrentValue()) {
                        Toast.makeText(this, getString(R.string.change_pro_update_count_notice), Toast.LENGTH_SHORT).show();
                    } else {
                        checked = true;
                        checkImage.setBackgroundResource(R.drawable.checkbox_select);
                        sourceWare.setWareStatus(1);
                    }
                } else {
                    LogUtil.debug("ChangeProActivity", "已勾选缺货标志");
                    checked = false;
                    checkImage.setBackgroundResource(R.drawable.checkbox_unselect);
                    sourceWare.setWareStatus(0);
                }
                break;
            // Scanning needs a network connection; related wares are reloaded first and the
            // capture screen is opened for the source ware with mode 1.
            case R.id.change_scale_img:
                if (!NetworkUtil.isNetworkConnected()) {
                    showToastText("网络异常，不能增加商品", 1);
                    return;
                }
                reloadRelatedWares();
                MipcaActivityCapture.startWithWare(this,
                        sourceWare, storeId, venderId, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 保存原单商品数量的修改
     */
    private void saveWareChange() {
        // A shortfall is first taken from a related row of the same sku, found by passing 0 and
        // the source's order ware id as the last two keys. Required 5, chooser 3 gives a shortfall
        // of 2; with that row at 4, afterCount is 2, so the row drops to 2 and the source is left
        // unchanged. With the row at 1, afterCount is -1: the row is deleted and the source target
        // is 5 - (2 - 1) = 4. An afterCount of 0 also deletes the row and gives a target of 5.
        if (chooseCountView.getCurrentValue() < StringUtil.toInt(sourceWare.getWareCount())) {
            // 查询与原单商品相同的关联商品
            Ware refWare = DaoFactory.getWareDao().queryWare(sourceWare.getOrderId(), sourceWare.getSku(), 0L, sourceWare.getOrderWareId());
            if (refWare != null) {
                int refCurrentCount = StringUtil.toInt(refWare.getModifiedWareCount());
                int currentCount = StringUtil.toInt(sourceWare.getWareCount()) - chooseCountView.getCurrentValue();
                int afterCount = refCurrentCount - currentCount;
                LogUtil.error("ChangeProActivity", "存在与原单一样的关联商品，关联商品数量：" + refCurrentCount + "  发生修改的数量: " +
                        currentCount + " 需要减的数量: " + afterCount);
                if (afterCount > 0) {
                    LogUtil.error("ChangeProActivity", "只更新减少关联商品的数量");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("modified_ware_count", afterCount);
                    contentValues.put("ware_count", afterCount);
                    DaoFactory.getWareDao().updateWare(contentValues, refWare.getOrderId(), refWare.getSku(),
                            refWare.getOrderWareId(), refWare.getRefOrderWareId());
                    Intent updateIntent = new Intent("com.priberix.wms.picker.PICK_UPDATE_PRO_ACTION");
                    refWare.setModifiedWareCount("" + afterCount);
                    updateIntent.putExtra("WARE_SOURCE_INFO_BEAN", refWare);
                    sendBroadcast(updateIntent);
                    finish();
                } else {
                    LogUtil.error("ChangeProActivity", "1.删除关联商品，2.更新原单商品的数量");
                    DaoFactory.getWareDao().deleteWare(refWare.getOrderId(), refWare.getSku(),
                            refWare.getOrderWareId(), refWare.getRefOrderWareId());
                    Intent updateIntent = new Intent("com.priberix.wms.picker.PICK_DELETE_PRO_ACTION");
                    updateIntent.putExtra("WARE_SOURCE_INFO_BEAN", refWare);
                    sendBroadcast(updateIntent);
                    // 原单商品需要更新成的数量
                    int sourceNewCount = StringUtil.toInt(sourceWare.getWareCount()) - (currentCount - refCurrentCount);
                    LogUtil.error("ChangeProActivity", "原单商品需要更新成的数量是: " + sourceNewCount);
                    // A target below the required count while not marked out of stock is confirmed
                    // through the out-of-stock dialog with that count; otherwise the target is
                    // saved as is.
                    if (!checked && sourceNewCount < StringUtil.toInt(sourceWare.getWareCount())) {
                        showOosDialog(false, sourceNewCount);
                    } else {
                        sourceWare.setModifiedWareCount("" + sourceNewCount);
                        saveSourceWareToDb();
                        finish();
                    }
                }
            } else {
                LogUtil.error("ChangeProActivity", "没有关联商品,直接修改原单商品数量");
                // Without a matching related row the chooser value itself is the new count, again
                // confirmed through the dialog unless the ware is already marked out of stock.
                if (!checked) {
                    showOosDialog(false, chooseCountView.getCurrentValue());
                } else {
                    sourceWare.setModifiedWareCount(""
                            + chooseCountView.getCurrentValue());
                    sourceWare.setWareStatus(1);
                    saveSourceWareToDb();
                    finish();
                }
            }

        } else {
            // At or above the required count the chooser value is saved with the status taken from
            // the checkbox.
            sourceWare.setModifiedWareCount(""
                    + chooseCountView.getCurrentValue());
            sourceWare.setWareStatus(checked ? 1 : 0);
            saveSourceWareToDb();
            finish();
        }
    }

    /**
     * 买赠原单商品的确认
     */
    private void submitChange() {
        // Writes nothing to the database here: the source ware is broadcast with its status set,
        // leaving the count to the receivers. A chooser below the required count asks through the
        // out-of-stock dialog with isExit true unless already checked, in which case the status
        // becomes 1; otherwise the status is cleared to 0.
        if (chooseCountView.getCurrentValue() < StringUtil.toInt(sourceWare.getWareCount())) {
            if (!checked) {
                showOosDialog(true, chooseCountView.getCurrentValue());
            } else {
                sourceWare.setWareStatus(1);
                sendSingleUpdateBroadcast();
                finish();
            }
        } else {
            sourceWare.setWareStatus(0);
            sendSingleUpdateBroadcast();
            finish();
        }
    }

    /**
     * Resyncs the chooser's cap and value from sourceWare after another class has changed it;
     * skipped when the views are not bound.
     */
    final void refreshCountView() {
        if (chooseCountView != null) {
            chooseCountView.setmMaxNumber(StringUtil.toInt("" + sourceWare.getOriginWareNum()));
            chooseCountView.setChooseValue(StringUtil.toInt(sourceWare.getModifiedWareCount()));
        }
    }

    /**
     * Works on deleteWares, which adjustPresentCount or getDeleteCountBySku must have filled
     * first. It deletes buy-gift groups whose non-zero present promotion id appears in both
     * deleteWares and havePresentWares, then plain related rows (wareType 1, no present promotion)
     * whose sku matches, inserts oldMainWare and newWares, rebuilds the gift list and optionally
     * broadcasts what was removed and added.
     */
    void deleteRelatedWares(boolean needAdd, Ware oldMainWare, List<Ware> newWares, boolean withBroadcast) {
        // 需要删除的
        if (deleteWares != null && deleteWares.size() != 0) {
            LogUtil.debug("ChangeProActivity", "存在需要删除的商品!!!!!");
            // 删除掉具有买赠关联的关联商品
            if (havePresentWares != null && havePresentWares.size() != 0) {
                LogUtil.debug("ChangeProActivity", "先删除具有买赠关联的关联商品");
                for (Ware ware : deleteWares) {
                    for (Ware ware2 : havePresentWares) {
                        if (ware.getPresentPromotionId() == ware2.getPresentPromotionId()
                                && ware.getPresentPromotionId() != 0) {
                            DaoFactory.getWareDao().deletePresentWares(ware.getOrderId(),
                                    ware.getPresentPromotionId(), ware.getRefOrderWareId());
                        }
                    }
                }
            }
            // 删除关联的普通商品
            LogUtil.debug("ChangeProActivity", "再删除普通关联商品");
            if (relatedWares != null && relatedWares.size() != 0) {
                for (Ware ware : deleteWares) {
                    for (Ware ware2 : relatedWares) {
                        if (ware.getSku() == ware2.getSku()
                                && ware.getPresentPromotionId() == 0
                                && ware2.getPresentPromotionId() == 0
                                && ware.getWareType() == 1 && ware2.getWareType() == 1) {
                            DaoFactory.getWareDao().deleteWare(ware2.getOrderId(),
                                    ware2.getSku(), ware2.getOrderWareId(),
                                    ware2.getRefOrderWareId());
                        }
                    }
                }
            }
        }

        // Insertions follow the deletions, so a replacement main ware with the same keys is not
        // removed again.
        if (oldMainWare != null) {
            DaoFactory.getWareDao().insertWare(oldMainWare);
        }

        // insertWares is reached through a cast to WareDaoImpl, so this call requires getWareDao
        // to return that class.
        if (newWares != null && newWares.size() != 0) {
            ((WareDaoImpl) DaoFactory.getWareDao()).insertWares(newWares);
        }
        refreshPresentList(true);
        // The added-wares payload lists the old main ware first and then the new wares.
        List<Ware> needAddPresent = new ArrayList<Ware>();
        if (oldMainWare != null) {
            needAddPresent.add(oldMainWare);
        }
        if (newWares != null) {
            needAddPresent.addAll(newWares);
        }
        if (withBroadcast) {
            sendDeleteAndAddPresentBroadcast(0, sourceWare.getOrderWareId(), deleteWares, needAddPresent);
        }
    }

    /**
     * Broadcasts the source ware with its current status and counts for receivers that handle a
     * buy-gift main ware changed here.
     */
    final void sendSingleUpdateBroadcast() {
        Intent updateIntent = new Intent("com.priberix.wms.picker.UPDATE_SINGLE_RESENT_MAIN_WARE_INFO");
        updateIntent.putExtra("SINGLE_HAVE_PRESENT_MAIN_WARE_BEAN", sourceWare);
        sendBroadcast(updateIntent);
    }

    /**
     * Writes the source ware's modified count and status, then broadcasts the update.
     * ware_change_state is set to 1 when the modified count differs from the required count or the
     * ware is out of stock (required 5, modified 3 gives 1); when neither holds the column is not
     * written and keeps its stored value.
     */
    final void saveSourceWareToDb() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("modified_ware_count", sourceWare.getModifiedWareCount());
        if (StringUtil.toInt(sourceWare.getWareCount()) != StringUtil.toInt(sourceWare.getModifiedWareCount())
                || sourceWare.getWareStatus() == 1) {
            contentValues.put("ware_change_state", 1);
            sourceWare.setWareChangeState(1);
        }
        if (sourceWare.getWareStatus() == 1) {
            contentValues.put("ware_status", 1);
        } else {
            contentValues.put("ware_status", 0);
        }
        DaoFactory.getWareDao().updateWare(contentValues, sourceWare.getOrderId(),
                sourceWare.getSku(), sourceWare.getOrderWareId(), sourceWare.getRefOrderWareId());
        // 发送商品更新广播
        Intent updateIntent = new Intent("com.priberix.wms.picker.PICK_UPDATE_PRO_ACTION");
        updateIntent.putExtra("WARE_SOURCE_INFO_BEAN", sourceWare);
        sendBroadcast(updateIntent);
    }

    /**
     * Needs sourceWare and the relatedWares list created in initData; the list object is reused
     * rather than replaced.
     */
    final void reloadRelatedWares() {
        // 重新查询关联商品
        relatedWares.clear();
        relatedWares.addAll(DaoFactory.getWareDao().queryRefWares(sourceWare.getOrderId(), sourceWare.getOrderWareId()));
        LogUtil.debug("ChangeProActivity", "相关联商品数量: " + relatedWares.size());
    }

    /**
     * Returns true when the buy-gift list holds a main ware (wareType 1, hostWareId "0") with the
     * source's sku, present promotion id and pre-promotion type. All group rows with that
     * promotion and type go into deleteWares, and the main rows' counts are summed. With mains
     * totalling 4: reducing by 3 queries promotions for 1 (type 2); by 4 deletes the group and
     * broadcasts; by 6 deletes quietly, then with 5 picked queries for 3 (type 1), or with 2
     * picked zeros the source and its gifts.
     */
    boolean adjustPresentCount(int needAdjustCount) {
        boolean adjustable = false;
        if (havePresentWares != null && havePresentWares.size() != 0) {
            if (deleteWares == null) {
                deleteWares = new ArrayList<Ware>();
            } else {
                deleteWares.clear();
            }
            int refdeleteCount = 0;
            for (Ware ware : havePresentWares) {
                if (sourceWare.getPresentPromotionId() == ware.getPresentPromotionId() && sourceWare.getWarePrePromotionType() == ware.getWarePrePromotionType()) {
                    deleteWares.add(ware);
                    if (sourceWare.getSku() == ware.getSku() && ware.getWareType() == 1 && "0".equals(ware.getHostWareId())) {
                        LogUtil.debug("ChangeProActivity", "减少原单数量时，存在与原单商品一样的具有买赠的关联的主商品");
                        refdeleteCount += StringUtil.toInt(ware.getWareCount());
                        adjustable = true;
                    }
                }
            }
            LogUtil.debug("ChangeProActivity", "已经存在与与原单商品相同的具有买赠关联商品的主品数量为: " + refdeleteCount);
            if (adjustable) {
                LogUtil.debug("ChangeProActivity", "存在原单商品一样的商品，并且买赠促销id也一样");
                if (refdeleteCount != 0) {
                    int afterCount = refdeleteCount - needAdjustCount;
                    // The API gets the absolute order id, so a negative local order id is sent
                    // without its sign.
                    long orderId = sourceWare.getOrderId() < 0 ? 0 - sourceWare.getOrderId() : sourceWare.getOrderId();
                    if (afterCount > 0) {
                        LogUtil.debug("ChangeProActivity", "全部减的是关联商品的数量!");
                        queryPromotionInfo(true, false, 2,
                                null, StringUtil.toLong(SessionManager.getCardNumber()), SessionManager.getCenterId(), StringUtil.toLong(storeId), orderId,
                                buildSkuInfoParams(sourceWare, afterCount));
                    } else {
                        LogUtil.debug("ChangeProActivity", "删除全部deleteWares中的商品！，并且要修改原单商品的拣货数量");
                        if (afterCount < 0) {
                            int needCount = StringUtil.toInt(sourceWare.getModifiedWareCount());
                            int qty = Math.abs(afterCount);
                            // The group is deleted without a broadcast here because the follow-up
                            // update of the source reports the deletion itself through
                            // deleteWares.
                            deleteRelatedWares(false, null, null, false);
                            if (needCount > qty) {
                                LogUtil.debug("ChangeProActivity", "减后原单数量还有剩余，走买赠促销接口，更新原单商品的数量");
                                queryPromotionInfo(true, false, 1,
                                        null, StringUtil.toLong(SessionManager.getCardNumber()), SessionManager.getCenterId(), StringUtil.toLong(storeId), orderId,
                                        buildSkuInfoParams(sourceWare, needCount - qty));
                            } else {
                                LogUtil.debug("ChangeProActivity", "原单商品数量也减为0，更新原单商品赠品数量为0");
                                chooseCountView.setChooseValue(0);
                                sourceWare.setModifiedWareCount("0");
                                List<Ware> presentWares = DaoFactory.getWareDao().querySourcePresentWares(sourceWare.getOrderId(),
                                        sourceWare.getOrderWareId());
                                if (presentWares != null) {
                                    for (Ware ware2 : presentWares) {
                                        ware2.setModifiedWareCount("0");
                                        ware2.setWareCount("0");
                                    }
                                    handleSourceWareUpdate(sourceWare, presentWares, false);
                                }
                            }
                        } else {
                            LogUtil.debug("ChangeProActivity", "刚好减完买赠关联商品");
                            deleteRelatedWares(false, null, null, true);
                        }
                    }
                }
            }
        }
        return adjustable;
    }

    /**
     * Shared scratch list of rows to remove, filled by adjustPresentCount or getDeleteCountBySku
     * and read by deleteRelatedWares and by the broadcast in handleSourceWareUpdate; it is cleared
     * and refilled in place once created.
     */
    private List<Ware> deleteWares = null;

    /**
     * Returns the summed wareCount of the source's plain and buy-gift main related rows with this
     * sku, and fills deleteWares with those rows plus the gifts of their promotions. Rows of
     * counts 2 and 3 for the sku give 5. When the DAO returns null, 0 is returned and deleteWares
     * keeps whatever it held before.
     */
    private int getDeleteCountBySku(long sku) {
        LogUtil.debug("ChangeProActivity", "要查询的商品sku: " + sku);
        int count = 0;
        // 查询普通关联商品和买赠关联商品
        List<Ware> noAndProMainWares = DaoFactory.getWareDao().queryNoAndProMainWares(sourceWare.getOrderId(), sourceWare.getOrderWareId());
        if (noAndProMainWares == null) {
            LogUtil.debug("ChangeProActivity", "原单商品既没有普通关联商品，也没有买赠关联商品");
        } else {
            for (Ware ware : noAndProMainWares) {
                LogUtil.debug("ChangeProActivity", "NoAndProMainWars本地查询到的商品名称: " + ware.getWareName() + " 商品sku: " + ware.getSku() + " wareCount: " + ware.getWareCount() + " modifyCount: " + ware.getModifiedWareCount());
            }
            if (deleteWares == null) {
                deleteWares = new ArrayList<Ware>();
            } else {
                deleteWares.clear();
            }
            // Collects the present promotion id of each matching row; ids above zero then pull in
            // that promotion's gift rows, and ids of 0 add nothing.
            List<Long> needRequestMainWareRefOrderIds = new ArrayList<Long>();
            for (Ware ware : noAndProMainWares) {
                if (ware.getSku() == sku) {
                    count += StringUtil.toInt(ware.getWareCount());
                    needRequestMainWareRefOrderIds.add(ware.getPresentPromotionId());
                    deleteWares.add(ware);
                }
            }
            for (Long refOrderWareId : needRequestMainWareRefOrderIds) {
                if (refOrderWareId > 0) {
                    List<Ware> presentWares = DaoFactory.getWareDao().queryPresentWaresByPromotionId(sourceWare.getOrderId(), refOrderWareId);
                    if (presentWares == null || presentWares.size() == 0) {
                        continue;
                    }
                    deleteWares.addAll(presentWares);
                }
            }
            LogUtil.debug("ChangeProActivity", "要删除的数量: " + count);
            for (Ware ware : deleteWares) {
                LogUtil.debug("ChangeProActivity", "需要删除商品名称: " + ware.getWareName());
            }
        }
        return count;
    }

    /**
     * The lists go into a Bundle as Serializable, so the lists passed must be serializable, as the
     * ArrayLists built in this class are.
     */
    private void sendDeleteAndAddPresentBroadcast(int completeTag, long sourceWareOrderId, List<Ware> deleteWares, List<Ware> newAddWares) {
        Intent updateIntent = new Intent("com.priberix.wms.picker.DELETE_AND_ADD_REF_HAVE_PRESENT_WARES_ACTION");
        Bundle bundle = new Bundle();
        bundle.putSerializable("DA_ADD_WARES", (Serializable) newAddWares);
        bundle.putSerializable("DA_DELETE_WARES", (Serializable) deleteWares);
        updateIntent.putExtra("SCALE_PRO_COMPLETE_TAG", completeTag);
        updateIntent.putExtra("SOURCE_WARE_ORDER_WARE_ID", sourceWareOrderId);
        updateIntent.putExtras(bundle);
        sendBroadcast(updateIntent);
    }

    /**
     * Nothing is sent when presentWares is null; receivers learn from IS_SOURCE_WARE_UPDATE
     * whether the update is for the source ware.
     */
    private void sendUpdatePresentBroadcast(int completeTag, boolean isSource, Ware sourceUpdateWare, List<Ware> presentWares) {
        if (presentWares != null) {
            LogUtil.debug("ChangeProActivity", "发送广播，同时更新买关联商品的主品和赠品");
            Intent refUpdateIntent = new Intent("com.priberix.wms.picker.UPDATE_HAVE_PRESENT_WARES_INFO");
            Bundle bundle = new Bundle();
            bundle.putSerializable("PRESENT_REF_WARES", (Serializable) presentWares);
            refUpdateIntent.putExtra("PRESENT_SOURCE_WARE", sourceUpdateWare);
            refUpdateIntent.putExtra("IS_SOURCE_WARE_UPDATE", isSource);
            refUpdateIntent.putExtra("SCALE_PRO_COMPLETE_TAG", completeTag);
            refUpdateIntent.putExtras(bundle);
            sendBroadcast(refUpdateIntent);
        }
    }

    /**
     * The order ware id in the intent always comes from the field sourceWare, not from
     * sourceUpdateWare.
     */
    private void sendDeleteAndUpdatePresentBroadcast(List<Ware> deleteWares, Ware sourceUpdateWare, List<Ware> presentWares) {
        Intent pickUpdateIntent = new Intent("com.priberix.wms.picker.DELETE_AND_UPDATE_HAVE_PRESENT_WARES_ACTION");
        Bundle bundle = new Bundle();
        bundle.putSerializable("DA_DELETE_WARES", (Serializable) deleteWares);
        bundle.putSerializable("PRESENT_REF_WARES", (Serializable) presentWares);
        pickUpdateIntent.putExtra("PRESENT_SOURCE_WARE", sourceUpdateWare);
        pickUpdateIntent.putExtra("SOURCE_WARE_ORDER_WARE_ID", sourceWare.getOrderWareId());
        pickUpdateIntent.putExtras(bundle);
        sendBroadcast(pickUpdateIntent);
    }

    /**
     * Needs a network connection; shows a progress message and sends the code lookup for this
     * store and vender, handing the count to the response listener so it travels with the result.
     */
    private void searchProduct(String barCode, String code, int count) {
        if (!NetworkUtil.isNetworkConnected()) {
            showToastText("网络异常，不能添加商品", 1);
            return;
        }
        showProgressMessage("正在查询商品详情...");
        ScaleWareDetailParams customerModifiedParams = new ScaleWareDetailParams(barCode, code, null);
        RequestManager.getInstance(context).addRequest(new ApiRequest(context, WareDetailApi.URL, QueryProDetailBean2.class,
                WareDetailApi.buildParams(customerModifiedParams, storeId, venderId),
                new WareDetailResponseListener(this, count)));
    }

    /**
     * A searched ware that is another original line of the order reopens this screen on that line
     * with the query and count in action type 1, and this screen closes; anything else is added
     * here and the inputs are cleared right after addProduct starts.
     */
    final void jumpOrAdd(Ware newWare, int count) {
        Ware jumpToWare = findOriginalWare(newWare);
        if (jumpToWare != null) {
            LogUtil.debug("ChangeProActivity", "跳转");
            ChangeProActivity.launchWithRef(this, jumpToWare, newWare, count, storeId, venderId, 1);
            finish();
        } else {
            LogUtil.debug("ChangeProActivity", "不跳转!");
            addProduct(newWare, count);
            barCodeEdit.setText("");
            codeEdit.setText("");
            countEdit.setText("");
        }
    }

    /**
     * Builds a related main ware from a promotion result: buildNewWare's fields plus the buy-gift
     * promotion id as present promotion id, pre-promotion type 2 and the returned count; a null
     * bean gives null and an error log.
     */
    Ware buildRefMainWare(QueryProDetailBean ware) {
        Ware refMainWare = null;
        if (ware == null) {
            LogUtil.error("ChangeProActivity", "error,ref main ware is null!");
        } else {
            refMainWare = buildNewWare(ware);
            refMainWare.setPresentPromotionId(getBuyGiftPromotionId(refMainWare.getPromotionWare()));
            refMainWare.setWarePrePromotionType(2);
            refMainWare.setWareCount(ware.getWareNum());
            refMainWare.setModifiedWareCount(ware.getWareNum());
        }
        return refMainWare;
    }

    /**
     * Only a sku different from the source is looked up; the first order ware with that sku and
     * newWareType 0 is returned, while rows added on this screen carry newWareType 2 and are never
     * matched.
     */
    private Ware findOriginalWare(Ware newWare) {
        if (newWare == null) {
            return null;
        }
        if (orderWares == null) {
            return null;
        }
        Ware originalWare = null;
        if (newWare.getSku() != sourceWare.getSku()) {
            for (Ware ware : orderWares) {
                if (ware.getSku() == newWare.getSku()
                        && ware.getNewWareType() == 0) {
                    originalWare = ware;
                    LogUtil.debug("ChangeProActivity", "找到原单商品");
                    return originalWare;
                }
            }
        }
        return null;
    }

    /**
     * The source is checked first, then related rows without a buy-gift promotion; addOrUpdateWare
     * tells the two results apart by refOrderWareId.
     */
    private Ware findWareBySku(long sku) {
        if (sourceWare != null && sourceWare.getSku() == sku) {
            return sourceWare;
        } else {
            if (relatedWares == null || relatedWares.size() == 0) {
                return null;
            } else {
                for (int i = 0; i < relatedWares.size(); i++) {
                    if (relatedWares.get(i).getSku() == sku
                            && getBuyGiftPromotionId(relatedWares.get(i).getPromotionWare()) == 0) {
                        return relatedWares.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Maps a lookup result to a new plain related ware of the source's order: counts and
     * originWareNum from wareNum, refOrderWareId set to the source's order ware id, wareType 1,
     * newWareType 2. hostWareId is kept only if it contains "_", so "12_3" is kept while "123" or
     * empty becomes "0". Needs sourceWare to be set.
     */
    Ware buildNewWare(QueryProDetailBean bean) {
        if (bean == null) {
            return null;
        }
        Ware tempMainWare = new Ware();
        tempMainWare.setOrderId(sourceWare.getOrderId());
        tempMainWare.setBarCode(bean.getItemNum());
        tempMainWare.setWareId(StringUtil.toLong(bean.getWareId()));
        tempMainWare.setSku(StringUtil.toLong(bean.getSku()));
        tempMainWare.setWareName(bean.getWareName());
        tempMainWare.setWareStatus(bean.getWareStatus());
        tempMainWare.setWareImg(bean.getImgUrl());
        tempMainWare.setMatnr(bean.getMatnr());
        tempMainWare.setWarePrice(StringUtil.toLong(bean.getWarePrice()));
        tempMainWare.setPromotionWare(bean.getPromotionWare());
        tempMainWare.setIsOnline(bean.isSell());
        tempMainWare.setOrderWareId(bean.getOrderWareId());
        tempMainWare.setRefOrderWareId(sourceWare.getOrderWareId());
        tempMainWare.setWareCount(bean.getWareNum());
        tempMainWare.setModifiedWareCount(bean.getWareNum());
        tempMainWare.setOriginWareNum(StringUtil.toInt(bean.getWareNum()));
        tempMainWare.setWareType(1);
        tempMainWare.setPresentType(0);
        tempMainWare.setNewWareType(2);
        String hostWareId = bean.getHostWareId();
        if (StringUtil.isEmpty(hostWareId)) {
            tempMainWare.setHostWareId("0");
        } else {
            if (!hostWareId.contains("_")) {
                tempMainWare.setHostWareId("0");
            } else {
                tempMainWare.setHostWareId(hostWareId);
            }
        }
        tempMainWare.setWarePrePromotionType(0);
        return tempMainWare;
    }

    /**
     * Builds the one-entry sku list for the promotion request from the ware's sku, the given
     * count, all its promotion ids and its order ware id; a null ware gives null.
     */
    List<SkuInfoParams> buildSkuInfoParams(Ware mainWare, int modifyCount) {
        if (mainWare == null) {
            return null;
        }
        List<SkuInfoParams> skuInfoParams = new ArrayList<SkuInfoParams>();
        skuInfoParams.add(new SkuInfoParams(mainWare.getSku(), modifyCount,
                getPromotionIds(mainWare.getPromotionWare()), mainWare.getOrderWareId()));
        return skuInfoParams;
    }

    /**
     * Turns gift results into wareType 2 rows hosted by parentHostWareId, each with the given
     * present type and its own buy-gift promotion id. Null or empty gifts give null, and so does
     * an empty or "0" host id, after an error log.
     */
    List<Ware> buildPresentWares(List<QueryProDetailBean> presents,
                                 String parentHostWareId, int type) {
        if (presents == null || presents.size() == 0) {
            return null;
        }
        if (StringUtil.isEmpty(parentHostWareId) || "0".equals(parentHostWareId)) {
            LogUtil.error("ChangeProActivity", "Error!,hostWareId is null");
        } else {
            List<Ware> newPresentWares = new ArrayList<Ware>();
            for (QueryProDetailBean queryProDetailBean : presents) {
                Ware tempPresentWare = buildNewWare(queryProDetailBean);
                tempPresentWare.setWareType(2);
                tempPresentWare.setNewWareType(2);
                tempPresentWare.setHostWareId(parentHostWareId);
                tempPresentWare.setWarePrePromotionType(2);
                tempPresentWare.setPresentType(type);
                tempPresentWare.setPresentPromotionId(getBuyGiftPromotionId(queryProDetailBean.getPromotionWare()));
                tempPresentWare.setWareCount(queryProDetailBean.getWareNum());
                tempPresentWare.setModifiedWareCount(queryProDetailBean.getWareNum());
                newPresentWares.add(tempPresentWare);
            }
            return newPresentWares;
        }
        return null;
    }

    /**
     * 查找关联商品中与给定sku相同且没有买赠促销的关联商品
     */
    private Ware findRefWareBySku(long refWareSku) {
        // Unlike findWareBySku, never returns the source ware and also skips rows whose
        // refOrderWareId is 0.
        if (relatedWares == null || relatedWares.size() == 0) {
            return null;
        }
        for (int i = 0; i < relatedWares.size(); i++) {
            if (relatedWares.get(i).getRefOrderWareId() != 0
                    && relatedWares.get(i).getSku() == refWareSku && getBuyGiftPromotionId(relatedWares.get(i).getPromotionWare()) == 0) {
                return relatedWares.get(i);
            }
        }
        return null;
    }

    /**
     * Rebuilds havePresentWares so each main ware (empty or "0" hostWareId) is followed by its
     * gifts. A gift's host is the main ware whose sku and order ware id equal parts 0 and 1 of
     * StringUtil.split(hostWareId); the gift goes directly after it. Gifts of one host end up in
     * reverse of their query order, and gifts whose host is not found are left out. The adapter is
     * created and attached once.
     */
    void refreshPresentList(boolean needNotify) {
        List<Ware> presentWares = DaoFactory.getWareDao().queryHavePresentWares(sourceWare.getOrderId(), sourceWare.getOrderWareId());
        if (presentWares != null) {
            for (Ware ware : presentWares) {
                LogUtil.debug("ChangeProActivity", "买赠关联商品: " + ware.getWareName());
            }
        }
        if (havePresentWares == null) {
            havePresentWares = new ArrayList<Ware>();
        }
        if (havePresentAdapter == null) {
            havePresentAdapter = new HavePresentWareAdapter(this, this, havePresentWares);
            if (refHavePresentListView != null) {
                refHavePresentListView.setAdapter(havePresentAdapter);
            }
        }
        if (presentWares == null || presentWares.size() == 0) {
            havePresentWares.clear();
            if (needNotify) {
                havePresentAdapter.notifyDataSetChanged();
            }
        } else {
            havePresentWares.clear();
            // 先加入主品
            for (Ware ware : presentWares) {
                if (StringUtil.isEmpty(ware.getHostWareId()) || "0".equals(ware.getHostWareId())) {
                    havePresentWares.add(ware);
                }
            }
            // 再把赠品插到对应主品之后
            for (Ware ware : presentWares) {
                if (!(StringUtil.isEmpty(ware.getHostWareId()) || "0".equals(ware.getHostWareId()))) {
                    for (int i = 0; i < havePresentWares.size(); i++) {
                        String hostWareStr = ware.getHostWareId();
                        String[] hostWareArr = StringUtil.split(hostWareStr);
                        Ware hostWare = havePresentWares.get(i);
                        if (hostWareArr.length >= 2 && hostWare.getSku() == StringUtil.toLong(hostWareArr[0])
                                && hostWare.getOrderWareId() == StringUtil.toLong(hostWareArr[1])) {
                            // Inserting right after the host and breaking keeps the growing list
                            // from shifting the loop onto the inserted gift.
                            havePresentWares.add(++i, ware);
                            break;
                        }
                    }
                }
            }

            if (needNotify) {
                LogUtil.debug("ChangeProActivity", "排序后的商品个数: " + havePresentWares.size());
                havePresentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Parses the stored promotion JSON with fastjson; empty input gives null.
     */
    final PromotionWare parsePromotion(String promotionWare) {
        if (StringUtil.isEmpty(promotionWare)) {
            return null;
        } else {
            return JSON.parseObject(promotionWare, PromotionWare.class);
        }
    }

    /**
     * Returns the id of the first promotion item of type 2, or 0 when there is none; 0 is the "no
     * buy-gift" value this class tests everywhere.
     */
    long getBuyGiftPromotionId(PromotionWare warePromotion) {
        if (warePromotion == null) {
            return 0;
        }
        List<PromotionItem> promotions = warePromotion.getPromotionList();
        if (promotions == null || promotions.size() == 0) {
            return 0;
        } else {
            for (PromotionItem promotionItem : promotions) {
                if (promotionItem.getType() == 2) {
                    long id = promotionItem.getPromotionId();
                    return id;
                }
            }
        }
        return 0;
    }

    /**
     * Collects every promotion id in list order for the promotion request; returns null instead of
     * an empty list when there are no promotions.
     */
    private List<Long> getPromotionIds(PromotionWare warePromotion) {
        if (warePromotion == null) {
            return null;
        }
        List<PromotionItem> promotions = warePromotion.getPromotionList();
        if (promotions == null || promotions.size() == 0) {
            return null;
        } else {
            List<Long> promotionIds = new ArrayList<Long>();
            for (PromotionItem item : promotions) {
                promotionIds.add(item.getPromotionId());
            }
            return promotionIds;
        }
    }

    /**
     * 根据促销信息生成商品名称后显示的图标
     */
    List<Integer> getPromotionIconIds(boolean isNewWare, boolean isTe, boolean isMz, PromotionWare warePromotion) {
        // Flag icons come first in the order new, te, mz, then one icon per matching item: type 1
        // subtype 12, type 4, type 1 subtype 11, type 7; other types add nothing. Without a
        // promotion list the result is null even when flags are set.
        if (warePromotion == null || warePromotion.getPromotionList() == null) {
            return null;
        }
        List<PromotionItem> promotions = warePromotion.getPromotionList();
        List<Integer> resources = new ArrayList<Integer>();
        if (isNewWare) {
            resources.add(R.drawable.promotion_xin);
        }
        if (isTe) {
            resources.add(R.drawable.mz_zp);
        }
        if (isMz) {
            resources.add(R.drawable.mz);
        }
        for (int i = 0; i < promotions.size(); i++) {
            PromotionItem promotionItem = promotions.get(i);
            if (promotionItem.getType() == 1 && promotionItem.getSubType() == 12) {
                resources.add(R.drawable.promotion_te);
            }
            if (promotionItem.getType() == 4) {
                resources.add(R.drawable.promotion_jian);
            }
            if (promotionItem.getType() == 1 && promotionItem.getSubType() == 11) {
                resources.add(R.drawable.promotion_jiang);
            }
            if (promotionItem.getType() == 7) {
                resources.add(R.drawable.promotion_zhe);
            }
        }
        return resources;
    }

    /**
     * Writes modified count, required count and status of the one row selected by all seven keys,
     * including present promotion id and host ware id.
     */
    void updateWareCounts(long orderId, long sku, long orderWareId, long refOrderWareId, long presentPromotionId,
                          String hostWareId, int wareStatus, int wareCount, int modifiedCount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("modified_ware_count", modifiedCount);
        contentValues.put("ware_count", wareCount);
        contentValues.put("ware_status", wareStatus);
        DaoFactory.getWareDao().updateWareWithPresent(contentValues, orderId, sku, orderWareId, refOrderWareId,
                presentPromotionId, hostWareId);
    }

    /**
     * Applies a promotion result to the source: copies the modified count into sourceWare and the
     * chooser, and unchecks the checkbox and flag when the returned required count differs,
     * leaving the stored status as is. The source row keeps its required count with host id "0";
     * each stored gift takes the counts of the first returned gift with the same sku. The
     * broadcast then reports either just the update or also deleteWares.
     */
    void handleSourceWareUpdate(Ware updateWare, List<Ware> presentWares, boolean onlySourceUpdate) {
        if (updateWare == null) {
            return;
        }
        if (presentWares != null) {
            LogUtil.debug("ChangeProActivity", "原单商品赠品的个数: " + presentWares.size());
        } else {
            LogUtil.error("ChangeProActivity", "原单赠品为空！");
        }
        LogUtil.debug("ChangeProActivity", "原单商品买赠数量更新!");
        sourceWare.setModifiedWareCount(updateWare.getModifiedWareCount());
        chooseCountView.setChooseValue(StringUtil.toInt(updateWare.getModifiedWareCount()));
        if (StringUtil.toInt(updateWare.getWareCount()) != StringUtil.toInt(sourceWare.getWareCount())) {
            checked = false;
            checkImage.setBackgroundResource(R.drawable.checkbox_unselect);
        }
        LogUtil.debug("ChangeProActivity", "更新原单商品的数量!");
        updateWareCounts(sourceWare.getOrderId(), sourceWare.getSku(), sourceWare.getOrderWareId(),
                sourceWare.getRefOrderWareId(), sourceWare.getPresentPromotionId(), "0",
                sourceWare.getWareStatus(), StringUtil.toInt(sourceWare.getWareCount()),
                StringUtil.toInt(updateWare.getModifiedWareCount()));
        LogUtil.debug("ChangeProActivity", "更新原单买赠商品的数量: ");
        if (sourcePresentWares != null && sourcePresentWares.size() != 0 && presentWares != null
                && presentWares.size() != 0) {
            for (Ware oldPresent : sourcePresentWares) {
                for (Ware newPresent : presentWares) {
                    if (oldPresent.getSku() == newPresent.getSku()) {
                        updateWareCounts(oldPresent.getOrderId(), oldPresent.getSku(), oldPresent.getOrderWareId(),
                                oldPresent.getRefOrderWareId(), oldPresent.getPresentPromotionId(),
                                oldPresent.getHostWareId(), oldPresent.getWareStatus(),
                                StringUtil.toInt(newPresent.getWareCount()),
                                StringUtil.toInt(newPresent.getModifiedWareCount()));
                        break;
                    }
                }
            }
        }
        if (onlySourceUpdate) {
            LogUtil.debug("ChangeProActivity", "单独的通知原单商品更新");
            sendUpdatePresentBroadcast(0, true, sourceWare, presentWares);
        } else {
            LogUtil.debug("ChangeProActivity", "既有通知删除商品，又有通知原单商品更新");
            sendDeleteAndUpdatePresentBroadcast(deleteWares, sourceWare, presentWares);
        }
    }

    /**
     * Online wares get a detail dialog whose chooser starts at count with a cap of 99; the ware's
     * counts and order id are set to that count and the source's order before the listeners get
     * it. Wares not online only get a notice dialog with a single confirm button.
     */
    void showWareDetailDialog(Ware ware, boolean isOnline, int count) {
        if (isOnline) {
            View view = View.inflate(context, R.layout.ware_detail_dialog_layout, null);
            ImageTextView dialogNameView = (ImageTextView) view.findViewById(R.id.pro_name_view);
            TextView dialogCodeText = (TextView) view.findViewById(R.id.pro_code_txt);
            TextView dialogIdText = (TextView) view.findViewById(R.id.pro_id_txt);
            TextView dialogPriceText = (TextView) view.findViewById(R.id.ware_detail_price);
            ((TextView) view.findViewById(R.id.ware_detail_count)).setVisibility(View.GONE);
            ChooseCountView dialogCountView = (ChooseCountView) view.findViewById(R.id.ware_detail_ccount);
            dialogNameView.setImageTxt(ware.getWareName(), getPromotionIconIds(
                    false, false, getBuyGiftPromotionId(ware.getPromotionWare()) != 0, ware.getPromotionWare()));
            dialogCountView.setmMaxNumber(99);
            dialogCodeText.setText(ware.getBarCode());
            dialogIdText.setText(ware.getMatnr());
            dialogPriceText.setText(getString(R.string.pick_detail_pro_single_price,
                    StringUtil.formatPrice((long) ware.getWarePrice())));
            ware.setModifiedWareCount("" + count);
            ware.setWareCount("" + count);
            LogUtil.error("ChangeProActivity", "修改的订单id: " + sourceWare.getOrderId());
            ware.setOrderId(sourceWare.getOrderId());
            dialogCountView.setChooseValue(count);
            dialogCountView.setOnCountListener(new DialogCountListener(this, dialogCountView, ware));
            final CommonDialog detailDialog = CommonDialog.newInstanceWithButtons(R.string.dialog_pro_detail_title,
                    R.string.dialog_default_left_title,
                    R.string.dialog_default_right_title);
            detailDialog.setCustomView(view);
            detailDialog.show(this);
            detailDialog.setActionListener(new WareDetailDialogListener(this, detailDialog, dialogCountView, ware));
        } else {
            final CommonDialog unonlineDialog = CommonDialog.newInstanceWithButtons(R.string.dialog_content_unonline_notice,
                    0, R.string.dialog_default_right_title);
            unonlineDialog.show(this);
            unonlineDialog.setActionListener(new UnonlineDialogListener(this, unonlineDialog));
        }
    }

    /**
     * Removes from the list every row of the ware's buy-gift group, matched by the same non-zero
     * present promotion id and non-zero refOrderWareId. The loop runs backwards so removals do not
     * shift rows still to be checked. Only when something was removed are the adapter refreshed,
     * the group deleted from the database under the source's order ware id and the deletion
     * broadcast.
     */
    void deletePresentGroup(Ware ware) {
        if (ware == null) {
            return;
        }
        long presentPromotionId = ware.getPresentPromotionId();
        boolean removed = false;
        for (int i = havePresentWares.size() - 1; i >= 0; i--) {
            if (havePresentWares.get(i).getPresentPromotionId() == presentPromotionId
                    && havePresentWares.get(i).getRefOrderWareId() == ware.getRefOrderWareId()
                    && havePresentWares.get(i).getRefOrderWareId() != 0
                    && havePresentWares.get(i).getPresentPromotionId() != 0) {
                havePresentWares.remove(i);
                removed = true;
            }
        }
        if (removed) {
            if (havePresentAdapter != null) {
                havePresentAdapter.notifyDataSetChanged();
            }
            DaoFactory.getWareDao().deletePresentWares(ware.getOrderId(), presentPromotionId, sourceWare.getOrderWareId());
            if (ware.getPresentPromotionId() != 0) {
                LogUtil.debug("ChangeProActivity", "删除买赠关系的关联商品的促销id: " + ware.getPresentPromotionId());
                Intent intent = new Intent("com.priberix.wms.picker.DELETE_HAVE_PRESENT_WARES_INFO_ACTION");
                intent.putExtra("DELETE_HAVE_PRESENT_REF_MAIN_WARE_BEAN", ware);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Adds count of newWare to the order in one of three ways: merging into a related row of the
     * same sku, filling the source ware, or inserting a new related row. Afterwards the order's
     * picked count is written when it is non-zero, and related wares are always reloaded, even for
     * a null ware.
     */
    final void addOrUpdateWare(Ware newWare, int count) {
        if (newWare != null) {
            // The counts are set first because the branches below read the added amount back from
            // newWare.
            newWare.setModifiedWareCount("" + count);
            newWare.setWareCount("" + count);
            newWare.setOriginWareNum(count);
            newWare.setOrderId(sourceWare.getOrderId());
            // 查询结果中已有新增商品
            Ware tempExitedWare = findWareBySku(newWare.getSku());
            if (tempExitedWare != null) {
                LogUtil.debug("ChangeProActivity", "新增商品存在!");
                // Existing related row: the sum must stay at 99 or less, so 60 held plus 50 added
                // shows a toast and changes nothing, while 60 plus 30 writes 90 to all three count
                // columns and broadcasts the update.
                if (tempExitedWare.getRefOrderWareId() != 0) {
                    LogUtil.error("ChangeProActivity", "查询新增的商品就在已有关联商品中!  sku为" + tempExitedWare.getSku() + " 关联的refOrderWareId: "
                            + tempExitedWare.getRefOrderWareId() + " 商品名称: " + tempExitedWare.getWareName());
                    int curCount = StringUtil.toInt(tempExitedWare.getModifiedWareCount());
                    int newAddCount = StringUtil.toInt(newWare.getModifiedWareCount());
                    if (curCount + newAddCount > 99) {
                        showToastText(getString(R.string.dialog_add_pro_count_over_notice, curCount + "", "99"), 1);
                        return;
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("modified_ware_count", curCount + newAddCount);
                    contentValues.put("ware_count", curCount + newAddCount);
                    contentValues.put("original_ware_count", curCount + newAddCount);
                    DaoFactory.getWareDao().updateWare(contentValues, sourceWare.getOrderId(),
                            tempExitedWare.getSku(),
                            tempExitedWare.getOrderWareId(),
                            tempExitedWare.getRefOrderWareId());
                    newWare.setModifiedWareCount("" + (curCount + newAddCount));
                    newWare.setOriginWareNum(curCount + newAddCount);
                    newWare.setWareCount("" + (curCount + newAddCount));
                    newWare.setRefOrderWareId(tempExitedWare.getRefOrderWareId());
                    newWare.setSku(tempExitedWare.getSku());
                    Intent updateIntent = new Intent("com.priberix.wms.picker.PICK_UPDATE_PRO_ACTION");
                    updateIntent.putExtra("WARE_SOURCE_INFO_BEAN", newWare);
                    sendBroadcast(updateIntent);
                } else {
                    LogUtil.error("ChangeProActivity", "查询新增商品就是原单商品!，输入的个数： " + newWare.getModifiedWareCount());
                    // The source itself: needCount is how many are still missing, originWareNum
                    // minus the modified count; origin 5 with 3 picked gives 2.
                    int currentCount = StringUtil.toInt(sourceWare.getModifiedWareCount());
                    int originCount = sourceWare.getOriginWareNum();
                    int needCount = originCount - currentCount;
                    LogUtil.error("ChangeProActivity", "原单已拣货的个数： " + currentCount);
                    LogUtil.error("ChangeProActivity", "原单可拣货的最大个数： " + originCount);
                    LogUtil.error("ChangeProActivity", "拣满还需要拣货个数： " + needCount);
                    if (needCount > 0) {
                        int afterCount = StringUtil.toInt(newWare.getModifiedWareCount());
                        // Adding more than is missing fills the source to originWareNum and moves
                        // the excess to a related row. Origin 5, picked 3, add 6: the source
                        // becomes 5, and the excess 4 is added to an existing related row of that
                        // sku or inserted as a new row, capped at 99 either way.
                        if ((afterCount - needCount) > 0) {
                            LogUtil.error("ChangeProActivity", "新增数量大于原单商品还需要拣的数量，先拣满原单商品的数量");
                            Intent pickUpdateIntent = new Intent("com.priberix.wms.picker.PICK_ADD_AND_UPDATE_PRO_ACTION");
                            ContentValues sourceContentValues = new ContentValues();
                            sourceContentValues.put("modified_ware_count", "" + sourceWare.getOriginWareNum());
                            DaoFactory.getWareDao().updateWare(sourceContentValues, sourceWare.getOrderId(),
                                    sourceWare.getSku(),
                                    sourceWare.getOrderWareId(),
                                    sourceWare.getRefOrderWareId());
                            Ware pickSourceWare = new Ware();
                            pickSourceWare.setSku(sourceWare.getSku());
                            pickSourceWare.setRefOrderWareId(0L);
                            pickSourceWare.setOrderWareId(sourceWare.getOrderWareId());
                            pickSourceWare.setModifiedWareCount("" + sourceWare.getOriginWareNum());
                            pickSourceWare.setWareStatus(sourceWare.getWareStatus());
                            // The chooser first shows the required count; when the label shows 0
                            // it is reset to originWareNum, and filling the source also clears the
                            // out-of-stock mark.
                            chooseCountView.setChooseValue(StringUtil.toInt(sourceWare.getWareCount()));
                            pickUpdateIntent.putExtra("SINGLE_UPDATE_INFO_WARE_BEAN", pickSourceWare);
                            if (checked) {
                                checked = false;
                                checkImage.setBackgroundResource(R.drawable.checkbox_unselect);
                            }

                            if (StringUtil.toInt(countText.getText().toString()) == 0) {
                                countText.setText(String.valueOf(sourceWare.getOriginWareNum()));
                                chooseCountView.setChooseValue(sourceWare.getOriginWareNum());
                            }

                            Ware refWare = findRefWareBySku(newWare.getSku());
                            if (refWare != null) {
                                LogUtil.debug("ChangeProActivity", "关联商品中已存在原单相同的商品的的多余的商品，更新改关联商品");
                                int curRefCount = StringUtil.toInt(DaoFactory.getWareDao().queryWare(sourceWare.getOrderId(), sourceWare.getSku(),
                                        refWare.getOrderWareId(), refWare.getRefOrderWareId()).getModifiedWareCount());
                                int nowCount = curRefCount + afterCount - needCount;
                                LogUtil.error("ChangeProActivity", "___>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>1: " + nowCount);
                                if (nowCount > 99) {
                                    nowCount = 99;
                                    showToastText(getString(R.string.dialog_add_pro_count_over_notice_3, 99), 2000);
                                }
                                ContentValues refcontentValues = new ContentValues();
                                refcontentValues.put("modified_ware_count", nowCount);
                                DaoFactory.getWareDao().updateWare(refcontentValues, sourceWare.getOrderId(),
                                        refWare.getSku(),
                                        refWare.getOrderWareId(),
                                        refWare.getRefOrderWareId());
                                LogUtil.debug("ChangeProActivity", "curRefCount+addCount-sourceNeedcount: " + nowCount);
                                refWare.setModifiedWareCount("" + nowCount);
                                pickUpdateIntent.putExtra("SINGLE_UPDATE_INFO_WARE_BEAN", refWare);
                                sendBroadcast(pickUpdateIntent);
                            } else {
                                LogUtil.debug("ChangeProActivity", "关联商品中不存在与原单一样的的商品，则新增商品");
                                int realAddCount = afterCount - needCount;
                                if (realAddCount > 99) {
                                    realAddCount = 99;
                                    showToastText(getString(R.string.dialog_add_pro_count_over_notice_3, 99), 2000);
                                }
                                newWare.setRefOrderWareId(sourceWare.getOrderWareId());
                                LogUtil.debug("ChangeProActivity", "addCount-sourceNeedcount: " + realAddCount);
                                newWare.setModifiedWareCount("" + realAddCount);
                                newWare.setRefOrderWareId(sourceWare.getOrderWareId());
                                newWare.setWareType(1);
                                newWare.setNewWareType(2);
                                newWare.setHostWareId("0");
                                newWare.setPresentType(0);
                                newWare.setWarePrePromotionType(0);
                                newWare.setPresentPromotionId(0);
                                DaoFactory.getWareDao().insertWare(newWare);
                                pickUpdateIntent.putExtra("SINGLE_ADD_INFO_WARE_BEAN", newWare);
                                sendBroadcast(pickUpdateIntent);
                            }
                            showToastText("更新添加商品成功!", 1);
                        } else {
                            // Adding no more than is missing goes entirely onto the source: 3
                            // picked plus 2 added writes 5 and broadcasts it under the source's
                            // sku.
                            LogUtil.error("ChangeProActivity", "需拣的数量小于或等于原单商品还需要拣的数量，全部添加到原商品中去");
                            LogUtil.error("ChangeProActivity", "新加的数量： " + afterCount);
                            LogUtil.error("ChangeProActivity", "当前已拣的数量： " + sourceWare.getModifiedWareCount());
                            int nowCount = StringUtil.toInt(sourceWare.getModifiedWareCount()) + afterCount;
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("modified_ware_count", nowCount);
                            DaoFactory.getWareDao().updateWare(contentValues, sourceWare.getOrderId(),
                                    sourceWare.getSku(),
                                    sourceWare.getOrderWareId(),
                                    sourceWare.getRefOrderWareId());
                            chooseCountView.setChooseValue(nowCount);
                            newWare.setModifiedWareCount("" + nowCount);
                            newWare.setSku(sourceWare.getSku());
                            Intent updateIntent = new Intent("com.priberix.wms.picker.PICK_UPDATE_PRO_ACTION");
                            updateIntent.putExtra("WARE_SOURCE_INFO_BEAN", newWare);
                            sendBroadcast(updateIntent);
                            if (StringUtil.toInt(countText.getText().toString()) == 0) {
                                countText.setText(String.valueOf(nowCount));
                                chooseCountView.setChooseValue(nowCount);
                            }
                        }
                    } else {
                        // Source already full (needCount 0 or less): the whole amount, plus any
                        // over-pick when needCount is negative, goes to a related row. Origin 5,
                        // picked 5, add 3 adds 3 to an existing row or inserts a row of 3, capped
                        // at 99.
                        LogUtil.error("ChangeProActivity", "原单商品数量已满检测是否有原订单关联商品");
                        Ware refWare = findRefWareBySku(newWare.getSku());
                        int afterCount = StringUtil.toInt(newWare.getModifiedWareCount());
                        Intent pickUpdateIntent = new Intent("com.priberix.wms.picker.PICK_ADD_AND_UPDATE_PRO_ACTION");
                        if (refWare != null) {
                            LogUtil.debug("ChangeProActivity", "关联商品中已存在原单相同的商品的的多余的商品，更新改关联商品");
                            int curRefCount = StringUtil.toInt(DaoFactory.getWareDao().queryWare(sourceWare.getOrderId(), refWare.getSku(),
                                    refWare.getOrderWareId(), refWare.getRefOrderWareId()).getModifiedWareCount());
                            int nowCount = afterCount + curRefCount - needCount;
                            LogUtil.error("ChangeProActivity", "___>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>1: " + nowCount);
                            if (nowCount > 99) {
                                nowCount = 99;
                                showToastText(getString(R.string.dialog_add_pro_count_over_notice_3, 99), 2000);
                            }
                            ContentValues refcontentValues = new ContentValues();
                            refcontentValues.put("modified_ware_count", nowCount);
                            DaoFactory.getWareDao().updateWare(refcontentValues, refWare.getOrderId(),
                                    refWare.getSku(),
                                    refWare.getOrderWareId(),
                                    refWare.getRefOrderWareId());
                            LogUtil.debug("ChangeProActivity", "curRefCount+addCount-sourceNeedcount: " + nowCount);
                            refWare.setModifiedWareCount("" + nowCount);
                            pickUpdateIntent.putExtra("SINGLE_UPDATE_INFO_WARE_BEAN", refWare);
                            sendBroadcast(pickUpdateIntent);
                        } else {
                            LogUtil.debug("ChangeProActivity", "关联商品中不存在与原单一样的的商品，则新增商品");
                            int realAddCount = afterCount - needCount;
                            if (realAddCount > 99) {
                                realAddCount = 99;
                                showToastText(getString(R.string.dialog_add_pro_count_over_notice_3, 99), 2000);
                            }
                            newWare.setRefOrderWareId(sourceWare.getOrderWareId());
                            LogUtil.debug("ChangeProActivity", "addCount-sourceNeedcount: " + realAddCount);
                            newWare.setModifiedWareCount("" + realAddCount);
                            newWare.setWareCount("" + realAddCount);
                            newWare.setOriginWareNum(realAddCount);
                            newWare.setRefOrderWareId(sourceWare.getOrderWareId());
                            newWare.setWareType(1);
                            newWare.setNewWareType(2);
                            newWare.setHostWareId("0");
                            newWare.setPresentType(0);
                            newWare.setWarePrePromotionType(0);
                            newWare.setPresentPromotionId(0);
                            DaoFactory.getWareDao().insertWare(newWare);
                            pickUpdateIntent.putExtra("SINGLE_ADD_INFO_WARE_BEAN", newWare);
                            sendBroadcast(pickUpdateIntent);
                        }
                    }
                }
            } else {
                // A sku not yet on this screen is inserted as a plain related ware linked to the
                // source and broadcast as an addition.
                LogUtil.error("ChangeProActivity", ">>>>>>>查询的商品是新增商品: "
                        + sourceWare.getSku());
                newWare.setRefOrderWareId(sourceWare.getOrderWareId());
                newWare.setWareType(1);
                newWare.setNewWareType(2);
                newWare.setHostWareId("0");
                newWare.setPresentType(0);
                newWare.setWarePrePromotionType(0);
                newWare.setPresentPromotionId(0);
                DaoFactory.getWareDao().insertWare(newWare);
                Intent intent = new Intent("com.priberix.wms.picker.PICK_ADD_PRO_ACTION");
                intent.putExtra("WARE_SOURCE_INFO_BEAN", newWare);
                sendBroadcast(intent);
            }
            // The order's picked total is recounted from the database after every change; a result
            // of 0 leaves the order row untouched.
            int wareNum = DaoFactory.getWareDao().queryPickedCount(newWare.getOrderId());
            LogUtil.debug("ChangeProActivity", "curCount: " + wareNum);
            if (wareNum != 0) {
                ContentValues orderContentValues = new ContentValues();
                orderContentValues.put("order_pickded_count",
                        wareNum);
                DaoFactory.getOrderDao().updateOrder(orderContentValues, newWare.getOrderId());
            }
        }
        reloadRelatedWares();
    }

    /**
     * Clears the bar code, code and count inputs once an add has been taken.
     */
    void resetInputFields() {
        // Called only on the add paths that skip the promotion query, just before addOrUpdateWare.
        barCodeEdit.setText("");
        codeEdit.setText("");
        countEdit.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        if (refCursor != null) {
            refCursor.close();
        }
        if (presentCursor != null) {
            presentCursor.close();
        }
    }

    /**
     * Only action type 1 prefills: bar code and material code when non-empty, and the count, which
     * becomes "0" when the extra is absent. With a query ware a QueryWareRunnable is posted after
     * 500 ms on a handler bound to the calling thread's looper.
     */
    private void fillQueryFromIntent() {
        if (actionType == 1 && launchIntent != null) {
            addCount = launchIntent.getIntExtra("CHANGE_PRO_IN_ADD_WARE_COUNT", 0);
            Ware ware = (Ware) launchIntent.getSerializableExtra("CHANGE_PRO_QUERY_IN_WARE_INFO");
            LogUtil.debug("ChangeProActivity", "进入修改商品界面的方式是查询进入！");
            if (ware != null) {
                queryBarCode = ware.getBarCode();
                queryMatnr = ware.getMatnr();
            }
            if (!StringUtil.isEmpty(queryBarCode)) {
                barCodeEdit.setText(queryBarCode);
            }
            if (!StringUtil.isEmpty(queryMatnr)) {
                codeEdit.setText(queryMatnr);
            }
            countEdit.setText("" + addCount);
            LogUtil.debug("ChangeProActivity", "查询修改方式进入");
            if (ware != null) {
                LogUtil.debug("ChangeProActivity", "弹出框提示进入需查询商品信息");
                new Handler().postDelayed(new QueryWareRunnable(this, ware), 500);
            }
        }
    }

    /**
     * The progress message is shown only when isAdd is true; counteType, isMain and mainWare go to
     * the response listener with the result. The request carries the card number, center id, store
     * id, order id and sku list.
     */
    void queryPromotionInfo(final boolean isAdd, final boolean isMain, final int counteType, final Ware mainWare, long cardNumber, String centerId, long seesionStoreId, long orderId, List<SkuInfoParams> skuInfos) {
        if (isAdd) {
            showProgressMessage("正在查询促销信息....");
        }
        RequestManager.getInstance(context).addRequest(new ApiRequest(context, BuyFeeApi.URL, BuyFeeResultBean2.class,
                BuyFeeApi.buildParams(new SkuInfoParams2(cardNumber, centerId, seesionStoreId,
                        orderId, skuInfos)),
                new PromotionResponseListener(this, counteType, isMain, mainWare)));
    }

    /**
     * Confirms an out-of-stock save; the listener gets the count to save and isExit, which
     * submitChange passes as true and saveWareChange as false.
     */
    private void showOosDialog(boolean isExit, int count) {
        final CommonDialog saveSureDialog = CommonDialog
                .newInstanceWithTitleIds(R.string.dialog_pro_picked_oos_title,
                        0,
                        R.string.dialog_default_left_title,
                        R.string.dialog_default_right_title);
        saveSureDialog.show(this);
        saveSureDialog.setActionListener(new OosDialogListener(this, saveSureDialog,
                count, isExit));
    }

    /**
     * Routes an add by sku and buy-gift promotion. Same sku as the source with origin 5 and 3
     * picked: adding 2 fits, so a buy-gift source queries promotions for 5 and a plain one is
     * added directly. Adding 6 leaves 4 over, plus any same-sku related rows (3 more gives 7), and
     * deleteWares is left holding those rows. A buy-gift source sends the source at 5 with the new
     * ware at 7; a buy-gift new ware fills the source by 2, then queries for 7.
     */
    private void addProduct(Ware newWare, int count) {
        long orderId = sourceWare.getOrderId();
        orderId = orderId < 0 ? 0 - orderId : orderId;
        if (sourceWare.getSku() == newWare.getSku()) {
            LogUtil.debug("ChangeProActivity", "查询的商品与原单商品是同一个商品");
            int curCount = StringUtil.toInt(sourceWare.getModifiedWareCount());
            int originCount = sourceWare.getOriginWareNum();
            LogUtil.debug("ChangeProActivity", "手动输入新增的商品个数: " + count);
            LogUtil.debug("ChangeProActivity", "原单商品已拣个数: " + curCount);
            LogUtil.debug("ChangeProActivity", "原单商品可拣的最大个数: " + originCount);
            LogUtil.debug("ChangeProActivity", "原单还可以拣的商品个数: " + (originCount - curCount));
            if (count - (originCount - curCount) <= 0) {
                LogUtil.debug("ChangeProActivity", "数量全部补全到原单商品上去");
                if (getBuyGiftPromotionId(sourceWare.getPromotionWare()) != 0) {
                    LogUtil.debug("ChangeProActivity", "原单商品是买赠促销商品,走买赠促销查询1");
                    queryPromotionInfo(true, true,
                            1, null,
                            StringUtil.toLong(SessionManager.getCardNumber()), SessionManager.getCenterId(),
                            StringUtil.toLong(storeId), orderId, buildSkuInfoParams(sourceWare, curCount + count));
                } else {
                    LogUtil.debug("ChangeProActivity", "原单商品不是买赠促销商品,走普通商品添加流程");
                    resetInputFields();
                    addOrUpdateWare(newWare, count);
                }
            } else if (originCount > curCount) {
                LogUtil.debug("ChangeProActivity", "先补全原单商品的可拣数量，剩余作为新增关联商品");
                int deleteCount = getDeleteCountBySku(newWare.getSku());
                int finallCount = count - (originCount - curCount);
                LogUtil.debug("ChangeProActivity", "查询出需要合并的商品: " + deleteCount + " 合并后剩下的商品: " + finallCount);
                if (deleteCount == 0) {
                    LogUtil.debug("ChangeProActivity", "没有找到与要查询商品相同的普通关联商品或买赠商品的主品,既数量为0");
                } else {
                    LogUtil.debug("ChangeProActivity", "找到了与要查询的商品的普通货买赠主品的关联商品");
                    finallCount = finallCount + deleteCount;
                }
                if (getBuyGiftPromotionId(sourceWare.getPromotionWare()) != 0) {
                    LogUtil.debug("ChangeProActivity", "原单商品是买赠促销商品,走买赠促销查询2");
                    newWare.setModifiedWareCount("" + finallCount);
                    newWare.setWareCount("" + finallCount);
                    newWare.setOriginWareNum(finallCount);
                    queryPromotionInfo(true, true,
                            1, newWare,
                            StringUtil.toLong(SessionManager.getCardNumber()), SessionManager.getCenterId(),
                            StringUtil.toLong(storeId), orderId, buildSkuInfoParams(sourceWare, sourceWare.getOriginWareNum()));
                } else if (getBuyGiftPromotionId(newWare.getPromotionWare()) != 0) {
                    LogUtil.debug("ChangeProActivity", "原单商品不是买赠促销商品，原单商品走普通修改商品数量流程");
                    addOrUpdateWare(newWare, originCount - curCount);
                    LogUtil.debug("ChangeProActivity", "查询的商品是买赠促销商品，走买赠流程查询");
                    queryPromotionInfo(true, true,
                            2, null,
                            StringUtil.toLong(SessionManager.getCardNumber()), SessionManager.getCenterId(),
                            StringUtil.toLong(storeId), orderId, buildSkuInfoParams(newWare, finallCount));
                } else {
                    LogUtil.debug("ChangeProActivity", "查询商品也没有买赠促销,和原单商品一样走普通商品新增和更新流程");
                    resetInputFields();
                    addOrUpdateWare(newWare, count);
                }
            } else {
                // Source already full: a buy-gift ware queries promotions for count plus the
                // same-sku related rows being merged, and a plain ware is added directly.
                LogUtil.debug("ChangeProActivity", "原单商品已拣满！");
                if (getBuyGiftPromotionId(newWare.getPromotionWare()) != 0) {
                    LogUtil.debug("ChangeProActivity", "添加的商品与原单商品一样,原单商品已拣满,所有新查询的商品走买赠促销");
                    int deleteCount = getDeleteCountBySku(newWare.getSku());
                    if (deleteCount != 0) {
                        LogUtil.debug("ChangeProActivity", "查询的商品，关联商品已存在，合并数量： " + deleteCount);
                    }
                    queryPromotionInfo(true, true,
                            2, null,
                            StringUtil.toLong(SessionManager.getCardNumber()), SessionManager.getCenterId(),
                            StringUtil.toLong(storeId), orderId, buildSkuInfoParams(newWare, deleteCount + count));
                } else {
                    LogUtil.debug("ChangeProActivity", "添加的商品与原单商品一样,原单商品已拣满,没有买赠促销");
                    resetInputFields();
                    addOrUpdateWare(newWare, count);
                }
            }
        } else {
            // A different sku with a buy-gift promotion also merges its existing related rows into
            // the query count; without one it is added directly.
            LogUtil.debug("ChangeProActivity", "添加的商品与原单商品是不同的商品");
            if (getBuyGiftPromotionId(newWare.getPromotionWare()) != 0) {
                LogUtil.debug("ChangeProActivity", "添加的商品与原单商品是不同的商品,有买赠促销");
                int deleteCount = getDeleteCountBySku(newWare.getSku());
                LogUtil.debug("ChangeProActivity", "查询的商品，关联商品已存在，合并数量");
                queryPromotionInfo(true, true,
                        2, null,
                        StringUtil.toLong(SessionManager.getCardNumber()), SessionManager.getCenterId(),
                        StringUtil.toLong(storeId), orderId, buildSkuInfoParams(newWare, deleteCount + count));
            } else {
                LogUtil.debug("ChangeProActivity", "添加的商品与原单商品是不同的商品,没有有买赠促销");
                resetInputFields();
                addOrUpdateWare(newWare, count);
            }
        }
    }

}
