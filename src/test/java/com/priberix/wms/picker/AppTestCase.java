package com.priberix.wms.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.api.HttpClientFactory;
import com.priberix.wms.picker.base.PDAScanDispatcher;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.dao.ObjectBoxHelper;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.message.request.count.MessageCountRequester;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.task.TaskManager;
import com.priberix.wms.picker.util.FileCache;
import com.priberix.wms.standin.server.Dispatcher;
import com.priberix.wms.standin.server.ServerStandIn;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the server stand-in runs in this JVM and the app's gateway setting
 * points at it (before Robolectric creates DPApplication for each test); its data goes back to
 * the seed before each test. Robolectric creates the application once per test in one process,
 * so what DPApplication sets up once per process on a phone is undone after each test. The phone
 * is online (Wi-Fi) and its user has allowed the permissions the app asks for; the helpers act as
 * the phone's user: log in on the log-in screen, open screens, type, click; the main looper's
 * clock follows real time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final List<Object> STORES_OF_ENDED_TESTS = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        ServerStandIn.startAsGateway("127.0.0.1", 9100);
    }

    protected static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void resetServer() {
        ServerStandIn.reset();
    }

    @Before
    public void setUpPhone() throws InterruptedException {
        forgetOthersCalls();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }

    /**
     * The calls another test left in flight end before this test starts; the screens and toasts
     * their answers brought (a log-out when the server no longer knows that test's session) are
     * forgotten.
     */
    protected static void forgetOthersCalls() throws InterruptedException {
        awaitCallsInFlight();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
        ShadowToast.reset();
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
        // the store stays open for the rest of the run: with the real ObjectBox, a closed store's
        // native parts (queries finalized later, threads that outlive the test) can crash the JVM
        // in a later test; each test's store lies in its own folder
        if (ObjectBoxHelper.getBoxStore() != null) {
            STORES_OF_ENDED_TESTS.add(ObjectBoxHelper.getBoxStore());
        }
        clearStatic(Picasso.class, "singleton");
        // the scan callbacks of this test's screens (the dispatcher lives as long as the process)
        Field callbacks = PDAScanDispatcher.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        ((java.util.Collection<?>) callbacks.get(null)).clear();
        // the app's picture folders and the FileProvider's roots, kept while the process lives,
        // lie in this test's folder
        for (Field cache : new Field[] {FileCache.class.getDeclaredField("INSTANCES"), FileProvider.class.getDeclaredField("sCache")}) {
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        }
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

    /** The screen the log-in screen opened at the last {@link #logIn}. */
    protected static String startedAfterLogIn;

    /**
     * Logs in on the log-in screen as the user types it, until the screen closes (the
     * configuration fetched); the toasts so far are cleared.
     */
    protected static LoginActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        runUntil(login::isFinishing);
        assertTrue("not logged in: " + lastToast(), ConfigRegistry.getLoginConfig().isLoggedIn());
        startedAfterLogIn = nextStarted(login);
        ShadowToast.reset();
        return login;
    }

    /** Logs in (see above) and selects the store, as the store chooser does. */
    protected static void logIn(String account, String password, long erpStoreId) {
        logIn(account, password);
        for (Store store : UserSession.getUserInfo().stores) {
            if (store.getErpStoreId() == erpStoreId) {
                ConfigRegistry.getStockConfig().setSelectStore(store);
            }
        }
    }

    /** The workbench tab of the main screen, loaded. */
    protected static MainActivity openWorkbench() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_fetch);
        awaitCalls("AppModuleDubboService-getAppModuleByVendor", 1);
        return main;
    }

    /** The tiles of the workbench tab, by name, in order. */
    protected static LinkedHashMap<String, View> tiles(Activity main) {
        RecyclerView grid = main.findViewById(R.id.common_recycler_view);
        layOut(grid);
        LinkedHashMap<String, View> tiles = new LinkedHashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            tiles.put(textOf(tile, R.id.tv_name), tile.findViewById(R.id.rootLayout));
        }
        return tiles;
    }

    /** Taps a tile of the workbench tab and returns the screen it opens. */
    protected static <T extends Activity> T openTile(String name, Class<T> type) {
        Activity main = openWorkbench();
        View tile = tiles(main).get(name);
        assertNotNull("no tile " + name, tile);
        tile.performClick();
        idle();
        return started(main, type);
    }

    /** The class name of the next activity the app starts (permission dialogs left out; waits up to 15 s). */
    protected static String nextStarted(Activity activity) {
        String[] started = {null};
        runUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    started[0] = intent.getComponent().getClassName();
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        layOut(activity.getWindow().getDecorView());
        // what the screen posts a moment ahead while it opens (ScanChangeOrderWareActivity loads its
        // wares 250 ms after its first layout) runs before the user acts: idle() alone stops after
        // 150 ms without work, so whether it ran depended on how long the set-up took
        for (int i = 0; i < 10; i++) {
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            long ahead = next.toMillis() - SystemClock.uptimeMillis();
            if (next.isZero() || ahead > 300) {
                break;
            }
            pass(Math.max(0, ahead));
        }
        return activity;
    }

    /** The activity the given one started last, created as the phone would. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The fragment of that type among the activity's fragments (nested ones too). */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment fragment = all.get(i);
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                all.addAll(fragment.getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the app until neither the main looper nor the network has had work for 150 ms (at most 15 s). */
    protected static void idle() {
        long end = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            if (step()) {
                quietSince = now;
            } else if (now - quietSince >= 150) {
                return;
            }
        }
    }

    /** Runs the app until done holds (at most 15 s), then until it is quiet. */
    protected static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
        idle();
    }

    /** Lets this much time pass on the main looper at once (a pause of the user, of the app between prints). */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    private static long clock;

    /** One round: the looper's clock catches up with real time and what falls due runs. */
    private static boolean step() {
        long now = System.currentTimeMillis();
        long elapsed = clock == 0 ? 0 : Math.min(1000, Math.max(0, now - clock));
        clock = now;
        boolean worked = !shadowOf(Looper.getMainLooper()).isIdle() || (HttpClientFactory.getClient() != null
                && HttpClientFactory.getClient().dispatcher().runningCallsCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return worked;
    }

    private static boolean isCall(Dispatcher.Record record, String method) {
        return method.equals(record.interfaceCode) || (record.interfaceCode == null && method.equals(record.path));
    }

    /** Waits until the server has answered that proxy method (or path) count times in all; the last answer's code. */
    protected static String awaitCalls(String method, int count) {
        runUntil(() -> calls(method) >= count);
        String code = null;
        for (Dispatcher.Record record : ServerStandIn.records()) {
            if (isCall(record, method)) {
                code = record.code;
            }
        }
        assertNotNull("not called: " + method, code);
        return code;
    }

    protected static long calls(String method) {
        return ServerStandIn.records().stream().filter(record -> isCall(record, method)).count();
    }

    /** A row of the server's data whose field equals value. */
    protected static JSONObject row(String table, String field, Object value) {
        return ServerStandIn.data().find(table, field, value);
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue("not shown: " + id, view.isShown());
        assertTrue("disabled: " + id, view.isEnabled());
        view.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static void type(View root, int id, String text) {
        TextView field = root.findViewById(id);
        assertNotNull("no field " + id, field);
        field.requestFocus();
        field.setText(text);
        idle();
    }

    protected static String textOf(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        return view.getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The decor view of the newest shown dialog. */
    protected static View dialogView() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Lays the view out as a tall screen would (lists then make their rows). */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /** Lays out the list as a tall screen would and returns its item (row) holding the text. */
    protected static View itemWithText(ViewGroup list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holdsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item with " + text);
    }

    /** Whether the view or one of its children shows the text (as part of its text). */
    protected static boolean holdsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
