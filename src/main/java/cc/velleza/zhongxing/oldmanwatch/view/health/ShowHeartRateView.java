/*
 * Draws a series of heart-rate readings as a polyline whose width can exceed the screen, with 24
 * hourly labels on a coloured band along the bottom and a highlighted value for one selected
 * reading. updateData wraps the caller's readings between two fixed-value end points and resizes
 * the view. onMeasure derives the point spacing from the screen width, point radius and
 * visible-point count, then writes pixel positions into each reading bean and label bean. onDraw
 * only reads those stored positions, so a measure pass must run before a meaningful draw. Colour
 * setters mutate the shared Paint objects and invalidate, and an ACTION_DOWN near a reading
 * changes the selected index.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.HealthViewTimeFlagBean;
import cc.velleza.zhongxing.oldmanwatch.bean.HeartRateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率变化的自定义View
 */
public class ShowHeartRateView extends LinearLayout {

    // 时间分段标志离底部的默认距离
    private static final int TIME_TEXT_MARGIN_DEFAULT_HEIGHT = 30;

    /**
     * Pixel gap between the hour labels and the bottom edge; it is read only in
     * calculateTimeTextLocation, so a change takes effect at the next measure.
     */
    private int timeTextMarginHeight = TIME_TEXT_MARGIN_DEFAULT_HEIGHT;
    // 控件宽高
    private int mWidth, mHeight;
    // 画笔
    private Paint pointPaint,
            linePaint,
            valuePaint,
            mTimeTextPaint,
            mTimeTextBgPaint,
            mScaleLabelPaint;
    // 手指按下/弹起时的X坐标
    private float actionDownX = 0, actionUpX = 0;
    /**
     * Index into the readings, not into dataList: reading k sits at dataList index k + 1 because
     * of the leading end point, and its hour label is timeTexts[k], so 7 pairs with "08:00".
     */
    private int mCurrentSelectTime = 7;// 默认选中8点的时间

    // 时间分段标志文本的高度
    private int mTimeTextHeight;
    // 时间分段标志Y轴位置
    private int mTimeTextY;
    // 时间分段标志文本背景矩形颜色
    private int mTimeTextBgColor = R.color.colorAccent;

    /***********
     * 定义参数，让UI更友好
     *****************/
    // 标签线的宽度
    private static final int SCALE_LABEL_LINE_WIDTH = 4;

    // 点画笔的宽度
    private static final int POINT_PAINT_WIDTH = 10;
    // 数值文字大小
    private static final int VALUE_TEXT_SIZE = 30;

    /**
     * Count given to the end point placed before the readings; with the height mapping in
     * calculateLocation, 60 lands at 70% of the height from the top, e.g. y = 280 when mHeight is
     * 400.
     */
    private static final int HEART_RATE_START = 60;
    /**
     * Count given to the end point placed after the readings; this point ends up at the right edge
     * of the measured width.
     */
    private static final int HEART_RATE_END = 60;

    // 时间分段标志文本大小
    private static final int TIME_TEXT_SIZE = 50;

    // 连接两个点之间的线宽
    private static final int CONNECT_POINT_LINE_WIDTH = 2;

    // 控件可显示的数据条目的最大数量
    private static final int MAX_SHOW_COUNT = 200;

    /**
     * Number of points meant to fit across one screen width; with the default 0, updateWidth makes
     * the gap between points equal the full screen width.
     */
    private int showCount = 0;

    /**
     * Gap between neighbouring points, recomputed by updateWidth; each point's x advances by
     * pointDiver + pointRadius.
     */
    private float pointDiver = 0;
    /**
     * Circle radius in pixels; at the default 0 the circles draw with no size until setPointSize
     * is called.
     */
    private int pointRadius = 0;

    // 数据源容器
    private List<HeartRateBean> dataList = new ArrayList<>();

    // 时间分段标志容器
    private List<HealthViewTimeFlagBean> timeFlagList = new ArrayList<>();


