/*
 * Gives a FrameLayout clip bounds on every API level. From API 18 the framework's own clip bounds
 * are used; below that, the rectangle is kept here and applied by clipping the canvas before
 * drawing.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.widget.FrameLayout;

public class FrameLayoutWithClip extends FrameLayout {

    public FrameLayoutWithClip(Context context) {
        super(context);
    }

    /**
     * Copy of the clip rectangle, used only below API 18; null means no clipping.
     */
    private Rect mClipBounds;



    @Override
    public void draw(Canvas canvas) {
        // On API 18 and above this field stays null, so only the framework clip applies.
        if (mClipBounds != null) {
            canvas.clipRect(mClipBounds);
        }
        super.draw(canvas);
    }

    @Override
    public void setClipBounds(Rect clipBounds) {
        if (Build.VERSION.SDK_INT >= 18) {
            super.setClipBounds(clipBounds);
        } else {
            if (clipBounds != null) {
                // An equal rectangle changes nothing, so no redraw is requested.
                if (clipBounds.equals(mClipBounds)) {
                    return;
                }
                if (mClipBounds == null) {
                    invalidate();
                    mClipBounds = new Rect(clipBounds);
                } else {
                    // Invalidates the union of the old and new rectangles so areas leaving or
                    // entering the clip are redrawn.
                    invalidate(Math.min(mClipBounds.left, clipBounds.left),
                        Math.min(mClipBounds.top, clipBounds.top),
                        Math.max(mClipBounds.right, clipBounds.right),
                        Math.max(mClipBounds.bottom, clipBounds.bottom));
                    mClipBounds.set(clipBounds);
                }
            } else {
                if (mClipBounds != null) {
                    invalidate();
                    mClipBounds = null;
                }
            }
        }
    }

    @Override
    public Rect getClipBounds() {
        if (Build.VERSION.SDK_INT >= 18) {
            return super.getClipBounds();
        } else {
            // Returns a copy so callers cannot change the stored rectangle.
            return mClipBounds != null ? new Rect(mClipBounds) : null;
        }
    }

}
