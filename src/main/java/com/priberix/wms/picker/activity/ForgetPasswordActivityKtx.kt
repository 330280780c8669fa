/*
 * Lets a user reset a forgotten password by asking for a verification code for a phone number and
 * then submitting that code with a new password. A text watcher on each of the three inputs shows
 * or hides a delete icon and recomputes whether submit is enabled. Tapping the code button
 * validates the phone number, calls app/validCode and, on success, starts a one-minute lockout on
 * that button. Submitting rechecks the fields, validates lengths and characters, encodes the
 * password off the caller's dispatcher and calls app/resetPass, then saves the phone number to the
 * user config and closes the screen.
 */
package com.priberix.wms.picker.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.BaseRequest
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.ktx.ScopedBaseActivity
import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.ktx.showToast
import com.priberix.wms.picker.manager.ConfigRegistry
import com.priberix.wms.picker.network.params.GetCodeParams
import com.priberix.wms.picker.network.params.ResetPwdParams
import com.priberix.wms.picker.util.CommonUtils
import com.priberix.wms.picker.util.LogUtil
import com.priberix.wms.picker.util.NetworkUtil
import com.priberix.wms.picker.util.PasswordEncoder
import com.priberix.wms.picker.util.SystemUiUtil
import com.priberix.wms.picker.util.ToastUtil
import com.material.widget.FloatingEditText
import com.material.widget.PaperButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForgetPasswordActivityKtx :ScopedBaseActivity() {

    // The views of activity_forget_password, looked up by their ids on first use.
    private val pass_edt by lazy { findViewById<FloatingEditText>(R.id.pass_edt) }
    private val phone_edit by lazy { findViewById<FloatingEditText>(R.id.phone_edit) }
    private val code_edit by lazy { findViewById<FloatingEditText>(R.id.code_edit) }
    private val tv_get_code by lazy { findViewById<TextView>(R.id.tv_get_code) }
    private val del_pass by lazy { findViewById<View>(R.id.del_pass) }
    private val del_phone by lazy { findViewById<View>(R.id.del_phone) }
    private val phone_clear by lazy { findViewById<View>(R.id.phone_clear) }
    private val pass_clear by lazy { findViewById<View>(R.id.pass_clear) }
    private val user_submit_btn by lazy { findViewById<PaperButton>(R.id.user_submit_btn) }

    companion object{
        /**
         * Opens this screen with no extras, so every field starts empty.
         */
        fun start(pContext: Context) {
            pContext.startActivity(
                Intent(
                    pContext, ForgetPasswordActivityKtx::
                    class.java
                )
            )
        }

    }

    // Disables the "get code" button and shows a 60 second countdown on it
    private  fun countDown(){
        launch {
            tv_get_code.isEnabled = false
            // The label shows 60 first and 1 last, with a one-second pause after each value. The
            // button is re-enabled only after the 60th pause, so a new code can be requested
            // roughly a minute after a successful request.
            for (seconds in 60 downTo 1) {
                tv_get_code.text = getString(R.string.get_verification_code, seconds)
                delay(1000)
            }
            tv_get_code.isEnabled = true
            tv_get_code.setText( R.string.obtain_verification_code)
        }
    }

    /**
     * One instance is attached to each input, and viewId chooses which delete icon it toggles. The
     * code field has no branch in the when, so for that field it only refreshes the submit button.
     */
    inner class ClearButtonWatcher(private val viewId: Int) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The trim predicate removes spaces and control characters, so input made only of
            // whitespace counts as empty and hides the icon.
            val isEmpty = s.toString().trim { it <= ' ' }.isEmpty()
            when (viewId) {
                R.id.pass_edt -> del_pass.visibility = if (isEmpty) View.GONE else View.VISIBLE
                R.id.phone_edit -> del_phone.visibility = if (isEmpty) View.GONE else View.VISIBLE
            }
            // Runs on every edit to any of the three fields, which keeps the submit button's
            // enabled state in step with what is typed.
            updateSubmitButton()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    override fun getLayoutId(): Int = R.layout.activity_forget_password
    override fun initViews() {}
    override fun initData() {
        pass_edt.addTextChangedListener(ClearButtonWatcher(R.id.pass_edt))
        phone_edit.addTextChangedListener(ClearButtonWatcher(R.id.phone_edit))
        code_edit.addTextChangedListener(ClearButtonWatcher(R.id.code_edit))
        // Back is routed through onClick, while the other buttons use lambdas.
        findViewById<View>(R.id.rl_back).setOnClickListener(this)
        // Setting empty text fires the watcher, which hides the phone delete icon and disables
        // submit.
        phone_clear.setOnClickListener {
            phone_edit.setText("")
        }
        pass_clear.setOnClickListener {
            pass_edt.setText("")
        }
        tv_get_code.setOnClickListener {
            getPhoneCode()
        }

        user_submit_btn.setOnClickListener {
            resetPassword()
        }

    }
    override fun initListeners() {
        // Gives the phone field focus so that the keyboard toggled in onResume and onPause targets
        // it.
        phone_edit.isFocusableInTouchMode = true
        phone_edit.requestFocus()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.rl_back -> finish()
            else -> {
            }
        }
    }

    private fun getPhoneCode() {

        launch {
            val phoneNum: String = phone_edit.text.toString().trim { it <= ' ' }
            // Checks run in this order: blank, then length other than 11, then network. Each
            // failure stops before the loading dialog appears, and field errors appear on the
            // field itself.
            if (CommonUtils.isBlank(phoneNum)) {
                phone_edit.setValidateResult(false, "手机号不能为空")
                return@launch
            }
            if (phoneNum.length !== 11) {
                phone_edit.setValidateResult(false, "输入的手机号必须为11位")
                return@launch
            }

            if (!NetworkUtil.isNetworkConnected()) {
                showToast("网络异常，不能获取验证码")
                return@launch
            }
            showLoadingDialog()
            try {
                val requestData =
                    BaseRequest("app/validCode", GetCodeParams(phoneNum))
                // The response is typed as Unit because only success or failure matters here. A
                // failure arrives as ApiFailException, and its message is shown in a toast.
                HttpApi.requestData<Unit>(requestData, object : TypeToken2<Unit>() {}.type)
                ToastUtil.showLongToastRes(R.string.get_code_success_hint)
                countDown()
            } catch (e: ApiFailException) {
                ToastUtil.showLongToast(e.message)
            } finally {
                // Closes the dialog after both success and an ApiFailException.
                dismissProgressDialog()
            }
        }


    }

    /**
     * Returns true only when the trimmed phone, code and password are all non-blank. It also dims
     * the button text and turns off clicks when any of them is blank, so callers get both the UI
     * update and the result.
     */
    private fun updateSubmitButton(): Boolean {
        val userName: String = phone_edit.getText().toString().trim { it <= ' ' }
        val code: String = code_edit.getText().toString().trim { it <= ' ' }
        val password: String = pass_edt.getText().toString().trim { it <= ' ' }
        val enable: Boolean =
            !(CommonUtils.isBlank(userName) || CommonUtils.isBlank(code) || CommonUtils.isBlank(
                password
            ))
        val colorId = if (enable) R.color.white_100 else R.color.white_50
        // Context.getColor exists only from API 23 (M), so older devices go through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            user_submit_btn.setTextColor(getColor(colorId))
        } else {
            user_submit_btn.setTextColor(resources.getColor(colorId))
        }

        user_submit_btn.setPaperClickable(enable)
        return enable
    }

    private fun resetPassword() {
        // Acts as a gate, so no coroutine starts while any field is blank.
        if (!updateSubmitButton()) return

        launch {
            if (!NetworkUtil.isNetworkConnected()) {
                showToast("网络异常，不能重设密码")
                return@launch
            }
            val code: String = code_edit.getText().toString().trim { it <= ' ' }
            val userName: String = phone_edit.getText().toString().trim { it <= ' ' }
            // After the network check, the phone must have exactly 11 characters and the code
            // exactly 6. The password must then be 6 to 16 characters inclusive, so "abc12" is
            // rejected and "abc123" passes this step.
            if (userName.length !== 11) {
                phone_edit.setValidateResult(false, "输入的手机号必须为11位")
                return@launch
            }

            if (code.length !== 6) {
                code_edit.setValidateResult(false, "请输入6位长度的验证码")
                return@launch
            }
            val password: String = pass_edt.getText().toString().trim { it <= ' ' }
            if (password.length < 6 || password.length > 16) {
                pass_edt.setValidateResult(false, "密码长度只能为6~16个字符")
                return@launch
            }
            if (!CommonUtils.isAlphanumeric(password)) {
                pass_edt.setValidateResult(false, "密码只能输入字母和数字")
                return@launch
            }

            showLoadingDialog()
            // The password is encoded before the try, and only the encoded value is sent in
            // ResetPwdParams.
            val newPassword = withContext(Dispatchers.Default) { PasswordEncoder.encode(password) }
            try {
                val reqData = ResetPwdParams(userName, newPassword!!, code)
                val requestData = BaseRequest("app/resetPass", reqData)
                HttpApi.requestData<Unit>(requestData, object : TypeToken2<Unit>() {}.type)
                // There is no finally block here, so each branch dismisses the dialog itself
                // before showing its toast.
                dismissProgressDialog()
                ToastUtil.showLongToast("修改密码成功")
                // On success, the phone number is written to the user config before the activity
                // finishes.
                val userConfig = ConfigRegistry.getUserConfig()
                userConfig.setPhone(userName)
                finish()
            } catch (e: ApiFailException) {
                dismissProgressDialog()
                ToastUtil.showLongToast(e.message)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtil.d("ForgetPasswordActivity", "onPause")
        // Hides the keyboard for the phone field when the screen leaves the foreground, and
        // onResume shows it again.
        SystemUiUtil.toggleKeyboardDelayed(context, phone_edit, false)
    }

    override fun onResume() {
        super.onResume()
        SystemUiUtil.toggleKeyboardDelayed(context, phone_edit, true)
    }


}
