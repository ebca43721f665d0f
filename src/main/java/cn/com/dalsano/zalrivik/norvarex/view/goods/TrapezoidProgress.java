/*
 * Draws a horizontal progress bar as a filled trapezoid on a dark background. setProgress stores
 * the fraction and requests a redraw. onMeasure records the width and height that onDraw uses to
 * build the shape.
 */
package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class TrapezoidProgress extends View {

    private float mProgress;
    private int mHeight;
    private int mWidth;
    private Path path = new Path();
    private Paint mPaint = new Paint();

    public TrapezoidProgress(Context context) {
        super(context);
        mPaint.setColor(0xFFF5A623);
        mPaint.setAntiAlias(true);
        setBackgroundColor(0xFF3D4042);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is taken straight from the spec size, whatever the measure mode.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height comes from the spec. With no explicit height, the suggested minimum height plus
        // padding is used.
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }


    /**
     * 确定View高度的方法
     */
    private int measureHeight(int heightMeasureSpec) {
        //0.获取测量模式
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        //1.获取测量模式中的高度
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        //2.准备一个高度
        int height = getSuggestedMinimumHeight();
        //3.对模式进行处理
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                height = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // Takes the minimum height plus padding, capped at the space available.
                height = Math.min(height + getPaddingTop() + getPaddingBottom(), specSize);
                break;
            // When the height is unspecified, padding is added with no cap.
            default:
                height += getPaddingTop() + getPaddingBottom();
                break;
        }
        return height;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float space = 0.9f;
        // The fill's top edge reaches progress × width. The bottom edge stops at 90% of that,
        // which slants the right side. For example, 0.5 on a 148-pixel width gives 74 at the top
        // and 66.6 at the bottom.
        float progressRight = mProgress * mWidth;
        // 每次绘制前清除上一次的路径
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(progressRight, 0);
        path.lineTo(progressRight * space, mHeight);
        path.lineTo(0, mHeight);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }


}
