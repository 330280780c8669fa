/*
 * Service passed to PushManager.initialize for Getui's push core; it does no work of its own, and
 * onBind returns null, so it cannot be bound.
 */
package com.priberix.wms.picker.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：PushManager.initialize 传入的用户服务，SDK 的推送核心运行在此服务中；
 * 消息回调由 GetuiIntentService 处理。
 */
public class GetuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统回收后重新拉起，保持推送在线
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
