/*
 * Draws a line chart of blood oxygen readings, with a row of 24 hourly labels, a vertical marker
 * and the value of one selected reading. updateData places the caller's readings between two fixed
 * boundary points, and updateWidth sizes the view from the screen width, the point radius and the
 * visible-point count. onMeasure records the height and writes pixel positions into every reading
 * bean and label bean; onDraw only reads those stored positions, so they are as current as the
 * last measure pass. A touch-down selects the reading whose block contains the finger and redraws;
 * setSelectTimeIndex sets the same index from code. The Paint objects are created once in init and
 * recoloured in place by the setters.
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
import android.view.WindowManager;
import android.widget.LinearLayout;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.BloodOxygenWithoutPiBean;
import cc.velleza.zhongxing.oldmanwatch.bean.HealthViewTimeFlagBean;

import java.util.ArrayList;
import java.util.List;

public class ShowBloodOxygenWithoutPiView extends LinearLayout {

    private Paint pointPaint; // 画数据点画笔对象
    private Paint linePaint; // 画数据点线画笔对象
    private Paint valuePaint; // 画数据点值画笔对象
    private Paint mScaleLabelPaint; // 画刻度标签画笔对象
    private Paint mTimeTextPaint; // 画时间标签画笔对象
    private Paint mTimeTextBgPaint; // 画时间标签背景画笔对象

    /**
     * Gap in pixels between the bottom of the view and the time labels; the setter turns any
     * non-positive value into the default of 30.
     */
    private int timeTextMarginHeight = TIME_TEXT_MARGIN_DEFAULT_HEIGHT;// 时间标签底部间隔高度
    private float actionDownX = 0;
    private float actionUpX = 0;
    /**
     * Index into the caller's readings, not into dataList, where the same reading sits at this
     * index plus 1 because of the leading boundary point.
     */
    private int mCurrentSelectTime = 7;// 当前选择的时间段索引
    /**
     * Holds a colour resource id, not a colour value; it is resolved through the resources when
     * the paint is built.
     */
    private int mTimeTextBgColor = R.color.colorAccent;// 时间文本背景色
    /**
     * At the default of 0, updateWidth makes the gap between points the full screen width.
     */
    private int showCount = 0; // 用于动态修改绘制宽度的参数
    /**
     * Empty horizontal gap between neighbouring points, recomputed by updateWidth; consecutive
     * points are pointDiver + pointRadius apart.
     */
    private float pointDiver = 0;
    private int pointRadius = 0;
    /**
     * When non-empty, holds a boundary point, the caller's readings and a second boundary point,
     * so its size is the reading count plus 2.
     */
    private List<BloodOxygenWithoutPiBean> dataList = new ArrayList<BloodOxygenWithoutPiBean>(); // 用于数据显示的信息源
    private List<HealthViewTimeFlagBean> timeFlagList = new ArrayList<HealthViewTimeFlagBean>();// 时间信息源

    private int mWidth;
    private int mHeight;
    /**
     * Both this and mTimeTextY are captured only while still 0, so the label background keeps the
     * first measured values.
     */
    private int mTimeTextHeight;// 时间标签的高度
    private int mTimeTextY;// 时间标签的起始Y坐标

    private static final int SCALE_LABEL_LINE_WIDTH = 4;//刻度标签宽度
    /**
     * Label i is centred under reading i, that is dataList index i + 1.
     */
    private static final String timeTexts[] = { "01:00", "02:00", "03:00", "04:00", "05:00",
            "06:00", "07:00", "08:00", "09:00", "10:00",
            "11:00", "12:00", "13:00", "14:00", "15:00",
            "16:00", "17:00", "18:00", "19:00", "20:00",
            "21:00", "22:00", "23:00", "24:00" };
    private static final int TIME_TEXT_MARGIN_DEFAULT_HEIGHT = 30;// 默认的时间标签底部间距
    private static final int CONNECT_POINT_LINE_WIDTH = 2;// 连接点与点之间的线的宽度
    private static final int POINT_PAINT_WIDTH = 10; // 点画笔的宽度
    private static final int TIME_TEXT_SIZE = 50;
    private static final int VALUE_TEXT_SIZE = 30;
    /**
     * Vertical scale: a value of 150 maps to y 0 at the top and a value of 0 to y mHeight at the
     * bottom.
     */
    private static final int MAX_SHOW_COUNT = 150;
    /**
     * These 24 indexes 0 to 23 match the positions in timeTexts; setSelectTimeIndex accepts only
     * the range from the first to the last.
     */
    public static final int INDEX_SELECT_TIME1 = 0;
    public static final int INDEX_SELECT_TIME2 = 1;
    public static final int INDEX_SELECT_TIME3 = 2;
    public static final int INDEX_SELECT_TIME4 = 3;
    public static final int INDEX_SELECT_TIME5 = 4;
    public static final int INDEX_SELECT_TIME6 = 5;
    public static final int INDEX_SELECT_TIME7 = 6;
    public static final int INDEX_SELECT_TIME8 = 7;
    public static final int INDEX_SELECT_TIME9 = 8;
    public static final int INDEX_SELECT_TIME10 = 9;
    public static final int INDEX_SELECT_TIME11 = 10;
    public static final int INDEX_SELECT_TIME12 = 11;
    public static final int INDEX_SELECT_TIME13 = 12;
    public static final int INDEX_SELECT_TIME14 = 13;
    public static final int INDEX_SELECT_TIME15 = 14;
    public static final int INDEX_SELECT_TIME16 = 15;
    public static final int INDEX_SELECT_TIME17 = 16;
    public static final int INDEX_SELECT_TIME18 = 17;
    public static final int INDEX_SELECT_TIME19 = 18;
    public static final int INDEX_SELECT_TIME20 = 19;
    public static final int INDEX_SELECT_TIME21 = 20;
    public static final int INDEX_SELECT_TIME22 = 21;
    public static final int INDEX_SELECT_TIME23 = 22;
    public static final int INDEX_SELECT_TIME24 = 23;

    /**
     * Value given to both boundary points, so the line always starts and ends at the 80 level.
     */
    private static final int BLOOD_OXYGEN_START = 80;
    private static final int BLOOD_OXYGEN_END = 80;

    public ShowBloodOxygenWithoutPiView(Context context) {
        super(context);

        init();
    }

    public ShowBloodOxygenWithoutPiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ShowBloodOxygenWithoutPiView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // A LinearLayout without a background skips onDraw unless drawing is enabled.
        setWillNotDraw(false);
        initPaint();
        // Must run after initPaint: each label bean receives mTimeTextPaint, which is still null
        // before that.
        initTimeFlag();
    }

    private void initPaint() {
        initPointPaint();
        initConnectLinePaint();
        initValueTextPaint();
        initTimeFlagPaint();
        initTimeTextBgPaint();
        initScaleLabelPaint();
    }

    //画数据点画笔对象
    private void initPointPaint() {
        pointPaint = new Paint();

        pointPaint.setColor(getContext().getResources().getColor(R.color.colorAccent));

        pointPaint.setStyle(Paint.Style.FILL);

        pointPaint.setAntiAlias(true);

        pointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }

    //画连接数据点的线画笔对象
    private void initConnectLinePaint() {
        linePaint = new Paint();

        linePaint.setColor(getContext().getResources().getColor(R.color.colorAccent));

        linePaint.setStyle(Paint.Style.FILL);

        linePaint.setAntiAlias(true);

        linePaint.setStrokeWidth(CONNECT_POINT_LINE_WIDTH);

    }

    private void initValueTextPaint() {
        valuePaint = new Paint();

        valuePaint.setColor(getContext().getResources().getColor(R.color.colorAccent));

        valuePaint.setStyle(Paint.Style.FILL);

        valuePaint.setAntiAlias(true);

        valuePaint.setTextSize(VALUE_TEXT_SIZE);
    }

    //画时间标签画笔对象
    private void initTimeFlagPaint() {
        mTimeTextPaint = new Paint();

        mTimeTextPaint.setColor(getContext().getResources().getColor(R.color.white));

        mTimeTextPaint.setStyle(Paint.Style.FILL);

        mTimeTextPaint.setAntiAlias(true);

        mTimeTextPaint.setTextSize(TIME_TEXT_SIZE);
    }

    //画时间标签背景画笔对象
    private void initTimeTextBgPaint() {
        mTimeTextBgPaint = new Paint();

        // Resolves the resource id held in mTimeTextBgColor.
        mTimeTextBgPaint.setColor(getContext().getResources().getColor(mTimeTextBgColor));

        mTimeTextBgPaint.setStyle(Paint.Style.FILL);

        mTimeTextBgPaint.setAntiAlias(true);

        mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }

    //画刻度标签画笔对象
    private void initScaleLabelPaint() {
        mScaleLabelPaint = new Paint();

        mScaleLabelPaint.setColor(getContext().getResources().getColor(R.color.blue));

        mScaleLabelPaint.setStyle(Paint.Style.FILL);

        mScaleLabelPaint.setAntiAlias(true);

        mScaleLabelPaint.setStrokeWidth(SCALE_LABEL_LINE_WIDTH);
    }

    private void initTimeFlag() {
        // Clearing first means a repeated call rebuilds the 24 labels instead of adding
        // duplicates.
        timeFlagList.clear();

        // 设置每小时的时间
        for (String s : timeTexts) {
            HealthViewTimeFlagBean tb = new HealthViewTimeFlagBean(s, mTimeTextPaint);

            timeFlagList.add(tb);
        }
    }

    public void updateData(List<BloodOxygenWithoutPiBean> list) {
        // A null list only empties dataList, with no relayout or redraw, so the old picture stays
        // until the next redraw.
        dataList.clear();

        if (list != null) {
            for (BloodOxygenWithoutPiBean pb : list) {
                // This paint is replaced by valuePaint in calculateLocation before any position is
                // computed.
                pb.setPaint(pointPaint);
            }

            // 添加首部固定值的边界数据对象
            BloodOxygenWithoutPiBean pb1 = new BloodOxygenWithoutPiBean();
            pb1.setValue(BLOOD_OXYGEN_START);

            dataList.add(pb1);

            // 添加当天的数据对象
            dataList.addAll(list);

            // 添加尾部固定值的边界数据对象
            BloodOxygenWithoutPiBean pb2 = new BloodOxygenWithoutPiBean();
            pb2.setValue(BLOOD_OXYGEN_END);

            dataList.add(pb2);

            // Width first, from the new point count; requestLayout then triggers onMeasure, which
            // recomputes all positions before invalidate draws them.
            updateWidth();
            requestLayout();
            invalidate();
        }
    }

    public void setTimeTextMarginHeight(int margin) {
        // For example 0 or -5 becomes 30 and 40 stays 40. No relayout is requested, so labels move
        // at the next measure, and the background still uses the cached label position.
        timeTextMarginHeight  = margin <= 0 ? TIME_TEXT_MARGIN_DEFAULT_HEIGHT : margin;
    }

    /**
     * 设置时间文本背景色
     *
     * @param color
     */
    public void setTimeTextBgColor(int color) {
        // color is a colour resource id, resolved whether or not the paint already exists.
        mTimeTextBgColor = color;
        if (mTimeTextBgPaint == null) {
            mTimeTextBgPaint = new Paint();

            mTimeTextBgPaint.setColor(getContext().getResources().getColor(mTimeTextBgColor));

            mTimeTextBgPaint.setStyle(Paint.Style.FILL);

            mTimeTextBgPaint.setAntiAlias(true);

            mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);

        } else {
            // Here too the argument is a colour resource id, not a colour value.
            mTimeTextBgPaint.setColor(getContext().getResources().getColor(color));
        }

        invalidate();
    }

    /**
     * 设置时间文本背景色
     *
     * @param bgColor
     */
    public void setTimeTextBgColor(String bgColor) {
        // Null or empty strings are ignored; Color.parseColor throws IllegalArgumentException for
        // a string it cannot parse, and nothing here catches it.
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
    public void setPointColor(int color) {
        if (pointPaint == null) {
            pointPaint = new Paint();

            pointPaint.setStyle(Paint.Style.FILL);

            pointPaint.setAntiAlias(true);

            pointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
        }

        // color is a colour resource id, resolved with no check for an empty or invalid id.
        pointPaint.setColor(getContext().getResources().getColor(color));

        invalidate();
    }
    public void setPointColor(String color) {
        if(!TextUtils.isEmpty(color)) {
            if(pointPaint == null) {
                pointPaint = new Paint();

                pointPaint.setStyle(Paint.Style.FILL);

                pointPaint.setAntiAlias(true);

                pointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
            }

            pointPaint.setColor(Color.parseColor(color));

            invalidate();
        }
    }

    public void setLineColor(String color) {
        if(!TextUtils.isEmpty(color)) {
            if(linePaint == null) {
                linePaint = new Paint();

                linePaint.setStyle(Paint.Style.FILL);

                linePaint.setAntiAlias(true);

                linePaint.setStrokeWidth(CONNECT_POINT_LINE_WIDTH);
            }

            // Recolours the shared line paint in place, so every segment changes on the next draw.
            linePaint.setColor(Color.parseColor(color));

            invalidate();
        }
    }

    public void setValueColor(String color) {
        if(!TextUtils.isEmpty(color)) {
            if(valuePaint == null) {
                valuePaint = new Paint();

                valuePaint.setStyle(Paint.Style.FILL);

                valuePaint.setAntiAlias(true);

                valuePaint.setTextSize(VALUE_TEXT_SIZE);
            }

            valuePaint.setColor(Color.parseColor(color));

            invalidate();
        }
    }

    public void setScaleLabelColor(String color) {
        if(!TextUtils.isEmpty(color)) {
            if (mScaleLabelPaint == null) {
                mScaleLabelPaint = new Paint();

                mScaleLabelPaint.setStyle(Paint.Style.FILL);

                mScaleLabelPaint.setAntiAlias(true);

                mScaleLabelPaint.setStrokeWidth(SCALE_LABEL_LINE_WIDTH);
            }

            mScaleLabelPaint.setColor(Color.parseColor(color));

            invalidate();
        }
    }

    /**
     * 计算显示的数据（点，线，值）的位置
     */
    private void calculateLocation() {
        // Turns each entry's value and index into pixel positions, writing the point, value text
        // and marker rectangle into the bean for the draw methods to read.
        for (int i = 0; i < dataList.size(); i++) {
            BloodOxygenWithoutPiBean pb = dataList.get(i);
            pb.setPaint(valuePaint);
            // 计算点的位置
            int pointX = (int) ((pointDiver + pointRadius) * i);
            // Multiplies before dividing in int arithmetic: with mHeight 300 and value 96, 96 *
            // 300 / 150 = 192, so pointY = 108.
            int pointY = mHeight - pb.getValue() * mHeight / MAX_SHOW_COUNT;

            // 值的位置要根据本身的宽度调整
            int valueX = pointX - pb.getNeedWidth() / 2;
            // Puts the value text 8 px above the top of the point's circle.
            int valueY = pointY - pointRadius - 8;

            pb.setPointX(pointX);
            pb.setPointY(pointY);

            pb.setValueX(valueX);
            pb.setValueY(valueY);


            int top = mHeight;

            // The marker is a 4 px wide band around pointX running from y 0 to the full height.
            pb.setLeft(pointX - SCALE_LABEL_LINE_WIDTH / 2);
            pb.setTop(0);
            pb.setRight(pointX + SCALE_LABEL_LINE_WIDTH / 2);
            pb.setBottom(top);
        }
    }

    /**
     * 计算显示时间标签的位置
     */
    private void calculateTimeTextLocation() {
        for (int i = 0; i < timeFlagList.size(); i++) {
            HealthViewTimeFlagBean tb = timeFlagList.get(i);

            // 计算时间的位置
            int timeFlagX = (int) ((i + 1) * (pointDiver + pointRadius) - tb.getWidth()/2);
            // This y is the text baseline for Canvas.drawText; with mHeight 400, label height 40
            // and margin 30 it is 330.
            int timeFlagY = mHeight - (tb.getHeight() + timeTextMarginHeight);

            tb.setX(timeFlagX);
            tb.setY(timeFlagY);

            // Because of this check, later changes to the margin or label height do not move the
            // background rectangle.
            if (mTimeTextHeight == 0) {
                mTimeTextHeight = tb.getHeight();
            }

            if (mTimeTextY == 0) {
                mTimeTextY = timeFlagY;
            }
        }
    }

    private void drawUI(Canvas canvas) {
        // Order matters: later calls paint over earlier ones, so the background covers the lower
        // part of the marker, and the line, labels and value appear on top.
        drawScaleLabelLine(canvas);
        drawTimeTextBg(canvas);
        drawPointLine(canvas);
        drawTimeText(canvas);
        drawBloodPressureValue(canvas);
    }

    /**
     * 点与点之间划线
     *
     * @param canvas
     *  绘制点之间的线段,线的宽度取CONNECT_POINT_LINE_WIDTH
     */
    private void drawPointLine(Canvas canvas) {
        // Before any data, or after a null list, there is no segment to draw.
        if (dataList.size() < 2) {
            return;
        }
        for (int i = 0; i < dataList.size() - 1; i++) {
            BloodOxygenWithoutPiBean cpb = dataList.get(i);
            BloodOxygenWithoutPiBean npb = dataList.get(i + 1);

            // Skipping i == 0 leaves the leading boundary point without a circle; with 3 or more
            // entries every other point is circled, inner ones twice as the end of one segment and
            // the start of the next.
            if (i != 0) {
                // 画只在数据中间的点
                canvas.drawCircle(cpb.getPointX(), cpb.getPointY(),
                        pointRadius, pointPaint);
                canvas.drawCircle(npb.getPointX(), npb.getPointY(),
                        pointRadius, pointPaint);
            }

            // 画点与点之间的线
            canvas.drawLine(cpb.getPointX(), cpb.getPointY(), npb.getPointX(),
                    npb.getPointY(), linePaint);
        }

        // 再次绘制最后两个点之间的线
        BloodOxygenWithoutPiBean cpb = dataList.get(dataList.size() - 2);
        BloodOxygenWithoutPiBean npb = dataList.get(dataList.size() - 1);

        canvas.drawLine(cpb.getPointX(), cpb.getPointY(), npb.getPointX(),
                npb.getPointY(), linePaint);
    }

    private void drawTimeTextBg(Canvas canvas) {
        Rect rect = new Rect();

        // Top works out to mHeight - 3 * labelHeight - 2 * margin: with mHeight 400, label height
        // 40 and margin 30, mTimeTextY is 330 and the band spans y 220 to 400.
        rect.set(0, mHeight - (mHeight - mTimeTextY) * 2 - mTimeTextHeight, mWidth, mHeight);

        canvas.drawRect(rect, mTimeTextBgPaint);
    }

    /**
     * 绘制时间标签的文本
     *
     * @param canvas
     */
    private void drawTimeText(Canvas canvas) {
        for (HealthViewTimeFlagBean tb : timeFlagList) {
            // The stored y is the text baseline, so the text rises above it.
            canvas.drawText(tb.getText(), tb.getX(), tb.getY(), mTimeTextPaint);
        }
    }

    /**
     * 绘制选中的值
     *
     * @param canvas
     */
    private void drawBloodPressureValue(Canvas canvas) {
        // 因为dataList中下标0是首部边界数据，所以这里要加1
        if (dataList.size() > mCurrentSelectTime + 2) {
            // The size check keeps the trailing boundary point from being selected: 24 readings
            // give size 26, and index 23 passes since 26 > 25 and shows dataList index 24; with
            // index 7, at least 8 readings are needed.
            BloodOxygenWithoutPiBean pb = dataList.get(mCurrentSelectTime + 1);

            canvas.drawText("" + pb.getValue(), pb.getValueX(), pb.getValueY(), valuePaint);
        }
    }

    /**
     * 绘制明显的刻度标签线
     *
     * @param canvas
     */
    private void drawScaleLabelLine(Canvas canvas) {
        if (dataList.size() > mCurrentSelectTime + 2) {
            // 因为dataList中下标0是首部边界数据，所以这里要加1
            BloodOxygenWithoutPiBean npb = dataList.get(mCurrentSelectTime + 1);

            // Draws from (left, top) to (right, bottom) as computed in calculateLocation.
            canvas.drawLine(npb.getLeft(), npb.getTop(), npb.getRight(), npb.getBottom(), mScaleLabelPaint);
        }
    }

    /**
     * 设置点的半径
     * @param pointRadius 点的半径
     */
    public void setPointSize(int pointRadius) {
        this.pointRadius = pointRadius;

        // Changing the radius changes both the gap and the total width, so the width is recomputed
        // before relayout.
        updateWidth();
        requestLayout();
        invalidate();
    }

    /**
     * 设置可见点的数量
     * @param showCount 可见点的数量
     */
    public void setCountOfVisiblePoint(int showCount) {
        this.showCount = showCount;

        // Fewer visible points give a wider gap and a wider view for the same data.
        updateWidth();
        requestLayout();
        invalidate();
    }

    /**
     * 判断是否触摸到点所在块中
     * @param downX
     * @param bpb
     * @return
     */
    private boolean isLocationInRectWhichContainPoint(float downX, BloodOxygenWithoutPiBean bpb, float blockWidth) {
        // A null bean never matches. Otherwise the block is blockWidth wide and centred on pointX:
        // with pointX 136 and blockWidth 146.25, x from 62.875 to 209.125 matches.
        if (bpb == null) {
            return false;
        }

        // 判断是否触摸到点所在块中。注意BloodOxygenWithoutPiBean bpb的点坐标是此块的中点位置
        // 所以要去除此块的左边宽度
        return downX >= bpb.getPointX() - blockWidth/2
                && downX <= bpb.getPointX() + blockWidth/2;
    }

    public void setSelectTimeIndex(int category) {
        if (category < INDEX_SELECT_TIME1 || category > INDEX_SELECT_TIME24) {
            // 默认显示的是第七个时间段
            mCurrentSelectTime = INDEX_SELECT_TIME7;
        } else {
            mCurrentSelectTime = category;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks every parent to stop intercepting this gesture, on every event, so a parent
        // container does not take the touch away from this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionDownX = event.getX();

            // Blocks are a radius wider than the point step, so neighbouring blocks overlap: gap
            // 126.25 and radius 10 give blocks 146.25 wide on a 136.25 px step.
            float blockWidth = pointDiver + pointRadius*2;

            // 从1开始，首尾两条是边界数据，仅用于显示而已
            for (int i = 1; i < dataList.size()-1; i++) {
                BloodOxygenWithoutPiBean bpb = dataList.get(i);

                // There is no break, but actionDownX is reset to 0 after a match, and with a
                // non-negative gap and radius x 0 lies outside every later block, so the first
                // matching reading keeps the selection.
                if (isLocationInRectWhichContainPoint(actionDownX, bpb, blockWidth)) {
                    // 当前列表数据下标0是首部边界数据，需去除此数据
                    mCurrentSelectTime = i - 1;
                    // 更新绘制
                    invalidate();
                    // 重置
                    actionDownX = 0;
                    actionUpX = 0;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            actionUpX = event.getX();
        }

        // The return value comes from LinearLayout's own handling and decides whether this view
        // receives the rest of the gesture.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawUI(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec size whatever the measure mode; super.onMeasure is not called, so no
        // child views are measured.
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The gap must be known before calculateLocation uses it, and mHeight must be set first
        // because both position methods read it.
        updateWidth();
        calculateLocation();
        calculateTimeTextLocation();
    }

    private void updateWidth() {
        int screenWidth = getScreenWidth();

        // Example: screen width 1080, radius 10 and 7 visible points give (1080 - 70) / 8 =
        // 126.25.
        pointDiver = (screenWidth - pointRadius* showCount) * 1.0f / (showCount + 1);

        // The width runs from the leading boundary point at x 0 to the trailing one: with a 136.25
        // px step and 26 entries it is (int) 3406.25 = 3406.
        mWidth = (int) (pointRadius * (dataList.size() - 1) + pointDiver * (dataList.size() - 1));

        setMeasuredDimension(mWidth, mHeight);
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();

        // Without a WindowManager the metrics stay at their defaults and the width returned is 0.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }

        return outMetrics.widthPixels;
    }
}
