package com.priberix.wms.picker.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.AppTestCase;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the account part's tests: the phone's user has allowed the permissions the app asks for
 * (camera, phone state, storage), and the helpers act as that user does (log in on the log-in
 * screen, open the main screen, type, click, answer dialogs).
 */
public abstract class AccountTestCase extends AppTestCase {

    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The calls another test left in flight end before this test starts; the screens and toasts
     * their answers brought (a log-out when the server no longer knows that test's session) are
     * forgotten.
     */
    static void forgetOthersCalls() throws InterruptedException {
        awaitCallsInFlight();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
        ShadowToast.reset();
    }

    @Before
    public void awaitOthersCalls() throws InterruptedException {
        forgetOthersCalls();
    }

    @Before
    public void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** The screen the log-in screen opened at the last {@link #logIn}. */
    protected static String startedAfterLogIn;

    /**
     * Logs in on the log-in screen as the user types it, until the screen closes (the
     * configuration fetched); the toasts so far are cleared.
     */
    protected static LoginActivity logIn(String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        idleUntil(login::isFinishing);
        startedAfterLogIn = nextStarted(login);
        ShadowToast.reset();
        return login;
    }

    /** Logs in as picker01 and opens the main screen, as the log-in screen does. */
    protected static MainActivity logInToMain() throws InterruptedException {
        logIn("picker01", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> answered("app/proxy", "MsgHubRpcService-queryMessageCountResult"));
        return main;
    }

    /** The class name of the next activity the app starts (permission dialogs left out; waits up to 15 s). */
    protected static String nextStarted(Activity activity) throws InterruptedException {
        String[] started = {null};
        idleUntil(() -> {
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

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    /** The dialog shown last that is still showing, or null. */
    protected static Dialog shownDialog() {
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown = dialog;
            }
        }
        return shown;
    }

    /** The showing dialog that shows this text (the last such), or null. */
    protected static Dialog dialogWithText(String text) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && hasText(dialog.getWindow().getDecorView(), text)) {
                found = dialog;
            }
        }
        return found;
    }

    private static String shownTexts() {
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                texts.append('[');
                collectTexts(dialog.getWindow().getDecorView(), texts);
                texts.append(']');
            }
        }
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A user's next tap comes after a moment (the app drops taps within 500 ms of the last). */
    protected static void pause() throws InterruptedException {
        Thread.sleep(600);
        idle();
    }

    private static boolean hasText(View view, String text) {
        return findText(view, text) != null;
    }

    /** The text view in the dialog that shows this text, or null. */
    protected static TextView findText(Dialog dialog, String text) {
        return findText(dialog.getWindow().getDecorView(), text);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the dialog that shows this text (at most 15 s) and clicks one of its views. */
    protected static void clickInDialog(String text, int id) throws InterruptedException {
        idleUntil(() -> dialogWithText(text) != null);
        Dialog dialog = dialogWithText(text);
        assertNotNull("no dialog shows " + text + "; shown: " + shownTexts(), dialog);
        click(dialog.getWindow().getDecorView(), id);
    }

    /** Clicks a view of the dialog shown last. */
    protected static void clickInDialog(int id) {
        Dialog dialog = shownDialog();
        assertNotNull("no dialog shown", dialog);
        click(dialog.getWindow().getDecorView(), id);
    }

    /** Waits until a toast is shown (at most 15 s) and gives its text. */
    protected static String awaitToast() throws InterruptedException {
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return lastToast();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static JSONObject user(String userName) {
        return ServerStandIn.data().find("users", "userName", userName);
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
