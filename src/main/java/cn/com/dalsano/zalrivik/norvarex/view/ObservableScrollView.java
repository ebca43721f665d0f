/*
 * Horizontal scroll view that forwards each scroll change to an optional ScrollViewListener and
 * treats a downward swipe as a close gesture. onTouchEvent remembers the y of the press and, on
 * release, calls the OnCloseListener when the finger moved down by more than 100 px. Every event
 * is then passed to the superclass, so horizontal scrolling keeps working.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import cn.com.dalsano.zalrivik.norvarex.listener.ScrollViewListener;
import cn.com.norvarex.common.interf.OnCloseListener;

public class ObservableScrollView extends HorizontalScrollView{

    private OnCloseListener mCloseListener;
    private float mDownY;
    private ScrollViewListener scrollViewListener=null;
    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnCloselistener(OnCloseListener closelistener){
        mCloseListener=closelistener;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener){
        this.scrollViewListener=scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollViewListener!=null){
            scrollViewListener.onScrollChanged(this,l,t,oldl,oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float currentY = event.getY();
                float differY = currentY - mDownY;
                // For example, pressing at y 50 and lifting at y 180 gives 130 and closes; an
                // upward swipe gives a negative difference and never closes.
                if(differY>100){
                    if(mCloseListener!=null){
                        mCloseListener.onClose();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
