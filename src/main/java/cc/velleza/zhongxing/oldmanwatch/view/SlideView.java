/*
 * initView builds two children: a red holder with a centred delete label pinned to the right, and
 * a white content frame that holds the row's own view. A slide moves only the content's
 * translationX, between 0 and minus the holder width, which uncovers the holder beneath.
 * onRequireTouchEvent turns a mostly sideways gesture into a slide and snaps it open or shut on
 * release, reporting each status to the listener. shrink closes the row without telling the
 * listener.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;

/**
 * List row that slides left to uncover a delete area (the RelativeLayout with id R.id.holder,
 * the first child, so that it is the one findViewById(R.id.holder) finds). Touch events reach it
 * through onRequireTouchEvent from the list that holds it.
 */
public class SlideView extends RelativeLayout {

    /**
     * The status values sent to OnSlideListener: START_SCROLL when a gesture becomes a slide, then
     * ON or OFF after the release snaps the row open or closed.
     */
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private RelativeLayout holder;
    private FrameLayout content;
    /**
     * Width of the delete area in pixels, and also the furthest the content can slide.
     */
    private int holderWidth;
    private OnSlideListener onSlideListener;
    /**
     * Raw screen coordinates. lastX follows each slide step, while lastY stays at the down point.
     */
    private float lastX, lastY;
    private boolean sliding;
    private int status = SLIDE_STATUS_OFF;

    public SlideView(Context context) {
        super(context);
        initView();
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // 80 dp, so 240 pixels at display density 3.
        holderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        holder = new RelativeLayout(getContext());
        holder.setId(R.id.holder);
        holder.setBackgroundColor(Color.RED);
        TextView delete = new TextView(getContext());
        delete.setText(R.string.label_delete);
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        holder.addView(delete, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content = new FrameLayout(getContext());
        content.setId(View.generateViewId());
        content.setBackgroundColor(Color.WHITE);
        // the delete area lies under the right end of the content and takes its height
        LayoutParams hl = new LayoutParams(holderWidth, LayoutParams.WRAP_CONTENT);
        hl.addRule(ALIGN_PARENT_RIGHT);
        hl.addRule(ALIGN_TOP, content.getId());
        hl.addRule(ALIGN_BOTTOM, content.getId());
        // The holder is added first and the content second. The later child draws on top, so the
        // holder shows only where the content has slid away.
        addView(holder, hl);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContentView(View view) {
        // The frame holds one row view at a time; any previous one is removed.
        content.removeAllViews();
        content.addView(view);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    public void shrink() {
        // Sets the status directly instead of through notifySlide, so the listener is not told.
        content.setTranslationX(0);
        status = SLIDE_STATUS_OFF;
    }

    private void notifySlide(int newStatus) {
        status = newStatus;
        if (onSlideListener != null) {
            onSlideListener.onSlide(this, newStatus);
        }
    }

    /** Handles a touch event of the row; true while the row is being slid. */
    public boolean onRequireTouchEvent(MotionEvent event) {
        // Raw coordinates do not depend on which view the event was delivered to, so they stay
        // comparable while the content moves.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // Cleared on each down, so a slide never carries over into the next gesture.
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                // A slide starts only when the sideways distance is over 8 px and larger than the
                // vertical one; vertical swipes are left for the list to scroll. A move of 12 px
                // right and 5 px down starts a slide.
                if (!sliding && Math.abs(dx) > Math.abs(y - lastY) && Math.abs(dx) > 8) {
                    sliding = true;
                    notifySlide(SLIDE_STATUS_START_SCROLL);
                }
                if (sliding) {
                    // The translation is clamped to -holderWidth..0. At width 240, a content at
                    // -200 moved another -60 stops at -240, and a slide right never passes 0.
                    float tx = Math.max(-holderWidth, Math.min(0, content.getTranslationX() + dx));
                    content.setTranslationX(tx);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    // The row snaps open when more than half the holder is uncovered. At width
                    // 240, a release at -130 opens it and one at -100 closes it.
                    if (content.getTranslationX() < -holderWidth / 2f) {
                        content.setTranslationX(-holderWidth);
                        notifySlide(SLIDE_STATUS_ON);
                    } else {
                        content.setTranslationX(0);
                        notifySlide(SLIDE_STATUS_OFF);
                    }
                    sliding = false;
                    // Returning true on the release of a slide keeps the list from treating the
                    // gesture as a click.
                    return true;
                }
                break;
            default:
                break;
        }
        // False for a down and for moves before a slide starts, so the list still gets those
        // events to scroll or click.
        return sliding;
    }
}
