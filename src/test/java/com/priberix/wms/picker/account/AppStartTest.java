/*
 * Runs the launcher screen, FrontGuideActivity, under Robolectric on two start paths and checks
 * where each one leads. The first test denies the permissions beforehand so the guide must ask for
 * them, then plays the system dialog by hand and taps through to the log-in screen. The second
 * test logs in and marks the guide as already seen, then waits until the guide finishes and checks
 * that an update check was answered and the main screen was started. Both tests move the main
 * looper by hand, so delayed work runs only when they idle it.
 */
package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.priberix.wms.picker.AppTestCase;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.FrontGuideActivity;
import com.priberix.wms.picker.activity.LoginActivity;
import com.priberix.wms.picker.activity.MainActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.dao.ObjectBoxHelper;
import com.priberix.wms.picker.manager.ConfigRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/**
 * The program's start: DPApplication sets up its parts, the launcher asks for its permissions,
 * and once they are allowed the guide leads to the log-in screen; a returning, logged-in user is
 * taken to the main screen after the update check finds no update.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void firstStartAsksPermissionsThenGuideLeadsToLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DPApplication);
        // The application's setup has already run by this point, so the box store exists before
        // any screen is built.
        assertNotNull(ObjectBoxHelper.getBoxStore());
        // With the permissions denied, the guide finds them missing and has to file a request,
        // which the next lines read back.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);

        FrontGuideActivity guide = Robolectric.buildActivity(FrontGuideActivity.class).setup().get();
        // Runs whatever the main looper has queued, so the guide's setup has finished before its
        // request is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        assertNotNull(request);
        // The check uses containsAll, so the guide may ask for more than PERMISSIONS and in any
        // order.
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));

        // the user allows them in the system's dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric does not answer a permission request by itself, so the test builds one
        // PERMISSION_GRANTED entry per requested permission.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The callback gets the request's own code, so the guide can match the answer to the
        // request it filed.
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Moves the looper clock 1.5 s ahead so posts delayed up to then have run before the
        // status text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // A TextSwitcher holds two text views, and getCurrentView gives the one now on screen.
        assertEquals(guide.getString(R.string.front_page_enter),
                ((android.widget.TextView) ((android.widget.TextSwitcher) guide.findViewById(R.id.tv_statusSwitcher))
                        .getCurrentView()).getText().toString());
        guide.findViewById(R.id.fgal_guide_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), nextStarted(guide));
        // The guide-shown flag turns true on entering; the second test sets it by hand to play a
        // returning user.
        assertTrue(ConfigRegistry.getGuideDisplayConfig().getValue());
    }

    @Test
    public void returningUserEntersMainAfterUpdateCheck() throws Exception {
        logIn("picker01", "123456");
        // Logged in and with the guide marked as seen, this plays a user who is starting the app
        // again.
        ConfigRegistry.getGuideDisplayConfig().setValue(true);

        FrontGuideActivity guide = Robolectric.buildActivity(FrontGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The update check is a server call, so the fixed 1.5 s may not be enough; this waits
        // until the guide closes itself.
        idleUntil(guide::isFinishing);

        // On failure the message lists the token and every recorded call, which shows why no
        // appVersion call was made.
        assertNotNull("no update check; token " + ConfigRegistry.getUserConfig().getToken() + ", calls "
                + com.priberix.wms.standin.server.ServerStandIn.records(), last("app/appVersion", null));
        assertEquals("0000", last("app/appVersion", null).code);
        assertEquals(MainActivity.class.getName(), nextStarted(guide));
        assertTrue(guide.isFinishing());
    }
}
