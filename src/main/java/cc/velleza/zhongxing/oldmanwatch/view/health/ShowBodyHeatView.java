/*
 * Draws a body-temperature line chart inside a LinearLayout whose width grows with the number of
 * readings. Each reading is a dot, and the dots are joined by lines. Twenty-four hour labels sit
 * on a coloured band along the bottom, and the selected hour gets a vertical reference line and
 * its value text. updateData wraps the caller's readings between two 36.0 padding entries and
 * requests a layout; onMeasure takes the height from its spec, recomputes spacing and width in
 * updateWidth, and stores label and dot coordinates on the beans, which onDraw only reads. A
 * touch-down near a dot selects its hour, the same state setSelectTimeIndex writes.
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
import cc.velleza.zhongxing.oldmanwatch.bean.BodyHeatBean;
import cc.velleza.zhongxing.oldmanwatch.bean.HealthViewTimeFlagBean;

import java.util.ArrayList;
import java.util.List;

public class ShowBodyHeatView extends LinearLayout {

    /**
     * Hour indexes: index i labels timeTexts[i] and selects dataList entry i + 1, because dataList
     * starts with a padding entry. The default selection INDEX_SELECT_TIME8 is 7, which is
     * "08:00".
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
     * Pixel sizes passed straight to Paint.setTextSize, with no density scaling.
     */
    private static final int TIME_TEXT_SIZE = 50;
    private static final int VALUE_TEXT_SIZE = 30;
    /******************************  point  ******************************/
    private static final int POINT_PAINT_WIDTH = 10;//圆点的画笔宽度
    private static final int CONNECT_POINT_LINE_WIDTH = 2;  //连接圆的画笔宽度
    private static final int SCALE_LABEL_LINE_WIDTH = 4;//参考线的宽度

    /**
     * Values from 34.0 to 43.0 span the full view height in calculateLocation; values are not
     * clamped, so a reading outside this range is placed above or below that span.
     */
    private static final float MIN_SHOW_VALUE = 34.0F;
    private static final float MAX_SHOW_VALUE = 43.0F;

    /**
     * Padding values added before and after the caller's readings, so the curve enters from and
     * leaves toward 36.0.
     */
    private final static float BODY_HEAT_START = 36.0F;
    private final static float BODY_HEAT_END = 36.0F;

    /******************************  time flag  ******************************/
    private static final String[] timeTexts = {"01:00","02:00","03:00","04:00","05:00","06:00","07:00","08:00","09:00","10:00","11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00","20:00","21:00","22:00","23:00","24:00",};

    //time flag默认的margin距离时间栏的上下padding的距离
    private static final int TIME_TEXT_MARGIN_DEFAULT_HEIGHT = 30;

    //界面的宽度和高度
    private int mWidth;
    /**
     * Taken from the height MeasureSpec in onMeasure; the width is derived from the data instead.
     */
    private int mHeight;
    //时间文字的margin padding高度，可通过set方法设置
    private int timeTextMarginHeight = TIME_TEXT_MARGIN_DEFAULT_HEIGHT;
    //按下和抬起时的x坐标
    private float actionDownX = 0;
    /**
     * Written on touch-down and touch-up, and reset to 0 when a dot is hit, but not read elsewhere
     * in this class.
     */
    private float actionUpX = 0;
    //体温的数据
    private List<BodyHeatBean> dataList;
    //默认选中的时间文字的index，类似8:00这种
    private int mCurrentSelectTime = INDEX_SELECT_TIME8;

    //圆点和连线的画笔
    private Paint pointPaint;
    private Paint linePaint;

    //具体数值画笔
    private Paint valuePaint;

    //时间文字画笔
    private Paint mTimeTextPaint;
    //时间文字的背景色
    private Paint mTimeTextBgPaint;
    /**
     * A color resource id, resolved through getResources().getColor, not an ARGB value.
     */
    private int mTimeTextBgColor = R.color.colorAccent;

    //竖着的参考线
    private Paint mScaleLabelPaint;
    /**
     * 一屏内可见的圆点数量
     * */
    private int showCount = 0;
    //圆点距离
    private float pointDiver = 0;
    //圆点半径
    private int pointRadius = 0;
    //时间文字的高度
    private int mTimeTextHeight;
    //时间文字的位置（Y）
    private int mTimeTextY;

    //时间文字所在的集合
    private List<HealthViewTimeFlagBean> timeFlagList = new ArrayList<>();

    public ShowBodyHeatView(Context context) {
        super(context);
        init();
    }

    public ShowBodyHeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowBodyHeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init(){
        // A LinearLayout without a background skips onDraw unless drawing is enabled.
        setWillNotDraw(false);
        dataList = new ArrayList<>();
        initPaint();
        // Must run after initPaint, because each time-flag bean is built with mTimeTextPaint.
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


    private void initPointPaint() {
        pointPaint = new Paint();
        //设置初始颜色
        pointPaint.setColor(getContext().getResources().getColor(R.color.colorAccent));

        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);

        pointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }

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

    private void initTimeFlagPaint() {
        mTimeTextPaint = new Paint();
        //默认是白色的
        mTimeTextPaint.setColor(getContext().getResources().getColor(R.color.white));

        mTimeTextPaint.setStyle(Paint.Style.FILL);
        mTimeTextPaint.setAntiAlias(true);

        mTimeTextPaint.setTextSize(TIME_TEXT_SIZE);
    }

    private void initTimeTextBgPaint() {
        mTimeTextBgPaint = new Paint();
        mTimeTextBgPaint.setColor(getContext().getResources().getColor(mTimeTextBgColor));

        mTimeTextBgPaint.setStyle(Paint.Style.FILL);
        mTimeTextBgPaint.setAntiAlias(true);
        mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);
    }

    private void initScaleLabelPaint() {
        mScaleLabelPaint = new Paint();
        mScaleLabelPaint.setColor(getContext().getResources().getColor(R.color.blue));

        mScaleLabelPaint.setStyle(Paint.Style.FILL);
        mScaleLabelPaint.setAntiAlias(true);
        mScaleLabelPaint.setStrokeWidth(SCALE_LABEL_LINE_WIDTH);
    }

    /**
     * 初始化时间文字
     */
    private void initTimeFlag() {
        // Clearing first means a repeated call yields exactly one bean per entry in timeTexts, 24
        // in all.
        timeFlagList.clear();
        for (String text : timeTexts) {
            HealthViewTimeFlagBean timeFlagBean = new HealthViewTimeFlagBean(text, mTimeTextPaint);
            timeFlagList.add(timeFlagBean);
        }
    }

    /**
     * 更新体温曲线数据
     *
     * @param breathBeanList 具体数值的数据。value数据的范围没有硬性要求，但是因为展示的limit限定，所以界面展示具体细节上的数值可能不准确
     */
    public void updateData(List<BodyHeatBean> breathBeanList) {
        // A null argument leaves the chart empty but triggers no layout or redraw.
        dataList.clear();
        if (breathBeanList != null) {
            for (BodyHeatBean data : breathBeanList) {
                // The caller's beans are changed in place; calculateLocation later replaces this
                // paint with valuePaint on every measure pass.
                data.setPaint(pointPaint);
            }
            BodyHeatBean startBeanData = new BodyHeatBean();
            startBeanData.setValue(BODY_HEAT_START);
            dataList.add(startBeanData);
            dataList.addAll(breathBeanList);
            BodyHeatBean endBeanData = new BodyHeatBean();
            endBeanData.setValue(BODY_HEAT_END);
            dataList.add(endBeanData);
            // Coordinates are computed only in onMeasure, so requestLayout is what moves the new
            // points into place; invalidate alone would draw stale positions.
            updateWidth();
            requestLayout();
            invalidate();
        }
    }

    /**
     * 设置时间文字的margin和内部padding的高度
     */
    public void setTimeTextMarginHeight(int timeTextMarginHeight) {
        // Zero or negative input falls back to 30. No layout is requested, so the new margin
        // applies at the next measure pass.
        this.timeTextMarginHeight = timeTextMarginHeight <= 0 ? TIME_TEXT_MARGIN_DEFAULT_HEIGHT : timeTextMarginHeight;
    }

    /**
     * 设置时间文字的背景色
     *
     * @param timeTextBgColor
     */
    public void setTimeTextBgColor(int timeTextBgColor) {
        // Expects a color resource id, like the field it replaces.
        mTimeTextBgColor = timeTextBgColor;
        if (mTimeTextBgPaint == null) {
            mTimeTextBgPaint = new Paint();
            mTimeTextBgPaint.setColor(getContext().getResources().getColor(mTimeTextBgColor));
            mTimeTextBgPaint.setStyle(Paint.Style.FILL);
            mTimeTextBgPaint.setAntiAlias(true);
            mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);
        } else {
            mTimeTextBgPaint.setColor(getContext().getResources().getColor(timeTextBgColor));
        }

        invalidate();
    }

    public void setTimeTextBgColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        if (mTimeTextBgPaint == null) {
            mTimeTextBgPaint = new Paint();
            mTimeTextBgPaint.setStyle(Paint.Style.FILL);
            mTimeTextBgPaint.setAntiAlias(true);
            mTimeTextBgPaint.setStrokeWidth(POINT_PAINT_WIDTH);
        }
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // an unknown string.
        mTimeTextBgPaint.setColor(Color.parseColor(color));
        invalidate();

    }

    /**
     * 设置圆点的颜色
     *
     * @param pointColor
     */
    public void setPointColor(int pointColor) {
        if (pointPaint == null) {
            pointPaint = new Paint();
            pointPaint.setStyle(Paint.Style.FILL);
            pointPaint.setAntiAlias(true);
            pointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
        }
        // Takes a color resource id; the String overload below takes a parsed color instead.
        pointPaint.setColor(getContext().getResources().getColor(pointColor));

        invalidate();
    }

    /**
     * 设置圆点的颜色
     *
     * @param pointColor
     */
    public void setPointColor(String pointColor) {
        if (TextUtils.isEmpty(pointColor)) {
            return;
        }
        if (pointPaint == null) {
            pointPaint = new Paint();
            pointPaint.setStyle(Paint.Style.FILL);
            pointPaint.setAntiAlias(true);
            pointPaint.setStrokeWidth(POINT_PAINT_WIDTH);
        }
        pointPaint.setColor(Color.parseColor(pointColor));

        invalidate();
    }

    /**
     * 设置圆点连接line的颜色
     *
     * @param lineColor
     */
    public void setLineColor(String lineColor) {
        if (TextUtils.isEmpty(lineColor)) {
            return;
        }
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(CONNECT_POINT_LINE_WIDTH);
        }
        linePaint.setColor(Color.parseColor(lineColor));

        invalidate();

    }

    /**
     * 设置具体数值的颜色
     *
     * @param valueColor
     */
    public void setValueColor(String valueColor) {
        if (TextUtils.isEmpty(valueColor)) {
            return;
        }
        if (valuePaint == null) {
            valuePaint = new Paint();
            valuePaint.setStyle(Paint.Style.FILL);
            valuePaint.setAntiAlias(true);
            valuePaint.setTextSize(VALUE_TEXT_SIZE);
        }
        valuePaint.setColor(Color.parseColor(valueColor));

        invalidate();
    }

    /**
     * 设置参照线（竖线）的颜色
     *
     * @param scaleLabelColor
     */
    public void setScaleLabelColor(String scaleLabelColor) {
        if (TextUtils.isEmpty(scaleLabelColor)) {
            return;
        }
        if (mScaleLabelPaint == null) {
            mScaleLabelPaint = new Paint();
            mScaleLabelPaint.setStyle(Paint.Style.FILL);
            mScaleLabelPaint.setAntiAlias(true);
            mScaleLabelPaint.setStrokeWidth(SCALE_LABEL_LINE_WIDTH);
        }
        mScaleLabelPaint.setColor(Color.parseColor(scaleLabelColor));

        invalidate();
    }


    /**
     * 具体点位的坐标
     */
    private void calculateLocation() {
        // Runs over every entry, padding included, so the padding dots get coordinates too.
        for (int i = 0; i < dataList.size(); i++) {
            BodyHeatBean data = dataList.get(i);
            // Assigned before getNeedWidth is read below, for every entry on every pass.
            data.setPaint(valuePaint);

            //圆点的坐标
            final int x = (int) ((pointDiver + pointRadius) * i);
            // The value maps linearly over the whole height and is then raised by the label height
            // plus two margins. Example: height 900, value 38.5, label height 50, margin 30 gives
            // 900 - 4.5 * 900 / 9 - 110 = 340.
            final int py = (int) (mHeight - (data.getValue() - MIN_SHOW_VALUE) * mHeight / (MAX_SHOW_VALUE - MIN_SHOW_VALUE) - (timeFlagList.get(0).getHeight() + 2 * timeTextMarginHeight));
            //数值坐标
            final int ty = py - pointRadius - 8;
            // Centres the value text over the dot; ty places its baseline 8 px above the dot's top
            // edge.
            final int tx = (int) (x - data.getNeedWidth() / 2);

            //记录图标的位置
            data.setPointX(x);
            data.setPointY(py);
            //记录valueText的位置
            data.setValueX(tx);
            data.setValueY(ty);
            //记录参考线的位置
            final int lineHeight = mHeight;
            // Reference line bounds are 4 px wide around the dot's x and run the full view height.
            data.setLeft(x - 2);
            data.setTop(0);
            data.setRight(x + 2);
            data.setBottom(lineHeight);
        }
    }


    /**
     * 设置TimeFlag的x、y坐标
     */
    private void calculateTimeTextLocation() {
        for (int i = 0; i < timeFlagList.size(); i++) {
            HealthViewTimeFlagBean timeFlagBean = timeFlagList.get(i);

            // Label i is centred on x of dataList entry i + 1, the step multiplied by i + 1, so
            // each hour sits under its own reading rather than under the leading padding dot.
            int x = (int) ((i + 1) * (pointDiver + pointRadius) - timeFlagBean.getWidth() / 2);
            // Text baseline: the label's height plus one margin above the bottom edge.
            int y = mHeight - (timeFlagBean.getHeight() + timeTextMarginHeight);
            timeFlagBean.setX(x);
            timeFlagBean.setY(y);

            // Both values are kept from the first pass that gives a non-zero result; later passes
            // with a different height do not refresh them.
            if (mTimeTextHeight == 0) {
                mTimeTextHeight = timeFlagBean.getHeight();
            }
            if (mTimeTextY == 0) {
                mTimeTextY = y;
            }
        }

    }

    /**
     * 绘制
     *
     * @param canvas
     */
    private void drawUI(Canvas canvas) {
        /*绘制参考线*/
        drawScaleLabelLine(canvas);
        /*绘制时间文字背景*/
        drawTimeTextBg(canvas);
        /*绘制圆点和路线*/
        drawPointLine(canvas);
        //时间文字
        drawTimeText(canvas);
        //选中时间点的数值
        drawBloodPressureValue(canvas);
    }

    /**
     * @param canvas
     */
    private void drawPointLine(Canvas canvas) {
        // With fewer than two entries there is no segment to draw; updateData always adds two
        // padding entries, so this only happens before the first update.
        if (dataList.size() < 2) {
            return;
        }
        int startIndex = 0;
        int endIndex = 1;

        while (endIndex < dataList.size()) {
            BodyHeatBean startData = dataList.get(startIndex);
            BodyHeatBean endData = dataList.get(endIndex);

            // No dot is drawn for entry 0, the leading padding entry. Inner dots are drawn twice,
            // once as the end of one segment and once as the start of the next.
            if (startIndex != 0) {
                canvas.drawCircle(startData.getPointX(), startData.getPointY(), pointRadius, pointPaint);
                canvas.drawCircle(endData.getPointX(), endData.getPointY(), pointRadius, pointPaint);
            }
            canvas.drawLine(startData.getPointX(), startData.getPointY(), endData.getPointX(), endData.getPointY(), linePaint);
            startIndex = endIndex;
            endIndex = startIndex + 1;
        }
        // 再次绘制最后一段连线
        BodyHeatBean startData = dataList.get(dataList.size() - 2);
        // After the loop the last segment is drawn a second time, from the two final entries.
        BodyHeatBean endData = dataList.get(dataList.size() - 1);
        canvas.drawLine(startData.getPointX(), startData.getPointY(), endData.getPointX(), endData.getPointY(), linePaint);
    }

    /**
     * 时间文字的背景色
     *
     * @param canvas
     */
    private void drawTimeTextBg(Canvas canvas) {
        Rect timeBgRect = new Rect();
        // The band's top is the bottom edge minus twice the label's distance from the bottom and
        // minus one label height. Example: height 900, label height 50, margin 30 puts it at 900 -
        // 160 - 50 = 690.
        timeBgRect.set(0, mHeight - (mHeight - mTimeTextY) * 2 - mTimeTextHeight, mWidth, mHeight);

        canvas.drawRect(timeBgRect, mTimeTextBgPaint);
    }

    /**
     * 时间段的文字
     *
     * @param canvas
     */
    private void drawTimeText(Canvas canvas) {
        // Each bean's stored x and y were set in calculateTimeTextLocation; nothing is drawn here
        // until a measure pass has run.
        for (HealthViewTimeFlagBean timeFlagBean : timeFlagList) {
            canvas.drawText(timeFlagBean.getText(), timeFlagBean.getX(), timeFlagBean.getY(), mTimeTextPaint);
        }
    }

    /**
     * 数值的 文字
     *
     * @param canvas
     */
    private void drawBloodPressureValue(Canvas canvas) {
        // The +1 skips the leading padding point. Nothing is drawn if the selected hour has no
        // data, that is, if its entry is the trailing padding point or beyond.
        if (dataList.size() > mCurrentSelectTime + 2) {
            // Uses the position set in calculateLocation, centred over the selected dot.
            final BodyHeatBean data = dataList.get(mCurrentSelectTime + 1);
            canvas.drawText(data.getValueString(), data.getValueX(), data.getValueY(), valuePaint);
        }
    }

    /**
     * 参考线
     *
     * @param canvas
     */
    private void drawScaleLabelLine(Canvas canvas) {
        // Same bound as the value text: the selected hour must have a real reading before the
        // trailing padding entry.
        if (dataList.size() <= mCurrentSelectTime + 2) {
            return;
        }
        BodyHeatBean data = dataList.get(mCurrentSelectTime + 1);
        canvas.drawLine(data.getLeft(), data.getTop(), data.getRight(), data.getBottom(), mScaleLabelPaint);
    }

    /**
     * 设置点的大小（半径）
     *
     * @param pointSize
     */
    public void setPointSize(int pointSize) {
        // The radius feeds the horizontal step as well as the dot size, so positions and width
        // must be recomputed.
        pointRadius = pointSize;
        updateWidth();
        requestLayout();
        invalidate();
    }


    public void setCountOfVisiblePoint(int count) {
        // Sets how many gaps share the screen width, showCount + 1 of them; see updateWidth.
        showCount = count;
        updateWidth();
        requestLayout();
        invalidate();
    }

    /**
     * 如果x在包含该点的区间内，则返回true
     *
     * @return
     */
    private boolean isLocationInRectWhichContainPoint(float x, BodyHeatBean data, float range) {
        boolean result = false;

        if (data != null) {
            // Bounds are inclusive, so a touch exactly on either edge counts as a hit.
            float dataStartX = (float) (data.getPointX() - range / 2);
            float dataEndX = (float) (data.getPointX() + range / 2);
            if (x >= dataStartX && x <= dataEndX) {
                //此时 就是选中的index为当前这个data,因为dataList的开头和结尾都加了动态值占位置，所以需要减1减掉开头
                result = true;
            }
        }
        return result;
    }

    public void setSelectTimeIndex(int selectTimeIndex) {
        // Accepts 0 to 23 only; anything else selects index 6. This call does not redraw the view.
        if (selectTimeIndex < INDEX_SELECT_TIME1 || selectTimeIndex > INDEX_SELECT_TIME24) {
            mCurrentSelectTime = INDEX_SELECT_TIME7;
        } else {
            mCurrentSelectTime = selectTimeIndex;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asked on every event, so a parent ViewGroup does not intercept any part of the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            actionDownX = event.getX();
            // Each hit zone spans pointDiver plus one diameter, which is wider than the step
            // between dots. Example: gap 126.25 and radius 10 give a 146.25 zone but a 136.25
            // step, so neighbouring zones overlap by 10 px.
            float rectRange = pointDiver + pointRadius * 2;

            // Only real readings are tested; both padding entries are skipped. The loop does not
            // stop at a hit, so in an overlap the later index wins.
            for(int i = 1; i < dataList.size() - 1;i++){
                BodyHeatBean data = dataList.get(i);
                boolean selectThis = isLocationInRectWhichContainPoint(actionDownX, data, rectRange);
                if(selectThis){
                    // Converts the list position back to an hour index by removing the leading
                    // padding entry.
                    mCurrentSelectTime = i - 1;
                    invalidate();
                    actionDownX = 0;
                    actionUpX = 0;
                }
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP) {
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
        // Only the height is taken from the spec. super.onMeasure is not called, so children of
        // this layout are not measured.
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        mHeight = heightSpecSize;

        // Spacing must be current before either location pass, since both multiply by pointDiver +
        // pointRadius.
        updateWidth();
        // 设置TimeFlag的坐标
        calculateTimeTextLocation();
        // 设置坐标点的坐标
        calculateLocation();
    }

    private void updateWidth() {
        int screenW = getScreenWidth();
        int pointWidth = showCount * pointRadius;
        // The screen holds showCount dots and showCount + 1 gaps. Example: width 1080, 7 dots,
        // radius 10 gives (1080 - 70) / 8 = 126.25 per gap and a step of 136.25, so entries 1 to 7
        // fit on screen and entry 8, at 1090, does not.
        pointDiver = (screenW - pointWidth) * 1.0f / (showCount+1);

        //根据点的数量计算总宽度
        mWidth = (int) ((pointDiver) * (dataList.size() - 1) + pointRadius * (dataList.size() - 1));

        // Called from onMeasure as well as from the setters; in onMeasure this satisfies its
        // contract to set the measured size.
        setMeasuredDimension(mWidth, mHeight);
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if(wm != null){
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        // A new DisplayMetrics holds 0 in widthPixels, so without a WindowManager this returns 0.
        return metrics.widthPixels;
    }
}
