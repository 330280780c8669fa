/*
 * Keeps the app running in the foreground while auto login is enabled. The companion start()
 * launches the service from the shared PickerContext context. Each start command reads
 * UserSession.isAutoLogin(): when it is true, the service is promoted to the foreground with the
 * ongoing notification from NotificationUtil, and otherwise foreground status is dropped.
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package com.priberix.wms.picker.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.priberix.wms.picker.PickerContext
import com.priberix.wms.picker.base.UserSession
import com.priberix.wms.picker.common.DebugLog.logDebug
import com.priberix.wms.picker.util.NotificationUtil

class ForeGroundService : Service() {
    companion object {
        private const val NOTIFICATION_ID = 2131558400

        @JvmStatic
        fun start() {
            PickerContext.getContext().startService(Intent(PickerContext.getContext(), ForeGroundService::class.java))
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val enable: Boolean = UserSession.isAutoLogin()
        logDebug("ForeGroundService") { "onStartCommand-enable:$enable" }

        if (enable) {
            startForeground(NOTIFICATION_ID,
                NotificationUtil.getInstance(PickerContext.getContext()).buildOngoingNotification())
        } else {
            // The true argument also removes the notification that an earlier startForeground call
            // posted.
            stopForeground(true)
        }
        return START_STICKY
    }
}
