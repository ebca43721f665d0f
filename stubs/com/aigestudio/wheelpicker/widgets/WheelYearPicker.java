// Stand-in for WheelPicker (com.aigestudio.wheelpicker:WheelPicker): not served on Maven Central.
// Replaces com.aigestudio.wheelpicker.widgets.WheelYearPicker: a wheel of the years from 1000 to 3000 (end settable), starting at this year.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelYearPicker extends WheelPicker {
    private int yearStart = 1000, yearEnd = 3000;

    public WheelYearPicker(Context context) {
        this(context, null);
    }

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        updateYears(year);
    }

    private void updateYears(int selectedYear) {
        List<Integer> years = new ArrayList<>();
        for (int i = yearStart; i <= yearEnd; i++) years.add(i);
        setData(years);
        setSelectedYear(selectedYear);
    }

    public void setYearEnd(int end) {
        int year = getCurrentYear();
        yearEnd = Math.max(end, yearStart);
        updateYears(Math.min(year, yearEnd));
    }

    public void setSelectedYear(int year) {
        setSelectedItemPosition(year - yearStart);
    }

    public int getCurrentYear() {
        return (Integer) getData().get(getCurrentItemPosition());
    }
}
