/*
 * Runs the login screen. Startup restores the last saved account into the form, requests the
 * agreement list, and wires watchers that show or hide the clear button and the password toggle
 * and recolour the login button as the user types. Tapping login checks that both fields are
 * non-blank and the network is up, then passes the account, the password, the checkbox state and
 * the agreement version list to a LoginLogic built with this activity as its LoginView. The
 * LoginView callbacks below store the session on success and open MainActivity. A confirm dialog
 * can also wipe all ObjectBox data.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.common.LoginLogic;
import com.priberix.wms.picker.common.LoginView;
import com.priberix.wms.picker.dao.ObjectBoxHelper;
import com.priberix.wms.picker.dialog.AgreementDialog;
import com.priberix.wms.picker.getui.GetuiUtils;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Agreements;
import com.priberix.wms.picker.model.LoginInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.SimpleAgreementsParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.PickerDialogs;
import com.priberix.wms.picker.util.ToastUtil;
import com.material.widget.FloatingEditText;
import com.material.widget.PaperButton;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {

    private FloatingEditText accountInput;
    private FloatingEditText passwordInput;
    private RelativeLayout   accountClearButton;
    private RelativeLayout   passwordToggle;
    private PaperButton      loginButton;
    private TextView         forgetPasswordView;

    private ImageView rememberIcon;
    private TextView agreementText;
    private LinearLayout agreementLayout;

    /**
     * Created on the first login attempt in doLogin and reused for later attempts.
     */
    private LoginLogic       loginLogic;
    /**
     * Trimmed values captured when login is tapped; onLoginSuccess saves this account, so it must
     * still hold the submitted value when that callback runs.
     */
    private String           account;
    private String           password;
    /**
     * Null until loadAgreements or onAgreementsLoaded fills it. It decides whether the agreement
     * row is shown and what buildAgreementParams sends.
     */
    private List<Agreements> agreements;
    /**
     * Starts unticked, so no agreement params are sent until the user taps the checkbox icon.
     */
    private boolean          agreementChecked = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Returns this activity so LoginView consumers have a host to work against.
     */
    @NotNull
    @Override
    public BaseActivity getHostActivity() {
        return this;
    }

    /**
     * Only starts the agreement request here. The reply calls updateAgreementVisibility, which
     * guards its view access with a try.
     */
    @Override
    protected void initViews() {
        loadAgreements();
    }

    /**
     * Attaches the click and text listeners to fields that are assigned in initListeners, so that
     * method must already have run or these calls hit null fields.
     */
    @Override
    protected void initData() {
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);

        rememberIcon.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        passwordToggle.setOnClickListener(this);
        accountClearButton.setOnClickListener(this);

        // Each watcher keeps the id of its own field, so one class serves both inputs.
        accountInput.addTextChangedListener(new FieldTextWatcher(R.id.et_account));
        passwordInput.addTextChangedListener(new FieldTextWatcher(R.id.et_password));
        findViewById(R.id.tv_delete_all_mfor_driver).setOnClickListener(this);
    }

    /**
     * Binds the views and underlines the agreement link. If an account was saved, it is pre-filled
     * with the clear button showing, and then the permission check runs.
     */
    @Override
    protected void initListeners() {
        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_password);
        accountClearButton = findViewById(R.id.rl_account_clear_btn);
        passwordToggle = findViewById(R.id.rl_password_toggle);
        loginButton = findViewById(R.id.btn_login);
        forgetPasswordView = findViewById(R.id.tv_forget_password);

        rememberIcon = findViewById(R.id.iv_remember);
        agreementText = findViewById(R.id.tv_agreements);
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置下划线
        agreementLayout = findViewById(R.id.ll_agreements);

        String saveAccount = ConfigRegistry.getGlobalConfig().getLastAccount();
        if (!CommonUtils.isEmpty(saveAccount)) {
            accountInput.setText(saveAccount);
            // Puts the caret after the restored text; for example, an 8-character account gives
            // selection index 8.
            accountInput.setSelection(accountInput.getText().toString().length());
            accountClearButton.setVisibility(View.VISIBLE);
        }
        getPermissionCompat().checkPermission();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.btn_login:
                // Trimming means "  abc " is submitted as "abc", and whitespace-only input counts
                // as empty.
                account = accountInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // Re-reads both fields and doubles as validation: if either is blank it disables
                // the button and returns false, so no request is sent.
                if (updateLoginButtonState()) {
                    doLogin(account, password);
                }
                break;
            case R.id.tv_forget_password:
                ForgetPasswordActivityKtx.Companion.start(this);
                break;
            case R.id.rl_password_toggle:
                // The selected state is the flag: selected shows plain text, unselected shows
                // masked text.
                passwordToggle.setSelected(!passwordToggle.isSelected());
                if (passwordToggle.isSelected()) {
                    //显示为明文
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //显示成密码
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the caret back to the end of the password after the transformation change.
                Editable pwdEditable = passwordInput.getText();
                if (pwdEditable instanceof Spannable) {
                    Selection.setSelection((Spannable) pwdEditable, pwdEditable.length());
                }
                break;
            case R.id.rl_account_clear_btn:
                // Setting empty text fires FieldTextWatcher, which hides this button and disables
                // login.
                accountInput.setText("");
                break;
            case R.id.iv_remember:
                // Flips the flag and swaps the checkbox drawable to match it.
                if (agreementChecked) {
                    rememberIcon.setBackgroundResource(R.drawable.checkbox);
                    agreementChecked = false;
                } else {
                    rememberIcon.setBackgroundResource(R.drawable.checkbox_select);
                    agreementChecked = true;
                }
                break;
            case R.id.tv_agreements:
                // Does nothing when the list is null or empty. A single agreement opens straight
                // in WebViewActivity, and several open the chooser dialog.
                if (!CommonUtils.isNotEmpty(agreements)) {
                    return;
                }
                if (agreements.size() > 1) {
                    AgreementDialog.show(this, agreements);
                } else {
                    WebViewActivity.startByUrl(this, agreements.get(0).url, agreements.get(0).agreementName);
                }
                break;
            case R.id.tv_delete_all_mfor_driver:
                showClearDataDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the network before any login work; when offline it only shows a toast and returns.
     */
    private void doLogin(String account, String password) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showText(R.string.network_error);
            return;
        }
        if (loginLogic == null) {
            loginLogic = new LoginLogic(this);
        }
        // The last argument is null when the box is unticked or no agreements were loaded.
        loginLogic.login(account, password, agreementChecked, buildAgreementParams());
    }

    /**
     * Requests the agreement list from "app/agreement/find". On error the failure is only logged,
     * leaving agreements and the row's visibility unchanged.
     */
    private void loadAgreements() {
        ApiRequests.request(this,
            "app/agreement/find",
            new ResultCallback<List<Agreements>>() {
                @Override
                public void onResult(List<Agreements> data) {
                    agreements = data;
                    updateAgreementVisibility();
                }

                @Override
                public void onResultError(String errMsg, int errCode) {
                    LogUtil.error("LoginActivity", errMsg);
                }
            });
    }

    /**
     * Returns null when the list is null or empty or the box is unticked. Otherwise it adds one
     * entry per agreement whose id is not negative, pairing lastVersionNumber with id. For
     * example, ids 3, -1 and 5 give two entries, and a list of only negative ids gives an empty
     * list rather than null.
     */
    private List<SimpleAgreementsParams> buildAgreementParams() {
        if (!CommonUtils.isNotEmpty(agreements) || !agreementChecked) {
            return null;
        }
        List<SimpleAgreementsParams> params = new ArrayList<>();
        for (Agreements agreementItem : agreements) {
            if (agreementItem.id < 0) {
                continue;
            }
            params.add(new SimpleAgreementsParams(agreementItem.lastVersionNumber, agreementItem.id));
        }
        return params;
    }

    /**
     * Update the status of the login button to handle whether support the button click action.
     *
     * 如果有文本框没有值，就返回false；如果都有值，就返回true。
     * @return true to enable the button, false to disable it.
     */
    private boolean updateLoginButtonState() {
        // Reads the fields directly instead of the account and password fields, so it also works
        // when called from the text watchers.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (CommonUtils.isEmpty(account) || CommonUtils.isEmpty(password)) {
            loginButton.setTextColor(context.getResources().getColor(R.color.text_color_common_tip));
            loginButton.setPaperClickable(false);
            return false;
        }
        loginButton.setTextColor(context.getResources().getColor(R.color.text_color_white));
        loginButton.setPaperClickable(true);
        return true;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Whatever the flag's value, opens MainActivity, closes this screen and plays the fade-out
        // transition.
        BaseActivity.launchActivity(context, MainActivity.class);
        finish();
        overridePendingTransition(0, R.anim.my_alpha_exit);
    }

    @Override
    public void onLoginSuccess(@NotNull LoginInfo info) {
        ToastUtil.show(R.string.login_success);

        // 登录后要做的事情
        PickerContext.onLogin();

        // 保存用户信息，方便退出后恢复用户名
        ConfigRegistry.getGlobalConfig().setHasLoggedIn(true);
        ConfigRegistry.getUserConfig().setUserName(account);
        ConfigRegistry.getGlobalConfig().setLastAccount(account);
        UserSession.setUserInfo(info.userInfo);
        UserSession.setUserId(info.userInfo.userId);
        ConfigRegistry.getUserConfig().setToken(info.token);
        ConfigRegistry.getLoginConfig().setLoggedIn(true);
        ConfigRegistry.getGlobalConfig().updateAfterLogin();
        GetuiUtils.registerPush();
    }

    @Override
    public void onAgreementsLoaded(@Nullable List<? extends Agreements> agreements) {
        // Narrows the wildcard list with an unchecked cast, then refreshes the row's visibility.
        LoginActivity.this.agreements = (List<Agreements>) agreements;
        updateAgreementVisibility();
    }

    private void updateAgreementVisibility() {
        // Shows the agreement row only when the list has items. Any exception, such as the layout
        // not being bound yet, is printed and ignored.
        try {
            if (CommonUtils.isNotEmpty(agreements)) {
                agreementLayout.setVisibility(View.VISIBLE);
            } else {
                agreementLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A {@link TextWatcher} for monitoring the text change of the edit texts.
     */
    class FieldTextWatcher implements TextWatcher {

        /**
         * The id of the field this watcher was attached to; it selects which companion control is
         * toggled.
         */
        private final int viewId;

        public FieldTextWatcher(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String inputText = s.toString().trim();
            switch (viewId) {
                case R.id.et_account:
                    if (!CommonUtils.isEmpty(inputText)) {
                        accountClearButton.setVisibility(View.VISIBLE);
                    } else {
                        accountClearButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.et_password:
                    if (!CommonUtils.isEmpty(inputText)) {
                        passwordToggle.setVisibility(View.VISIBLE);
                    } else {
                        passwordToggle.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            updateLoginButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void onDestroy() {
        // Applies the fade-out exit animation as the activity is destroyed.
        super.onDestroy();
        overridePendingTransition(0, R.anim.my_alpha_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the fade-out animation and consumes the key instead of
        // passing it to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.my_alpha_exit);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back: it finishes with the same fade-out.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, R.anim.my_alpha_exit);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving, using the account field's window token.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
    }

    /**
     * 清除数据
     */
    private void showClearDataDialog() {
        // Asks for confirmation first. Confirm calls ObjectBoxHelper.clearAllData and shows a
        // toast, and cancel leaves everything untouched.
        PickerDialogs.showConfirmDialog(this, R.string.delete_all_action, R.string.delete_all_tip, R.string.btn_cancel, R.string.btn_confirm, new PickerDialogs.ActionCallback() {

            @Override
            public void onPositive() {
                ObjectBoxHelper.clearAllData();
                ToastUtil.showText(R.string.delete_success_warning);
            }

            @Override
            public void onNegative() {
                // do nothing
            }
        });
    }

}
