/*
 * Draws a step-count line chart inside a LinearLayout: a line through the points, a shaded band of
 * date labels along the bottom, and a marker line with the step value for the selected point.
 * updateData puts one 10000-step sentinel point before the caller's list and one after it.
 * onMeasure then works out the spacing from the screen width, and calculateLocation and
 * calculateTimeTextLocation store every pixel position on the beans themselves. onDraw only reads
 * those stored positions, so the picture matches the latest data or size only after a measure pass
 * has run. Tapping near a real point selects it and redraws the marker and value.
 */
package cc.velleza.zhongxing.oldmanwatch.view.health;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.StepCountBean;

import java.util.ArrayList;
import java.util.List;

public class ShowStepCountView extends LinearLayout {

    //点的半径
    private int pointRadius;
    //时间文字与底部的间距
    private int dateTextMarginHeight = DATE_TEXT_MARGIN_DEFAULT_HEIGHT;
    //手指按下时X轴坐标
    private float actionDownX = 0;
    //手指抬起时X轴坐标
    private float actionUpX = 0;
    //当前选择的时间，默认为第7个时间点
    private int mCurrentSelectTime = 6;
    //时间点背景色
    private int mTimeTextBgColor = R.color.colorAccent;

    //控件宽度
    private int mWidth;
    //控件高度
    private int mHeight;
    //时间文字背景高度
    private int mTimeTextHeight;
    //时间文字背景Y坐标
    private int mTimeTextY;

    //屏幕上显示多少个点
    private int showCount = 0;
    //点之间的间隔，即X轴方法的单位宽度
    private float pointDiver = 0;

    /**
     * All paints are created by initPaint in every constructor. calculateLocation also attaches
     * mValuePaint and mDateTextPaint to each bean before the bean's text sizes are read.
     */
    private Paint mPointPaint;
    private Paint mConnectLinePaint;
    private Paint mValuePaint;
    private Paint mDateTextPaint;
    private Paint mTimeTextBgPaint;
    //线[刻度标签线，选中时间点正上方的点的线]
    private Paint mScaleLabelPaint;

    //时间文字与底部的默认间距
    private static final int DATE_TEXT_MARGIN_DEFAULT_HEIGHT = 10;
    //时间文字大小
    private static final int TIME_TEXT_SIZE = 50;
    //连线的宽度
    private static final int CONNECT_POINT_LINE_WIDTH = 2;
    //大点的宽度
    private static final int POINT_PAINT_WIDTH = 10;
    //刻度标签线的线宽
    private static final int SCALE_LABEL_LINE_WIDTH = 2;
    //计步数显示的最大限制
    private static final int MAX_SHOW_STEP_COUNT = 50000;
    //显示的步数的文本大小
    private static final int BLOOD_PRESSURE_TEXT_SIZE = 25;
    //开始与结束点计步数
    private static final int STEP_COUNT_START = 10000;
    private static final int STEP_COUNT_END = 10000;
    //7个时间点的下标
    public static final int INDEX_SELECT_TIME1 = 0;
    public static final int INDEX_SELECT_TIME2 = 1;
    public static final int INDEX_SELECT_TIME3 = 2;
    public static final int INDEX_SELECT_TIME4 = 3;
    public static final int INDEX_SELECT_TIME5 = 4;
    public static final int INDEX_SELECT_TIME6 = 5;
    public static final int INDEX_SELECT_TIME7 = 6;

    /**
     * Holds the caller's points between a leading and a trailing sentinel, so real point k
     * (0-based) sits at index k + 1 and there are size - 2 real points; every drawing and touch
     * loop relies on this layout.
     */
    private List<StepCountBean> dataList = new ArrayList<>();

    public ShowStepCountView(Context context) {
        super(context);
        init();
    }

