/*
 * Appends timestamped text entries to a named file in a logs folder under app storage. The folder
 * is resolved again on each call from PickerContext's Context. The method is synchronized, so
 * entries from different threads are written one at a time.
 */
package com.priberix.wms.picker.util;

import android.content.Context;

import com.priberix.wms.picker.PickerContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把排查用的日志追加写入应用外部文件目录（没有时用内部文件目录）下的 logs/fileName，每条前加时间。
 * 写入失败只记录日志，不抛出。
 */
public final class LogFileWriter {

    private LogFileWriter() {
    }

    public static synchronized void write(String content, String fileName) {
        Context context = PickerContext.getContext();
        // Without a Context or file name the entry is dropped silently.
        if (context == null || fileName == null) {
            return;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "logs");
        // mkdirs runs only when the folder is missing; if it fails, the entry is dropped after an
        // error log.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e("LogFileWriter", "cannot create " + dir);
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName), true);
            // Each entry is a newline, the timestamp line, then the content and a newline, in
            // UTF-8; the true flag above opens for appending.
            out.write(("\n" + time + "\n" + content + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.logError("LogFileWriter", "write failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
