package com.priberix.wms.picker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.achievement.UserAchievementAct;
import com.priberix.wms.picker.activity.ChangePhonePart1Activity;
import com.priberix.wms.picker.activity.NetworkCheckActivity;
import com.priberix.wms.picker.activity.PersonalInfoActivity;
import com.priberix.wms.picker.activity.ShopChooseActivity;
import com.priberix.wms.picker.activity.StoreChangeActivity;
import com.priberix.wms.picker.activity.UpdateActivity;
import com.priberix.wms.picker.activity.UpdatePasswordActivity;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.BaseRequest;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.cloudSchool.event.CloudSchoolEvent;
import com.priberix.wms.picker.ktx.ChangePickStatusLogic;
import com.priberix.wms.picker.ktx.ScanCallback;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.message.event.MessageCountEvent;
import com.priberix.wms.picker.message.request.count.MessageCountRequester;
import com.priberix.wms.picker.messagecenter.model.MessageCountVO;
import com.priberix.wms.picker.messagecenter.view.activity.MessagePageInfoActivity;
import com.priberix.wms.picker.messagecenter.view.badgeview.BadgeView;
import com.priberix.wms.picker.model.ProtocoInfo;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.ResultCallback2;
import com.priberix.wms.picker.service.ForeGroundService;
import com.priberix.wms.picker.update.AppUpdateManager;
import com.priberix.wms.picker.update.UpdateCallback;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.NotificationUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.CircleImageView;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.PagerSlidingTabStrip;
import com.priberix.wms.picker.view.QrCodeDialog;
import com.priberix.wms.picker.view.SwitchButton.SwitchButton;
import com.google.zxing.WriterException;
import com.material.widget.PaperButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Settings screen with two pages, switch preferences and a menu list, plus on and off duty,
 * logout, unread badges and a QR code of the user's identity. It is registered with EventBus from
 * onCreate to onDestroy, so event handlers can run while no view exists.
 */
public class SettingFragment extends BasePickFragment {
    private CommonTitleBar titleBar;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private SettingPagerAdapter pagerAdapter;
    private ImageView messageIconView;
    private BadgeView unreadBadge;
    private PaperButton onDutyButton;
    private PaperButton logoutButton;
    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView cloudSchoolBadge;
    private TextView storeTypeView;

    private String[] tabTitles;
    private List<View> pageViews;
    private UserInfo userInfo;
    private View newSignDot;
    private BaseDialog agreementDialog;
    private ImageView qrCodeButton;
    private Store store;
    private QrCodeDialog qrCodeDialog;
    private SwitchButton scanSoundSwitch;
    private SwitchButton voiceSwitch;
    private SwitchButton vibrateSwitch;

