/*
 * Checks the server for a newer app version, downloads the package on a background thread and
 * hands it to the system installer. checkUpdate stores the returned VersionInfo in a field that
 * the download thread and the progress handler later read, so downloadApk depends on a successful
 * check on the same instance. The download thread reports through Handler messages (progress,
 * finish, error), which update a status-bar notification unless the update is forced. On finish it
 * clears the shared background-download flag and starts installation of the file written to a
 * fixed path.
 */
package com.priberix.wms.picker.update;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleOwner;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.BaseRequest;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.UserSession;
import com.priberix.wms.picker.manager.ConfigRegistry;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.LogUtil;
import com.priberix.wms.picker.view.UpdateInfoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One instance holds the activity, the last checked version and the notification objects, so
 * check, download and progress reporting must use the same instance.
 */
public class VersionCheckManager implements Serializable
{
    private static final long serialVersionUID = -3255033377587981817L;

    /**
     * Set only in checkUpdate when the server reports an update; the download thread dereferences
     * it for the URL, and the handler reads it to decide whether to show notifications.
     */
    private VersionInfo versionInfo;

    /**
     * Used for the confirm dialog and for string lookups in the handler.
     */
    private BaseActivity context;
    private UpdateInfoDialog confirmDialog;

    /**
     * Built once in the constructor and reused for every progress update under the same
     * notification id.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Message codes sent from the download thread to the handler; they must stay distinct because
     * handleMessage switches on them.
     */
    public static final int DOWNLOAD = 1;

    public static final int DOWNLOAD_FINISH = 2;

    public static final int DOWNLOAD_ERROR = 3;

    // 下载安装包的路径
    private static final String fileSeparator = File.separator;

    /**
     * Directory under external storage with a trailing separator, so new File(FILE_PATH, APK_NAME)
     * and plain concatenation both resolve to the same file.
     */
    public static final String FILE_PATH =
            Environment.getExternalStorageDirectory() + fileSeparator + "com.priberix.wms.picker" + fileSeparator + "apk"
                    + fileSeparator;

    /** 下载的Apk名称 */
    public static final String APK_NAME = "dmallpicker.apk";

    /**
     * Static, so it is shared by all instances: set true when a download starts and cleared when
     * it finishes or fails.
     */
    public static boolean isBackDownloading = false;

    /**
     * Notification setup happens here so the handler can post progress as soon as a download
     * begins.
     */
    public VersionCheckManager(BaseActivity context)
    {
        this.context = context;
        initNotification(context);
    }