    // 选中项的索引值
    public static final int
            INDEX_SELECT_TIME1 = 0,
            INDEX_SELECT_TIME2 = 1,
            INDEX_SELECT_TIME3 = 2,
            INDEX_SELECT_TIME4 = 3,
            INDEX_SELECT_TIME5 = 4,
            INDEX_SELECT_TIME6 = 5,
            INDEX_SELECT_TIME7 = 6,
            INDEX_SELECT_TIME8 = 7,
            INDEX_SELECT_TIME9 = 8,
            INDEX_SELECT_TIME10 = 9,
            INDEX_SELECT_TIME11 = 10,
            INDEX_SELECT_TIME12 = 11,
            INDEX_SELECT_TIME13 = 12,
            INDEX_SELECT_TIME14 = 13,
            INDEX_SELECT_TIME15 = 14,
            INDEX_SELECT_TIME16 = 15,
            INDEX_SELECT_TIME17 = 16,
            INDEX_SELECT_TIME18 = 17,
            INDEX_SELECT_TIME19 = 18,
            INDEX_SELECT_TIME20 = 19,
            INDEX_SELECT_TIME21 = 20,
            INDEX_SELECT_TIME22 = 21,
            INDEX_SELECT_TIME23 = 22,
            INDEX_SELECT_TIME24 = 23;


    /**
     * All three constructors finish in init, so the paints and hour labels exist before any setter
     * or data call.
     */
    public ShowHeartRateView(Context context) {
        super(context);
        init();
    }

    public ShowHeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowHeartRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initPaint must run before initTimeFlag, because initTimeFlag hands mTimeTextPaint to every
     * label bean.
     */
    private void init() {
        // A LinearLayout without a background skips onDraw unless drawing is enabled.
        setWillNotDraw(false);
        // 初始化画笔
        initPaint();
        // 初始化时间分段标志
        initTimeFlag();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // 初始化点的画笔
        initPointPaint();
        // 初始化连接线的画笔
        initConnectLinePaint();
        // 初始化线上数值文字的画笔
        initValueTextPaint();
        // 初始化时间文字分段标志的画笔
        initTimeFlagPaint();
        // 初始化时间文字分段标志文本背景的画笔
        initTimeTextBgPaint();
        // 初始化标签分割线的画笔
        initScaleLabelPaint();
    }

    /**
     * 初始化点的画笔
     */
    private void initPointPaint() {
        pointPaint = new Paint();
        // Colours come from resource ids here; the setters below can later replace them with
        // parsed colour strings.
        pointPaint.setColor(getContext().getResources().getColor(R.color.colorAccent));
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }

    /**
     * 初始化连接线的画笔
     */
    private void initConnectLinePaint() {
        linePaint = new Paint();
        linePaint.setColor(getContext().getResources().getColor(R.color.colorAccent));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(CONNECT_POINT_LINE_WIDTH);
    }

    /**
     * 初始化线上数值文字的画笔
     */
    private void initValueTextPaint() {
        valuePaint = new Paint();
        valuePaint.setColor(getContext().getResources().getColor(R.color.colorAccent));
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(VALUE_TEXT_SIZE);
    }

    /**
     * 初始化时间文字分段标志的画笔
     */
    private void initTimeFlagPaint() {
        mTimeTextPaint = new Paint();
        mTimeTextPaint.setColor(getContext().getResources().getColor(R.color.white));
        mTimeTextPaint.setStyle(Paint.Style.FILL);
        mTimeTextPaint.setAntiAlias(true);
        mTimeTextPaint.setTextSize(TIME_TEXT_SIZE);
    }

    /**
     * 初始化时间文字分段标志文本背景的画笔
     */
    private void initTimeTextBgPaint() {
        mTimeTextBgPaint = new Paint();
        // mTimeTextBgColor holds a colour resource id, still the colorAccent default at this point
        // because init runs from the constructor.
        mTimeTextBgPaint.setColor(getContext().getResources().getColor(mTimeTextBgColor));
        mTimeTextBgPaint.setStyle(Paint.Style.FILL);
        mTimeTextBgPaint.setAntiAlias(true);
        mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }

    /**
     * 初始化标签分割线的画笔
     */
    private void initScaleLabelPaint() {
        mScaleLabelPaint = new Paint();
        mScaleLabelPaint.setColor(getContext().getResources().getColor(R.color.blue));
        mScaleLabelPaint.setStyle(Paint.Style.FILL);
        mScaleLabelPaint.setAntiAlias(true);
        mScaleLabelPaint.setStrokeWidth(SCALE_LABEL_LINE_WIDTH);
    }

    /**
     * 时间分段标志值
     */
    private static final String[] timeTexts = new String[]{"01:00", "02:00", "03:00", "04:00", "05:00",
            "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00",
            "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
            "20:00", "21:00", "22:00", "23:00", "24:00"};

