/*
 * Turns finger movement in screen coordinates into step-by-step drag offsets for a DragListener,
 * and calls onDragEnd when the finger lifts.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.view.MotionEvent;

import cn.com.norvarex.common.image.NorvarexImageView;

public class DragImageView extends NorvarexImageView {
    private int lastX = 0;
    private int lastY = 0;
    private DragListener dragListener;

    public DragImageView(Context context) {
        super(context);
    }

    protected void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the deltas correct even when the listener moves this
                // view under the finger.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the previous event, for example a raw x going from
                // 100 to 112 gives dx 12; lastX and lastY are updated afterwards so that each move
                // reports only its own step.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                if (dragListener != null) {
                    dragListener.onDraging(dx, dy);
                }
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                if (dragListener != null) {
                    dragListener.onDragEnd();
                }
                break;
            default:
                break;
        }
        // Returning true for every action claims the whole gesture, so MOVE and UP events keep
        // arriving after DOWN.
        return true;
    }

    public interface DragListener {
        void onDraging(int dx, int dy);

        void onDragEnd();
    }
}
