/*
 * Draws a weekly timetable: a month label in the top-left corner, a header row with the date and
 * weekday of each of seven days, a left column of eight lesson-number buttons, grid lines, and a
 * "+" in every cell. Over the grid it places one colored button for each run of consecutive
 * lessons that share a name. Lesson data is kept in a sparse array keyed by weekday and then by
 * lesson; setData and setCurriculum fill it, and notifDataChanaged sets a flag so the next onDraw
 * removes and rebuilds every child view. init works out the current week's dates and the default
 * header sizes, onLayout derives the cell size once, and onDraw uses that size both to draw and to
 * place children. Taps go through a gesture detector that maps the point to a cell and, for an
 * empty cell, adds a button whose tag holds that cell's CurriculumInfo.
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
import cc.velleza.zhongxing.oldmanwatch.utils.DrawableUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every child is positioned only by leftMargin and topMargin in FrameLayout.LayoutParams, measured
 * from this view's top-left corner.
 */
public class CurriculumLayout extends FrameLayout {
    /**
     * Seven columns are laid out even though the cell width is computed for showingDays columns,
     * so with the default 5 the grid is 7/5 of the showing width, plus the lesson column.
     */
    public static final int MAX_DAYS = 7;//一周最多7天
    public static final int MAX_LESSONS = 8;//一天最多8节课
    //根据星期几和上了第几节课，来缓存课程
    private SparseArray<SparseArray<CurriculumInfo>> lessons = new SparseArray<>();
    //是否需要重新布局，如果数据改变了，要从新布局
    private boolean isDataChanaged = true;
    //随机颜色，随机每个课程的颜色
    private Integer[] colors = new Integer[]{
            -14254099, -13982737, -9126634, -630617, -4895001, -1096897, -2779846,
            -2134715, -15890765, -10870560, -2812561, -5906393, -15621345, -16677129};
    //每个课程对应的颜色
    private Map<String,Integer> curriculumColors = new HashMap<>();
    //星期布局的高度，不包含和课程占满的布局（指的是星期一到星期天占用的布局高度）
    private int weekDaysLayoutHeight = 0;
    //节课布局（指的是第一节课到第8节课占用的布局宽度）
    private int lessonsLayoutWidth = 0;
    //格子线的大小
    private int dividerLineSize = 0;
    //格子线的颜色
    private int dividerLineColor = 0xFF89529B;
    //今天的星期的颜色
    private int todayWeekDayColor = 0xFF010210;
    //第几节课按钮的正常颜色
    private int lessonButtonNormalColor = 0x00000000;
    //第几节课按钮按下的颜色
    private int lessonButtonPressedColor = 0x8F89529B;
    //一屏显示的天数
    private int showingDays = 5;
    //显示的宽度
    private int showingWidth;
    //显示的高度
    private int showingHeight;
    /**
     * Filled by init with the day of the month for Monday through Sunday of the current week; the
     * values wrap at a month end, e.g. 29, 30, 1, 2, ... for a week starting on the 29th of a
     * 30-day month.
     */
    private int[] days = new int[MAX_DAYS] ;//显示某月的某几天
    private String[] months; //月份名称
    /**
     * Zero-based Calendar.MONTH of the week's Monday, used as an index into months, so month_array
     * needs an entry for each of the twelve months.
     */
    private int showMonth;//显示当前月份
    /**
     * Indexed 0..6 by column in onDraw and paired with days[i], which starts at Monday.
     */
    private String[] weeks;//星期的名称
    /**
     * Passed to String.format with one int, the day of the month.
     */
    private String format_day;//日期的格式
    //每堂课占布局的宽度和高度
    float curriculumInfoWidth, curriculumInfoHeight;
    /**
     * 1 is Monday and 7 is Sunday; onDraw compares it with the column index plus one to pick the
     * highlighted column.
     */
    private int todayInWeek;//今天是星期几
    private GestureDetectorCompat mDetector;
    /**
     * Metrics of mPaint, taken when that paint is created in the first onDraw and reused to center
     * the month text and every "+".
     */
    private Paint.FontMetrics fm;
    private Paint mPaint;//用来画月份、格子线和加号的
    private TextPaint mTextPaint;//用来画日期和星期的
    //点击空白格子时显示的添加课程按钮
    private StatedButton addButton;
    /**
     * Set on course buttons and on the add button; in both cases the view's tag is a
     * List<CurriculumInfo>.
     */
    private View.OnClickListener mOnCurriculumClickLestener;
    /**
     * Set only on course buttons, as their long-click listener.
     */
    private View.OnLongClickListener mOnCurriculumDeleteLestener;
    private OnLessonClickLestener mOnLessonClickLestener;