    /**
     * 初始化时间分段标志
     */
    private void initTimeFlag() {
        // Clearing first keeps exactly 24 labels if this is ever run again.
        timeFlagList.clear();
        for (String text : timeTexts) {
            // The same mTimeTextPaint instance is passed to every label.
            HealthViewTimeFlagBean model = new HealthViewTimeFlagBean(text, mTimeTextPaint);
            timeFlagList.add(model);
        }
    }

    /**
     * 更新UI
     *
     * @param beans 心率数据
     */
    public void updateData(List<HeartRateBean> beans) {
        // 每次更新数据，都需要先清空一下数据源容器
        dataList.clear();

        // With null input the list is still emptied, but no layout or redraw is requested, so the
        // screen keeps its old picture until something else invalidates.
        if (beans != null) {
            // 设置每个点的画笔
            for (HeartRateBean model : beans) {
                // This paint is replaced by valuePaint for every bean in calculateLocation at the
                // next measure.
                model.setPaint(pointPaint);
            }

            // 在开始和结束处各加一个默认心率值的点
            HeartRateBean startModel = new HeartRateBean();
            startModel.setCount(HEART_RATE_START);
            dataList.add(startModel);

            // The caller's bean objects themselves are added, and calculateLocation later writes
            // pixel positions into them.
            dataList.addAll(beans);

            HeartRateBean endModel = new HeartRateBean();
            endModel.setCount(HEART_RATE_END);
            dataList.add(endModel);

            // The width depends on the new list size: it spans (size - 1) steps from the first end
            // point to the last.
            updateWidth();
            requestLayout();
            invalidate();
        }
    }

    /**
     * 设置时间分段标志离底部的距离
     *
     * @param heightPixels 距离，小于等于0时使用默认值
     */
    public void setTimeTextMarginHeight(int heightPixels) {
        // Only the stored value changes; nothing is invalidated or relaid out here.
        timeTextMarginHeight = heightPixels <= 0 ? TIME_TEXT_MARGIN_DEFAULT_HEIGHT : heightPixels;
    }

    /**
     * 设置时间标注的背景色
     *
     * @param timeTextBgColor 颜色资源id
     */
    public void setTimeTextBgColor(int timeTextBgColor) {
        mTimeTextBgColor = timeTextBgColor;

        if (mTimeTextBgPaint == null) {
            mTimeTextBgPaint = new Paint();
            // Reached only if the background paint is absent; the resource id is resolved to a
            // colour in both branches.
            mTimeTextBgPaint.setColor(getContext().getResources().getColor(mTimeTextBgColor));
            mTimeTextBgPaint.setStyle(Paint.Style.FILL);
            mTimeTextBgPaint.setAntiAlias(true);
            mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);
        } else {
            mTimeTextBgPaint.setColor(getContext().getResources().getColor(timeTextBgColor));
        }

