/*
 * Changes the account password with the app/updatePass request. Each of the three fields gets a
 * PasswordTextWatcher that shows or hides that field's clear icon and reruns checkInputValid. That
 * method enables submit only when all three fields are non-blank. On submit, the code checks
 * length, characters and match, encodes the old and new values with PasswordEncoder into the
 * oldPwd and newPwd fields, and submitUpdate sends them. A successful change logs out and closes
 * the screen.
 */
package com.priberix.wms.picker.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.BaseRequest;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.UpdatePwdParams;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.PasswordEncoder;
import com.priberix.wms.picker.util.SystemUiUtil;
import com.priberix.wms.picker.util.ToastUtil;
import com.material.widget.FloatingEditText;
import com.material.widget.PaperButton;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity {

    private FloatingEditText etOldPwd;
    private FloatingEditText etNewPwd;
    private FloatingEditText etConfirmPwd;
    private ImageView ivOldPwdClear;
    private ImageView ivNewPwdClear;
    private ImageView ivConfirmPwdClear;
    private PaperButton btnSubmit;
    private RelativeLayout layoutOldPwd;
    private RelativeLayout layoutNewPwd;
    private RelativeLayout layoutConfirmPwd;
    /**
     * These are filled on submit; after validation, oldPwd and newPwd hold the encoded values that
     * submitUpdate sends, not the typed text.
     */
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindSlashLayout(1, 2131296850);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        layoutOldPwd.setOnClickListener(this);
        layoutNewPwd.setOnClickListener(this);
        layoutConfirmPwd.setOnClickListener(this);

        etOldPwd.addTextChangedListener(new PasswordTextWatcher(this, R.id.et_old_pass));
        etNewPwd.addTextChangedListener(new PasswordTextWatcher(this, R.id.et_new_pass));
        etConfirmPwd.addTextChangedListener(new PasswordTextWatcher(this, R.id.et_confirm_new_pass));
    }

    @Override
    protected void initListeners() {
        etOldPwd = (FloatingEditText) findViewById(R.id.et_old_pass);
        etNewPwd = (FloatingEditText) findViewById(R.id.et_new_pass);
        etConfirmPwd = (FloatingEditText) findViewById(R.id.et_confirm_new_pass);
        btnSubmit = (PaperButton) findViewById(R.id.btn_submit);

        ivOldPwdClear = (ImageView) findViewById(R.id.ic_old_pass_clear);
        ivNewPwdClear = (ImageView) findViewById(R.id.ic_new_pass_clear);
        ivConfirmPwdClear = (ImageView) findViewById(R.id.ic_confirm_pass_clear);

        layoutOldPwd = (RelativeLayout) findViewById(R.id.layout_old_pwd);
        layoutNewPwd = (RelativeLayout) findViewById(R.id.layout_new_pwd);
        layoutConfirmPwd = (RelativeLayout) findViewById(R.id.layout_confirm_pwd);

        // Focus starts on the old password, which is also the field the keyboard is shown for in
        // onResume.
        etOldPwd.requestFocus();
        etOldPwd.setFocusableInTouchMode(true);
    }

    /**
     * There is one watcher per field, and viewId picks which clear icon to toggle, so the id
     * passed must match the field the watcher is added to.
     */
    class PasswordTextWatcher implements TextWatcher {

        private int viewId;

        public PasswordTextWatcher(Context context, int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is trimmed first, so a field holding only spaces counts as empty: its icon
            // is hidden and submit stays disabled.
            String text = s.toString().trim();
            if (text == null || "".equalsIgnoreCase(text)) {
                switch (viewId) {
                    case R.id.et_old_pass:
                        ivOldPwdClear.setVisibility(View.GONE);
                        break;
                    case R.id.et_new_pass:
                        ivNewPwdClear.setVisibility(View.GONE);
                        break;
                    case R.id.et_confirm_new_pass:
                        ivConfirmPwdClear.setVisibility(View.GONE);
                        break;
                }
            } else {
                switch (viewId) {
                    case R.id.et_old_pass:
                        ivOldPwdClear.setVisibility(View.VISIBLE);
                        break;
                    case R.id.et_new_pass:
                        ivNewPwdClear.setVisibility(View.VISIBLE);
                        break;
                    case R.id.et_confirm_new_pass:
                        ivConfirmPwdClear.setVisibility(View.VISIBLE);
                        break;
                }
            }
            checkInputValid();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Reads all three fields fresh rather than the cached strings. It runs on every keystroke and
     * again on submit. Example: old "a", new "abc123", confirm " " trims to a blank confirm, so
     * the text turns cM2, clicks are turned off and false is returned.
     */
    private boolean checkInputValid() {
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();

        if (!CommonUtils.isBlank(oldPwd) && !CommonUtils.isBlank(newPwd) && !CommonUtils.isBlank(confirmPwd)) {
            btnSubmit.setTextColor(context.getResources().getColor(R.color.cM1));
            btnSubmit.setPaperClickable(true);
            return true;
        } else {
            btnSubmit.setTextColor(context.getResources().getColor(R.color.cM2));
            btnSubmit.setPaperClickable(false);
            return false;
        }
    }

    /**
     * Sends the values already encoded in the fields, behind a cancelable loading dialog. On
     * success it shows a toast, calls OrderApi.logout() and closes. On error the returned message
     * is shown as a long toast and the screen stays open.
     */
    protected void submitUpdate() {
        showLoadingDialogCancelable(true);
        UpdatePwdParams params = new UpdatePwdParams(oldPwd, newPwd);
        ApiRequests.send(this, new BaseRequest("app/updatePass", params), new ResultCallback<Void>() {
            @Override
            public void onResult(Void model) {
                ToastUtil.showShortToastRes(R.string.update_password_success);
                dismissProgressDialog();
                OrderApi.logout();
                finish();
            }

            @Override
            public void onResultError(String msg, int code) {
                dismissProgressDialog();
                ToastUtil.showLongToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Rechecked here so empty fields stop the submit even if the click got through.
                if (checkInputValid()) {
                    oldPwd = etOldPwd.getText().toString().trim();
                    newPwd = etNewPwd.getText().toString().trim();
                    confirmPwd = etConfirmPwd.getText().toString().trim();

                    // The checks run in order and stop at the first failure: new password length 6
                    // to 16, then its characters, then the same two checks for confirm, then
                    // equality. Example: new "abc12" has 5 characters and fails here. New "abc123"
                    // with confirm "abc124" passes the first four checks and fails equality. The
                    // old password is only checked for being non-blank.
                    if (newPwd.length() < 6 || newPwd.length() > 16) {
                        ToastUtil.showLongToastRes(R.string.error_pass_length);
                        return;
                    }

                    if (!CommonUtils.isAlphanumeric(newPwd)) {
                        ToastUtil.showLongToastRes(R.string.error_pass_format);
                        return;
                    }

                    if (confirmPwd.length() < 6 || confirmPwd.length() > 16) {
                        ToastUtil.showLongToastRes(R.string.error_pass_length);
                        return;
                    }

                    if (!CommonUtils.isAlphanumeric(confirmPwd)) {
                        ToastUtil.showLongToastRes(R.string.error_pass_format);
                        return;
                    }

                    if (!newPwd.equals(confirmPwd)) {
                        ToastUtil.showLongToastRes(R.string.different_password);
                        return;
                    }

                    // Encoding happens only after every check passes and overwrites the fields, so
                    // validation sees the typed text while the request carries encoded values.
                    // confirmPwd is never sent, so it is not encoded.
                    oldPwd = PasswordEncoder.encode(oldPwd);
                    newPwd = PasswordEncoder.encode(newPwd);
                    submitUpdate();
                }
                break;
            case R.id.layout_old_pwd:
                // Setting the text fires the watcher, which hides the icon and turns submit off
                // again.
                etOldPwd.setText("");
                break;
            case R.id.layout_new_pwd:
                etNewPwd.setText("");
                break;
            case R.id.layout_confirm_pwd:
                etConfirmPwd.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemUiUtil.toggleKeyboardDelayed(context, etOldPwd, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUiUtil.toggleKeyboardDelayed(context, etOldPwd, true);
    }

}
