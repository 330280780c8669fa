/*
 * Stand-in for com.igexin.sdk.GTIntentService of the Getui push SDK, which no registry serves.
 * Written from the project's subclass: the service that receives the SDK's callbacks (its process
 * id, the client id, pass-through messages, online state, command results and notification
 * events). The stand-in PushManager makes one instance of the registered subclass and calls it on
 * the main thread.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /** Gives an instance made by PushManager (not by the system) its context. */
    void attachContext(Context context) {
        if (getBaseContext() == null) {
            attachBaseContext(context);
        }
    }
}
