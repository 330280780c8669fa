/*
 * The start: runs the app as its host does. Starts the printer and server stand-ins, points the
 * app's gateway setting at the server, then runs StartApp.Phone under Robolectric, which boots
 * DPApplication from the manifest, starts the launcher activity (FrontGuideActivity) and acts as
 * the phone's screen and keys, reading one command a line from standard input:
 *   type <id> <text>     types text into the view with that id name
 *   click <id> [n]       clicks the (n-th, from 0) shown view with that id name, or with that text
 *                        (a row of a list without click handlers of its own: the list's item click)
 *   refresh <id>         pulls down the (swipe-to-refresh) view with that id name: its refresh listener
 *   key <KEYCODE_NAME>   presses a key (KEYCODE_ENTER, KEYCODE_BACK, ...)
 *   scan <code>          scans a code: the PDA scanner broadcast, or the camera of a ZBarScanActivity
 *   push <json>          the Getui SDK receives a pass-through message with that payload
 *   back                 the back key
 *   wait <ms>            lets that much time pass
 *   screen               prints the top activity, open dialogs and the shown views
 *   pick <file>          answers the app's open photo picker with that picture file (as the
 *                        gallery picks it; for the camera it is written where the app asked)
 *   quit                 ends (so does the end of the input)
 * Between commands the main looper runs (its clock follows real time) and the background work
 * (network, coroutines, the app's task thread) is given time until things are quiet. The app's
 * permission requests are answered as its user would: allowed. Activities
 * the app starts are created on top of a stack; finished ones are closed, with their results.
 * Run: mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=com.priberix.wms.standin.device.StartApp
 */
