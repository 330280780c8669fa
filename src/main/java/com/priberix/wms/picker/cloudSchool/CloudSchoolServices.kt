/*
 * Looks up the unread counts for the signed-in user's phone number through a proxied Dubbo call
 * and hands a non-null reply to EventBus subscribers. Nothing is stored, so each call makes a new
 * request and posts at most one event.
 */
package com.priberix.wms.picker.cloudSchool

import com.priberix.wms.picker.api.ApiRequests
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.cloudSchool.event.CloudSchoolEvent
import com.priberix.wms.picker.cloudSchool.model.CloudSchoolResult
import com.priberix.wms.picker.network.ResultCallback
import com.priberix.wms.picker.network.params.AppProxyParamWrapper
import com.priberix.wms.picker.network.params.YXTParams
import com.priberix.wms.picker.util.LogUtil
import org.greenrobot.eventbus.EventBus

/**
 * 云校未读数：查询当前用户的未读计划与考试数，结果以 CloudSchoolEvent 发出（首页与设置页的角标）。
 */
class CloudSchoolServices {

    companion object {
        private const val TAG = "CloudSchoolServices"

        /**
         * Queries the unread counts for the activity's lifecycle; the reply is posted on EventBus.
         */
        @JvmStatic
        fun attach(activity: BaseActivity) {
            // The string names the remote service method; the phone number is wrapped in YXTParams
            // and then in the proxy parameter format.
            ApiRequests.requestDubbo(activity, "cloudSchool_api-BaseUtilService-getUnreadCount",
                AppProxyParamWrapper.param(YXTParams(UserSession.getPhoneNo())),
                object : ResultCallback<CloudSchoolResult> {
                    override fun onResult(result: CloudSchoolResult?) {
                        // A null reply posts nothing, so subscribers get no event for it.
                        if (result != null) {
                            EventBus.getDefault().post(CloudSchoolEvent(result))
                        }
                    }

                    override fun onResultError(message: String?, code: Int) {
                        // A failure is only logged: no event is posted and no retry is made.
                        LogUtil.error(TAG, "云校未读数查询失败：$message")
                    }
                })
        }
    }
}
