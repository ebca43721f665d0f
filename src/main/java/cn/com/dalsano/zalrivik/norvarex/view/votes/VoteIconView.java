/*
 * A floating vote button whose full-size icon is the background and whose title of up to two lines
 * is drawn over it, and which the user can drag around the screen. onTouchEvent moves the view
 * with layout() on each move event, clamped to the screen size. A release within 200ms of the
 * press is passed on as a possible click, and a longer one is consumed as a drag. canMove(false)
 * turns dragging off and leaves all touch handling to the default.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class VoteIconView extends FrameLayout {
    private Context mContext;

    private TextView mTitleView;
    private View mIconView;

    protected FrameLayout.LayoutParams rootParams;

    private int mLastX;
    private int mLastY;
    private long mDownTime;
    private boolean mCanMove = true;    //是否可以移动

    public VoteIconView(Context context) {
        super(context);
        this.mContext = context;
        initIconView();
        initTitleView();

        // The icon is added before the title so the title draws on top of it.
        addView(mIconView);
        addView(mTitleView);
        setClickable(true);
        int res = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_icon_vote_bg");
        setBackgroundResource(res);
    }

    private void initTitleView() {
        mTitleView = new TextView(mContext);
        // Shifts the text 20dp right within the button.
        mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 20), 0, 0, 0);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(10);
        // valueOf("END") yields TruncateAt.END.
        mTitleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mTitleView.setMaxLines(2);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initIconView() {
        mIconView = new View(mContext);
        int res = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote");
        mIconView.setBackgroundResource(res);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mIconView.setLayoutParams(layoutParams);
    }


    public void setIconTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    /**
     * Replaces any earlier rootParams. The gravity puts the button at the vertical center of the
     * end edge of a FrameLayout parent, and the title is centered as well.
     */
    public void setIconSize(int width, int height) {
        rootParams = new LayoutParams(width, height);
        rootParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        setLayoutParams(rootParams);
        mTitleView.setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanMove) {
            return super.onTouchEvent(event);
        }
        // Raw coordinates are relative to the screen, so moving the view does not shift the
        // reference point between events.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, because mLastX and mLastY are
                // reset after every move.
                int dx = (int) event.getRawX() - mLastX;
                int dy = (int) event.getRawY() - mLastY;

                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                //下面判断移动是否超出屏幕
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                int screenW = NorvarexUIUtil.getScreenWidth(mContext);
                int screenH = NorvarexUIUtil.getScreenHeight(mContext);
                // Clamps against the screen size, not the parent's size. For example, a 1080 px
                // screen with a 200 px wide view and right at 1100 gives right 1080 and left 880.
                if (right > screenW) {
                    right = screenW;
                    left = right - getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                // When the view is taller than the screen, this bottom clamp runs last and wins
                // over the top clamp.
                if (bottom > screenH) {
                    bottom = screenH;
                    top = bottom - getHeight();
                }
                // Positions the view directly without updating rootParams, so a later layout pass
                // of the parent can move it back.
                layout(left, top, right, bottom);
                break;
            case MotionEvent.ACTION_UP:
                mLastX = x;
                mLastY = y;

                // Only a release within 200ms of the down is handed to super, which may fire the
                // click. A slower release counts as a drag and is consumed without a click.
                if (System.currentTimeMillis() - mDownTime <= 200 && !super.onTouchEvent(event)) {
                    return false;
                }
                return true;
            default:
                break;
        }
        // ACTION_DOWN, ACTION_MOVE and other actions reach here, so super still tracks the press
        // for the click check on release.
        mLastX = x;
        mLastY = y;
        return super.onTouchEvent(event);
    }

    public void canMove(boolean canMove) {
        mCanMove = canMove;
    }

}
