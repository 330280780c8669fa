/*
 * Handles JPush broadcasts by switching on the intent action. A new registration id is stored in
 * the push config and, if a login token exists, sent to the server through the bind API. Custom
 * messages are cached locally, but only while logged in. A received notification's JSON extra
 * drives updates to the local order and ware tables, followed by a broadcast or EventBus event so
 * screens refresh. An opened notification is cleared and opens MainActivity or LoginActivity
 * depending on login state, and any other action is only logged.
 */
package com.priberix.wms.picker.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.util.AppContext;
import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.BusEvent.OrderWareDetailEvent;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.executor.SoundPlayer;
import com.priberix.wms.picker.session.SessionManager;
import com.priberix.wms.picker.util.ActivityUtils;
import com.priberix.wms.picker.util.LocalCacheManager;
import com.priberix.wms.picker.util.Logger2;
import com.priberix.wms.picker.util.StringUtils;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.network.ApiData;
import com.priberix.wms.picker.network.ApiRequest;
import com.priberix.wms.picker.network.RequestManager;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.BindParams;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 极光推送服务receiver
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras bundle is read by every branch, and buildExtrasString below iterates it
        // directly.
        Bundle bundle = intent.getExtras();
        Logger2.debug("PushReceiver", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
                + buildExtrasString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger2.debug("PushReceiver", "[MyReceiver] 接收Registration Id : "
                    + regId);
            // An empty id leaves the stored one in place; the bind request below reads from the
            // push config, so it may re-send a previously saved id.
            if (!TextUtils.isEmpty(regId)) {
                SessionManager.getPushConfig().setRegistrationId(regId);
            }
            // 当用户已经登录状态，就调用绑定接口
            if (!TextUtils.isEmpty(SessionManager.getUserConfig().getToken())) {
                // Binding runs only when a token is stored, i.e. the user is logged in. Success
                // and failure are only logged, and nothing retries a failed bind.
                RequestManager.getInstance(context).add(
                        new ApiRequest<BaseDto>(context,
                                ApiData.BindApi.url,
                                BaseDto.class,
                                ApiData.BindApi.newRequest(
                                        new BindParams(SessionManager.getPushConfig().getRegistrationId())
                                ),
                                new ResultCallback<BaseDto>() {

                                    @Override
                                    public void onResult(BaseDto result) {
                                        handleBindResult(result);
                                    }

                                    public void handleBindResult(BaseDto result) {
                                        Logger2.info("PushReceiver", "bind push regId success");
                                    }

                                    @Override
                                    public void onResultError(String msg,
                                                              int errorCode) {

                                        Logger2.info("PushReceiver", "bind push regId failed");
                                    }
                                }));
            }

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger2.debug("PushReceiver", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Messages that arrive while logged out are neither cached nor kept.
            if (SessionManager.getLoginState().isLoggedIn()) {// 用户已经登录
                handleMessage(context, bundle);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger2.debug("PushReceiver", "[MyReceiver] 接收到推送下来的通知");
            // The notification id is only logged here; handling uses the JSON in EXTRA_EXTRA.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Logger2.debug("PushReceiver", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            handleNotificationExtra(intent, context);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The opened notification is removed using its own id before navigation.
            Logger2.debug("PushReceiver", "[MyReceiver] 用户点击打开了通知");
            // 将自己应用的通知在NotificationBar上清除掉
            JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            // 清空任务栈
            Intent i = new Intent();
            // A logged-in user gets MainActivity with the original extras and the
            // refresh_wait_pick_from_server flag. FLAG_ACTIVITY_NEW_TASK is required because a
            // receiver's context is not an Activity, and CLEAR_TOP drops activities above an
            // existing instance.
            if (SessionManager.getLoginState().isLoggedIn()) {// 如果登陆了,跳到main
                i.setClass(context, MainActivity.class);
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("refresh_wait_pick_from_server", true);
            } else {// 未登录
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClass(context, LoginActivity.class);
            }
            context.startActivity(i);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Logger2.debug("PushReceiver", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is missing; the state change is only logged.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Logger2.warn("PushReceiver", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger2.debug("PushReceiver", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }

    }

    /**
     * 打印所有的 intent extra 数据
     */
    private static String buildExtrasString(Bundle bundle) {
        // Notification id and connection flag are read with their own typed getters, so the log
        // shows their real values; every other key is read as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 保存推送消息
     */
    private void handleMessage(Context context, Bundle bundle) {
        // Stores the whole bundle through the app-wide context rather than the receiver's context.
        LocalCacheManager.getInstance(AppContext.getInstance()).save(bundle);

    }

    /**
     * 处理通知的额外数据 1.更新本地数据库 2.更新ui
     */
    private void handleNotificationExtra(Intent intent, Context context) {
        // Each field is read from the JSON in EXTRA_EXTRA. With no extras, or no parsed object,
        // nothing happens. fastjson's getIntValue gives 0 for a missing "type", which falls to the
        // default branch.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            JSONObject json = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
            if (json != null) {
                int type = json.getIntValue("type");
                String data = json.getString("data");
                String allotStatus = json.getString("allotStatus");
                String message = json.getString("message");
                String allotTaskId = json.getString("allotTaskId");
                Logger2.debug("PushReceiver", "json.type: " + type);
                Logger2.debug("PushReceiver", "json.data: " + (data == null ? "" : data));
                Logger2.debug("PushReceiver", "json.allotStatus: " + allotStatus);
                Logger2.debug("PushReceiver", "json.message: " + message);
                Logger2.debug("PushReceiver", "json.allotTaskId: " + allotTaskId);
                switch (type) {
                    case 1:
                        // 超时任务
                        if (StringUtils.toInt(allotStatus) == 12) { // 拣货任务超时
                            // The order is fetched before deletion so its orderId is still at hand
                            // for removing its wares. The wait-pick list is told to refresh by
                            // broadcast only when a local order was found.
                            Order order = DaoManager.getOrderDao().getByTaskId(StringUtils.toLong(allotTaskId));
                            if (order != null) {
                                DaoManager.getOrderDao().deleteByTaskId(StringUtils.toLong(allotTaskId));
                                if (order != null) {
                                    DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
                                }
                                context.sendBroadcast(new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK"));
                            }
                        }
                        break;
                    // Copies allotStatus as a string into exption_status of the order found by
                    // task id; an unknown task id changes nothing.
                    case 2:
                        // 变更拣货异常状态
                        Order order = DaoManager.getOrderDao().getByTaskId(StringUtils.toLong(allotTaskId));
                        if (order != null) {
                            ContentValues values = new ContentValues();
                            values.put("exption_status", allotStatus);
                            DaoManager.getOrderDao().update(values, order.getOrderId());
                        }
                        break;
                    case 3:
                        // 更改拣货配送任务
                        try {
                            // data is a nested JSON object whose subType picks the change. Any
                            // parse or database exception is caught and just ends this case.
                            if (!TextUtils.isEmpty(data)) {
                                int subType = JSON.parseObject(data).getIntValue("subType");
                                switch (subType) {
                                    case 1: {
                                        // 变更任务状态
                                        int status = StringUtils.toInt(allotStatus);
                                        // The status string is converted to an int before being
                                        // written to picking_status of the matching order.
                                        Order dbOrder = DaoManager.getOrderDao().getByTaskId(StringUtils.toLong(allotTaskId));
                                        if (dbOrder != null) {
                                            ContentValues values = new ContentValues();
                                            values.put("picking_status", status);
                                            DaoManager.getOrderDao().update(values, dbOrder.getOrderId());
                                        }
                                    }
                                    break;
                                    case 2: {
                                        // 更改任务执行人,直接删除本地任务,后台刷新
                                        Order order1 = DaoManager.getOrderDao().getByTaskId(StringUtils.toLong(allotTaskId));
                                        // The task is removed locally together with its wares, and
                                        // a broadcast makes the wait-pick list refresh from the
                                        // server.
                                        if (order1 != null) {
                                            DaoManager.getOrderDao().deleteByTaskId(StringUtils.toLong(allotTaskId));
                                            if (order1 != null) {
                                                DaoManager.getWareDao().deleteByOrderId(order1.getOrderId());
                                            }
                                            context.sendBroadcast(new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK"));
                                        }
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            break;
                        }

                        break;
                    case 4:
                        try {
                            if (!TextUtils.isEmpty(data)) {
                                // Block data is keyed by orderId, not task id. Missing int fields
                                // become 0 through getIntValue, while orderStatus from getInteger
                                // stays null.
                                JSONObject dataJsonObj = JSON.parseObject(data);
                                // 拦截之后的数据
                                int blockCode = dataJsonObj.getIntValue("blockCode");
                                String blockReason = dataJsonObj.getString("blockReason");
                                int interceptBlockCode = dataJsonObj.getIntValue("interceptBlockCode");
                                String interceptBlockReason = dataJsonObj.getString("interceptBlockReason");
                                long orderId = dataJsonObj.getLongValue("orderId");
                                Integer orderStatus = dataJsonObj.getInteger("orderStatus");
                                // 更新DB
                                Order tempOrder = DaoManager.getOrderDao().getByOrderId(orderId);
                                // A null orderStatus leaves order_status untouched in the
                                // database.
                                if (tempOrder != null) {// 如果没有这条记录就没必要更新
                                    ContentValues values = new ContentValues();
                                    values.put("block_code", blockCode);
                                    values.put("block_reason", blockReason);
                                    values.put("intercept_block_code", interceptBlockCode);
                                    values.put("intercept_block_reason", interceptBlockReason);
                                    if (orderStatus != null) {
                                        values.put("order_status", orderStatus);
                                    }
                                    // 更新DB
                                    DaoManager.getOrderDao().update(values, tempOrder.getOrderId());
                                    // 通知界面刷新数据
                                    OrderWareDetailEvent orderWareDetailEvent = new OrderWareDetailEvent();
                                    // The event carries the same values as the update, plus the
                                    // order id; UPDATE_ORDER_STATUS falls back to 0 when the push
                                    // had no orderStatus.
                                    orderWareDetailEvent.eventType = 3;
                                    orderWareDetailEvent.updateAction = "com.priberix.wws.picker.UPDATE_BLOCK_INFO";
                                    Map<String, Object> datas = new HashMap<String, Object>();
                                    datas.put("UPDATE_ORDER_ID", orderId);
                                    datas.put("UPDATE_ORDER_BLOCK_CODE", blockCode);
                                    datas.put("UPDATE_ORDER_BLOCK_REASON", blockReason);
                                    datas.put("UPDATE_ORDER_INTERCEPT_BLOCK_CODE", interceptBlockCode);
                                    datas.put("UPDATE_ORDER_INTERCEPT_BLOCK_REASON", interceptBlockReason);
                                    datas.put("UPDATE_ORDER_STATUS", orderStatus != null ? orderStatus : 0);
                                    orderWareDetailEvent.datas = datas;
                                    EventBus.getDefault().post(orderWareDetailEvent);
                                }
                            }
                        } catch (Exception e) {
                            break;
                        }
                        break;
                    case 6: {
                        // BaseEvent(4) is posted only if the stored pick task type is 6 and
                        // MainActivity is running. The sound below plays regardless of both
                        // checks.
                        Logger2.debug("PushReceiver", "PUSH_SNATCHES_ORDER>>>>>>>>");
                        // 判断当前用户的拣货任务类型
                        if (SessionManager.getTaskConfig().getPickTaskType() == 6) {
                            // 判断该手机当前的状态是不是APP前台运行状态
                            if (ActivityUtils.isActivityRunning(context, MainActivity.class.getName())) {
                                Logger2.debug("PushReceiver", "pushType==PUSH_SNATCHES_ORDER And app is Running!");
                                EventBus.getDefault().post(new BaseEvent(4));
                            }
                        }
                        // 播放音频
                        try {
                            // Playback runs on a new thread after a one-second sleep, so onReceive
                            // returns at once. The surrounding catch only covers creating and
                            // starting the thread, not errors inside run.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If the sleep is interrupted, the trace is printed and
                                        // the sound still plays.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    Logger2.debug("PushReceiver", "播放音频!");
                                    SoundPlayer.getInstance(context).play(15);
                                }
                            }).start();
                        } catch (Exception e) {
                            Logger2.info("PushReceiver", e.getMessage());
                        }
                    }
                    // Ends case 6; the break sits outside the block opened by the case label.
                    break;
                    default:
                        break;
                }
            }
        }
    }
}
