/*
 * A progress bar that resizes its progress drawable on each draw when that drawable is an
 * AnimationDrawable, so every frame spans from the left padding to a width proportional to
 * progress / max. setProgress forces a redraw, and onDraw calls updateProgressBar before the
 * superclass draws, so the frame bounds match the latest progress. A TextPaint with colour and
 * size setters is also held.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 抽奖投票进度条
 */

public class LotteryVoteProgressBar extends ProgressBar {
    /**
     * setPaint replaces this object, after which setTextColor and setTextSize change the supplied
     * paint.
     */
    private TextPaint m_textPaint;


    public LotteryVoteProgressBar(Context context) {
        this(context, null);
    }

    public LotteryVoteProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryVoteProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Gives the paint the display's density so it scales like the screen.
        m_textPaint.density = getResources().getDisplayMetrics().density;
        m_textPaint.setColor(Color.WHITE);
        m_textPaint.setTextSize(20.0F);
    }


    public void setTextColor(int color) {
        m_textPaint.setColor(color);
    }

    public void setTextSize(float size) {
        m_textPaint.setTextSize(size);
    }

    public void setPaint(TextPaint paint) {
        m_textPaint = paint;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Bounds are fixed before super.onDraw so the drawable is drawn at the current progress
        // width.
        updateProgressBar();
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Forces onDraw, and with it updateProgressBar, to run for the new value.
        invalidate();
    }

    private float getScale(int progress) {
        float scale = 0.0f;
        int max = getMax();
        // A max of 0 or less gives scale 0 instead of dividing by zero.
        if (max > 0) {
            scale = (float) progress / (float) max;
        }
        return scale;
    }

    private void updateProgressBar() {
        Drawable d = this.getProgressDrawable();
        float textHeight = (m_textPaint.descent() - m_textPaint.ascent());
        if (d != null) {
            // Progress drawables of any other type are left as the superclass sized them.
            if (d instanceof AnimationDrawable) {
                AnimationDrawable animDrawable = (AnimationDrawable) d;
                // Moves every frame to the top-left padding corner while keeping each frame's own
                // height.
                for (int frameCount = 0; frameCount < animDrawable.getNumberOfFrames(); frameCount++) {
                    Drawable frame = animDrawable.getFrame(frameCount);
                    Rect r = frame.getBounds();
                    int height = r.height();
                    r.left = getPaddingLeft();
                    r.top = getPaddingTop();
                    r.bottom = r.top + height;
                }
                float scale = getScale(getProgress());
                Drawable progress = animDrawable.getFrame(0);
                // The full width comes from the AnimationDrawable's own bounds; for example, width
                // 200 and progress 30 of max 100 give scale 0.3 and a right edge 60 px past the
                // left.
                int width = animDrawable.getBounds().right - animDrawable.getBounds().left;
                Rect r = progress.getBounds();
                r.right = r.left + (int) (width * scale);
                progress.setBounds(r);
                // The other frames copy frame 0's rect, so all frames share the same progress
                // width.
                for (int frameCount = 1; frameCount < animDrawable.getNumberOfFrames(); frameCount++) {
                    Drawable frame = animDrawable.getFrame(frameCount);
                    Rect lastBounds = progress.getBounds();
                    lastBounds.right = r.right;
                    frame.setBounds(lastBounds);
                }
            }
        }
    }
}
