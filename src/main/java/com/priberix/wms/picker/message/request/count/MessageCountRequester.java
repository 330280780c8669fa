/*
 * Fetches the current user's message count through the proxy API and posts the result as a
 * MessageCountEvent on EventBus. A static AtomicBoolean marks a request in flight: calls made
 * while it is set return at once, and it is cleared on success, on error, or when no user id is
 * available. A BaseActivity context is attached to CloudSchoolServices before the in-flight check,
 * so this happens even for a call that is then dropped.
 */
package com.priberix.wms.picker.message.request.count;

import android.content.Context;

import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.cloudSchool.CloudSchoolServices;
import com.priberix.wms.picker.message.event.MessageCountEvent;
import com.priberix.wms.picker.messagecenter.model.MessageCountVO;
import com.priberix.wms.picker.messagecenter.model.MessageReqVO;
import com.priberix.wms.picker.messagecenter.network.params.MessageCountQueryParam;
import com.priberix.wms.picker.model.UserInfo;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public class MessageCountRequester {
    public static AtomicBoolean requesting = new AtomicBoolean(false);
    public static String TAG = MessageCountRequester.class.getSimpleName();


    public static void requestMessageCount(final Context ctx,final boolean refresh){
        if (ctx instanceof BaseActivity){
            CloudSchoolServices.Companion.attach((BaseActivity) ctx);
        }
        if(requesting.get()){
            return;
        }
        requesting.set(true);
        UserInfo userInfo = UserSession.getUserInfo();
        // Null user info or userId 0 ends the call, but the flag is cleared first so later calls
        // are not blocked.
        if(userInfo == null || userInfo.userId == 0){
            LogUtil.error(TAG,"没有获得用户id，无法执行查询消息数量请求");
            requesting.set(false);
            return;
        }
        // The query is keyed by the vender id and the user id just read.
        MessageReqVO message = new MessageReqVO(UserSession.getVenderId2(),userInfo.userId);
        ApiRequests.requestProxyNoOwner("message-hub-MsgHubRpcService-queryMessageCountResult", new MessageCountQueryParam(message), new ResultCallback<MessageCountVO>() {
            @Override
            public void onResult(MessageCountVO response) {
                LogUtil.error(TAG,"请求消息数量成功");
                // The refresh value captured by this call is passed through unchanged to
                // subscribers.
                EventBus.getDefault().post(new MessageCountEvent(response,refresh));
                requesting.set(false);
            }

            @Override
            public void onResultError(String errorMsg, int errorCode) {
                LogUtil.error(TAG,"请求消息数量出错：" + errorMsg);
                // An error posts no event, so subscribers keep their previous count.
                requesting.set(false);
            }
        });
    }

}
