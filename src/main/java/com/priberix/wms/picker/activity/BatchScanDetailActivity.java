/*
 * Drives the scanning screen for one picking batch: the batch code arrives in the launch Intent,
 * BatchPresenter loads its wares, and a RecyclerView lists them with a slide-in detail panel for
 * the ware last touched. Scans come from the scan-service broadcast, the ScanManager callback, a
 * ScanInputHelper on the bottom edit field and typed text, and each one first passes through
 * BatchCreateHelper.checkOrders before the presenter is asked to handle it. The presenter answers
 * through the ScanActivityView callbacks, which play sounds, refresh the adapter and open dialogs,
 * including a modal weighing dialog for SanShou wares. Several fields are shared across these
 * paths: the ware list held by the adapter, the front-order flag taken from the batch state, the
 * last input source, and the open weighing dialog. The scanner is registered in initViews and
 * released in onDestroy, and the broadcast receiver is registered in onResume and unregistered in
 * onPause.
 */
package com.priberix.wms.picker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.POSPreScan.EnumPLUType;
import com.priberix.wms.picker.POSPreScan.PLUParseResult;
import com.priberix.wms.picker.POSPreScan.PLUParser;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.listener.OnPrintInfoChosenListener;
import com.priberix.wms.picker.adapter.ScanDialogCallback;
import com.priberix.wms.picker.adapter.WareAdapter;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.contract.ScanActivityView;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.executor.SoundPlayer;
import com.priberix.wms.picker.presenter.BatchPresenter;
import com.priberix.wms.picker.scan.ScanInputHelper;
import com.priberix.wms.picker.scan.ScanManager;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.BatchCreateHelper;
import com.priberix.wms.picker.util.DialogUtils;
import com.priberix.wms.picker.util.Logger;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.NetworkUtils;
import com.priberix.wms.picker.util.ScanStateCalculator;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.util.WareUtils;
import com.priberix.wms.picker.model.BatchInitResult;
import com.priberix.wms.picker.model.CheckSScodeResultBean;
import com.priberix.wms.picker.model.CheckWareResultBean;
import com.priberix.wms.picker.model.DeleteCodeResult;
import com.priberix.wms.picker.model.DeleteUpdateInfo;
import com.priberix.wms.picker.model.DetailChangeCountResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.PerformAddBean;
import com.priberix.wms.picker.model.SSdialogResultBean;
import com.priberix.wms.picker.model.SingleSaveCodeResult;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.model.WareCode;
import com.priberix.wms.picker.view.SimpleAnimationListener;
import com.priberix.wms.picker.view.CommonDialog;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.ScanInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays several roles. As ScanActivityView it receives presenter results, as
 * WareAdapter.OnWareActionListener it handles row actions such as change, delete, cancel and info,
 * and as the two ScanInputLayout callbacks it handles the bottom bar's submit, left button and
 * input click.
 */
public class BatchScanDetailActivity extends BaseActivity implements ScanActivityView, WareAdapter.OnWareActionListener, ScanInputLayout.ScanCallBack, ScanInputLayout.InputCallBack {
    private static final String TAG = "BatchScanDetailActivity";

    private WareAdapter wareAdapter;
    private BatchPresenter presenter;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the WareAdapter and passed to every presenter call, so
     * it is refilled in place and never replaced; the adapter then keeps seeing current data.
     */
    private List<Ware> wareList;
    private LinearLayout detailBg;
    private LinearLayout detailLayout;
    /**
     * Holder for the detail panel. It is created once by bindWareDetail and reused for every ware
     * shown; detailLayout is its item view.
     */
    private WareAdapter.WareViewHolder wareHolder;
    private ImageView orderTypeImage;
    private boolean isFirst = true;

    private ScanInputLayout scanInputLayout;
    private ScanInputHelper inputScanner;
    /**
     * Non-null only while the weighing dialog from handleSanShouScan is open. Every teardown path
     * sets it back to null, and handleSanShouScan refuses to open a second dialog while it is set.
     */
    private CommonDialog confirmDialog;
    private CommonDialog shortageWeightDialog;
    private CommonDialog shortageCountDialog;
    /**
     * The scanner and scan callback that belong to the open weighing dialog. onBack and onConfirm
     * store them here before any shortage dialog can appear, so the "modify" path of that dialog
     * can release and unregister them.
     */
    private ScanInputHelper sanShouInputScanner;
    private ScanManager.ScanCallback sanShouScanCallback;
    private IntentFilter intentFilter;
    /**
     * Records where the last input came from and is passed on to the presenter. The ScanManager
     * callback and the edit-field scanner's normal path set 0, typed text sets 2, the broadcast
     * sets 3, and dialog results copy the value from their bean.
     */
    private int inputSource = 2;
    /**
     * Taken from each batch state result. It is passed to every scan handler and to the weighing
     * dialog, and it decides whether manual input is allowed and whether the pre-sale badge shows.
     */
    private boolean isFrontOrder = false;
    /**
     * The ware the weighing dialog is working on. showScanResult reads it when a broadcast scan
     * arrives while that dialog is open.
     */
    Ware currentWare;
    private CommonTitleBar titleBar;
    /**
     * Stays -1 when the launch Intent lacks the extra. It is then used for the title, every batch
     * reload and every checkOrders lookup.
     */
    private long batchCode;
    private boolean isChanged = false;

