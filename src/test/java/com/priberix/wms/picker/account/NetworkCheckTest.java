/*
 * Opens the network check page after a log-in and verifies the timed server call, the push state
 * text and a repeat check. Push state is driven through the static GetuiIntentService.online flag
 * and the onReceiveOnlineState callback. The flag is set back to false afterwards, so a later test
 * does not start online.
 */
package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.NetworkCheckActivity;
import com.priberix.wms.picker.getui.GetuiIntentService;

import org.junit.Test;

/**
 * Job 12, network and push check: the page times a call to the server (app/currentTime) and
 * shows the push state; tapping the result runs the check again.
 */
public class NetworkCheckTest extends AccountTestCase {

    @Test
    public void serverIsReachedAndPushStateShown() throws Exception {
        logIn("picker01", "123456");
        // Starting offline makes the page show the offline text first, so the later switch to
        // online text is visible.
        GetuiIntentService.online = false;
        NetworkCheckActivity check = fromSettings(R.id.networkStateLayout, NetworkCheckActivity.class);
        idleUntil(() -> check.findViewById(R.id.result_network).getVisibility() == View.VISIBLE);

        assertTrue(text(check, R.id.result_network), text(check, R.id.result_network).matches("网络连接正常，耗时\\d+毫秒"));
        assertEquals("0000", last("app/currentTime", null).code);
        assertEquals(check.getString(R.string.push_status_offline_on), text(check, R.id.push_status));
        new GetuiIntentService().onReceiveOnlineState(check, true);
        idle();
        assertEquals(check.getString(R.string.push_status_online_on), text(check, R.id.push_status));
        GetuiIntentService.online = false;

        // The call count taken before the click lets the test prove that exactly one more
        // app/currentTime request was made: before plus 1.
        long before = calls("app/currentTime");
        click(check, R.id.result_network);
        idleUntil(() -> calls("app/currentTime") > before);
        idleUntil(() -> check.findViewById(R.id.result_network).getVisibility() == View.VISIBLE);
        assertEquals(before + 1, calls("app/currentTime"));
    }
}
