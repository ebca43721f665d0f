// Stand-in for WheelPicker (com.aigestudio.wheelpicker:WheelPicker): not served on Maven Central.
// Replaces com.aigestudio.wheelpicker.widgets.WheelMonthPicker: a wheel of the months 1 to 12 (the list itself may be changed through getData()).
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelMonthPicker extends WheelPicker {
    public WheelMonthPicker(Context context) {
        this(context, null);
    }

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) months.add(i);
        setData(months);
        setSelectedMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public void setSelectedMonth(int month) {
        int position = getData().indexOf(month);
        setSelectedItemPosition(position >= 0 ? position : month - 1);
    }

    public int getCurrentMonth() {
        return (Integer) getData().get(getCurrentItemPosition());
    }
}
