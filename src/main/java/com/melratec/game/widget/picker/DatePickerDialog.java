/*
 * Builds a dialog in code from three NumberPicker wheels and an OK button. initViews must run
 * before any method that touches the wheels or root, since they are created there. Changing the
 * year or month calls applyRange, which cuts the month wheel in the end year and cuts the day
 * wheel to the month's length or the end day. setSelectedDate sets the wheels in year, month, day
 * order with a range update between each, and show applies the loop flag just before showing.
 */
package com.melratec.game.widget.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A bottom dialog with year, month and day wheels (months 1-12) and an OK button that hands the
 * chosen date to the listener as zero-padded strings. The range runs from 1900-01-01 to the end
 * date; loop lets the wheels wrap around.
 */
public class DatePickerDialog {
    public interface OnDateSetListener {
        void onDateSet(String year, String month, String day);
    }

    public final Dialog dialog;
    /**
     * Read only in show, so a change made after show takes effect at the next show.
     */
    public boolean loop = true;
    private final Activity activity;
    private LinearLayout root;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    /**
     * End date used until setEndDate is called; the start is fixed at 1900 in initViews.
     */
    private int endYear = 2100;
    private int endMonth = 12;
    private int endDay = 31;
    private OnDateSetListener listener;

    public DatePickerDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
    }

    public void initViews() {
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = addWheel(wheels);
        monthPicker = addWheel(wheels);
        dayPicker = addWheel(wheels);
        // Only year and month changes alter another wheel's range, so the day wheel gets no
        // listener.
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                applyRange();
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        root.addView(wheels);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Month and day are zero-padded to two digits with Locale.US, which keeps the
                    // digits ASCII; month 3 gives "03". The year is sent unpadded.
                    listener.onDateSet(String.valueOf(yearPicker.getValue()),
                            String.format(Locale.US, "%02d", monthPicker.getValue()),
                            String.format(Locale.US, "%02d", dayPicker.getValue()));
                }
                // The dialog closes even when no listener is set.
                dialog.dismiss();
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(endYear);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private NumberPicker addWheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(activity);
        // Blocking descendant focus keeps each wheel's edit field from taking focus and opening
        // the soft keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void setPadding(int padding) {
        // Needs initViews to have run first, since root is created there.
        root.setPadding(padding, padding, padding, padding);
    }

    public void setEndDate(int year, int month, int day) {
        // Only stores the values; the wheels change at the next applyRange. Called before
        // initViews, it also sets the year wheel's maximum there, since initViews reads endYear.
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /**
     * Limits the wheels to the end date and to the length of the chosen month.
     */
    public void applyRange() {
        yearPicker.setMaxValue(endYear);
        // Months after endMonth are cut only in the end year; every earlier year keeps all 12.
        monthPicker.setMaxValue(yearPicker.getValue() == endYear ? endMonth : 12);
        Calendar c = Calendar.getInstance();
        // clear resets every field, including the time of day, so the month length depends only on
        // the year and month set next. Calendar months are zero-based, hence the minus one; for
        // example year 2024 with month 2 gives 29 days.
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // In the end year and month, the day limit drops to endDay when that is shorter than the
        // month.
        if (yearPicker.getValue() == endYear && monthPicker.getValue() == endMonth) {
            days = Math.min(days, endDay);
        }
        // NumberPicker pulls its current value into the new range, so day 31 chosen before a
        // switch to a 30-day month becomes 30.
        dayPicker.setMaxValue(days);
    }

    public void setSelectedDate(int year, int month, int day) {
        // A programmatic setValue does not fire the change listener, so applyRange is called by
        // hand after each step. That way the month and day are set against limits that match the
        // year and month just chosen.
        yearPicker.setValue(year);
        applyRange();
        monthPicker.setValue(month);
        applyRange();
        dayPicker.setValue(day);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The wrap flag is applied here, so any change to loop made before show takes effect.
        yearPicker.setWrapSelectorWheel(loop);
        monthPicker.setWrapSelectorWheel(loop);
        dayPicker.setWrapSelectorWheel(loop);
        dialog.show();
    }
}