    /**
     * The lesson passed is zero-based: the first row reports 0.
     */
    public interface OnLessonClickLestener {
        void onLessonClick(int lesson);//点击第几节课的回调
    }

    /**
     * Each constructor runs init while the size fields still hold their initial zeros, so init
     * always fills in its defaults; setters called later replace those values only for code that
     * reads them afterwards.
     */
    public CurriculumLayout(Context context) {
        super(context);
        init();
    }

    public CurriculumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurriculumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stays 0 until the first onLayout computes the cell size.
     */
    public float getCurriculumInfoWidth() {
        return curriculumInfoWidth;
    }

    public float getCurriculumInfoHeight() {
        return curriculumInfoHeight;
    }

    public int getWeekDaysLayoutHeight() {
        return weekDaysLayoutHeight;
    }

    public int getLessonsLayoutWidth() {
        return lessonsLayoutWidth;
    }

    /**
     * The cell height is derived from this value only in the first onLayout, so changing it later
     * moves the grid without resizing the cells.
     */
    public void setWeekDaysLayoutHeight(int weekDaysLayoutHeight) {
        this.weekDaysLayoutHeight = weekDaysLayoutHeight;
    }

    public void setLessonsLayoutWidth(int lessonsLayoutWidth) {
        this.lessonsLayoutWidth = lessonsLayoutWidth;
    }

    /**
     * Thickness in pixels of every grid line drawn in onDraw; init sets 2 when it is still zero.
     */
    public void setDividerLineSize(int dividerLineSize) {
        this.dividerLineSize = dividerLineSize;
    }

    public void setLessonButtonNormalColor(int lessonButtionColor) {
        this.lessonButtonNormalColor = lessonButtionColor;
    }

    public void setLessonButtonPressedColor(int lessonButtionPressedColor) {
        this.lessonButtonPressedColor = lessonButtionPressedColor;
    }

    /**
     * Read only when the measured width is still 0 at the first onLayout; init defaults it to the
     * screen width in pixels.
     */
    public void setShowingWidth(int showingWidth) {
        this.showingWidth = showingWidth;
    }

    public void setShowingHeight(int showingHeight) {
        this.showingHeight = showingHeight;
    }

    /**
     * 清除加号按钮，如果添加了数据应该清除这个地方的加号
     */
    public void clearAddButton(){
        // Removes the button without requesting a layout pass; the addButton field keeps pointing
        // at the removed view.
        if(addButton != null){
            removeViewInLayout(addButton);
        }
    }

    /**
     * @param calendar 日历
     * @return 今天是一周中的第几天。一周以周日开始时换算为：1->周一 ... 7->周日
     */
    private int getRealDayOfWeek(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7 in every locale. This shifts the
        // value so Monday=1 and Sunday=7; e.g. Monday 2 becomes 1, and Sunday 1 becomes 0 and
        // then 7.
        if (--dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        return dayOfWeek;
    }

    private void init() {

        // Falls back to the display size in pixels, which onLayout uses if measurement has not
        // happened yet.
        if (showingWidth == 0) {
            showingWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }
        if (showingHeight == 0) {
            showingHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        }
        //获取当前时间来初始化数据
        Calendar today = Calendar.getInstance();
        //回退到本周的第一天
        todayInWeek = getRealDayOfWeek(today);
        // Steps back to Monday; e.g. Thursday (4) the 10th gives 10 + 1 - 4 = 7. A Calendar is
        // lenient by default, so a result such as -1 rolls into the previous month.
        if (todayInWeek > 1) {
            today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + 1 - todayInWeek);
        }
        // Read after stepping back, so a week that spans two months shows the month of its Monday.
        showMonth = today.get(Calendar.MONTH);
        // Each step adds one day; the lenient Calendar carries past the month end, so days[] holds
        // seven consecutive calendar dates.
        for (int i = 0; i < days.length; i++) {
            days[i] = today.get(Calendar.DAY_OF_MONTH);
            today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + 1);
        }
        months = getResources().getStringArray(R.array.month_array);
        weeks = getResources().getStringArray(R.array.week_array);
        format_day = getResources().getString(R.string.format_day);

