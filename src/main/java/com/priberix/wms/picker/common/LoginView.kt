/*
 * Contract the login logic uses to report loading state, a successful login and loaded agreements
 * (possibly null) to the screen, and to get the hosting BaseActivity.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.model.Agreements
import com.priberix.wms.picker.model.LoginInfo

interface LoginView {

    /**
     * 页面加载
     */
    fun onLoadingChanged(loading: Boolean)

    /**
     * 获取当前的 [BaseActivity]
     */
    fun getHostActivity(): BaseActivity

    /**
     * 登录成功回调
     */
    fun onLoginSuccess(loginInfo: LoginInfo)

    /**
     * 协议获取回调
     */
    fun onAgreementsLoaded(list: List<Agreements>?)
}
