/*
 * Runs a barcode-scanning screen whose launch mode, read from the "IN_CHANGE_WARE_TYPE" extra in
 * initData, decides what a decoded code is used for. Depending on the mode it queries ware info,
 * matches order or batch wares held locally, searches an order, or hands the raw text back to the
 * caller. onResume opens the camera right away if a surface already exists; otherwise
 * surfaceCreated opens it later. initCamera then builds a CaptureActivityHandler, and decoded
 * results arrive in handleDecode. Network answers come back from CapturePresenter through the
 * ICaptureView callbacks. After each dialog, scanning restarts by sending restart_preview to
 * captureHandler, and onPause tears the handler and camera down again.
 */
package com.priberix.wms.picker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import androidx.fragment.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.priberix.wms.picker.BusEvent.BatchChangeProEvent;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.contract.ICaptureView;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.BatchWare;
import com.priberix.wms.picker.model.BuyFeeResultBean2;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.QueryResultInfo;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.network.params.OrderSearchParams;
import com.priberix.wms.picker.network.params.SkuInfoParams;
import com.priberix.wms.picker.orderscan.camera.CameraManager;
import com.priberix.wms.picker.orderscan.decoding.CaptureActivityHandler;
import com.priberix.wms.picker.orderscan.decoding.DecodeHelper;
import com.priberix.wms.picker.orderscan.view.ViewfinderView;
import com.priberix.wms.picker.presenter.CapturePresenter;
import com.priberix.wms.picker.util.DialogUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.NetworkUtils;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Serves as the surface callback for the preview SurfaceView and as the view that CapturePresenter
 * reports back to, so camera lifecycle and query results both flow through this class.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,ICaptureView {

    private ViewfinderView viewfinderView;

    /**
     * Created in initCamera only while null and set back to null in onPause, so each resume builds
     * a fresh one. Dialogs and callbacks send it restart_preview so decoding resumes after a
     * result has been handled.
     */
    private CaptureActivityHandler captureHandler;

    /**
     * True only between surfaceCreated and surfaceDestroyed. onResume reads it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;

    /**
     * Passed unchanged into the CaptureActivityHandler constructor; onResume sets it, and
     * characterSet, back to null.
     */
    private Vector<BarcodeFormat> decodeFormats;

    private String characterSet;

    private MediaPlayer beepPlayer;

    /**
     * Set false in onResume when the ringer is not in normal mode, which also stops initBeep from
     * building a player.
     */
    private boolean playBeep;

    private boolean vibrate;

    private DecodeHelper decodeHelper;

    private CommonTitleBar titleBar;

    /**
     * Launch mode, 0 when the extra is absent. handleDecode's switch reacts to 1 through 6 only,
     * so any other value ignores a non-empty scan.
     */
    private int changeWareType = 0;

    /**
     * Loaded only in mode 2, from the local ware DAO for orderId; findSourceWare searches it.
     */
    private List<Ware> sourceWares;

    /**
     * Filled only in mode 5 from UserSession, whose list onDestroy clears.
     */
    private List<BatchWare> batchWares;

    /**
     * Set only in mode 1. onQueryWareResult and onQueryResultState read its order id and order
     * ware id to build the replacement ware.
     */
    private Ware sourceWare;

    /**
     * Comes from sourceWare in mode 1 or the "COMMON_ORDER_ID" extra in mode 2; otherwise it stays
     * 0. It is sent with each ware-info query.
     */
    private long orderId;
    private String venderId;
    private String storeId;
    private CapturePresenter presenter;

    private int scanMode = 0;

    /**
     * Starts the screen with only a mode, so storeId, venderId and orderId stay unset.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MipcaActivityCapture.class);
        intent.putExtra("IN_CHANGE_WARE_TYPE", type);
        context.startActivity(intent);
    }

    /**
     * Same as start, but the caller gets a result, as modes 4 and 6 deliver one via setResult.
     */
    public static void startForResult(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, MipcaActivityCapture.class);
        intent.putExtra("IN_CHANGE_WARE_TYPE", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Mode-2 style launch: supplies the order id that initData uses to load the order's wares.
     */
    public static void startWithOrder(Context context, long orderId,
                                      String storeId, String venderId, int type) {
        Intent intent = new Intent(context, MipcaActivityCapture.class);
        intent.putExtra("IN_CHANGE_WARE_TYPE", type);
        intent.putExtra("COMMON_STORE_ID", storeId);
        intent.putExtra("COMMON_VENDER_ID", venderId);
        intent.putExtra("COMMON_ORDER_ID", orderId);
        context.startActivity(intent);
    }

    /**
     * Mode-1 style launch: sourceWare must be Serializable, as initData reads it back with
     * getSerializableExtra.
     */
    public static void startWithWare(Context context, Ware sourceWare, String storeId,
                                     String venderId, int type) {
        Intent intent = new Intent(context, MipcaActivityCapture.class);
        intent.putExtra("IN_CHANGE_WARE_TYPE", type);
        intent.putExtra("COMMON_STORE_ID", storeId);
        intent.putExtra("COMMON_VENDER_ID", venderId);
        intent.putExtra("WARE_SOURCE_INFO_BEAN", sourceWare);
        context.startActivity(intent);
    }

    /**
     * Fixes mode 6, in which handleDecode returns the scanned text under the extra key "6".
     */
    public static void startChangeWareForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MipcaActivityCapture.class);
        intent.putExtra("IN_CHANGE_WARE_TYPE", 6);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startChangeWareForResult, but the result goes to the fragment's onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, int requestCode){
        Intent intent = new Intent(fragment.getActivity(), MipcaActivityCapture.class);
        intent.putExtra("IN_CHANGE_WARE_TYPE", 6);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initData() {
        launchIntent = getIntent();
        if (launchIntent != null) {
            changeWareType = launchIntent.getIntExtra("IN_CHANGE_WARE_TYPE", 0);
            Logger2.debug("MipcaActivityCapture", "mCurrentType: " + changeWareType);
            storeId = launchIntent.getStringExtra("COMMON_STORE_ID");
            venderId = launchIntent.getStringExtra("COMMON_VENDER_ID");

            if (changeWareType == 1) {
                sourceWare = (Ware) launchIntent.getSerializableExtra("WARE_SOURCE_INFO_BEAN");
                if(sourceWare != null) {
                    orderId = sourceWare.getOrderId();
                }
            }

            if (changeWareType == 2) {
                // A missing extra yields -1, and the orderId > 0 check then skips the DAO lookup,
                // leaving sourceWares null so every mode-2 scan reports "not exists".
                orderId = launchIntent.getLongExtra("COMMON_ORDER_ID",-1);
                if (orderId > 0) {
                    sourceWares = DaoManager.getWareDao().getWaresByOrderId(orderId);
                    if (sourceWares != null) {
                        Logger2.debug("MipcaActivityCapture", "source ware count: " + sourceWares.size());
                    }
                }
            }

            //获取批次商品
            if(changeWareType == 5) {
                // The batch list is taken from the session rather than the intent, so the screen
                // that starts mode 5 must fill UserSession first.
                batchWares = UserSession.getBatchWares();
                if (batchWares != null) {
                    Logger2.debug("MipcaActivityCapture", "batchWares Size: " + batchWares.size());
                }
            }
        }
    }

    @Override
    protected void initViews() {

        bindSlashLayout(3, R.id.frameContainer);

        /* 初始化Camera */
        CameraManager.init( getApplication() );

        // The camera manager is initialised just above, before onResume or onPause call
        // CameraManager.getInstance().
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);

        hasSurface = false;

        // decodeHelper is told of each decode in handleDecode and shut down in onDestroy.
        decodeHelper = new DecodeHelper(this);
        presenter = new CapturePresenter(this);
    }

    @Override
    protected void initListeners() {
        // Clicks reach onClick, where only the back id finishes the screen.
        titleBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.left_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume handles the preview surface in one of two ways, and the returned result is
        // reused across resumes.
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface outlived the pause, the camera can open now; otherwise the callback
        // registration makes surfaceCreated open it once the surface exists.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        // The beep is enabled only in normal ringer mode, so silent and vibrate-only phones get no
        // sound.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        // Must run after playBeep is decided, because initBeep builds the player only when
        // playBeep is true.
        initBeep();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is quit and cleared before the camera closes, so that no decode work is left
        // targeting a closed camera. The null lets initCamera build a new one on the next resume.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.getInstance().closeCamera();
    }

    @Override
    protected void onDestroy() {
        // decodeHelper was created in initViews and must be shut down here; the beep player is
        // released so its prepared media resources are freed.
        decodeHelper.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();

        // Clears the session batch list after the activity is torn down, so a later mode-5 launch
        // does not reuse stale batch wares.
        UserSession.clearBatchWareList();
    }

    /**
     * Entry point for a decoded barcode. It notes activity on decodeHelper, beeps and vibrates,
     * then branches on changeWareType. Branches that show a dialog restart decoding from the
     * dialog callbacks instead of here.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        decodeHelper.onActivity();
        playBeepAndVibrate();
        String resultString = result.getText();

        Logger2.info("MipcaActivityCapture", "scan result code:" + resultString);
        // An empty result only shows a toast; captureHandler gets no restart_preview message here.
        if (resultString.equals("")) {
            Toast.makeText(MipcaActivityCapture.this, getResources().getString(R.string.scan_common_scale_failed), Toast.LENGTH_SHORT).show();
        } else {
            switch (changeWareType) {
                // Mode 1 asks the server about the scanned code as a single SkuInfoParams with
                // count 1 and isBatch false. The answer arrives in onQueryWareResult.
                case 1:
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showToastText("网络异常，不能查询商品详情", Toast.LENGTH_LONG);
                    } else {
                        showProgressMessageCancelable(getString(R.string.change_add_ware_query_info), false);
                        List<SkuInfoParams> skuInfoParams = new ArrayList<>();
                        skuInfoParams.add(new SkuInfoParams(0,1,null,resultString,null,0));
                        presenter.queryWareInfo(context, StringUtils.toLong(UserSession.getUserId()), UserSession.getUserName(),StringUtils.toLong(storeId),orderId,false,skuInfoParams);
                    }
                    break;
                // Mode 2 needs no network; the scanned code is matched against the order wares
                // loaded in initData.
                case 2:
                    handleWare(findSourceWare(resultString));
                    break;
                // Mode 3 treats the scan as an order id. For example, "10025" parses to 10025 and
                // is searched, while "A10025" throws, shows the format toast and leaves the switch
                // through the break inside the catch.
                case 3:
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showToastText("网络异常，不能查询订单详情", Toast.LENGTH_LONG);
                    } else {
                        showProgressMessage("正在查询订单详情...");
                        long orderId;
                        try {
                            orderId = Long.valueOf(resultString);
                        } catch (Exception e) {
                            Logger2.info("MipcaActivityCapture", "orderId invalid " + e.getMessage());
                            showToastText("订单号格式不对！", Toast.LENGTH_LONG);
                            dismissProgressDialog();
                            break;
                        }
                        // The presenter answers through onOrderLoaded.
                        presenter.searchOrder(context,new OrderSearchParams(orderId, 12));
                    }
                    break;
                // Mode 4 returns the raw text under key "result" and closes, but only while the
                // network is up; offline it shows a toast and stays open.
                case 4:
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showToastText("网络异常，不能查询订单详情", Toast.LENGTH_LONG);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("result", resultString);
                        intent.putExtras(bundle);
                        this.setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 5:
                    // Logs every batch barcode before matching, which helps trace why a scan did
                    // not match.
                    Logger2.debug("MipcaActivityCapture", "batchWare:" + batchWares);
                    if (batchWares != null) {
                        for (BatchWare w : batchWares) {
                            Logger2.debug("MipcaActivityCapture", "resultString:" + w.getBarCode());
                        }
                    }

                    // A missing batch list is treated the same as no match: handleBatchWare then
                    // shows the not-exists message.
                    BatchWare batchWare = batchWares != null ? WareUtils.findBatchWare(batchWares, resultString) : null;
                    handleBatchWare(batchWare);
                    break;
                // Mode 6 returns the text under key "6" with no network check, unlike mode 4.
                case 6:
                    Intent intent = new Intent();
                    intent.putExtra(String.valueOf(6), resultString);
                    this.setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * When isBatch is false (a mode-1 scan), the presenter checks the result against sourceWare.
     * When it is true (the re-query from showChangeWareDialog), the whole result is posted as a
     * type-2 BatchChangeProEvent under "MIP_UPDATE_ALL_WARES" and the screen closes.
     */
    @Override
    public void onQueryWareResult(BuyFeeResultBean2 resultBean, boolean isBatch) {
        Logger2.debug("MipcaActivityCapture","BuyFeeResultBean2: " + resultBean.toJson());
        dismissProgressDialog();
        if(!isBatch) {
            presenter.checkWareResult(resultBean, sourceWare);
        } else {
            BatchChangeProEvent event = new BatchChangeProEvent();
            event.eventType = 2;
            Map<String,Object> map = new HashMap<>();
            map.put("MIP_UPDATE_ALL_WARES",resultBean);
            event.datas = map;
            EventBus.getDefault().post(event);
            finish();
        }
    }

    /**
     * Reports that the scanned SKU already exists. Only confirm restarts decoding; cancel leaves
     * the preview halted.
     */
    @Override
    public void onSkuExists(String skuCode, int orderType) {
        dismissProgressDialog();
        DialogUtils.showTitleDialog(this, R.string.change_batch_add_ware_exists_title, skuCode,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        Message.obtain(captureHandler, R.id.restart_preview).sendToTarget();
                    }
                });
    }

    /**
     * Branches on qrState. State 1 shows the exists notice naming the first major ware. State 2
     * shows the server notice. State 3 turns the first major ware into a replacement Ware tied to
     * sourceWare's order and order ware ids, then offers the change dialog. Restart_preview is
     * sent after the switch in every case, including a null queryResultInfo.
     */
    @Override
    public void onQueryResultState(BuyFeeResultBean2 resultBean, QueryResultInfo queryResultInfo) {
        Logger2.debug("MipcaActivityCapture","queryResultState: " + (queryResultInfo != null ? queryResultInfo.toJson() : null));

        if (queryResultInfo != null) {
            final int queryResultState = queryResultInfo.qrState;
            String queryErrorMsg = queryResultInfo.notice;
            switch (queryResultState) {
                case 1:
                    DialogUtils.showMessage(this, getString(
                            R.string.change_batch_add_ware_exists_notice,
                            resultBean.getMajorWares().get(0).getWareName()));
                    break;
                case 2:
                    DialogUtils.showMessage(this, getString(R.string.change_add_ware_unfull_notice, queryErrorMsg));
                    break;
                case 3:
                    Ware remove = null;
                    // A non-zero promotion id selects the promotion conversion; zero selects the
                    // plain ware conversion. Both keep sourceWare's ids.
                    long taskOrderId = WareUtils.getPromotionId(resultBean.getMajorWares().get(0).getPromotionWare());
                    if (taskOrderId != 0) {
                        remove = WareUtils.toPromotionWare(resultBean.getMajorWares().get(0), sourceWare.getOrderId(), sourceWare.getOrderWareId());
                    } else {
                        remove = WareUtils.toWare(resultBean.getMajorWares().get(0),
                                sourceWare.getOrderId(), sourceWare.getOrderWareId());
                    }
                    showChangeWareDialog(remove, resultBean,true);
                    break;
            }
        }
        Message.obtain(captureHandler, R.id.restart_preview).sendToTarget();
    }

    /**
     * The loaded order is passed to the presenter, whose decision comes back in onOrderHandled.
     */
    @Override
    public void onOrderLoaded(Order order) {
        dismissProgressDialog();
        presenter.handleOrder(order);
    }

    @Override
    public void onOrderHandled(boolean isHandle, Order order) {
        Logger2.debug("MipcaActivityCapture", "isHandle: " + isHandle);
        // Opens the order detail in display mode only when the presenter accepted the order; this
        // screen itself stays open.
        if (isHandle) {
            ScanOrderWareDetailActivity.startDisplayMode(context, order);
        }
    }

    @Override
    public void onBatchUpdated(boolean isUpdate) {
        Logger2.debug("MipcaActivityCapture", "isUpdate: " + isUpdate);
        // Sent only after updateBatchOrders reports a change, so the batch detail screen
        // refreshes.
        if (isUpdate) {
            BatchDetailActivity.sendUpdateBroadcast(context);
        }
    }

    /**
     * With stock enough, cancel closes the screen and confirm applies the change. Otherwise both
     * buttons simply restart decoding.
     */
    private void showChangeWareDialog(final Ware ware, final BuyFeeResultBean2 resultBean, boolean isStockEnough) {
        if (isStockEnough) {
            DialogUtils.showChangeWareDialog(MipcaActivityCapture.this, ware, resultBean, isStockEnough,
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            // Offline, nothing is changed and decoding resumes.
                            if (!NetworkUtils.isNetworkAvailable()) {
                                showToastText("网络异常，不能修改商品", Toast.LENGTH_LONG);
                                Message.obtain(captureHandler, R.id.restart_preview).sendToTarget();
                            } else {
                                int pickWareCount = ware.getPickWareCount();
                                Logger2.debug("MipcaActivityCapture", "pCount: " + pickWareCount);

                                // A pick count of 1 posts the current query result directly. Any
                                // other count re-queries with that count and isBatch true, and the
                                // answer is posted the same way from onQueryWareResult.
                                if (pickWareCount == 1) {
                                    BatchChangeProEvent event = new BatchChangeProEvent();
                                    event.eventType = 2;
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("MIP_UPDATE_ALL_WARES", resultBean);
                                    event.datas = map;
                                    EventBus.getDefault().post(event);
                                    finish();
                                } else {
                                    showProgressMessage(getString(R.string.change_add_ware_query_info));
                                    List<SkuInfoParams> skuInfoParams = new ArrayList<>();
                                    skuInfoParams.add(new SkuInfoParams(0, ware.getPickWareCount(), null, ware.getBarCode(), null, 0));
                                    presenter.queryWareInfo(context,StringUtils.toLong(UserSession.getUserId()),UserSession.getUserName(),
                                            StringUtils.toLong(storeId), orderId, true, skuInfoParams);
                                }
                            }
                        }
                    });
        } else {
            DialogUtils.showAddWareFailedDialog(this,
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onCancel() {
                            Message.obtain(captureHandler, R.id.restart_preview).sendToTarget();
                        }

                        @Override
                        public void onConfirm() {
                            Message.obtain(captureHandler, R.id.restart_preview).sendToTarget();
                        }
                    });
        }
    }

    /**
     * Guards run in order: a non-empty pick end time means the ware is already finished; then a
     * non-zero change state means it was already changed. Only after both does the confirm dialog
     * appear. A null ware shows the batch not-exists message.
     */
    private void handleBatchWare(final BatchWare batchWare) {
        if (batchWare != null) {
            WareUtils.logWare("MipcaActivityCapture", "scale batch warInfo: ", batchWare);
            if (!StringUtils.isEmpty(batchWare.getPickEndTime())) {
                DialogUtils.showMessageRes(this, R.string.scan_confirm_isalready_complete);
            } else if (batchWare.getWareChangeState() != 0) {
                DialogUtils.showMessageRes(this, R.string.scan_confirm_isalready_complete_2);
            } else {
                DialogUtils.showBatchWareDialog(this, batchWare, new DialogUtils.DialogCallback() {
                    @Override
                    public void onCancel() {
                        Message.obtain(captureHandler, R.id.restart_preview).sendToTarget();
                    }

                    @Override
                    public void onConfirm() {
                        // Compares the picked count with the modified count, parsed from a string.
                        // For example, 2 < 3 opens the change detail for the first batch order's
                        // task batch code and closes. With 3 and 3, a toast shows and the
                        // presenter updates the batch orders, which answers through
                        // onBatchUpdated.
                        int pCount = batchWare.getPickWareCount();
                        int mCount = StringUtils.toInt(batchWare.getModifiedWareCount());
                        if (pCount < mCount) {
                            Logger2.debug("MipcaActivityCapture", "pCount<mCount!: " + pCount + "<" + mCount);

                            // Reads element 0, so a ware reaching this branch needs at least one
                            // batch order info.
                            BatchChangeWareDetailActivity.start(context,batchWare.getBatchOrderInfos().get(0).getOrder().getTaskBatchCode()
                                    ,batchWare.getSku());
                            finish();

                        } else {
                            Logger2.debug("MipcaActivityCapture", "数量拣满，通知批次拣货详情更新数据");
                            showToastText(getString(R.string.dialog_pro_batch_scale_complete_pickcount,
                                    batchWare.getWareName()), Toast.LENGTH_LONG);
                            presenter.updateBatchOrders(batchWare.getBatchOrderInfos());
                        }
                    }
                });
            }
        } else {
            DialogUtils.showMessageRes(this, R.string.change_pro_batch_not_exists_pro);
        }
    }

    /**
     * Returns the first order ware whose barcode equals skuStr ignoring case and whose order ware
     * id is non-zero, else null. For example, with ("ab1", id 0) and ("AB1", id 7), scanning "Ab1"
     * skips the first and returns the second. An empty skuStr or a missing list gives null.
     */
    private Ware findSourceWare(String skuStr) {
        Ware ware = null;
        if (StringUtils.isEmpty(skuStr)) {
            return ware;
        }

        if (sourceWares != null && sourceWares.size() != 0) {
            for (int i = 0; i < sourceWares.size(); i++) {
                Logger2.debug("MipcaActivityCapture", "isWareExists barCode: " + sourceWares.get(i).getBarCode());
                if (sourceWares.get(i).getBarCode().equalsIgnoreCase(skuStr)) {
                    if (sourceWares.get(i).getOrderWareId() != 0) {
                        ware = sourceWares.get(i);
                        return ware;
                    } else {
                        continue;
                    }
                }
            }
        }
        return ware;
    }

    /**
     * Applies the same finished and already-changed checks as handleBatchWare. Confirm passes the
     * ware's pick count to completeWarePick, and a null ware shows the not-exists message.
     */
    private void handleWare(final Ware ware) {
        if (ware != null) {
            if (!StringUtils.isEmpty(ware.getPickEndTime())) {
                DialogUtils.showMessageRes(this, R.string.scan_confirm_isalready_complete);
            } else if (ware.getWareChangeState() != 0) {
                DialogUtils.showMessageRes(this, R.string.scan_confirm_isalready_complete_2);
            } else {
                DialogUtils.showWareDialog(this, ware, new DialogUtils.DialogCallback() {
                    @Override
                    public void onCancel() {
                        Message.obtain(captureHandler, R.id.restart_preview).sendToTarget();
                    }

                    @Override
                    public void onConfirm() {
                        int pCount = ware.getPickWareCount();
                        completeWarePick(ware, pCount);
                    }
                });
            }
        } else {
            DialogUtils.showMessageRes(this, R.string.change_pro_not_exists_pro);
        }
    }

    //处理完成拣货
    private void completeWarePick(Ware ware, int pCount) {
        // If the ware count exceeds the picked count, the ware needs changing. For example, a
        // count of 5 against 3 picked opens ChangeWareActivity and closes. 3 against 3 posts a
        // type-3 OrderWareDetailEvent carrying the ware under "WARE_SOURCE_INFO_BEAN", and the
        // screen stays open.
        int mCount = StringUtils.toInt(ware.getWareCount());
        if (mCount > pCount) {//需要换货
            ChangeWareActivity.start(MipcaActivityCapture.this, ware, storeId, venderId);
            finish();
        } else {
            OrderWareDetailEvent event = new OrderWareDetailEvent();
            event.eventType = 3;
            event.updateAction = "com.priberix.mws.picker.MIP_SCALE_PICK_COMPLETE";
            Map<String,Object> map = new HashMap<>();
            map.put("WARE_SOURCE_INFO_BEAN",ware);
            event.datas = map;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * If the camera fails to open with an I/O or runtime error, the method returns silently and no
     * handler is created, so nothing is decoded. On success it creates the handler only when none
     * exists.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openCamera(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * The guard keeps a repeated surface callback from opening the camera twice.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume waits for a new surface instead of opening the camera
        // on a dead one.
        hasSurface = false;

    }

    /**
     * Exposes the viewfinder overlay to other classes.
     */
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Exposes the current handler; it is null before initCamera succeeds and after onPause.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * Redraws the viewfinder by clearing the last result bitmap.
     */
    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    /**
     * Builds the beep player once per activity instance, and only when playBeep is set. If loading
     * the raw beep resource throws, the player is released and set to null, so playBeepAndVibrate
     * skips the sound.
     */
    private void initBeep() {
        if (playBeep && beepPlayer == null) {
            // Makes the hardware volume keys adjust the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // 0.10 on both channels keeps the beep at a tenth of the stream volume.
                beepPlayer.setVolume(0.10f, 0.10f);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer.release();
                beepPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start in playBeepAndVibrate replays the sound
            // from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Sound plays only if a player was prepared and playBeep is true. vibrate is set true on each
     * resume, giving a 200 ms pulse per decoded scan.
     */
    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator v = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
            v.vibrate(200);
        }
    }
}
