/*
 * Shows a drawable through one shared Matrix that fit() resets whenever the view size or the
 * drawable changes, so the picture is centred and scaled to fit. Touch input then changes that
 * same matrix. Every event goes first to the ScaleGestureDetector, whose onScale zooms around the
 * pinch focus. onTouchEvent itself pans with one finger, by the distance moved since the position
 * stored in lastX and lastY. Because fit() overwrites the matrix, any zoom or pan is lost when a
 * new drawable is set or the view is resized.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture fits the view and can be zoomed with two fingers and moved with one.
 */
public class ZoomImageView extends AppCompatImageView {

    /**
     * The picture's only transform. fit() replaces it, and gestures post-concatenate onto it, so
     * each gesture acts in view coordinates on top of the ones before it.
     */
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX scale type makes the view draw with the image matrix as set. With any other type
        // the view computes its own matrix, and the gestures would have no effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float[] v = new float[9];
                matrix.getValues(v);
                // The limit is tested on the x scale that would result from this step. Outside 0.5
                // to 5, only steps heading back into range are applied. Example: at scale 4.8, a
                // factor of 1.1 gives 5.28 and is skipped, while a factor of 0.9 at that scale is
                // applied.
                float scale = v[Matrix.MSCALE_X] * factor;
                if ((scale >= 0.5f || factor > 1f) && (scale <= 5f || factor < 1f)) {
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(matrix);
                }
                // Returning true tells the detector the factor was used, so the next factor is
                // measured from this event.
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    /** Centres the picture and scales it to fit the view. */
    private void fit() {
        Drawable d = getDrawable();
        // Before the first layout the size is 0 and there is nothing to fit into, so fitting waits
        // for onSizeChanged. matrix can still be null because setImageDrawable can run from the
        // superclass constructor, before this class's fields are assigned.
        if (d == null || getWidth() == 0 || getHeight() == 0 || matrix == null) {
            return;
        }
        // CENTER keeps the aspect ratio. Example: a 200×100 picture in a 400×400 view is scaled by
        // 2 to 400×200 and shifted down by 100.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is given every event, including panning ones, so it can track pointers
        // going down and up.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, but lastX and lastY are still updated below,
                // so the picture does not jump when the pinch ends.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the anchor moves to another finger: index 1 if index 0
                // lifted, otherwise index 0. The next one-finger MOVE then measures from a finger
                // still on the screen.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
