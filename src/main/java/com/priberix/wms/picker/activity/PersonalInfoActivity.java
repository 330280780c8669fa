/*
 * Shows the signed-in user's profile: name, badge number, phone, one row per store and the avatar,
 * first from the session cache and then from the server when online. A hidden click sequence on
 * avatar, name and phone row turns on debug logging. The QR button builds a code for the user and
 * the configured store in a background task and shows it in a dialog, and logout is handed to
 * LogoutLogic. View lookups happen in initListeners, which must run before initData because
 * initData registers clicks on qrButton and titleBar.
 */
package com.priberix.wms.picker.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.common.BaseProvider;
import com.priberix.wms.picker.common.LogoutLogic;
import com.priberix.wms.picker.dao.ObjectBoxHelper;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DebugLogUtil;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.ImageLoader;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.priberix.wms.picker.view.CircleImageView;
import com.priberix.wms.picker.view.CommonTitleBar;
import com.priberix.wms.picker.view.QrCodeDialog;
import com.google.zxing.WriterException;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PersonalInfoActivity extends BaseActivity implements BaseProvider {

    private LinearLayout storeContainer;

    private TextView nameView;

    private CircleImageView avatarView;

    private  View badgeNoRow, phoneRow;

    private CommonTitleBar titleBar;

    private ImageView qrButton;

    private UserInfo userInfo;

    /**
     * Times of the latest avatar and name clicks, compared against the moment of a phone row
     * click.
     */
    private long avatarClickTime, nameClickTime;

    /**
     * Click totals that only increase while the activity lives; nothing here resets them.
     */
    private int avatarClickCount, nameClickCount, rowClickCount;

    private Store mStore;
    /** 二维码的对话框 */
    private QrCodeDialog qrDialog;
    private LogoutLogic logoutLogic;

    /** 进入开发者模式 */
    private void checkDeveloperMode() {
        // Requires at least five clicks each on avatar, name and phone row, with the latest avatar
        // and name clicks both at most 5000 ms before this row click. For example, five avatar
        // taps, five name taps, then five quick row taps enable it on the fifth row tap. A 6000 ms
        // pause after the last name tap makes the check fail until the name is tapped again.
        if (System.currentTimeMillis() - avatarClickTime <= 5000
                && System.currentTimeMillis() - nameClickTime <= 5000
                && avatarClickCount >= 5 && nameClickCount >= 5 && rowClickCount >= 5) {
            DebugLogUtil.setDebugEnabled(true);
            ToastUtil.showShortToast("您已进入开发者模式");
        }
    }

    private void generateQrCode() {
        // Each tap creates a new task, since an AsyncTask instance can execute only once.
        new QrCodeTask().execute();
    }

    private void showUserInfo(UserInfo userInfo) {
        // An empty badge number hides its row, while the phone row is filled whatever its value.
        if (TextUtils.isEmpty(userInfo.badgeNo)) {
            badgeNoRow.setVisibility(View.GONE);
        } else {
            badgeNoRow.setVisibility(View.VISIBLE);
            setRowText(badgeNoRow, getResources().getString(R.string.badgeNo), userInfo.badgeNo);
        }
        setRowText(phoneRow, getResources().getString(R.string.mobile), userInfo.phoneNo);

        // Old store rows are removed first because this runs once with cached info and again with
        // the server result.
        storeContainer.removeAllViews();
        List<Store> stores = userInfo.stores;
        if (stores != null && stores.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (Store store : stores) {
                View row =  inflater.inflate(R.layout.item_store_row, null);
                setRowText(row, getResources().getString(R.string.store), store.getErpStoreName());
                storeContainer.addView(row);
            }
        }

        ImageLoader.loadUrlWithPlaceholder(avatarView, userInfo.userImg, R.mipmap.avatar_placeholder);
    }

    private void setRowText(View row, String title, String text) {
        ((TextView)row.findViewById(R.id.tv_title)).setText(title);
        ((TextView)row.findViewById(R.id.store_info)).setText(text);
    }

    void logout() {
        // Created on the first logout and reused afterwards.
        if (logoutLogic == null) {
            logoutLogic = new LogoutLogic(this);
        }
        logoutLogic.logout();

    }

    @Override
    protected void initViews() {
        // Offline, no request is made and the cached info stays on screen; server errors are
        // ignored the same way.
        if (NetworkUtil.isNetworkConnected()) {
            OrderApi.getUserInfo(this, new ResultCallback<UserInfo>() {
                @Override
                public void onResult(UserInfo result) {
                    // The fresh result is shown and stored in the session, while the userInfo
                    // field used by QrCodeTask keeps the value read in initListeners.
                    showUserInfo(result);
                    UserSession.setUserInfo(result);
                }

                @Override
                public void onResultError(String msg, int code) {

                }
            });
        }
        ObjectBoxHelper.checkDuplicateWares();
    }

    @Override
    protected void initData() {
        findViewById(R.id.titlebar_back_icon).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.user_name).setOnClickListener(this);
        findViewById(R.id.phone_row).setOnClickListener(this);
        findViewById(R.id.user_avatar).setOnClickListener(this);
        findViewById(R.id.user_avatar).setOnLongClickListener(new DebugLogUtil.ConfigLongClickListener());
        qrButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        storeContainer = (LinearLayout) findViewById(R.id.store_container);
        avatarView = (CircleImageView) findViewById(R.id.user_avatar);
        nameView = (TextView) findViewById(R.id.user_name);
        // The cached user is read before the views use it, so the session must already hold a user
        // when this screen opens.
        userInfo = UserSession.getUserInfo();
        nameView.setText(userInfo.userName);
        badgeNoRow = findViewById(R.id.badge_no_row);
        phoneRow = findViewById(R.id.phone_row);
        titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        qrButton = (ImageView) findViewById(R.id.qr_img);

        showUserInfo(userInfo); // 有缓存的话初次进入页面立即显示用户信息
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back_icon:
                finish();
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.user_avatar:
                // Avatar and name clicks only record a time and a count; the check itself runs on
                // phone row clicks.
                avatarClickTime = System.currentTimeMillis();
                avatarClickCount++;
                break;
            case R.id.user_name:
                nameClickTime = System.currentTimeMillis();
                nameClickCount++;
                break;
            case R.id.phone_row:
                rowClickCount++;
                checkDeveloperMode();
                break;
            case R.id.qr_img:
                generateQrCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindSlashLayout(0, R.id.titlebar_white_my);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    @NotNull
    public BaseActivity getBase() {
        // Lets helpers built with this activity as a BaseProvider, such as LogoutLogic, reach it
        // as a BaseActivity.
        return this;
    }

    private class QrCodeTask extends AsyncTask<String, Integer, Bitmap> {

        Bitmap mBitmap = null;
        String mContent = "";

        /**
         * Field initializers run when the task is constructed on the UI thread, so the id and
         * escaped name come from userInfo at tap time.
         */
        long userId = userInfo.userId;
        String userName = CommonUtils.toUnicodeEscape(userInfo.userName);
        String storeId = "";
        String venderId = "";

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // A WriterException leaves mBitmap null, so onPostExecute shows nothing.
                mBitmap = DeviceUtil.createQrCodeBitmap(mContent, 800);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            return mBitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            // The dialog is shown through a runnable posted with a delay of 1000, and only if a
            // dialog exists.
            if (bitmap != null) {
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (qrDialog != null) {
                            qrDialog.setQrBitmap(bitmap);
                            qrDialog.show();
                        }
                    }
                }, 1000);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. With no store, the picker is sent to
            // store selection when that is allowed or is told none is configured, and neither the
            // content nor the dialog is set here. Otherwise the store and vender ids become
            // strings and are joined with the user id and escaped name into the QR content, and a
            // cancelable dialog is created.
            mStore = ConfigRegistry.getStoreSettings().getStore();
            if (mStore == null) {
                if (ConfigRegistry.getStoreSettings().canChooseStore()) {
                    launchActivity(PersonalInfoActivity.this, ShopChooseActivity.class);
                    showToastByDuration(R.string.no_store, Toast.LENGTH_LONG);
                } else {
                    showToastByDuration(R.string.no_store_configed, Toast.LENGTH_LONG);
                }
            } else {
                storeId = mStore.getErpStoreId() + "";
                venderId = mStore.getVenderId() + "";
                mContent =
                        "dmallop:userid=" + userId +
                                "&storeid=" + storeId +
                                "&venderid=" + venderId +
                                "&name=" + userName;
                qrDialog = QrCodeDialog.newInstance();
                qrDialog.attach(PersonalInfoActivity.this);
                qrDialog.setCancelable(true);
            }
        }

    }
}
