/*
 * Writes log lines to logcat and, when external storage is mounted, appends them to a per-day file
 * under the external cache directory. debug and error go through logInternal, which filters by
 * logLevel; logToFile turns the text into bytes; writeToFile picks the directory, builds a
 * timestamped header and appends. Level 10 is handled apart from the others: it writes to a .crash
 * file and falls back to /sdcard/ when the normal directory is unusable or the level is below
 * fileLogLevel. I/O errors are swallowed and reported as 0 bytes written.
 */
package com.priberix.wms.picker.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

public class FileLogger {
  /**
   * Minimum level for logInternal. Log.DEBUG is 3 and Log.ERROR is 6, so with 1 both pass.
   */
  public static int logLevel = 1;
  /**
   * Minimum level for file output in writeToFile; lower levels are dropped unless they are 10.
   */
  public static int fileLogLevel = 1;
  private static String logFileName = "/dmalllog.txt";
  private static String logDir = Environment.getExternalStorageDirectory().getPath() + "/cache/dmallops";

  /**
   * Creates the directory when it is missing and reports whether the path is now a directory; a
   * null name or any exception yields false.
   */
  private static boolean ensureDirectory(String dirName) {
    boolean reslut = false;
    if (dirName == null) {
      return false;
    }
    try {
      File file = new File(dirName);
      if (!file.exists()) {
        file.mkdirs();
      }
      reslut = file.isDirectory();
    } catch (Throwable throwable) {
    }
    return reslut;
  }

  public static int debug(String tag, String data) {
    return logInternal(Log.DEBUG, tag, data);
  }

  public static int error(String tag, String data) {
    return logInternal(Log.ERROR, tag, data);
  }

  public static String getLogDir() {
    return logDir;
  }

  public static int logToFile(int level, String tag, String data) {
    if (data == null) {
      data = "[null]";
    }
    // Encoded with the platform default charset.
    byte[] dataBytes = data.getBytes();
    return writeToFile(level, tag, "log", dataBytes, 0, dataBytes.length);
  }

  private static int writeToFile(int logLevel, String tag, String dotExt, byte[] data, int offset, int count) {

    String dir = getLogDir();
    String ext = dotExt;
    if (logLevel == 10) {
      ext = "crash";
    }
    if (logLevel >= fileLogLevel) {
      if (!ensureDirectory(dir)) {
        if (logLevel == 10) {
          dir = "/sdcard/";
          if (!ensureDirectory("/sdcard/")) {
            return 0;
          }
        } else {
          return 0;
        }
      }
    } else {
      if (logLevel != 10) {
        return 0;
      }
      dir = "/sdcard/";
      if (!ensureDirectory(dir)) {
        return 0;
      }
    }
    // 获取当前时间
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH) + 1;
    int day = cal.get(Calendar.DAY_OF_MONTH);
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);
    int second = cal.get(Calendar.SECOND);
    int mSecond = cal.get(Calendar.MILLISECOND);
    // Header fields are not padded, e.g. 9:5:3.7 for 09:05:03.007, while the file name below pads
    // month and day to two digits.
    String dateString = String.format("%d-%d-%d %d:%d:%d.%d", year, month, day,
        hour, minute, second, mSecond);
    String title = String.format("\r\n%s\t(%d)\ttag:%s\tdata:", dateString, logLevel, tag);
    byte[] titleBytes = title.getBytes();

    String filePath = String.format("%s/Logger%d%02d%02d.%s", dir, year,
        month, day, ext);
    // 写入按日期命名的日志文件
    File f = new File(filePath);
    int length = 0;
    FileOutputStream output = null;
    try {
      // Opened in append mode so each call adds to that day's file.
      output = new FileOutputStream(f, true);
      length = 0;
      output.write(titleBytes);
      output.write(data, offset, count);
      // Counted only after both writes succeed; if either write fails, the returned length stays
      // 0.
      length += titleBytes.length + count;
    } catch (Throwable throwable) {
    } finally {
      try {
        if (output != null) {
          output.close();
        }
      } catch (Throwable throwable) {
      }
    }
    return length;
  }

  private static int logInternal(int level, String tag, String data) {
    int count = 0;
    if (level >= logLevel) {
      if (data != null) {
        // Log.println returns the bytes written to logcat, and that number is added to the file
        // byte count. Null data skips logcat but still reaches the file as [null].
        count += Log.println(level, tag, data);
      }
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        count += logToFile(level, tag, data);
      }
    }
    return count;
  }
}
