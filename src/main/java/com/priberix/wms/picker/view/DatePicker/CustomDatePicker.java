/*
 * Shows a bottom dialog of number wheels for year, month and day, plus hour and minute when
 * enabled, limited to a start and end parsed in the constructor. Each wheel change copies all
 * wheels into selectedCalendar, clamps it to the range, then recomputes every wheel's bounds from
 * that value, so months, days, hours and minutes outside the range cannot be reached. Confirm
 * formats the selection for onDateSelected. Any other close calls dismiss, which a flag tracks
 * across the dismiss listener. Each show call builds a new dialog and new wheels.
 */
package com.priberix.wms.picker.view.DatePicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.priberix.wms.picker.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A bottom dialog to pick a date (and, when precise time is shown, hour and minute) between a
 * start and an end given as "yyyy-MM-dd HH:mm". The picked value goes to
 * DatePickCallback.onDateSelected as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm"; closing the dialog in
 * any other way calls DatePickCallback.dismiss.
 */
public class CustomDatePicker {
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final DatePickCallback callback;
    /**
     * Before parsing, both bounds hold the current time, and a start or end that is missing or
     * unparseable keeps it.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private final Calendar selectedCalendar = Calendar.getInstance();
    private boolean showTime = true;
    private boolean loop = true;
    private boolean cancelable = true;
    private boolean selected = false;

    private Dialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public CustomDatePicker(Context context, DatePickCallback callback, String startDate, String endDate) {
        this.context = context;
        this.callback = callback;
        Date start = parse(startDate);
        Date end = parse(endDate);
        if (start != null) {
            startCalendar.setTime(start);
        }
        if (end != null) {
            endCalendar.setTime(end);
        }
        // The range is never inverted; an end earlier than the start collapses to the start
        // itself.
        if (endCalendar.before(startCalendar)) {
            endCalendar.setTime(startCalendar.getTime());
        }
    }

    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        try {
            // Length picks the pattern: up to 10 characters is read as a date only, anything
            // longer as date and time, and a failed parse gives null. The fixed locale keeps
            // parsing and formatting independent of device settings.
            return new SimpleDateFormat(value.length() > 10 ? FORMAT_TIME : FORMAT_DATE, Locale.CHINA).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whether hour and minute are picked too. */
    public void showSpecificTime(boolean show) {
        this.showTime = show;
    }