        invalidate();
    }

    /**
     * 设置时间标注的背景色
     *
     * @param bgColor 颜色字符
     */
    public void setTimeTextBgColor(String bgColor) {
        // Null or empty strings are ignored; any other string goes to Color.parseColor, which
        // throws IllegalArgumentException for a format it cannot parse.
        if (!TextUtils.isEmpty(bgColor)) {
            if (mTimeTextBgPaint == null) {
                mTimeTextBgPaint = new Paint();
                mTimeTextBgPaint.setStyle(Paint.Style.FILL);
                mTimeTextBgPaint.setAntiAlias(true);
                mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);
            }

            mTimeTextBgPaint.setColor(Color.parseColor(bgColor));

            invalidate();
        }
    }


    /**
     * 设置点的颜色值
     *
     * @param pointColorRes 控点的颜色值
     */
    public void setPointColor(int pointColorRes) {
        if (pointPaint == null) {
            pointPaint = new Paint();
            pointPaint.setStyle(Paint.Style.FILL);
            pointPaint.setAntiAlias(true);
            pointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
        }
        // Takes a colour resource id; the string overload below takes a colour string.
        pointPaint.setColor(getContext().getResources().getColor(pointColorRes));

        invalidate();
    }

    /**
     * 设置点的颜色值
     *
     * @param pointColor 控点的颜色值
     */
    public void setPointColor(String pointColor) {
        if (!TextUtils.isEmpty(pointColor)) {
            if (pointPaint == null) {
                pointPaint = new Paint();
                pointPaint.setStyle(Paint.Style.FILL);
                pointPaint.setAntiAlias(true);
                pointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
            }
            // The circles in drawPointLine use pointPaint directly, so the new colour shows at the
            // next draw.
            pointPaint.setColor(Color.parseColor(pointColor));

            invalidate();
        }
    }

    /**
     * 设置线条的颜色值
     *
     * @param lineColor 线条的颜色值
     */
    public void setLineColor(String lineColor) {
        if (!TextUtils.isEmpty(lineColor)) {
            if (linePaint == null) {
                linePaint = new Paint();
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setAntiAlias(true);
                linePaint.setStrokeWidth(CONNECT_POINT_LINE_WIDTH);
            }
            linePaint.setColor(Color.parseColor(lineColor));

            invalidate();
        }
    }

    /**
     * 设置点上方数值的颜色值
     *
     * @param valueColor 数值文字的颜色值
     */
    public void setValueColor(String valueColor) {
        if (!TextUtils.isEmpty(valueColor)) {
            if (valuePaint == null) {
                valuePaint = new Paint();
                valuePaint.setStyle(Paint.Style.FILL);
                valuePaint.setAntiAlias(true);
                valuePaint.setTextSize(VALUE_TEXT_SIZE);
            }

            // valuePaint is also the paint handed to every bean in calculateLocation.
            valuePaint.setColor(Color.parseColor(valueColor));

            invalidate();
        }
    }

    /**
     * 设置标签的颜色值
     *
     * @param lineColor 标签画笔颜色值
     */
    public void setScaleLabelColor(String lineColor) {
        if (!TextUtils.isEmpty(lineColor)) {
            if (mScaleLabelPaint == null) {
                mScaleLabelPaint = new Paint();
                mScaleLabelPaint.setStyle(Paint.Style.FILL);
                mScaleLabelPaint.setAntiAlias(true);
                mScaleLabelPaint.setStrokeWidth(SCALE_LABEL_LINE_WIDTH);
            }

            mScaleLabelPaint.setColor(Color.parseColor(lineColor));

            invalidate();
        }
    }

    /**
     * 计算各个点的位置
     */
    private void calculateLocation() {
        // Runs from onMeasure after updateWidth, so pointDiver, pointRadius and mHeight are
        // current; the results are stored on each bean for the draw methods.
        int x, y;
        int valueX, valueY; // 数值的初始X，Y坐标
        // 作为分割线使用
        int scaleLabelStartX, scaleLabelStartY;
        int scaleLabelEndX, scaleLabelEndY;
        for (int i = 0; i < dataList.size(); i++) {
            HeartRateBean model = dataList.get(i);
            model.setPaint(valuePaint);
            // Point i sits i steps from the left edge; e.g. pointDiver 51.25 and radius 10 put i =
            // 3 at (int) 183.75 = 183.
            x = (int) ((pointDiver + pointRadius) * i);
            // Maps a count of 0 to the bottom edge and 200 to the top with integer division;
            // mHeight 400 and count 75 give 400 - 30000 / 200 = 250.
            y = mHeight - (model.getCount() * mHeight) / 200;
            // Centres the value text horizontally on the point using the width the bean reports.
            valueX = x - model.getNeedWidth() / 2;
            // Text baseline sits 8 pixels above the top of the circle.
            valueY = y - pointRadius - 8;

            model.setPointX(x);
            model.setPointY(y);
            model.setValueX(valueX);
            model.setValueY(valueY);

            scaleLabelStartX = x;
            scaleLabelStartY = 0;
            scaleLabelEndX = x;
            scaleLabelEndY = mHeight;

            // Stores the vertical selection line's extent: x ± SCALE_LABEL_LINE_WIDTH / 2 (±2 px)
            // across the full height.
            model.setLeft(scaleLabelStartX - (SCALE_LABEL_LINE_WIDTH / 2));
            model.setTop(scaleLabelStartY);
            model.setRight(scaleLabelEndX + (SCALE_LABEL_LINE_WIDTH / 2));
            model.setBottom(scaleLabelEndY);
        }
    }

    /**
     * 计算时间分段标志文本的位置信息
     */
    private void calculateTimeTextLocation() {
        int x, y;
        for (int i = 0; i < timeFlagList.size(); i++) {
            HealthViewTimeFlagBean model = timeFlagList.get(i);
            // Label i is centred under dataList index i + 1, the i-th reading; with step 61.25 and
            // a 60-px-wide label, label 0 starts at (int) 31.25 = 31.
            x = (int) (((i + 1) * (pointDiver + pointRadius) - model.getWidth() / 2));
            // y is the text baseline: the label's height plus the margin above the bottom edge.
            y = mHeight - (model.getHeight() + timeTextMarginHeight);

            model.setX(x);
            model.setY(y);

            // Both values are latched from the first label the first time they are computed; later
            // measures do not update them while they stay non-zero.
            if (mTimeTextHeight == 0) {
                // 时间分段标志文本的高度
                mTimeTextHeight = model.getHeight();
            }

            if (mTimeTextY == 0) {
                // 时间分段标志Y轴位置
                mTimeTextY = y;
            }
        }
    }

    /**
     * 绘制UI
     *
     * @param canvas canvas画笔
     */
    private void drawUI(Canvas canvas) {
        // 绘制标签分割线
        drawScaleLabelLine(canvas);
        // 绘制分段标志的背景色
        drawTimeTextBg(canvas);
        // 绘制点和线
        drawPointLine(canvas);
        // 绘制时间文字分段标志
        drawTimeText(canvas);
        // 绘制选中状态的数据值和文字
        drawBloodPressureValue(canvas);
    }

    /**
     * 绘制点和线
     *
     * @param canvas canvas画笔
     */
    private void drawPointLine(Canvas canvas) {
        // 数据不足两个点时无线可画
        if (dataList.size() < 2) {
            // Needs at least the two end points; an empty list from a null update draws no line.
            return;
        }

        HeartRateBean firstModel, secondModel;
        // Circles are drawn only for i ≥ 1, so the first end point at index 0 never gets one.
        for (int i = 0; i < dataList.size() - 1; i++) {
            firstModel = dataList.get(i);
            secondModel = dataList.get(i + 1);

            // 绘制点，除开第一个和最后一个点
            if (i != 0) {
                canvas.drawCircle((float) firstModel.getPointX(), (float) firstModel.getPointY(), pointRadius, pointPaint);
                canvas.drawCircle((float) secondModel.getPointX(), (float) secondModel.getPointY(), pointRadius, pointPaint);
            }

            // 绘制点之间连接的线
            canvas.drawLine(firstModel.getPointX(), firstModel.getPointY(),
                    secondModel.getPointX(), secondModel.getPointY(),
                    linePaint);
        }

        // 绘制最后的点之前的连线
        firstModel = dataList.get(dataList.size() - 2);
        // Joins the last reading to the trailing end point.
        secondModel = dataList.get(dataList.size() - 1);
        canvas.drawLine(firstModel.getPointX(), firstModel.getPointY(),
                secondModel.getPointX(), secondModel.getPointY(),
                linePaint);
    }

    /**
     * 绘制时间分段标志文本的背景色
     *
     * @param canvas canvas画笔
     */
    private void drawTimeTextBg(Canvas canvas) {
        Rect rect = new Rect();
        // The band top is mHeight minus twice the label offset minus one label height; with
        // mHeight 400, label height 40 and margin 30, mTimeTextY is 330 and the band runs from 220
        // to 400.
        rect.set(0, mHeight - ((mHeight - mTimeTextY) * 2) - mTimeTextHeight, mWidth, mHeight);
        canvas.drawRect(rect, mTimeTextBgPaint);
    }

    /**
     * 绘制时间分段标志文本
     *
     * @param canvas canvas画笔
     */
    private void drawTimeText(Canvas canvas) {
        // Positions come from calculateTimeTextLocation; before the first measure every label
        // draws at its stored default.
        for (HealthViewTimeFlagBean model : timeFlagList) {
            canvas.drawText(model.getText(), model.getX(), model.getY(), mTimeTextPaint);
        }
    }

    /**
     * 绘制选中的心率值
     *
     * @param canvas canvas画笔
     */
    private void drawBloodPressureValue(Canvas canvas) {
        // 绘制选中点上的数值
        if (dataList.size() > mCurrentSelectTime + 2) {
            // The guard size > k + 2 means index k + 1 is never the trailing end point; with 24
            // readings (size 26), k = 23 passes and picks the last reading at index 24.
            HeartRateBean model = dataList.get(mCurrentSelectTime + 1);
            canvas.drawText(model.getCount() + "", model.getValueX(), model.getValueY(), valuePaint);
        }
    }

    /**
     * 绘制标签分割线
     *
     * @param canvas canvas画笔
     */
    private void drawScaleLabelLine(Canvas canvas) {
        // Drawn first in drawUI, so the label band, line and text paint over its lower part.
        if (dataList.size() > mCurrentSelectTime + 2) {
            HeartRateBean model = dataList.get(mCurrentSelectTime + 1);
            canvas.drawLine(model.getLeft(), model.getTop(), model.getRight(), model.getBottom(), mScaleLabelPaint);
        }
    }


    /**
     * 设置点的半径，并重新计算宽度
     */
    public void setPointSize(int pointRadius) {
        this.pointRadius = pointRadius;
        // pointDiver depends on the radius, so the spacing and width are recomputed at once.
        updateWidth();
        // The new radius changes the spacing straight away; the layout request repositions the
        // points at the next measure.
        requestLayout();
        invalidate();
    }

    /**
     * 设置可显示的数据点的数量
     *
     * @param count int
     */
    public void setCountOfVisiblePoint(int count) {
        this.showCount = count;
        // A new count changes pointDiver and therefore the total width.
        updateWidth();
        requestLayout();
        invalidate();
    }

    /**
     * 判断当前手指按下的位置是否在数据点附近
     *
     * @param downX        手指按下的X坐标
     * @param model        数据源model
     * @param halfPointGap 数据点所占的宽度，左右各取一半
     * @return 是否在数据点附近
     */
    private boolean isLocationInRectWhichContainPoint(float downX, HeartRateBean model, float halfPointGap) {
        boolean isTouch = false;
        if (model != null) {
            // The hit window is ± halfPointGap / 2 around the point's x; onTouchEvent passes
            // pointDiver + 2·radius, so gap 51.25 and radius 10 give ±35.6 px.
            float diverRadius = halfPointGap / 2;
            if (downX >= model.getPointX() - diverRadius && downX <= model.getPointX() + diverRadius) {
                isTouch = true;
            }
        }
        return isTouch;
    }

    /**
     * 设置选中的时间值的索引
     *
     * @param selectTime 索引
     */
    public void setSelectTimeIndex(int selectTime) {
        // Accepted indices are 0..23. Anything outside that range falls back to 6, not to the
        // field's initial 7. The view is not invalidated here, so the new selection shows only on
        // the next draw.
        if (selectTime < 0 || selectTime > 23) {
            mCurrentSelectTime = 6;
        } else {
            this.mCurrentSelectTime = selectTime;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept any touch event sent to this view, so the parent
        // does not take the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unless the view is clickable, super.onTouchEvent returns false for ACTION_DOWN, and the
        // view then gets no further events of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionDownX = event.getX();
            float diver = pointDiver + (pointRadius * 2);
            HeartRateBean model;
            // The loop covers only real readings (indices 1 to size - 2), so the end points cannot
            // be selected; selected index i - 1 matches the k + 1 offset used when drawing.
            for (int i = 1; i < dataList.size() - 1; i++) {
                model = dataList.get(i);

                if (isLocationInRectWhichContainPoint(actionDownX, model, diver)) {
                    mCurrentSelectTime = i - 1;
                    invalidate();

                    // 重置数值
                    actionDownX = 0;
                    // Once actionDownX is zeroed, later iterations test x = 0, which lies outside
                    // the windows of later points at normal spacing, so the first matching point
                    // keeps the selection.
                    actionUpX = 0;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            actionUpX = event.getX();
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制UI
        drawUI(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height comes from the spec; the width is derived from the data in updateWidth,
        // which also records the measured size.
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        updateWidth();

        // Point positions need mHeight and pointDiver from the two lines above.
        calculateLocation();

        // Label positions use the same step as the points, so each label lines up under its
        // reading.
        calculateTimeTextLocation();
    }


    /**
     * 更新宽度
     */
    private void updateWidth() {
        int screenWidth = getScreenWidth();
        // Fits showCount circles and showCount + 1 gaps across the screen: width 480, radius 10,
        // showCount 7 give (480 - 70) / 8 = 51.25.
        pointDiver = (screenWidth - pointRadius * showCount) * 1.0F / (showCount + 1);

        // Spans size - 1 steps so the first point sits at x = 0 and the last at the right edge; 26
        // points with step 61.25 give 1531 px.
        int virtualWidth = (int) (pointDiver * (dataList.size() - 1) + pointRadius * (dataList.size() - 1));
        mWidth = virtualWidth;
        // Also called outside onMeasure, from updateData and the setters.
        setMeasuredDimension(virtualWidth, mHeight);
    }

    /**
     * 获取屏幕尺寸的宽度
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            // If the window service is unavailable, the metrics stay at their defaults.
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // Screen width, not the parent's width, sets the spacing.
        return dm.widthPixels;
    }
}