    public ShowStepCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowStepCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A LinearLayout without a background skips onDraw unless drawing is enabled.
        setWillNotDraw(false);
        // Paints must exist before the first measure, because calculateLocation hands them to the
        // beans.
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        initPointPaint();
        initConnectLinePaint();
        initValueTextPaint();
        initDataFlagPaint();
        initDataTextBgPaint();
        initScaleLabelPaint();
    }

    /**
     * 初始化点的画笔
     */
    private void initPointPaint() {
        mPointPaint = new Paint();
        mPointPaint.setColor(Color.parseColor("#078afc"));
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }

    private void initConnectLinePaint() {
        mConnectLinePaint = new Paint();
        mConnectLinePaint.setColor(Color.parseColor("#078afc"));
        mConnectLinePaint.setStyle(Paint.Style.FILL);
        mConnectLinePaint.setAntiAlias(true);
        mConnectLinePaint.setStrokeWidth(CONNECT_POINT_LINE_WIDTH);
    }

    private void initValueTextPaint() {
        mValuePaint = new Paint();
        mValuePaint.setColor(Color.parseColor("#078afc"));
        mValuePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setAntiAlias(true);
        mValuePaint.setTextSize(BLOOD_PRESSURE_TEXT_SIZE);
    }

    private void initDataFlagPaint() {
        mDateTextPaint = new Paint();
        mDateTextPaint.setColor(Color.parseColor("#333333"));
        mDateTextPaint.setStyle(Paint.Style.FILL);
        mDateTextPaint.setAntiAlias(true);
        mDateTextPaint.setTextSize(TIME_TEXT_SIZE);
    }

    private void initDataTextBgPaint() {
        mTimeTextBgPaint = new Paint();
        mTimeTextBgPaint.setColor(Color.parseColor("#EEEEEE"));
        mTimeTextBgPaint.setStyle(Paint.Style.FILL);
        mTimeTextBgPaint.setAntiAlias(true);
        mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }

    private void initScaleLabelPaint() {
        mScaleLabelPaint = new Paint();
        mScaleLabelPaint.setColor(Color.parseColor("#00CCFF"));
        mScaleLabelPaint.setStyle(Paint.Style.FILL);
        mScaleLabelPaint.setAntiAlias(true);
        mScaleLabelPaint.setStrokeWidth(SCALE_LABEL_LINE_WIDTH);
    }

    /**
     * 在onMeasure中计算各个点的位置
     *
     * @param dataList
     */
    public void updateData(List<StepCountBean> dataList) {
        this.dataList.clear();
        // A null list only empties dataList; no relayout or redraw is requested.
        if (dataList != null) {
            // The sentinels pin both ends of the line at 10000 steps at x = 0 and x = mWidth; they
            // get no dot and no date text.
            StepCountBean positive = new StepCountBean();
            positive.setCount(STEP_COUNT_START);
            this.dataList.add(positive);
            this.dataList.addAll(dataList);
            StepCountBean nagative = new StepCountBean();
            nagative.setCount(STEP_COUNT_END);
            this.dataList.add(nagative);
            // updateWidth fixes mWidth for the new point count at once; requestLayout then
            // triggers onMeasure, where the positions are actually computed.
            updateWidth();
            requestLayout();
            invalidate();
        }
    }

    /**
     * 设置时间文字与底部边缘的间距
     *
     * @param height
     */
    public void setDateTextMarginHeight(int height) {
        // Zero or negative values fall back to 10. No relayout is requested, so the margin is
        // applied at the next onMeasure.
        dateTextMarginHeight = height <= 0 ? DATE_TEXT_MARGIN_DEFAULT_HEIGHT : height;
    }

    /**
     * 设置时间点背景颜色
     *
     * @param colorResourceId
     */
    public void setTimeTextBgColor(int colorResourceId) {
        // Takes a color resource id. Since init always creates mTimeTextBgPaint, the else branch
        // is the one that runs after construction.
        this.mTimeTextBgColor = colorResourceId;
        if (mTimeTextBgPaint == null) {
            mTimeTextBgPaint = new Paint();
            mTimeTextBgPaint.setColor(getContext().getResources().getColor(mTimeTextBgColor));
            mTimeTextBgPaint.setStyle(Paint.Style.FILL);
            mTimeTextBgPaint.setAntiAlias(true);
            mTimeTextBgPaint.setStrokeWidth(10);
        } else {
            mTimeTextBgPaint.setColor(getContext().getResources().getColor(colorResourceId));
        }
        invalidate();
    }

    /**
     * 设置时间点背景颜色
     *
     * @param RGBColor
     */
    public void setTimeTextBgColor(String RGBColor) {
        // Null or empty strings are ignored; Color.parseColor throws IllegalArgumentException for
        // text it cannot parse.
        if (!TextUtils.isEmpty(RGBColor)) {
            if (mTimeTextBgPaint == null) {
                mTimeTextBgPaint = new Paint();
                mTimeTextBgPaint.setColor(Color.parseColor(RGBColor));
                mTimeTextBgPaint.setStyle(Paint.Style.FILL);
                mTimeTextBgPaint.setAntiAlias(true);
                mTimeTextBgPaint.setStrokeWidth(10);
            } else {
                mTimeTextBgPaint.setColor(Color.parseColor(RGBColor));
            }
            invalidate();
        }
    }

    private void calculateLocation() {
        for (int i = 0; i < dataList.size(); i++) {
            StepCountBean stepCountBean = dataList.get(i);
            stepCountBean.setPaint(mValuePaint);
            stepCountBean.setDatePaint(mDateTextPaint);
            //第i+1个点的X,Y坐标值
            int rawX = (int) ((pointDiver + pointRadius) * i);
            // Multiplying before dividing keeps integer precision: with mHeight 300 and 10000
            // steps, y = 300 - 3000000 / 50000 = 240. Counts above 50000 land above the view's
            // top.
            int rawY = mHeight - mHeight * stepCountBean.getCount() / MAX_SHOW_STEP_COUNT;
            // Centres the value text horizontally on the point, using the width the bean reports.
            int x = rawX - stepCountBean.getNeedWidth() / 2;
            // Lifts the value text above the dot by its radius plus 30 pixels.
            int y = rawY - pointRadius - 30;

            stepCountBean.setPointX(rawX);
            stepCountBean.setPointY(rawY);

            stepCountBean.setValueX(x);
            stepCountBean.setValueY(y);

            // The marker spans the full height and is drawn as a line from this box's top-left to
            // its bottom-right corner.
            int top = 0;
            int bottom = mHeight;
            int left = rawX - 1;
            int right = rawX + 1;
            stepCountBean.setLeft(left);
            stepCountBean.setTop(top);
            stepCountBean.setRight(right);
            stepCountBean.setBottom(bottom);
        }
    }

    private void calculateTimeTextLocation() {
        // Sentinels at both ends are skipped, so they get no date position.
        for (int i = 1; i < dataList.size() - 1; i++) {
            StepCountBean stepCountBean = dataList.get(i);
            //时间点X坐标
            int dateX = (int) (i * (pointDiver + pointRadius) - pointRadius - stepCountBean.getDateNeedWidth() / 2);
            //时间点Y坐标
            int dateY = mHeight - (stepCountBean.getDateNeedHeight() + dateTextMarginHeight);
            stepCountBean.setDateX(dateX);
            stepCountBean.setDateY(dateY);

            //时间点矩形粗略高度（非精确值）
            if (mTimeTextHeight == 0) {
                mTimeTextHeight = stepCountBean.getDateNeedHeight();
            }

            //时间点文字Y坐标
            if (mTimeTextY == 0) {
                mTimeTextY = dateY;
            }
        }
    }

    /**
     * Order matters because later calls paint over earlier ones: the band covers the lower part of
     * the marker line, while dots, dates and the value stay on top.
     */
    private void drawUI(Canvas canvas) {
        //绘制刻度线
        drawScaleLabelLine(canvas);
        //绘制时间点背景
        drawTimeTextBg(canvas);
        //绘制点与线
        drawPointLine(canvas);
        //绘制时间点
        drawTimeText(canvas);
        //绘制步数
        drawStepValue(canvas);
    }

    /**
     * 绘制点与线
     *
     * @param canvas
     */
    private void drawPointLine(Canvas canvas) {
        // Before any data, or after a null list, there is no segment to draw.
        if (dataList.size() < 2) {
            return;
        }
        for (int i = 0; i < dataList.size() - 1; i++) {
            StepCountBean stepCountBeanStart = dataList.get(i);
            StepCountBean stepCountBeanEnd = dataList.get(i + 1);
            //首个辅助点不画圆点
            if (0 != i) {
                // The last sentinel is never a segment start, so neither sentinel gets a dot.
                canvas.drawCircle(stepCountBeanStart.getPointX(), stepCountBeanStart.getPointY(), pointRadius, mPointPaint);
            }
            canvas.drawLine(stepCountBeanStart.getPointX(), stepCountBeanStart.getPointY(), stepCountBeanEnd.getPointX(), stepCountBeanEnd.getPointY(), mConnectLinePaint);
        }
        StepCountBean stepCountBeanStart = dataList.get(dataList.size() - 2);
        StepCountBean stepCountBeanEnd = dataList.get(dataList.size() - 1);
        canvas.drawLine(stepCountBeanStart.getPointX(), stepCountBeanStart.getPointY(), stepCountBeanEnd.getPointX(), stepCountBeanEnd.getPointY(), mConnectLinePaint);
    }

    /**
     * 绘制时间点背景
     *
     * @param canvas
     */
    private void drawTimeTextBg(Canvas canvas) {
        Rect timeTextBg = new Rect();
        // The band top is mHeight minus twice the text-to-bottom distance minus the text height:
        // with mHeight 300, mTimeTextY 250 and height 40, top = 300 - 100 - 40 = 160.
        timeTextBg.set(0, mHeight - (mHeight - mTimeTextY) * 2 - mTimeTextHeight, mWidth, mHeight);
        canvas.drawRect(timeTextBg, mTimeTextBgPaint);
    }

    /**
     * 绘制时间点
     *
     * @param canvas
     */
    private void drawTimeText(Canvas canvas) {
        // Only real points carry date text; both sentinels are skipped.
        for (int j = 1; j < dataList.size() - 1; j++) {
            StepCountBean stepCountBean = dataList.get(j);
            canvas.drawText(stepCountBean.getDateText(), stepCountBean.getDateX(), stepCountBean.getDateY(), mDateTextPaint);
        }
    }

    /**
     * 绘制步数
     *
     * @param canvas
     */
    private void drawStepValue(Canvas canvas) {
        // mCurrentSelectTime counts real points, so its bean sits one index later. The check needs
        // that real point to exist: with 7 points the size is 9, and selection 6 passes (9 > 8)
        // and reads index 7.
        if (dataList.size() > mCurrentSelectTime + 2) {
            StepCountBean stepCountBean = dataList.get(mCurrentSelectTime + 1);
            canvas.drawText(stepCountBean.getCount() + "", stepCountBean.getValueX(), stepCountBean.getValueY(), mValuePaint);
        }
    }

    /**
     * 绘制刻度标签线
     *
     * @param canvas
     */
    private void drawScaleLabelLine(Canvas canvas) {
        // Same guard and index shift as drawStepValue; with too few points no marker is drawn.
        if (dataList.size() > mCurrentSelectTime + 2) {
            StepCountBean stepCountBean = dataList.get(mCurrentSelectTime + 1);
            canvas.drawLine(stepCountBean.getLeft(), stepCountBean.getTop(), stepCountBean.getRight(), stepCountBean.getBottom(), mScaleLabelPaint);
        }
    }

    /**
     * 设置点的大小
     *
     * @param pointSize
     */
    public void setPointSize(int pointSize) {
        // The value is used as a radius, and it also adds to the spacing between points.
        this.pointRadius = pointSize;
        updateWidth();
        requestLayout();
        invalidate();
    }

    /**
     * 设置要在屏幕上全部显示的点个数
     *
     * @param showCount
     */
    public void setCountOfVisiblePoint(int showCount) {
        // updateWidth spaces showCount points evenly across one screen width. At the default 0,
        // each gap is the whole screen.
        this.showCount = showCount;
        updateWidth();
        requestLayout();
        invalidate();
    }

    /**
     * 判断手指落点是是否落在了某点所在矩形范围之内
     *
     * @param locationX
     * @param stepCountBean
     * @param touchRange
     * @return
     */
    private boolean isLocationInRectWhichContainPoint(float locationX, StepCountBean stepCountBean, float touchRange) {
        // The window is touchRange wide, centred on the point's x with inclusive ends. A null bean
        // never matches.
        float minValueX = 0;
        float maxValueX = 0;
        boolean isLocationInPointRange = false;
        if (stepCountBean != null) {
            minValueX = stepCountBean.getPointX() - touchRange / 2;
            maxValueX = stepCountBean.getPointX() + touchRange / 2;
            if (locationX >= minValueX && locationX <= maxValueX) {
                isLocationInPointRange = true;
            }
        }
        return isLocationInPointRange;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks the parent on every dispatched event not to intercept, so the gesture keeps
        // reaching this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionDownX = event.getX();
            // Example: gap 51.25 and radius 10 give a 71.25-wide window. Neighbours are only 61.25
            // apart, so windows overlap by the radius.
            float touchRange = pointDiver + pointRadius * 2;
            for (int i = 1; i < dataList.size() - 1; i++) {
                StepCountBean stepCountBean = dataList.get(i);
                boolean isLocationInValueRect = isLocationInRectWhichContainPoint(actionDownX, stepCountBean, touchRange);
                if (isLocationInValueRect) {
                    mCurrentSelectTime = i - 1;
                    invalidate();
                    // Resetting actionDownX to 0 also stops later points matching, since 0 lies
                    // left of every real point's window while pointDiver is positive. In an
                    // overlap, the earlier point wins.
                    actionDownX = 0;
                    actionUpX = 0;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // This branch runs only if the view receives the rest of the gesture, which depends on
            // what super.onTouchEvent returned for the down event.
            actionUpX = event.getX();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawUI(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is taken from the spec size whatever the measure mode.
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        Log.e("mHeight ===", "" + mHeight);
        // super.onMeasure is not called, so the setMeasuredDimension call inside updateWidth is
        // what meets the measure contract.
        updateWidth();
        // calculateLocation runs first, so every bean has its date paint before
        // calculateTimeTextLocation reads date text sizes.
        calculateLocation();
        calculateTimeTextLocation();
    }

    private void updateWidth() {
        int screenWidth = getScreenWidth();
        // The screen holds showCount dots with showCount + 1 equal gaps: width 480, radius 10 and
        // 7 points give (480 - 70) / 8 = 51.25.
        pointDiver = (screenWidth - pointRadius * showCount) * 1.0f / (showCount + 1);
        // The chart spans size - 1 steps, so 7 real points (size 9) give 8 * 61.25 = 490 pixels,
        // wider than one screen.
        mWidth = (int) (pointDiver * (dataList.size() - 1) + (pointRadius * (dataList.size() - 1)));
        // This also runs from the setters outside a measure pass, using whatever mHeight was last
        // measured.
        setMeasuredDimension(mWidth, mHeight);
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        // Without a WindowManager the metrics stay unfilled and the width is 0.
        return outMetrics.widthPixels;
    }
}
