/*
 * Covers the personal info page after a log-in: the server's user record fills its rows, then the
 * QR dialog and the log-out are checked. In the second test, a second session opened on the server
 * makes the page's user info request fail with GW6003. The token is captured before logging out so
 * assertLoggedOut can check it. Server rows are changed through ServerStandIn.data() before the
 * page opens, so the page reads the changed values.
 */
package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.activity.PersonalInfoActivity;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.standin.server.ServerStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Job 4, personal info: the user's info from the server with the stores, the QR code of the user
 * and store, and logging out (the session closed on the server, the log-in screen next); a
 * session the server no longer knows (the same account logged in elsewhere: GW6003) logs out.
 */
public class PersonalInfoTest extends AccountTestCase {

    @Test
    public void showsUserInfoAndQrCodeAndLogsOut() throws Exception {
        logIn("picker01", "123456");
        String token = ConfigRegistry.getUserConfig().getToken();
        // Setting badgeNo on the server record before opening the page makes it a marker: waiting
        // for P-77 waits for the page's user info answer.
        user("picker01").put("badgeNo", "P-77");
        PersonalInfoActivity info = fromSettings(R.id.personalInfoLayout, PersonalInfoActivity.class);
        idleUntil(() -> "P-77".equals(((TextView) info.findViewById(R.id.badge_no_row).findViewById(R.id.store_info)).getText().toString()));

        assertEquals("picker01", text(info, R.id.user_name));
        assertEquals("13800000001", ((TextView) info.findViewById(R.id.phone_row).findViewById(R.id.store_info)).getText().toString());
        // store_container must hold two children for picker01's two stores.
        assertEquals(2, ((LinearLayout) info.findViewById(R.id.store_container)).getChildCount());

        click(info, R.id.qr_img);
        // The QR dialog is shown after a delay, so each poll advances the main looper by 200 ms;
        // idling alone would not run delayed work.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shownDialog() != null;
        });
        Dialog qr = shownDialog();
        assertNotNull(qr);
        assertTrue(((ImageView) qr.findViewById(R.id.imgQrCode)).getDrawable() instanceof BitmapDrawable);
        qr.dismiss();

        click(info, R.id.logout);
        idleUntil(() -> answered("app/loginOut", null));
        assertLoggedOut(info, token);
        // Logging out must also remove user 10001's push alias on the server.
        assertTrue(ServerStandIn.data().findAll("pushAliases", "alias", "10001").isEmpty());
    }

    @Test
    public void loggedInElsewhereLogsOut() throws Exception {
        logIn("picker01", "123456");
        // A second session for user 10001 on the server makes the token the app holds unknown, so
        // the page's getUserInfo call answers GW6003.
        ServerStandIn.data().openSession(10001L);

        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        assertEquals(LoginActivity.class.getName(), nextStarted(info));
        assertEquals("GW6003", last("app/getUserInfo", null).code);
        assertEquals("账号已在其他设备登录，请重新登录", lastToast());
        // The log-in flag in ConfigRegistry is cleared as the app returns to the log-in screen.
        assertFalse(ConfigRegistry.getLoginConfig().getValue());
        assertTrue(info.isFinishing());
    }
}
