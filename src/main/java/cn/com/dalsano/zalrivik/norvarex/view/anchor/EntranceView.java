/*
 * Builds a floating, draggable panel that holds two stacked entry items on a translucent rounded
 * background, first pinned to the right edge and centred vertically. The panel takes every touch
 * itself. A press records the start point, and moves past the touch slop drag the panel within the
 * screen. The release stores the new spot as top-left margins and passes a tap-or-drag flag to
 * whichever item lies under the finger. Each item's click first notifies the close listener and
 * then the matching listener set from outside.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class EntranceView extends FrameLayout {
    private Context context;
    private AnchorBean anchorBean;
    private FrameLayout.LayoutParams listViarams;
    /**
     * Shared by setParams and onTouchEvent; the drag code rewrites its gravity and margins, so the
     * panel keeps its dragged spot on later layout passes.
     */
    private FrameLayout.LayoutParams rootParams;
    /**
     * Panel size in pixels, filled by setParams; it stays 0 until then.
     */
    private int width = 0;
    private int height = 0;

    private EntranceItemView allView;
    private EntranceItemView commonView;
    private OnCloseListener closeListener;

    private LinearLayout listView;

    private View.OnClickListener onClickAllListener;
    private View.OnClickListener onClickCommonListener;


    /**
     * Raw screen coordinates of the last applied touch point, so each move step only adds the
     * distance since that point.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Top-left position of the panel after the last move or release, copied into the rootParams
     * margins.
     */
    protected int lastLeftMargin = 0;
    protected int lastTopMargin = 0;
    /**
     * Set once a move passes the touch slop and cleared on press and release.
     */
    private boolean isMoving = false;//是否拖动入口

    public EntranceView(Context context) {
        super(context);
        this.context = context;
        // setParams must run before initListView, because the list's layout params copy width and
        // height, which are 0 until setParams fills them.
        setParams();
        setRoundCorner();
        initListView();
    }

    public void setData(AnchorBean entrance) {
        this.anchorBean = entrance;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        listViarams = new FrameLayout.LayoutParams(width, height);
        listView.setLayoutParams(listViarams);
        // allView is added first, so it is the upper item in the vertical list, which is the half
        // the release test in onTouchEvent hands to it.
        initAllView();
        initCommonView();
        addView(listView);
    }

    public void setOnClickAllListener(OnClickListener listener) {
        this.onClickAllListener = listener;

    }

    private void close() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    private void initAllView() {
        allView = new EntranceItemView(context, 0);
        allView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On every item click the close listener runs before the outside click listener.
                close();
                if (onClickAllListener != null) {
                    onClickAllListener.onClick(v);
                }
            }
        });
        listView.addView(allView);
    }

    public void setClickCommonListener(OnClickListener listener) {
        this.onClickCommonListener = listener;
    }

    private void initCommonView() {
        commonView = new EntranceItemView(context, 1);
        commonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (onClickCommonListener != null) {
                    onClickCommonListener.onClick(v);
                }
            }
        });
        listView.addView(commonView);
    }

    private void setParams() {
        width = NorvarexUIUtil.dip2px(context, 51);
        height = NorvarexUIUtil.dip2px(context, 132);
        rootParams = new FrameLayout.LayoutParams(width, height);
        // Starts anchored to the end edge, 13 dp in, centred vertically; the first press in
        // onTouchEvent switches this to START|TOP with margins.
        rootParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        rootParams.rightMargin = NorvarexUIUtil.dip2px(context, 13);
        setLayoutParams(rootParams);
    }

    private void setRoundCorner() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#162433"));
        // GradientDrawable alpha runs from 0 to 255, so 178 leaves the fill partly see-through.
        gradientDrawable.setAlpha(178);
        gradientDrawable.setCornerRadius(NorvarexUIUtil.dip2px(context, 5));
        setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps touches from reaching the two items directly; they only act through
        // the doClick calls made in onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoving = false;
                // Top-left anchoring lets the left and top margins written during the drag place
                // the panel exactly, instead of the end edge and vertical centring.
                rootParams.gravity = Gravity.START | Gravity.TOP;
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // getLeft and getTop already reflect the last layout() call from the move steps;
                // writing them into the margins keeps the panel there when the parent lays out
                // again.
                lastLeftMargin = getLeft();
                lastTopMargin = getTop();
                rootParams.leftMargin = lastLeftMargin;
                rootParams.topMargin = lastTopMargin;
                setLayoutParams(rootParams);
                //触点在上半部分交给“全部”项，否则交给“常用”项
                if (event.getY() <= getHeight() / 2) {
                    // doClick gets false after a move beyond the touch slop, so the item can tell
                    // a drag apart from a tap.
                    allView.doClick(!isMoving);
                } else {
                    commonView.doClick(!isMoving);
                }
                // Cleared here so the next press starts as a tap.
                isMoving = false;
                break;
            //移动
            case MotionEvent.ACTION_MOVE:
                // 获取到距离差
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                // Scaled touch slop is the platform's minimum distance in pixels for a gesture to
                // count as movement.
                int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                // Until a drag starts, moves under the slop on both axes are ignored and
                // lastX/lastY stay at the press point, so the offset adds up; with slop 16, a move
                // to 10 px from the press is ignored and a move to 20 px gives dx 20 and starts
                // the drag. Once dragging, every move is applied however small.
                if (!isMoving && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                isMoving = true;

                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // Each clamp keeps the whole panel on screen by moving the opposite edge with it;
                // with a 153 px wide panel and left at -20, left becomes 0 and right 153.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                // These locals hide the width and height fields, so the stored panel size is left
                // unchanged.
                int width = NorvarexUIUtil.getScreenWidth(context);
                int height = NorvarexUIUtil.getScreenHeight(context);
                if (right > width) {
                    right = width;
                    left = right - getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                if (bottom > height) {
                    bottom = height;
                    top = bottom - getHeight();
                }
                // layout() moves the panel at once; the margins set below make the move hold after
                // the next layout pass.
                layout(left, top, right, bottom);
                // 重新获取坐标
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                lastLeftMargin = getLeft();
                lastTopMargin = getTop();
                rootParams.leftMargin = lastLeftMargin;
                rootParams.topMargin = lastTopMargin;
                setLayoutParams(rootParams);
                break;
            default:
                break;
        }
        return true;
    }
}