        if (dividerLineSize == 0) {
            dividerLineSize = 2;
        }

        //字体大小单位是sp
        TextPaint textPaint = new TextPaint();
        // This 12sp paint is used only to measure the month name for the lesson column width.
        textPaint.setTextSize(ScreenUtils.sp2px(getContext(), 12));
        //padding单位是dp
        if (lessonsLayoutWidth == 0) {
            // The lesson column is the month name's width at 12sp plus 20dp.
            lessonsLayoutWidth = (int) (textPaint.measureText(months[showMonth]) + ScreenUtils.dip2px(getContext(),20));
        }
        if (weekDaysLayoutHeight == 0) {
            // The header row is 32sp plus 20dp high.
            weekDaysLayoutHeight = ScreenUtils.sp2px(getContext(), 32) + ScreenUtils.dip2px(getContext(),20);
        }

        // Only single taps are handled; onTouchEvent passes every event to this detector.
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                //根据布局参数，判断手的点击位置是在哪一个时间格子
                int weekday = event.getX() <= lessonsLayoutWidth ? -1 : (int) ((event.getX() - lessonsLayoutWidth) * 1.0f / curriculumInfoWidth);
                // The row is found the same way from y, below the header row; taps on the header
                // give -1.
                int lesson = event.getY() <= weekDaysLayoutHeight ? -1 : (int) ((event.getY() - weekDaysLayoutHeight) * 1.0f / curriculumInfoHeight);
                Log.w("onSingleTapUp()", "weekday:" + weekday + ",lesson:" + lesson +
                        ",  x:" + event.getX() + ",y:" + event.getY());
                // The result is handed back to the detector, but onTouchEvent ignores it and
                // always returns true.
                boolean isHandle = true;
                if (weekday < 0 || lesson < 0) {//点击的位置在顶部的时间和左边的星期的位置
                    isHandle = false;
                }else{//点击的位置在课程表里，添加一个课程的加号
                    SparseArray<CurriculumInfo> daySparseArray = lessons.get(weekday);
                    // A cell counts as free when its day has no entries, the lesson has no entry,
                    // or the entry's name is null or empty.
                    if (daySparseArray==null || daySparseArray.get(lesson) == null ||
                            TextUtils.isEmpty(daySparseArray.get(lesson).name)) {
                        // Removes any earlier add button, so at most one is shown.
                        clearAddButton();
                        addButton = new StatedButton(getContext());
                        Drawable drawable = getResources().getDrawable(R.drawable.add_curriculum);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                        // Centers the drawable in the tapped cell: half the spare cell width, plus
                        // whole cells to the left, plus the lesson column.
                        layoutParams.leftMargin = (int) ((curriculumInfoWidth - layoutParams.width) / 2.0f +
                                curriculumInfoWidth * weekday + lessonsLayoutWidth);
                        layoutParams.topMargin = (int) ((curriculumInfoHeight - layoutParams.height) / 2.0f +
                                curriculumInfoHeight * lesson + weekDaysLayoutHeight);
                        addView(addButton, layoutParams);
                        addButton.setBackgroundDrawable(drawable);

                        // Only the day container is stored; the CurriculumInfo made below is not
                        // put into daySparseArray and reaches the listener only through the
                        // button's tag.
                        if (daySparseArray == null) {
                            daySparseArray = new SparseArray<>();
                            lessons.put(weekday,daySparseArray);
                        }
                        CurriculumInfo curriculumInfo = daySparseArray.get(lesson);

                        List<CurriculumInfo> list = new ArrayList<>();
                        if (curriculumInfo == null) {
                            curriculumInfo = new CurriculumInfo();
                            curriculumInfo.lesson = lesson;
                            curriculumInfo.weekday = weekday;
                        }
                        list.add(curriculumInfo);
                        // Tagged with a one-item list, the same shape that course buttons carry.
                        addButton.setTag(list);
                        addButton.setOnClickListener(mOnCurriculumClickLestener);
                    }else{
                        isHandle = false;
                    }
                }
                return isHandle;
            }
        });
        // ViewGroups skip onDraw by default; clearing this flag is what makes the grid and the
        // child rebuild in onDraw run.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Fills four sample cells through setCurriculum; it requests no redraw, so notifDataChanaged
     * is still needed to show them.
     */
    public void test() {
        setCurriculum(0, 0, "语文");
        setCurriculum(1, 1, "语文");
        setCurriculum(2, 1, "语文");
        setCurriculum(3, 4, "音乐");

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //宽度减去节课那一列的宽度之后，除以显示的天数，为每天的格子的宽度
        if(curriculumInfoWidth == 0){
            // Runs only while the cell width is 0, i.e. on the first layout. E.g. width 1080,
            // lesson column 100, 5 days gives 196 per cell; height 1920 with a 160 header gives
            // (1920 - 160) / 8 = 220 per lesson.
            curriculumInfoWidth = (((getMeasuredWidth() > 0) ? getMeasuredWidth() : showingWidth) -
                    lessonsLayoutWidth) * 1.0f / showingDays;

            //高度减去星期那一行的高度之后，除以节课的个数，为每节课的格子的高度
            curriculumInfoHeight = (((getMeasuredHeight() > 0) ? getMeasuredHeight() : showingHeight) -
                    weekDaysLayoutHeight) * 1.0f / MAX_LESSONS;
            // Widens this view to all seven columns: 196 * 7 + 100 = 1472 in the example. The
            // width is cast to int before multiplying, while the height is cast after.
            setMeasuredDimension((int) curriculumInfoWidth * MAX_DAYS + lessonsLayoutWidth,
                    (int) (curriculumInfoHeight * MAX_LESSONS + weekDaysLayoutHeight));
            // FrameLayout's measure takes the suggested minimum into account, so later passes can
            // keep this larger size when the parent's spec allows it.
            setMinimumHeight(getMeasuredHeight());
            setMinimumWidth(getMeasuredWidth());
            changed = true;
        }
        Log.w("onLayout()","measuredWidth:"+getMeasuredWidth());
        // FrameLayout places the children from their margins.
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 画月份、日期和星期、格子线和加号，数据改变时重新添加课程按钮
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Log.w("CurriculumLayout", "onDraw()");
        // The paint is created once, at 14sp in the divider color; the same paint draws the month,
        // the grid lines and every "+".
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
        //先画当前月份
        canvas.drawText(months[showMonth],
                lessonsLayoutWidth / 2 - mPaint.measureText(months[showMonth]) / 2,
                weekDaysLayoutHeight / 2 - fm.descent + (fm.bottom - fm.top) / 2,
                mPaint);
        //再画一周的日期和星期，突出显示今天
        for (int i = 0; i < MAX_DAYS; i++) {
            // Today's column gets 14sp text in todayWeekDayColor; the other columns get 12sp in
            // the divider color.
            if (todayInWeek == i + 1) {//i是从0到6，所以需要加一的
                mTextPaint.setTextSize(ScreenUtils.sp2px(getContext(), 14));
                mTextPaint.setColor(todayWeekDayColor);
            } else {
                mTextPaint.setTextSize(ScreenUtils.sp2px(getContext(), 12));
                mTextPaint.setColor(dividerLineColor);
            }

            // Two lines: the formatted day of the month above the weekday name.
            String date_week = String.format(format_day, days[i]) + "\n" + weeks[i];
            // Wrapped to the cell width minus 4 and centered within that width.
            StaticLayout staticLayout = new StaticLayout(date_week,
                    mTextPaint, (int) (curriculumInfoWidth - 4), Layout.Alignment.ALIGN_CENTER, 1, 1, true);
            // Centers the two text lines vertically in the header row.
            int top = (weekDaysLayoutHeight - staticLayout.getHeight()) / 2;
            // A StaticLayout reports the width it was built with, so this works out to the column
            // start plus 2 pixels.
            int left = (int) (lessonsLayoutWidth + curriculumInfoWidth * 1.0f / 2 -
                    staticLayout.getWidth() * 1.0f / 2 + i * curriculumInfoWidth);
            //把画布平移到文字的位置绘制，再平移回来
            canvas.translate(left, top);
            staticLayout.draw(canvas);
            // Translates back so later drawing uses unshifted coordinates.
            canvas.translate(-left, -top);
        }

        /*********************************************************************************************************************
         * 开始画竖线，
         * i=0 最左边的竖线，i=1 左边第二根竖线 i=8 最右边的竖线
         *********************************************************************************************************************/
        for (int i = 0; i < MAX_DAYS + 2; i++) {
            //距离左边的距离
            int left;
            //竖线底部的位置
            int top;
            // i = 0 is the left edge, 1 the lesson column border, 8 the right edge, all full
            // height; i = 2..7 are day boundaries drawn only through the header row, e.g. i = 3
            // sits at lessonsLayoutWidth + 2 cells minus half a line.
            if (i == 0) {
                //最左边的竖线
                left = 0;
                top = getMeasuredHeight();
            } else if (i == 1) {
                //左边第二根竖线
                left = lessonsLayoutWidth - dividerLineSize / 2;
                top = getMeasuredHeight();
            } else if (i == MAX_DAYS + 1) {
                //最右边一个竖线
                left = getMeasuredWidth() - dividerLineSize;
                top = getMeasuredHeight();
            } else {
                //星期那一行中间的竖线
                left = (int) (lessonsLayoutWidth + (i - 1) * curriculumInfoWidth - dividerLineSize * 1.0f / 2);
                top = weekDaysLayoutHeight;
            }
            // Each line is dividerLineSize wide, starting at left and running from the top of the
            // view down to top.
            canvas.drawRect(left, 0, left + dividerLineSize, top, mPaint);
        }

        //画横线
        for (int i = 0; i < MAX_LESSONS + 2; i++) {
            int top;
            int right;
            // i = 0 is the top edge, 1 the line under the header, 9 the bottom edge at header + 8
            // cells, all full width; i = 2..8 separate lesson rows only across the lesson column.
            if (i == 0) {
                //顶部的横线
                right = getMeasuredWidth();
                top = dividerLineSize;
            } else if (i == 1) {
                //第二根横线
                right = getMeasuredWidth();
                top = weekDaysLayoutHeight;
            } else if (i == MAX_LESSONS + 1) {
                //最后的一根横线
                right = getMeasuredWidth();
                top = (int) (weekDaysLayoutHeight + curriculumInfoHeight * (i - 1));
            } else {
                //节课那一列中间的横线
                right = lessonsLayoutWidth;
                top = (int) (weekDaysLayoutHeight + curriculumInfoHeight * (i - 1));
            }
            // Each line is dividerLineSize thick and ends at top, so it sits just above that y.
            canvas.drawRect(0, top - dividerLineSize, right, top, mPaint);
        }

        //onDraw会多次调用，节课按钮只在数据改变时创建
        int len = MAX_LESSONS;
        // Stays null while no rebuild is pending, so lesson buttons are only created on the draw
        // after a data change.
        StatedButton buttons[] = null;
        if (isDataChanaged) {
            buttons = new StatedButton[len];
        }
        float addTextWidth = mPaint.measureText("+");
        for (int lesson = 0; lesson < MAX_LESSONS; lesson++) {
            for (int weekday = 0; weekday < MAX_DAYS; weekday++) {
                //画“+”号
                float addTextTop = (float) (curriculumInfoHeight / 2 - fm.descent + (fm.bottom - fm.top) / 2 + curriculumInfoHeight * (lesson) + weekDaysLayoutHeight);
                // Centers the "+" horizontally inside the cell.
                float addTextLeft = (float) (curriculumInfoWidth * weekday + (curriculumInfoWidth - addTextWidth) / 2.0f + lessonsLayoutWidth);
                canvas.drawText("+", addTextLeft, addTextTop, mPaint);

                if (isDataChanaged) {
                    // Checking weekday == 0 limits creation to one lesson button per row.
                    if (weekday == 0 && lesson < len) {
                        StatedButton alessonButton = new StatedButton(getContext());
                        alessonButton.setGravity(Gravity.CENTER);
                        alessonButton.setTextSize(14);
                        alessonButton.setTextColor(dividerLineColor);
                        alessonButton.setText(lesson + 1 + "");
                        // The lesson button fills its row of the lesson column with a 2-pixel
                        // inset on each side.
                        LayoutParams layoutParams = new LayoutParams(
                                (int) (lessonsLayoutWidth - 4), (int) (curriculumInfoHeight - 4));
                        layoutParams.leftMargin = 2;
                        layoutParams.topMargin = (int) (curriculumInfoHeight * lesson + weekDaysLayoutHeight + 2);
                        alessonButton.setLayoutParams(layoutParams);

                        alessonButton.setBackgroundDrawable(
                                DrawableUtils.generateCustomStateListDrawable(0, new float[]{8}, new int[][]{
                                                {-android.R.attr.state_pressed},
                                                {lessonButtonNormalColor},
                                        }, new int[][]{
                                                {android.R.attr.state_pressed},
                                                {lessonButtonPressedColor, 0xFFE0E0E0, 1},
                                        }));

                        // Captures the loop value in a final local for the listener, which reports
                        // this zero-based row.
                        final int lessonIndex  = lesson;
                        alessonButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mOnLessonClickLestener != null){
                                    mOnLessonClickLestener.onLessonClick(lessonIndex);
                                }
                            }
                        });
                        buttons[lesson] = alessonButton;
                    }
                }
            }
        }
        // The flag is cleared before rebuilding, so later onDraw calls only paint until
        // notifDataChanaged sets it again.
        if (isDataChanaged) {
            //数据只会在这里被画一次，后面都不在这里画了
            isDataChanaged = false;
            // Removes every child, including the add button and old course buttons, before adding
            // the fresh lesson buttons.
            removeAllViewsInLayout();
            if (buttons != null) {
                int n = buttons.length;
                for (int i = 0; i < n; i++) {
                    StatedButton o = buttons[i];
                    if (o != null) {
                        addView(o);
                    }
                }
            }
            // With no data at all, only lesson buttons are added and this onDraw returns before
            // super.onDraw.
            if (lessons.size() == 0) {
                return;
            }
            // Walks each day's slots from lesson 0 down, grouping consecutive entries with the
            // same name into one tall button.
            for (int i = 0; i < 7; i++) {
                SparseArray<CurriculumInfo> as = lessons.get(i);
                if (as != null && as.size() > 0) {
                    int len2 = as.size();
                    List<CurriculumInfo> hasFoundCurriculums = new ArrayList<>();
                    CurriculumInfo lastCurriculum = null;
                    for (int j = 0; j < len; j++) {
                        CurriculumInfo info = as.get(j);
                        if (info == null || TextUtils.isEmpty(info.name)) {
                            // An empty slot closes the current group, so the next named lesson
                            // starts a new one.
                            if (hasFoundCurriculums.size() > 0) {
                                addStatedButton(hasFoundCurriculums);
                                hasFoundCurriculums = new ArrayList<>();
                            }
                            lastCurriculum = null;
                            continue;
                        }
                        // With several entries in a day, a named lesson joins the current group if
                        // it is the first or matches the previous name; otherwise the group is
                        // flushed and a new one starts. E.g. 语文 at 1 and 2 and 音乐 at 4 give a
                        // two-cell button and a one-cell button.
                        if (len2 > 1) {
                            if (lastCurriculum == null || info.name.equals(lastCurriculum.name)) {
                                hasFoundCurriculums.add(info);
                            } else {
                                if (hasFoundCurriculums.size() > 0) {
                                    addStatedButton(hasFoundCurriculums);
                                    hasFoundCurriculums = new ArrayList<>();
                                    hasFoundCurriculums.add(info);
                                } else {
                                    hasFoundCurriculums.add(info);
                                }
                            }
                        } else if (len2 == 1) {
                            // A day with a single entry gets one button for the first named slot;
                            // the list is set to null so the flush after the loop is skipped.
                            hasFoundCurriculums.add(info);
                            addStatedButton(hasFoundCurriculums);
                            hasFoundCurriculums = null;
                            break;
                        }
                        lastCurriculum = info;
                    }
                    // Flushes a group that runs to the last lesson, since no empty slot after it
                    // closed it.
                    if (hasFoundCurriculums != null && hasFoundCurriculums.size() > 0) {
                        CurriculumInfo c = hasFoundCurriculums.get(0);
                        addStatedButton(hasFoundCurriculums);
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * 删除某天某节课的课程
     *
     * @param lesson  第几节课
     * @param weekday 第几天
     */
    public void deleteCurriculum(int lesson, int weekday) {
        // Only the data is removed; the button stays on screen until notifDataChanaged triggers a
        // rebuild.
        SparseArray<CurriculumInfo> as = lessons.get(weekday);
        if (as != null) {
            as.remove(lesson);
        }
    }

    /**
     * 设置一周的课程
     *
     * @param list 课程列表
     */
    public void setData(List<CurriculumInfo> list) {
        // Colors are reset but the lessons array is not cleared, so earlier entries stay unless a
        // new entry overwrites the same slot.
        curriculumColors.clear();
        // Names draw colors without replacement from a copy of the 14 entries in colors, so a
        // color repeats only after all 14 have been used.
        List<Integer> colorList = new ArrayList<>(Arrays.asList(colors));
        if (list != null) {
            int len = list.size();
            String s[] = new String[len];
            for (CurriculumInfo curriculum : list) {
                // s is filled from the end, but it is only checked below for any non-empty name,
                // so its order does not matter.
                int index = --len;
                s[index] = curriculum.name;
                setCurriculum(curriculum.lesson, curriculum.weekday, curriculum.name);
                // Refills the pool once it is used up, before the next draw.
                if (colorList.isEmpty()) {
                    colorList = new ArrayList<>(Arrays.asList(colors));
                }
                if (!TextUtils.isEmpty(curriculum.name) && !curriculumColors.containsKey(curriculum.name)) {
                    int rand = (int) (Math.random() * colorList.size());
                    curriculumColors.put(curriculum.name, colorList.get(rand));
                    colorList.remove(rand);
                }
            }
            boolean hasFound = false;
            for (int i = 0; i < s.length; i++) {
                if (!TextUtils.isEmpty(s[i])) {
                    hasFound = true;
                }
            }

            // When no entry has a name, a none_course entry is placed in the first cell so the
            // grid still shows a course button.
            if (!hasFound) {
                SparseArray<CurriculumInfo> as = lessons.get(0);
                if (as == null) {
                    as = new SparseArray<>();
                }
                CurriculumInfo curriculum = new CurriculumInfo();
                curriculum.lesson = 0;
                curriculum.weekday = 0;
                curriculum.name = getResources().getString(R.string.none_course);
                int rand = (int) (Math.random() * colorList.size());
                curriculumColors.put(getResources().getString(R.string.none_course), colorList.get(rand));
                colorList.remove(rand);
                as.put(0, curriculum);
                lessons.put(0, as);
            }

        }
    }

    /**
     * 设置星期几第几节课的课程
     *
     * @param lesson  第几节课
     * @param weekday 星期几
     * @param name    课程名称
     */
    public void setCurriculum(int lesson, int weekday, String name) {
        // Replaces any entry for this slot; a null or empty name is stored as well and is treated
        // as an empty slot by onDraw and by tap handling. No color is assigned here.
        SparseArray<CurriculumInfo> as = lessons.get(weekday);
        if (as == null) {
            as = new SparseArray<>();
        }
        CurriculumInfo curriculum = new CurriculumInfo();
        curriculum.lesson = lesson;
        curriculum.weekday = weekday;
        curriculum.name = name;
        as.put(lesson, curriculum);
        lessons.put(weekday, as);
    }

    /**
     * invalidate schedules onDraw, where the set flag makes all children be rebuilt from the
     * current data.
     */
    public void notifDataChanaged() {
        isDataChanaged = true;
        invalidate();
    }

    /**
     * 添加一个显示课程的按钮
     *
     * @param list 课程信息列表
     * @return 添加的按钮
     */
    private StatedButton addStatedButton(List<CurriculumInfo> list) {
        // The button spans list.size() rows with a 5-pixel inset; e.g. two lessons with 220-pixel
        // rows give a height of 2 * 220 - 10 = 430, starting 5 pixels below the first lesson's
        // row.
        StatedButton button = new StatedButton(getContext());
        CurriculumInfo curriculumInfo = list.get(0);
        Log.w("addStatedButtonc()", "size:" + list.size());
        LayoutParams layoutParams = new LayoutParams(
                (int) (curriculumInfoWidth - 10), (int) (curriculumInfoHeight * list.size() - 10));
        layoutParams.leftMargin = (int) (curriculumInfo.weekday * curriculumInfoWidth + 5 + lessonsLayoutWidth);
        layoutParams.topMargin = (int) (curriculumInfo.lesson * curriculumInfoHeight + 5 + weekDaysLayoutHeight);
        // Added during onDraw; the margins place it at the cell of the group's first lesson.
        addView(button, layoutParams);
        button.setwidth((int) (curriculumInfoWidth - 10));
        button.setheight((int) (curriculumInfoHeight * list.size() - 10));
        button.setTag(list);
        GradientDrawable drawable = new GradientDrawable();
        //圆角
        drawable.setCornerRadius(20);
        //绘制样式
        //1. RECTANGLE:绘制[矩形]，可以用setCornerRadius来实现单个角弧度；
        //2. OVAL:绘制[椭圆]；
        //3. LINE:绘制[线]，忽略边框填充颜色等；
        //4. RING:绘制[环];
        drawable.setShape(GradientDrawable.RECTANGLE);
        //第一个参数为边框厚度，第二个参数为边框颜色
        drawable.setStroke(2, 0xFFAEAEAE);
        // A name with no color from setData, such as one added through setCurriculum, gets a
        // random color that is stored and reused until the next setData.
        Integer color = curriculumColors.get(curriculumInfo.name);
        if (color == null) {
            color = colors[(int) (Math.random() * colors.length)];
            curriculumColors.put(curriculumInfo.name, color);
        }
        drawable.setColor(color);
        button.setBackgroundDrawable(drawable);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(14);
        button.setText(curriculumInfo.name);
        button.setOnClickListener(mOnCurriculumClickLestener);
        button.setOnLongClickListener(mOnCurriculumDeleteLestener);
        return button;
    }

    /**
     * Listeners are copied onto buttons as they are built, so only buttons created after this call
     * get the new listener.
     */
    public void setOnCurriculumClickLestener(OnClickListener mOnCurriculumClickLestener) {
        this.mOnCurriculumClickLestener = mOnCurriculumClickLestener;
    }

    public void setOnCurriculumDeleteLestener(OnLongClickListener mOnCurriculumDeleteLestener) {
        this.mOnCurriculumDeleteLestener = mOnCurriculumDeleteLestener;
    }

    public void setOnLessonClickLestener(OnLessonClickLestener mOnLessonClickLestener) {
        this.mOnLessonClickLestener = mOnLessonClickLestener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptHoverEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector; returning true keeps the rest of the gesture coming
        // after ACTION_DOWN, so single taps can be recognized.
        this.mDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 课程信息，持有者。
     */
    public static class CurriculumInfo {
        //星期几
        public int weekday;
        //第几课
        public int lesson;
        //中心点的座标
        public int centX;
        public int centY;
        //课程的名称
        public String name;
    }
}
