/*
 * Runs new-order reminders on one background HandlerThread. scheduleReminder posts a check that
 * plays a prompt and posts an EventBus event only when the configured interval has passed since
 * the last reminder. The holder class creates the single instance on the first getInstance call,
 * which also starts the thread.
 */
package com.priberix.wms.picker.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.PlayAudioManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 新订单定时提示
 */
public class OrderReminderThread extends HandlerThread {

  private Handler handler;
  private long lastReminderTime = 0;

  private OrderReminderThread() {
    super("NewOrderReminder");
    // start() must come before getLooper(): getLooper waits for the started thread's looper, and
    // before start it returns null.
    start();
    handler = new Handler(getLooper());
  }

  static class SingletonHolder {
    static OrderReminderThread instance = new OrderReminderThread();
  }

  public static OrderReminderThread getInstance() {
    return SingletonHolder.instance;
  }

  private void sendReminderEvent(Context context) {
    // 订单语音提示(定时提示)
    PlayAudioManager.getInstance(context).playPrompt(56);
    // 定时提示
    EventBus.getDefault().post(new BaseEvent(28));
  }

  public void scheduleReminder(final Context context) {
    handler.post(new Runnable() {
      public void run() {
        // The interval is read in minutes on every check, e.g. 5 gives 300,000 ms.
        // lastReminderTime starts at 0, so the first check fires, and it is only touched inside
        // runnables on this thread.
        int warnTime = DaoManager.getWareDao2().getReminderIntervalMinutes(UserSession.getVenderId2()) * 60 * 1000;
        long currTime = System.currentTimeMillis();
        if (currTime - lastReminderTime >= warnTime) {
          sendReminderEvent(context);
          lastReminderTime = currTime;
        }
      }
    });
  }
}
