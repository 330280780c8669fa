/*
 * Polls a server on a delay for notice messages and passes them to PushMsgDispatcher. One instance
 * owns a background HandlerThread, and each delayed empty message runs the callback there. The
 * callback first re-arms the next poll through resetPull and then calls pullMsg. The pending flag
 * keeps scheduleNext from queuing a second message while one is waiting. Nothing is queued until
 * resetPull or scheduleNext is first called from elsewhere.
 */
package com.priberix.wms.picker.pull;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.ProxyRequest;
import com.priberix.wms.picker.getui.GetuiPushMsg;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.CommonUtils;
import com.priberix.wms.picker.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PullHelper {

    private final Handler handler;

    private static PullHelper instance = new PullHelper();

    /**
     * True while a poll message is waiting; only resetPull clears it.
     */
    private AtomicBoolean pending = new AtomicBoolean();

    public static PullHelper getInstance() {
        return instance;
    }

    /**
     * Poll interval in seconds; zero or a negative value falls back to 30 seconds, and values
     * under 30 are raised to 30.
     */
    public int intervalSeconds;

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Re-arming before the request queues the next poll even when pullMsg throws, and the
            // catch below only prints the failure.
            resetPull();
            try {
                pullMsg();
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    private PullHelper() {
        HandlerThread thread = new HandlerThread("PullHelper", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(), messageCallback);
    }


    public void resetPull() {
        LogUtil.info("PullHelper", "resetPull--");
        // Dropping every queued message and clearing the flag restarts the countdown from now, so
        // an outside call pushes the next poll back by a full interval.
        handler.removeCallbacksAndMessages(null);
        pending.set(false);
        scheduleNext();
    }

    public void scheduleNext() {
        boolean set = pending.compareAndSet(false, true);
        if (set) {
            // For example, intervalSeconds 10 gives 30000 ms, 45 gives 45000 ms and 0 gives 30000
            // ms.
            long delayMillis = intervalSeconds > 0 ? Math.max(30000L, 1000L * intervalSeconds) : 30000L;
            handler.sendMessageDelayed(handler.obtainMessage(), delayMillis);
            LogUtil.info("PullHelper","resume--sendMessageDelayed");
        }
    }

    private void pullMsg() {

        // No request is sent without a user token, but the next poll is already queued, so polling
        // keeps checking.
        if (TextUtils.isEmpty(ConfigRegistry.getUserConfig().getUserToken())) {
            LogUtil.info("PullHelper", "pullMsg--no user token,return");
            return;
        }

        LogUtil.info("PullHelper", "pullMsg--");
        // Maps each subtype key to a count of 10; PullMsgParam sends this map as a JSON string.
        Map<Integer, Integer> subMsgTypeAndNumMap = new HashMap<>();
        subMsgTypeAndNumMap.put(1, 10);
        subMsgTypeAndNumMap.put(9, 10);
        subMsgTypeAndNumMap.put(30, 10);
        subMsgTypeAndNumMap.put(2, 10);
        subMsgTypeAndNumMap.put(3, 10);
        subMsgTypeAndNumMap.put(4, 10);
        subMsgTypeAndNumMap.put(8, 10);
        subMsgTypeAndNumMap.put(11, 10);
        subMsgTypeAndNumMap.put(6, 10);
        ApiRequests.requestSync(new ProxyRequest("message-hub-AppNoticeService-queryAppNoticeMsg", new PullMsgParam(subMsgTypeAndNumMap)), new ResultCallback<PullMsgResult>() {
            @Override
            public void onResult(PullMsgResult result) {
                if (result != null && CommonUtils.isListNotEmpty(result.appNoticRespDetailVOS)) {
                    for (PullMsgResult.AppNoticeRespDetailVOS item : result.appNoticRespDetailVOS) {
                        LogUtil.info("PullHelper", "item:" + item.toJson());
                        try {
                            // Each item's content holds a push message as JSON, and a parse or
                            // dispatch failure skips only that item.
                            GetuiPushMsg pushMsg = JSON.parseObject(item.content, GetuiPushMsg.class);
                            PushMsgDispatcher.getInstance().onMsgReceived(pushMsg, "PullHelper");
                        }
                        catch (Exception e) {
                            LogUtil.error("PullHelper", e.getMessage());
                        }
                    }
                }
                else {
                    LogUtil.info("PullHelper", "pullMsg-onResult,no list data");
                }
            }

            @Override
            public void onResultError(String msg, int code) {
                LogUtil.error("PullHelper", "pullMsg-onResultError:" + msg);
            }
        });
    }
}