    /**
     * Title and text set here are defaults; the handler replaces both with the version name and a
     * percentage once progress arrives.
     */
    private void initNotification(Context context)
    {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(context.getString(R.string.update_tile));
        notificationBuilder.setContentText(context.getString(R.string.update_downloading));
        notificationBuilder.setSmallIcon(R.drawable.app_icon);
    }

    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that
     * constructs this instance, so messages posted from the download thread run there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // For a forced update no notification is shown; otherwise the percentage in
                // msg.obj (0 to 100) drives both the progress bar and the text.
                case DOWNLOAD:
                    // 更新进度
                    if (!versionInfo.isForcedUpdate())
                    {
                        int progress = (Integer) msg.obj;
                        notificationBuilder.setProgress(100, progress, false);
                        notificationBuilder.setContentTitle(context.getString(R.string.update_tile) + versionInfo.getVersionName());
                        notificationBuilder.setContentText(progress + "%");
                        notificationManager.notify(1111, notificationBuilder.build());
                    }
                    break;
                // Posting the notification and cancelling it right away removes it once the
                // download completes.
                case DOWNLOAD_FINISH:
                    if (!versionInfo.isForcedUpdate())
                    {
                        notificationBuilder.setContentTitle(context.getString(R.string.update_tile) + versionInfo.getVersionName());
                        notificationBuilder.setContentText("100%");
                        notificationManager.notify(1111, notificationBuilder.build());
                        notificationManager.cancel(1111);
                    }
                    break;
                case DOWNLOAD_ERROR:
                    // This branch checks versionInfo for null before reading it.
                    if (versionInfo != null)
                    {
                        if (!versionInfo.isForcedUpdate())
                        {
                            notificationBuilder
                                    .setContentTitle(context.getString(R.string.update_tile) + versionInfo.getVersionName());
                            notificationBuilder.setContentText(context.getString(R.string.update_download_failed));
                            notificationManager.notify(1111, notificationBuilder.build());
                            notificationManager.cancel(1111);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /** 安装更新的apk */
    private void installApk()
    {
        // 跳到系统的安装页面进行安装
        File apkFile = new File(FILE_PATH, APK_NAME);
        LogUtil.log("VersionCheckManager", "installApk: " + apkFile.getPath());
        // If the download left no file, nothing is launched and the method returns quietly.
        if (!apkFile.exists())
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        PickerContext.getContext().startActivity(intent);
    }

    /**
     * Reports through callback when one is given; with a null callback and an available update it
     * shows the confirm dialog instead. Every path that finds no update calls
     * onCheckFinished(null, false).
     */
    public void checkUpdate(final LifecycleOwner lifecycleOwner, final UpdateCallback callback)
    {
        // The version request needs a logged-in user with an id, so without one the check ends at
        // once as "no update".
        if (!ConfigRegistry.getLoginConfig().isLoggedIn() || TextUtils.isEmpty(ConfigRegistry.getUserConfig().getUserId()))
        {
            if (callback != null)
            {
                callback.onCheckFinished(null, false);
            }
            return;
        }
        // The store and vendor ids from the session are sent as strings so the server can answer
        // for this site.
        BaseRequest request = new BaseRequest("app/appVersion");
        request.put("erpStoreId", String.valueOf(UserSession.getErpStoreId2()));
        request.put("venderId", String.valueOf(UserSession.getVenderId2()));
        ApiRequests.send(lifecycleOwner, request, new ResultCallback<VersionInfoCheck>()
        {

            @Override
            public void onResultError(String error, int errorCode)
            {
                Log.e("VersionCheckManager", error);
                if (callback != null)
                {
                    callback.onCheckFinished(null, false);
                }
            }

            @Override
            public void onResult(VersionInfoCheck result)
            {
                // A missing response, hasUpdate false, or a missing VersionInfo are all treated
                // the same as "no update".
                if (result == null || !result.hasUpdate || result.getVersionInfo() == null)
                {
                    if (callback != null)
                    {
                        callback.onCheckFinished(null, false);
                    }
                    return;
                }
                // The field is kept for the later download, and the info is also saved in the
                // session.
                versionInfo = result.getVersionInfo();
                UserSession.saveVersionInfo(versionInfo);
                // The dialog path runs only when no callback was passed.
                if (callback != null)
                {
                    callback.onCheckFinished(versionInfo, true);
                }
                else
                {
                    showConfirmDialog(versionInfo, new UpdateInfoDialog.UpdateDialogListener()
                    {
                        @Override
                        public void onConfirm()
                        {
                            if (callback != null)
                            {
                                callback.onCheckFinished(null, false);
                            }
                        }

                        @Override
                        public void onCancel()
                        {
                        }
                    });
                }
            }
        });
    }

    /**
     * Streams the package from versionInfo's download path into FILE_PATH/APK_NAME, posting
     * progress messages, then installs it.
     */
    @SuppressWarnings("deprecation")
    private class DownloadThread extends Thread
    {
        @Override
        public void run()
        {
            InputStream in = null;
            FileOutputStream out = null;
            HttpURLConnection conn = null;
            try
            {
                // Work is done only when external storage is mounted; otherwise the thread ends
                // without sending any message.
                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                {
                    URL url = new URL(versionInfo.getDownloadPath());
                    conn = (HttpURLConnection) url.openConnection();
                    // Connect and read each time out after 6 seconds, which surfaces as an
                    // exception in the catch block.
                    conn.setConnectTimeout(6 * 1000);
                    conn.setReadTimeout(6 * 1000);
                    conn.connect();

                    // Content length from the response header; it is the denominator for the
                    // percentage.
                    int max = conn.getContentLength();
                    in = conn.getInputStream();

                    File fileDir = new File(FILE_PATH);
                    // The directory is created on first use.
                    if (!fileDir.exists())
                    {
                        fileDir.mkdirs();
                        fileDir.setWritable(true);
                    }
                    File file = new File(FILE_PATH, APK_NAME);
                    // FileOutputStream without append truncates, so a new download replaces any
                    // earlier file of the same name.
                    out = new FileOutputStream(file);

                    byte[] bytes = new byte[1024];
                    int readCount = 0;
                    int progress = 0;

                    int count = 0;
                    while ((count = in.read(bytes)) != -1)
                    {
                        readCount += count;
                        // Example: after 5120 bytes of a 102400-byte package this gives 5; a
                        // message is sent only when the whole percentage changes, so at most about
                        // one per percent.
                        int progressCount = (int) (((float) readCount / max) * 100);
                        if (progress != progressCount)
                        {
                            progress = progressCount;

                            Message message = handler.obtainMessage(DOWNLOAD);
                            message.obj = progress;
                            message.sendToTarget();
                        }
                        out.write(bytes, 0, count);
                    }

                    // The loop exits only when read returns -1, so this runs once the stream is
                    // fully consumed.
                    if (count <= 0)
                    {
                        Message message = handler.obtainMessage(DOWNLOAD_FINISH);
                        message.obj = 100;
                        message.sendToTarget();
                        isBackDownloading = false;
                        installApk();
                    }
                    out.close();
                    in.close();
                }
            }
            catch (Exception e)
            {
                // Any failure, including timeouts and I/O errors, clears the download flag, posts
                // DOWNLOAD_ERROR and shows a two-second failure toast.
                e.printStackTrace();
                Log.e("VersionCheckManager", "Apk Download Error: " + e.getMessage());
                isBackDownloading = false;
                handler.sendEmptyMessage(DOWNLOAD_ERROR);
                BaseActivity.showToastText(
                        PickerContext.getContext().getResources().getString(R.string.update_download_failed), 2000);
            }
            finally
            {
                // Releases the stream, the file and the connection on every path; a failure while
                // closing is reported as a download error too.
                try
                {
                    if (out != null)
                    {
                        out.close();
                    }
                    if (in != null)
                    {
                        in.close();
                    }

                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                }
                catch (Exception e)
                {
                    Log.e("VersionCheckManager", "Close Resource Error", e);
                    isBackDownloading = false;
                    handler.sendEmptyMessage(DOWNLOAD_ERROR);
                    Toast.makeText(PickerContext.getContext(),
                            PickerContext.getContext().getResources().getString(R.string.update_download_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sets the shared flag before starting the thread so other code sees the download as running
     * at once.
     */
    public void downloadApk()
    {
        BaseActivity.showToastByDuration(R.string.update_downloading, 2000);
        isBackDownloading = true;
        new DownloadThread().start();
    }

    /**
     * Keeps the dialog in a field; the listener is called from the dialog's confirm and cancel
     * actions.
     */
    public void showConfirmDialog(VersionInfo versionInfo, UpdateInfoDialog.UpdateDialogListener listener)
    {
        confirmDialog = new UpdateInfoDialog();
        confirmDialog.setUp(context, versionInfo, listener);
        // The back key cannot close it, but a touch outside can.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.showDialog(context);
    }

    /**
     * versionInfo is non-null only when hasUpdate is true.
     */
    public interface UpdateCallback
    {
        void onCheckFinished(VersionInfo versionInfo, boolean hasUpdate);
    }
}
