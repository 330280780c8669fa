package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.AppTestCase;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.standin.server.ServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the account part's tests: the helpers act as the phone's user does (open the main
 * screen, answer dialogs) and check a log-out.
 */
public abstract class AccountTestCase extends AppTestCase {

    /** Logs in as picker01 and opens the main screen, as the log-in screen does. */
    protected static MainActivity logInToMain() throws InterruptedException {
        logIn("picker01", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> answered("app/proxy", "MsgHubRpcService-queryMessageCountResult"));
        return main;
    }

    /** The screen a row of the main screen's settings tab opens, as the user taps it. */
    protected static <T extends Activity> T fromSettings(int id, Class<T> type) {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_setting);
        click(main, id);
        return started(main, type);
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
            if (dialog.isShowing() && dialog.getWindow() != null && findText(dialog.getWindow().getDecorView(), text) != null) {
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

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app logged out from that screen: the session closed on the server, the log-in screen next. */
    protected static void assertLoggedOut(Activity screen, String token) {
        assertEquals(LoginActivity.class.getName(), nextStarted(screen));
        assertFalse(ConfigRegistry.getLoginConfig().getValue());
        try {
            ServerStandIn.data().userOfToken(token);
            throw new AssertionError("session still open");
        } catch (RuntimeException closed) {
            assertTrue(closed.getMessage().startsWith("GW1003"));
        }
    }

    protected static JSONObject user(String userName) {
        return ServerStandIn.data().find("users", "userName", userName);
    }
}
