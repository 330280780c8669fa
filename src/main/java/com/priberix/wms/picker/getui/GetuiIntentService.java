/*
 * Receives the push SDK's callbacks for client id, online state, pass-through payloads and
 * notification events. A payload is dropped while no user token exists; otherwise it is
 * acknowledged to the SDK, parsed into a GetuiPushMsg given a pushId, and handed to
 * PushMsgDispatcher after PullHelper is reset. The static handleReceiveMessageData shows the
 * notification, applies the extras and reports the push, and handlePushExtras switches on the
 * extra's type to update orders through DaoManager, post EventBus events, send a broadcast or
 * schedule a voice prompt. Two static timestamps are shared by every call and throttle
 * notifications and prompts to one per second.
 */
package com.priberix.wms.picker.getui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.common.AppEventHelper;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.PlayAudioManager;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.pull.PullHelper;
import com.priberix.wms.picker.pull.PushMsgDispatcher;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.DeviceUtil;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.util.NotificationUtil;
import com.priberix.wms.picker.util.OrderReminderThread;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class GetuiIntentService extends GTIntentService {

    private static final String TAG = "GetuiIntentService";

    /**
     * Start, in ms, of the current one-second window in handleReceiveMessageData; starting at 0
     * means the first message always opens a window.
     */
    private static long lastReceiveTime = 0;
    /**
     * Time the last prompt was accepted by playSoundWithBuffer; it is shared by every push type,
     * so a prompt of one type blocks a prompt of any other type for a second.
     */
    private static long lastPlaySoundTime = 0;
    /**
     * Last state passed to onReceiveOnlineState; static so other code can read it without an
     * instance of this service.
     */
    public static boolean online;

    public GetuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

        // A blank id is ignored, so a stored client id is never replaced by a blank one; a new id
        // is saved before binding because bindGetuiAlias reads it back from the global config.
        if (!CommonUtils.isBlank(clientid)) {
            ConfigRegistry.getGlobalConfig().setClientId(clientid);
            GetuiUtils.bindGetuiAlias();
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        //防止未登录时候收到消息
        if (TextUtils.isEmpty(ConfigRegistry.getUserConfig().getToken())) {
            LogUtil.debug(TAG,"user token is empty,return");
            return;
        }
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The feedback result is only logged; a failed acknowledgement does not stop the payload
        // from being handled below.
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkgName
                + "\ncid = " + cid);

        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            LogUtil.debug(TAG, "payload = " + data);
            try {
                // Parsed twice, first to a JSONObject and then its text bound to GetuiPushMsg; a
                // payload that is not a JSON object throws here and is only logged, so nothing is
                // dispatched.
                JSONObject json = JSON.parseObject(data);
                GetuiPushMsg pushMsg = JSON.parseObject(json.toJSONString(), GetuiPushMsg.class);
                // The pushId comes from the parsed message's hashCode, so it is set before
                // dispatch; type 10 and NotificationClickReceiver later cancel the notification by
                // this id.
                pushMsg.pushId = pushMsg.hashCode();
                PullHelper.getInstance().resetPull();
                PushMsgDispatcher.getInstance().onMsgReceived(pushMsg,TAG);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(TAG, "exception = " + e.getMessage());
            }
        }
        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    /**
     * A message within 1000 ms of the window start is flagged as a repeat: messages at 0, 500 and
     * 1200 ms give fromNetty false, true, false, because only the first and third reset
     * lastReceiveTime. The flag goes to NotificationUtil with the message; the extras are applied
     * after the notification is sent, so type 10 can cancel it by pushId, and the push is reported
     * last with its source label from.
     */
    public static void handleReceiveMessageData(Context context, GetuiPushMsg pushMsg,String from) {
        boolean fromNetty = false;
        long currTime = System.currentTimeMillis();
        if (currTime - lastReceiveTime >= 1000) {
            lastReceiveTime = System.currentTimeMillis();
            fromNetty = false;
        } else {
            fromNetty = true;
        }
        // A message that skipped onReceiveMessageData, or kept its default id of 0, gets its
        // hashCode here.
        if (pushMsg.pushId <= 0) {
            //兼容某些消息没有pushId
            pushMsg.pushId = pushMsg.hashCode();
        }
        NotificationUtil.getInstance(context).sendPushNotifyInternal(pushMsg, fromNetty);
        LogUtil.debug(TAG, "handleReceiveMessageData-" + "from:" + from);
        handlePushExtras(context, pushMsg);
        AppEventHelper.INSTANCE.reportPushEvent(pushMsg,from);
    }

    /**
     * Drops a prompt asked for within 1000 ms of the last accepted one and runs an accepted one
     * 1000 ms later on the main handler: requests at 0 and 800 ms play once, near 1000 ms; a
     * request at 1100 ms plays near 2100 ms. The window is counted from the request, not from
     * playback.
     */
    private static void playSoundWithBuffer(Runnable action) {
        long currTime = System.currentTimeMillis();
        if (currTime - lastPlaySoundTime < 1000) {
            //1秒以内重复播放语音就不播了
            LogUtil.debug(TAG, "playSoundWithBuffer,return");
            return;
        }
        LogUtil.debug(TAG, "playSoundWithBuffer,postDelayed");
        lastPlaySoundTime = System.currentTimeMillis();
        DPApplication.getMainHandler().postDelayed(action, 1000);
    }

    /**
     * Reads the message's extra and acts by type; a null message, null extra or unknown type does
     * nothing. The outer catch only prints, so a failing branch never escapes the caller, and
     * types 4, 3 and 8 also catch their own errors.
     */
    private static void handlePushExtras(final Context context, GetuiPushMsg pushMsg) {
        if (pushMsg == null) {
            return;
        }
        try {
            PushMsgExtra extra = pushMsg.extras;

            if (extra == null) {
                //pushExtras is null.
                return;
            }

            final int type = extra.type;
            String data = extra.data;
            String message = extra.message;
            int pickStatus = extra.pickStatus;
            final long orderId = extra.orderId;

            LogUtil.debug(TAG, "json.type: " + type);
            LogUtil.debug(TAG, "json.data: " + (data == null ? "" : data));
            LogUtil.debug(TAG, "json.message: " + message);
            LogUtil.debug(TAG, "json.pickStatus: " + pickStatus);
            LogUtil.debug(TAG, "json.orderId: " + orderId);

            // Types 1 and 30 only schedule a throttled prompt, each with its own prompt number.
            if (type == 1) {
                playSoundWithBuffer(new Runnable() {
                    @Override
                    public void run() {
                        PlayAudioManager.getInstance(context).playPrompt(59);
                    }
                });
            } else if (type == 2) {
                //订单异常
                Order order = DaoManager.getOrderDao().getOrderById(orderId);
                // A missing order is skipped; a found one takes pickStatus as its exception
                // status.
                if (order != null) {
                    order.setExceptionStatus(pickStatus);
                    // Status code 16 is kept as is; any other becomes 15.
                    if (order.getStatusCode() != 16) {
                        order.setStatusCode(15);
                    }
                    DaoManager.getOrderDao().updateOrder(order);
                }
            } else if (type == 6) {
                LogUtil.debug(TAG, "PUSH_SNATCHES_ORDER>>>>>>>>");
                int stageFlag = ConfigRegistry.getPushDataConfig().getStageFlag();
                // The event is posted only when the stage flag is 6 and MainActivity is on top;
                // the prompt is scheduled either way.
                if (stageFlag == 6 && DeviceUtil.isActivityOnTop(context, MainActivity.class.getName())) {
                    LogUtil.debug(TAG, "pushType==PUSH_SNATCHES_ORDER And app is Running!");
                    EventBus.getDefault().post(new BaseEvent(4));
                }
                playSoundWithBuffer(new Runnable() {
                    @Override
                    public void run() {
                        PlayAudioManager.getInstance(context).playPrompt(15);
                    }
                });
            } else if (type == 30) {
                playSoundWithBuffer(new Runnable() {
                    @Override
                    public void run() {
                        PlayAudioManager.getInstance(context).playPrompt(58);
                    }
                });
            } else if (type == 9) {
                // An orderId of 0, which is also what a missing field leaves, updates nothing and
                // sends no broadcast.
                if (orderId != 0) {
                    // The DAO work and broadcast run through DPApplication on the main thread;
                    // wares are updated only when updateOrderStatus reports at least one row, but
                    // the refresh broadcast goes out regardless.
                    DPApplication.runOnMainThread(() -> {
                        if (DaoManager.getOrderDao().updateOrderStatus(orderId, 9) > 0) {
                            DaoManager.getWareDao().updateWares(orderId);
                        }
                        context.sendBroadcast(new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK"));
                    });
                }
            } else if (type == 4) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        // Type 4 carries a nested JSON string in data; getIntValue and
                        // getLongValue give 0 for a missing key, getString gives null.
                        JSONObject pushBlockJson = JSON.parseObject(data);
                        int blockCode = pushBlockJson.getIntValue("blockCode");
                        String blockReason = pushBlockJson.getString("blockReason");
                        int interceptBlockCode = pushBlockJson.getIntValue("interceptBlockCode");
                        String interceptBlockReason = pushBlockJson.getString("interceptBlockReason");
                        long orderIds = pushBlockJson.getLongValue("orderId");
                        // getInteger yields null when orderStatus is absent. The order then keeps
                        // its status, and receivers get 0, which they read as no new status.
                        Integer orderStatus = pushBlockJson.getInteger("orderStatus");

                        // The order is looked up by the orderId inside data, not by the extra's
                        // own orderId.
                        Order order = DaoManager.getOrderDao().findByOrderId(orderIds);
                        if (order != null) {
                            // Block and intercept fields are written unconditionally, so a missing
                            // key clears them to 0 or null; only orderStatus is kept when absent.
                            order.setBlockCode(blockCode);
                            order.setBlockReason(blockReason);
                            order.setInterceptBlockCode(interceptBlockCode);
                            order.setInterceptBlockReason(interceptBlockReason);
                            if (orderStatus != null) {
                                order.setOrderStatus(orderStatus);
                            }
                            DaoManager.getOrderDao().updateOrder(order);

                            // Listeners get the values just saved under fixed keys, with eventType
                            // 3 and the block-info action.
                            OrderWareDetailEvent event = new OrderWareDetailEvent();
                            event.eventType = 3;
                            event.updateAction = "com.priberix.wws.picker.UPDATE_BLOCK_INFO";
                            Map<String,Object> data1 = new HashMap<String,Object>();
                            data1.put("UPDATE_ORDER_ID",orderIds);
                            data1.put("UPDATE_ORDER_BLOCK_CODE",blockCode);
                            data1.put("UPDATE_ORDER_BLOCK_REASON",blockReason);
                            data1.put("UPDATE_ORDER_INTERCEPT_BLOCK_CODE",interceptBlockCode);
                            data1.put("UPDATE_ORDER_INTERCEPT_BLOCK_REASON",interceptBlockReason);
                            data1.put("UPDATE_ORDER_STATUS",orderStatus != null ? orderStatus : 0);

                            event.datas = data1;
                            EventBus.getDefault().post(event);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 3) {
                try {
                    // Types 3 and 8 share one pattern: set block code 101 (type 3) or 102 (type 8)
                    // on the order from queryByOrderId, save it, and post eventType 3 holding only
                    // the id and code.
                    Order order = DaoManager.getOrderDao().queryByOrderId(orderId);
                    if (order != null) {
                        order.setBlockCode(101);
                        DaoManager.getOrderDao().updateOrder(order);

                        OrderWareDetailEvent event = new OrderWareDetailEvent();
                        event.eventType = 3;
                        event.updateAction = "com.priberix.wws.picker.UPDATE_BLOCK_INFO";
                        Map<String,Object> data1 = new HashMap<String,Object>();
                        data1.put("UPDATE_ORDER_ID",orderId);
                        data1.put("UPDATE_ORDER_BLOCK_CODE",101);

                        event.datas = data1;
                        EventBus.getDefault().post(event);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (type == 8) {
                try {
                    // Same as type 3 with block code 102.
                    Order order = DaoManager.getOrderDao().queryByOrderId(orderId);
                    if (order != null) {
                        order.setBlockCode(102);
                        DaoManager.getOrderDao().updateOrder(order);

                        OrderWareDetailEvent event = new OrderWareDetailEvent();
                        event.eventType = 3;
                        event.updateAction = "com.priberix.wws.picker.UPDATE_BLOCK_INFO";
                        Map<String,Object> data1 = new HashMap<String,Object>();
                        data1.put("UPDATE_ORDER_ID",orderId);
                        data1.put("UPDATE_ORDER_BLOCK_CODE",102);

                        event.datas = data1;
                        EventBus.getDefault().post(event);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (type == 10) {
                // Clears the auth token flag, posts BaseEvent 24, then cancels this message's own
                // notification using the pushId set earlier.
                UserSession.setAuthToken(false);
                BaseEvent baseEvent = new BaseEvent(24);
                EventBus.getDefault().post(baseEvent);
                NotificationUtil.getInstance(context).cancelNotification(pushMsg.pushId);
            } else if (type == 11) {
                // Scheduled with the application instance rather than this service's context.
                OrderReminderThread.getInstance().scheduleReminder(DPApplication.getInstance());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
        // Stored before the event is posted, so listeners that read online when BaseEvent 30
        // arrives see the new value.
        GetuiIntentService.online = online;
        BaseEvent event = new BaseEvent(30);
        EventBus.getDefault().post(event);
    }

    /**
     * Command results are ignored.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Arrival only gets logged; the app's own handling runs through pass-through payloads.
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();

        Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkgName + "\ncid = "
                + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // A click on an SDK-shown notification only gets logged.
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();
        Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkgName + "\ncid = "
                + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }
}
