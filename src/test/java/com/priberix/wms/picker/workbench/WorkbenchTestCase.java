package com.priberix.wms.picker.workbench;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.AppTestCase;
import com.priberix.wms.picker.POSPreScan.ConfigInfo;
import com.priberix.wms.picker.POSPreScan.ConfigUtil;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.BaseRequest;
import com.priberix.wms.picker.api.ProxyRequest;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.model.LoginInfo;
import com.priberix.wms.picker.model.Store;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.LoginParams;
import com.priberix.wms.picker.util.PasswordEncoder;
import com.priberix.wms.standin.server.ServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Base of the workbench tests: logs in through the app's own requests (app/login, then the
 * configuration the code parser reads) and keeps the session as LoginActivity does, with the
 * chosen store selected.
 */
public abstract class WorkbenchTestCase extends AppTestCase {

    protected LoginInfo login;

    /** Logs picker01 in with store 2001 selected. */
    protected void logIn() {
        logIn("picker01", "123456", 2001);
    }

    protected void logIn(String account, String password, long erpStoreId) {
        LoginInfo[] info = new LoginInfo[1];
        ApiRequests.requestSync(new BaseRequest("app/login",
                new LoginParams(account, PasswordEncoder.encrypt(password), 1, 1, null), true),
                new ResultCallback<LoginInfo>() {
                    @Override
                    public void onResult(LoginInfo result) {
                        info[0] = result;
                    }

                    @Override
                    public void onResultError(String message, int code) {
                        throw new AssertionError("log-in failed: " + message);
                    }
                });
        login = info[0];
        UserSession.setUserInfo(login.userInfo);
        ConfigRegistry.getUserConfig().setToken(login.token);
        ConfigRegistry.getLoginConfig().setLoggedIn(true);
        ApiRequests.requestSync(new ProxyRequest("priberix-fulfillment-pick-api-ConfigDubbo-getConfig",
                AppProxyParamWrapper.train()), new ResultCallback<ConfigInfo>() {
            @Override
            public void onResult(ConfigInfo result) {
                ConfigUtil.saveConfig(result);
            }

            @Override
            public void onResultError(String message, int code) {
                throw new AssertionError("config failed: " + message);
            }
        });
        for (Store store : login.userInfo.stores) {
            if (store.getErpStoreId() == erpStoreId) {
                ConfigRegistry.getStockConfig().setSelectStore(store);
            }
        }
    }

    /** The workbench tab of the main screen, loaded. */
    protected static com.priberix.wms.picker.activity.MainActivity openWorkbench() {
        com.priberix.wms.picker.activity.MainActivity main = open(com.priberix.wms.picker.activity.MainActivity.class);
        click(main.getWindow().getDecorView(), com.priberix.wms.picker.R.id.rb_fetch);
        awaitCalls("AppModuleDubboService-getAppModuleByVendor", 1);
        return main;
    }

    /** The tiles of the workbench tab, by name, in order. */
    protected static java.util.LinkedHashMap<String, View> tiles(Activity main) {
        androidx.recyclerview.widget.RecyclerView grid = main.findViewById(com.priberix.wms.picker.R.id.common_recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        java.util.LinkedHashMap<String, View> tiles = new java.util.LinkedHashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            tiles.put(textOf(tile, com.priberix.wms.picker.R.id.tv_name), tile.findViewById(com.priberix.wms.picker.R.id.rootLayout));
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

    /** A row of the server's data whose field equals value. */
    protected static JSONObject row(String table, String field, Object value) {
        return ServerStandIn.data().find(table, field, value);
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        layOut(controller.get());
        return controller.get();
    }

    /** Measures and lays out the activity's window as a 1080 x 1920 screen would. */
    protected static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }

    /** The activity the given one started last, created as the phone would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Runs the main looper, its clock following real time, until neither it nor the network has
     * had work for 100 ms (at most 15 s).
     */
    protected static void idle() {
        long end = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean worked = step();
            long now = System.currentTimeMillis();
            if (worked) {
                quietSince = now;
            } else if (now - quietSince >= 100) {
                return;
            }
        }
    }

    private static long clock;

    /** One round: the looper's clock catches up with real time and what falls due runs. */
    private static boolean step() {
        android.os.Looper looper = android.os.Looper.getMainLooper();
        long now = System.currentTimeMillis();
        long elapsed = clock == 0 ? 0 : Math.min(1000, Math.max(0, now - clock));
        clock = now;
        boolean worked = !shadowOf(looper).isIdle() || busy();
        shadowOf(looper).idleFor(java.time.Duration.ofMillis(elapsed));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return worked;
    }

    /** Runs the app until done holds (at most 15 s), then until it is quiet. */
    protected static void runUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
        idle();
    }

    private static boolean busy() {
        return com.priberix.wms.picker.api.HttpClientFactory.getClient() != null
                && com.priberix.wms.picker.api.HttpClientFactory.getClient().dispatcher().runningCallsCount() > 0;
    }

    /** Waits until the server has answered that proxy method (or path) count times in all. */
    protected static void awaitCalls(String method, int count) {
        runUntil(() -> ServerStandIn.records().stream()
                .filter(r -> method.equals(r.interfaceCode) || (r.interfaceCode == null && method.equals(r.path)))
                .count() >= count);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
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
        return view.getText().toString();
    }

    /** A small JPEG picture file, as a gallery picker would hand it in. */
    protected static File pictureFile(String name) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the activity's last started picker (gallery) with the picture, as the phone does. */
    protected static void pickPicture(Activity activity, File picture) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker started", started);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    /** Answers the activity's last permission request as the phone's user: allowed. */
    protected static void allowPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
    }

    /** Lays out a list and returns its shown item that holds the text (anywhere inside). */
    protected static View itemWithText(androidx.recyclerview.widget.RecyclerView list, String text) {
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

    protected static boolean holdsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holdsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The uploaded file of a URL the server gave, as kept by the server. */
    protected static File uploaded(String url) {
        JSONObject file = row("uploadedFiles", "url", url);
        assertNotNull("not uploaded: " + url, file);
        return new File(file.getString("path"));
    }

    protected static List<JSONObject> rows(String table) {
        return ServerStandIn.data().rows(table);
    }
}
