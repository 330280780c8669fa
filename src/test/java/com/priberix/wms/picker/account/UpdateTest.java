package com.priberix.wms.picker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.priberix.wms.fileprovider.FileUris;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.activity.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 11, update the app: the version page asks the server for a newer version of the user's
 * vender; the user picks "update now", the package is downloaded from the server and handed to
 * the system installer through the app's FileProvider. Without a newer version the page offers
 * a check only.
 */
public class UpdateTest extends AccountTestCase {

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        logIn("picker03", "123456");
        UpdateActivity update = fromSettings(R.id.updateLayout, UpdateActivity.class);
        String title = update.getString(R.string.check_title);
        clickInDialog(title, R.id.btn_right);
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_update).getVisibility());

        Intent[] install = {null};
        idleUntil(() -> {
            Intent started;
            while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(started.getAction())) {
                    install[0] = started;
                }
            }
            return install[0] != null;
        });
        assertNotNull(install[0]);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(FileUris.getAuthority(update), install[0].getData().getAuthority());
        assertEquals("picker-5.4.9.apk", install[0].getData().getLastPathSegment());
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(update.getExternalCacheDir().toPath())) {
            assertTrue(files.anyMatch(file -> file.endsWith("picker-5.4.9.apk") && file.toFile().length() > 0));
        }
        assertEquals("0000", last("app/appVersion", null).code);
    }

    @Test
    public void theUpdatePromptOutlivesARotation() throws Exception {
        logIn("picker03", "123456");
        ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class).setup();
        String title = screen.get().getString(R.string.check_title);
        idleUntil(() -> dialogWithText(title) != null);
        // the phone is turned: the screen and its update prompt are made again
        screen.recreate();
        idle();
        assertNotNull(dialogWithText(title));
    }

    @Test
    public void noNewerVersionOffersACheck() throws Exception {
        logIn("picker01", "123456");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        idleUntil(() -> answered("app/appVersion", null));
        idleUntil(() -> update.findViewById(R.id.btn_check).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, update.findViewById(R.id.btn_update).getVisibility());
    }
}
