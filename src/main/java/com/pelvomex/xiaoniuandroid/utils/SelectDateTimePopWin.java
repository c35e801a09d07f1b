/*
 * Shows a focusable, full-width popup with a date picker and a 24-hour time picker, both seeded
 * from the text parsed with the pattern. OK passes the picked moment back through returnDate,
 * formatted in that same pattern, and then dismisses the popup. The constructor also shows the
 * popup, so a subclass only has to supply returnDate.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.pelvomex.xiaoniuandroid.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time picker shown at the bottom of the anchor's window, starting from the text read in
 * the pattern (now when it doesn't read); OK hands the chosen time in the pattern to returnDate.
 */
public abstract class SelectDateTimePopWin extends PopupWindow {

    public SelectDateTimePopWin(Activity activity, String text, View anchor, String pattern) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_select_date_time, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();
        // A null text throws NullPointerException and an unreadable one throws ParseException;
        // either way the calendar stays at the current time, so the pickers open on now.
        try {
            calendar.setTime(format.parse(text));
        } catch (ParseException | NullPointerException e) {
            // now
        }
        final DatePicker date = (DatePicker) getContentView().findViewById(R.id.pop_date);
        final TimePicker time = (TimePicker) getContentView().findViewById(R.id.pop_time);
        date.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        time.setIs24HourView(true);
        time.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(calendar.get(Calendar.MINUTE));
        getContentView().findViewById(R.id.pop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same calendar and format that seeded the pickers are reused, so the result
                // always parses back with the pattern; seconds are set to 0 because the pickers
                // offer none.
                calendar.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute(), 0);
                returnDate(format.format(calendar.getTime()));
                dismiss();
            }
        });
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public abstract void returnDate(String date);
}
