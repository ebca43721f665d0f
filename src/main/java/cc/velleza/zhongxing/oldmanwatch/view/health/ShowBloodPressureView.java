/*
 * Draws a chart of paired low and high blood pressure readings over a bottom band of 24 hourly
 * time labels, inside a LinearLayout whose width may be larger than the screen. updateData stores
 * the readings with a fixed baseline entry added at each end. onMeasure then derives point spacing
 * from the screen width and the visible-point count, sizes the view to the list, and writes pixel
 * coordinates onto the beans, which onDraw only reads. A touch-down picks the reading under the
 * finger, and that selection drives the marker line and the mmHg value labels. The setters change
 * paints or geometry and then ask for a redraw or a new layout.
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
import cc.velleza.zhongxing.oldmanwatch.bean.BloodPressureTimeFlagBean;
import cc.velleza.zhongxing.oldmanwatch.bean.BloodPressureValueBean;
import cc.velleza.zhongxing.oldmanwatch.bean.PressureValueBean;

import java.util.ArrayList;
import java.util.List;

public class ShowBloodPressureView extends LinearLayout {


    /**
     * Total chart width from updateWidth: the x distance from the leading padding entry to the
     * trailing one.
     */
    private int mWidth;
    /**
     * Taken from the height measure spec in onMeasure; every y coordinate and the marker line are
     * scaled against it.
     */
    private int mHeight;

    /**
     * 指定显示点的颜色
     */
    private Paint mLowerPointPaint;
    private Paint mHigherPointPaint;
    /**
     * 指定线的颜色
     */
    private Paint mLowerConnectLinePaint;
    private Paint mHigherConnectLinePaint;
    /**
     * 指定文本的颜色
     */
    private Paint mLowerValuePaint;
    private Paint mHigherValuePaint;

    /**
     * 血压值文本大小
     */
    private static final int BLOOD_PRESSURE_TEXT_SIZE = 25;

    /**
     * 点的大小
     */
    private int pointRadius;

    /**
     * 画线的大小
     */
    private static final int CONNECT_POINT_LINE_WIDTH = 2;

    /**
     * 点的画笔大小
     */
    private static final int POINT_PAINT_WIDTH = 10;

    private Paint mScaleLabelPaint;

    /**
     * 刻度标示laber的大小
     */
    private static final int SCALE_LABEL_LINE_WIDTH = 10;


    /**
     * Gap between neighbouring points, set in updateWidth; consecutive entries sit pointDiver +
     * pointRadius apart on x.
     */
    private float pointDiver = 0;


    /**
     * 允许显示的最大血压值
     */
    private static final int MAX_SHOW_PRESSURE = 200;

    /**
     * 正常高压位置
     */
    private static final int HIGHER_PRESSURE_START = 160;
    private static final int HIGHER_PRESSURE_END = 160;
    /**
     * 正常低压位置
     */
    private static final int LOWER_PRESSURE_START = 100;
    private static final int LOWER_PRESSURE_END = 100;


    /**
     * 时间提示 titles
     */
    private static final String[] timeTexts = new String[]{
            "01:00", "02:00", "03:00", "04:00", "05:00", "06:00",
            "07:00", "08:00", "09:00", "10:00", "11:00", "12:00",
            "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
            "19:00", "20:00", "21:00", "22:00", "23:00", "24:00"

    };

    /**
     * time text info
     */
    private Paint mTimeTextPaint;//time标签字体


    /**
     * 这个确定显示标签的大小，实际上就是字体大小
     */
    private static final int TIME_TEXT_SIZE = 50;

    /**
     * 底部时间文本距离底部的距离
     */
    private static final int TIME_TEXT_MARGIN_DEFAULT_HEIGHT = 30;
    /**
     * Gap kept between the time labels and the bottom edge; calculateTimeTextLocation reads it on
     * the next measure.
     */
    private int timeTextMarginHeight = TIME_TEXT_MARGIN_DEFAULT_HEIGHT;

    /**
     * 记录文本高度
     */
    private int mTimeTextHeight;

    /**
     * 记录文本y坐标
     */
    private int mTimeTextY;

    private float actionDownX = 0;
    private float actionUpX = 0;


    /**
     * Counts readings without the leading padding entry, so it selects dataList entry
     * mCurrentSelectTime + 1; the default 7 equals INDEX_SELECT_TIME8.
     */
    private int mCurrentSelectTime = 7;


    /**
     * After updateData this holds a baseline padding entry, the caller's readings, then a second
     * padding entry; 24 readings give 26 entries.
     */
    private List<BloodPressureValueBean> dataList = new ArrayList<>();
    /**
     * One flag per entry of timeTexts, in the same order, so flag i is placed at column i + 1.
     */
    private List<BloodPressureTimeFlagBean> timeFlagList = new ArrayList<>();


    /**
     * 时间选择的index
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
     * Holds a color resource id, not a color value; it is resolved through getResources().getColor
     * when the paint is built.
     */
    private int mTimeTextBgColor = R.color.colorAccent;
    /**
     * time text bg info
     */
    private Paint mTimeTextBgPaint;

    /**
     * Readings meant to fit on one screen width; while it stays 0, updateWidth divides the whole
     * screen width by 1.
     */
    private int showCount = 0;


    /**
     * Every constructor runs init, so the paints and time flags exist before any setter or measure
     * pass.
     */
    public ShowBloodPressureView(Context context) {
        super(context);
        init();
    }

    public ShowBloodPressureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowBloodPressureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A LinearLayout without a background skips onDraw unless drawing is enabled.
        setWillNotDraw(false);
        // Paints come first because initTimeFlag hands mTimeTextPaint to each flag bean as it
        // creates it.
        initPaint();
        initTimeFlag();
    }

    private void initPaint() {
        // The low series uses colorAccent and the high series uses colorPrimary, for dots, lines
        // and value text alike, until a color setter replaces them.
        initLowerPointPaint();
        initHigherPointPaint();
        initLowerConnectLinePaint();
        initHigherConnectLinePaint();
        initLowerValueTextPaint();
        initHigherValueTextPaint();
        initTimeFlagPaint();
        initTimeTextBgPaint();
        initScaleLabelPaint();
    }

    private void initLowerPointPaint() {
        mLowerPointPaint = new Paint();
        mLowerPointPaint.setColor(getContext().getResources().getColor(R.color.colorAccent));
        mLowerPointPaint.setStyle(Paint.Style.FILL);//实心
        mLowerPointPaint.setAntiAlias(true);//抗锯齿
        mLowerPointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }

    private void initHigherPointPaint() {
        mHigherPointPaint = new Paint();
        mHigherPointPaint.setColor(getContext().getResources().getColor(R.color.colorPrimary));
        mHigherPointPaint.setStyle(Paint.Style.FILL);//实心
        mHigherPointPaint.setAntiAlias(true);//抗锯齿
        mHigherPointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }

    private void initLowerConnectLinePaint() {
        mLowerConnectLinePaint = new Paint();
        mLowerConnectLinePaint.setColor(getContext().getResources().getColor(R.color.colorAccent));
        mLowerConnectLinePaint.setStyle(Paint.Style.FILL);//实心
        mLowerConnectLinePaint.setAntiAlias(true);//抗锯齿
        mLowerConnectLinePaint.setStrokeWidth(CONNECT_POINT_LINE_WIDTH);
    }

    private void initHigherConnectLinePaint() {
        mHigherConnectLinePaint = new Paint();
        mHigherConnectLinePaint.setColor(getContext().getResources().getColor(R.color.colorPrimary));
        mHigherConnectLinePaint.setStyle(Paint.Style.FILL);//实心
        mHigherConnectLinePaint.setAntiAlias(true);//抗锯齿
        mHigherConnectLinePaint.setStrokeWidth(CONNECT_POINT_LINE_WIDTH);
    }


    private void initLowerValueTextPaint() {
        mLowerValuePaint = new Paint();
        mLowerValuePaint.setColor(getContext().getResources().getColor(R.color.colorAccent));
        mLowerValuePaint.setStyle(Paint.Style.FILL);//实心
        mLowerValuePaint.setAntiAlias(true);//抗锯齿
        // The literal 25 equals BLOOD_PRESSURE_TEXT_SIZE; the high value paint uses the same size.
        mLowerValuePaint.setTextSize(25);
    }

    private void initHigherValueTextPaint() {
        mHigherValuePaint = new Paint();
        mHigherValuePaint.setColor(getContext().getResources().getColor(R.color.colorPrimary));
        mHigherValuePaint.setStyle(Paint.Style.FILL);//实心
        mHigherValuePaint.setAntiAlias(true);//抗锯齿
        mHigherValuePaint.setTextSize(25);
    }

    private void initTimeFlagPaint() {
        mTimeTextPaint = new Paint();
        mTimeTextPaint.setColor(getContext().getResources().getColor(R.color.white));
        mTimeTextPaint.setStyle(Paint.Style.FILL);//实心
        //设置控件为抗锯齿
        mTimeTextPaint.setAntiAlias(true);
        mTimeTextPaint.setTextSize(TIME_TEXT_SIZE);
    }

    private void initTimeTextBgPaint() {
        mTimeTextBgPaint = new Paint();
        mTimeTextBgPaint.setColor(getContext().getResources().getColor(mTimeTextBgColor));
        mTimeTextBgPaint.setStyle(Paint.Style.FILL);//实心
        mTimeTextBgPaint.setAntiAlias(true);//抗锯齿
        mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }

    private void initScaleLabelPaint() {
        mScaleLabelPaint = new Paint();
        mScaleLabelPaint.setColor(getContext().getResources().getColor(R.color.blue));
        mScaleLabelPaint.setStyle(Paint.Style.FILL);//实心
        mScaleLabelPaint.setAntiAlias(true);//抗锯齿
        mScaleLabelPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }


    private void initTimeFlag() {
        // Clearing first makes a repeated call rebuild the list instead of appending 24 more
        // flags.
        timeFlagList.clear();
        for (String text : timeTexts) {
            BloodPressureTimeFlagBean flagBean = new BloodPressureTimeFlagBean(text, mTimeTextPaint);
            timeFlagList.add(flagBean);
        }
    }


    /**
     * A null list only empties the chart data; no new layout or redraw is requested. A non-null
     * list gets the view's value paints assigned onto the caller's own beans.
     */
    public void updateData(List<BloodPressureValueBean> dataList) {
        this.dataList.clear();
        if (dataList != null) {
            for (BloodPressureValueBean bean : dataList) {
                bean.getLowerPressure().setPaint(mLowerValuePaint);
                bean.getHigherPressure().setPaint(mHigherValuePaint);
            }

            // The padding entries use the fixed 100/160 values and get no dots, so the lines start
            // and end at a constant baseline. With a height of 500, 160 maps to y = 500 -
            // 160*500/200 = 100.
            BloodPressureValueBean begin = new BloodPressureValueBean();
            begin.getLowerPressure().setValue(LOWER_PRESSURE_START);
            begin.getHigherPressure().setValue(HIGHER_PRESSURE_START);
            this.dataList.add(begin);

            this.dataList.addAll(dataList);


            BloodPressureValueBean end = new BloodPressureValueBean();
            end.getLowerPressure().setValue(LOWER_PRESSURE_START);
            end.getHigherPressure().setValue(HIGHER_PRESSURE_START);
            this.dataList.add(end);
            // The width is recomputed before requestLayout so mWidth already counts the two extra
            // entries; the onMeasure that follows recomputes every coordinate.
            updateWidth();
            requestLayout();
            invalidate();
        }
    }


    public void setTimeTextMarginHeight(int height) {
        // Zero or negative input falls back to 30. Nothing is invalidated here, so the change
        // shows after the next measure.
        timeTextMarginHeight =
                height > 0 ? height : TIME_TEXT_MARGIN_DEFAULT_HEIGHT;
    }//文本距离底部的距离

    /**
     * 设置时间文本BG颜色
     */
    public void setTimeTextBgColor(int colorId) {
        // Takes a color resource id, unlike the String overload, which takes a color string.
        mTimeTextBgColor = colorId;
        if (mTimeTextBgPaint == null) {
            mTimeTextBgPaint = new Paint();
            mTimeTextBgPaint.setColor(getContext().getResources().getColor(mTimeTextBgColor));
            mTimeTextBgPaint.setStyle(Paint.Style.FILL);//实心
            mTimeTextBgPaint.setAntiAlias(true);//抗锯齿
            mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);
        } else {
            mTimeTextBgPaint.setColor(getContext().getResources().getColor(colorId));
        }
        invalidate();
    }

    /**
     * 设置时间文本BG颜色
     */
    public void setTimeTextBgColor(String colorRgb) {
        // Null or empty strings are ignored. Color.parseColor throws IllegalArgumentException for
        // text it cannot parse, such as a missing leading '#'.
        if (!TextUtils.isEmpty(colorRgb)) {
            if (mTimeTextBgPaint == null) {
                mTimeTextBgPaint = new Paint();
                mTimeTextBgPaint.setStyle(Paint.Style.FILL);//实心
                mTimeTextBgPaint.setAntiAlias(true);//抗锯齿
                mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);
            }
            mTimeTextBgPaint.setColor(Color.parseColor(colorRgb));
            invalidate();
        }
    }

    /**
     * 设置高压点颜色
     */
    public void setHigherPressurePointColor(String colorRgb) {
        // Like every String color setter here, this one changes only its own paint's color and
        // redraws. Geometry is untouched, so no new layout is needed.
        if (!TextUtils.isEmpty(colorRgb)) {
            if (mHigherPointPaint == null) {
                mHigherPointPaint = new Paint();
                mHigherPointPaint.setStyle(Paint.Style.FILL);//实心
                mHigherPointPaint.setAntiAlias(true);//抗锯齿
                mHigherPointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
            }
            mHigherPointPaint.setColor(Color.parseColor(colorRgb));
            invalidate();
        }
    }

    /**
     * 设置高压线颜色
     */
    public void setHigherPressureLineColor(String colorRgb) {
        if (!TextUtils.isEmpty(colorRgb)) {
            if (mHigherConnectLinePaint == null) {
                mHigherConnectLinePaint = new Paint();
                mHigherConnectLinePaint.setStyle(Paint.Style.FILL);//实心
                mHigherConnectLinePaint.setAntiAlias(true);//抗锯齿
                mHigherConnectLinePaint.setStrokeWidth(POINT_PAINT_WIDTH);
            }
            mHigherConnectLinePaint.setColor(Color.parseColor(colorRgb));
            invalidate();
        }
    }

    /**
     * 设置高压值颜色
     */
    public void setHigherPressureValueColor(String colorRgb) {
        if (!TextUtils.isEmpty(colorRgb)) {
            if (mHigherValuePaint == null) {
                mHigherValuePaint = new Paint();
                mHigherValuePaint.setStyle(Paint.Style.FILL);//实心
                mHigherValuePaint.setAntiAlias(true);//抗锯齿
                mHigherValuePaint.setStrokeWidth(POINT_PAINT_WIDTH);
            }
            mHigherValuePaint.setColor(Color.parseColor(colorRgb));
            invalidate();
        }
    }

    /**
     * 设置低压点颜色
     */
    public void setLowerPressurePointColor(String colorRgb) {
        if (!TextUtils.isEmpty(colorRgb)) {
            if (mLowerPointPaint == null) {
                mLowerPointPaint = new Paint();
                mLowerPointPaint.setStyle(Paint.Style.FILL);//实心
                mLowerPointPaint.setAntiAlias(true);//抗锯齿
                mLowerPointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
            }
            mLowerPointPaint.setColor(Color.parseColor(colorRgb));
            invalidate();
        }
    }

    /**
     * 设置低压线颜色
     */
    public void setLowerPressureLineColor(String colorRgb) {
        if (!TextUtils.isEmpty(colorRgb)) {
            if (mLowerConnectLinePaint == null) {
                mLowerConnectLinePaint = new Paint();
                mLowerConnectLinePaint.setStyle(Paint.Style.FILL);//实心
                mLowerConnectLinePaint.setAntiAlias(true);//抗锯齿
                mLowerConnectLinePaint.setStrokeWidth(POINT_PAINT_WIDTH);
            }
            mLowerConnectLinePaint.setColor(Color.parseColor(colorRgb));
            invalidate();
        }
    }

    /**
     * 设置低压值颜色
     */
    public void setLowerPressureValueColor(String colorRgb) {
        if (!TextUtils.isEmpty(colorRgb)) {
            if (mLowerValuePaint == null) {
                mLowerValuePaint = new Paint();
                mLowerValuePaint.setStyle(Paint.Style.FILL);//实心
                mLowerValuePaint.setAntiAlias(true);//抗锯齿
                mLowerValuePaint.setStrokeWidth(POINT_PAINT_WIDTH);
            }
            mLowerValuePaint.setColor(Color.parseColor(colorRgb));
            invalidate();
        }
    }

    /**
     * Entry i is placed at x = i * (pointDiver + pointRadius). The leading padding entry lands at
     * 0 and the trailing one at mWidth. Example: a step of 155.71 puts entry 3 at x = 467.
     */
    private void calculateLocation() {

        int i = 0;
        for (; i < dataList.size(); i++) {
            BloodPressureValueBean valueBean = dataList.get(i);
            PressureValueBean lowerPressture = valueBean.getLowerPressure();

            lowerPressture.setPaint(mLowerValuePaint);
            PressureValueBean higherValueBean = valueBean.getHigherPressure();
            higherValueBean.setPaint(mHigherValuePaint);

            //设置指示点坐标
            int pointX = (int) (i * (pointDiver + pointRadius));
            // Maps pressure linearly, with 0 at the bottom edge and MAX_SHOW_PRESSURE at the top.
            // Example: 80 with a height of 500 gives 500 - 80*500/200 = 300.
            int pointLowerY = (int) (mHeight - lowerPressture.getValue() * mHeight / MAX_SHOW_PRESSURE * 1.0f);
            // Centers the value text on the dot using the width the bean reports, and puts its
            // baseline 8 px above the top of the dot.
            int lowerValueX = pointX - lowerPressture.getNeedWidth() / 2;
            int lowerValueY = pointLowerY - pointRadius - 8;
            lowerPressture.setPointX(pointX);
            lowerPressture.setPointY(pointLowerY);
            lowerPressture.setValueX(lowerValueX);
            lowerPressture.setValueY(lowerValueY);


            int pointHigherY = (int) (mHeight - higherValueBean.getValue() * mHeight / MAX_SHOW_PRESSURE * 1.0f);
            int higherValueX = pointX - higherValueBean.getNeedWidth() / 2;
            int highwerValueY = pointHigherY - pointRadius - 8;
            higherValueBean.setPointX(pointX);
            higherValueBean.setPointY(pointHigherY);
            higherValueBean.setValueX(higherValueX);
            higherValueBean.setValueY(highwerValueY);


            // Marker bounds are 10 px wide and full height around the point. drawScaleLabelLine
            // draws a line between two opposite corners of this box.
            int lineWidth = 10;
            int lineTop = 0;
            int lineBottom = mHeight;
            valueBean.setLeft(pointX - lineWidth / 2);
            valueBean.setTop(lineTop);
            valueBean.setRight(pointX + lineWidth / 2);
            valueBean.setBottom(lineBottom);

        }

    }


    /**
     * Label i is centered at (i + 1) * step - pointRadius, which puts it pointRadius to the left
     * of reading i + 1. Example: with a step of 155.71 and a radius of 10, label 0 centers at
     * 145.71 and its reading sits at 155.71.
     */
    private void calculateTimeTextLocation() {
        int i = 0;
        for (; i < timeFlagList.size(); i++) {
            BloodPressureTimeFlagBean timeFlagBean = timeFlagList.get(i);

            //刻度点的x 坐标
            float calibrationDotX = (i + 1) * (pointDiver + pointRadius) - pointRadius;

            //定位文本x坐标，文本居中于刻度点
            int x = (int) (calibrationDotX - timeFlagBean.getWidth() / 2);
            //定位文本y坐标
            int y = mHeight - (timeFlagBean.getHeight() + timeTextMarginHeight);

            timeFlagBean.setX(x);
            timeFlagBean.setY(y);

            if (mTimeTextHeight == 0) {
                mTimeTextHeight = timeFlagBean.getHeight();//计算文本高度
            }
            if (mTimeTextY == 0) {
                mTimeTextY = y;
            }
        }
    }

    /**
     * Draw order sets the layering: the marker goes first, the time band covers the lower part of
     * it, then the lines and dots, and the labels and values go on top.
     */
    private void drawUI(Canvas canvas) {
        drawScaleLabelLine(canvas);
        drawTimeTextBg(canvas);
        drawPointLine(canvas);
        drawTimeText(canvas);
        drawBloodPressureValue(canvas);
    }


    /**
     * Draws nothing with fewer than two entries. Dots are drawn for indices 1..size-2 only, so the
     * padding beans at both ends get lines but no dots.
     */
    private void drawPointLine(Canvas canvas) {
        // An empty list given to updateData still leaves two padding entries, so the baseline
        // lines are drawn even with no readings.
        if (dataList.size() < 2) {
            return;
        }
        for (int i = 0; i < dataList.size() - 1; i = i + 1) {
            BloodPressureValueBean bean = dataList.get(i);
            //取得高、低压
            PressureValueBean lowerValueBean = bean.getLowerPressure();
            PressureValueBean higherValueBean = bean.getHigherPressure();
            //取得下一组数据
            BloodPressureValueBean nextBean = dataList.get(i + 1);
            PressureValueBean nextLowerValueBean = nextBean.getLowerPressure();
            PressureValueBean nextHigherValueBean = nextBean.getHigherPressure();


            //是否绘制指示点
            if (i != 0) {//第一个只是连线的起点，不画点
                // Every entry from index 1 gets a dot here. The trailing padding entry is never
                // reached because the loop stops at size - 2.
                canvas.drawCircle(lowerValueBean.getPointX(), lowerValueBean.getPointY(), pointRadius, mLowerPointPaint);
                canvas.drawCircle(higherValueBean.getPointX(), higherValueBean.getPointY(), pointRadius, mHigherPointPaint);
            }


            canvas.drawLine(lowerValueBean.getPointX(),
                    lowerValueBean.getPointY(),
                    nextLowerValueBean.getPointX(),
                    nextLowerValueBean.getPointY(),
                    mLowerConnectLinePaint);

            canvas.drawLine(higherValueBean.getPointX(),
                    higherValueBean.getPointY(),
                    nextHigherValueBean.getPointX(),
                    nextHigherValueBean.getPointY(),
                    mHigherConnectLinePaint);
        }


        BloodPressureValueBean bean = dataList.get(dataList.size() - 2);
        //取得高、低压
        PressureValueBean lowerValueBean = bean.getLowerPressure();
        PressureValueBean higherValueBean = bean.getHigherPressure();
        //取得下一组数据
        BloodPressureValueBean nextBean = dataList.get(dataList.size() - 1);
        PressureValueBean nextLowerValueBean = nextBean.getLowerPressure();
        PressureValueBean nextHigherValueBean = nextBean.getHigherPressure();

        canvas.drawLine(lowerValueBean.getPointX(),
                lowerValueBean.getPointY(),
                nextLowerValueBean.getPointX(),
                nextLowerValueBean.getPointY(),
                mLowerConnectLinePaint);

        canvas.drawLine(higherValueBean.getPointX(),
                higherValueBean.getPointY(),
                nextHigherValueBean.getPointX(),
                nextHigherValueBean.getPointY(),
                mHigherConnectLinePaint);
    }

    private void drawTimeTextBg(Canvas canvas) {
        Rect mTextBg = new Rect();
        mTextBg.set(0,
                mHeight - ((mHeight - mTimeTextY) * 2 + mTimeTextHeight),
                mWidth,
                mHeight);
        canvas.drawRect(mTextBg, mTimeTextBgPaint);
    }

    private void drawTimeText(Canvas canvas) {
        // Each label is drawn at the position calculateTimeTextLocation stored on it; before the
        // first measure, every position is still zero.
        for (BloodPressureTimeFlagBean flagBean : timeFlagList) {
            canvas.drawText(flagBean.getText(), flagBean.getX(), flagBean.getY(), mTimeTextPaint);
        }
    }

    private void drawBloodPressureValue(Canvas canvas) {
        // Requires size > selection + 2 so that entry selection + 1 is a real reading and not the
        // trailing padding. Example: 26 entries allow selections up to 23, where entry 24 is the
        // last reading.
        if (dataList.size() > mCurrentSelectTime + 2) {
            BloodPressureValueBean valueBean = dataList.get(mCurrentSelectTime + 1);
            PressureValueBean lowerValue = valueBean.getLowerPressure();
            PressureValueBean higherValue = valueBean.getHigherPressure();

            // The cast drops any fractional part, so the label shows whole mmHg.
            int lowerPressureValue = (int) lowerValue.getValue();
            String labelLowerPressure = lowerPressureValue + "mmHg";
            canvas.drawText(labelLowerPressure, lowerValue.getValueX(), lowerValue.getValueY(), mLowerValuePaint);

            int higherPressureValue = (int) higherValue.getValue();
            String labelHigherPressure = higherPressureValue + "mmHg";
            canvas.drawText(labelHigherPressure, higherValue.getValueX(), higherValue.getValueY(), mHigherValuePaint);
        }
    }

    /**
     * Same +1 offset and check as drawBloodPressureValue: nothing is drawn when there are too few
     * readings.
     */
    private void drawScaleLabelLine(Canvas canvas) {
        // The marker is only drawn when the value labels can be drawn, so both always appear or
        // vanish together.
        if (dataList.size() > mCurrentSelectTime + 2) {
            BloodPressureValueBean bloodPressureValueBean = dataList.get(mCurrentSelectTime + 1);
            canvas.drawLine(bloodPressureValueBean.getLeft(), bloodPressureValueBean.getTop(), bloodPressureValueBean.getRight(), bloodPressureValueBean.getBottom(), mScaleLabelPaint);
        }

    }



    /*
     * 暴露给外部的属性设置方法
     */

    /**
     * 点的大小
     */
    public void setPointSize(int px) {

        // A new radius changes both the spacing and the total width, so the view is measured again
        // instead of only redrawn.
        pointRadius = px;
        updateWidth();
        requestLayout();
        invalidate();
    }

    /**
     * 设置一屏可见点的数量
     *
     * @param showCount
     */
    public void setCountOfVisiblePoint(int showCount) {

        // Changes pointDiver and mWidth through updateWidth. Call it before or after updateData;
        // either order ends in a new measure.
        this.showCount = showCount;
        updateWidth();
        requestLayout();
        invalidate();
    }


    private boolean isLocationInRectWhichContainPoint(float locationX, PressureValueBean pointValueBean, float responseWidth) {
        // The hit band is inclusive and centered on the point's x. A null bean never matches.
        if (pointValueBean != null) {
            if (locationX >= pointValueBean.getPointX() - responseWidth / 2.0f && locationX <= pointValueBean.getPointX() + responseWidth / 2.0f) {
                return true;
            }
        }
        return false;
    }


    /**
     * Indices outside 0..23 fall back to INDEX_SELECT_TIME7. The view is not redrawn here.
     */
    public void setSelectTimeIndex(int index) {
        // Indices outside 0..23 fall back to INDEX_SELECT_TIME7. Nothing is invalidated here, so
        // the new selection shows on the next draw.
        if (index < 0 || index > 23) {
            mCurrentSelectTime = INDEX_SELECT_TIME7;
        } else {
            mCurrentSelectTime = index;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //通知父类不拦截事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionDownX = event.getX();
            // The hit width is pointDiver + 2*radius, one radius wider than the step, so
            // neighbouring bands overlap. The loop does not break, so the later point wins.
            // Example: with a step of 155.71, x = 230 falls in both the band of entry 1 and that
            // of entry 2, and selection becomes 1.
            float responseWidth = pointDiver + pointRadius * 2;
            // Starts at 1 and stops before the last entry, so the padding entries cannot be
            // selected. Only the low-pressure x is tested, and both series share that x.
            for (int i = 1; i < dataList.size() - 1; i++) {
                PressureValueBean pointValueBean = dataList.get(i).getLowerPressure();
                if (isLocationInRectWhichContainPoint(actionDownX, pointValueBean, responseWidth)) {
                    mCurrentSelectTime = i - 1;
                    invalidate();
                    actionDownX = 0;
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
        drawUI(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height comes from the spec. The width is computed, and because super is not
        // called, children are never measured.
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // updateWidth calls setMeasuredDimension, which meets onMeasure's contract. The coordinate
        // passes after it depend on the spacing and height it has just set.
        updateWidth();
        calculateLocation();
        calculateTimeTextLocation();
    }


    private void updateWidth() {

        int screenWidth = getScreenWidth();
        // Takes the dot widths out of the screen and splits the rest into showCount + 1 gaps.
        // Example: 1080 px, radius 10 and 6 visible give (1080 - 60) / 7 = 145.71 per gap. With 26
        // entries, mWidth = 25 * 155.71, about 3892.
        screenWidth = screenWidth - pointRadius * showCount;

        pointDiver = 1.0f * screenWidth / (showCount + 1);
        mWidth = (int) (pointDiver * (dataList.size() - 1) + pointRadius * (dataList.size() - 1));
        setMeasuredDimension(mWidth, mHeight);
    }


    private int getScreenWidth() {
        // If no WindowManager is returned, the new DisplayMetrics keeps widthPixels at 0, and the
        // spacing then comes from a zero or negative width.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels;
    }


}
