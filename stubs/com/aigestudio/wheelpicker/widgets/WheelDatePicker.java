// Stand-in for WheelPicker (com.aigestudio.wheelpicker:WheelPicker): not served on Maven Central.
// Replaces com.aigestudio.wheelpicker.widgets.WheelDatePicker: a row of year, month and day wheels. It listens to all three, keeps
// the day wheel on the chosen year and month, and reports the chosen date (at midnight) to its OnDateSelectedListener.
// Style setters apply to all three wheels.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.Calendar;
import java.util.Date;

public class WheelDatePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {
    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }

    private final WheelYearPicker yearPicker;
    private final WheelMonthPicker monthPicker;
    private final WheelDayPicker dayPicker;
    private OnDateSelectedListener listener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = new WheelYearPicker(context);
        monthPicker = new WheelMonthPicker(context);
        dayPicker = new WheelDayPicker(context);
        for (WheelPicker picker : pickers()) {
            picker.setOnItemSelectedListener(this);
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        dayPicker.setYear(yearPicker.getCurrentYear());
        dayPicker.setMonth(monthPicker.getCurrentMonth());
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker == yearPicker) dayPicker.setYear((Integer) data);
        else if (picker == monthPicker) dayPicker.setMonth((Integer) data);
        if (listener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            int year = picker == yearPicker ? (Integer) data : yearPicker.getCurrentYear();
            int month = picker == monthPicker ? (Integer) data : monthPicker.getCurrentMonth();
            c.set(year, month - 1, picker == dayPicker ? (Integer) data : dayPicker.getCurrentDay());
            listener.onDateSelected(this, c.getTime());
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurved(boolean curved) {
        for (WheelPicker picker : pickers()) picker.setCurved(curved);
    }

    public void setCyclic(boolean cyclic) {
        for (WheelPicker picker : pickers()) picker.setCyclic(cyclic);
    }

    public void setVisibleItemCount(int count) {
        for (WheelPicker picker : pickers()) picker.setVisibleItemCount(count);
    }

    public void setItemTextColor(int color) {
        for (WheelPicker picker : pickers()) picker.setItemTextColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        for (WheelPicker picker : pickers()) picker.setSelectedItemTextColor(color);
    }

    private WheelPicker[] pickers() {
        return new WheelPicker[]{yearPicker, monthPicker, dayPicker};
    }

    public void setSelectedYear(int year) {
        yearPicker.setSelectedYear(year);
        dayPicker.setYear(yearPicker.getCurrentYear());
    }

    public void setSelectedMonth(int month) {
        monthPicker.setSelectedMonth(month);
        dayPicker.setMonth(monthPicker.getCurrentMonth());
    }

    public void setSelectedDay(int day) {
        dayPicker.setSelectedDay(day);
    }

    public void setYearEnd(int end) {
        yearPicker.setYearEnd(end);
        dayPicker.setYear(yearPicker.getCurrentYear());
    }

    public WheelYearPicker getWheelYearPicker() {
        return yearPicker;
    }

    public WheelMonthPicker getWheelMonthPicker() {
        return monthPicker;
    }

    public WheelDayPicker getWheelDayPicker() {
        return dayPicker;
    }
}
