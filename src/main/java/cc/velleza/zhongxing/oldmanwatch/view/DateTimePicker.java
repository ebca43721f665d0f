/*
 * Drives a wheel-based date and time picker inside an inflated layout, keeping the chosen moment
 * both as separate year/month/day/hour/minute fields and as one Date. Callers configure it with
 * the chained setters, then call create(), which pushes the fields into the wheels, fills the hour
 * and minute wheels and, when a year limit is set, installs listeners that shrink the month and
 * day lists for the limit year. The wheel listeners and both setDate overloads clamp to
 * maxYear/maxMonth/maxDay and rebuild curDate. The day limit works by writing into a static
 * day-list cache taken by reflection from WheelDayPicker, which every instance shares.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cc.velleza.zhongxing.oldmanwatch.R;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 日期时间选择器，基于WheelPicker实现
 */
public class DateTimePicker {
    public WheelDatePicker date;
    public WheelPicker hour;
    public WheelPicker min;
    private View view;
    private boolean isShowDate = true;
    private boolean isShowTime = true;
    private Date curDate;
    private int curYear;
    /**
     * Month and day are 1-based and start at 1, so an unset picker still gives a valid calendar
     * date in create().
     */
    private byte curMonth = 1;
    private byte curDay = 1;
    private byte curHour;
    private byte curMin;
    private boolean isCreated;
    /**
     * -1, or any value up to 0, means no limit; setDate only clamps when both maxYear and maxMonth
     * are positive, and maxDay only matters once those hold.
     */
    private int maxYear = -1;
    private int maxMonth = -1;
    private int maxDay = -1;

