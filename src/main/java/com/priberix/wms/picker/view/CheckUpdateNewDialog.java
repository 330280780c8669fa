/*
 * Shows an update dialog with release notes and, on confirm, downloads the new APK on a background
 * thread and hands it to the installer. show() must run first: it stores the activity, version
 * info and listener and builds the notification, all of which onCreateView and the buttons read.
 * The download thread reaches the UI only through handler messages 1 (progress), 2 (finished) and
 * 3 (failed), and stops early when the cancel button sets the shared cancelled flag. A forced
 * update keeps the dialog open with a progress bar and exits the app on cancel or failure;
 * otherwise the dialog closes and progress goes to a notification.
 */
package com.priberix.wms.picker.view;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.update.VersionCheckManager;
import com.priberix.wms.picker.update.VersionInfo;
import com.priberix.wms.picker.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class CheckUpdateNewDialog extends CommonDialog {

    /**
     * Null until show() runs; view setup, notification text and app exit all read it.
     */
    private BaseActivity activity;

    private TextView infoTitleDesc; // 更新日志标题

    private TextView infoText; // 更新日志内容

    private TextView infoTitle; // 对话框中间的title

    private LinearLayout downloadLayout; // 下载进度信息，进度条和版本号

    private RoundCornerProgressBar progressBar; // 下载进度条

    private UpdateListener updateListener;

    /**
     * Set by show(); every forced-update branch reads getForcedUpdate() from it, and the download
     * thread reads the URL from it.
     */
    private VersionInfo versionInfo; // 获取服务器的更新包的版本信息

    /**
     * Written by the download thread and read on the main thread by the forced-update branch of
     * message 1.
     */
    private int downloadProgress; // 下载进度

    // notification
    private NotificationManager notificationManager;

    /**
     * Built once in initNotification and reused; every post uses id 1111, so each replaces the
     * previous one.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Set by the cancel button and checked by the download loop at the end of each pass.
     */
    private boolean cancelled = false; // 是否确认取消下载

    /**
     * Bound to the looper of the thread that constructs the dialog; the download thread posts
     * messages here instead of touching views itself.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 下载进度
                    // Forced updates move the dialog's bar from the shared field; otherwise the
                    // percentage in msg.obj goes to the notification, e.g. 42 shows as a 42/100
                    // bar and the text "42%".
                    if (versionInfo.getForcedUpdate()) {
                        progressBar.setProgress(downloadProgress);
                    } else {
                        int p = (Integer) msg.obj;
                        notificationBuilder.setProgress(100, p,
                                false);
                        notificationBuilder.setContentTitle(activity.getString(R.string.update_download_new_version_title) + versionInfo.getVersionName());
                        notificationBuilder.setContentText(p + "%");
                        notificationManager.notify(1111,
                                notificationBuilder.build());

                    }
                    break;
                case 2: // 下载完成，启动install intent
                    // Clears the background-download flag that the confirm button set before the
                    // thread started.
                    VersionCheckManager.isBackDownloading = false;
                    installApk(); // 启动安装页面

                    // A forced update closes the dialog and exits the app right after the install
                    // screen is launched; a normal one posts a final 100% state and then removes
                    // the notification.
                    if (versionInfo.getForcedUpdate()) {
                        if (CheckUpdateNewDialog.this != null) {
                            dismiss();
                        }
                        if (versionInfo.getForcedUpdate()) {
                            ((DPApplication) activity
                                    .getApplicationContext()).exitApp();
                        }
                    } else {
                        notificationBuilder.setContentTitle(activity.getString(R.string.update_download_new_version_title) + versionInfo.getVersionName());
                        notificationBuilder.setContentText("100%");
                        notificationManager.notify(1111,
                                notificationBuilder.build());
                        notificationManager.cancel(1111);
                    }

                    break;
                case 3: // 下载失败
                    // Also reached when storage is not mounted or closing a stream throws; it
                    // always clears the flag, shows a toast and closes the dialog.
                    VersionCheckManager.isBackDownloading = false;
                    activity.showToastText(
                            activity.getResources().getString(
                                    R.string.update_download_error), 2000);
                    dismiss();
                    // A forced update exits the app; a normal one posts the error, removes the
                    // notification and tells the listener the dialog is gone.
                    if (versionInfo != null) {
                        if (versionInfo.getForcedUpdate()) {
                            ((DPApplication) activity
                                    .getApplicationContext()).exitApp();
                        } else {
                            notificationBuilder.setContentTitle(activity.getString(R.string.update_download_new_version_title) + versionInfo.getVersionName());
                            notificationBuilder.setContentText(activity.getString(R.string.update_download_error));
                            notificationManager.notify(1111,
                                    notificationBuilder.build());
                            notificationManager.cancel(1111);

                            if (updateListener != null) {
                                updateListener.onUpdateDismissed();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    public CheckUpdateNewDialog() {
        super();
        layoutMode = 2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with activity, so show() must already have set it; runs before the base class
        // builds its view.
        setListeners();
        layoutMode = 2;
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base view exists and fills the notes text and button labels from
        // versionInfo.
        readArguments();
        return v;
    }

    /**
     * Only stores its arguments and prepares the notification; it does not display the dialog.
     */
    public void show(BaseActivity activity, VersionInfo info,
                     UpdateListener updateListener) {

        this.activity = activity;
        initNotification(activity);

        this.updateListener = updateListener;
        this.versionInfo = info;
    }

    private void setListeners() {
        View config_view = View.inflate(activity, R.layout.update_dialog_middle_layout, null);
        setCustomView(config_view);
        infoText = (TextView) config_view.findViewById(R.id.update_info_text);
        infoTitleDesc = (TextView) config_view.findViewById(R.id.update_info_title_desc);

        infoTitle = (TextView) config_view.findViewById(R.id.update_info_title); // 中间title

        downloadLayout = (LinearLayout) config_view.findViewById(R.id.download_layout); // 下载进度layout

        progressBar = (RoundCornerProgressBar) config_view.findViewById(R.id.download_progress);
        progressBar.setProgressColor(activity.getResources().getColor(R.color.common_blue));
        progressBar.setBackgroundColor(Color.TRANSPARENT);

        infoText.setMovementMethod(ScrollingMovementMethod.getInstance());

        setActionListener(new ActionListener() {

            @Override
            public void onRightClick() {
                // Confirm notifies the listener, then either closes the dialog so the download
                // continues with notification progress, or, for a forced update, swaps the notes
                // for the progress layout and hides both buttons.
                if (updateListener != null) {
                    updateListener.onDownloadStart();
                }

                if (!versionInfo.getForcedUpdate()) { // 非强制更新
                    dismiss();
                } else { // 强制更新
                    // 对话框样式切换
                    downloadLayout.setVisibility(View.VISIBLE);
                    infoTitleDesc.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);
                    infoTitle.setVisibility(View.GONE);

                    getRightText().setVisibility(View.GONE);
                    getLeftText().setVisibility(View.GONE);
                }
                activity.showToastByDuration(R.string.update_start_downloading, 2000);
                // Set before the thread starts and cleared again by message 2 or 3.
                VersionCheckManager.isBackDownloading = true;
                updateContent();
            }

            @Override
            public void onLeftClick() {
                // The flag is set first so a running download stops after its current chunk; a
                // forced update then exits the app, a normal one calls onUpdateDismissed.
                cancelled = true; // 设置下载停止flag
                dismiss();
                if (versionInfo.getForcedUpdate()) { // 强制更新点击"取消", 直接退出
                    ((DPApplication) activity.getApplicationContext())
                            .exitApp();
                } else {
                    if (updateListener != null) {
                        updateListener.onUpdateDismissed();
                    }
                }
            }
        });
    }

    private void readArguments() {
        setTitleRes(R.string.update_dialog_title);
        setRightTextRes(R.string.update_dialog_confirm);
        // Without versionInfo the notes and left label are not set here; forced updates label the
        // left button as quit, others as cancel.
        if (versionInfo != null) {
            infoText.setText(versionInfo.getInfo());
            if (versionInfo.getForcedUpdate()) {
                setLeftTextRes(R.string.update_dialog_quit);
            } else {
                setLeftTextRes(R.string.update_dialog_cancel);
            }
        }
    }

    /**
     * Streams the APK from the download path into VersionCheckManager.FILE_PATH under a fixed file
     * name, reporting progress and outcome only through handler messages.
     */
    private class DownloadThread extends Thread {

        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                // Without mounted external storage nothing is downloaded and message 3 reports
                // failure.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    URL url = new URL(versionInfo.getDownloadPath()); // 服务器上apk的路径

                    conn = (HttpURLConnection) url.openConnection();
                    // Connect and read each time out after 6000 ms; a longer stall throws and ends
                    // in message 3.
                    conn.setConnectTimeout(6000);
                    conn.setReadTimeout(6000);
                    conn.connect();

                    // getContentLength returns -1 when the server sends no length; then no
                    // percentage is computed and no progress messages are sent.
                    int length = conn.getContentLength(); // 下载文件流总长度

                    is = conn.getInputStream(); // 文件流

                    File file = new File(VersionCheckManager.FILE_PATH);
                    // Creates the target directory if missing; the output stream overwrites any
                    // existing file of that name.
                    if (!file.exists()) { // 如果没有路径目录，则创建
                        file.mkdirs();
                    }
                    File apkFile = new File(VersionCheckManager.FILE_PATH, "dmallpicker.apk");
                    fos = new FileOutputStream(apkFile); // 文件输出流

                    int count = 0;
                    byte[] buffer = new byte[1024];

                    int readNum;
                    int progress = 0;
                    do {

                        readNum = is.read(buffer);
                        count += readNum;
                        if (length > 0) {
                            // Whole percentage of bytes read so far, e.g. 512000 of 2048000 bytes
                            // gives 25.
                            downloadProgress = (int) (((float) count / length) * 100);
                        }

                        // 更新进度条
                        if (progress != downloadProgress) {
                            // Posts only when the whole percentage changes, so a large file sends
                            // about one message per percent rather than one per 1 KB chunk.
                            progress = downloadProgress;
                            Message msg = handler
                                    .obtainMessage(1);
                            msg.obj = downloadProgress;
                            msg.sendToTarget();
                        }

                        // 下载完成
                        if (readNum <= 0) {
                            // read returns -1 at end of stream; message 2 is sent and the loop
                            // ends without writing for that pass.
                            Message msg = handler
                                    .obtainMessage(2);
                            msg.obj = 100;
                            msg.sendToTarget();
                            break;
                        }

                        fos.write(buffer, 0, readNum); // 写入文件
                    } while (!cancelled); // 点击取消就停止下载

                    fos.close();
                    is.close();
                } else {
                    handler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                Log.e("CheckUpdateNewDialog", "Apk Download Error: " + e.getMessage());
                handler.sendEmptyMessage(3);
            } finally {
                // Runs on every path, including after a cancel or an exception, and also
                // disconnects the connection; a close error is logged and reported as message 3.
                try {
                    if (null != fos) {
                        fos.close();
                    }
                    if (null != is) {
                        is.close();
                    }
                    if (null != conn) {
                        conn.disconnect();
                    }

                } catch (Exception e2) {
                    Log.e("CheckUpdateNewDialog", "Close Resource Error", e2);
                    handler.sendEmptyMessage(3);
                }
            }
        }
    }

    private void updateContent() {
        new DownloadThread().start();
    }

    /**
     * Uses the same path and file name the thread wrote; if the file is absent, nothing happens.
     */
    private void installApk() {

        File apkfile = new File(VersionCheckManager.FILE_PATH, "dmallpicker.apk");
        Logger2.log("CheckUpdateNewDialog", "installApk: " + apkfile.getPath());
        if (apkfile.exists()) {
            // A file whose package name or signing certificates differ from the running app is
            // deleted and reported with the download-error toast instead of being installed.
            if (!hasSameSignature(apkfile)) {
                Log.e("CheckUpdateNewDialog", "Apk signature mismatch: " + apkfile.getPath());
                apkfile.delete();
                activity.showToastText(
                        activity.getResources().getString(
                                R.string.update_download_error), 2000);
                return;
            }
            // 通过file的路径来识别该文件为应用的安装文件。
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Passes a file URI with the package-archive MIME type so an activity that handles
            // APKs can open it.
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            activity.startActivity(i);
        }

    }

    /**
     * Returns true only when the archive parses, has at least one signature, carries this app's
     * package name, and its signature array equals the installed one element by element in the
     * same order.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * onDownloadStart fires on confirm; onUpdateDismissed fires when a normal update is cancelled
     * or its download fails.
     */
    public interface UpdateListener {
        // 下载开始的回调
        void onDownloadStart();

        // 对话框消失的回调
        void onUpdateDismissed();
    }

    /**
     * Prepares a builder with a starting title, text and app icon; the handler later overwrites
     * title, text and progress on it.
     */
    private void initNotification(Context context) {

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(context.getString(R.string.update_download_new_version_title))
                .setContentText(context.getString(R.string.update_start_downloading))
                .setSmallIcon(R.drawable.icon);
    }

}
