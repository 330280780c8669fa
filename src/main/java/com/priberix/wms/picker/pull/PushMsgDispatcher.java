/*
 * Forwards push messages from any source to GetuiIntentService once each and drops repeats by
 * extras.msgId, keeping the 50 most recent ids oldest first. A message with an empty or null id is
 * never remembered, so it is always forwarded. A null message or null extras is dropped.
 */
package com.priberix.wms.picker.pull;

import android.text.TextUtils;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.getui.GetuiIntentService;
import com.priberix.wms.picker.getui.GetuiPushMsg;
import com.priberix.wms.picker.getui.PushMsgExtra;
import com.priberix.wms.picker.util.LogUtil;

import java.util.LinkedList;

public final class PushMsgDispatcher {

    private static PushMsgDispatcher instance = new PushMsgDispatcher();

    private PushMsgDispatcher() {

    }

    public static PushMsgDispatcher getInstance() {
        return instance;
    }

    /**
     * Guarded by its own lock, although every shown caller already holds the dispatcher's lock.
     */
    private final LinkedList<String> recentMsgIds = new LinkedList<>();

    private boolean containsMsgId(String msgId) {

        if (TextUtils.isEmpty(msgId)) {
            return false;
        }

        synchronized (recentMsgIds) {
            return recentMsgIds.contains(msgId);
        }
    }

    private void rememberMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        synchronized (recentMsgIds) {
            recentMsgIds.addLast(msgId);
            // Caps the window at 50: adding the 51st id evicts the oldest, so a repeat that
            // arrives after 50 newer ids is forwarded again.
            if (recentMsgIds.size() > 50) {
                recentMsgIds.removeFirst();
            }
        }
    }

    /**
     * Synchronized, so the check and the remember step act as one and two threads cannot both
     * forward the same id.
     */
    public synchronized void onMsgReceived(GetuiPushMsg pushMsg, String source) {
        if (pushMsg == null) {
            return;
        }
        PushMsgExtra extras = pushMsg.extras;
        if (extras == null) {
            return;
        }

        String msgId = extras.msgId;
        if (containsMsgId(msgId)) {
            LogUtil.info("PullHelper", "onMsgReceived-hasMsgId,return");
            return;
        }
        rememberMsgId(msgId);

        GetuiIntentService.handleReceiveMessageData(PickerContext.getContext(), pushMsg, source);
    }

}
