/*
 * Builds a centred 563dp-wide overlay. In its middle sits a content area holding the list panel
 * and a control strip, and two hidden ItemDetailView panels sit at its left and right edges. A
 * long press on a grid item shows one detail panel, chosen from where the overlay is on screen,
 * and releasing the touch hides both. Dragging the control strip moves the whole overlay with
 * layout(), keeps it within landscape screen bounds, and writes the position into the root margins
 * so later layout passes keep it there.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class LandscapeAnchorView extends FrameLayout implements IBindData<AnchorBean> {

    private LandscapeAnchorListView listView;
    private FrameLayout.LayoutParams rootParams;
    private LanscapeCotrolView controllView;
    private FrameLayout.LayoutParams controlViewParams;
    private FrameLayout contentView;
    private FrameLayout.LayoutParams contentViewParams;
    private ItemDetailView leftDetailView;
    private ItemDetailView rightDetailView;
    /**
     * The longer and shorter screen sides, so the bounds are landscape even if the view is made
     * while the screen is in portrait.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private Context context;

    public LandscapeAnchorView(Context context) {
        super(context);
        this.context = context;
        setParams();
        initContextView();
        // The detail panels are added before contentView, so the list and control strip are drawn
        // on top of them.
        initDetailView();
        addView(contentView);
        int screenWidth = NorvarexUIUtil.getScreenWidth(context);
        int screenHeight = NorvarexUIUtil.getScreenHeight(context);
        // For example, a 1080x2340 screen gives videoWidth 2340 and videoHeight 1080.
        videoWidth = screenWidth > screenHeight ? screenWidth : screenHeight;
        videoHeight = screenWidth > screenHeight ? screenHeight : screenWidth;
    }

    /**
     * Must be called before bindData, because the list copies this listener into its items while
     * binding.
     */
    public void setNorvarexLivelistener(INorvarexLiveListener istener) {
        listView.setNorvarexLivelistener(istener);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        controllView.setOnCloseListener(listener);
    }

    @Override
    public void bindData(AnchorBean data) {
        listView.bindData(data);
    }

    private void initContextView() {
        contentView = new FrameLayout(context);
        int w = NorvarexUIUtil.dip2px(context, 205);
        int h = NorvarexUIUtil.dip2px(context, 185);
        contentViewParams = new FrameLayout.LayoutParams(w, h);
        // 179dp + 205dp = 384dp, which leaves 179dp on each side of the 563dp root, enough for a
        // 175dp detail panel at each edge.
        contentViewParams.leftMargin = NorvarexUIUtil.dip2px(context, 179);
        contentView.setLayoutParams(contentViewParams);
        initControlView();
        // listView is added first, so the 30x70dp control strip at the top end is drawn over it.
        // The list's 167dp width plus its 38dp right margin makes up the 205dp content width.
        initListView();
        contentView.addView(listView);
        contentView.addView(controllView);
    }

    private void initDetailView() {
        leftDetailView = new ItemDetailView(context);
        leftDetailView.showLeft();
        leftDetailView.setVisibility(View.GONE);

        rightDetailView = new ItemDetailView(context);
        rightDetailView.showRight();
        rightDetailView.setVisibility(View.GONE);

        addView(leftDetailView);
        addView(rightDetailView);
    }

    private void setParams() {
        int w = NorvarexUIUtil.dip2px(context, 563);
        int h = NorvarexUIUtil.dip2px(context, 185);
        rootParams = new FrameLayout.LayoutParams(w, h);
        rootParams.gravity = Gravity.CENTER;
        setLayoutParams(rootParams);
    }

    private void initListView() {
        listView = new LandscapeAnchorListView(context);
        int marginRight = NorvarexUIUtil.dip2px(context, 38);
        listView.updateParams(marginRight);
        listView.setOnItemLongPressedListener(new LandscapeAnchorListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(AnchorResultBean itemBean) {
                showDetail(itemBean);
            }
        });
        listView.setTouchActionUpListener(new DragGridView.TouchActionUpListener() {
            @Override
            public void actionUp() {
                hideDetail();
            }
        });
    }

    private void showDetail(AnchorResultBean itemBean) {
        // If the overlay's left edge plus one panel width is past the middle of the screen, the
        // left panel is shown. With videoWidth 2340 and a 525px panel, left 700 gives 1225 > 1170,
        // so the left panel is used.
        int width = getLeft() + leftDetailView.getDetailWidth();
        if (width > videoWidth / 2) {
            rightDetailView.setVisibility(View.GONE);
            leftDetailView.setVisibility(View.VISIBLE);
            leftDetailView.bindData(itemBean);
        } else {
            rightDetailView.setVisibility(View.VISIBLE);
            leftDetailView.setVisibility(View.GONE);
            rightDetailView.bindData(itemBean);
        }
    }

    private void hideDetail() {
        rightDetailView.setVisibility(View.GONE);
        leftDetailView.setVisibility(View.GONE);
    }

    private void initControlView() {
        controllView = new LanscapeCotrolView(context);
        controllView.setDragListener(new DragImageView.DragListener() {
            @Override
            public void onDraging(int dx, int dy) {
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // The overlay's left edge may go off screen by at most one detail panel width, so
                // the hidden side area can leave the screen while the content stays on it.
                if (left + leftDetailView.getDetailWidth() < 0) {
                    left = -leftDetailView.getDetailWidth();
                    right = getMeasuredWidth();
                }
                // The right edge may pass the screen edge by at most one panel width, and left is
                // then set from the measured width so the size stays the same.
                if (right - rightDetailView.getDetailWidth() > videoWidth) {
                    right = videoWidth + rightDetailView.getDetailWidth();
                    left = right - getMeasuredWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = getMeasuredHeight();
                }
                if (bottom > videoHeight) {
                    bottom = videoHeight;
                    top = bottom - getMeasuredHeight();
                }
                // Moves the view right away; the next lines copy the position into the layout
                // params so a later layout pass does not move it back.
                layout(left, top, right, bottom);
                lastLeftMargin = getLeft();
                lastTopMargin = getTop();
                updateDragLocation();
            }

            @Override
            public void onDragEnd() {
                // Records the final position again when the drag ends, even if no move event came
                // after the last change.
                lastLeftMargin = getLeft();
                lastTopMargin = getTop();
            }
        });
        int w = NorvarexUIUtil.dip2px(context, 30);
        int h = NorvarexUIUtil.dip2px(context, 70);
        controlViewParams = new FrameLayout.LayoutParams(w, h);
        controlViewParams.gravity = Gravity.END | Gravity.TOP;
        controllView.updateParams(controlViewParams);
    }

    private int lastLeftMargin = 0;
    private int lastTopMargin = 0;

    private void updateDragLocation() {
        rootParams.leftMargin = lastLeftMargin;
        rootParams.topMargin = lastTopMargin;
        // Gravity is cleared so the margins count from the top-left corner; with CENTER still set
        // they would be offsets from the centre, and the view would jump.
        rootParams.gravity = Gravity.NO_GRAVITY;
        setLayoutParams(rootParams);
    }

}