    /**
     * The extra key "BATCHE_CODE" must match the one read in loadIntentData, or the screen opens
     * with batch code -1.
     */
    public static void start(Context context, long batchCode) {
        Intent starter = new Intent(context, BatchScanDetailActivity.class);
        starter.putExtra("BATCHE_CODE", batchCode);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindSlashLayout(0, R.id.rel_batch_scan);
        // The registration is paired with the unregister in onDestroy, and it lets the greenrobot
        // EventBus deliver OrderWareDetailEvent to onEventMainThread.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down in this order: detach the presenter, release the edit-field scanner,
        // unregister the ScanManager callback registered in initScanner, release the sounds, then
        // drop the EventBus subscription.
        presenter.detach();
        if (inputScanner != null) {
            inputScanner.release();
        }
        ScanManager.getInstance().unregister(scanCallback);
        SoundPlayer.getInstance(context).release();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.batch_scale_detail_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        // intentFilter is built in loadIntentData, so registering here relies on initViews having
        // run first. The matching unregister in onPause keeps the receiver active only while the
        // screen is in the foreground.
        if (scanReceiver != null) {
            registerReceiver(scanReceiver, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause");
        SessionManager.getInstance().pause();
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
        }
    }

    /**
     * Receives codes from the system scan service. The code is handled on the normal path of
     * checkOrders; on a result of true the batch is reloaded and the scan is dropped.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context arg0, final Intent intent) {
            Logger2.debug(TAG, "onReceive>>>>>>>>");
            if (intent.getAction().equals("com.android.scanservice.scancontext")) {
                // Every scan entry point follows the same pattern. checkOrders is given the
                // batch's stored orders; onNormal proceeds with the scan, onResult(true) reloads
                // the batch instead, and onResult(false) proceeds as if normal.
                BatchCreateHelper.checkOrders(BatchScanDetailActivity.this, DaoManager.getInstance().getBatchOrders(batchCode),
                        new BatchCreateHelper.ConfirmCallback() {
                            @Override
                            public void onNormal() {
                                showScanResult(intent);
                            }

                            @Override
                            public void onResult(boolean fineClick) {
                                if (fineClick) {
                                    presenter.loadBatch(batchCode);
                                } else {
                                    showScanResult(intent);
                                }
                            }
                        });
            }
        }
    };

    /**
     * Handles a code delivered by the scan service broadcast, either into the open weighing dialog or the main input.
     */
    private void showScanResult(Intent intent) {
        // Scans are accepted only while SessionManager reports a show count of 2 or less. Above
        // that, sound 27 plays with the close-dialog notice and the code is dropped.
        int showCount = SessionManager.getInstance().getShowCount();
        Logger2.debug(TAG, "showCount: " + showCount);
        if (showCount <= 2) {
            String scanStr = intent.getStringExtra("Scan_context");
            // Any open shortage dialog is closed first, so the new code can go to the weighing
            // dialog or to the main input.
            if (shortageWeightDialog != null) {
                shortageWeightDialog.dismiss();
            }
            if (shortageCountDialog != null) {
                shortageCountDialog.dismiss();
            }
            // While the weighing dialog is open, the code is written into that dialog's own edit
            // field and handled as a dialog scan for currentWare instead of a main-list scan.
            if (confirmDialog != null) {
                inputSource = 3;
                ((EditText) confirmDialog.customView.findViewById(R.id.input_san_edt)).setText(ActivityUtils.formatScanText(scanStr));
                if (!TextUtils.isEmpty(scanStr)) {
                    PLUParseResult result = PLUParser.parse(scanStr);
                    // checkScaleWeight returns true after it has shown a rejection alert; the
                    // dialog scan is then skipped. An empty code is not parsed and goes straight
                    // to handleDialogScan.
                    if (checkScaleWeight(currentWare, result, false, inputSource)) return;
                }
                presenter.handleDialogScan(isFrontOrder, inputSource, scanStr, currentWare, wareList);
            } else {
                inputSource = 3;
                scanInputLayout.getInputEdit().setText(ActivityUtils.formatScanText(scanStr));
                if (!TextUtils.isEmpty(scanStr)) {
                    submitScanInput(scanStr, inputSource);
                }
            }
        } else {
            SoundPlayer.getInstance(context).play(27);
            showToastText(getString(R.string.dialog_close_notice), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Receives scans from ScanManager. isInputFocused tells the manager whether the bottom edit
     * field has focus.
     */
    private ScanManager.ScanCallback scanCallback = new ScanManager.ScanCallback() {
        @Override
        public void onScan(final String scanStr) {
            BatchCreateHelper.checkOrders(BatchScanDetailActivity.this, DaoManager.getInstance().getBatchOrders(batchCode),
                    new BatchCreateHelper.ConfirmCallback() {
                @Override
                public void onNormal() {
                    if (SessionManager.getInstance().getShowCount() <= 2) {
                        scanInputLayout.getInputEdit().setText(scanStr);
                        inputSource = 0;
                        Logger2.debug(TAG, "scanWatcher_scan content: " + scanStr);
                        if (!StringUtils.isEmpty(scanStr)) {
                            presenter.handleScan(isFrontOrder, scanStr, inputSource, wareList);
                        }
                        // The code is echoed in the input field and cleared 200 ms later, so the
                        // field is empty for the next scan.
                        postRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scanInputLayout.getInputEdit().setText("");
                            }
                        }, 200);
                    } else {
                        SoundPlayer.getInstance(context).play(27);
                        showToastText(getString(R.string.dialog_close_notice), Toast.LENGTH_SHORT);
                    }
                }


                // This mirrors onNormal exactly after the reload check; a result of true reloads
                // the batch and drops the scan.
                @Override
                public void onResult(boolean fineClick) {
                    if (fineClick) {
                        presenter.loadBatch(batchCode);
                    } else {
                        if (SessionManager.getInstance().getShowCount() <= 2) {
                            scanInputLayout.getInputEdit().setText(scanStr);
                            inputSource = 0;
                            Logger2.debug(TAG, "scanWatcher_scan content: " + scanStr);
                            if (!StringUtils.isEmpty(scanStr)) {
                                presenter.handleScan(isFrontOrder, scanStr, inputSource, wareList);
                            }
                            postRunnableDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scanInputLayout.getInputEdit().setText("");
                                }
                            }, 200);
                        } else {
                            SoundPlayer.getInstance(context).play(27);
                            showToastText(getString(R.string.dialog_close_notice), Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }

        @Override
        public boolean isInputFocused() {
            return scanInputLayout.getInputEdit().isFocused();
        }
    };

    /**
     * Runs first, from initViews: the views set up there use what it reads.
     */
    protected void loadIntentData() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.scanservice.scancontext");
        wareList = new ArrayList<>();
        if (launchIntent != null) {
            batchCode = launchIntent.getLongExtra("BATCHE_CODE", -1);
        }
        presenter = new BatchPresenter(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        loadIntentData();
        titleBar = (CommonTitleBar) ActivityUtils.findView(this, R.id.title_bar_view);
        titleBar.setLeftTitleName(getString(R.string.change_batch_pro_title_name_3, String.valueOf(batchCode)));
        recyclerView = (RecyclerView) ActivityUtils.findView(this, R.id.bc_recycleview);
        detailBg = (LinearLayout) ActivityUtils.findView(this, R.id.bc_detail_bg);
        scanInputLayout = (ScanInputLayout) ActivityUtils.findView(this, R.id.bc_bottom_layout);
        orderTypeImage = (ImageView) ActivityUtils.findView(this, R.id.order_type_img);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // wareAdapter is still null on the first pass here. The adapter is created and attached in
        // onWareListLoaded once the load started below returns wares.
        recyclerView.setAdapter(wareAdapter);
        initScanner();
        // Starts the asynchronous load. Its results come back through onWareListLoaded and
        // onBatchStateChanged.
        presenter.loadBatch(batchCode);

    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(this);
        detailBg.setOnClickListener(this);
        // On first creation the adapter does not exist yet; onWareListLoaded sets the listener
        // when it builds the adapter.
        if (wareAdapter != null) {
            wareAdapter.setOnWareActionListener(this);
        }

        scanInputLayout.setScanCallBack(this);
        scanInputLayout.setInputCallBack(this);
    }

    /**
     * Shows the detail panel for the ware, then has the adapter fill the shared detail holder with
     * that ware's data.
     */
    private void refreshWare(Ware ware) {
        bindWareDetail(ware);
        wareAdapter.bindDetail(ware, wareHolder);
    }

    private void hideDetail() {
        animateDetailOut();
    }

    /**
     * Runs only when both the backdrop and the panel are visible. The two exit animations set them
     * to GONE when they end, so a second call does nothing.
     */
    private void animateDetailOut() {
        if (detailBg != null && detailLayout != null && detailBg.getVisibility() == View.VISIBLE
                && detailLayout.getVisibility() == View.VISIBLE) {
            playAnimation(detailBg, R.anim.common_alpha_anim_2);
            playAnimation(detailLayout, R.anim.list_translate_in_animation_3);
        }
    }

    private void bindWareDetail(final Ware ware) {

        // The detail holder is built and added the first time only, while detailBg has no
        // children. It starts as GONE so that the show step below animates it in.
        if (detailBg.getChildCount() == 0) {
            wareHolder = wareAdapter.createDetailHolder(R.layout.picking_ware_detail_scan_item);
            if (wareHolder != null) {
                detailLayout = (LinearLayout) wareHolder.itemView;
                wareHolder.changeWareBtn.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                detailBg.addView(detailLayout, lp);
                if (detailLayout != null) {
                    detailLayout.setVisibility(View.GONE);
                }
            }
        }
        // The listeners are set again on every call, because they capture the ware now shown.
        // Long-pressing the content asks to delete that ware, and the change button opens the
        // change-ware screen.
        if (wareHolder.wareContent != null) {
            wareHolder.wareContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteWare(ware);
                    return true;
                }
            });

        }

        if (wareHolder.changeWareBtn != null) {
            wareHolder.changeWareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the change-ware screen needs a network connection; without one, only
                    // a toast is shown.
                    if (!NetworkUtils.isConnected()) {
                        Toast.makeText(context, getString(R.string.change_batch_network_pro_notice1), Toast.LENGTH_SHORT).show();
                    } else {
                        ScanChangeWareActivity.start(context, ware, String.valueOf(ware.getAttchInfo().getErpStoreId()), String.valueOf(ware.getAttchInfo().getVenderId()));
                    }
                }
            });
        }

        // The panel animates in only when it is hidden. Binding a new ware while the panel is
        // already open just refreshes its content.
        if (detailBg.getVisibility() == View.GONE) {
            detailBg.setVisibility(View.VISIBLE);
            if (detailLayout != null && detailLayout.getVisibility() == View.GONE) {
                detailLayout.setVisibility(View.VISIBLE);
                playAnimation(detailBg, R.anim.common_alpha_anim);
                playAnimation(detailLayout, R.anim.list_alpha_translate_in_animation);
            }
        }
    }

    /**
     * delete product
     */
    private void deleteWare(final Ware ware) {
        // Only the right button acts, handing the ware and the shared list to the presenter for
        // deletion.
        DialogUtils.showDeleteWareDialog(this, ware, new DialogUtils.DialogCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                presenter.deleteWare(wareList, ware);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back arrow closes the screen, and tapping the dimmed backdrop hides the detail
        // panel.
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.bc_detail_bg:
                hideDetail();
                break;
        }
    }

    /**
     * greenrobot EventBus calls this method on the main thread by its name. It reacts only to
     * event type 3 with the merge-update action, reloading the batch and recomputing the state of
     * the current list.
     */
    public void onEventMainThread(OrderWareDetailEvent event) {
        if (event != null && event.eventType == 3) {
            Logger2.debug(TAG, "onEventMainThread update!");
            if (event.updateAction.equals("com.priberix.mws.picker.CHANGE_WARE_MERGE_UPADTE_WARE")) {
                presenter.loadBatch(batchCode);
                presenter.refreshState(wareList);
            }
        }
    }


    @Override
    public void onWareListLoaded(List<Ware> wareList) {
        // The adapter is built lazily on the first non-empty load and bound to this.wareList.
        // Later loads only notify it, because the same list object is refilled in place.
        if (this.wareList == null) {
            this.wareList = new ArrayList<>();
        }
        if (StringUtils.isNotEmpty(wareList)) {
            Logger2.debug(TAG, "getAllSortData1111: " + wareList.size());
            this.wareList.clear();
            this.wareList.addAll(wareList);
            if (wareAdapter == null) {
                wareAdapter = new WareAdapter(this.wareList, this);
                wareAdapter.setOnWareActionListener(this);
                recyclerView.setAdapter(wareAdapter);
            } else {
                wareAdapter.notifyDataSetChanged();
            }
            presenter.refreshState(this.wareList);
        } else {
            Logger2.debug(TAG, "getAllSortData2222");
            // An empty or null result closes the screen, since a batch with no wares has nothing
            // to scan.
            finish();
        }
    }

    @Override
    public void onPerformAddResult(PerformAddBean performAddBean) {
        Logger2.debug(TAG, "performAddCodeResult: " + performAddBean.toJson());
        // Result code 1 plays sound 2 and shows a wrong-scan message. Code 2 accepts the ware, and
        // code 3 plays sound 27 and says front orders cannot be entered manually. Other codes do
        // nothing.
        switch (performAddBean.resultCode) {
            case 1:
                SoundPlayer.getInstance(context).play(2);
                DialogUtils.showMessage(this, R.string.qp_common_title, getString(R.string.qp_wrong_scan));
                break;
            case 2:
                // SanShou wares go through the code check, which is told whether the weighing
                // dialog is already open. Other wares are added directly with the current input
                // source.
                if (performAddBean.passedWare.isSanShou()) {
                    presenter.checkSanShouCode(performAddBean.passedWare, performAddBean.mResult, false, isConfirmShowing());
                } else {
                    presenter.addWare(performAddBean.passedWare, performAddBean.mResult, this.wareList, inputSource);
                }
                break;
            case 3:
                SoundPlayer.getInstance(context).play(27);
                DialogUtils.showMessageRes(this, R.string.qp_common_title, R.string.dialog_front_order_cant_input);
                break;
        }
    }

    /**
     * Requires both that the dialog exists and that it is showing; a dialog that was created but
     * not yet shown counts as closed.
     */
    private boolean isConfirmShowing() {
        return confirmDialog != null && confirmDialog.isShowing();
    }

    @Override
    public void onCheckSSCodeResult(CheckSScodeResultBean checkSScodeResultBean) {
        Logger2.debug(TAG, "checkSScodeResult: " + checkSScodeResultBean.toJson());
        // A formatted code, or result type 3, hides the detail panel and opens the weighing
        // dialog. Types 1 and 2 only show their message.
        if (checkSScodeResultBean.isFormat) {
            hideDetail();
            handleSanShouScan(checkSScodeResultBean.checkWare, checkSScodeResultBean.pluResult, inputSource);
        } else {
            switch (checkSScodeResultBean.resultType) {
                case 1:
                    DialogUtils.showMessageRes(this, R.string.qp_common_title, R.string.qp_unsupport_6_san);
                    break;
                case 2:
                    DialogUtils.showMessageRes(this, R.string.qp_common_title, R.string.qp_cheng_biao_count_not_1);
                    break;
                case 3:
                    hideDetail();
                    handleSanShouScan(checkSScodeResultBean.checkWare, checkSScodeResultBean.pluResult, inputSource);
                    break;
            }
        }
    }


    @Override
    public void onShowStWareResult(CheckWareResultBean checkWareResultBean) {
        Logger2.debug(TAG, "showStWareResult: " + checkWareResultBean.toJson());
        // Audio type 5 makes the player also announce the ware's count, which is parsed from its
        // string form. Any other type plays as a plain sound.
        if (checkWareResultBean.audioType == 5) {
            SoundPlayer.getInstance(context).playCount(checkWareResultBean.audioType, StringUtils.toInt(checkWareResultBean.showWare.getWareCount()));
        } else {
            SoundPlayer.getInstance(context).play(checkWareResultBean.audioType);
        }
        // Add type 1 refreshes the list and state and opens the detail panel on the ware that was
        // scanned. Type 2 shows a count-mismatch dialog whose buttons take no further action.
        switch (checkWareResultBean.scanAddType) {
            case 1:
                wareAdapter.notifyDataSetChanged();
                presenter.refreshState(wareList);
                refreshWare(checkWareResultBean.showWare);
                break;
            case 2:
                DialogUtils.showConfirmDialog(BatchScanDetailActivity.this, R.string.qp_common_title, R.string.qp_count_not_match, 0, R.string.qp_confirm, new DialogUtils.DialogCallback() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                    }
                });
                break;
        }
    }

    @Override
    public void onShowSSWareResult(CheckWareResultBean checkWareResultBean, boolean isRefresh) {
        Logger2.debug(TAG, "showSSwareResult: " + checkWareResultBean.toJson());
        // Audio type 8 plays with the ware's count. Other types play only when isRefresh is true;
        // the list and batch state are refreshed in every case.
        if (checkWareResultBean.audioType == 8) {
            SoundPlayer.getInstance(context).playCount(checkWareResultBean.audioType, StringUtils.toInt(checkWareResultBean.showWare.getWareCount()));
        } else {
            if (isRefresh) {
                SoundPlayer.getInstance(context).play(checkWareResultBean.audioType);
            }
        }
        wareAdapter.notifyDataSetChanged();
        presenter.refreshState(wareList);
        switch (checkWareResultBean.scanAddType) {
            default:
                break;
        }
    }

    @Override
    public void onCheckWareResult(CheckWareResultBean checkWareResultBean) {
        if (checkWareResultBean != null) {
            Logger2.debug(TAG, "CheckWareResultBean: " + checkWareResultBean.toJson());
            if (checkWareResultBean.audioType == 8) {
                SoundPlayer.getInstance(context).playCount(checkWareResultBean.audioType, StringUtils.toInt(checkWareResultBean.showWare.getWareCount()));
            } else {
                SoundPlayer.getInstance(context).play(checkWareResultBean.audioType);
            }
            // Type 5 refreshes the list and sets the weighing dialog's confirm button to show the
            // ware's code count. For example, a count of 3 is formatted into qp_confirm_san.
            switch (checkWareResultBean.scanAddType) {
                case 5:
                    wareAdapter.notifyDataSetChanged();
                    presenter.refreshState(wareList);
                    int wareCodecount = checkWareResultBean.showWare.getAttchInfo().getWareCodecount();
                    String confirmTitle = StringUtils.formatString(context, R.string.qp_confirm_san, String.valueOf(wareCodecount));
                    if (confirmDialog != null) {
                        confirmDialog.setRightText(confirmTitle);
                    }
                    break;
                case 6:
                    DialogUtils.showMessageRes(this, R.string.qp_common_title, R.string.qp_wrong_scan);
                    break;
                case 11:
                    DialogUtils.showNoticeDialog(this, R.string.qp_common_title, R.string.qp_unsupport_6_san, 0, R.string.qp_confirm);
                    break;
                case 12:
                    // Sound 12 plays here on top of the audio type already played above.
                    SoundPlayer.getInstance(context).play(12);
                    DialogUtils.showNoticeDialog(this, R.string.qp_common_title, R.string.qp_cheng_biao_count_not_1, 0, R.string.qp_confirm);
                    break;
                case 13:
                    SoundPlayer.getInstance(context).play(27);
                    DialogUtils.showMessageRes(this, R.string.qp_common_title, R.string.dialog_front_order_cant_input);
                    break;
            }
        }
    }

    @Override
    public void onDeleteCodeResult(DeleteCodeResult deleteCodeResult) {
        Logger2.debug(TAG, "deleteCodeResult: " + deleteCodeResult.toJson());
        // A negative position means nothing changed. Otherwise the list is refreshed, and the open
        // weighing dialog's button shows the remaining code count from the result.
        if (deleteCodeResult.updateWarePos >= 0) {
            wareAdapter.notifyDataSetChanged();
            presenter.refreshState(wareList);
            if (isConfirmShowing()) {
                String confirmTitle = StringUtils.formatString(context, R.string.qp_confirm_san, String.valueOf(deleteCodeResult.remindCodes));
                confirmDialog.setRightText(confirmTitle);
            }
        }
    }

    @Override
    public void onHideDetail() {
        hideDetail();
    }

    @Override
    public void onDeleteSingleWare(DeleteUpdateInfo deleteUpdateInfo) {
        if (deleteUpdateInfo != null) {
            Logger2.debug(TAG, "deleteSingleWare: " + deleteUpdateInfo.toJson());
            // The range update rebinds every row from deletePos to the end, so their positions
            // stay correct. For example, after one removal from 6 rows at position 2,
            // wareList.size() is 5 and rows 2 to 4 are rebound.
            wareAdapter.notifyItemRemoved(deleteUpdateInfo.deletePos);
            wareAdapter.notifyItemRangeChanged(deleteUpdateInfo.deletePos, wareList.size() - deleteUpdateInfo.deletePos);
        }
    }

    @Override
    public void onDeleteMultiWare(DeleteUpdateInfo deleteUpdateInfo) {
        if (deleteUpdateInfo != null) {
            Logger2.debug(TAG, "deleteMultiWare: " + deleteUpdateInfo.toJson());
            // This works like the single removal, but itemCount rows starting at deletePos are
            // removed before the tail is rebound.
            wareAdapter.notifyItemRangeRemoved(deleteUpdateInfo.deletePos, deleteUpdateInfo.itemCount);
            wareAdapter.notifyItemRangeChanged(deleteUpdateInfo.deletePos, wareList.size() - deleteUpdateInfo.deletePos);
        }
    }


    @Override
    public void onBatchStateChanged(BatchInitResult batchInitResult) {
        Logger2.debug(TAG, "curBatchsState: " + batchInitResult.toJson());
        // State 1 disables the bottom bar's left (submit) button, and states 2 and 3 enable it.
        // Any other state leaves the button as it is.
        switch (batchInitResult.changeState){
            case 1:
                scanInputLayout.getLeftBtn().setEnabled(false);
                break;
            case 2:
            case 3:
                scanInputLayout.getLeftBtn().setEnabled(true);
                break;
        }

        isFrontOrder = batchInitResult.isFrontOrder;

        // When configuration forbids manual input for this order type, the confirm button is
        // hidden and the input type is set to TYPE_NULL. Scanners can still fill the field, but
        // the keyboard can no longer type in it.
        if (!ConfigManager.getInstance().isInputAllowed(isFrontOrder)) {
            scanInputLayout.getPbConfirm().setVisibility(View.GONE);
            scanInputLayout.getInputEdit().setInputType(InputType.TYPE_NULL);
        }

        if (isFrontOrder) {
            orderTypeImage.setBackgroundResource(R.drawable.pre_sale_red);
            orderTypeImage.setVisibility(View.VISIBLE);
        } else {
            orderTypeImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onOrdersLoaded(List<Order> orders) {
        // Once the orders are loaded, the presenter checks whether the batch can be submitted; the
        // answer arrives in onSubmitCheckResult.
        presenter.checkSubmit(batchCode);
    }


    @Override
    public void onSubmitCheckResult(boolean result) {
        dismissProgressDialog();
        Logger2.debug(TAG, "submitChekResult: " + result);
        // The toast depends on the result. In both cases the wait-pick list is told to update by
        // broadcast and the screen closes.
        if (result) {
            showToastText(getResources().getString(R.string.batch_all_complete, batchCode), Toast.LENGTH_LONG);
        } else {
            showToastByDuration(R.string.batch_notify_notice, Toast.LENGTH_LONG);
        }
        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
        context.sendBroadcast(intent);
        finish();

    }

    @Override
    public void onWareCountChanged(DetailChangeCountResult detailChangeCountResult) {
        Logger2.debug(TAG, "detailStWareChangeCountResult: " + detailChangeCountResult.toJson());
        // The sound and the panel exit happen only for a non-zero audio type on a completed ware.
        // The list and state are refreshed in every case.
        if (detailChangeCountResult.audioType != 0) {
            if (detailChangeCountResult.isComplete) {
                SoundPlayer.getInstance(context).play(detailChangeCountResult.audioType);
                animateDetailOut();
            }
        }
        wareAdapter.notifyDataSetChanged();
        presenter.refreshState(wareList);
    }

    @Override
    public void onSingleSaveCodeResult(SingleSaveCodeResult singleSaveCodeResult) {
        Logger2.debug(TAG, "singleSaveCodeResult: " + singleSaveCodeResult.toJson());
        if (singleSaveCodeResult.audioType == 8) {
            SoundPlayer.getInstance(context).playCount(singleSaveCodeResult.audioType, StringUtils.toInt(singleSaveCodeResult.sWare.getWareCount()));
        } else {
            SoundPlayer.getInstance(context).play(singleSaveCodeResult.audioType);
        }
        // Only the affected row is rebound; a negative position skips the adapter update.
        if (singleSaveCodeResult.updatePos >= 0) {
            wareAdapter.notifyItemChanged(singleSaveCodeResult.updatePos);
        }
    }

    @Override
    public void onOosCancelResult(boolean result) {
        dismissProgressDialog();
        Logger2.debug(TAG, "oosCancelOrderResult: " + result);
        // On success other screens are told by broadcast to refresh their wait-pick lists, and the
        // batch is reloaded here. On failure only the progress dialog is closed.
        if (result) {
            sendBroadcast(new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK"));
            presenter.loadBatch(batchCode);
        }
    }

    @Override
    public void showToastMessage(String message, int length) {
        dismissProgressDialog();
        if (!StringUtils.isEmpty(message)) {
            // The length argument is not used; the toast is always short, and an empty message
            // shows nothing but still closes the progress dialog.
            showToastText(message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onTextSubmit(final String input, int length) {
        // Typed text is normalized by ScanStateCalculator and tagged with input source 2, on both
        // the normal and the non-reload path.
        BatchCreateHelper.checkOrders(this, DaoManager.getInstance().getBatchOrders(batchCode), new BatchCreateHelper.ConfirmCallback() {
            @Override
            public void onNormal() {
                inputSource = 2;
                submitScanInput(ScanStateCalculator.normalize(input), inputSource);
            }

            @Override
            public void onResult(boolean fineClick) {
                if (fineClick) {
                    presenter.loadBatch(batchCode);
                } else {
                    inputSource = 2;
                    submitScanInput(ScanStateCalculator.normalize(input), inputSource);
                }
            }
        });
    }


    private void submitScanInput(String inputStr, int inputSource) {
        Logger2.debug(TAG, "scanConfirm input: " + inputStr);
        // Empty input never reaches the presenter.
        if (!StringUtils.isEmpty(inputStr)) {
            presenter.handleScan(isFrontOrder, inputStr, inputSource, wareList);
        }
    }


    /**
     * Returns true when it has shown a rejection alert, and false when the scan may go ahead.
     * isSanshou is true only when called from handleSanShouScan; the count-full check depends on
     * it.
     */
    private boolean checkScaleWeight(Ware currentWare, PLUParseResult pluParseResult, boolean isSanshou, int inputSource) {
        boolean isVoiceSS = true;
        // A non-union SanShou ware with zero unit weight cannot take a type-13 scale barcode, so
        // the code is rejected with the barcode error.
        if (currentWare.isSanShou() && !currentWare.isUnion() && currentWare.getWareWeight() == 0f && pluParseResult.getPluType() == EnumPLUType.SCALE_COMMODITY_13.getKey()) {
            DialogUtils.showAlert(this, R.string.qp_common_title, getString(R.string.dialog_pro_error_bar));
        } else if (WareUtils.isWeighWare(currentWare)) {
            if (pluParseResult.getPluType() == EnumPLUType.SCALE_COMMODITY_13.getKey()) {
                DialogUtils.showAlert(this, R.string.qp_common_title, getString(R.string.dialog_pro_error_bar));
            } else if (currentWare.getPickWareCount() == StringUtils.toInt(currentWare.getWareCount()) && isSanshou) {
                DialogUtils.showAlert(this, R.string.qp_common_title, getString(R.string.qp_count_not_match));
                presenter.handleCountFull(currentWare, inputSource);
            } else {
                // The expected weight is the unit weight times the ordered count. For example, 0.5
                // times "2" gives 1.0; a scanned weight of 1.2 gives an excess of (1.2 - 1.0) /
                // 1.0 = 0.2, which a threshold of 0.1 rejects.
                float currentWeight = currentWare.getWareWeight() * Float.parseFloat(currentWare.getWareCount());
                float weight = WareUtils.getWeight(currentWare, pluParseResult.getWeightOrNum());
                float overThreshold = (weight - currentWeight) / currentWeight;
                Log.e("=========", "overThreshold = " + overThreshold + " , ware.getThreshold = " + currentWare.getThreshold());

                // The alert shows both the expected weight and the scanned weight. The price check
                // is reached only when the weight is under the threshold.
                if (overThreshold >= currentWare.getThreshold()) {
                    DialogUtils.showAlert(this, R.string.qp_common_title, getString(R.string.dialog_pick_detail_sansou_more_content, currentWeight, weight));
                } else if (WareUtils.needCheckPrice(currentWare) && WareUtils.isPriceOver(currentWare, pluParseResult)) {
                    DialogUtils.showAlert(this, R.string.qp_common_title, getString(R.string.dialog_pick_code_price_isover_content));
                } else {
                    isVoiceSS = false;
                }
            }
        } else if (WareUtils.needCheckPrice(currentWare) && WareUtils.isPriceOver(currentWare, pluParseResult)) {
            // Wares that are not weighed are checked for price alone, and only when WareUtils says
            // their price needs checking.
            DialogUtils.showAlert(this, R.string.qp_common_title, getString(R.string.dialog_pick_code_price_isover_content));
        } else {
            isVoiceSS = false;
        }
        return isVoiceSS;
    }

    private void showWeightShortageDialog(final Ware ware, final ScanDialogCallback callback) {
        // Records the time the prompt opened, as a string of epoch milliseconds, as the ware's
        // pick end time.
        ware.setPickEndTime(System.currentTimeMillis() + "");
        View customView = View.inflate(context, R.layout.san_ware_weight_shortage_dialog_layout, null);

        TextView textLine1 = (TextView) customView.findViewById(R.id.text_line_1);
        TextView textLine2 = (TextView) customView.findViewById(R.id.text_line_2);
        TextView textLine3 = (TextView) customView.findViewById(R.id.text_line_3);
        textLine1.setText(R.string.dialog_sansou_weight_shortage_content);
        textLine2.setText(R.string.dialog_sansou_weight_shortage_back_content);
        textLine3.setText(R.string.dialog_sansou_weight_shortage_modify_content);

        // The left button (back) closes only this prompt, leaving the weighing dialog open so that
        // scanning can continue.
        shortageWeightDialog = CommonDialog.newInstanceWithButtons(R.string.qp_common_title, R.string.qp_common_back, R.string.qp_common_modify);
        shortageWeightDialog.setCustomView(customView);
        shortageWeightDialog.show(BatchScanDetailActivity.this);
        shortageWeightDialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                shortageWeightDialog.dismiss();
                if (confirmDialog != null) {
                }
            }

            @Override
            public void onRightClick() {
                if (shortageWeightDialog != null) {
                    shortageWeightDialog.dismiss();
                }
                // The weighing dialog is torn down exactly as in its own handlers: close the
                // cursor, dismiss it, release its scanner, unregister its callback and clear the
                // field. Clearing the field lets the next scan open a new dialog.
                if (confirmDialog != null) {
                    if (callback != null && callback.getCursor() != null) {
                        callback.getCursor().close();
                    }

                    confirmDialog.dismissAllowingStateLoss();
                    sanShouInputScanner.release();
                    ScanManager.getInstance().unregister(sanShouScanCallback);
                    confirmDialog = null;
                }
                // The ware is finished with false, unlike the true passed by onConfirm, and the
                // change-ware screen is then opened for it.
                presenter.finishSanShouWare(ware, wareList, false);
                ScanChangeWareActivity.start(BatchScanDetailActivity.this, ware, String.valueOf(ware.getAttchInfo().getErpStoreId()), String.valueOf(ware.getAttchInfo().getVenderId()));
            }
        });
    }

    private void showCountShortageDialog(final Ware ware, final ScanDialogCallback callback) {
        ware.setPickEndTime(System.currentTimeMillis() + "");
        View customView = View.inflate(context, R.layout.san_ware_weight_shortage_dialog_layout, null);

        TextView textLine1 = (TextView) customView.findViewById(R.id.text_line_1);
        TextView textLine2 = (TextView) customView.findViewById(R.id.text_line_2);
        TextView textLine3 = (TextView) customView.findViewById(R.id.text_line_3);
        textLine1.setText(R.string.dialog_sansou_count_shortage_content);
        textLine2.setText(R.string.dialog_sansou_count_shortage_modify_content);
        // The third line shows the ordered count. Apart from its text, this prompt behaves the
        // same as the weight-shortage prompt.
        textLine3.setText(getString(R.string.dialog_sansou_count_shortage_back_content, ware.getWareCount()));

        shortageCountDialog = CommonDialog.newInstanceWithButtons(R.string.qp_common_title, R.string.qp_common_back, R.string.qp_common_modify);
        shortageCountDialog.setCustomView(customView);
        shortageCountDialog.show(BatchScanDetailActivity.this);
        shortageCountDialog.setActionListener(new CommonDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                shortageCountDialog.dismiss();
                if (confirmDialog != null) {
                }
            }

            @Override
            public void onRightClick() {
                shortageCountDialog.dismiss();
                if (confirmDialog != null) {
                    if (callback != null && callback.getCursor() != null) {
                        callback.getCursor().close();
                    }
                    confirmDialog.dismissAllowingStateLoss();
                    sanShouInputScanner.release();
                    ScanManager.getInstance().unregister(sanShouScanCallback);
                    confirmDialog = null;
                }
                presenter.finishSanShouWare(ware, wareList, false);
                ScanChangeWareActivity.start(BatchScanDetailActivity.this, ware, String.valueOf(ware.getAttchInfo().getErpStoreId()), String.valueOf(ware.getAttchInfo().getVenderId()));
            }
        });
    }

    /**
     * Handles a scanned weighed-ware barcode by opening the weighing confirm dialog.
     */
    private void handleSanShouScan(final Ware ware, final PLUParseResult pluParseResult, int inputSourse) {

        // Stops when the scan is rejected or a weighing dialog is already open, so at most one
        // such dialog exists at a time.
        if (checkScaleWeight(ware, pluParseResult, true, inputSourse) || confirmDialog != null) {
            return;
        }
        // currentWare is set before the dialog opens, so a broadcast scan arriving while it is
        // open is checked against this ware.
        currentWare = ware;
        confirmDialog = DialogUtils.showSanShouDialog(this, ware, pluParseResult, inputSourse, isFrontOrder,
                new DialogUtils.SanShouDialogListener() {
                    @Override
                    public void onBack(ScanInputHelper inputScanner, ScanManager.ScanCallback scanCallback, ScanDialogCallback callback) {
                        // The dialog's scanner and callback are stored in fields first, because a
                        // shortage prompt opened below needs them to tear the dialog down.
                        sanShouInputScanner = inputScanner;
                        sanShouScanCallback = scanCallback;
                        // For a weighed ware, the expected weight (unit weight times the ordered
                        // count) is compared with the weight WareUtils.getWeight gives for "0".
                        // Otherwise, a picked count below the ordered count opens the
                        // count-shortage prompt instead of closing.
                        if (WareUtils.isWeighWare(ware)) {
                            float currentWeight = ware.getWareWeight() * Float.parseFloat(ware.getWareCount());
                            String nowWeightStr = "0";
                            float nowWeight = WareUtils.getWeight(ware, nowWeightStr);
                            if (nowWeight < currentWeight) {
                                showWeightShortageDialog(ware, callback);
                                return;
                            } else if (ware.getPickWareCount() < StringUtils.toInt(ware.getWareCount())) {
                                showCountShortageDialog(ware, callback);
                                return;
                            }
                        }
                        // The teardown order is: close the cursor, dismiss the dialog, release its
                        // scanner, unregister its callback and clear the field. Back does not
                        // finish the ware.
                        if (callback != null && callback.getCursor() != null) {
                            callback.getCursor().close();
                        }
                        confirmDialog.dismissAllowingStateLoss();
                        inputScanner.release();
                        ScanManager.getInstance().unregister(scanCallback);
                        confirmDialog = null;
                    }

                    @Override
                    public void onConfirm(ScanInputHelper inputScanner, ScanManager.ScanCallback scanCallback, ScanDialogCallback callback) {
                        sanShouInputScanner = inputScanner;
                        sanShouScanCallback = scanCallback;
                        // Confirming runs the same shortage checks as back; if either one fires,
                        // the ware is not finished here.
                        if (WareUtils.isWeighWare(ware)) {
                            float currentWeight = ware.getWareWeight() * Float.parseFloat(ware.getWareCount());
                            String nowWeightStr = "0";
                            float nowWeight = WareUtils.getWeight(ware, nowWeightStr);
                            if (nowWeight < currentWeight) {
                                showWeightShortageDialog(ware, callback);
                                return;
                            } else if (ware.getPickWareCount() < StringUtils.toInt(ware.getWareCount())) {
                                showCountShortageDialog(ware, callback);
                                return;
                            }
                        }

                        if (callback != null && callback.getCursor() != null) {
                            callback.getCursor().close();
                        }
                        confirmDialog.dismissAllowingStateLoss();
                        inputScanner.release();
                        ScanManager.getInstance().unregister(scanCallback);
                        confirmDialog = null;
                        // Only this path finishes the ware with true, after the dialog has been
                        // torn down.
                        presenter.finishSanShouWare(ware, wareList, true);
                    }
                },
                new OnPrintInfoChosenListener<WareCode>() {
                    @Override
                    public void onChosen(WareCode code) {
                        // A code picked in the dialog is saved against this ware in the shared
                        // list.
                        presenter.saveWareCode(wareList, ware, code);
                    }
                }, new OnPrintInfoChosenListener<SSdialogResultBean>() {
                    @Override
                    public void onChosen(SSdialogResultBean bean) {
                        // Scans made inside the dialog update the shared input source and current
                        // ware before the weight check. A rejection stops the scan; otherwise it
                        // is handled as a dialog scan.
                        inputSource = bean.scanInputSource;
                        currentWare = bean.sWare;
                        String inputStr = bean.inputStr;
                        if (!TextUtils.isEmpty(inputStr)) {
                            PLUParseResult result = PLUParser.parse(inputStr);
                            if (checkScaleWeight(bean.sWare, result, false, inputSource))
                                return;
                        }
                        presenter.handleDialogScan(isFrontOrder, inputSource, bean.inputStr, bean.sWare, wareList);
                    }
                },
                new ScanDialogCallback.OnCodeDeleteListener() {

                    @Override
                    public void onDelete(final int position, long warehouseWareCode, long wareId, long codePatternId) {
                        // Deleting a code asks for confirmation first. The presenter's answer
                        // comes back through onDeleteCodeResult, which updates the dialog's
                        // remaining count.
                        DialogUtils.showConfirmDialog(BatchScanDetailActivity.this, R.string.qp_delete_ware_code, R.string.qp_delete_ware_code_confirm, R.string.dialog_default_left_title, R.string.dialog_default_right_title, new DialogUtils.DialogCallback() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                presenter.deleteWareCode(position, ware, wareList);
                            }
                        });
                    }
                });

        // Making the dialog non-cancelable means it can close only through its own back or confirm
        // handlers or a shortage prompt, each of which clears confirmDialog.
        confirmDialog.setCancelable(false);
    }


    @Override
    public void onInputClick(int length) {
        // When manual input is not allowed, tapping the field hides the soft keyboard, matching
        // the TYPE_NULL set in onBatchStateChanged.
        if (!ConfigManager.getInstance().isInputAllowed(isFrontOrder)) {
            ActivityUtils.hideSoftInput(BatchScanDetailActivity.this, scanInputLayout.getInputEdit());
        }
    }


    @Override
    public void onLeftConfirm(final int saveOrCommit) {
        // Submitting shows a non-cancelable progress dialog and asks the presenter to submit the
        // batch. A checkOrders result of true reloads the batch instead.
        BatchCreateHelper.checkOrders(BatchScanDetailActivity.this, DaoManager.getInstance().getBatchOrders(batchCode), new BatchCreateHelper.ConfirmCallback() {
            @Override
            public void onNormal() {

                showProgressMessageCancelable(BatchScanDetailActivity.this.getString(R.string.qp_pick_submit_batching), false);
                presenter.submitBatch(batchCode);
            }

            @Override
            public void onResult(boolean isFinishActivity) {
                if (isFinishActivity) {
                    presenter.loadBatch(batchCode);
                } else {
                    showProgressMessageCancelable(BatchScanDetailActivity.this.getString(R.string.qp_pick_submit_batching), false);
                    presenter.submitBatch(batchCode);
                }

            }
        });
    }

    @Override
    public void onRightSelected(int length) {

    }


    @Override
    public void onChangeWare(final Ware ware) {
        // The detail panel is hidden first. Only this ware's own order is checked before the
        // change-ware screen opens.
        animateDetailOut();
        BatchCreateHelper.checkOrders(BatchScanDetailActivity.this, Arrays.asList(new Order[]{DaoManager.getInstance().getOrder(ware.getOrderId())}), new BatchCreateHelper.ConfirmCallback() {
            @Override
            public void onNormal() {
                ScanChangeWareActivity.start(BatchScanDetailActivity.this, ware, String.valueOf(ware.getAttchInfo().getErpStoreId()), String.valueOf(ware.getAttchInfo().getVenderId()));
            }

            @Override
            public void onResult(boolean isFinishActivity) {
                if (isFinishActivity) {
                    presenter.loadBatch(batchCode);
                } else {
                    ScanChangeWareActivity.start(BatchScanDetailActivity.this, ware, String.valueOf(ware.getAttchInfo().getErpStoreId()), String.valueOf(ware.getAttchInfo().getVenderId()));

                }
            }
        });

    }

    @Override
    public void confirmDeleteWare(final int position) {
        DialogUtils.showConfirmDialog(this, R.string.order_detail_delete_pro, R.string.order_detail_delete_pro_confirm, R.string.dialog_default_left_title, R.string.dialog_default_right_title, new DialogUtils.DialogCallback() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                Logger2.debug(TAG, "delete pos: " + position);
                // The ware is read from the shared list at the confirmed position.
                Ware ware = wareList.get(position);
                long presentPromotionId2 = ware.getPresentPromotionId();
                WareUtils.logWare(TAG, "pos wareinfo: ", ware);
                String[] pidArray = StringUtils.splitIds(ware.getHostWareId());
                // A present ware, meaning one with a non-zero promotion id whose host ids do not
                // split into exactly two parts, is removed by deletePresentWare. For example, a
                // promotion id of 0 always goes to deleteWareAt.
                if (presentPromotionId2 != 0 && (pidArray == null || pidArray.length != 2)) {
                    presenter.deletePresentWare(position, wareList);
                } else {
                    presenter.deleteWareAt(position, wareList);
                }

            }
        });
    }

    @Override
    public void onCancelOrder(final long orderId) {
        Logger2.debug(TAG, "cancel order id: " + orderId);
        DialogUtils.showConfirmDialog(BatchScanDetailActivity.this, R.string.order_cancel_btn_title,
                R.string.order_cancel_order_title_notice, R.string.dialog_default_left_title,
                R.string.dialog_default_right_title, new DialogUtils.DialogCallback() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // Shows a progress message before asking the presenter to cancel the
                        // order.
                        BatchScanDetailActivity.this.showProgressMessage(BatchScanDetailActivity.this.getString(R.string.order_canceling_notice2));
                        presenter.cancelOrder(context, orderId);
                    }
                });
    }

    @Override
    public void onWareInfo(final Ware ware) {
        // Like onChangeWare, this checks only the ware's own order before showing its info dialog.
        BatchCreateHelper.checkOrders(BatchScanDetailActivity.this, Arrays.asList(new Order[]{DaoManager.getInstance().getOrder(ware.getOrderId())}), new BatchCreateHelper.ConfirmCallback() {
            @Override
            public void onNormal() {
                DialogUtils.showWareInfoDialog(BatchScanDetailActivity.this, ware);
            }

            @Override
            public void onResult(boolean isFinishActivity) {
                if (isFinishActivity) {
                    presenter.loadBatch(batchCode);
                } else {
                    DialogUtils.showWareInfoDialog(BatchScanDetailActivity.this, ware);
                }
            }
        });
    }

    private void playAnimation(final View v, int animId) {
        // Only these four animation ids do anything. The two exit animations hide the view when
        // they end, and the two entry animations leave it visible; the entry translate is set to
        // 300 ms.
        switch (animId) {
            case R.anim.common_alpha_anim:
                Animation alphaAnimation = AnimationUtils.loadAnimation(context, animId);
                v.startAnimation(alphaAnimation);
                break;
            case R.anim.list_alpha_translate_in_animation:
                Animation translate = AnimationUtils.loadAnimation(context, animId);
                translate.setDuration(300);
                v.startAnimation(translate);
                break;

            case R.anim.list_translate_in_animation_3:
                Animation translate_3 = AnimationUtils.loadAnimation(context, animId);
                v.startAnimation(translate_3);
                translate_3.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Logger2.debug(TAG, "list_translate_in_animation_3");

                        v.setVisibility(View.GONE);
                    }
                });
                break;
            case R.anim.common_alpha_anim_2:
                Animation alphaAnimation_2 = AnimationUtils.loadAnimation(context, animId);
                v.startAnimation(alphaAnimation_2);
                alphaAnimation_2.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Logger2.debug(TAG, "common_alpha_anim_2");
                        v.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }


    private void initScanner() {
        // The bottom field gets focus first. The helper attached to it reads input arriving in
        // that field, and the ScanManager callback registered below is unregistered in onDestroy.
        scanInputLayout.getInputEdit().requestFocus();
        inputScanner = new ScanInputHelper(scanInputLayout.getInputEdit(), new ScanInputHelper.ScanInputListener() {
            @Override
            public void onInput(final String input) {
                BatchCreateHelper.checkOrders(BatchScanDetailActivity.this, DaoManager.getInstance().getBatchOrders(batchCode),
                        new BatchCreateHelper.ConfirmCallback() {
                    @Override
                    public void onNormal() {
                        int showCount = SessionManager.getInstance().getShowCount();
                        Logger2.debug(TAG, "showCount: " + showCount);
                        if (showCount <= 2) {
                            // On the normal path the raw input is used with source 0. After a
                            // non-reload checkOrders result, the input is normalized and sent with
                            // source 2 instead.
                            inputSource = 0;
                            Logger2.debug(TAG, "initBlueToothInput_scan content: " + input);
                            if (!StringUtils.isEmpty(input)) {
                                presenter.handleScan(isFrontOrder, input, inputSource, wareList);
                            }
                        } else {
                            SoundPlayer.getInstance(context).play(27);
                            showToastText(getString(R.string.dialog_close_notice), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onResult(boolean fineClick) {
                        if (fineClick) {
                            presenter.loadBatch(batchCode);
                        } else {
                            if (SessionManager.getInstance().getShowCount() <= 2) {
                                inputSource = 2;
                                submitScanInput(ScanStateCalculator.normalize(input), inputSource);
                            } else {
                                SoundPlayer.getInstance(context).play(27);
                                showToastText(getString(R.string.dialog_close_notice), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
            }
        });
        ScanManager.getInstance().register(scanCallback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On every configuration change the scanner device is checked again, and sound 11 plays
        // when it is not connected.
        ScanInputHelper.checkDevice();
        if (!ScanInputHelper.isDeviceConnected()) {
            SoundPlayer.getInstance(getApplicationContext()).play(11);
        }
        super.onConfigurationChanged(newConfig);
    }
}