    /**
     * Accepts either the layout_date_time_picker view itself or any ancestor that contains it.
     */
    private DateTimePicker(ViewGroup group) {
        View view = group;
        if (group.getId() != R.id.layout_date_time_picker) {
            view = group.findViewById(R.id.layout_date_time_picker);
        }
        this.view = view;
        date = (WheelDatePicker) this.view.findViewById(R.id.date);
        date.setCurved(true);

        // One Calendar is shared by all three listeners as scratch space; each listener resets it
        // from a Date before use, so its state carries no meaning between calls.
        final Calendar c = Calendar.getInstance();
        date.setOnDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(WheelDatePicker picker, Date date) {
                // The picked date keeps the current hour and minute, then goes through
                // setDate(Date) so the limits are applied; finally the scratch calendar is
                // realigned with the clamped curDate.
                c.setTime(date);
                c.set(Calendar.HOUR_OF_DAY, curHour);
                c.set(Calendar.MINUTE, curMin);
                setDate(c.getTime());
                c.setTime(curDate);
            }
        });
        hour = (WheelPicker) this.view.findViewById(R.id.hour);
        min = (WheelPicker) this.view.findViewById(R.id.min);
        hour.setCyclic(true);
        min.setCyclic(true);
        hour.setCurved(true);
        min.setCurved(true);

        hour.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The position equals the hour because create() fills the wheel with "00" to "23"
                // in order; curDate must already exist, from setDate(Date) or create(), before
                // this fires.
                curHour = (byte) position;
                c.setTime(curDate);
                c.set(Calendar.HOUR_OF_DAY, curHour);
                curDate = c.getTime();
            }
        });

        min.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Same position-to-value mapping as the hour wheel, over "00" to "59".
                curMin = (byte) position;
                c.setTime(curDate);
                c.set(Calendar.MINUTE, curMin);
                curDate = c.getTime();
            }
        });
    }

    public static DateTimePicker init(ViewGroup view) {
        return new DateTimePicker(view);
    }

    public DateTimePicker setShowDate(boolean showDate) {
        isShowDate = showDate;
        return this;
    }

    public DateTimePicker setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    public DateTimePicker setMaxMonth(int maxMonth) {
        this.maxMonth = maxMonth;
        return this;
    }

    public DateTimePicker setMaxDay(int maxDay) {
        this.maxDay = maxDay;
        return this;
    }

    /**
     * An out-of-range month or day leaves the previous value in place, while the year is taken as
     * given. curDate is not touched here, so these fields only reach curDate through the first
     * create() call. Example with limit 2024/6/15: setDate(2025, 8, 20) gives 2024, 6, 15, while
     * setDate(2024, 5, 20) stays as is because only the limit month is day-clamped.
     */
    public DateTimePicker setDate(int curYear, byte curMonth, byte curDay) {
        this.curYear = curYear;
        if (curMonth >= 1 && curMonth <= 12) {
            this.curMonth = curMonth;
        }
        if (curDay >= 1 && curDay <= 31) {
            this.curDay = curDay;
        }
        if (this.maxYear <= 0 || this.maxMonth <= 0) {
            return this;
        }
        this.curYear = curYear <= maxYear ? curYear : maxYear;
        if (this.curYear == this.maxYear) {
            this.curMonth = this.curMonth > maxMonth ? (byte) maxMonth : this.curMonth;
            if (this.curMonth == this.maxMonth && this.maxDay > 0) {
                this.curDay = this.curDay > maxDay ? (byte) maxDay : this.curDay;
            }
        }
        return this;
    }

    /**
     * Splits the Date into fields with the month made 1-based, clamps them like the other
     * overload, then writes year, month and day back into the calendar so the input's hour, minute
     * and seconds survive. Example with limit 2024/12 and no day limit: 2025-03-10 14:30 becomes
     * 2024-03-10 14:30, since only the year exceeds the limit.
     */
    public DateTimePicker setDate(Date curDate) {
        this.curDate = curDate;
        curDate.getYear();
        Calendar instance = Calendar.getInstance();
        instance.setTime(this.curDate);
        this.curYear = instance.get(Calendar.YEAR);
        this.curMonth = (byte) (instance.get(Calendar.MONTH) + 1);
        this.curDay = (byte) instance.get(Calendar.DATE);
        this.curHour = (byte) instance.get(Calendar.HOUR_OF_DAY);
        this.curMin = (byte) instance.get(Calendar.MINUTE);
        if (maxYear > 0 && maxMonth > 0) {
            this.curYear = curYear <= maxYear ? curYear : maxYear;

            if (this.curYear == maxYear) {
                this.curMonth = curMonth > maxMonth ? (byte) maxMonth : curMonth;
                if (this.curMonth == maxMonth && maxDay > 0) {
                    this.curDay = curDay > maxDay ? (byte) maxDay : curDay;
                }
            }
        }
        instance.set(Calendar.YEAR, curYear);
        instance.set(Calendar.MONTH, curMonth - 1);
        instance.set(Calendar.DATE, curDay);
        this.curDate = instance.getTime();
        return this;
    }

    public Date getCurDate() {
        return curDate;
    }

    public byte getCurMin() {
        return curMin;
    }

    public byte getCurHour() {
        return curHour;
    }

    public byte getCurDay() {
        return curDay;
    }

    public byte getCurMonth() {
        return curMonth;
    }

    public int getCurYear() {
        return curYear;
    }

    /**
     * Values outside 0..23 are ignored; like the minute setter, it touches neither curDate nor the
     * wheel, so it must run before create() to take effect.
     */
    public DateTimePicker setHour(byte hour) {
        if (hour >= 0 && hour <= 23) {
            this.curHour = hour;
        }
        return this;
    }

    public DateTimePicker setMin(byte min) {
        if (min >= 0 && min <= 59) {
            this.curMin = min;
        }
        return this;
    }


    public DateTimePicker setShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
        return this;
    }

    public boolean isCreated() {
        return isCreated;
    }

    /**
     * Inclusive range: makeData(1, 3) gives [1, 2, 3] and makeData(5, 5) gives [5], while an end
     * below start gives null rather than an empty list.
     */
    private List<Integer> makeData(int start, int end) {
        if (end < start) return null;
        List<Integer> rtn = new ArrayList<>();
        do {
            rtn.add(start++);
        } while (start <= end);
        return rtn;
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public void create() {
        // Only the first call builds curDate from the date and time fields; later calls keep
        // whatever the wheels have set since.
        if (!isCreated) {
            final Calendar c = Calendar.getInstance();
            c.set(curYear, curMonth - 1, curDay, curHour, curMin);
            curDate = c.getTime();
        }
        isCreated = true;
        if (isShowDate) {
            date.setSelectedYear(curYear);
            date.setSelectedMonth(curMonth);
            date.setSelectedDay(curDay);
        } else {
            date.setVisibility(View.GONE);
        }
        if (this.maxYear > 0) {

            // The date picker's own item listener; the replacement year and month listeners below
            // call it so the picker still updates its own state after the limits are applied.
            final WheelPicker.OnItemSelectedListener lastYearSelectedListener = date;
            // 通过反射取得WheelDayPicker内部的天数缓存表，用于限制最大月份的天数
            if (WheelDayPicker_DAYS == null) {
                // Takes the first private static final field of type Map in WheelDayPicker; if
                // none matches, the cache stays null and day limiting is skipped while month
                // limiting still works.
                for (Field field : WheelDayPicker.class.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isPrivate(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
                        Class<?> type = field.getType();
                        if (Map.class == type) {
                            field.setAccessible(true);
                            try {
                                @SuppressWarnings("unchecked")
                                Map<Integer, List<Integer>> list = (Map<Integer, List<Integer>>) field.get(null);
                                WheelDayPicker_DAYS = list;
                                break;
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }
            }
            if (this.maxMonth > 0) {
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.set(maxYear, maxMonth - 1, 1);
                // Note this reads the limit month's length from tempCalendar; the result is used
                // as the key into the day cache.
                int mMaxMothActualDays = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Full day list of the limit month, used to restore the cache entry when another
                // month or year is shown.
                final List<Integer> maxMothActualDays = makeData(1, mMaxMothActualDays);
                final List<Integer> fullMoths = makeData(1, 12);
                final WheelPicker.OnItemSelectedListener mMonthSelectedListener = new WheelPicker.OnItemSelectedListener() {
                    // Built from the limits as they stand when create() runs; changing maxMonth or
                    // maxDay afterwards needs another create().
                    List<Integer> maxMoths = makeData(1, DateTimePicker.this.maxMonth);
                    List<Integer> maxDays = DateTimePicker.this.maxDay > 0 ? makeData(1, DateTimePicker.this.maxDay) : null;

                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        int month = (int) data;
                        // In the limit year, the month wheel's own list is replaced in place by
                        // 1..maxMonth and the selection is clamped; for example, maxMonth 6 with
                        // July selected lands on June.
                        if (date.getWheelYearPicker().getCurrentYear() == maxYear) {
                            date.getWheelMonthPicker().getData().clear();
                            date.getWheelMonthPicker().getData().addAll(maxMoths);
                            date.getWheelMonthPicker().setSelectedMonth(month > maxMonth ? maxMonth : month);

                        } else {
                            // Refills 1..12 only when the list was shortened earlier, so a full
                            // wheel is not rebuilt on every selection.
                            if (date.getWheelMonthPicker().getData().size() < 12) {
                                date.getWheelMonthPicker().getData().clear();
                                date.getWheelMonthPicker().getData().addAll(fullMoths);
                                date.getWheelMonthPicker().setSelectedMonth(month);
                            }
                        }

                        if (WheelDayPicker_DAYS != null && maxDays != null) {
                            // In the limit month, the cache entry for its length is swapped for
                            // 1..maxDay before the day is clamped; any other month gets the full
                            // list back, because the same entry serves every month of that length.
                            if (maxMonth == month && date.getWheelYearPicker().getCurrentYear() == maxYear) {
                                if (WheelDayPicker_DAYS != null) {
                                    WheelDayPicker_DAYS.put(mMaxMothActualDays, maxDays);
                                    int currentDay = date.getWheelDayPicker().getCurrentDay();
                                    date.getWheelDayPicker().setSelectedDay(currentDay > maxDay ? maxDay : currentDay);
                                }
                            } else {
                                WheelDayPicker_DAYS.put(mMaxMothActualDays, maxMothActualDays);
                            }
                        }
                        // Passes the month value as data so the date picker handles it as a normal
                        // month selection.
                        lastYearSelectedListener.onItemSelected(picker, month, position);
                    }
                };
                date.getWheelMonthPicker().setOnItemSelectedListener(mMonthSelectedListener);
                date.getWheelYearPicker().setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        // The picker's own handling runs first so the year state is current, then
                        // the month logic re-runs with the current month at position month - 1 to
                        // shrink or restore the month and day lists.
                        lastYearSelectedListener.onItemSelected(picker, data, position);
                        int month = date.getWheelMonthPicker().getCurrentMonth();
                        mMonthSelectedListener.onItemSelected(date.getWheelMonthPicker(), month, month - 1);
                    }
                });
            }
            // Stops the year wheel at the limit year.
            date.setYearEnd(maxYear);
        }

        if (isShowTime) {
            List<String> hourData = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                // Two-digit labels in hour order, so a wheel position equals the hour value the
                // listener reads.
                hourData.add(i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
            }
            hour.setData(hourData);
            List<String> minData = new ArrayList<>();
            for (int i = 0; i <= 59; i++) {
                minData.add(i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
            }
            min.setData(minData);
            hour.setMaximumWidthTextPosition(0);
            // The initial selection comes from the fields, which index directly into the lists
            // built above.
            hour.setSelectedItemPosition(curHour);
            min.setSelectedItemPosition(curMin);
            min.setMaximumWidthTextPosition(0);
        } else {
            ((ViewGroup) hour.getParent()).setVisibility(View.GONE);
        }
        Log.w(TAG, "contentView size:" + view.getWidth());
    }

    private static final String TAG = "DateTimePicker";
    /**
     * Static, so the reflective lookup runs once per process and every picker writes into the same
     * WheelDayPicker cache.
     */
    private static Map<Integer, List<Integer>> WheelDayPicker_DAYS;

}
