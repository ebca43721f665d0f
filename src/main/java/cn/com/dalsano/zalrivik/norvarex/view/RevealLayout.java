/*
 * Draws its children clipped to a circle centred on the layout, so the content appears from the
 * middle outward. show sets revealFraction to 0 and an Animation raises it each frame;
 * dispatchDraw reads it on every redraw; clearAnimation puts it back to 1 so the layout is drawn
 * whole.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * A FrameLayout that can appear with a circle growing from its centre (show).
 */
public class RevealLayout extends FrameLayout {

    /**
     * Share of the full radius to draw, 0 to 1; at 1 or above no clipping is done.
     */
    private float revealFraction = 1f;
    private final Path clipPath = new Path();

    public RevealLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealLayout(Context context) {
        super(context);
    }

    /**
     * Makes the layout visible and reveals it over duration ms; the listener hears the animation.
     */
    public void show(int duration, Animation.AnimationListener listener) {
        setVisibility(VISIBLE);
        Animation reveal = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Only records the progress and asks for a redraw; the clipping itself happens in
                // dispatchDraw.
                revealFraction = interpolatedTime;
                invalidate();
            }
        };
        reveal.setDuration(duration);
        reveal.setAnimationListener(listener);
        // Set before starting so the first frame draws nothing instead of the full layout.
        revealFraction = 0f;
        startAnimation(reveal);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        revealFraction = 1f;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (revealFraction >= 1f) {
            super.dispatchDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Half the diagonal, so at fraction 1 the circle reaches the corners: a 400 by 300 layout
        // gives 250, and 125 halfway through.
        float radius = (float) Math.hypot(cx, cy) * revealFraction;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore keep the clip from reaching whatever is drawn after the children.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
