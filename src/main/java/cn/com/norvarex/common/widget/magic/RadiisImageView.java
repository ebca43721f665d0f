package cn.com.norvarex.common.widget.magic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import cn.com.norvarex.common.image.IImageLoaderResult;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;

/**
 * An image view clipped to rounded corners (setRadii) or to a circle-like shape (setCircle).
 */
public class RadiisImageView extends NorvarexImageView {

    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    private float[] mRadii;

    public RadiisImageView(Context context) {
        super(context);
    }

    /**
     * The same radius on all four corners; half the side gives a circle.
     */
    public void setCircle(float radius) {
        setRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    /**
     * Eight values: x and y radius of the top-left, top-right, bottom-right and bottom-left corners.
     */
    public void setRadii(float[] radii) {
        // The array is kept, not copied. Editing it and then calling invalidate changes the
        // corners.
        mRadii = radii;
        invalidate();
    }

    public void showImg(NorvarexImageInfo info) {
        loadImageWithGif(info);
    }

    public void showImg(NorvarexImageInfo info, IImageLoaderResult result) {
        loadImageWithGif(info, result);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a null array or fewer than eight values, the image draws unclipped, because
        // addRoundRect reads eight radii.
        if (mRadii == null || mRadii.length < 8) {
            super.onDraw(canvas);
            return;
        }
        // The bounds are rebuilt on every draw so the clip follows any size change.
        mBounds.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, mRadii, Path.Direction.CW);
        // restoreToCount removes the clip again so it doesn't reach drawing after this view.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
