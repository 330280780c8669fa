/*
 * Logs a user in, then fetches and saves a configuration, all in one coroutine launched from the
 * view's host activity, which also owns the loading dialog. The password is encrypted off the
 * calling context before the request is built. If login fails with an API error, the flow shows a
 * toast and stops, handing agreements back to the view for two result codes. On success the view
 * gets onLoginSuccess first, then onLoadingChanged with whether the config step worked.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.POSPreScan.ConfigInfo
import com.priberix.wms.picker.POSPreScan.ConfigUtil
import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.api.BaseRequest
import com.priberix.wms.picker.api.HttpApi
import com.priberix.wms.picker.api.ProxyRequest
import com.priberix.wms.picker.ktx.TypeToken2
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showToast
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.model.LoginInfo
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import com.priberix.wms.picker.network.params.LoginParams
import com.priberix.wms.picker.network.params.SimpleAgreementsParams
import com.priberix.wms.picker.util.AndroidUtil
import com.priberix.wms.picker.util.PasswordEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginLogic(private val loginView: LoginView) {
    /**
     *  login
     */
    fun login(
        account: String,
        password: String,
        rememberMe: Boolean,
        agreements: List<SimpleAgreementsParams>?
    ) {
        val requester = loginView.getHostActivity()

        requester.launchWithContext {
            requester.showLoadingDialog()

            // Encryption runs on Dispatchers.Default so it does not block the coroutine's own
            // context.
            val passwordEncode = withContext(Dispatchers.Default) {
                //加密
                PasswordEncoder.encrypt(password)
            }

            //根据用户代理判断是否为PDA,PDA为2,否则为1
            val description = AndroidUtil.getUserAgent().lowercase()
            // The user agent is lowercased first, so "PDA" or "Pda" both yield 2; any other agent
            // yields 1.
            val appVersion = when {
                description.contains("pda") -> 2
                else -> 1
            }

            // rememberMe is sent as 1 when true and 0 when false.
            val loginParams = LoginParams(
                account, passwordEncode, (if (rememberMe) 1 else 0), appVersion, agreements)

            //登录请求
            try {
                val bizParam = BaseRequest("app/login", loginParams, true)
                HttpApi.requestData<LoginInfo>(bizParam, object : TypeToken2<LoginInfo>() {}.type).let { info ->
                    // 登录成功
                    loginView.onLoginSuccess(info)
                }
            } catch (e: ApiFailException) {
                //GW9006、GW9007 时取出返回的协议
                if (e.mBaseResult.code == "GW9006" ||
                    e.mBaseResult.code == "GW9007"
                ) {
                    // For these codes the result data is read as a nullable LoginInfo, so null
                    // data gives null agreements.
                    loginView.onAgreementsLoaded((e.mBaseResult.data as LoginInfo?)?.agreements)
                }

                showToast(e.mBaseResult.message)
                // Dismissed here because the early return skips the config step and its finally
                // block.
                requester.dismissProgressDialog()
                return@launchWithContext;
            }
            //拉取并保存配置
            val isSuccessful = try {
                val posParams = AppProxyParamWrapper.train()
                val proxyParam = ProxyRequest(
                    "priberix-fulfillment-pick-api-ConfigDubbo-getConfig",
                    posParams
                )
                val posConfigInfo = HttpApi.requestData<ConfigInfo>(proxyParam,
                    object : TypeToken2<ConfigInfo>() {}.type)

                withContext(Dispatchers.Default) {
                    ConfigUtil.saveConfig(posConfigInfo)

                }
                true
            } catch (e: ApiFailException) {
                // A config failure only shows this toast, since onLoginSuccess has already been
                // called.
                showToastInt(R.string.login_fail)
                false
            } finally {
                // Runs whether the config fetch succeeds or throws, so the dialog is always closed
                // on this path.
                requester.dismissProgressDialog()
            }

            // Reached only after a successful login; true means the config was fetched and saved.
            loginView.onLoadingChanged(isSuccessful)
        }
    }
}
