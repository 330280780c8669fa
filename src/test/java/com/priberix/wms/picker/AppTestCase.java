package com.priberix.wms.picker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.api.HttpClientFactory;
import com.priberix.wms.picker.base.PDAScanDispatcher;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.ObjectBoxHelper;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.message.request.count.MessageCountRequester;
import com.priberix.wms.picker.task.TaskManager;
import com.priberix.wms.standin.server.Dispatcher;
import com.priberix.wms.standin.server.ServerStandIn;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the server stand-in runs in this JVM and the app's gateway setting
 * points at it (before Robolectric creates DPApplication for each test); its data goes back to
 * the seed before each test. Robolectric creates the application once per test in one process,
 * so what DPApplication sets up once per process on a phone is undone after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() {
        ServerStandIn.startAsGateway("127.0.0.1", 9100);
    }

    @Before
    public void resetServer() {
        ServerStandIn.reset();
    }

    @After
    public void releaseProcessState() throws Exception {
        // this test's calls end here, so their answers land in no later test; the app's state
        // that outlives a screen is undone (message count in flight, message dialog flag, session)
        awaitCallsInFlight();
        MessageCountRequester.requesting.set(false);
        MainActivity.messageDialogShowing.set(false);
        UserSession.clearSession();
        // the app's delayed work (TimeUtil's timers: the task manager's run) ends before the store
        // closes: the real ObjectBox crashes the JVM on a store closed under a running query
        Field running = TaskManager.class.getDeclaredField("running");
        running.setAccessible(true);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && ((Boolean) running.get(TaskManager.instance)
                || Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName()
                .startsWith("Timer-") && thread.getState() != Thread.State.WAITING))) {
            Thread.sleep(20);
        }
        // transactions that finished threads left behind are finalized while the store is open
        System.gc();
        System.runFinalization();
        if (ObjectBoxHelper.getBoxStore() != null) {
            ObjectBoxHelper.getBoxStore().close();
        }
        clearStatic(Picasso.class, "singleton");
        // the scan callbacks of this test's screens (the dispatcher lives as long as the process)
        Field callbacks = PDAScanDispatcher.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        ((java.util.Collection<?>) callbacks.get(null)).clear();
        // subscribers that stay registered while the app lives (PDAScanDispatcher...)
        clearStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        clearStatic(de.greenrobot.event.EventBus.class, "defaultInstance");
        // the settings objects hold the SharedPreferences of the application they were made in
        for (Field field : ConfigRegistry.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                clearStatic(ConfigRegistry.class, field.getName());
            }
        }
    }

    /** Waits (at most 5 s) until the app's calls in flight have ended, their answers handled. */
    protected static void awaitCallsInFlight() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (HttpClientFactory.getClient() != null && System.currentTimeMillis() < end
                && HttpClientFactory.getClient().dispatcher().runningCallsCount()
                + HttpClientFactory.getClient().dispatcher().queuedCallsCount() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper and lets background threads work until done holds (at most 15 s). */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the server stand-in has answered this path (and proxy method, or null). */
    protected static boolean answered(String path, String interfaceCode) {
        return last(path, interfaceCode) != null;
    }

    /** The last answer to a path (and proxy method, or any when null). */
    protected static Dispatcher.Record last(String path, String interfaceCode) {
        Dispatcher.Record last = null;
        for (Dispatcher.Record record : ServerStandIn.records()) {
            if (record.path.equals(path)
                    && (interfaceCode == null || TextUtils.equals(record.interfaceCode, interfaceCode))) {
                last = record;
            }
        }
        return last;
    }
}
