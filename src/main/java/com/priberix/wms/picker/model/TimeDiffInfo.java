/*
 * Holds a time difference split into days, hours and minutes together with its text, and answers
 * whether it has run out or falls within a warning window.
 */
package com.priberix.wms.picker.model;

/**
 * 两个时间的差：天、时、分和拼好的描述文字
 */
public class TimeDiffInfo {
    public String diffDes;
    public long day;
    public long hour;
    public long min;

    public TimeDiffInfo(String diffDes, long day, long hour, long min) {
        this.diffDes = diffDes;
        this.day = day;
        this.hour = hour;
        this.min = min;
    }

    /**
     * 已超时：没有剩下一分钟以上的时间
     */
    public boolean isOverTime() {
        return day <= 0 && hour <= 0 && min <= 0;
    }

    /**
     * 未超时，且剩下的分钟数不超过预警时间
     */
    public boolean isShouldGuard(int guardMinutes) {
        // Folds the parts into minutes: 0 days, 1 hour and 15 minutes give 75, which counts as
        // guarded for a limit of 90 but not for a limit of 60.
        return !isOverTime() && day * 24 * 60 + hour * 60 + min <= guardMinutes;
    }
}
