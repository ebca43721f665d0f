// Stand-in for WheelPicker (com.aigestudio.wheelpicker:WheelPicker): not served on Maven Central.
// Replaces com.aigestudio.wheelpicker.widgets.WheelDayPicker: a wheel of the days of its year and month. The day lists are
// shared in DAYS, keyed by month length, and read again whenever the year or month changes (DateTimePicker edits that map).
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WheelDayPicker extends WheelPicker {
    private static final Map<Integer, List<Integer>> DAYS = new HashMap<>();
    private final Calendar calendar = Calendar.getInstance();
    private int year, month;

    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        updateDays();
        setSelectedDay(today);
    }

    private void updateDays() {
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int length = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = DAYS.get(length);
        if (days == null) {
            days = new ArrayList<>();
            for (int i = 1; i <= length; i++) days.add(i);
            DAYS.put(length, days);
        }
        setData(days);
    }

    public void setYear(int year) {
        this.year = year;
        updateDays();
    }

    public void setMonth(int month) {
        this.month = month;
        updateDays();
    }

    public void setSelectedDay(int day) {
        setSelectedItemPosition(day - 1);
    }

    public int getCurrentDay() {
        return (Integer) getData().get(getCurrentItemPosition());
    }
}
