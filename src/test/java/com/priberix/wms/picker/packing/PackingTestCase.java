package com.priberix.wms.picker.packing;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.AppTestCase;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.api.HttpClientFactory;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.standin.printer.PrinterStandIn;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the packing part's tests: the phone is on the store's Wi-Fi (where the printers are),
 * its user has allowed the permissions the app asks for, and the server's printers point at the
 * printer stand-in. The helpers act as the phone's user: log in on the log-in screen, open
 * screens, type, click; the main looper's clock follows real time.
 */
public abstract class PackingTestCase extends AppTestCase {

    protected PrinterStandIn printer;

    @Before
    public void setUpPhoneAndPrinters() throws InterruptedException {
        awaitCallsInFlight();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        printer = PrinterStandIn.start();
        printer.clear();
        for (JSONObject device : ServerStandIn.data().rows("devices")) {
            device.put("lanIp", printer.host());
            device.put("port", String.valueOf(printer.port()));
        }
    }

    /** Logs in as picker01 on the log-in screen, as the user types it, until the screen closes. */
    protected static void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.et_account, "picker01");
        type(login.getWindow().getDecorView(), R.id.et_password, "123456");
        // the agreements ticked
        login.findViewById(R.id.iv_remember).performClick();
        login.findViewById(R.id.btn_login).performClick();
        runUntil(login::isFinishing);
        assertTrue("not logged in: " + lastToast(), ConfigRegistry.getLoginConfig().isLoggedIn());
        ShadowToast.reset();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity the given one started last, created as the phone would. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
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

    /** Lets this much time pass on the main looper at once (the pauses the app waits between prints). */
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

    /** Waits until the server has answered that proxy method count times in all; the last answer's code. */
    protected static String awaitCalls(String method, int count) {
        runUntil(() -> calls(method) >= count);
        String code = null;
        for (com.priberix.wms.standin.server.Dispatcher.Record record : ServerStandIn.records()) {
            if (method.equals(record.interfaceCode)) {
                code = record.code;
            }
        }
        assertNotNull("not called: " + method, code);
        return code;
    }

    protected static long calls(String method) {
        return ServerStandIn.records().stream().filter(r -> method.equals(r.interfaceCode)).count();
    }

    /** Waits for the printer stand-in's count-th job in all and returns its text. */
    protected String awaitPrint(int count) throws InterruptedException {
        runUntil(() -> printer.jobs().size() >= count);
        assertTrue("nothing printed", printer.awaitJobs(count, 5000));
        return printer.texts().get(count - 1);
    }

    protected static JSONObject row(String table, String field, Object value) {
        return ServerStandIn.data().find(table, field, value);
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    protected static void type(View root, int id, String text) {
        TextView view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.setText(text);
    }

    protected static String textOf(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        return view.getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays out the list as a tall screen would and returns its item holding the text. */
    protected static View itemWithText(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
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

    /** The decor view of the newest shown dialog. */
    protected static View dialogView() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }
}
