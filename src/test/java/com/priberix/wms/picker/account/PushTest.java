/*
 * Exercises the push and background paths after a log-in. start() relaunches through
 * FrontGuideActivity and waits until the server holds a push alias for user 10001, which three of
 * the tests need first. Pushes are injected with PushManager.deliver, and their effect is measured
 * through the notification manager's shadow, compared with a count taken before each push. Each
 * payload gets a msgId built from System.nanoTime, so a repeat inside one test is a duplicate
 * while separate tests do not collide. The polling test advances the main looper 31 seconds after
 * resetPull.
 */
package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.FrontGuideActivity;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.pull.PullHelper;
import com.priberix.wms.picker.service.ForeGroundService;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * Jobs 38 to 40, what runs beside the screens: at start the push SDK registers and the client id
 * is bound to the user's alias; a pushed message is shown as a notification once (a repeated
 * msgId is dropped) and reported to the event log, and a forced off-duty push ends the duty; the polling fetches the notices not pushed;
 * the foreground service keeps its notification while the resident notification is on.
 */
public class PushTest extends AccountTestCase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Counts the notifications currently posted, as seen by Robolectric's NotificationManager
     * shadow.
     */
    private static int notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    /**
     * True when any event log row on the server has the given event name.
     */
    private static boolean logged(String eventName) {
        return ServerStandIn.data().find("eventLogs", "eventName", eventName) != null;
    }

    /** Logs in and starts the app again, as a returning user: the launcher starts push and the service. */
    private static FrontGuideActivity start() throws InterruptedException {
        logIn("picker01", "123456");
        ConfigRegistry.getGuideDisplayConfig().setValue(true);
        FrontGuideActivity guide = Robolectric.buildActivity(FrontGuideActivity.class).setup().get();
        // Waiting for the alias row ensures the client id is bound to user 10001 before any test
        // pushes to it.
        idleUntil(() -> ServerStandIn.data().rows("pushAliases").stream()
                .anyMatch(row -> "10001".equals(row.getString("alias"))));
        return guide;
    }

    @Test
    public void pushedMessageIsShownOnceAndLogged() throws Exception {
        start();
        // The alias row's cid must equal the client id kept in the global config.
        assertEquals(ConfigRegistry.getGlobalConfig().getClientId(),
                ServerStandIn.data().find("pushAliases", "alias", "10001").getString("cid"));

        String msgId = "P-" + System.nanoTime();
        String payload = "{\"title\":\"新任务提醒\",\"content\":\"您有新的拣货任务，请及时处理\","
                + "\"extras\":{\"type\":1,\"msgId\":\"" + msgId + "\",\"message\":\"您有新的拣货任务\"}}";
        int before = notifications();
        // a payload that is no JSON object is dropped
        assertTrue(PushManager.deliver(app(), "您有新的拣货任务"));
        idle();
        // The malformed payload is handled before this one, so the later count of before plus 1
        // also shows it posted nothing.
        assertTrue(PushManager.deliver(app(), payload));
        idleUntil(() -> notifications() > before);
        assertEquals(before + 1, notifications());

        // The same payload carries the same msgId again, so the wait is on the event log entry,
        // while the notification count must stay at before plus 1.
        assertTrue(PushManager.deliver(app(), payload));
        idleUntil(() -> logged("push-event-by-GetuiIntentService"));
        assertEquals(before + 1, notifications());
        assertTrue(logged("push-event-by-GetuiIntentService"));
    }

    @Test
    public void forcedOffDutyPushEndsTheDuty() throws Exception {
        start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_setting);
        // DutyTest.goOnDuty is reused so the session is valid before the off-duty push arrives.
        DutyTest.goOnDuty(main);
        assertTrue(UserSession.isSessionValid());

        int before = notifications();
        String payload = "{\"title\":\"下班通知\",\"content\":\"门店已为您办理下班\","
                + "\"extras\":{\"type\":10,\"msgId\":\"F-" + System.nanoTime() + "\"}}";
        assertTrue(PushManager.deliver(app(), payload));
        idleUntil(() -> "上班".equals(DutyTest.dutyButton(main)));
        assertEquals("上班", DutyTest.dutyButton(main));
        assertFalse(UserSession.isSessionValid());
        assertEquals(before, notifications());
    }

    @Test
    public void pollingFetchesNoticesNotPushed() throws Exception {
        logIn("picker01", "123456");
        JSONObject notice = ServerStandIn.data().find("appNotices", "id", 1);
        // A fresh msgId on the server's notice keeps it from matching one already shown, so it is
        // not dropped as a repeat.
        notice.getJSONObject("extras").put("msgId", "N-" + System.nanoTime());
        int before = notifications();

        PullHelper.getInstance().resetPull();
        // Advancing the main looper 31 seconds lets the polling scheduled after resetPull run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The notice must be marked pulled on the server and also posted as a notification.
        idleUntil(() -> notice.getBooleanValue("pulled") && notifications() > before);
        assertTrue(notice.getBooleanValue("pulled"));
        assertEquals(before + 1, notifications());
    }

    @Test
    public void foregroundServiceFollowsTheSetting() throws Exception {
        start();
        // Started services are drained in order until ForeGroundService's intent is found; other
        // services are skipped, and reaching null means it was never started.
        Intent started = shadowOf(app()).getNextStartedService();
        while (started != null && !ForeGroundService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app()).getNextStartedService();
        }
        assertNotNull(started);
        // The service is created by hand with that intent; start id 1 must put it in the
        // foreground with a notification.
        ServiceController<ForeGroundService> service = Robolectric.buildService(ForeGroundService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // With the resident notification off, a second start command must take the service out of
        // the foreground.
        ConfigRegistry.getGlobalConfig().setNotifyEnabled(false);
        service.startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }
}
