/*
 * Lets the logged-in user change their phone number by SMS code: they enter a new number, request
 * a code, then submit the number and code. Text watchers keep the submit button enabled only while
 * both fields have text, and keep the code button enabled only while the phone field has text and
 * no countdown is running. The countingDown flag is shared between the phone watcher and the
 * countdown coroutine. A successful code request starts a 60-second countdown. A successful submit
 * records the new number as the last login account, sends a work-status request if the session is
 * valid, then logs out and closes the screen.
 */
package com.priberix.wms.picker.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.BaseRequest
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.OrderApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.ktx.ScopedBaseActivity
import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.ktx.showToastIfNotNull
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.ktx.showToastRes
import com.priberix.wms.picker.manager.ConfigRegistry
import com.priberix.wms.picker.network.params.CanPickParams
import com.priberix.wms.picker.network.params.ChangePhoneParams
import com.priberix.wms.picker.network.params.PhoneParams
import com.priberix.wms.picker.util.ToastUtil
import com.material.widget.FloatingEditText
import com.material.widget.PaperButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChangePhonePart2Activity : ScopedBaseActivity() {

    /**
     * True while the countdown coroutine runs, so typing in the phone field cannot re-enable the
     * code button mid-countdown.
     */
    private var countingDown = false


    override fun getLayoutId(): Int {
        return R.layout.activity_phone_change
    }

    override fun initViews() {
    }

    override fun initData() {
        findViewById<View>(R.id.ibtn_back).setOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            requestSmsCode()
        }
        findViewById<PaperButton>(R.id.user_submit_btn).setOnClickListener {
            submitPhoneChange()
        }

    }

    override fun initListeners() {
        findViewById<FloatingEditText>(R.id.phone_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {

            }

            override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {

            }

            override fun afterTextChanged(text: Editable) {
                updateSubmitButton()
                // Outside a countdown, the code button follows the phone field: enabled only while it has text.
                if (!countingDown) findViewById<TextView>(R.id.tv_get_code).isEnabled = !TextUtils.isEmpty(text)
            }
        })
        findViewById<FloatingEditText>(R.id.code_edit).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {

            }

            override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {

            }

            override fun afterTextChanged(text: Editable) {
                updateSubmitButton()
            }
        })
        // Both buttons start disabled because the watchers fire only on edits, so an untouched
        // empty form would otherwise show enabled buttons.
        findViewById<PaperButton>(R.id.user_submit_btn).isEnabled = false
        findViewById<TextView>(R.id.tv_get_code).isEnabled = false
    }

    /**
     * Called from both watchers; for example, a typed phone number with an empty code field leaves
     * submit disabled.
     */
    private fun updateSubmitButton() {
        findViewById<PaperButton>(R.id.user_submit_btn).isEnabled = !TextUtils.isEmpty(findViewById<FloatingEditText>(R.id.phone_edit).text)
                && !TextUtils.isEmpty(findViewById<FloatingEditText>(R.id.code_edit).text)
    }

    private fun requestSmsCode() {
        val phone = findViewById<FloatingEditText>(R.id.phone_edit).text.toString()
        // An exact string match with the stored number stops the request before any network call.
        if (TextUtils.equals(phone, UserSession.getUserInfo().phoneNo)) {
            showToastInt(R.string.phone_change_same_error)
            return
        }

        // The progress dialog is dismissed in finally on both paths. The countdown starts only
        // after the send succeeds, so a failed request leaves the button usable for a retry.
        launch {
            showProgressDialog()
            try {
                HttpApi.instance.requestData<Unit>(BaseRequest("app/sendTelCode", PhoneParams(phone)), object : TypeToken2<Unit>(){}.type)
                showToastRes(R.string.code_sent)
                startCountDown()
            } catch (err: ApiFailException) {
                showToastIfNotNull(err.message)
            } finally {
                dismissProgressDialog()
            }

        }
    }

    private fun startCountDown() {
        launch {
            countingDown = true
            findViewById<TextView>(R.id.tv_get_code).isEnabled = false
            // Shows 60 down to 1, one second apart, so the button comes back after roughly 60
            // seconds.
            for (sec in 60 downTo 1) {
                findViewById<TextView>(R.id.tv_get_code).text = getString(R.string.text_left_second, sec)
                delay(1000)
            }
            // The flag is cleared before re-enabling, so later edits in the phone field control
            // the button again.
            countingDown = false
            findViewById<TextView>(R.id.tv_get_code).isEnabled = true
            findViewById<TextView>(R.id.tv_get_code).setText(R.string.getVerify)
        }
    }

    private fun submitPhoneChange() {
        val phone = findViewById<FloatingEditText>(R.id.phone_edit).text.toString()
        val code = findViewById<FloatingEditText>(R.id.code_edit).text.toString()
        // The check is repeated here because the number can be edited after the code was sent.
        if (TextUtils.equals(phone, UserSession.getUserInfo().phoneNo)) {
            showToastInt(R.string.phone_change_same_error)
            return;
        }

        launch {
            showProgressDialog()
            try {
                HttpApi.instance.requestData<Unit>(BaseRequest("app/updateTel", ChangePhoneParams.forModifyPhone(phone, code)), object : TypeToken2<Unit>(){}.type)
                showToastRes(R.string.phone_change_success)
                ConfigRegistry.getGlobalConfig().lastLoginAccout = phone
            } catch (err: ApiFailException) {
                // On failure the dialog is closed here and the coroutine returns, so no
                // work-status or logout request is sent.
                showToastIfNotNull(err.message)
                dismissProgressDialog()
                return@launch
            }

            // Runs only for a valid session. On success, setAuthToken(false) updates the session;
            // on failure, a generic error is shown and the coroutine returns before the logout
            // request.
            if (UserSession.isSessionValid()) {
                try {
                    HttpApi.instance.requestData<Unit>(ProxyRequest("priberix-fulfillment-pick-api-WorkStatusDubbo-changeWorkStatus", CanPickParams.stopPick()), object : TypeToken2<Unit>(){}.type)
                    UserSession.setAuthToken(false)
                } catch (err: ApiFailException) {
                    dismissProgressDialog()
                    showToastInt(R.string.request_error)
                    return@launch
                }
            }
            // The screen closes only when the logout request succeeds, after OrderApi.logout(). If
            // it fails, the screen stays open, and the dialog is dismissed in finally either way.
            try {
                HttpApi.instance.requestData<Unit>(BaseRequest("app/loginOut", null), object : TypeToken2<Unit>(){}.type)
                ToastUtil.showLongToastRes(R.string.text_logout_success)
                OrderApi.logout()
                ChangePhonePart2Activity@finish()
            } catch (err: ApiFailException) {
                showToastInt(R.string.request_error)
            } finally {
                dismissProgressDialog()
            }

        }
    }

    companion object {
        /**
         * Starts this screen from any activity with a plain intent; no extras are passed.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ChangePhonePart2Activity::class.java))
        }
    }

}
