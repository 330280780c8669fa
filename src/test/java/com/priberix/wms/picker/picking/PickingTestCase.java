package com.priberix.wms.picker.picking;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.AppTestCase;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.api.HttpClientFactory;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.standin.server.Dispatcher;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the picking part's tests: the phone is online and its user has allowed the permissions
 * the app asks for. The helpers act as the picker: log in, open screens, type, click, scan; the
 * main looper's clock follows real time.
 */
public abstract class PickingTestCase extends AppTestCase {

    @Before
    public void setUpPhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }

    /** Logs in as picker01 on the log-in screen, as the user types it, until the screen closes. */
    protected static void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.et_account, "picker01");
        type(login.getWindow().getDecorView(), R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        runUntil(login::isFinishing);
        assertTrue("not logged in", ConfigRegistry.getLoginConfig().isLoggedIn());
        ShadowToast.reset();
        // the main screen the log-in started is opened by the tests themselves
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        // what the screen posts a moment ahead while it opens (ScanChangeOrderWareActivity loads its
        // wares 250 ms after its first layout) runs before the picker acts: idle() alone stops after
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

    /** Lets this much time pass on the main looper at once (a pause of the picker). */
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
        for (Dispatcher.Record record : ServerStandIn.records()) {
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

    protected static JSONObject order(long orderId) {
        return ServerStandIn.data().find("orders", "orderId", orderId);
    }

    /** A PDA scanner reads the code (its broadcast). */
    protected static void scan(String code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.scanservice.scancontext")
                .putExtra("Scan_context", code));
        idle();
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

    /** Lays the view out as a tall screen would (lists then make their rows). */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /** The first shown view under root that holds the text (as part of its text). */
    protected static TextView viewWithText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The nearest ancestor of the view (or itself) that is a direct child of a list. */
    protected static View rowOf(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)
                && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The decor view of the newest shown dialog. */
    protected static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }
}
