/*
 * Handles the NotificationClickAction broadcast: the "extras" string is parsed back into a
 * GetuiPushMsg and the notification with its pushId is cancelled. A user who is not logged in is
 * sent to LoginActivity; a logged-in user goes to MainActivity, carrying the serialized extras
 * when present, and type 11 also gets BaseEvent 28 posted one second later. Any exception is only
 * logged, so nothing opens.
 */
package com.priberix.wms.picker.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NotificationUtil;

import org.greenrobot.eventbus.EventBus;

public class NotificationClickReceiver extends BroadcastReceiver{
	
	/**
	 * The action string onReceive compares against; other actions are ignored.
	 */
	public static String ACTION_NOTIFICATION_CLICK = "NotificationClickAction";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_NOTIFICATION_CLICK)) {
			String message = intent.getStringExtra("extras");
			processNotificationOnClick(context, message);
		}
	}

	private void processNotificationOnClick(Context context, String message) {
		try {
			// A null or unparsable message fails here or on the next field access and ends in the
			// catch, so no activity opens.
			GetuiPushMsg pushMsg = JSON.parseObject(message, GetuiPushMsg.class);

			LogUtil.info("NotificationClickReceiver"," processNotificationOnClick, message:" + message);
			LogUtil.debug("NotificationClickReceiver","用户点击打开了通知");
			LogUtil.debug("NotificationClickReceiver", "pushId = " + pushMsg.pushId);

			NotificationUtil.getInstance(context).cancelNotification(pushMsg.pushId);

			PushMsgExtra extras = pushMsg.extras;

			if (extras == null) {
				// Without extras, a logged-in user gets MainActivity with refresh_wait_pick, not
				// the server refresh flag used for typed messages.
				if (ConfigRegistry.getLoginConfig().isLogin()) {
					Intent intent = new Intent();
					intent.setClass(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("refresh_wait_pick", true);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
				}
			} else {

				int type = extras.type;
				if (ConfigRegistry.getLoginConfig().isLogin()) {
					if (type == 7) {
						String stroreName = extras.data;
						long stId = extras.orderId;
					} else if (type == 11) {
						Intent intent = new Intent();
						startMainActivity(context, pushMsg, intent);

						// The Handler uses the looper of the thread running onReceive, the main
						// thread for a receiver, so BaseEvent 28 is posted about 1000 ms after
						// MainActivity is asked to start.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								BaseEvent event = new BaseEvent(28);
								EventBus.getDefault().post(event);
							}
						}, 1000);
					} else {
						Intent intent = new Intent();
						startMainActivity(context, pushMsg, intent);
					}
				} else {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			LogUtil.debug("NotificationClickReceiver","exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Both callers pass a message with non-null extras, which are serialized with toJson under
	 * "extra" alongside refresh_wait_pick_from_server. FLAG_ACTIVITY_NEW_TASK is needed because
	 * the context is a receiver's, not an Activity's.
	 */
	private void startMainActivity(Context context, GetuiPushMsg pushMsg, Intent intent) {
		Bundle bundle = new Bundle();
		bundle.putString("extra", pushMsg.extras.toJson());
		intent.setClass(context, MainActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("refresh_wait_pick_from_server", true);
		context.startActivity(intent);
	}

}
