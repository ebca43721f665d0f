/*
 * A progress bar that draws its percentage as text at the end of the filled part. Each draw first
 * calls updateProgressBar, which recomputes the label and, when the progress drawable is an
 * AnimationDrawable, resizes its frames. Frame 0 is cut to the progress fraction and every later
 * frame gets the same right edge, and the text is then drawn at that edge after super.onDraw.
 * setProgress invalidates so that the label is redrawn.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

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

public class VoteProgressBar extends ProgressBar
{
	private TextPaint m_textPaint ;
	/**
	 * mDrawTextEnd is the text baseline y, not an end x.
	 */
	private float mDrawTextStart = 0f,mDrawTextEnd;
	private String mCurrentDrawText = "";
    
	public VoteProgressBar(Context context)
	{
		this(context, null);
	}

	public VoteProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public VoteProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		m_textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		m_textPaint.density = getResources().getDisplayMetrics().density;
		m_textPaint.setColor(Color.WHITE);
		// TextPaint sizes are in pixels, so this is 20 px regardless of density.
		m_textPaint.setTextSize(20f);
	}

	public void setTextColor(int color) {
		m_textPaint.setColor(color);
	}

	public void setTextSize(float size) {
		m_textPaint.setTextSize(size);
	}
	
	/**
	 * Replaces the paint, so later setTextColor and setTextSize calls act on the caller's object.
	 */
	public void setPaint(TextPaint paint) {
		m_textPaint = paint;
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		// Must run before super.onDraw so the drawable is drawn with bounds for the current
		// progress.
		updateProgressBar();
		super.onDraw(canvas);
		canvas.drawText(mCurrentDrawText,mDrawTextStart,mDrawTextEnd,m_textPaint);
	}

	@Override
	public synchronized void setProgress(int progress)
	{
		super.setProgress(progress);
        invalidate();
	}
	
	private float getScale(int progress) { 
		// Returns 0 when max is 0 or below, avoiding a division by zero; progress 30 of max 200
		// gives 0.15.
		return getMax() > 0 ? (float) progress / (float) getMax() : 0;
		}
	

	private void updateProgressBar(){

        Drawable mDrawable = getProgressDrawable();
        // 0.15 * 100 rounds to 15, giving "15%".
        mCurrentDrawText =  Math.round(getScale(getProgress()) * 100) +"%" ;
        // At zero the text starts at the left padding. Otherwise it keeps its earlier position
        // unless the AnimationDrawable branch sets it.
        if(getProgress() == 0){
           mDrawTextStart = getPaddingLeft();
        }
        // With ascent -15 and descent 4 the baseline is 15 - 4 + 2 = 13 px, so the text sits near
        // the top of the view.
        mDrawTextEnd = -  (m_textPaint.descent() + m_textPaint.ascent()) + 2;
        if (mDrawable != null && mDrawable instanceof AnimationDrawable){
            AnimationDrawable drawable = (AnimationDrawable) mDrawable;
            // Moves each frame to the padded top-left corner while keeping its height.
            for(int i =0;i<drawable.getNumberOfFrames();i++){
                Drawable backgroundFrame = drawable.getFrame(i);
                Rect bounds = backgroundFrame.getBounds();
                int frameHeight = bounds.height();
                bounds.left = getPaddingLeft();
                bounds.top = getPaddingTop();
                bounds.bottom = bounds.top + frameHeight;
            }
            float scale = getScale(getProgress());
            Drawable progressFrame = drawable.getFrame(0);
            // With a drawable 400 px wide and a scale of 0.15, rect.right becomes left + 60.
            int droidWidth = drawable.getBounds().right - drawable.getBounds().left;
            Rect rect = progressFrame.getBounds();
            rect.right = rect.left + (int) (droidWidth * scale);
            mDrawTextStart = rect.right;
            float textWidth =  m_textPaint.measureText(mCurrentDrawText);
            // If the label would cross the right padding edge, the fill end is pulled back so the
            // text fits: width 500, padding 10 and a 40 px label give 450.
            if( (mDrawTextStart + textWidth) >= getWidth()-getPaddingRight()){
                rect.right = (int) (getWidth() - getPaddingRight() - textWidth ) ;
                mDrawTextStart = rect.right;
            }
            progressFrame.setBounds(rect);
            for(int i=1;i<drawable.getNumberOfFrames();i++){
                Drawable insideProgressFrame = drawable.getFrame(i);
                // x is frame 0's rect, so every later frame takes frame 0's bounds.
                Rect x = progressFrame.getBounds();
                x.right = rect.right;
                insideProgressFrame.setBounds(x);
            }
        }

    }

}
