package com.priberix.wms.picker.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.picker.AppTestCase;
import com.priberix.wms.picker.R;
import com.priberix.wms.standin.device.StartApp;
import com.priberix.wms.standin.server.ServerStandIn;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

/** Base of the workbench tests: logs in on the log-in screen with the chosen store selected. */
public abstract class WorkbenchTestCase extends AppTestCase {

    /** Logs picker01 in with store 2001 selected. */
    protected static void logIn() {
        logIn("picker01", "123456", 2001);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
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

    /** Takes the picture with the phone's camera app (as the start installs it): the chooser's 拍照 button, then the camera. */
    protected static void takePicture(Activity activity, View chooser, int camera, File picture) throws Exception {
        StartApp.installCamera(activity.getPackageManager());
        click(chooser, camera);
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no camera started", started);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // from Android 7 a file:// Uri handed to another app throws FileUriExposedException
        assertEquals("content", output.getScheme());
        try (OutputStream sink = activity.getContentResolver().openOutputStream(output)) {
            Files.copy(picture.toPath(), sink);
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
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
