/*
 * Date and time helpers. They format the current date and time, cut a time-slot string down to its
 * start and end parts, run a task after a delay on a Timer thread, and split a millisecond
 * difference into days, hours and minutes.
 */
package com.priberix.wms.picker.util;

import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.model.TimeDiffInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeUtil {
    public static String getCurrentDate() {
        // The date pattern comes from a string resource, so it can differ by locale.
        return new SimpleDateFormat(PickerContext.getString2(R.string.date_pattern_large)).format(new Date(System.currentTimeMillis()));
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    public static String formatDateRange(String deliveryTimeSlot) {
        if (CommonUtils.isBlank(deliveryTimeSlot)) {
            return "";
        }

        // Keeps the first space-separated token and the last hyphen-separated token. "Mon
        // 09:00-11:00" becomes "Mon 11:00". Input with no hyphen repeats the whole string as the
        // end part.
        String start = deliveryTimeSlot.split(" ")[0];
        LogUtil.log("TimerUtil", "cut,start = " + start);
        String[] split = deliveryTimeSlot.split("-");
        String end = split[split.length - 1];
        LogUtil.log("TimerUtil", "cut,end = " + end);
        return start + " " + end;

    }

    /**
     * 由期望生产时间得出截单时间，同 formatDateRange
     */
    public static String toCutDeadline(String expectedProductionTime) {
        return formatDateRange(expectedProductionTime);
    }

    public static void runDelayedShort(final Runnable r) {
        runDelayed(r, 700);
    }

    public static void runDelayed(final Runnable r, int delay) {
        // Each call starts its own Timer thread. The task cancels that timer so the thread ends,
        // and r runs on the timer thread, not the main thread.
        final Timer localTimer = new Timer();
        localTimer.schedule(new TimerTask() {
            public void run() {
                localTimer.cancel();
                r.run();
            }
        }, delay);
    }

    public static TimeDiffInfo getTimeDiff(long earlier, long later) {
        try {
            // The result is positive only when the first argument is the larger. A negative diff
            // gives components that are all zero or negative, and so empty text.
            long diff = earlier - later;
            long _day;
            long hour;
            long min;
            StringBuilder sb = new StringBuilder();
            // Integer division drops seconds. 90,061,000 ms gives 1 day, 1 hour and 1 minute,
            // shown as "1天1时1分". Any component that is zero is left out of the text.
            _day = (diff / (1000 * 60 * 60 * 24));
            hour = ((diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
            min = (((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60));
            sb.append(_day > 0 ? _day + "天" : "");
            sb.append(hour > 0 ? hour + "时" : "");
            sb.append(min > 0 ? min + "分" : "");
            System.out.println(sb.toString());
            LogUtil.log("TimerUtil", "_day: " + _day + " hour: " + hour + " min: " + min);
            return new TimeDiffInfo(sb.toString(), _day, hour, min);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null is returned only when building the result throws.
        return null;
    }
}
