/*
 * Attaches one Decor as the scroll view's touch listener. Decor watches MOVE events and acts only
 * when the view cannot scroll any further in the drag's direction. The first MOVE seen at the top
 * or bottom records startY. Later MOVEs translate the whole view by the distance from startY
 * divided by DRAG_RATIO. UP or CANCEL animates the translation back to zero. Every state change
 * goes through setState, which tells the state listener, and every offset goes to the update
 * listener. Both listeners start as the ListenerStubs stubs.
 */
package cn.com.dalsano.zalrivik.norvarex.view.mgprepare;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a scroll view a vertical bounce: dragging past its top or bottom moves the view by a
 * third of the drag, and letting go springs it back.
 */
public class OverScrollDecoratorHelper {

    /**
     * The finger's travel is divided by this value, so a 90 px drag past the edge moves the view
     * 30 px.
     */
    private static final float DRAG_RATIO = 3f;

    public static IOverScrollDecor setUpOverScroll(final ObservableBounceScrollView scrollView) {
        final Decor decor = new Decor(scrollView);
        scrollView.setOnTouchListener(decor);
        return decor;
    }

    private static class Decor implements IOverScrollDecor, View.OnTouchListener {
        private final ObservableBounceScrollView view;
        private IOverScrollUpdateListener updateListener = new ListenerStubs.OverScrollUpdateListenerStub();
        private IOverScrollStateListener stateListener = new ListenerStubs.OverScrollStateListenerStub();
        private int state = IOverScrollState.STATE_IDLE;
        /**
         * NaN means no over-scroll has started. Otherwise it holds the Y of the MOVE at which the
         * edge was first reached.
         */
        private float startY = Float.NaN;

        Decor(ObservableBounceScrollView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    boolean atStart = !view.canScrollVertically(-1);
                    boolean atEnd = !view.canScrollVertically(1);
                    if (Float.isNaN(startY)) {
                        // In the middle of the content the scroll view handles the drag itself, so
                        // returning false passes the event on.
                        if (!atStart && !atEnd) return false;
                        startY = event.getY();
                        // The anchoring MOVE is not consumed, so the scroll view still receives
                        // it.
                        return false;
                    }
                    float offset = (event.getY() - startY) / DRAG_RATIO;
                    // Only a drag away from the content counts: pulling down at the top or pulling
                    // up at the bottom. Example: at the top, with startY 500 and the finger at
                    // 620, the offset is 40, so the view moves down 40 in STATE_DRAG_START_SIDE.
                    if ((offset > 0 && atStart) || (offset < 0 && atEnd)) {
                        setState(offset > 0 ? IOverScrollState.STATE_DRAG_START_SIDE : IOverScrollState.STATE_DRAG_END_SIDE);
                        view.setTranslationY(offset);
                        updateListener.onOverScrollUpdate(this, state, offset);
                        return true;
                    }
                    // A drag back past the anchor clears the offset and the anchor and returns to
                    // IDLE. The next MOVE at an edge then anchors again, and normal scrolling
                    // resumes.
                    view.setTranslationY(0);
                    startY = Float.NaN;
                    setState(IOverScrollState.STATE_IDLE);
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The anchor is cleared before the state check, so every new gesture anchors
                    // afresh.
                    startY = Float.NaN;
                    if (state != IOverScrollState.STATE_IDLE) {
                        setState(IOverScrollState.STATE_BOUNCE_BACK);
                        // IDLE is set by the end action, so the state stays BOUNCE_BACK for the
                        // 300 ms of the spring-back.
                        view.animate().translationY(0).setDuration(300).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                setState(IOverScrollState.STATE_IDLE);
                            }
                        }).start();
                        // Consuming the release keeps the scroll view's own handling of it from
                        // running.
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        private void setState(int newState) {
            // Repeated states are dropped, so the state listener hears about a drag start once
            // rather than on every MOVE.
            if (newState != state) {
                int old = state;
                state = newState;
                stateListener.onOverScrollStateChange(this, old, newState);
            }
        }

        @Override
        public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
            updateListener = listener;
        }

        @Override
        public void setOverScrollStateListener(IOverScrollStateListener listener) {
            stateListener = listener;
        }

        @Override
        public View getView() {
            return view;
        }
    }
}
