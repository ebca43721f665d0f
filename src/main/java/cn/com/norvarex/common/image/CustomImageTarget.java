/*
 * Shows a Glide drawable in an ImageView and then plays it with a loop limit. Before display, a
 * still (non-animated) image is wrapped in SquaringDrawable when both it and the view are within
 * 0.05 of square. The drawable actually shown is stored, so that onStart and onStop can resume or
 * pause that same drawable.
 */
package cn.com.norvarex.common.image;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class CustomImageTarget extends ImageViewTarget<GlideDrawable> {

    private int maxLoopCount;
    private GlideDrawable resource;


    public CustomImageTarget(ImageView view) {
        // The default -1 goes straight to setLoopCount unless setMaxLoopCount later supplies a
        // positive count.
        this(view, -1);
    }

    public CustomImageTarget(ImageView view, int maxLoopCount) {
        super(view);
        this.maxLoopCount = maxLoopCount;
    }

    public void setMaxLoopCount(int maxLoopCount) {
        // Zero or negative counts are ignored, so this setter can never restore the -1 default.
        if (maxLoopCount > 0) {
            this.maxLoopCount = maxLoopCount;
        }
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>  glideAnimation) {
        if (!resource.isAnimated()) {
        float viewRatio = (float) view.getWidth() / view.getHeight();
        float drawableRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
        // For example, a 100x104 view has a ratio of about 0.962 and a difference of 0.038, so it
        // qualifies. A zero height gives Infinity or NaN, which fails the test and leaves the
        // image unwrapped.
        if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
            resource = new SquaringDrawable(resource, view.getWidth());
        }
    }
        super.onResourceReady(resource, glideAnimation);
        // This is stored after any wrapping, so the lifecycle callbacks act on the drawable that
        // is displayed.
        this.resource = resource;
        resource.setLoopCount(maxLoopCount);
        resource.start();
    }

    @Override
    protected void setResource(GlideDrawable resource) {
        view.setImageDrawable(resource);
    }

    @Override
    public void onStart() {
        if (resource != null) {
            resource.start();
        }
    }

    @Override
    public void onStop() {
        if (resource != null) {
            resource.stop();
        }
    }
}
