/*
 * Lets a user reset a forgotten password by phone number. Tapping the get-code view checks the
 * phone, requests an SMS code and starts a 60-second countdown that keeps the view disabled. The
 * submit button checks all three fields, hashes the password with MD5 and sends the reset request.
 * A background thread drives the countdown by posting messages to countdownHandler, which updates
 * the label; the volatile fields handleFlag and waitTime coordinate the two. Text watchers on the
 * inputs toggle the clear icons and recompute whether submit is clickable, and stopping the
 * activity halts the countdown while resuming restarts it from the remaining seconds.
 */
package com.priberix.wms.picker.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.GetCodeParams;
import com.priberix.wms.picker.network.params.ResetPwdParams;
import com.priberix.wms.picker.util.KeyboardUtils;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.Md5Utils;
import com.priberix.wms.picker.util.NetworkUtils;
import com.priberix.wms.picker.util.StringUtils;
import com.material.widget.FloatingEditText;
import com.material.widget.PaperButton;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    private FloatingEditText phoneEdit;
    private FloatingEditText codeEdit;
    private FloatingEditText passEdit;
    private PaperButton submitButton;
    private TextView getCodeView;
    private ImageView passClearIcon;
    private ImageView phoneClearIcon;
    private RelativeLayout passClearLayout;
    private RelativeLayout phoneClearLayout;
    /**
     * Stop signal for the countdown loop: true ends the thread and makes a late tick show the
     * default label. Set by onStop and by the finish message, cleared whenever a countdown starts
     * or restarts.
     */
    private volatile boolean handleFlag = false;
    /**
     * Seconds left in the code countdown; the countdown thread decrements it once per second, and
     * it is reset to 60 when a countdown starts or finishes.
     */
    private volatile int waitTime = 60;
    /**
     * The thread currently running the countdown; an older thread that finds a different value
     * here exits, so only the most recently started countdown keeps ticking.
     */
    private volatile Thread countdownThread;
    /**
     * Phone and MD5-hashed password of the last submitted reset, kept in fields so the success
     * callback can save them as the account.
     */
    private String tel;
    private String pass;
    /**
     * Launches this screen from any context with a plain intent that carries no extras.
     */
    public static void start2(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.forget_password_layout;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initViews() {
        phoneEdit = (FloatingEditText) findViewById(R.id.phone_edit);
        codeEdit = (FloatingEditText) findViewById(R.id.code_edit);
        passEdit = (FloatingEditText) findViewById(R.id.pass_edt);
        submitButton = (PaperButton) findViewById(R.id.user_submit_btn);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        passClearIcon = (ImageView) findViewById(R.id.del_pass);
        phoneClearIcon = (ImageView) findViewById(R.id.del_phone);
        passClearLayout = (RelativeLayout) findViewById(R.id.pass_clear);
        phoneClearLayout = (RelativeLayout) findViewById(R.id.phone_clear);
        // Focus goes to the phone field first so onResume opens the keyboard on it.
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置键盘可见
        KeyboardUtils.setKeyboardVisible(context, phoneEdit, true);
        // A disabled code view with handleFlag set means onStop halted a countdown before zero;
        // clearing the flag and restarting continues from the current waitTime rather than 60.
        // After a countdown finishes the view is enabled again, so nothing restarts.
        if (!getCodeView.isEnabled() && handleFlag) {
            handleFlag = false;
            startCountdown();
        }

    }
    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        passClearLayout.setOnClickListener(this);
        phoneClearLayout.setOnClickListener(this);
        // 密码
        passEdit.addTextChangedListener(new ClearIconWatcher(this, R.id.pass_edt));
        phoneEdit.addTextChangedListener(new ClearIconWatcher(this, R.id.phone_edit));
        // The code field has no clear icon, so its watcher only refreshes the submit button state.
        codeEdit.addTextChangedListener(new ClearIconWatcher(this, R.id.code_edit));

        // The title-bar back view is routed through onClick, where it finishes this screen.
        findViewById(R.id.left_title_back).setOnClickListener(this);
    }

    /**
     * 处理提交按钮的状态
     * @return 手机号、验证码和密码均已填写时为 true
     */
    private boolean updateSubmitState() {
        // Fields are trimmed, so input of only spaces counts as empty; the dimmed white_tra colour
        // and setPaperClickable(false) together show and enforce the disabled state.
        boolean enabled = true;
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String pass = passEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(code) || StringUtils.isEmpty(pass)) {
            enabled = false;
            submitButton.setTextColor(context.getResources().getColor(R.color.white_tra));
            submitButton.setPaperClickable(false);
        } else {
            submitButton.setTextColor(context.getResources().getColor(R.color.white));
            submitButton.setPaperClickable(true);
        }
        return enabled;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.user_submit_btn:
                // Recomputes the button state from the current text and stops silently, with no
                // message, if any field is empty.
                if (!updateSubmitState()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    showToastText("网络异常，不能重设密码", 1);
                    return;
                }

                // Checks run in order: phone length, code length, password length, password
                // characters. The first failure marks that field and stops, so only one error
                // shows at a time; a 10-digit phone gets the 11-digit message even if the code is
                // also wrong.
                String code = codeEdit.getText().toString().trim();
                tel = phoneEdit.getText().toString().trim();
                if(tel.length()!=11){
                    phoneEdit.setValidateResult(false, "输入的手机号必须为11位");
                    return;
                }
                if (code.length()!=6) {
                    codeEdit.setValidateResult(false, "请输入6位长度的验证码");
                    return;
                }
                pass = passEdit.getText().toString().trim();
                // Length is checked on the trimmed text and must be 6 to 16 inclusive, so 5 or 17
                // characters are rejected.
                if (! (pass.length()>=6 && pass.length()<=16) ) {
                    passEdit.setValidateResult(false, "密码长度只能为6~16个字符");
                    return;
                }
                if (!StringUtils.isLetterOrDigit(pass)) {
                    passEdit.setValidateResult(false, "密码只能输入字母和数字");
                    return;
                }
                // From here on only the MD5 digest is used, both in the request and in the saved
                // account; the log line notes the step without printing the value.
                pass = Md5Utils.encrypt(pass);
                Logger2.d("ForgetPasswordActivity", "MD5后的密码已生成");
                showProgressDialog();

                // 发送网络请求：重设密码
                RequestManager.getInstance(context).send(
                        new ApiRequest(context, ApiData.ResetPassApi.url,
                                BaseDto.class,
                                ApiData.ResetPassApi.newRequest(
                                        new ResetPwdParams(tel, pass, code)),
                                new ResultCallback<BaseDto>() {

                                    @Override
                                    public void onResult(BaseDto result) {
                                        dismissProgressDialog();
                                        showToastText("修改成功", 2000);

                                        // Saves the phone and the hashed password as the account,
                                        // so the stored credential is the same value that was sent
                                        // in the reset.
                                        SessionManager.getUserPrefs().saveAccount(tel, pass);
                                        finish();
                                    }

                                    @Override
                                    public void onResultError(String errorInfo, int errorCode) {
                                        dismissProgressDialog();
                                        showToastText(errorInfo, 2000);

                                    }
                                }));

                break;
            case R.id.tv_get_code:
                // Requesting a code needs only the phone; the code and password fields are not
                // checked here.
                String phone = phoneEdit.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    phoneEdit.setValidateResult(false, "手机号不能为空");
                    return;
                }
                if (phone.length()!=11) {
                    phoneEdit.setValidateResult(false, "输入的手机号必须为11位");
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable()) {
                    showToastText("网络异常，不能获取验证码", 1);
                    return;
                }
                // Disabling the view before the request means further taps send nothing until the
                // finish message enables it again.
                getCodeView.setEnabled(false);

                //开始60秒倒计时，结束前不能重新获取验证码
                waitTime = 60;
                // Clearing handleFlag lets the new thread's loop run; a value left true by a
                // previous finish would end it immediately.
                handleFlag = false;
                showProgressDialog();

                // 发送网络请求：获取验证码
                RequestManager.getInstance(context).send(
                        new ApiRequest(context, ApiData.CheckCodeApi.url,
                                BaseDto.class,
                                ApiData.CheckCodeApi.newRequest(
                                        new GetCodeParams(phone)),
                                new ResultCallback<BaseDto>() {

                                    @Override
                                    public void onResult(BaseDto result) {
                                        dismissProgressDialog();
                                        showToastText("验证码已发送至您的手机，请注意查收", 3000);

                                    }

                                    @Override
                                    public void onResultError(String errorInfo, int errorCode) {
                                        dismissProgressDialog();
                                        showToastText(errorInfo, 2000);

                                        // 0x2710 is 10000, the same message the countdown sends at
                                        // zero. On failure it enables the view, restores the label
                                        // and sets handleFlag, so the running countdown thread
                                        // exits at its next check.
                                        countdownHandler.sendEmptyMessage(0x2710);
                                    }
                                }));


                // The countdown starts right away, without waiting for the response to the code
                // request.
                startCountdown();

                break;
            case R.id.pass_clear:
                passEdit.setText("");
                break;
            case R.id.phone_clear:
                phoneEdit.setText("");
                break;
        }
    }

    /**
     * Replaces countdownThread with a new thread, so any previous thread sees the change and
     * stops. Each pass posts 0x2711 (10001) to redraw the label, sleeps one second, then
     * decrements waitTime; at zero it posts 0x2710 (10000) and ends. Starting from 60, the label
     * shows 60 down to 1, and the finish message follows about 60 seconds later.
     */
    private void startCountdown() {
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!handleFlag && countdownThread == Thread.currentThread()) {
                    if (waitTime == 0) {
                        countdownHandler.sendEmptyMessage(0x2710);
                        break;
                    }

                    countdownHandler.sendEmptyMessage(0x2711);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Rechecked after the sleep so a thread that was replaced while sleeping does
                    // not decrement the shared waitTime.
                    if (countdownThread != Thread.currentThread()) {
                        break;
                    }
                    waitTime--;
                }
            }
        });
        countdownThread.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Makes the countdown thread exit at its next check while leaving waitTime and the
        // disabled view as they are; onResume relies on both to resume.
        handleFlag = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.d("ForgetPasswordActivity", "onPause");
        //设置键盘隐藏
        KeyboardUtils.setKeyboardVisible(context, phoneEdit, false);
    }




    /**
     * Text watcher shared by the three inputs. targetViewId chooses which clear icon to toggle,
     * and every change re-runs updateSubmitState so the submit button follows the fields.
     */
    class ClearIconWatcher implements TextWatcher {

        private Context context;
        private int targetViewId;
        public ClearIconWatcher(Context context, int targetViewId) {
            this.context = context;
            this.targetViewId = targetViewId;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Trimmed first, so a field holding only spaces hides its clear icon.
            String content = s.toString().trim();
            boolean isEmpty =  (content == null || "".equalsIgnoreCase(content));
            if (!isEmpty) {
                switch (targetViewId) {
                    case R.id.phone_edit:
                        ForgetPasswordActivity.this.phoneClearIcon.setVisibility(View.VISIBLE);
                        break;
                    case R.id.pass_edt:
                        ForgetPasswordActivity.this.passClearIcon.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                switch (targetViewId) {
                    case R.id.phone_edit:
                        ForgetPasswordActivity.this.phoneClearIcon.setVisibility(View.GONE);
                        break;
                    case R.id.pass_edt:
                        ForgetPasswordActivity.this.passClearIcon.setVisibility(View.GONE);
                        break;
                }
            }

            // Runs for every field id, including the code field that has no icon.
            updateSubmitState();
        }
    }


    /**
     * 倒计时handler
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {

        // Runs on the main thread: the handler is a field of the activity created with no-argument
        // Handler(), so it binds to the looper of the thread that constructs the activity.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 10000 ends a countdown: it enables the view, sets handleFlag to stop any running
                // thread, restores the label and resets waitTime to 60.
                case 10000:
                    getCodeView.setEnabled(true);
                    handleFlag = true;
                    getCodeView.setText("获取验证码");
                    waitTime = 60;
                    break;
                case 10001:
                    // A tick arriving after handleFlag is set shows the default text instead of a
                    // stale second count.
                    if (handleFlag) {
                        getCodeView.setText("获取验证码");
                    } else {
                        getCodeView.setText("剩余" + waitTime + "秒");
                    }
                    break;
            }
        }
    };
}
