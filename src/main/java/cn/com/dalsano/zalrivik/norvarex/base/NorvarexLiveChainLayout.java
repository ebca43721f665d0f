/*
 * Tag layout that adds a single TextView child and lets callers size it, pin it to the top-left or
 * top-right corner, and set its background. initView must run before any size setter, since those
 * use mTextView without a null check, while the background setters simply do nothing until it
 * exists.
 */
package cn.com.dalsano.zalrivik.norvarex.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NorvarexLiveChainLayout extends NorvarexLiveTagBaseLayout {

    protected TextView mTextView;
    protected FrameLayout.LayoutParams mTextParams;

    public NorvarexLiveChainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NorvarexLiveChainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NorvarexLiveChainLayout(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // Added after super.initView, so it follows whatever children the base adds and draws
        // above them.
        mTextView = new TextView(mContext);
        addView(mTextView);
    }

    @Override
    public void setTextSize(int width, int height) {
        super.setTextSize(width, height);
        // Each call replaces the params, so no gravity is set and any earlier left or right
        // alignment is lost.
        mTextParams = new FrameLayout.LayoutParams(width, height);
        mTextView.setLayoutParams(mTextParams);
    }

    @Override
    public void setLeftTextSize(int width, int height) {
        // The base receives the plain setTextSize call, so base sizing is the same for left, right
        // and default placement.
        super.setTextSize(width, height);
        mTextParams = new FrameLayout.LayoutParams(width, height);
        mTextParams.gravity = Gravity.START | Gravity.TOP;
        mTextView.setLayoutParams(mTextParams);
    }

    @Override
    public void setRightTextSize(int width, int height) {
        super.setTextSize(width, height);
        mTextParams = new FrameLayout.LayoutParams(width, height);
        mTextParams.gravity = Gravity.END | Gravity.TOP;
        mTextView.setLayoutParams(mTextParams);
    }


    public void setBackgroundTextResource(int resId) {
        if (mTextView == null) {
            return;
        }
        mTextView.setBackgroundResource(resId);
    }

    public void setBackgroundTextColor(int color) {
        if (mTextView == null) {
            return;
        }
        mTextView.setBackgroundColor(color);
    }

    public void setBackgroundTextDrawable(Drawable drawable) {
        if (mTextView == null) {
            return;
        }
        mTextView.setBackgroundDrawable(drawable);
    }

    @Override
    public void clearAnimation() {
        // View.clearAnimation does not reach children, so the text view's own animation is cleared
        // explicitly.
        super.clearAnimation();
        if (mTextView != null) {
            mTextView.clearAnimation();
        }
    }
}