    /** Whether the wheels wrap around from their last value to their first. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Opens the picker on the given date ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm"; else the end date). */
    public void show(String date) {
        Date time = parse(date);
        // With no usable date, the picker opens on the end of the range, clamped into the range
        // like any other value.
        selectedCalendar.setTime(time != null ? time : endCalendar.getTime());
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.setTime(startCalendar.getTime());
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.setTime(endCalendar.getTime());
        }
        // Reset on every show, so a confirm in an earlier dialog does not suppress dismiss for
        // this one.
        selected = false;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContentView());
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // Cancel, the back key and touches outside all end here with selected false, so the
        // callback hears dismiss. Confirm sets selected first, so this path is skipped.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!selected && callback != null) {
                    callback.dismiss();
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private View createContentView() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.white));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (16 * density);
        TextView cancel = createButton(R.string.cancel, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView confirm = createButton(R.string.confirm, padding);
        confirm.setTextColor(context.getResources().getColor(R.color.common_blue));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before dismiss so the dismiss listener does not also report a
                // cancel.
                selected = true;
                dialog.dismiss();
                if (callback != null) {
                    // formatSelected reads selectedCalendar, which the wheel listener has kept in
                    // step with the wheels.
                    callback.onDateSelected(formatSelected());
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View space = new View(context);
        // A zero-width view with weight 1 takes the spare width, pushing confirm to the right
        // edge.
        buttons.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        buttons.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = addWheel(wheels);
        monthPicker = addWheel(wheels);
        dayPicker = addWheel(wheels);
        hourPicker = addWheel(wheels);
        // The hour and minute wheels always exist, even when hidden, because readWheels and
        // updateWheels use them unconditionally.
        minutePicker = addWheel(wheels);
        hourPicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The order matters: readWheels stores and clamps the new value first, then
                // updateWheels narrows the ranges around it and pushes the clamped values back to
                // the wheels.
                readWheels();
                updateWheels();
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
        hourPicker.setOnValueChangedListener(listener);
        minutePicker.setOnValueChangedListener(listener);
        // Fills the wheels from the value chosen in show before the dialog appears.
        updateWheels();
        return root;
    }

    private TextView createButton(int textRes, int padding) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(context.getResources().getColor(R.color.text_gray));
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private NumberPicker addWheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's text field from taking focus, so values
        // change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Reads the wheels into selectedCalendar, clamping the day to the month and the whole to the range. */
    private void readWheels() {
        int year = yearPicker.getValue();
        // The month wheel counts from 1 while Calendar counts from 0, hence the minus one here and
        // the plus one in updateWheels.
        int month = monthPicker.getValue() - 1;
        Calendar probe = Calendar.getInstance();
        // The probe is cleared so only year, month and day 1 decide its month length. Leftover
        // fields cannot shift it.
        probe.clear();
        probe.set(year, month, 1);
        // Caps the day at the new month's length, so day 31 with a 30-day month selected becomes
        // 30 instead of rolling into the next month.
        int day = Math.min(dayPicker.getValue(), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
        // When time is not shown, the hidden wheels are ignored and the earlier hour and minute
        // are kept.
        selectedCalendar.set(year, month, day,
                showTime ? hourPicker.getValue() : selectedCalendar.get(Calendar.HOUR_OF_DAY),
                showTime ? minutePicker.getValue() : selectedCalendar.get(Calendar.MINUTE));
        // A combination outside the range snaps to the nearer bound as a whole, not field by
        // field.
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.setTime(startCalendar.getTime());
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.setTime(endCalendar.getTime());
        }
    }

    /** Sets each wheel's range from the start and end and its value from selectedCalendar. */
    private void updateWheels() {
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = selectedCalendar.get(Calendar.MINUTE);
        // The flags cascade: a bound limits a wheel only while every larger field equals that
        // bound. If the start is 10:30 on the start day, picking that day at hour 10 limits
        // minutes to 30..59, while hour 11 allows 0..59.
        boolean startYear = year == startCalendar.get(Calendar.YEAR);
        boolean endYear = year == endCalendar.get(Calendar.YEAR);
        boolean startMonth = startYear && month == startCalendar.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == endCalendar.get(Calendar.MONTH) + 1;
        boolean startDay = startMonth && day == startCalendar.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && day == endCalendar.get(Calendar.DAY_OF_MONTH);
        boolean startHour = startDay && hour == startCalendar.get(Calendar.HOUR_OF_DAY);
        boolean endHour = endDay && hour == endCalendar.get(Calendar.HOUR_OF_DAY);

        setRange(yearPicker, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), year);
        setRange(monthPicker, startYear ? startCalendar.get(Calendar.MONTH) + 1 : 1,
                endYear ? endCalendar.get(Calendar.MONTH) + 1 : 12, month);
        setRange(dayPicker, startMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        setRange(hourPicker, startDay ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
                endDay ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23, hour);
        setRange(minutePicker, startHour ? startCalendar.get(Calendar.MINUTE) : 0,
                endHour ? endCalendar.get(Calendar.MINUTE) : 59, minute);
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // Widen first so that the new bounds are always accepted.
        picker.setMinValue(0);
        picker.setMaxValue(Integer.MAX_VALUE >> 1);
        picker.setMinValue(min);
        // max is kept at least min, and the value is clamped into the pair, so a wheel never holds
        // a value outside its own bounds.
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(Math.max(min, Math.min(max, value)));
        // Wrapping follows setLoop, applied again after each range change.
        picker.setWrapSelectorWheel(loop);
    }

    /**
     * The output pattern follows showTime: date only, or date with hours and minutes.
     */
    private String formatSelected() {
        return new SimpleDateFormat(showTime ? FORMAT_TIME : FORMAT_DATE, Locale.CHINA).format(selectedCalendar.getTime());
    }

    /**
     * onDateSelected gets the formatted choice after a confirm; dismiss is called after any other
     * close.
     */
    public interface DatePickCallback {
        void onDateSelected(String date);

        void dismiss();
    }
}
