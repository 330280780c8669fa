/*
 * First step of changing the account phone number: it shows the current number with its middle
 * digits masked, sends an SMS code to that number, and submits the code the user types. initData
 * wires the buttons and initListeners fills in and locks the fields. The code request and the
 * submit each run in a coroutine launched from this activity, with a progress dialog around the
 * network call. A successful code request starts a 60-second countdown on the code button. A
 * successful submit to app/updateTel opens ChangePhonePart2Activity.
 */
package com.priberix.wms.picker.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.BaseRequest
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.ktx.ScopedBaseActivity
import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.ktx.showToastIfNotNull
import com.priberix.wms.picker.ktx.showToastRes
import com.priberix.wms.picker.network.params.ChangePhoneParams
import com.priberix.wms.picker.network.params.PhoneParams
import com.material.widget.FloatingEditText
import com.material.widget.PaperButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChangePhonePart1Activity : ScopedBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_changephone_part1
    }

    override fun initViews() {
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            requestVerifyCode()
        }
        findViewById<PaperButton>(R.id.user_submit_btn).setOnClickListener {
            verifyPhone()
        }
        findViewById<View>(R.id.iv_title_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Besides listeners, this also fills and locks the phone field and sets the submit button's
     * first state.
     */
    override fun initListeners() {
        val phone = UserSession.getUserInfo().phoneNo
        if (!TextUtils.isEmpty(phone)) {
            // 手机号码隐藏中间四位
            val builder = StringBuilder()
            // Indices 3 to 6 inclusive become '*', so "13812345678" shows as "138****5678". A
            // shorter value such as "12345" gives "123**".
            for (i in 0 until phone.length) {
                if (3 > i || 6 < i) {
                    builder.append(phone[i])
                } else {
                    builder.append("*")
                }
            }

            findViewById<FloatingEditText>(R.id.phone_edit).setText(builder.toString())
        }

        // The field only displays the masked number; both requests read the real number from
        // UserSession.
        findViewById<EditText>(R.id.phone_edit).isEnabled = false
        findViewById<FloatingEditText>(R.id.code_edit).addTextChangedListener(
                object : TextWatcher {

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }

                    // Submit is enabled only while the code field holds at least one character.
                    override fun afterTextChanged(s: Editable?) {
                        findViewById<PaperButton>(R.id.user_submit_btn).isEnabled =
                                (s != null && !TextUtils.isEmpty(s.toString()))
                    }

                })
        findViewById<FloatingEditText>(R.id.code_edit).requestFocus()
        // The code field starts empty, so submit starts disabled until the watcher sees input.
        findViewById<PaperButton>(R.id.user_submit_btn).isEnabled = false
    }

    private fun requestVerifyCode() {
        launch {
            showProgressDialog()

            try {
                val newPhone =
                    PhoneParams(
                        UserSession.getUserInfo().phoneNo
                    )
                val newPhoneBaseRequest =
                    BaseRequest("app/sendTelCode", newPhone)
                HttpApi.instance.requestData<Any?>(
                    newPhoneBaseRequest,
                    object :
                        TypeToken2<Unit>() {}.getType()
                )
                // This runs only if requestData returned without throwing, so the countdown starts
                // only after the server accepted the send request.
                showToastRes(R.string.code_requested)
                // 验证码获取成功，开始倒计时
                startCountDown()
            } catch (fail: ApiFailException) {
                showToastIfNotNull(fail.message)
            } finally {
                // The dialog is dismissed whether the request succeeded or threw ApiFailException.
                dismissProgressDialog()
            }
        }
    }

    private fun startCountDown() {
        launch {
            val sendCode = findViewById<TextView>(R.id.tv_get_code)
            // Disabling the button blocks new code requests until the countdown ends.
            sendCode.isEnabled = false
            // Shows 60, 59, … 1, each for one second, then restores the label about 60 seconds
            // after the send.
            for (i in 60 downTo 1) {
                sendCode.text = getString(R.string.second, i)
                delay(1000)
            }
            sendCode.isEnabled = true
            sendCode.setText(R.string.send_code)
        }
    }

    //提交验证码
    private fun verifyPhone() {
        // The code is read at tap time, before the coroutine starts.
        val code = findViewById<FloatingEditText>(R.id.code_edit).text.toString()
        launch {
            showProgressDialog()
            try {
                // Both the current number from the session and the typed code go to app/updateTel.
                val changePhone: ChangePhoneParams? =
                    ChangePhoneParams.forVerifyCode(
                        UserSession.getUserInfo().phoneNo,
                        code
                    )
                val changePhoneRequest = BaseRequest("app/updateTel", changePhone)
                HttpApi.instance.requestData<Any>(
                    changePhoneRequest, object :
                        TypeToken2<Unit>() {}.getType()
                )
                // Reached only when the server accepts the code. This activity is not finished
                // here, so Back from part 2 returns to it.
                ChangePhonePart2Activity.start(this@ChangePhonePart1Activity)
            } catch (fail: ApiFailException) {
                showToastIfNotNull(fail.message)
            } finally {
                dismissProgressDialog()
            }
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, ChangePhonePart1Activity::class.java)
            activity.startActivity(intent)
        }
    }

}
