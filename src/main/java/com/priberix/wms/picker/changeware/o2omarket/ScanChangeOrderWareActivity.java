/*
 * Runs a two-page ware change screen for one order: page 0 holds the source wares and page 1 the
 * replacement wares, and each page is a BaseWareFragment cached in tabs. There are two launch
 * modes. Single mode (modeType 1) starts from one source ware. Batch mode (modeType 2) starts from
 * an order id and only allows adding replacements. Scanned, typed or key-submitted codes pass
 * shared guards on addWareType, modeType and the scan limit before going to
 * O2OWarePresenter.checkScanCode. Presenter results arrive at onO2OResult and are dispatched by
 * logicType to load tabs, update the status icon, route code checks or finish after a save. The
 * tabs are filled only after the first layout pass, so scans and the confirm button depend on tabs
 * and dataLoaded having been set by then.
 */
package com.priberix.wms.picker.changeware.o2omarket;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.BusEvent.ScanEvent;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.BaseCallback;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.PDAScanTextWatcher;
import com.priberix.wms.picker.batchscandetail.o2omarket.WareHouseHelper;
import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.dialog.DialogKeyListener;
import com.priberix.wms.picker.executor.ConfigManager;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.O2OResult;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;
import com.priberix.wms.picker.POSPreScan.PreScanManager;
import com.priberix.wms.picker.POSPreScan.wrapperware.SanWrapperWare;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.OrderScanUtil;
import com.priberix.wms.picker.util.OrderUtils;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.WareUtil;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.CustomScrollViewPager;
import com.priberix.wms.picker.view.PagerSlidingTabStrip;
import com.priberix.wms.picker.view.ScanInputLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanChangeOrderWareActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ScanInputLayout.ScanCallBack, ScanInputLayout.InputCallBack, WareService, DialogKeyListener, BaseCallback {

    private static final String LOG_TAG = "ScanChangeOrderWareActivity";

    private CommonTitleBar titleBar;

    private RelativeLayout titleLayout;

    private CustomScrollViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;

    public ScanInputLayout inputLayout;

    /**
     * Created first in initViews and detached in onDestroy; every load, check and save request
     * goes through it.
     */
    private O2OWarePresenter presenter;

    /**
     * Comes from the source ware in single mode or from the intent in batch mode; used for the
     * title, the order lookups and every save call.
     */
    public long orderId;

    /**
     * Its background is set from the order status in updateOrderStatusIcon.
     */
    private ImageView statusIcon;

    /**
     * Only set in single mode; in batch mode it stays null, so the source-type guards reject
     * scans.
     */
    private Ware sourceWare;

    /**
     * Shown in the title as tag + 1, so a tag of 0 is displayed as 1.
     */
    public int orderColorTag;

    /**
     * Set only when the shortage dialog is answered; while false, continueAfterUpdate finishes
     * without saving, and back or exit needs no confirmation.
     */
    public boolean hasChanged = false;

    public int addWareType = 1;//1.原始商品,2.替换商品

    public boolean isFromOrder = false;//标识是否是来源于订单

    private int curPosition = 0;//商品类型选择的位置索引 默认是0

    private BaseWareFragment[] tabs;//承接切换商品的tab的数据集合

    private TabPagerAdapter pagerAdapter;

    /**
     * Set by initTabData once the presenter has delivered both ware lists; onConfirmChange refuses
     * to run until then.
     */
    private boolean dataLoaded = false;

    /**
     * Read from the intent in both modes; startForWare and startForOrder both supply it.
     */
    public String storeId;

    public String venderId;

    //显示模式:1-->单商品更换    2-->批量更换
    public int modeType = 1;

    /**
     * Mirrors the pre-scan config; when false, the input field cannot take focus.
     */
    private boolean inputFocusable = true;

    /**
     * Tags how a code was entered when it is sent to checkScanCode: 2 for onTextSubmit, and for
     * scans or key submits 1 while DPApplication.debugEnabled is set, otherwise 3.
     */
    public int inputSource = 2;

    /**
     * Opens the screen for a whole order; modeType is passed through as MODE_TYPE and is normally
     * 2, which makes initViews read the order id and color tag extras.
     */
    public static void startForOrder(final Context cxt, final long orderId, final String storeId, final String venderId, final int modeType, final int orderColorTag) {
        final Intent intent = new Intent(cxt, ScanChangeOrderWareActivity.class);
        intent.putExtra("COMMON_ORDER_ID", orderId);
        intent.putExtra("COMMON_STORE_ID", storeId);
        intent.putExtra("COMMON_VENDER_ID", venderId);
        intent.putExtra("MODE_TYPE", modeType);
        intent.putExtra("ORDER_COLOR_TAG", orderColorTag);
        cxt.startActivity(intent);
    }

    /**
     * Opens the screen for one ware; no MODE_TYPE extra is written, so initViews falls back to 1
     * and reads the Serializable ware from WARE_SOURCE_INFO_BEAN.
     */
    public static void startForWare(final Context cxt, final Ware sourceWare, final String storeId, final String venderId) {
        final Intent intent = new Intent(cxt, ScanChangeOrderWareActivity.class);
        intent.putExtra("WARE_SOURCE_INFO_BEAN", sourceWare);
        intent.putExtra("COMMON_STORE_ID", storeId);
        intent.putExtra("COMMON_VENDER_ID", venderId);
        cxt.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return 2131492936;
    }

    @Override
    protected void initViews() {
        // The presenter is created before the intent is read so it exists for the layout callback
        // that loads data.
        presenter = new O2OWarePresenter(this);

        if (null != launchIntent) {
            modeType = this.launchIntent.getIntExtra("MODE_TYPE", 1);
            LogUtil.info(LOG_TAG, "inModeType>>>: " + modeType);
            if (modeType == 1) {
                // In single mode the ware extra must be present, because its fields are read right
                // away.
                sourceWare = (Ware) this.launchIntent.getSerializableExtra("WARE_SOURCE_INFO_BEAN");
                // For ware kinds that are picked by weight or in bulk, the picked count is copied
                // into the modified count, and the pick end time is stamped as a string of the
                // current epoch milliseconds.
                if (sourceWare.isStWare() || sourceWare.isFreshStWare() || sourceWare.isFreshCtWare() || WareUtil.checkSanShouWeight(sourceWare)) {
                    sourceWare.setModifiedWareCount(sourceWare.getPickWareCount());
                    sourceWare.setPickEndTime(String.valueOf(System.currentTimeMillis()));
                }

                // Any exception while reading the tag, such as a null attach info, leaves the tag
                // at 0.
                try {
                    orderColorTag = sourceWare.getAttchInfo().getOrderColorTag();
                } catch (Exception e) {
                    orderColorTag = 0;
                }
                orderId = sourceWare.getOrderId();
            } else if (modeType == 2) {
                // Batch mode switches to the replacement type to match page 1, which initListeners
                // selects; a missing order id reads as -1 and a missing tag as 1.
                addWareType = 2;
                orderId = this.launchIntent.getLongExtra("COMMON_ORDER_ID", -1);
                orderColorTag = this.launchIntent.getIntExtra("ORDER_COLOR_TAG", 1);
            }
            storeId = this.launchIntent.getStringExtra("COMMON_STORE_ID");
            venderId = this.launchIntent.getStringExtra("COMMON_VENDER_ID");
        }
    }

    @Override
    protected void initData() {
        // Relies on titleBar, tabStrip and inputLayout having been found in initListeners.
        // addBaseListener registers this activity as the BaseCallback whose onO2OResult receives
        // results.
        titleBar.setOnClickListener(this);
        tabStrip.setOnPageChangeListener(this);
        inputLayout.setScanCallBack(this);
        inputLayout.setInputCallBack(this);
        addBaseListener(this);
    }

    @Override
    protected void initListeners() {
        // Uses orderId and orderColorTag, so it must run after initViews has read the intent.
        titleLayout = (RelativeLayout) DeviceUtil.findActivityView(this, 2131297175);

        titleBar = (CommonTitleBar) DeviceUtil.findActivityView(this, 2131297355);
        titleBar.setLeftTitleName(getString(2131689617, String.valueOf(orderColorTag + 1), String.valueOf(orderId)));

        viewPager = (CustomScrollViewPager) DeviceUtil.findActivityView(this, 2131297560);
        inputLayout = (ScanInputLayout) DeviceUtil.findActivityView(this, 2131296375);
        tabStrip = (PagerSlidingTabStrip) DeviceUtil.findActivityView(this, 2131297558);
        statusIcon = (ImageView) DeviceUtil.findActivityView(this, 2131296941);

        // The stored order decides whether the tab strip is shown and whether swiping is allowed;
        // for other orders the pager only changes page through setCurrentItem calls.
        final Order order = DaoManager.getOrderDao().loadOrder(orderId);
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        if (OrderUtils.isTabOrder(order)) {
            tabStrip.setVisibility(View.VISIBLE);
            viewPager.setCanScroll(true);
        } else {
            tabStrip.setVisibility(View.GONE);
            viewPager.setCanScroll(false);
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both fragments alive, so tabs[0] and tabs[1] stay valid while either
        // page is shown.
        viewPager.setOffscreenPageLimit(2);

        tabStrip.setViewPager(viewPager);

        // Batch mode starts on the replacement page without animation.
        if (modeType == 2) {
            viewPager.setCurrentItem(1);
        }

        // Registered last so that the adapter and pager are ready when the first layout callback
        // collects the fragments.
        bindLayoutListener();
        inputLayout.getInputEdit().addTextChangedListener(new PDAScanTextWatcher(inputLayout.getInputEdit()));

        // With pre-scan enabled the field gets focus for scanner input; otherwise it cannot be
        // focused by key or touch, and tapping it only shows a long toast.
        inputFocusable = ConfigRegistry.getPreScanConfig().isEnabled();
        if (inputFocusable) {
            inputLayout.getInputEdit().requestFocus();
        } else {
            inputLayout.getInputEdit().setFocusable(false);
            inputLayout.getInputEdit().setFocusableInTouchMode(false);
            inputLayout.getInputEdit().clearFocus();
            inputLayout.getInputEdit().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastText(getString(2131689572), Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * Defers the ware load until the first global layout, when the adapter's fragments exist and
     * can be collected.
     */
    private void bindLayoutListener() {
        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtil.info(LOG_TAG, "onGlobalLayout>>>>: ");
                // Removed at once so the fragments are cached and the load is requested only once.
                titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tabs = pagerAdapter.getFragments();
                LogUtil.info(LOG_TAG, "fragment1_initTwoTabsWares: " + tabs[0]);
                // If either fragment is still missing, both the tip and the load are skipped, so
                // dataLoaded stays false and confirming is refused.
                if (tabs != null && tabs[0] != null && tabs[1] != null) {
                    tabs[0].showTip(getString(2131690282));
                    tabs[1].showTip(getString(2131690282));
                    //获取原始和产生替换商品的信息
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadChangeWares(sourceWare, orderId);
                        }
                    }, 250L);
                }
            }
        });
    }

    /**
     * Animated page switch; used when the user accepts the prompt to go to the replacement page
     * after a failed source check.
     */
    public void setCurrentTab(final int position) {
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Handles logicType 7: source wares and codes go to page 0 and target wares and codes to page
     * 1, then the production type is requested. Only after this does onConfirmChange proceed; a
     * null result changes nothing.
     */
    public void initTabData(O2OResult o2OResult) {
        if (o2OResult != null) {
            LogUtil.info(LOG_TAG, "InitTabDataResult: " + o2OResult.toString());
            if (o2OResult != null) {
                tabs[0].onWaresLoaded(o2OResult.tdBean.sourceWares, o2OResult.tdBean.sourceWareCodes);
                tabs[1].onWaresLoaded(o2OResult.tdBean.targetWares, o2OResult.tdBean.targetWareCodes);
            }
            presenter.requestProductionType(orderId);
            dataLoaded = true;
        }
    }

    @Override
    public void onPageSelected(int position) {
        curPosition = position;
        switch (position) {
            case 0:
                addWareType = 1;
                break;
            case 1:
                addWareType = 2;
                break;
            default:
                break;
        }
        LogUtil.info(LOG_TAG, "curPosition: " + curPosition);
        LogUtil.info(LOG_TAG, "addWareType: " + addWareType);
    }

    /**
     * Runs on every scroll state change and sets the type that matches the current page.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        //左右滑动时设置当前的操作类型
        addWareType = viewPager.getCurrentItem() == 1 ? 2 : 1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onLeftConfirm(int addWareType1) {
    }

    /**
     * Forces the replacement type whatever argument is passed in.
     */
    @Override
    public void onRightSelected(int addWareType1) {
        addWareType = 2;
    }

    /**
     * Hides the soft keyboard when config forbids manual input for the current isFromOrder state,
     * which updateOrderStatusIcon sets for status 11.
     */
    @Override
    public void onInputClick(int addWareType1) {
        if (!ConfigManager.getInstance().isInputAllowed(isFromOrder)) {
            DeviceUtil.hideKeyboard(this, inputLayout.getInputEdit());
        }
    }

    /**
     * Hardware key submits and dialog key submits both go through submitScanInput and use the text
     * in the input field.
     */
    @Override
    public void onKeyEvent(final KeyEvent ev) {
        submitScanInput();
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
        LogUtil.debug(LOG_TAG, "dialogEvent");
        submitScanInput();
    }

    /**
     * Example: a scan limit of 4 plays prompt 27 and shows a toast without submitting, while 3
     * goes on to the guards. Type 0 is rejected, and the source type is rejected without a source
     * ware or in batch mode. When the current tab has load-more enabled, the tab's onPreLoad takes
     * over and nothing is submitted. Text that cannot be read counts as empty, and empty text is
     * not submitted.
     */
    private void submitScanInput() {
        final int showCount = ConfigRegistry.getInstance().getScanLimit();
        LogUtil.info(LOG_TAG, "showCount: " + showCount);
        if (showCount > 3) {
            PlayAudioManager.getInstance(context).playPrompt(27);
            showToastText(getString(2131689684), Toast.LENGTH_SHORT);
        } else {
            if (addWareType == 0) {
                showToastByDuration(2131690195, Toast.LENGTH_LONG);
                return;
            }

            if (addWareType == 1 && (sourceWare == null || modeType == 2)) {
                showToastByDuration(2131690256, Toast.LENGTH_LONG);
                return;
            }

            if (DPApplication.debugEnabled) {
                inputSource = 1;
            } else {
                inputSource = 3;
            }

            LogUtil.info(LOG_TAG, "curPosition: " + curPosition);
            if (tabs[curPosition].isLoadMoreEnabled()) {
                LogUtil.info(LOG_TAG, "addWareType: " + addWareType + " ssDialog is showing!!");
                tabs[curPosition].onPreLoad();
                return;
            }

            String inputVal;
            try {
                inputVal = inputLayout.getInputEdit().getText().toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
                inputVal = "";
            }
            LogUtil.debug(LOG_TAG, "st ware input value: " + inputVal);
            if (!TextUtils.isEmpty(inputVal)) {
                submitWareCode(inputVal, addWareType, inputSource);
            }
        }
    }

    /**
     * Uses the same guards as submitScanInput, but when load-more is enabled the raw code is
     * handed to the current tab's onMessage. Otherwise the trimmed code is shown in the field and
     * then submitted.
     */
    @Override
    public void onScanResult(String code) {
        LogUtil.info(LOG_TAG, "onScanResult>>>>>: " + code);
        final int showCount = ConfigRegistry.getInstance().getScanLimit();
        LogUtil.info(LOG_TAG, "showCount: " + showCount);
        if (showCount > 3) {
            PlayAudioManager.getInstance(context).playPrompt(27);
            showToastText(getString(2131689684), Toast.LENGTH_SHORT);
        } else {
            if (addWareType == 0) {
                showToastByDuration(2131690195, Toast.LENGTH_LONG);
                return;
            }

            if (addWareType == 1 && sourceWare == null) {
                showToastByDuration(2131690256, Toast.LENGTH_LONG);
                return;
            } else if (addWareType == 1 && modeType == 2) {
                showToastByDuration(2131690256, Toast.LENGTH_LONG);
                return;
            } else {
                if (DPApplication.debugEnabled) {
                    inputSource = 1;
                } else {
                    inputSource = 3;
                }

                LogUtil.info(LOG_TAG, "curPosition: " + curPosition);
                if (tabs[curPosition].isLoadMoreEnabled()) {
                    LogUtil.info(LOG_TAG, "addWareType: " + addWareType + " ssDialog is showing!!");
                    tabs[curPosition].onMessage(code);
                    return;
                }
                inputLayout.getInputEdit().setText(code.trim());
                if (!TextUtils.isEmpty(code)) {
                    submitWareCode(code, addWareType, inputSource);
                }
            }
        }
    }

    /**
     * Handles logicType 42 by IntValue1. Status 11 marks the order as coming from an order
     * (isFromOrder) and lets inputLayout choose scan or manual mode; the mode call's return value
     * becomes the active addWareType. The other listed statuses enable input and confirm and pick
     * an icon. Status 16 picks by order type and keeps the old icon when the order is neither
     * type, and 26 and 27 fall through to the OrderHelperKt special-status helper. Statuses that
     * are not listed change nothing.
     */
    public void updateOrderStatusIcon(O2OResult o2OResult) {
        if (o2OResult != null) {
            LogUtil.info(LOG_TAG, "isFrontOrderResult: " + o2OResult.toString());
            switch (o2OResult.IntValue1) {
                case 11:
                    statusIcon.setBackgroundResource(2131231000);
                    if (!ConfigManager.getInstance().isInputAllowed(true)) {
                        addWareType = inputLayout.enableScanMode();
                    } else {
                        addWareType = inputLayout.enableManualMode();
                    }
                    isFromOrder = true;
                    break;
                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 26:
                case 27:
                case 50:
                    inputLayout.getInputEdit().setEnabled(true);
                    inputLayout.getPbConfirm().setEnabled(true);
                    final int IntValue1 = o2OResult.IntValue1;
                    if (IntValue1 == 50) {
                        statusIcon.setBackgroundResource(2131230815);
                    } else if (IntValue1 == 10 || IntValue1 == 13 || IntValue1 == 14) {
                        statusIcon.setBackgroundResource(2131231011);
                    } else if (IntValue1 == 16) {
                        final Order order = DaoManager.getOrderDao().queryOrder(orderId);
                        if (OrderHelperKt.isTypeA(order)) {
                            statusIcon.setBackgroundResource(2131230920);
                        } else if (OrderHelperKt.isTypeB(order)) {
                            statusIcon.setBackgroundResource(2131230915);
                        }
                    } else if (IntValue1 == 12 || IntValue1 == 15) {
                        statusIcon.setBackgroundResource(2131230813);
                    } else if (IntValue1 == 24) {
                        statusIcon.setBackgroundResource(2131230947);
                    } else {
                        if (OrderHelperKt.isSpecialStatus(IntValue1)) {
                            OrderHelperKt.setStatusBackground(statusIcon, o2OResult.IntValue1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the positive button closes the screen; the negative one keeps the pending changes on
     * screen.
     */
    private void confirmExit() {
        PickerDialogs.showPositionedDialogWithCallback(this, 2131690365, 2131690204, 2131689697, 2131689699, new PickerDialogs.ActionCallback() {

            @Override
            public void onPositive() {
                finish();
            }

            @Override
            public void onNegative() {
            }
        });
    }

    /**
     * Status 1 marks the ware out of stock, together with the reason and the storehouse ids taken
     * from the chosen codes. hasChanged is already true here, so continueAfterUpdate goes on to
     * saveScanChange.
     */
    private void markWareOos(Ware ware, List wareHouseCodes, String reasonCode, String reasonDesc) {
        ware.setWareStatus(1);
        ware.setOosReasonCode(reasonCode);
        ware.setOosReasonDesc(reasonDesc);
        ware.setOosWareHouseCodes(WareHouseHelper.extractStorehouseIds(wareHouseCodes));
        continueAfterUpdate(ware);
    }

    /**
     * Handles logicType 0: the progress dialog is always dismissed, and a toast with the result's
     * key text and duration value appears unless IntValue1 is 20.
     */
    private void showOrderError(O2OResult o2OResult) {
        dismissProgressDialog();
        if (o2OResult != null && o2OResult.IntValue1 != 20) {
            showToastText(o2OResult.keyValue.key, (Integer) o2OResult.keyValue.value);
        }
    }

    /**
     * The guards check the addWareType field, while the presenter receives the addWareType1
     * argument; every caller here passes the field. The source ware is re-read from page 0 instead
     * of the sourceWare field, so edits made in that tab are what get checked. Page 0's ware list
     * is sent along.
     */
    private void submitWareCode(String inputVal, int addWareType1, int inputSource1) {
        if (addWareType == 0) {
            showToastResId(2131690209);
            return;
        }

        final Ware newSourceWare = currentSourceWare();
        if (addWareType == 1 && newSourceWare == null) {
            showToastByDuration(2131690256, Toast.LENGTH_LONG);
            return;
        }

        if (addWareType == 1 && modeType == 2) {
            showToastByDuration(2131690256, Toast.LENGTH_LONG);
            return;
        }

        if (!CommonUtils.isBlank(inputVal)) {
            WareUtil.printWareLog(LOG_TAG, "new source wareInfo:", newSourceWare);
            presenter.checkScanCode(isFromOrder, newSourceWare, inputVal, addWareType1, inputSource1, tabs[0].getWares());
        }
    }

    /**
     * Returns page 0's first ware in single mode. It is null in batch mode or before the layout
     * callback has cached the tabs.
     */
    public Ware currentSourceWare() {
        if (modeType == 1 && tabs != null && tabs.length > 0) {
            return tabs[0].getWareAt(0);
        }
        return null;
    }

    /**
     * The message is a fixed prefix plus the ware's lack tip when one exists, otherwise an empty
     * string. Both buttons mark the screen as changed and go on to choose storehouses, so the
     * shortage is recorded either way.
     */
    private void confirmLackTip(Ware ware) {
        StringBuilder tipMsgBuilder = null;
        if (ware.getAttchInfo() != null && !CommonUtils.isBlank(ware.getAttchInfo().getLactTipStr())) {
            tipMsgBuilder = new StringBuilder(context.getString(2131690428));
            tipMsgBuilder.append(ware.getAttchInfo().getLactTipStr());
        }

        PickerDialogs.showConfirmDialog(this, tipMsgBuilder != null ? tipMsgBuilder.toString() : "", new PickerDialogs.ActionCallback() {
            @Override
            public void onNegative() {
                hasChanged = true;
                chooseSource(null, ware);
            }

            @Override
            public void onPositive() {
                hasChanged = true;
                chooseSource(null, ware);
            }
        });
    }

    /**
     * Passing null source ids lets WareHouseHelper ask for the storehouses; its callback marks the
     * ware out of stock and saves.
     */
    private void chooseSource(@Nullable String sourceIds, Ware ware) {
        WareHouseHelper.requestWareHouseCodes(this, sourceIds, ware, (wareHouseCodes, reasonCode, reasonDesc) -> markWareOos(ware, wareHouseCodes, reasonCode, reasonDesc));
    }

    /**
     * With no changes the screen just closes. Otherwise a null ware (batch mode) saves only page
     * 1's added wares and codes, while a source ware also sends page 0's codes so that source and
     * replacements are saved together.
     */
    private void continueAfterUpdate(Ware ware) {
        if (hasChanged) {
            showProgressMessageCancelable(getString(2131689597), false);
            if (ware == null) {
                LogUtil.info(LOG_TAG, "noSourceUpdate data");
                presenter.saveAddedWares(orderId, tabs[1].getWares(), tabs[1].getWareCodes2());
            } else {
                LogUtil.info(LOG_TAG, "haveSourceUpdate data");
                presenter.saveScanChange(orderId, ware, tabs[0].getWareCodes2(), tabs[1].getWares(), tabs[1].getWareCodes2());
            }
        } else {
            finish();
        }
    }

    /**
     * Handles logicType 26 by subLogicType: -1 shows a short toast; 1 plays prompt 2 and offers to
     * switch to page 1, or shows the server text when strValue1 is set; 2 and 9 play prompts 1 and
     * 27 with an error. 6 goes to page 1, and 3, 4, 5, 10 and 13 go to page 0. Before either
     * forward, a set debug flag is cleared and BaseEvent 17 is posted, so this happens only once.
     */
    public void handleAddCodeResult(O2OResult o2OResult) {
        if (o2OResult != null) {
            LogUtil.info(LOG_TAG, "perFormAddCodeResult: " + o2OResult.toString());
            switch (o2OResult.subLogicType) {
                case -1:
                    showToastByDuration(2131689748, Toast.LENGTH_SHORT);
                    break;
                case 1:
                    if (CommonUtils.isBlank(o2OResult.strValue1)) {
                        PlayAudioManager.getInstance(context).playPrompt(2);
                        showMessageWithCallback(getString(2131690259), 19, new PickerDialogs.ActionCallback() {
                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onPositive() {
                                setCurrentTab(1);
                            }
                        });
                    } else {
                        showMessageText(o2OResult.strValue1, 19);
                    }
                    break;
                case 2:
                    PlayAudioManager.getInstance(context).playPrompt(1);
                    showErrorMessage(2131690222, 19);
                    break;
                case 9:
                    PlayAudioManager.getInstance(context).playPrompt(27);
                    showErrorMessage(2131689691, 19);
                    break;
                case 6:
                    if (DPApplication.debugEnabled) {
                        DPApplication.debugEnabled = false;
                        EventBus.getDefault().post(new BaseEvent(17));
                    }

                    if (tabs[1] != null) {
                        tabs[1].onScanResult(o2OResult);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 10:
                case 13:
                    if (DPApplication.debugEnabled) {
                        DPApplication.debugEnabled = false;
                        EventBus.getDefault().post(new BaseEvent(17));
                    }

                    if (tabs[0] != null) {
                        tabs[0].onScanResult(o2OResult);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: with pickNum 5, a modified count of 3 and status 0, the shortage dialog opens and
     * saving waits for the storehouse choice. With a modified count of 5 and status 1, the status
     * and out-of-stock reasons are cleared before saving. A SanShou ware whose page 0 wares fail
     * checkPickChange shows the error and saves nothing.
     */
    public void onConfirmChange() {
        LogUtil.info(LOG_TAG, "changeTag: " + hasChanged);
        if (!dataLoaded) {
            LogUtil.error(LOG_TAG, "load data not finished!!");
            return;
        }
        if (modeType == 1) {
            final Ware ware = tabs[0].getWareAt(0);
            WareUtil.printWareLog(LOG_TAG, "curSourceWare>> ", ware);
            int pickNum = ware.getPickNum();
            int modifiedWareCount = ware.getModifiedWareCount();
            int wareStatus = ware.getWareStatus();

            if (ware.isSanShou()) {
                final SanWrapperWare sanWrapperWare = (SanWrapperWare) PreScanManager.getInstance(context).createWrapper(ware, null);
                final String errorMsg = sanWrapperWare.checkPickChange(tabs[0].getWares());
                if (errorMsg != null) {
                    PickerDialogs.showMessage(this, 2131690365, errorMsg);
                    return;
                }
            }

            if (modifiedWareCount < pickNum && wareStatus != 1) {
                confirmLackTip(ware);
                return;
            } else if (modifiedWareCount >= pickNum && wareStatus == 1) {
                LogUtil.error(LOG_TAG, "wareStatus: should not execute this way!!!! ");
                ware.setWareStatus(0);
                ware.setOosReasonCode(null);
                ware.setOosReasonDesc(null);
            }
            continueAfterUpdate(ware);
        } else {
            LogUtil.info(LOG_TAG, "no source update!");
            continueAfterUpdate(null);
        }
    }

    /**
     * Handles logicType 9 only when aBoolean1 is true. On the UI thread it posts an
     * OrderWareDetailEvent of type 3 with the change-ware update action, so listeners can refresh,
     * and then closes the screen.
     */
    public void onUpdateSuccess(O2OResult o2OResult) {
        if (o2OResult != null && o2OResult.aBoolean1) {
            LogUtil.info(LOG_TAG, "updateDataSuccess: " + o2OResult.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    final OrderWareDetailEvent orderWareDetailEvent = new OrderWareDetailEvent();
                    orderWareDetailEvent.eventType = 3;
                    orderWareDetailEvent.updateAction = "com.priberix.mws.picker.CHANGE_WARE_MERGE_UPADTE_WARE";
                    EventBus.getDefault().post(orderWareDetailEvent);
                    dismissProgressDialog();
                    finish();
                }
            });
        }
    }

    /**
     * Typed text is tagged as source 2 and trimmed to null before the guards in submitWareCode.
     */
    @Override
    public void onTextSubmit(final String text, int addWareType1) {
        inputSource = 2;
        submitWareCode(OrderScanUtil.trimToNull(text), addWareType, inputSource);
    }

    /**
     * Single dispatch point for presenter results: 0 error, 9 saved, 42 order status, 26 code
     * check, 7 initial ware lists; other types are ignored.
     */
    @Override
    public void onO2OResult(final O2OResult o2OResult) {
        if (o2OResult != null) {
            switch (o2OResult.logicType) {
                case 0:
                    showOrderError(o2OResult);
                    break;
                case 9:
                    onUpdateSuccess(o2OResult);
                    break;
                case 42:
                    updateOrderStatusIcon(o2OResult);
                    break;
                case 26:
                    handleAddCodeResult(o2OResult);
                    break;
                case 7:
                    initTabData(o2OResult);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first id handles leaving: a single-mode source ware that passes checkSanShouWeight
     * blocks it with a message, and pending changes ask for confirmation. The second id runs
     * onConfirmChange.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296837:
                if (modeType == 1 && tabs[0] != null) {
                    Ware ware = tabs[0].getWareAt(0);
                    if (ware != null && WareUtil.checkSanShouWeight(ware)) {
                        PickerDialogs.showMessage(this, 2131690365, getString(2131689708));
                        return;
                    }
                }
                if (hasChanged) {
                    confirmExit();
                } else {
                    finish();
                }
                break;
            case 2131297168:
                onConfirmChange();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so ScanEvent posts only reach this screen
        // while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the presenter stops results from being delivered after the views are gone.
        presenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanEvent event) {
        if (!TextUtils.isEmpty(event.text)) {
            onScanResult(event.text);
        }
    }

    /**
     * Back is consumed while the source ware passes checkSanShouWeight or while changes are
     * pending; in the second case the exit confirmation is shown. Otherwise the default back
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (WareUtil.checkSanShouWeight(sourceWare)) {
                    PickerDialogs.showMessage(this, 2131690365, getString(2131689708));
                    return true;
                }

                if (hasChanged) {
                    confirmExit();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