    /**
     * Refreshes the duty button when the UPDATE_SETTING_UI_ACTION broadcast arrives. It is
     * registered when the views are built and unregistered in onDestroy.
     */
    private BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.priberix.wms.picker.UPDATE_SETTING_UI_ACTION".equals(action)) {
                    refreshOnDutyButton();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. EventBus throws on a second register, so this
        // must stay in onCreate and not move to a view callback.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initViews(View contentView) {
        // tabTitles supplies the tab labels. initViews6 fills pageViews with exactly two pages, so
        // this array must hold at least two entries for getPageTitle.
        tabTitles = getResources().getStringArray(R.array.setting_title_array);
        pageViews = new ArrayList<>(tabTitles.length);
        initViews6(contentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_view;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        if (settingReceiver != null) {
            // unregisterReceiver throws if the receiver was never registered, as when the view was
            // never built. The exception is only logged, so EventBus still gets unregistered
            // below.
            try {
                getActivity().unregisterReceiver(settingReceiver);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("SettingFragment", "settingReceiver unregist error!");
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows the new-version dot when the flag is set. Only tapping the update entry hides it,
        // and that tap also clears the flag.
        if (newSignDot != null && ConfigRegistry.getGlobalConfig().isShowNewSign()) {
            newSignDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the whole screen. Order matters here: both pages go into pageViews before the adapter
     * is set, and switch listeners are attached before the stored values are applied.
     */
    private void initViews6(View contentView) {
        LinearLayout titleBarLayout = (LinearLayout) contentView.findViewById(R.id.viewGroup_title_bar);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        qrCodeButton = contentView.findViewById(R.id.imageView_qrCode);
        qrCodeButton.setOnClickListener(this);


        onDutyButton = (PaperButton) contentView.findViewById(R.id.paperButton_onDuty);
        logoutButton = (PaperButton) contentView.findViewById(R.id.paperButton_logout);

        avatarView = (CircleImageView) contentView.findViewById(R.id.imageView_userPortrait);
        avatarView.setOnClickListener(this);

        userNameView = (TextView) contentView.findViewById(R.id.textView_userName);
        userNameView.setText(UserSession.getUserInfo().userName);

        cloudSchoolBadge = contentView.findViewById(R.id.view_cloudSchoolBadge);

        // init titleBar
        this.titleBar = (CommonTitleBar) contentView.findViewById(R.id.commonTitleBar);
        messageIconView = titleBar.getmRightImageview();
        messageIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity();
                BaseActivity.launchActivity(getActivity(), MessagePageInfoActivity.class);
            }
        });

        unreadBadge = new BadgeView(getActivity());
        unreadBadge.setTargetView(messageIconView);

        // init viewPager
        View prefsView = inflater.inflate(R.layout.setting_prefs, null);
        // init menuList
        View menuListView = inflater.inflate(R.layout.setting_menu, null);
        // init page1
        menuListView.findViewById(R.id.personalInfoLayout).setOnClickListener(this);
        menuListView.findViewById(R.id.updatePasswordLayout).setOnClickListener(this);
        menuListView.findViewById(R.id.updatePhoneLayout).setOnClickListener(this);
        menuListView.findViewById(R.id.storeChooseLayout).setOnClickListener(this);
        menuListView.findViewById(R.id.achievementLayout).setOnClickListener(this);
        menuListView.findViewById(R.id.updateLayout).setOnClickListener(this);
        menuListView.findViewById(R.id.networkStateLayout).setOnClickListener(this);
        newSignDot = menuListView.findViewById(R.id.dotNewSign);
        menuListView.findViewById(R.id.storeTypeChooseLayout).setOnClickListener(this);
        storeTypeView = menuListView.findViewById(R.id.textView_storeType);
        // Only store types 0 and 1 have a label. Any other stored value leaves the layout's text
        // in place.
        switch (ConfigRegistry.getGlobalConfig().getStoreType()) {
            case 0:
                storeTypeView.setText(getString(R.string.setting_store_type, getString(R.string.app_store_location_0)));
                break;
            case 1:
                storeTypeView.setText(getString(R.string.setting_store_type, getString(R.string.app_store_location_1)));
                break;
        }

        // init phone
        TextView phoneTextView = (TextView) menuListView.findViewById(R.id.textView_phone);
        String phone = UserSession.getUserInfo().phoneNo;
        if (!TextUtils.isEmpty(phone)) {
            StringBuilder phoneStringBuilder = new StringBuilder();
            // Indices 3 to 6 are masked, e.g. "12345678901" becomes "123****8901". A number
            // shorter than 8 characters loses its tail, e.g. "12345" becomes "123**".
            for (int i = 0; i < phone.length(); i++) {
                // 中间4位，替换为*
                if (i < 3 || i >= 7) {
                    phoneStringBuilder.append(phone.charAt(i));
                } else {
                    phoneStringBuilder.append("*");
                }
            }
            phoneTextView.setText(phoneStringBuilder.toString());
        }
        scanSoundSwitch = prefsView.findViewById(R.id.scanSoundSwitch);
        vibrateSwitch = prefsView.findViewById(R.id.vibrateSwitch);
        voiceSwitch = prefsView.findViewById(R.id.voiceSwitch);
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserSession.setFlagTwo(isChecked);
            }
        });
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserSession.setFlagThree(isChecked);
            }
        });
        // Saves the flag, then restarts ForeGroundService so the change takes effect there.
        final SwitchButton autoLoginSwitch = prefsView.findViewById(R.id.autoLoginSwitch);
        autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserSession.setNotifyEnabled(isChecked);
                ForeGroundService.start();
            }
        });

        // Any exception here is only logged. Switches after the failing call keep their layout
        // default.
        try {
            scanSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        NotificationUtil.turnOnPush2();
                    } else {
                        NotificationUtil.turnOffPush2();
                    }
                    UserSession.setFirstLaunchFlag(isChecked);
                }
            });
            // The listeners are already attached, so applying a stored value that differs from the
            // layout default can run its listener. For this switch that also turns push on or off.
            scanSoundSwitch.setChecked(UserSession.isFirstLaunch());
            voiceSwitch.setChecked(UserSession.isFlagTwoSet());
            vibrateSwitch.setChecked(UserSession.isFlagThreeSet());
            autoLoginSwitch.setChecked(UserSession.isAutoLogin());
        } catch (Exception e) {
            LogUtil.error("SettingFragment", e.getMessage());
        }
        onDutyButton.setOnClickListener(SettingFragment.this);
        logoutButton.setOnClickListener(SettingFragment.this);

        // Page order fixes tab order: index 0 is the preferences page and index 1 the menu list.
        pageViews.add(prefsView);
        pageViews.add(menuListView);
        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.pagerSlidingTabStrip_title);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager_content);

        pagerAdapter = new SettingPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps every page attached, so switching tabs does not
        // tear pages down.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        userInfo = UserSession.getUserInfo();
        ImageLoader.loadUrlWithPlaceholder(avatarView, userInfo.userImg, R.drawable.drawable_default_avatar);

        // Sets the label from the current session before any broadcast arrives.
        refreshOnDutyButton();

        if (newSignDot != null && ConfigRegistry.getGlobalConfig().isShowNewSign()) {
            newSignDot.setVisibility(View.VISIBLE);
        }

        // Registered on every view build, but unregistered only in onDestroy.
        registerSettingReceiver();
    }

    /**
     * Null guard, because the broadcast can arrive before initViews6 has set the button. A valid
     * session means the button offers going off duty; otherwise it offers going on duty.
     */
    private void refreshOnDutyButton() {
        if (onDutyButton == null) {
            return;
        }

        if (UserSession.isSessionValid() == true) {
            this.onDutyButton.setText(getResources().getString(R.string.all_button_dimission_text));
        } else {
            this.onDutyButton.setText(getResources().getString(R.string.all_button_onduty_text));
        }
    }

    /**
     * 显示门店类型选择
     */
    private void showStoreTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.setting_chooseStoreType);
        final String[] data = getResources().getStringArray(R.array.storeType);
        // The chosen index is stored directly as the store type, so the storeType array order must
        // match the types 0 and 1 used elsewhere. The stored type is preselected.
        builder.setSingleChoiceItems(data,
                ConfigRegistry.getGlobalConfig().getStoreType(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigRegistry.getGlobalConfig().setStoreType(which);
                        switch (which) {
                            case 0:
                                storeTypeView.setText(getString(R.string.setting_store_type, getString(R.string.app_store_location_0)));
                                break;
                            case 1:
                                storeTypeView.setText(getString(R.string.setting_store_type, getString(R.string.app_store_location_1)));
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the personal info entry open the same screen.
            case R.id.imageView_userPortrait:
            case R.id.personalInfoLayout:
                BaseActivity.launchActivity(getBaseActivity(), PersonalInfoActivity.class);
                break;
            case R.id.updatePasswordLayout:
                BaseActivity.launchActivity(getBaseActivity(), UpdatePasswordActivity.class);
                break;
            case R.id.storeChooseLayout:
                BaseActivity.launchActivity(getBaseActivity(), StoreChangeActivity.class);
                break;
            case R.id.storeTypeChooseLayout:
                showStoreTypeDialog();
                break;
            case R.id.achievementLayout:
                UserAchievementAct.start(getBaseActivity());
                break;
            case R.id.paperButton_onDuty: {
                // Requests the unread count before acting. After a confirmed status change it is
                // requested again.
                MessageCountRequester.requestMessageCount(getActivity(), true);
                if (UserSession.isSessionValid()) {
                    // With a valid session the user must confirm before status "200" is sent.
                    // Without one, "201" is sent right away.
                    final BaseDialog dialog = BaseDialog.newDescDialog(R.string.app_setting_confirm_dimission_title,
                            R.string.app_out_duty_dialog_message_dialog2,
                            R.string.app_setting_confirm_dimission, R.string.app_setting_notification);
                    dialog.setButtonListener(new BaseDialog.DialogButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            // The positive button only closes the dialog; the status change runs
                            // from the negative button.
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                            toggleWorkStatus("200");
                            MessageCountRequester.requestMessageCount(getActivity(), true);
                            dialog.dismiss();
                        }
                    });
                    dialog.showDialogSafely(getBaseActivity());
                } else {
                    toggleWorkStatus("201");
                }
                break;
            }
            case R.id.paperButton_logout:
                logout();
                break;
            case R.id.updatePhoneLayout:
                ChangePhonePart1Activity.Companion.start(getActivity());
                break;
            case R.id.updateLayout: {
                // The flag is cleared only when the dot view exists. The broadcast is sent either
                // way, so other screens can hide their own dot.
                if (newSignDot != null) {
                    newSignDot.setVisibility(View.GONE);
                    ConfigRegistry.getGlobalConfig().setShowNewSign(false);
                }
                Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_DISMISS_NEW_SIGN");
                getBaseActivity().sendBroadcast(intent);
                BaseActivity.launchActivity(getBaseActivity(), UpdateActivity.class);
                break;
            }
            case R.id.networkStateLayout:
                NetworkCheckActivity.start(getBaseActivity());
                break;
            case R.id.imageView_qrCode:
                showQrCode();
                break;
            default:
                break;
        }
    }

    /**
     * A one-element array, so the anonymous dialog callback can store the signed result.
     */
    final boolean[] agreementSigned = new boolean[1];

    /**
     * Sends the new pick status through ChangePickStatusLogic while a loading dialog shows.
     * Without a network connection it shows a toast and sends nothing.
     */
    private void toggleWorkStatus(final String status) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showShortToastRes(R.string.app_net_work_isconnected);
            return;
        }

        getBaseActivity().showLoadingDialog();
        ChangePickStatusLogic.instance.changePickStatus(getBaseActivity(), status, new ScanCallback() {
            @Override
            public void onInput(@NotNull String allowInputReg) {
                PickerDialogs.showTextDialog(getBaseActivity(),
                        R.string.app_scan_input_hint,
                        getString(R.string.app_scan_hint, allowInputReg));
            }

            @Override
            public void onRetry() {
                getBaseActivity().dismissProgressDialog();

                // Maps the status that was sent: "201" becomes 0 and "200" becomes 1. Any other
                // string stays -1 and falls into the same default branch as "200".
                int result = -1;
                switch (status) {
                    case "201":
                        result = 0;
                        break;
                    case "200":
                        result = 1;
                        break;
                }

                int toastRes;
                switch (result) {
                    // After "201", the session token flag is set, event 23 is posted and an update
                    // check starts.
                    case 0:
                        toastRes = R.string.setting_out_duty_success;
                        UserSession.setAuthToken(true);
                        onDutyButton.setText(getResources().getString(R.string.all_button_dimission_text));
                        EventBus.getDefault().post(new BaseEvent(23));
                        checkUpdate();
                        break;
                    case 1:
                    default:
                        toastRes = R.string.setting_on_duty_success;
                        UserSession.setAuthToken(false);
                        onDutyButton.setText(getResources().getString(R.string.all_button_onduty_text));
                        break;
                }
                ToastUtil.showLongToastRes(toastRes);
                EventBus.getDefault().post(new BaseEvent(4));

                // check agreement
                if (status.equalsIgnoreCase("201")) {
                    checkAgreement();
                } else {
                    getBaseActivity().dismissProgressDialog();
                }
            }

            @Override
            public void onDismiss() {
                getBaseActivity().dismissProgressDialog();
            }

            @Override
            public void onMessage(@NotNull String msg) {
                // "_goToSchool" is a control message that opens the cloud school instead of being
                // shown as a toast.
                if ("_goToSchool".equals(msg)) {
                    openCloudSchool();
                } else {
                    ToastUtil.showLongToast(msg);
                }
            }
        });
    }

    /**
     * Asks the server which agreements must be signed. The progress dialog is closed on both
     * result and error, and nothing happens when detached.
     */
    private void checkAgreement() {
        if (getBaseActivity() == null) {
            return;
        }
        BaseRequest request = new BaseRequest("app/agreement/check", true);
        ApiRequests.sendWithCallback(this, request, new ResultCallback2<ProtocoInfo>() {
            @Override
            public void onResult(String s, String signAgreemntCode, final ProtocoInfo protocoInfo) {
                getBaseActivity().dismissProgressDialog();
                if (protocoInfo != null && CommonUtils.isListNotEmpty(protocoInfo.getAgreements())) {

                    // The dialog is built only for these two result codes, and only when there are
                    // agreements to sign.
                    if (signAgreemntCode.equalsIgnoreCase("0010") || signAgreemntCode.equalsIgnoreCase("0011")) {
                        agreementDialog = PickerDialogs.createAgreementDialog(getBaseActivity(), protocoInfo.getAgreements(), new PickerDialogs.ActionCallback() {
                            @Override
                            public void onPositive() {
                                getBaseActivity().showProgressRes(R.string.setting_signAgreemnting);
                                signAgreement();
                            }

                            @Override
                            public void onNegative() {

                            }
                        }, new com.priberix.wms.picker.activity.callback.ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean data) {
                                // Stores the dialog's boolean result in agreementSigned.
                                agreementSigned[0] = data;
                            }
                        });
                    }
                }
            }

            @Override
            public void onResultError(String msg, int code) {
                getBaseActivity().dismissProgressDialog();
            }
        });
    }

    private void showQrCode() {
        new QrCodeTask().execute();
    }

    /**
     * Builds the QR bitmap off the UI thread. Field initializers run when the task is created on
     * the UI thread, so initViews6 must already have set userInfo.
     */
    private class QrCodeTask extends AsyncTask<String, Integer, Bitmap> {
        Bitmap qrBitmap = null;
        String qrContent = "";
        long userId = userInfo.userId;
        String name = CommonUtils.toUnicodeEscape(userInfo.userName);
        String storeId = "";
        String venderId = "";

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPreExecute() {
            store = ConfigRegistry.getStockConfig().getStore();
            // Without a store the dialog is not opened. The user is sent to choose a store or told
            // that none is set, and storeId and venderId stay empty.
            if (store != null) {
                storeId = UserSession.getErpStoreId2() + "";
                venderId = UserSession.getVenderId2() + "";
                qrCodeDialog = QrCodeDialog.newInstance();
                qrCodeDialog.showDialog(getBaseActivity());
                qrCodeDialog.setCancelable(true);
            } else {
                if (ConfigRegistry.getStockConfig().needChooseStore()){
                    BaseActivity.launchActivity(getBaseActivity(), ShopChooseActivity.class);
                    showToastRes(R.string.app_cross_fulfill_store_message, Toast.LENGTH_LONG);
                }else {
                    showToastRes(R.string.dialog_no_store_message_for_qrcode, Toast.LENGTH_LONG);
                }
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Example content: "dmallop:userid=42&storeid=7&venderid=3&name=" followed by the
            // escaped name.
            qrContent = "dmallop:userid=" + userId + "&storeid=" + storeId + "&venderid=" + venderId + "&name=" + name;

            try {
                // A WriterException leaves the bitmap null, and onPostExecute then does nothing.
                qrBitmap = DeviceUtil.createQrCodeBitmap(qrContent, 800);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            return qrBitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            if (bitmap != null) {
                // The bitmap is applied one second after the task ends, and only if a dialog
                // exists.
                getBaseActivity().postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (qrCodeDialog != null) {
                            qrCodeDialog.setQrBitmap(bitmap);
                            qrCodeDialog.refresh();
                        }
                    }
                }, 1 * 1000);
            }
        }
    }

    private void registerSettingReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.priberix.wms.picker.UPDATE_SETTING_UI_ACTION");
        getActivity().registerReceiver(settingReceiver, intentFilter);
    }

    /**
     * Serves the fixed views in pageViews. instantiateItem returns the view itself, which is why
     * isViewFromObject compares by identity.
     */
    private class SettingPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

            container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles by page position, so tabTitles must be at least as long as
            // pageViews.
            return tabTitles[position];
        }
    }

    /**
     * Signs all pending agreements in one request.
     */
    private void signAgreement() {
        ApiRequests.requestDirect(this, "app/agreement/batchSign", new ResultCallback<Void>() {
            @Override
            public void onResult(Void data) {
                if (agreementDialog != null) {
                    agreementDialog.dismissAllowingStateLoss();
                    agreementDialog = null;
                }
                if (getBaseActivity() != null) {
                    getBaseActivity().dismissProgressDialog();
                }
                ToastUtil.showShortToastRes(R.string.setting_signAgreement_success);
            }

            @Override
            public void onResultError(String msg, int code) {
                // Only error code 1007 closes the agreement dialog; other errors leave it open.
                if (code == 1007) {
                    if (agreementDialog != null) {
                        agreementDialog.dismissAllowingStateLoss();
                        agreementDialog = null;
                    }
                }
                ToastUtil.showShortToastRes(R.string.setting_signAgreement_failure);
                if (getBaseActivity() != null) {
                    getBaseActivity().dismissProgressDialog();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudSchoolEvent event) {
        if (cloudSchoolBadge != null) {
            // The badge is made visible first, then hidden again when the count is 0. Counts above
            // 99 get a plus sign, e.g. 120 shows as "120+".
            if (cloudSchoolBadge.getVisibility() == View.GONE) {
                cloudSchoolBadge.setVisibility(View.VISIBLE);
            }
            int unreadPlans = event.getPlanInfo().getUnreadPlans();
            if (unreadPlans == 0) {
                cloudSchoolBadge.setVisibility(View.GONE);
            } else {
                cloudSchoolBadge.setText(String.format(Locale.getDefault(), "%d%s", unreadPlans, unreadPlans > 99 ? "+" : ""));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageCountEvent event) {
        if (messageIconView != null && event != null) {
            MessageCountVO messageCount = event.messageCount;
            if (messageCount != null) {
                int unreadCount = messageCount.unread;
                // Counts above 99 show a fixed string, and a count of 0 or less hides the badge.
                if (unreadCount > 0) {
                    if (unreadCount > 99) {
                        unreadBadge.setBadgeCountString(getString(R.string.toolbar_over_hundred));
                    } else {
                        unreadBadge.setBadgeCount(unreadCount);
                    }
                } else {
                    unreadBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    private void openCloudSchool() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.goToSchool();
        }
    }

    /**
     * Runs only while attached. A forced update finishes every activity through updateListener.
     */
    private void checkUpdate() {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        AppUpdateManager updater = new AppUpdateManager(activity, 30, this.updateListener);
        updater.checkUpdate();
    }

    /**
     * Logout is delegated to the activity's requestYxtUrl; nothing happens when detached.
     */
    private void logout() {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        activity.requestYxtUrl();
    }

    private UpdateCallback updateListener = new UpdateCallback() {
        @Override
        public void onForcedUpdate(boolean isForced) {
            if (isForced) {
                DPApplication.getInstance().finishAllActivities();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event == null) {
            return;
        }

        int type = event.eventType;
        switch (type) {
            // Mirrors the "200" branch of onRetry: clears the token flag, resets the button label,
            // shows a toast and posts event 4.
            case 24:
                UserSession.setAuthToken(false);
                onDutyButton.setText(getResources().getString(R.string.all_button_onduty_text));
                ToastUtil.showLongToastRes(R.string.setting_on_duty_success);
                EventBus.getDefault().post(new BaseEvent(4));
                break;
            default:
                break;
        }
    }
}
