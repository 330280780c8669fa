/*
 * Collects compensation wares into one list by barcode scan, checks that they share one storeroom,
 * uploads their photos and then submits the whole list as one compensation record. A scan is
 * parsed, looked up on the server and opened in CompensationWareDetailActivity, which reports back
 * through EventBus DefaultEvents of type 22 to add, replace or remove list entries. Submitting
 * first uploads every photo not yet recorded in a ware's urlMap, in rounds, until none are left or
 * three rounds have run, and then calls the save service. The isScaning flag allows one ware query
 * at a time, and the static uploadRetryTimes counter drives the retry limit.
 */
package com.priberix.wms.picker.compensation;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.wms.picker.BusEvent.DefaultEvent;
import com.priberix.wms.picker.BusEvent.TextEvent;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.adapter.BaseRecyclerAdapter;
import com.priberix.wms.picker.adapter.RecyclerViewHolder;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.KeyEventCallback;
import com.priberix.wms.picker.base.PDAScanHelper;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.ApiParamWrapper;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ViewUtil;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.ScanInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Three scan entry points lead here: text submitted in ScanInputLayout, hardware key events and
 * PDA scan results, and all of them end in handleScanCode.
 */
public class CompensationWareListActivity extends BaseActivity implements ScanInputLayout.ScanCallBack, KeyEventCallback, PDAScanHelper.ScanResultListener {

    /**
     * Built in initViews from photoCache. It derives the per-ware key that matches local photo
     * paths to uploaded file keys, and it deletes all photos on leave or after a successful save.
     */
    private AcFileUtil picFileUtil;
    private CommonTitleBar titleBar;
    private TextView storeRoomText;
    private TextView emptyText;
    private RecyclerView wareList;
    private ScanInputLayout scanInput;