package com.priberix.wms.standin.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.HttpClientFactory;
import com.priberix.wms.standin.printer.PrinterStandIn;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public final class StartApp {

    private StartApp() {
    }

    public static void main(String[] args) {
        // as surefire's argLine: Robolectric instruments the android-all jar itself
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        PrinterStandIn printer = PrinterStandIn.start();
        ServerStandIn.verbose = !Boolean.getBoolean("standin.quiet");
        String gateway = ServerStandIn.start(printer.host(), printer.port());
        System.setProperty(ApiRequests.GATEWAY_PROPERTY, gateway);
        System.out.println("[start] server " + gateway + ", printer " + printer.host() + ":" + printer.port());

        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[start] failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        ServerStandIn.stop();
        PrinterStandIn.stop();
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The phone's camera app (another package's), which answers the app's photo requests. */
    public static void installCamera(PackageManager packageManager) throws PackageManager.NameNotFoundException {
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addActivityIfNotPresent(camera);
        shadowOf(packageManager).addIntentFilterForActivity(camera, capture);
    }

    /** The phone: Robolectric runs it like a test (its name keeps surefire from running it). */
    @RunWith(RobolectricTestRunner.class)
    public static final class Phone {

        /** Quiet this long (ms) with nothing to run ends the idling between commands. */
        private static final long QUIET_MS = 300;
        /** Idling between commands ends after this long (ms) even if timers keep ticking. */
        private static final long MAX_SETTLE_MS = 6000;
        /** A task of the main looper due within this time (ms) is waited for. */
        private static final long SOON_MS = 1200;

        private final PrintStream out = System.out;
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
        private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        private Application app;
        private long clock;
        private int toastsShown;
        private int serviceStarts;

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            clock = System.currentTimeMillis();
            // a tall screen, so that whole lists are laid out and printed
            RuntimeEnvironment.setQualifiers("+h4000dp");
            // the phone is on the store's Wi-Fi, where the printers are (the app prints over it only)
            android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                    android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
            shadowOf(connectivity).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(connectivity).setActiveNetworkInfo(wifi);
            // the screen is worked by finger (touch mode): only text fields take the focus, so a key
            // such as F2 reaches the activity instead of a focused tab strip
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            installCamera(app.getPackageManager());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(app, "com.priberix.wms.picker.activity.FrontGuideActivity");
            }
            startActivity(launch, -1);
            settle();
            screen();

            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                out.println("> " + line);
                if (line.equals("quit") || line.equals("exit")) {
                    break;
                }
                try {
                    command(line);
                } catch (Throwable t) {
                    out.println("[error] " + t);
                    t.printStackTrace(out);
                }
                settle();
                if (line.equals("screen")) {
                    screen();
                }
            }
        }

        private void command(String line) throws Exception {
            String[] parts = line.split("\\s+", 3);
            String name = parts[0];
            String arg1 = parts.length > 1 ? parts[1] : null;
            String rest = parts.length > 2 ? parts[2] : null;
            switch (name) {
                case "type": {
                    View view = find(need(arg1), 0);
                    if (!(view instanceof TextView)) {
                        throw new IllegalArgumentException("not a text field: " + arg1);
                    }
                    view.requestFocus();
                    ((TextView) view).setText(rest == null ? "" : rest);
                    if (view instanceof EditText) {
                        ((EditText) view).setSelection(((EditText) view).getText().length());
                    }
                    break;
                }
                case "click": {
                    View view = find(need(arg1), rest == null ? 0 : Integer.parseInt(rest.trim()));
                    // a touch on a text goes to the clickable view that holds it (e.g. a tab)
                    View target = view;
                    while (!target.isClickable() && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
                    if (!view.isEnabled() || !target.isEnabled()) {
                        // a finger on a disabled view does nothing
                        out.println("[click] " + arg1 + " is disabled");
                        break;
                    }
                    if (clickListItem(view)) {
                        break;
                    }
                    (target.isClickable() ? target : view).performClick();
                    break;
                }
                case "refresh": {
                    // the pull-down gesture: the layout shows its spinner and calls its listener
                    View view = find(need(arg1), 0);
                    java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
                    listener.setAccessible(true);
                    ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) view).setRefreshing(true);
                    ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
                    break;
                }
                case "key": {
                    String keyName = need(arg1).startsWith("KEYCODE_") ? arg1 : "KEYCODE_" + arg1;
                    int keyCode = KeyEvent.keyCodeFromString(keyName);
                    if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                        throw new IllegalArgumentException("unknown key: " + arg1);
                    }
                    pressKey(keyCode);
                    break;
                }
                case "back":
                    pressKey(KeyEvent.KEYCODE_BACK);
                    break;
                case "scan": {
                    String code = line.substring(line.indexOf(' ') + 1).trim();
                    Activity top = top();
                    if (top != null && top.getClass().getSimpleName().equals("ZBarScanActivity")) {
                        zbar.commcon.scan.zbar.ZBarScannerView.deliver(code);
                    } else {
                        app.sendBroadcast(new Intent("com.android.scanservice.scancontext").putExtra("Scan_context", code));
                    }
                    break;
                }
                case "push":
                    if (!com.igexin.sdk.PushManager.deliver(app, line.substring(line.indexOf(' ') + 1).trim())) {
                        out.println("[push] not delivered: push not registered or off");
                    }
                    break;
                case "wait": {
                    long until = System.currentTimeMillis() + Long.parseLong(need(arg1));
                    while (System.currentTimeMillis() < until) {
                        step();
                        Thread.sleep(Math.min(50, Math.max(1, until - System.currentTimeMillis())));
                    }
                    break;
                }
                case "screen":
                    break;
                case "pick":
                    pick(need(arg1));
                    break;
                default:
                    throw new IllegalArgumentException("unknown command: " + name);
            }
        }

        /**
         * A tap on a row of a list (ListView, GridView...) where no view up to the row has a click
         * handler of its own is the list's item click, as on a phone. False when it is not.
         */
        private static boolean clickListItem(View view) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
                if (row.hasOnClickListeners()) {
                    return false;
                }
                row = (View) row.getParent();
            }
            if (row.hasOnClickListeners() || !(row.getParent() instanceof android.widget.AdapterView)) {
                return false;
            }
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            return position != android.widget.AdapterView.INVALID_POSITION
                    && list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }

        private static String need(String arg) {
            if (arg == null || arg.isEmpty()) {
                throw new IllegalArgumentException("argument missing");
            }
            return arg;
        }

        // ---- time and work ----

        /** Runs the main looper and the components until quiet (or long enough). */
        private void settle() throws InterruptedException {
            long start = System.currentTimeMillis();
            long quietSince = -1;
            while (System.currentTimeMillis() - start < MAX_SETTLE_MS) {
                boolean worked = step();
                long now = System.currentTimeMillis();
                boolean busy = worked || networkBusy() || dueSoon();
                if (busy) {
                    quietSince = -1;
                } else if (quietSince < 0) {
                    quietSince = now;
                } else if (now - quietSince >= QUIET_MS) {
                    break;
                }
                Thread.sleep(20);
            }
            printToasts();
        }

        /**
         * One round: the main looper's clock catches up with real time (running what falls due),
         * then started and finished components are driven. True if anything ran.
         */
        private boolean step() {
            boolean worked = !shadowOf(Looper.getMainLooper()).isIdle();
            long now = System.currentTimeMillis();
            long elapsed = Math.max(0, now - clock);
            clock = now;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
            shadowOf(Looper.getMainLooper()).idle();
            worked |= driveActivities();
            worked |= answerPermissions();
            worked |= driveServices();
            printToasts();
            return worked;
        }

        private boolean dueSoon() {
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            return next.toMillis() != 0 && next.toMillis() - SystemClock.uptimeMillis() <= SOON_MS;
        }

        private boolean networkBusy() {
            return HttpClientFactory.getClient() != null
                    && HttpClientFactory.getClient().dispatcher().runningCallsCount() > 0;
        }

        // ---- activities ----

        private Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        private boolean driveActivities() {
            boolean worked = false;
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
                startActivity(started.intent, started.requestCode);
                worked = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing() || controller.get().isDestroyed()) {
                    finishActivity(i);
                    worked = true;
                }
            }
            return worked;
        }

        @SuppressWarnings("unchecked")
        private void startActivity(Intent intent, int requestCode) {
            String className = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (className == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                    className = info.activityInfo.name;
                }
            }
            Class<? extends Activity> type = null;
            try {
                type = className == null ? null : (Class<? extends Activity>) Class.forName(className);
            } catch (ClassNotFoundException e) {
                // another app's activity
            }
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                return; // the system's permission dialog: answerPermissions answers it
            }
            if (type == null) {
                out.println("[start] outside the app: " + intent);
                if (requestCode >= 0 && top() != null) {
                    pickerRequest = intent;
                    pickerRequester = top();
                }
                return;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == type) {
                        for (int j = stack.size() - 1; j >= i; j--) {
                            stack.get(j).get().finish();
                            finishActivity(j);
                        }
                        break;
                    }
                }
            }
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null && !below.get().isFinishing()) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            requestCodes.put(controller, requestCode);
            controller.setup();
            if (below != null && !below.get().isFinishing()) {
                below.stop();
                stopped.add(below);
            }
            out.println("[start] " + type.getName());
        }

        /** Closes the activity at index i; the one below comes back (with the result, if asked). */
        private void finishActivity(int i) {
            ActivityController<? extends Activity> controller = stack.remove(i);
            Activity activity = controller.get();
            boolean wasTop = i == stack.size();
            if (!activity.isDestroyed()) {
                if (!stopped.contains(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
            stopped.remove(controller);
            out.println("[finish] " + activity.getClass().getName());
            Integer requestCode = requestCodes.remove(controller);
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                if (requestCode != null && requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(back.get()).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                }
                if (!back.get().isFinishing() && stopped.remove(back)) {
                    back.restart().resume();
                }
            }
        }

        // ---- permissions ----

        /** The app's permission requests answered so far. */
        private final Set<ShadowActivity.PermissionsRequest> answeredRequests =
                Collections.newSetFromMap(new IdentityHashMap<>());

        /** Answers the app's permission dialog as the phone's user does: allows what it asks. */
        private boolean answerPermissions() {
            boolean worked = false;
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                Activity activity = controller.get();
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null || !answeredRequests.add(request) || activity.isFinishing()) {
                    continue;
                }
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                out.println("[permission] allowed: " + String.join(", ", request.requestedPermissions));
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                worked = true;
            }
            return worked;
        }

        // ---- another app's screen: the photo picker ----

        /** The app's last request to another app for a result (gallery, camera), and who asked. */
        private Intent pickerRequest;
        private Activity pickerRequester;

        /** Hands a picture file to the app as the gallery picks it, or as the camera takes it. */
        private void pick(String path) throws java.io.IOException {
            java.io.File file = new java.io.File(path).getAbsoluteFile();
            if (pickerRequest == null || !file.isFile()) {
                throw new IllegalArgumentException(pickerRequest == null ? "no picker open" : "no such file: " + path);
            }
            Intent data = null;
            if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(pickerRequest.getAction())) {
                android.net.Uri output = pickerRequest.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                // as a camera app writes it: through the content resolver (a content:// or file:// Uri)
                try (java.io.OutputStream sink = app.getContentResolver().openOutputStream(output)) {
                    java.nio.file.Files.copy(file.toPath(), sink);
                }
            } else {
                data = new Intent().setData(android.net.Uri.fromFile(file));
            }
            shadowOf(pickerRequester).receiveResult(pickerRequest, Activity.RESULT_OK, data);
            out.println("[pick] " + file);
            pickerRequest = null;
            pickerRequester = null;
        }

        // ---- services ----

        @SuppressWarnings("unchecked")
        private boolean driveServices() {
            boolean worked = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                worked = true;
                String className = intent.getComponent() == null ? null : intent.getComponent().getClassName();
                try {
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(className);
                    ServiceController<? extends Service> controller = services.get(className);
                    if (controller == null) {
                        controller = Robolectric.buildService(type, intent).create();
                        services.put(className, controller);
                    }
                    controller.withIntent(intent).startCommand(0, ++serviceStarts);
                } catch (ClassNotFoundException | NullPointerException e) {
                    out.println("[service] outside the app: " + intent);
                }
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                worked = true;
                String className = intent.getComponent() == null ? null : intent.getComponent().getClassName();
                ServiceController<? extends Service> controller = className == null ? null : services.remove(className);
                if (controller != null) {
                    controller.destroy();
                }
            }
            return worked;
        }

        // ---- input ----

        private void pressKey(int keyCode) {
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            PopupWindow popup = shownPopup();
            Dialog dialog = topDialog();
            if (popup != null) {
                View root = popup.getContentView().getRootView();
                root.dispatchKeyEvent(down);
                root.dispatchKeyEvent(up);
            } else if (dialog != null) {
                dialog.dispatchKeyEvent(down);
                dialog.dispatchKeyEvent(up);
            } else if (top() != null) {
                top().dispatchKeyEvent(down);
                top().dispatchKeyEvent(up);
            }
        }

        /** The n-th shown view with that id name (dialogs first, newest first), or with that text. */
        private View find(String idOrText, int n) {
            List<View> byId = new ArrayList<>();
            List<View> byText = new ArrayList<>();
            for (View root : windows()) {
                collect(root, idOrText, byId, byText);
            }
            List<View> found = byId.isEmpty() ? byText : byId;
            if (found.size() <= n) {
                throw new IllegalArgumentException("no shown view " + idOrText + (n > 0 ? " #" + n : ""));
            }
            return found.get(n);
        }

        private void collect(View view, String idOrText, List<View> byId, List<View> byText) {
            if (!view.isShown()) {
                return;
            }
            if (idOrText.equals(idName(view))) {
                byId.add(view);
            } else if (idOrText.equals(rawText(view))) {
                byText.add(view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), idOrText, byId, byText);
                }
            }
        }

        /** The views on screen, topmost first: a shown popup, the shown dialogs, the top activity. */
        private List<View> windows() {
            List<View> roots = new ArrayList<>();
            PopupWindow popup = shownPopup();
            if (popup != null) {
                roots.add(popup.getContentView());
            }
            List<Dialog> dialogs = shownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).getWindow() != null) {
                    roots.add(dialogs.get(i).getWindow().getDecorView());
                }
            }
            if (top() != null) {
                roots.add(top().getWindow().getDecorView());
            }
            return roots;
        }

        private List<Dialog> shownDialogs() {
            List<Dialog> shown = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !ownerGone(dialog)) {
                    shown.add(dialog);
                }
            }
            return shown;
        }

        /** Whether the dialog's activity is destroyed (on a phone its window goes with it). */
        private static boolean ownerGone(Dialog dialog) {
            android.content.Context context = dialog.getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            return context instanceof Activity && ((Activity) context).isDestroyed();
        }

        private PopupWindow shownPopup() {
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView() != null ? popup : null;
        }

        private Dialog topDialog() {
            List<Dialog> dialogs = shownDialogs();
            return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
        }

        // ---- output ----

        private void screen() {
            Activity top = top();
            out.println("== activity: " + (top == null ? "(none)" : top.getClass().getName()));
            PopupWindow popup = shownPopup();
            if (popup != null) {
                out.println("== popup:");
                print(popup.getContentView(), 1);
            }
            for (Dialog dialog : shownDialogs()) {
                out.println("== dialog: " + dialog.getClass().getName());
                if (dialog.getWindow() != null) {
                    print(dialog.getWindow().getDecorView(), 1);
                }
            }
            if (top != null) {
                out.println("== views of " + top.getClass().getSimpleName() + ":");
                print(top.getWindow().getDecorView(), 1);
            }
            out.flush();
        }

        /** Each shown view that has an id name or a text, indented by depth. */
        private void print(View view, int depth) {
            if (!view.isShown()) {
                return;
            }
            String id = idName(view);
            String text = textOf(view);
            boolean line = id != null || text != null;
            if (line) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < depth; i++) {
                    b.append("  ");
                }
                b.append(id == null ? "-" : id).append("  ").append(view.getClass().getSimpleName());
                if (text != null) {
                    b.append("  \"").append(text.replace("\n", "\\n")).append('"');
                }
                if (!view.isEnabled()) {
                    b.append("  (disabled)");
                }
                out.println(b);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), line ? depth + 1 : depth);
                }
            }
        }

        private String idName(View view) {
            int id = view.getId();
            if (id == View.NO_ID || (id >>> 24) == 0) {
                return null;
            }
            try {
                return view.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                return String.format("0x%08x", id);
            }
        }

        /** A TextView's text, or what a view's own public getText() gives (e.g. a drawn button); null if none. */
        private static String rawText(View view) {
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                return text == null ? "" : text.toString();
            }
            try {
                Object text = view.getClass().getMethod("getText").invoke(view);
                return text instanceof CharSequence ? text.toString() : null;
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }

        private static String textOf(View view) {
            String text = rawText(view);
            if (text == null) {
                return null;
            }
            if (text.isEmpty() && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "(hint: " + ((EditText) view).getHint() + ")";
            }
            if (view instanceof CompoundButton) {
                text = text + (((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
            }
            return text.isEmpty() ? null : text;
        }

        private void printToasts() {
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (int i = toastsShown; i < toasts.size(); i++) {
                out.println("[toast] " + toastText(toasts.get(i)));
            }
            toastsShown = toasts.size();
        }

        private static String toastText(Toast toast) {
            try {
                Field text = ShadowToast.class.getDeclaredField("text");
                text.setAccessible(true);
                Object value = text.get(shadowOf(toast));
                if (value != null) {
                    return value.toString();
                }
            } catch (ReflectiveOperationException e) {
                // fall back to the toast's own view
            }
            StringBuilder b = new StringBuilder();
            if (toast.getView() != null) {
                collectTexts(toast.getView(), b);
            }
            return b.toString().trim();
        }

        private static void collectTexts(View view, StringBuilder b) {
            if (view instanceof TextView) {
                b.append(((TextView) view).getText()).append(' ');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collectTexts(((ViewGroup) view).getChildAt(i), b);
                }
            }
        }
    }
}
