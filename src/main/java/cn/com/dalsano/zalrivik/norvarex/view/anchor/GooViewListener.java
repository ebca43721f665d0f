/*
 * Turns a press on a grid item into a drag of a separate ball view. On the first touch the item
 * hides, the ball is centred on the raw touch point and added through the item's live listener
 * under the "GoodView" key, and each event, the press included, is then passed to the ball. When
 * the ball reports it has disappeared or been reset, a message posted one second later shows the
 * item again and clears its touch listener. It then removes the ball and starts a DotBallPresenter
 * at the ball's location with the item's data.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import cn.com.dalsano.zalrivik.norvarex.presenter.DotBallPresenter;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.lang.ref.WeakReference;

public class GooViewListener implements View.OnTouchListener, GooView.OnDisappearListener {
    private GridItemView itemView;
    private GooView mGooView;
    private final Context mContext;
    /**
     * Holds this listener only weakly, so a pending delayed message does not keep the listener and
     * its views alive.
     */
    private GooHandler mGooHandler;

    public GooViewListener(Context context, GridItemView itemView) {
        mContext = context;
        this.itemView = itemView;
        mGooView = new GooView(context);
        // A Handler made with no arguments binds to the looper of the constructing thread, so this
        // listener must be created on a thread that has one, such as the main thread.
        mGooHandler = new GooHandler(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int pointerAction = MotionEventCompat.getActionMasked(event);
        // Requested on every event so the parent cannot take over the gesture partway through the
        // drag.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (pointerAction) {
            case MotionEvent.ACTION_DOWN:
                itemView.setVisibility(View.INVISIBLE);
                // Set before initCenter, which is given raw screen coordinates.
                mGooView.setStatusBarHeight(NorvarexUIUtil.getStatusBarHeight(v));//播放器状态栏的高度
                float actualX = event.getRawX();
                float actualY = event.getRawY();
                mGooView.initCenter(actualX, actualY);
                mGooView.setOnDisappearListener(this);
                itemView.getNorvarexLivelistener().addView("GoodView", mGooView);
                break;
        }
        // The ball decides whether each event, the press included, is consumed.
        return mGooView.onTouchEvent(event);
    }

    @Override
    public void onDisappear(PointF pointF) {
        removeGooView();
    }

    private void removeGooView() {
        // Both callbacks post the same delayed message with what 0; handleMessage does not read
        // what.
        mGooHandler.sendEmptyMessageDelayed(0, 1000);
    }


    @Override
    public void onReset(boolean isOutOfRange) {
        removeGooView();

    }

    private static class GooHandler extends Handler {

        WeakReference<GooViewListener> mReference;

        public GooHandler(GooViewListener listener) {
            mReference = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            GooViewListener listener = mReference.get();
            // The listener may have been collected before the one-second delay ends; then nothing
            // happens.
            if (listener == null) {
                return;
            }
            GridItemView itemView = listener.itemView;
            GooView goodView = listener.mGooView;
            // Nothing is done when the ball has no parent at this moment.
            if (listener.mGooView.getParent() == null) {
                return;
            }
            itemView.setVisibility(View.VISIBLE);//item可见
            // Clears the item's touch listener, so later touches on it no longer start a drag.
            itemView.setOnTouchListener(null);//消除拖动监听
            int[] location = new int[2];
            goodView.getLocationOnScreen(location);
            /***
             * 这的点以后获取了小球的位置
             */
            int realX = (int) goodView.getLocation().x;
            // The presenter gets the ball's own location, cut to whole pixels.
            int realY = (int) goodView.getLocation().y;

            itemView.getNorvarexLivelistener().removeView("GoodView");
            // A new presenter is made for each handled message; it gets the location before the
            // item's data is bound.
            DotBallPresenter present = new DotBallPresenter(itemView.getNorvarexLivelistener(), listener.mContext);
            present.setLocaiton(realX, realY);
            present.bindData(itemView.getData());

        }
    }
}