    /**
     * The adapter is built on this same list instance, so changes made here show after
     * wareAdapter.refresh().
     */
    private List<AcQueryWareModel2> wareModels;
    private WareAdapter wareAdapter;
    /**
     * Storeroom of the wares in the list; it is 0 until the first ware is added, and it is
     * replaced by the next added ware once the list is empty again.
     */
    private long storeRoomId;
    private String storeRoomCode;
    private Store store;
    private InputMethodManager im;
    /**
     * Scan mode from the global config: 0 listens for key events, 1 for scanner results.
     */
    private int mode;
    /**
     * Set while a ware query runs, so further scans are ignored until a query callback or a parse
     * failure clears it.
     */
    private boolean isScaning = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, CompensationWareListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Static, so every instance of this screen shares it. Successful and failed upload rounds both
     * add 1. It is reset when a submission starts and when the user picks re-upload in the retry dialog.
     */
    private static int uploadRetryTimes = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compensation_wares;
    }

    /**
     * Asks before leaving because leaving deletes all photos taken for the list; the screen
     * finishes only after clearAllPic reports completion.
     */
    private void confirmLeave() {
        PlayAudioManager.getInstance(context).playPrompt(43);
        PickerDialogs.showPositionedDialogWithCallback(CompensationWareListActivity.this, R.string.warning,
                R.string.ac_warelist_finish_prompt, R.string.cancel, R.string.common_ok,
                new PickerDialogs.ActionCallback() {
                    @Override
                    public void onPositive() {
                        showProgressMessage(getString(R.string.ac_common_file_clearing));
                        picFileUtil.clearAllPic(CompensationWareListActivity.this, new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                dismissProgressDialog();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onNegative() {
                        // 点击了取消，无需处理
                    }
                }
        );
    }

    /**
     * 检查库区一致性
     */
    private boolean checkStoreRoom(AcQueryWareModel2 queryModel) {
        // A ware without a valid storeroom id is never added.
        if (queryModel.storeRoomId <= 0) {
            showToastText(getString(R.string.ac_common_store_invalid), Toast.LENGTH_SHORT);
            return false;
        } else if (storeRoomId <= 0 || !CommonUtils.isListNotEmpty(wareModels)) {
            storeRoomId = queryModel.storeRoomId;
            storeRoomCode = queryModel.storeRoomCode;
            storeRoomText.setText(getString(R.string.ac_warelist_storeroom, !CommonUtils.isBlank(storeRoomCode) ? queryModel.storeRoomCode : ""));
        } else if (storeRoomId != queryModel.storeRoomId) {
            PlayAudioManager.getInstance(context).playPrompt(44);
            PickerDialogs.showTextDialog(CompensationWareListActivity.this, R.string.warning, getString(R.string.ac_storeroom_inconsistent, storeRoomCode));
            return false;
        } else {
            storeRoomText.setText(getString(R.string.ac_warelist_storeroom, !CommonUtils.isBlank(queryModel.storeRoomCode) ? queryModel.storeRoomCode : ""));
        }
        return true;
    }

    /**
     * Collects the local paths of photos that still need uploading, plus one name line per missing
     * photo for the failure dialog. Returns null when the list is empty or nothing is left to
     * upload, which tells callers to go straight to createAc.
     */
    private UploadImgParams buildUploadParams() {
        List<String> images = new ArrayList<>();
        StringBuilder wareNames = new StringBuilder();
        if (CommonUtils.isListNotEmpty(wareModels)) {
            // Keys from every urlMap seen so far are added to this one list, so a later model is
            // also checked against the keys of earlier models.
            List<String> uploadedPicKeys = null;
            for (AcQueryWareModel2 model : wareModels) {
                if (model.urlMap != null) {
                    if (uploadedPicKeys == null) {
                        uploadedPicKeys = new ArrayList<>();
                    }
                    for (Map.Entry<String, String> picUrlEntry : model.urlMap.entrySet()) {
                        uploadedPicKeys.add(picUrlEntry.getKey());
                    }
                    // isPicUploaded returns true when nothing needs sending, so a photo is queued
                    // only on false.
                    if (!isPicUploaded(uploadedPicKeys, model, model.imgPath1, model.timeStep1)) {
                        wareNames.append(model.wareName).append(",").append("\n");
                        images.add(model.imgPath1);
                    }
                    if (!isPicUploaded(uploadedPicKeys, model, model.imgPath2, model.timeStep2)) {
                        wareNames.append(model.wareName).append(",").append("\n");
                        images.add(model.imgPath2);
                    }
                } else {
                    wareNames.append(model.wareName).append(",").append("\n");
                    images.add(model.imgPath1);
                    images.add(model.imgPath2);
                }
            }

            if (CommonUtils.isListNotEmpty(images)) {
                String[] picPaths = new String[images.size()];
                File[] files = new File[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    picPaths[i] = images.get(i);
                    files[i] = new File(picPaths[i]);
                }
                return new UploadImgParams(files, picPaths, wareNames);
            }
        }
        return null;
    }

    /**
     * 验证是否需要重传
     */
    private boolean isPicUploaded(List<String> uploadedPicKeys, AcQueryWareModel2 model, String picPath, String timeSetp) {
        if (!CommonUtils.isListNotEmpty(uploadedPicKeys) && !CommonUtils.isBlank(picPath)) {
            LogUtil.info("CompensationWareListActivity", "unLoad logic 1");
            return false;
        } else if (!CommonUtils.isListNotEmpty(uploadedPicKeys) && CommonUtils.isBlank(picPath)) {
            LogUtil.info("CompensationWareListActivity", "unLoad logic 2");
            return true;
        } else if (CommonUtils.isListNotEmpty(uploadedPicKeys) && CommonUtils.isBlank(picPath)) {
            LogUtil.info("CompensationWareListActivity", "unLoad logic 3");
            return true;
        }
        // The ware key does not depend on i; only the uploaded key compared against it changes on
        // each pass.
        for (int i = uploadedPicKeys.size() - 1; i >= 0; i--) {
            String wareKey = picFileUtil.wareInfoKey(model, timeSetp);
            if (picPath.contains(wareKey) &&
                    uploadedPicKeys.get(i).contains(wareKey))
                return true;
        }
        return false;
    }

    /**
     * Entry point for submit. The round counter is reset here, so each submit gets up to three
     * upload rounds before the retry dialog appears.
     */
    private void retryCreateAc() {
        showProgressMessage(getString(R.string.ac_alert_creating));
        uploadRetryTimes = 0;
        UploadImgParams params = buildUploadParams();
        if (params == null) {
            createAc();
        } else {
            LogUtil.info("CompensationWareListActivity", "picRetryAndCreateAc: " + params.toString());
            uploadPics(params);
        }
    }

    /**
     * Blank codes and scans that arrive while a query runs are dropped before the progress dialog
     * is shown.
     */
    private void handleScanCode(String code) {
        if (CommonUtils.isBlank(code))
            return;
        if (isScaning)
            return;
        isScaning = true;
        showProgressMessageCancelable(getString(R.string.ac_common_goods_querying), false);
        LogUtil.info("CompensationWareListActivity", "onScanResult input: " + code);
        // Only the part before the first & is parsed; for example "A&B" becomes "A".
        if (code.contains("&")) {
            code = code.split("&")[0];
        }
        PLUParseResult parseResult = PreScanManager.getInstance(context).parseResultOnly(code);
        if (parseResult == null) {
            showToastText(getString(R.string.ac_warelist_unsupported_code), Toast.LENGTH_LONG);
            dismissProgressDialog();
            isScaning = false;
            return;
        }
        // 查询商品并处理结果
        boolean filterByItemNum;
        // The item number filter is used only when the parse gives an item number but no matnr;
        // the flag is passed on to the multi-ware dialog.
        if (CommonUtils.isBlank(parseResult.getMatnr()) && !CommonUtils.isBlank(parseResult.getItemNum())) {
            filterByItemNum = true;
        } else {
            filterByItemNum = false;
        }
        queryWare(parseResult, filterByItemNum);
    }

    /**
     * Decides the step after an upload round. Below three rounds it uploads what is left, or saves
     * when nothing is left (params null). At three or more rounds with photos still missing, it
     * lists the unsent ware names; onPositive saves anyway, and onNegative resets the counter and
     * starts a fresh set of rounds.
     */
    private void retryUpload(final UploadImgParams params) {
        LogUtil.info("CompensationWareListActivity", "uploadRetryTimes>>>>>>>: " + uploadRetryTimes);
        if (uploadRetryTimes >= 3) {
            if (params != null) {
                dismissProgressDialog();
                PickerDialogs.showStyledDialog(CompensationWareListActivity.this,
                        getString(R.string.ac_alert_upload_fail) + "\n" +
                                (params.unLodWareName != null ? params.unLodWareName.toString() : ""), R.string.ac_common_give_up,
                        R.string.ac_common_reupload, new PickerDialogs.ActionCallback() {
                            @Override
                            public void onPositive() {
                                showProgressMessage(getString(R.string.ac_alert_creating));
                                createAc();
                            }

                            @Override
                            public void onNegative() {
                                uploadRetryTimes = 0;
                                showProgressMessage(getString(R.string.ac_alert_uploading));
                                uploadPics(params);
                            }
                        });
            } else {
                createAc();
            }
        } else {
            if (params != null) {
                uploadPics(params);
            } else {
                createAc();
            }
        }
    }

    /**
     * Uploads the photo files with their paths as marks. Success and failure both count as one
     * round and rebuild the params from the updated urlMaps, so the next round carries only the
     * photos that are still missing.
     */
    private void uploadPics(final UploadImgParams params) {
        ApiRequests.upload(CompensationWareListActivity.this, "/file/presaleCompensation", params.marks, params.images, new ResultCallback<Map<String, String>>() {
            @Override
            public void onResult(Map<String, String> resultMap) {
                if (resultMap != null) {
                    // Each returned key is stored in the urlMap of every model whose photo path
                    // and the key both contain that photo's ware key; this entry is what later
                    // makes isPicUploaded return true for the photo.
                    for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                        for (AcQueryWareModel2 model : wareModels) {
                            if (!CommonUtils.isBlank(model.imgPath1)) {
                                String wareKey1 = picFileUtil.wareInfoKey(model, model.timeStep1);
                                if (model.imgPath1.contains(wareKey1) &&
                                        entry.getKey().contains(wareKey1))
                                    model.urlMap.put(entry.getKey(), entry.getValue());
                            }
                            if (!CommonUtils.isBlank(model.imgPath2)) {
                                String wareKey2 = picFileUtil.wareInfoKey(model, model.timeStep2);
                                if (model.imgPath2.contains(wareKey2) &&
                                        entry.getKey().contains(wareKey2))
                                    model.urlMap.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
                uploadRetryTimes++;
                retryUpload(buildUploadParams());
            }

            @Override
            public void onResultError(String msg, int code) {
                LogUtil.error("CompensationWareListActivity", "save pic failed!!!");
                uploadRetryTimes++;
                retryUpload(buildUploadParams());
            }
        });
    }

    /**
     * 多个商品时弹框选择，选中后进入详情
     */
    private void showMultiWares(List<AcQueryWareModel2> wareModels, boolean filterByItemNum) {
        PickerDialogs.showCompensationDialog(CompensationWareListActivity.this, wareModels, filterByItemNum, new PickerDialogs.CompensationCallback<AcQueryWareModel2>() {
            @Override
            public void onConfirm(AcQueryWareModel2 selectedData) {
                CompensationWareDetailActivity.start(CompensationWareListActivity.this, new AcWareDetailInfo(findSameWares(selectedData), selectedData), false);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The submit button on the scan input is enabled only while the list has wares; the list and
     * empty text are swapped only when their current state differs.
     */
    private void updateListVisibility() {
        if (CommonUtils.isListNotEmpty(wareModels)) {
            if (wareList.getVisibility() == View.GONE) {
                wareList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }
            scanInput.getRightBtn().setEnabled(true);
        } else {
            if (wareList.getVisibility() == View.VISIBLE) {
                wareList.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            scanInput.getRightBtn().setEnabled(false);
        }
    }

    /**
     * Finds list entries for the same goods (equal skuId, with matnr and itemNum equal ignoring
     * case) but a different reason code. It writes each match's list index into wareListPos so the
     * detail screen can refer back to it. Returns null, not an empty list, when the list is empty.
     */
    private List<AcQueryWareModel2> findSameWares(AcQueryWareModel2 wareModel) {
        List<AcQueryWareModel2> dupWares = null;
        if (CommonUtils.isListNotEmpty(wareModels)) {
            dupWares = new ArrayList<>();
            for (int i = 0; i < wareModels.size(); i++) {
                if (wareModel.skuId == wareModels.get(i).skuId
                        && wareModel.matnr.equalsIgnoreCase(wareModels.get(i).matnr)
                        && wareModel.itemNum.equalsIgnoreCase(wareModels.get(i).itemNum)
                        && wareModel.reasonCode != wareModels.get(i).reasonCode) {
                    wareModels.get(i).wareListPos = i;
                    dupWares.add(wareModels.get(i));
                }
            }
        }
        return dupWares;
    }

    ///////////////////////////////////////////内部类///////////////////////////////////////////////
    class WareAdapter extends BaseRecyclerAdapter<AcQueryWareModel2> {

        private class WareViewHolder extends RecyclerViewHolder {

            private TextView nameText;
            private TextView countText;
            private TextView codeText;
            private TextView reasonText;
            private TextView detailBtn;

            public WareViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) findView(R.id.item_ware_name);
                countText = (TextView) findView(R.id.item_presale_count);
                codeText = (TextView) findView(R.id.item_matnr);
                reasonText = (TextView) findView(R.id.item_except_reason);
                detailBtn = (TextView) findView(R.id.item_upload_ac_pics);
            }
        }

        public WareAdapter(List<AcQueryWareModel2> items, Context context) {
            super(items, context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WareViewHolder(inflater.inflate(R.layout.item_presale_ware_info, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            WareViewHolder wareHolder = (WareViewHolder) holder;
            final AcQueryWareModel2 ware = items.get(position);

            if (wareHolder != null) {
                wareHolder.nameText.setText(ware.wareName == null ? "" : ware.wareName);
                wareHolder.countText.setText(String.valueOf(ware.acCount));
                wareHolder.codeText.setText(ware.matnr == null ? "" : ware.matnr);
                wareHolder.reasonText.setText(ware.reasonDesc == null ? "" : ware.reasonDesc);
                wareHolder.detailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row position is written into the model before the detail screen
                        // opens in edit mode (true); a later AC_UPDATE_WARE_LIST event replaces
                        // the entry at this index.
                        ware.wareListPos = position;
                        CompensationWareDetailActivity.start(CompensationWareListActivity.this, new AcWareDetailInfo(findSameWares(ware), ware), true);
                    }
                });
            }
        }
    }

    @Override
    protected void initViews() {
        picFileUtil = new AcFileUtil(photoCache);
        store = ConfigRegistry.getStockConfig().getStore();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        scanInput.setScanCallBack(this);
        titleBar.setOnClickListener(this);
        mode = ConfigRegistry.getGlobalConfig().getScanMode();
        if (mode == 0) {
            addEventListener(this);
        } else if (mode == 1) {
            addResultHandler(this);
        }
    }

    @Override
    protected void initListeners() {
        titleBar = (CommonTitleBar) ViewUtil.findView(this, R.id.common_title_bar);
        storeRoomText = (TextView) ViewUtil.findView(this, R.id.storeroom);
        emptyText = (TextView) ViewUtil.findView(this, R.id.empty_list);
        wareList = (RecyclerView) ViewUtil.findView(this, R.id.ware_list);
        scanInput = (ScanInputLayout) ViewUtil.findView(this, R.id.scan_input_layout);
        scanInput.getInputEdit().addTextChangedListener(new PDAScanTextWatcher(scanInput.getInputEdit()));
    }

    @Override
    protected void afterInit() {
        storeRoomText.setText(getString(R.string.ac_warelist_storeroom_default, ""));
        titleBar.setRightMenu1Name(ConfigRegistry.getStockConfig().getStore().getErpStoreName());
        scanInput.getRightBtn().setEnabled(false);
        scanInput.getInputEdit().clearFocus();
        wareModels = new ArrayList<>();
        wareAdapter = new WareAdapter(wareModels, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        wareList.setLayoutManager(llm);
        wareList.setAdapter(wareAdapter);
    }

    @Override
    public void onTextSubmit(String barcode, int length) {
        handleScanCode(barcode);
    }

    @Override
    public void onRightSelected(int position) {
        retryCreateAc();
    }

    @Override
    public void onLeftConfirm(int position) {
        confirmLeave();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_btn_back) {
            confirmLeave();
        }
    }

    /**
     * 查询商品
     */
    public void queryWare(final PLUParseResult plu, boolean filterByItemNum) {
        ApiRequests.requestDubbo(this, "dwms-presale-compensation-DwmsPresaleCompensationService-searchWareList",
                ApiParamWrapper.wrap(new AcQueryWareParam(plu.getMatnr(), plu.getItemNum(),
                        store.getVenderId(), store.getErpStoreId()), "req"),
                new ResultCallback<AcQueryWareModel>() {
                    @Override
                    public void onResult(AcQueryWareModel resp) {
                        if (wareModels == null)
                            wareModels = new ArrayList<>();
                        if (resp == null || !CommonUtils.isListNotEmpty(resp.produceWareVOs)) {
                            PlayAudioManager.getInstance(context).playPrompt(45);
                            PickerDialogs.showPositionedDialog(CompensationWareListActivity.this, R.string.warning,
                                    R.string.no_ware_found, 0, R.string.common_ok);
                        } else if (resp.produceWareVOs.size() == 1) {
                            CompensationWareDetailActivity.start(CompensationWareListActivity.this, new AcWareDetailInfo(findSameWares(resp.produceWareVOs.get(0)), resp.produceWareVOs.get(0)), false);
                        } else {
                            PlayAudioManager.getInstance(context).playPrompt(47);
                            showMultiWares(resp.produceWareVOs, filterByItemNum);
                        }
                        dismissProgressDialog();
                        isScaning = false;
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        if (!CommonUtils.isBlank(msg)) {
                            PickerDialogs.showTextDialog(CompensationWareListActivity.this, R.string.warning, msg);
                        }
                        dismissProgressDialog();
                        isScaning = false;
                    }
                });
    }

    @Override
    public void onScanResult(String code) {
        handleScanCode(code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    ///////////////////////////////////////////wareEvent///////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DefaultEvent event) {
        if (event == null
                || event.eventType != 22
                || event.datas == null)
            return;
        final AcQueryWareModel2 queryModel = (AcQueryWareModel2) event.datas.get("AC_WARE_INFO");
        switch (event.action) {
            case "com.priberix.mws.picker.AC_ADD_WARE_LIST": {
                // A new ware is added only when its storeroom passes checkStoreRoom.
                if (queryModel != null && checkStoreRoom(queryModel)) {
                    LogUtil.info("CompensationWareListActivity", "queryModel: " + queryModel.toJson());
                    wareModels.add(queryModel);
                    wareAdapter.refresh();
                    updateListVisibility();
                }
                break;
            }
            case "com.priberix.mws.picker.AC_UPDATE_WARE_LIST": {
                if (queryModel != null && CommonUtils.isListNotEmpty(wareModels)) {
                    // Replaces the entry at the index that the adapter or findSameWares stored in
                    // wareListPos.
                    wareModels.set(queryModel.wareListPos, queryModel);
                    wareAdapter.refresh();
                    updateListVisibility();
                }
                break;
            }
            case "com.priberix.mws.picker.AC_DELETE_WARE_LIST": {
                if (queryModel != null && CommonUtils.isListNotEmpty(wareModels)) {
                    // Searches from the end and removes only the first entry whose primary key
                    // matches, ignoring case.
                    for (int i = wareModels.size() - 1; i >= 0; i--) {
                        if (wareModels.get(i).getPrimaryKey().equalsIgnoreCase(queryModel.getPrimaryKey())) {
                            wareModels.remove(i);
                            wareAdapter.refresh();
                            updateListVisibility();
                            break;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Saves the whole list as one compensation record, using the list's storeroom and the session
     * user. On success it deletes the local photos, shows the returned number if any, posts
     * AC_UPDATE_ORDER_LIST of type 22, and finishes. On failure the list and photos stay, so the
     * user can submit again.
     */
    public void createAc() {
        if (store == null) {
            showToastText(getString(R.string.ac_compensation_no_storeinfo), Toast.LENGTH_SHORT);
            dismissProgressDialog();
            return;
        }
        final UserInfo userInfo = UserSession.getUserInfo();
        ApiRequests.requestDubbo(CompensationWareListActivity.this, "dwms-presale-compensation-DwmsPresaleCompensationService-save",
                ApiParamWrapper.wrap(new AcCreateParams(store.getVenderId(), store.getVenderName(),
                        store.getErpStoreId(), store.getErpStoreName(), storeRoomId, userInfo.userId,
                        userInfo.userName, WareUtil.buildAcCreateWareInfos(wareModels)), "req"),
                new ResultCallback<AcSuccessModel>() {
                    @Override
                    public void onResult(final AcSuccessModel result) {
                        picFileUtil.clearAllPic(CompensationWareListActivity.this, new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                if (result != null && !CommonUtils.isBlank(result.compensationNum))
                                    showToastText(getString(R.string.ac_alert_success, result.compensationNum), Toast.LENGTH_LONG);
                                DefaultEvent event = new DefaultEvent();
                                event.eventType = 22;
                                event.action = "com.priberix.mws.picker.AC_UPDATE_ORDER_LIST";
                                EventBus.getDefault().post(event);
                                dismissProgressDialog();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onResultError(String msg, int code) {
                        if (!CommonUtils.isBlank(msg))
                            showToastText(msg, Toast.LENGTH_SHORT);
                        dismissProgressDialog();
                        PickerDialogs.showTextDialog(CompensationWareListActivity.this, R.string.warning, getString(R.string.ac_alert_failed));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScan(TextEvent event) {
        onScanResult(event.text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmLeave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (im == null) {
            im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        scanInput.getInputEdit().clearFocus();
        im.hideSoftInputFromWindow(scanInput.getInputEdit().getWindowToken(), 0);
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        String barcode;
        try {
            barcode = scanInput.getInputEdit().getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            barcode = "";
        }
        handleScanCode(barcode);
    }
}
