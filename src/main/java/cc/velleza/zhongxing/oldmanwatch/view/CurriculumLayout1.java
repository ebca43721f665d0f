/*
 * Draws a week timetable as a FrameLayout. It paints a header row of dates and weekday names
 * starting from Monday, a left column with the month and lesson numbers 1 to 8, divider lines, and
 * a "+" in each of the 7 by 8 cells. Lessons live in a two-level SparseArray keyed by weekday
 * column, then lesson row. setData, setCurriculum and deleteCurriculum only edit that map;
 * notifDataChanaged makes the next onDraw drop all child views and add one StatedButton per run of
 * adjacent same-named lessons. Cell sizes are fixed at the first onLayout, a single tap places an
 * add button in the tapped cell, and every button carries a List of CurriculumInfo as its tag for
 * the click listeners.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurriculumLayout1 extends FrameLayout {

    public static final int MAX_DAYS = 7; //一周的总天数
    public static final int MAX_LESSONS = 8;//每天的最大课程数

    /**
     * One timetable cell: weekday is the 0-based column (0 is Monday, matching days and weeks),
     * and lesson is the 0-based row.
     */
    public static class CurriculumInfo {
        public int lesson, weekday;
        public String name;
        public int centX, centY;
    }

    /**
     * Outer key is the weekday column and inner key is the lesson row. A tap can create an empty
     * inner map, so lessons.size() counts weekdays touched, not lessons.
     */
    private SparseArray<SparseArray<CurriculumInfo>> lessons = new SparseArray<>();//课程信息
    /**
     * Course name to background colour, rebuilt on each setData and read by addStatedButton.
     */
    private Map<String, Integer> curriculumColors = new HashMap<>();//课程对应的颜色

    private Paint mPaint;
    private TextPaint mTextPaint;
    private Paint.FontMetrics fm;
    private int showingWidth;
    private int showingHeight;

    private String[] months;//月份
    private String[] weeks;//周
    private String formatDay;//日
    private int showMonth;//月
    /**
     * 1 for Monday to 7 for Sunday; onDraw compares it with column index + 1 to highlight today's
     * header.
     */
    private int todayInWeek;//周
    /**
     * Starts true so the first onDraw builds the lesson buttons; notifDataChanaged sets it again
     * and onDraw clears it before rebuilding.
     */
    private boolean isDataChanaged = true;

    private StatedButton addButton;
    private GestureDetectorCompat mDetector;
    private View.OnClickListener mOnCurriculumClickLestener;
    private View.OnLongClickListener mOnCurriculumDeleteLestener;

    /**
     * setData deals these out at random without repeats until all are used, then starts over.
     */
    private Integer[] colors = {-14254099, -13982737, -9126634, -630617, -4895001, -1096897, -2779846, -2134715
            , -15890765, -10870560, -2812561, -5906393, -15621345, -16677129}; //课程的背景颜色

    /**
     * Header row height in px; zero means init computes it.
     */
    private int weekDaysLayoutHeight = 0;
    /**
     * Left column width in px; zero means init computes it from the month name.
     */
    private int lessonsLayoutWidth = 0;
    private int dividerLineSize = 0;
    private int dividerLineColor = 0xff89529b;
    private int todayWeekDayColor = 0xff010210;

    /**
     * Columns that fit in showingWidth; onLayout still sizes the view for all MAX_DAYS columns, so
     * the rest lie beyond that width.
     */
    private int showingDays = 5;// 显示的天数
    /**
     * Day of month for each column, index 0 being this week's Monday.
     */
    private int[] days = new int[MAX_DAYS];


    /**
     * Returns 1 for Monday up to 7 for Sunday. Whatever the calendar's first day of week,
     * DAY_OF_WEEK is shifted down one and 0 wraps to 7, so Sunday 1 becomes 7 and Monday 2 becomes
     * 1.
     */
    private int getRealDayOfWeek(Calendar calendar) {
        // DAY_OF_WEEK numbers Sunday as 1 for every first day of week, so the shift always
        // applies.
        int addDays = 1;

        int day = calendar.get(Calendar.DAY_OF_WEEK);

        if (addDays != 0) {
            day -= 1;
            if (day == 0) {
                day = 7;
            }
        }
        return day;
    }

    private void init() {
        if (showingWidth == 0) {
            showingWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }

        if (showingHeight == 0) {
            showingHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        }


        // Moves the calendar back to this week's Monday: Thursday (4) the 12th gives 12 + 1 - 4 =
        // 9. On Wednesday the 2nd it sets day 0, which the lenient default Calendar turns into the
        // last day of the previous month, and showMonth then follows Monday's month.
        Calendar calendar = Calendar.getInstance();
        todayInWeek = getRealDayOfWeek(calendar);
        if (todayInWeek > Calendar.SUNDAY) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1 - todayInWeek);
        }
        showMonth = calendar.get(Calendar.MONTH);
        // Stepping by setting DAY_OF_MONTH + 1 rolls over month ends: Monday the 30th of a 30-day
        // month gives 30, 1, 2, 3, 4, 5, 6.
        for (int i = 0; i < days.length; i++) {
            days[i] = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        }


        months = getResources().getStringArray(R.array.month_array);
        weeks = getResources().getStringArray(R.array.week_array);
        formatDay = getResources().getString(R.string.format_day);

        if (dividerLineSize == 0) {
            dividerLineSize = 2;
        }

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(ScreenUtils.sp2px(getContext(), 12));
        // Wide enough for the month name at 12sp plus 20dp of padding, measured once for the month
        // of this week's Monday.
        if (lessonsLayoutWidth == 0) {
            lessonsLayoutWidth =
                    (int) (textPaint.measureText(months[showMonth]) + ScreenUtils.dip2px(getContext(), 20));
        }

        // Room for the two-line date and weekday header plus 20dp of padding.
        if (weekDaysLayoutHeight == 0) {
            weekDaysLayoutHeight = ScreenUtils.sp2px(getContext(), 32) + ScreenUtils.dip2px(getContext(), 20);
        }

        // Tapping a cell shows an add button there
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Maps the tap to a column and row relative to the grid's top-left corner, using
                // the cell sizes set in onLayout.
                int weekday = (int) ((e.getX() - lessonsLayoutWidth) * 1f / curriculumInfoWidth);
                int lesson = (int) ((e.getY() - weekDaysLayoutHeight) * 1f / curriculumInfoHeight);
                Log.w("onSingleTapUp()", "weekday:" + weekday + ",lesson:" + lesson + ",  x:" + e.getX() + ",y:" + e.getY());
                if (weekday >= 0 && lesson >= 0) {
                    // Only one add button exists at a time; the previous one is removed first.
                    clearAddButton();
                    addButton = new StatedButton(getContext());
                    Drawable drawable = getResources().getDrawable(R.drawable.add_curriculum);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                            (drawable.getIntrinsicWidth(),
                                    drawable
                                            .getIntrinsicHeight());
                    // Centres the drawable in the cell: a 200 px cell, a 60 px drawable, weekday 2
                    // and a 100 px left column give 400 + 70 + 100 = 570.
                    layoutParams.leftMargin = (int) (weekday * curriculumInfoWidth + (curriculumInfoWidth
                            - layoutParams
                            .width)
                            / 2f + lessonsLayoutWidth);
                    layoutParams.topMargin = (int) (lesson * curriculumInfoHeight + (curriculumInfoHeight -
                            layoutParams.height) / 2f + weekDaysLayoutHeight);

                    addView(addButton, layoutParams);
                    addButton.setBackgroundDrawable(drawable);

                    // A missing weekday map is created and stored here, so lessons is no longer
                    // empty even if no name is ever set.
                    SparseArray<CurriculumInfo> lessonInWeekDay = lessons.get(weekday);
                    if (lessonInWeekDay == null) {
                        lessonInWeekDay = new SparseArray<>();
                        lessons.put(weekday, lessonInWeekDay);
                    }
                    CurriculumInfo curriculumInfo = lessonInWeekDay.get(lesson);

                    List<CurriculumInfo> infos = new ArrayList<>();
                    // An empty cell gets a fresh info with only its position; it is not put into
                    // the map.
                    if (curriculumInfo == null) {
                        curriculumInfo = new CurriculumInfo();
                        curriculumInfo.lesson = lesson;
                        curriculumInfo.weekday = weekday;
                    }

                    infos.add(curriculumInfo);

                    // The tag has the same List shape as lesson buttons, so one click listener can
                    // read both kinds.
                    addButton.setTag(infos);
                    addButton.setOnClickListener(mOnCurriculumClickLestener);
                }

                return true;
            }


        });

        // FrameLayout skips onDraw by default, and the whole grid and the button rebuild happen in
        // onDraw.
        setWillNotDraw(false);
    }

    public CurriculumLayout1(Context context) {
        super(context);
        init();
    }


    public CurriculumLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurriculumLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Removes without requesting a new layout; the addButton field still points at the removed
     * view.
     */
    public void clearAddButton() {
        if (addButton != null) {
            removeViewInLayout(addButton);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Fills sample lessons into the map; they appear only after notifDataChanaged.
     */
    public void test() {

        setCurriculum(0, 0, "语文");
        setCurriculum(1, 1, "语文");
        setCurriculum(2, 1, "语文");
        setCurriculum(3, 4, "音乐");


    }

    /**
     * Size of one cell in px; zero until the first onLayout, which also gates their computation.
     */
    float curriculumInfoWidth, curriculumInfoHeight;//每门课的宽、高

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cell size is computed only on the first layout; later size changes keep it.
        if (curriculumInfoWidth == 0) {

            int width = getMeasuredWidth() <= 0 ? showingWidth : getMeasuredWidth();
            int height = getMeasuredHeight() <= 0 ? showingHeight : getMeasuredHeight();

            // Five columns fill the given width: 1080 px wide with a 100 px left column gives
            // (1080 - 100) / 5 = 196 per cell.
            curriculumInfoWidth = (width - lessonsLayoutWidth) * 1.0f / showingDays;
            curriculumInfoHeight = (height - weekDaysLayoutHeight) * 1.0f / 8;

            // The view is measured for all seven columns and eight rows. With the numbers above,
            // the width becomes 196 * 7 + 100 = 1472 px, wider than the showing width.
            setMeasuredDimension((int) this.curriculumInfoWidth * MAX_DAYS + lessonsLayoutWidth, (int) (curriculumInfoHeight * 8 + weekDaysLayoutHeight));

            // Forces children to be laid out after the first size computation.
            changed = true;
        }

        // Overrides the bounds the parent gave so they match the measured size set above.
        if (right - left != getMeasuredWidth()) {
            right = left + getMeasuredWidth();
            setRight(right);
        }


        if (bottom - top != getMeasuredHeight()) {
            bottom = top + getMeasuredHeight();
            setBottom(bottom);
        }

        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Log.w("CurriculumLayout", "onDraw()");

        // Paints are created lazily on the first draw and reused; fm belongs to the 14sp paint
        // used for the month, "+" and lesson numbers.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(ScreenUtils.sp2px(getContext(), 14));
            mPaint.setColor(dividerLineColor);
            fm = mPaint.getFontMetrics();
        }

        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
        }

        //draw  topLeft
        canvas.drawText(months[showMonth], (float) (lessonsLayoutWidth / 2 - mPaint.measureText(months[showMonth])
                        / 2)
                , (float) (weekDaysLayoutHeight / 2 - fm.descent + (fm.bottom - fm.top) / 2), mPaint);

        // Header cells for all seven days, so the header spans the full measured width.
        StaticLayout staticLayout;
        for (int i = 0; i < MAX_DAYS; i++) {
            //周几和日期
            if (todayInWeek == i + 1) {
                // Today's column header is drawn larger and in its own colour.
                mTextPaint.setTextSize(ScreenUtils.sp2px(getContext(), 14));
                mTextPaint.setColor(todayWeekDayColor);
            } else {
                mTextPaint.setTextSize(ScreenUtils.sp2px(getContext(), 12));
                mTextPaint.setColor(dividerLineColor);
            }
            // Date on the first line, weekday name on the second; weeks must start at Monday to
            // line up with days.
            CharSequence content = new StringBuilder(String.format(formatDay, days[i])).append("\n")
                    .append(weeks[i]).toString();

            // Wraps the text to the cell width minus 4 px and centres each line.
            staticLayout = new StaticLayout(content, mTextPaint, (int) (curriculumInfoWidth - 4),
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);

            int topStart = (weekDaysLayoutHeight - staticLayout.getHeight()) / 2;
            int leftStart = (int) ((curriculumInfoWidth - staticLayout.getWidth()) * 1.0f / 2 + lessonsLayoutWidth
                    + curriculumInfoWidth * i);
            // Moves the origin to the cell, and the next translate moves it back, so each
            // iteration offsets from the view's origin.
            canvas.translate(leftStart, topStart);

            staticLayout.draw(canvas);
            canvas.translate(-leftStart, -topStart);
        }

        //分割线, 竖着
        for (int i = 0; i < 9; i++) {
            // Nine vertical lines: the left edge (i 0), the left-column border (i 1) and the right
            // edge (i 8) run full height. i 2 to 7 mark column borders only within the header.
            int x = 0, y = 0;
            if (i == 0) {
                x = y = 0;
                y = getMeasuredHeight();
            } else if (i == 1) {
                x = lessonsLayoutWidth - dividerLineSize / 2;
                y = getMeasuredHeight();
            } else if (i == 8) {
                x = getMeasuredWidth() - dividerLineSize;
                y = getMeasuredHeight();
            } else {
                x = (int) (lessonsLayoutWidth + (i - 1) * curriculumInfoWidth - dividerLineSize * 1.0f / 2);
                y = weekDaysLayoutHeight;
            }

            canvas.drawRect(x, 0, x + dividerLineSize, y, mPaint);
        }

        //分割线, 横
        for (int i = 0; i < 10; i++) {
            // Ten horizontal lines: the top edge (i 0), under the header (i 1) and the bottom edge
            // (i 9) run full width. i 2 to 8 mark row borders only across the left column.
            int x = 0, y = 0;

            if (i == 0) {
                x = getMeasuredWidth();
                y = dividerLineSize;
            } else if (i == 1) {
                x = getMeasuredWidth();
                y = weekDaysLayoutHeight;
            } else {
                if (i == 9) {
                    x = getMeasuredWidth();
                    y = (int) (weekDaysLayoutHeight + curriculumInfoHeight * (i - 1));

                } else {
                    x = lessonsLayoutWidth;
                    y = (int) (weekDaysLayoutHeight + curriculumInfoHeight * (i - 1));
                }

            }
            // Each line is a rect ending at y and reaching dividerLineSize px upward.
            canvas.drawRect(0, y - dividerLineSize, x, y, mPaint);
        }


        //每节课
        float plusWidth = mPaint.measureText("+");
        // Draws a "+" centred in every cell, and the lesson numbers 1 to 8 in the left column
        // while on the first column.
        for (int i = 0; i < MAX_DAYS; i++) {
            for (int j = 0; j < MAX_LESSONS; j++) {
                // Baseline that vertically centres the text in row j: half the cell height, minus
                // descent, plus half the font's full height.
                float y = (float) (curriculumInfoHeight / 2 - fm.descent + (fm.bottom - fm.top) / 2
                        + curriculumInfoHeight * j + weekDaysLayoutHeight);


                canvas.drawText("+",
                        (float) ((curriculumInfoWidth - plusWidth) / 2 + curriculumInfoWidth * i + lessonsLayoutWidth),
                        y, mPaint);

                if (i == 0 && j < 8) {
                    // Digits are centred using the width of "+", not of the digit.
                    canvas.drawText(String.valueOf(j + 1), (lessonsLayoutWidth - plusWidth) / 2
                            , y, mPaint);
                }

            }
        }


        // Rebuilds the lesson buttons only after a data change, not on every redraw.
        if (isDataChanaged) {
            isDataChanaged = false;
            // With no weekday maps at all, existing children stay and super.onDraw is skipped.
            if (lessons.size() == 0) {
                return;
            }

            // Removes every child, including any add button from a tap.
            removeAllViewsInLayout();
            for (int lessonsDay = 0; lessonsDay < MAX_DAYS; lessonsDay++) {
                SparseArray<CurriculumInfo> lessonsInDay = lessons.get(lessonsDay);
                if (lessonsInDay != null && lessonsInDay.size() > 0) {

                    int size = lessonsInDay.size();

                    CurriculumInfo beforInfo = null;

                    List<CurriculumInfo> temps = new ArrayList<>();
                    List<CurriculumInfo> toAddTemps = null;
                    // Groups runs of adjacent rows with the same name. Rows 0 "A", 1 "A", 3 "B"
                    // give one button two rows tall and one for "B". Row 2 is empty, so beforInfo
                    // becomes null there and row 3 always starts a new group.
                    for (int i = 0; i < MAX_LESSONS; i++) {
                        CurriculumInfo info = lessonsInDay.get(i);
                        if (info != null && !TextUtils.isEmpty(info.name)) {
                            if (size > 1) {
                                // A new name or a gap closes the open group and starts another, so
                                // "A" in rows 0 and 2 yields two buttons.
                                if (beforInfo == null || !info.name.equals(beforInfo.name)) {
                                    if (temps.size() > 0) {
                                        addStatedButton(temps);
                                        temps = new ArrayList<>();
                                        temps.add(info);
                                    } else {
                                        temps.add(info);
                                    }
                                } else {
                                    temps.add(info);
                                }
                                // Keeps the open group so it can be added after the loop ends.
                                toAddTemps = temps;
                            } else if (size == 1) {
                                temps.add(info);
                                addStatedButton(temps);
                                break;
                            }
                        }

                        // the previous slot is tracked even when it is empty
                        beforInfo = info;
                    }

                    // Adds the last group, which the loop never closes.
                    if (toAddTemps != null && toAddTemps.size() > 0) {
                        CurriculumInfo info = toAddTemps.get(0);
                        addStatedButton(toAddTemps);
                    }
                }
            }
        }


        super.onDraw(canvas);
    }


    /**
     * Only edits the map; the cell stays on screen until notifDataChanaged triggers a rebuild.
     */
    public void deleteCurriculum(int lesson, int weekday) {
        SparseArray<CurriculumInfo> lessonsInDay = lessons.get(weekday);
        if (lessonsInDay != null) {
            lessonsInDay.remove(lesson);
        }
    }

    /**
     * Keeps existing entries and overwrites only the cells listed. Entries with empty names still
     * take their cells but get no colour and no button.
     */
    public void setData(List<CurriculumInfo> curriculumInfos) {
        curriculumColors.clear();
        List<Integer> colorsList = new ArrayList<>(Arrays.asList(colors));
        if (curriculumInfos != null) {
            int length = curriculumInfos.size();
            String[] haveCoursesNames = new String[length];
            for (CurriculumInfo info : curriculumInfos) {
                // Filled from the end; order does not matter, since only the presence of a
                // non-empty name is checked below.
                haveCoursesNames[--length] = info.name;
                setCurriculum(info.lesson, info.weekday, info.name);

                // Refills the palette once all 14 colours are used, so the 15th distinct name
                // reuses a colour.
                if (colorsList.isEmpty()) {
                    colorsList = new ArrayList<>(Arrays.asList(colors));
                }
                //给课程随机分配背景颜色
                if (!TextUtils.isEmpty(info.name) && !curriculumColors.containsKey(info.name)) {
                    // Each new name draws a random remaining colour; a repeated name keeps its
                    // first colour.
                    int index = (int) (Math.random() * colorsList.size());
                    curriculumColors.put(info.name, colorsList.get(index));
                    colorsList.remove(index);
                }
            }


            boolean isHaveCourses = false;
            for (String name : haveCoursesNames) {
                if (!TextUtils.isEmpty(name)) {
                    isHaveCourses = true;
                }
            }

            // When no entry has a name (including an empty list), a placeholder course is put at
            // Monday, lesson 0, with its own colour.
            if (!isHaveCourses) {
                SparseArray<CurriculumInfo> lessonsInDay = lessons.get(0);
                if (lessonsInDay == null) {
                    lessonsInDay = new SparseArray<>();
                }

                CurriculumInfo info = new CurriculumInfo();
                info.lesson = 0;
                info.weekday = 0;
                info.name = getResources().getString(R.string.none_course);

                int index = (int) (Math.random() * colorsList.size());
                curriculumColors.put(getResources().getString(R.string.none_course), colorsList.get(index));
                colorsList.remove(index);

                lessonsInDay.put(0, info);
                lessons.put(0, lessonsInDay);
            }


        }
    }

    /**
     * Replaces any entry at the same cell with a new CurriculumInfo; nothing is redrawn until
     * notifDataChanaged.
     */
    public void setCurriculum(int lesson, int weekday, String name) {
        SparseArray<CurriculumInfo> lessonsInDay = lessons.get(weekday);
        if (lessonsInDay == null) {
            lessonsInDay = new SparseArray<>();
        }

        CurriculumInfo info = new CurriculumInfo();
        info.lesson = lesson;
        info.weekday = weekday;
        info.name = name;

        lessonsInDay.put(lesson, info);
        lessons.put(weekday, lessonsInDay);
    }

    /**
     * Makes the next onDraw rebuild all lesson buttons from the map.
     */
    public void notifDataChanaged() {
        isDataChanaged = true;
        invalidate();
    }


    /**
     * 添加一门课程的按钮
     */
    private StatedButton addStatedButton(List<CurriculumInfo> curriculumInfos) {
        // Positions the button from the first info and makes it as tall as the group. Two lessons
        // in 196 by 150 cells give 186 by 290 px, inset 5 px from the cell's top-left.
        StatedButton statedButton = new StatedButton(getContext());
        final CurriculumInfo info = curriculumInfos.get(0);
        Log.w("addStatedButtonc()", "size:" + curriculumInfos.size());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                ((int) (curriculumInfoWidth - 10), (int) (curriculumInfoHeight * curriculumInfos
                        .size() - 10));
        layoutParams.leftMargin = (int) (info.weekday * curriculumInfoWidth + 5 + lessonsLayoutWidth);
        layoutParams.topMargin = (int) (info.lesson * curriculumInfoHeight + 5 + weekDaysLayoutHeight);
        addView(statedButton, layoutParams);
        statedButton.setwidth((int) ((curriculumInfoWidth - 10)));
        statedButton.setheight((int) (curriculumInfoHeight * curriculumInfos
                .size() - 10));
        statedButton.setTag(curriculumInfos);

        GradientDrawable mGroupDrawable = new GradientDrawable();
        mGroupDrawable.setCornerRadius(20);
        mGroupDrawable.setShape(GradientDrawable.RECTANGLE);
        // Rounded rectangle with a 2 px grey border behind the course name.
        mGroupDrawable.setStroke(2, 0xffaeaeae);
        // The colour is looked up by name. A name with no colour entry uses the first palette
        // colour.
        Integer color = curriculumColors.get(info.name);
        mGroupDrawable.setColor(color != null ? color : colors[0]);
        statedButton.setBackgroundDrawable(mGroupDrawable);
        statedButton.setGravity(Gravity.CENTER);
        statedButton.setTextColor(0xffffffff);
        statedButton.setTextSize(14);
        statedButton.setText(info.name);
        statedButton.setOnClickListener(mOnCurriculumClickLestener);
        statedButton.setOnLongClickListener(mOnCurriculumDeleteLestener);

        return statedButton;

    }


    public void setOnCurriculumClickLestener(OnClickListener mOnCurriculumClickLestener) {
        this.mOnCurriculumClickLestener = mOnCurriculumClickLestener;
    }


    public void setOnCurriculumDeleteLestener(OnLongClickListener mOnCurriculumDeleteLestener) {
        this.mOnCurriculumDeleteLestener = mOnCurriculumDeleteLestener;
    }

    public void setShowingWidth(int showingWidth) {
        this.showingWidth = showingWidth;
    }

    public void setShowingHeight(int showingHeight) {
        this.showingHeight = showingHeight;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        return super.onInterceptHoverEvent(ev);
    }

    /**
     * Returns true so the gesture detector also receives the later events of each gesture,
     * including the up event that onSingleTapUp needs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        return true;
    }


}
