/*
 * Hosts the main tab screen: a ViewPager that cannot be swiped, with one page per entry in the
 * title array, kept in step with a RadioGroup in both directions. MainPagerAdapter creates the
 * page fragments lazily and caches them in the public fragments array, which the F1/F2 keys, the
 * broadcast receiver and the page listener index into. The activity also registers a broadcast
 * receiver and EventBus subscribers that update the new-sign marker and the unread badge or switch
 * pages. The "refresh wait pick" extras are forwarded as broadcasts both on creation and in
 * onNewIntent. Exiting takes two back presses within two seconds and asks for confirmation while
 * the picker table has records.
 */
package com.priberix.wms.picker.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.SnatcheEvent;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.cloudSchool.event.CloudSchoolEvent;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.fragment.BasePickFragment;
import com.priberix.wms.picker.fragment.FragmentFactory;
import com.priberix.wms.picker.fragment.SnatcheOrderFragment;
import com.priberix.wms.picker.getui.GetuiUtils;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.message.event.MessageCountEvent;
import com.priberix.wms.picker.message.request.count.MessageCountRequester;
import com.priberix.wms.picker.messagecenter.view.activity.MessagePageInfoActivity;
import com.priberix.wms.picker.messagecenter.view.badgeview.BadgeView;
import com.priberix.wms.picker.pull.PullHelper;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.BaseDialog;
import com.priberix.wms.picker.view.DMViewPager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主Tab页
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Tag for the debug log written in the BaseEvent handler.
     */
    private static String TAG = MainActivity.class.getSimpleName();
    /** View tag key holding the unread message count */
    private static final int UNREAD_MESSAGE_KEY = 50331648;
    /** View tag key holding the unread cloud school plan count */
    private static final int UNREAD_PLANS_KEY = 67108864;
    /**
     * 消息对话框是否正在展示，该变量用于消息的每次刷新都会出来一个对话框
     */
    public static AtomicBoolean messageDialogShowing = new AtomicBoolean(false);
    /**
     * Built in initListeners and attached to viewPager.
     */
    private FragmentPagerAdapter pagerAdapter;
    public DMViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton firstTab;
    private RadioButton secondTab;
    private RadioButton thirdTab;
    private RadioButton fourthTab;
    /**
     * Its length sets both the size of the fragments array and the adapter's page count, so the
     * two always match.
     */
    private String[] titles;
    /**
     * Shown in onResume when the global new-sign flag is set, and hidden by the dismiss broadcast.
     */
    public View newSignView;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackTime;
    /**
     * Starts at 1 to match setCurrentItem(1). The page listener is added after that call, so it is
     * not notified for the first page and this initial value must agree with it.
     */
    private int currentPage = 1;
    /**
     * Filled by MainPagerAdapter.getItem; an entry stays null until its page is first requested.
     */
    public BasePickFragment[] fragments;
    private Button messageButton;
    private BadgeView messageBadge;
    /**
     * Null until registerMessageReceiver runs, and set back to null once onDestroy unregisters it.
     */
    private MessageReceiver messageReceiver;

    /**
     * 消息广播接收器
     *
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The dismiss action clears the stored new-sign flag and hides the marker. The
            // snatch-order action passes a SnatcheEvent(0, 4) straight to page 0, which must be a
            // SnatcheOrderFragment for the cast to succeed.
            if ("com.priberix.wms.picker.MESSAGE_DISMISS_NEW_SIGN".equals(intent.getAction())) {
                ConfigRegistry.getGlobalConfig().setHasNewSign(false);
                newSignView.setVisibility(View.GONE);
            } else if ("com.priberix.wms.picker.MESSAGE_SNATCHE_ORDER_NOTICE".equals(intent.getAction())) {
                if (fragments[0] != null) {
                    ((SnatcheOrderFragment) fragments[0]).onEventMainThread(new SnatcheEvent(0, 4));
                }
            }
        }
    }

    /**
     * 确定退出
     */
    private void confirmExit() {
        // If the previous toast was more than 2000 ms ago, this press only records the time and
        // shows the toast. For example, presses at 10000 and 11500 reach the exit branches, while
        // 10000 and 12500 show the toast again. When picker records exist, only the dialog's
        // negative button exits; otherwise the app exits at once.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis();
            ToastUtil.show(R.string.double_exit);
        } else if (DaoManager.getPickerDao().count() > 0) {
            final BaseDialog dialog = BaseDialog.newDescDialog(R.string.dialog_title, R.string.dialog_msg,
                R.string.btn_cancel, R.string.dialog_ok);
            dialog.setButtonListener(new BaseDialog.DialogButtonListener() {

                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                    finish();
                    application.exitApp();
                }
            });
            dialog.showDialogSafely(this);
        } else {
            finish();
            application.exitApp();
        }
    }

    public void registerMessageReceiver() {
        // Registers with high priority for the two app actions that onReceive handles; onDestroy
        // undoes this registration.
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.priberix.wms.picker.MESSAGE_DISMISS_NEW_SIGN");
        filter.addAction("com.priberix.wms.picker.MESSAGE_SNATCHE_ORDER_NOTICE");
        registerReceiver(messageReceiver, filter);
    }

    /**
     * Checks the matching radio button, which fires onCheckedChanged and so moves the pager too.
     * Values outside 0–3 are ignored.
     */
    private void selectTab(int curRb) {
        switch (curRb) {
            case 0:
                firstTab.setChecked(true);
                break;
            case 1:
                secondTab.setChecked(true);
                break;
            case 2:
                thirdTab.setChecked(true);
                break;
            case 3:
                fourthTab.setChecked(true);
                break;
            default:
                break;
        }

    }

    private ImageView indicatorView;

    public void setIndicatorVisible(boolean visible) {
        // Does nothing if the indicator view was not found. The left margin is screenWidth / 4 / 2
        // + 10 using integer division; for example, a 720 px width gives 180, then 90, then 100.
        if (indicatorView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            layoutParams.leftMargin = DeviceUtil.getScreenWidth(this) / 4 / 2 + 10;
            indicatorView.setLayoutParams(layoutParams);
            if (visible) {
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                indicatorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes nothing to the bundle and does not call super, which the lint suppression allows.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        titles = getResources().getStringArray(R.array.title_text_main);
        // One slot per title, filled lazily by the adapter.
        fragments = new BasePickFragment[titles.length];

        registerMessageReceiver();
        // The isRegistered guard keeps EventBus from registering this activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initListeners() {
        // Both the views and the pager are set up here, together with an initial unread-count
        // request that does not trigger the message dialog.
        tabGroup = findViewById(R.id.rg_menu_group);
        tabGroup.setOnCheckedChangeListener(this);

        firstTab = findViewById(R.id.rb_pick);
        secondTab = findViewById(R.id.rb_wait_pick);
        thirdTab = findViewById(R.id.rb_fetch);
        fourthTab = findViewById(R.id.rb_setting);

        messageButton = findViewById(R.id.btn_message);
        messageBadge = new BadgeView(this);
        messageBadge.setBadgeGravity(Gravity.CENTER_HORIZONTAL);
        messageBadge.setTargetView(messageButton);
        MessageCountRequester.requestMessageCount(context, false);

        newSignView = findViewById(R.id.iv_new_sign);
        indicatorView = findViewById(R.id.iv_indicator);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.main_viewpager);
        // Paging happens only through the tabs and code, never by swiping.
        viewPager.setEanbleScroll(false);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 covers every page, so each page's view stays alive while switching tabs.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                currentPage = position;

                if ((fragments != null) && (fragments[currentPage] instanceof DMViewPager.PageSelectedListener)) {
                    ((DMViewPager.PageSelectedListener) fragments[currentPage]).onPageSelected();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        Intent intent = getIntent();

        // Relays the launch intent's extras as the wait-pick broadcasts, so listeners receive the
        // same data that started this activity.
        if (intent.getBooleanExtra("refresh_wait_pick", false)) {
            Intent broadcastIntent = new Intent("com.priberix.wms.picker.WAIT_PICK_NEW_TASK_ACTION");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                broadcastIntent.putExtras(bundle);
            }
            sendBroadcast(broadcastIntent);
        }
        if (intent.getBooleanExtra("refresh_wait_pick_from_server", false)) {
            Intent broadcastIntent = new Intent("com.priberix.wms.picker.WAIT_PICK_NEW_TASK_FROM_SERVER_ACTION");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                broadcastIntent.putExtras(bundle);
            }
            sendBroadcast(broadcastIntent);
        }

        getPermissionCompat().checkPermission();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Refreshes the unread count on every tab change, then switches page without animation.
        // The settings tab also broadcasts a request to refresh its UI.
        MessageCountRequester.requestMessageCount(context, false);
        switch (checkedId) {
            case R.id.rb_pick:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_wait_pick:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rb_fetch:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.rb_setting:
                viewPager.setCurrentItem(3, false);
                sendBroadcast(new Intent("com.priberix.wms.picker.UPDATE_SETTING_UI_ACTION"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver only if it was registered; any exception from unregistering is
        // printed and ignored.
        try {
            if (messageReceiver == null) {
                // 在页面销毁的时候mMessageReceiver没有注册
                Log.d(BaseActivity.class.getSimpleName(), "mMessageReceiver is null");
            } else {
                unregisterReceiver(messageReceiver);
                messageReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Event type 28 switches straight to page 0; any other type is only logged.
        int eventType = event.eventType;
        LogUtil.debug(TAG, "eventType = " + eventType);
        if (eventType == 28) {
            viewPager.setCurrentItem(0, false);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through confirmExit and returns false without calling super. F1 and F2 are
        // passed to the current page's fragment, which must already exist in the array or the call
        // throws.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                return false;
            case KeyEvent.KEYCODE_F1:
                LogUtil.debug("BaseActivity", currentPage + " " + fragments[currentPage]);
                fragments[currentPage].onF1Pressed();
                return true;
            case KeyEvent.KEYCODE_F2:
                fragments[currentPage].onF2Pressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same relay as at creation, but selectTab(1) first brings the wait-pick page forward
        // through the radio listener.
        if (intent.getBooleanExtra("refresh_wait_pick", false)) {
            selectTab(1);
            Intent broadcastIntent = new Intent("com.priberix.wms.picker.WAIT_PICK_NEW_TASK_ACTION");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                broadcastIntent.putExtras(bundle);
            }
            sendBroadcast(broadcastIntent);
        }
        if (intent.getBooleanExtra("refresh_wait_pick_from_server", false)) {
            selectTab(1);
            Intent broadcastIntent = new Intent("com.priberix.wms.picker.WAIT_PICK_NEW_TASK_FROM_SERVER_ACTION");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                broadcastIntent.putExtras(bundle);
            }
            sendBroadcast(broadcastIntent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the new-sign marker if the stored flag is set.
        if (ConfigRegistry.getGlobalConfig().hasNewSign()) {
            newSignView.setVisibility(View.VISIBLE);
        }
        // A stored logged-in flag without a live session means the session was lost. The flag is
        // cleared first so the dialog appears only once, and the dialog's negative button calls
        // changePickStatus("201") and refreshes the count with the dialog allowed.
        if (!UserSession.isLoggedIn() && ConfigRegistry.getGlobalConfig().hasLoggedIn()) {
            // 退出登录状态，弹出提示
            ConfigRegistry.getGlobalConfig().setHasLoggedIn(false);
            final BaseDialog dialog = BaseDialog.newDescDialog(R.string.psd_changed, R.string.re_login,
                R.string.btn_cancel, R.string.btn_confirm);
            dialog.setButtonListener(new BaseDialog.DialogButtonListener() {

                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    changePickStatus("201");
                    MessageCountRequester.requestMessageCount(context, true);
                    dialog.dismiss();
                }
            });
            dialog.showDialogSafely(this);
        }
        // 注册推送
        if (!ConfigRegistry.getGlobalConfig().isPushRegistered()) {
            GetuiUtils.registerPush();
        }
        PullHelper.getInstance().scheduleNext();
    }

    /**
     * 获取云校的未读消息数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudSchoolEvent event) {
        // Adds the stored message count (clamped at 0) to the plan count from the event, and
        // stores the plan count for the message handler. For example, 3 stored messages and 2
        // plans show 5, and a total of 0 hides the badge.
        if (messageBadge != null) {
            Object unreadMessageValue = messageBadge.getTag(UNREAD_MESSAGE_KEY);
            int localUnreadNumber = 0;
            if (unreadMessageValue != null) {
                localUnreadNumber = (int) unreadMessageValue;
                localUnreadNumber = localUnreadNumber < 0 ? 0 : localUnreadNumber;
            }
            int message = event.getData().getUnreadPlans();
            messageBadge.setTag(UNREAD_PLANS_KEY, message);
            int unreadMessage = localUnreadNumber + message;
            if (unreadMessage > 0) {
                if (messageBadge.getVisibility() != View.VISIBLE) {
                    messageBadge.setVisibility(View.VISIBLE);
                }
                messageBadge.setBadgeCount(unreadMessage);
            } else {
                messageBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取未读消息数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageCountEvent event) {
        // Stores the new unread count and adds the stored plan count, clamped at 0. A total above
        // 99 shows the overflow string, so 98 + 4 = 102 displays that string. A total of 0 hides
        // the badge and clears the stored message count.
        if ((messageButton == null) || (event == null) || (event.messageCount == null)) {
            return;
        }
        messageBadge.setTag(UNREAD_MESSAGE_KEY, event.messageCount.unread);
        Object unreadMessageValue = messageBadge.getTag(UNREAD_PLANS_KEY);
        int unreadMessage = event.messageCount.unread;
        if (unreadMessageValue != null) {
            int unreadMessage1 = (int) unreadMessageValue;
            unreadMessage1 = unreadMessage1 < 0 ? 0 : unreadMessage1;
            unreadMessage += unreadMessage1;
        }
        if (messageBadge.getVisibility() != View.VISIBLE) {
            messageBadge.setVisibility(View.VISIBLE);
        }
        if (unreadMessage > 99) {
            messageBadge.setBadgeCountString(getString(R.string.message_unread_number_more_tip));
        } else if (unreadMessage > 0) {
            messageBadge.setBadgeCount(unreadMessage);
        } else {
            messageBadge.setVisibility(View.GONE);
            messageBadge.setTag(UNREAD_MESSAGE_KEY, null);
        }

        // The prompt appears only for refresh requests, when no message dialog is flagged as
        // showing and there is at least one unread message.
        if (!event.refresh) {
            return;
        }
        if (messageDialogShowing.get()) {
            return;
        }
        if (event.messageCount.unread <= 0) {
            return;
        }

        PickerDialogs.showMessageDialog(this, getString(R.string.message_dialog_msg, event.messageCount.unread,
            event.messageCount.unreadAndImportant), R.string.not_now, R.string.see_now,
            new PickerDialogs.ActionCallback() {

                // Both buttons reset the showing flag; only the positive one opens the message
                // page.
                @Override
                public void onPositive() {
                    messageDialogShowing.set(false);
                    BaseActivity.launchActivity(MainActivity.this, MessagePageInfoActivity.class);
                }

                @Override
                public void onNegative() {
                    messageDialogShowing.set(false);
                }
            });
    }

    /**
     * 管理滑动页面
     *
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        /**
         * Builds pages from the activity's titles and caches them in its fragments array.
         */
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the fragment the first time a position is requested, using FragmentFactory
            // with a fixed code per position, and reuses it afterwards. A position above 3 returns
            // whatever the array holds there, which is null.
            if ((fragments[position] == null) || !(fragments[position] instanceof BasePickFragment)) {
                switch (position) {
                    case 0:
                        fragments[position] = FragmentFactory.createByCategory(1, 256);
                        break;
                    case 1:
                        fragments[position] = FragmentFactory.createByCategory(1, 257);
                        break;
                    case 2:
                        fragments[position] = FragmentFactory.createByCategory(1, 258);
                        break;
                    case 3:
                        fragments[position] = FragmentFactory.createByCategory(1, 260);
                        break;
                    default:
                        break;
                }
            }
            return fragments[position];
        }
    }
}
