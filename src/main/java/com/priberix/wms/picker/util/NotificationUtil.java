/*
 * Builds and posts system notifications for push messages and for one ongoing notification, and
 * switches the push SDK on or off. One process-wide instance from getInstance holds the latest
 * context and its NotificationManager. Each build path first makes sure its channel exists, then
 * builds through buildNotification. Push notifications are posted under the message's pushId. Ids
 * of messages whose extras type is 1 go into a static list, so cancelAllPushNotifications can
 * remove them later.
 */
package com.priberix.wms.picker.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.getui.GetuiPushMsg;
import com.priberix.wms.picker.getui.NotificationClickReceiver;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知工具类
 */
@SuppressWarnings("deprecation")
public class NotificationUtil {
  private Context context;
  private NotificationManager notificationManager;
  private static volatile NotificationUtil instance = null;
  /**
   * Static, so it is shared across instances; sendPushNotifyInternal adds to it and
   * cancelAllPushNotifications empties it.
   */
  private static List<Integer> pushedNotificationIds = new ArrayList<>();

  public static void turnOffPush2() {
    PushManager.getInstance().turnOffPush(PickerContext.getContext());
  }

  public static void turnOnPush2() {
    PushManager.getInstance().turnOnPush(PickerContext.getContext());
  }


  private NotificationUtil(Context context) {
    initContext(context);
  }

  public void cancelAllPushNotifications() {
    for (Integer id : pushedNotificationIds) {
      cancelNotification(id);
    }
    // Cleared after cancelling so a repeat call does nothing; cancelNotification logs each
    // failure, so one failure does not stop the loop.
    pushedNotificationIds.clear();
  }

  public void cancelNotification(int id) {
    try {
      notificationManager.cancel(id);
      LogUtil.debug("NotificationUtil", "cancel id : " + id);
    } catch (Exception e) {
      LogUtil.error("NotificationUtil", "exception" + e.getMessage());
    }
  }

  @SuppressWarnings("deprecation")
  private NotificationCompat.Builder buildNotification(String title, String content, String channelId, boolean silent) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(PickerContext.getContext(), channelId);
    // setDefaults(-1) is a base value; the push path replaces it with a computed value.
    builder.setSmallIcon(R.drawable.icon_small_logo).setContentTitle(title).setContentText(content).setDefaults(-1);
    builder.setSilent(silent);
    if (Build.VERSION.SDK_INT < 26) {
      builder.setPriority(Notification.FLAG_SHOW_LIGHTS);
    }
    return builder;
  }

  /**
   * Returns the notification without posting it. It uses a channel that is not high importance,
   * makes no sound, and stays after a tap because auto-cancel is off.
   */
  public Notification buildOngoingNotification() {
    String channelId = "channel_id_ongoing";
    String channelName = PickerContext.getString2(R.string.notification_channel_name_ongoing);
    boolean important = false;
    createChannel(channelId, channelName, important);

    String title = PickerContext.getString2(R.string.app_name);
    String content = PickerContext.getString2(R.string.notification_return_home_appoint_task);
    NotificationCompat.Builder builder = buildNotification(title, content, channelId, true);
    builder.setGroup("LongNotification");
    builder.setAutoCancel(false);
    return builder.build();
  }

  public void sendPushNotify(GetuiPushMsg pushMsg) {
    sendPushNotifyInternal(pushMsg, false);
  }

  /**
   * mute forces both session flags to false, which picks the quietest defaults value below.
   */
  public void sendPushNotifyInternal(GetuiPushMsg pushMsg, boolean mute) {
    LogUtil.info("NotificationUtil", "sendPushNotify,silent:" + mute);
    try {
      String title = pushMsg.title;
      if (TextUtils.isEmpty(title)) {
        title = context.getResources().getString(R.string.app_name);
      }

      // A blank body stops here, after the title fallback, so no channel is created and nothing is
      // posted.
      if (CommonUtils.isBlank(pushMsg.content)) {
        LogUtil.info("NotificationUtil", "sendPushNotify content is null return");
        return;
      }

      String channelId = "channel_id_picker";
      String channelName = PickerContext.getString2(R.string.notification_channel_name_normal);
      boolean important = true;
      createChannel(channelId, channelName, important);

      NotificationCompat.Builder builder = buildNotification(title, pushMsg.content, channelId, false);
      boolean twoFlag = mute ? false : UserSession.isFlagTwoSet();
      boolean threeFlag = mute ? false : UserSession.isFlagThreeSet();
      // The flags map to defaults values: neither set gives 4, only the three flag gives 6, only
      // the two flag gives 5, and both give 7. For example, mute = true gives 4 whatever the
      // session holds.
      int defaults = 7; //通知默认提醒方式
      if (!twoFlag && !threeFlag) {
        defaults = 4;
      } else if (!twoFlag && threeFlag) {
        defaults = 6;
      } else if (twoFlag && !threeFlag) {
        defaults = 5;
      }
      builder.setDefaults(defaults);

      Intent intent = new Intent(context, NotificationClickReceiver.class)
          .setAction(NotificationClickReceiver.ACTION_NOTIFICATION_CLICK);
      intent.putExtra("extras", pushMsg.toJson());
      // pushId doubles as the PendingIntent request code, so each push id gets its own intent;
      // FLAG_UPDATE_CURRENT replaces the extras when an id is reused.
      builder.setContentIntent(PendingIntent.getBroadcast(PickerContext.getContext(), pushMsg.pushId, intent,
          PendingIntent.FLAG_UPDATE_CURRENT));

      // 发出通知
      notificationManager.notify(pushMsg.pushId, builder.build());
      // Only type-1 pushes are tracked for bulk cancel, and null extras are not tracked. Posting
      // again with the same pushId replaces the earlier notification.
      if (pushMsg.extras != null && pushMsg.extras.type == 1) {
        pushedNotificationIds.add(pushMsg.pushId);
      }
    } catch (Exception e) {
      LogUtil.error("NotificationUtil", e.getMessage());
    }
  }

  /**
   * The instance is created with double-checked locking on the first call. Later calls rebind the
   * existing instance to the new context, so the context in use is the one from the latest call.
   */
  public static NotificationUtil getInstance(Context context) {
    if (instance == null) {
      synchronized (NotificationUtil.class) {
        if (instance == null) {
          instance = new NotificationUtil(context);
        }
      }
    } else {
      instance.initContext(context);
    }
    return instance;
  }

  private void initContext(Context context) {
    LogUtil.info("NotificationUtil", "init notification");
    this.context = context;
    this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  @SuppressWarnings("all")
  private void createChannel(String channelId, String channelName, boolean important) {
    try {
      // 兼容Android 8.0版本
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Channels exist only from Android 8.0; registering an id that already exists does not add
        // a second channel.
        int importance = important ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(channel);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
