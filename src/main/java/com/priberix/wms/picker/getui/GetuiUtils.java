/*
 * Binds the push client id to the logged-in user on the server through the proxy API, or unbinds
 * it. bindGetuiAlias needs a token, a non-blank client id, a positive user id and a network
 * connection before it calls forceBindAlias, and sets aliasBound only on success. registerPush
 * turns push back on when the setting allows and then binds; unbindGetuiAlias clears aliasBound
 * first and calls unBindAliasAll under the same checks except the token. No request is retried, so
 * a skipped or failed bind stays unbound until one of these runs again.
 */
package com.priberix.wms.picker.getui;

import android.text.TextUtils;

import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NetworkUtil;
import com.priberix.wms.picker.util.NotificationUtil;

public class GetuiUtils {

	/**
	 * Called from registerPush and from onReceiveClientId; when a client id arrives before login
	 * the token check returns early, and the bind happens once registerPush runs after login.
	 */
	public static void bindGetuiAlias() {
		if(TextUtils.isEmpty(ConfigRegistry.getUserConfig().getToken())){
			LogUtil.debug("GetuiUtils","token is null,return");
			return;
		}
		String cid = ConfigRegistry.getGlobalConfig().getClientId();
		LogUtil.debug("GetuiUtils","clientid = " + cid);
		LogUtil.debug("GetuiUtils","userId = " + UserSession.getUserIdValue());

		// A failing check skips the request silently apart from the debug logs.
		if (!CommonUtils.isBlank(cid) && UserSession.getUserIdValue() > 0 && NetworkUtil.isNetworkConnected()) {
			ApiRequests.requestProxyNoOwner("priberix_push_service-GexinAliasService-forceBindAlias",
					new BindGetuiParams(1, cid, String.valueOf(UserSession.getUserIdValue())), new ResultCallback<Void>() {
						@Override
						public void onResult(Void response) {
							LogUtil.debug("GetuiUtils","getui bind success!");
							// Only success sets the flag; an error leaves it as it was.
							ConfigRegistry.getGlobalConfig().setAliasBound(true);
						}

						@Override
						public void onResultError(String errorMsg, int errorCode) {
							LogUtil.debug("GetuiUtils","getui bind fail,msg = " + errorMsg);
						}
					});
		}
	}
	
	/**
	 * 登录后注册推送：退出登录时推送被关闭，按设置中的推送开关重新打开，再把 clientId 绑定到当前用户。
	 */
	public static void registerPush() {
		if (ConfigRegistry.getGlobalConfig().isPushEnabled()) {
			NotificationUtil.turnOnPush2();
		}
		bindGetuiAlias();
	}

	public static void unbindGetuiAlias() {
		// Cleared before the checks, so local state reads unbound even when the request is skipped
		// or fails.
		ConfigRegistry.getGlobalConfig().setAliasBound(false);
		
		String cid = ConfigRegistry.getGlobalConfig().getClientId();

		// Unlike binding, the token is not checked, so the request still goes out when the token
		// is already empty.
		if (!CommonUtils.isBlank(cid) && UserSession.getUserIdValue() > 0 && NetworkUtil.isNetworkConnected()) {
			ApiRequests.requestProxyNoOwner("priberix_push_service-GexinAliasService-unBindAliasAll",
					new BindGetuiParams(1, cid, String.valueOf(UserSession.getUserIdValue())), new ResultCallback<Void>() {
						@Override
						public void onResult(Void response) {
							LogUtil.debug("GetuiUtils","getui unbind success!");
						}

						@Override
						public void onResultError(String errorMsg, int errorCode) {
							LogUtil.debug("GetuiUtils","getui unbind fail,msg = " + errorMsg);
						}
					});
		}
	}
}
