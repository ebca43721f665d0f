/*
 * Shows a bottom-anchored, horizontally scrolling row of goods cards in the vertical live window,
 * with a faded arrow strip at each edge. initView sizes the card area and adds the scroll row and
 * both arrows. bindData replaces the whole row from a LiveGoodsBall, while updateGoodsList,
 * removeItem and updateHightLight change it one card at a time. Each card is tagged with its bean
 * id, and the update methods use that tag to find cards. Every change to the row ends with
 * resetItemMargin, because a card's outer margins depend on its position.
 */
package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveVerticalCloudWindowLayout;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodsBall;
import cn.com.dalsano.zalrivik.norvarex.listener.OnShopListItemClickListener;
import cn.com.dalsano.zalrivik.norvarex.listener.ScrollViewListener;
import cn.com.dalsano.zalrivik.norvarex.view.ObservableScrollView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.ArrowView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

/**
 * The vertical window of goods list
 */
public class VerticalShopListView extends NorvarexLiveVerticalCloudWindowLayout implements IBindData<LiveGoodsBall> {

    private LinearLayout mLinearLayout;
    /**
     * Card area height of 143dp: one item's 123dp plus its 10dp top and bottom margins.
     */
    private int mCardHight;
    private ObservableScrollView mScrollView;
    private ArrowView mLeftArrow;
    private ArrowView mRightArrow;

    public VerticalShopListView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        this.mCardView.setBackgroundColor(0xFF2F2F2F);
        mCardHight = NorvarexUIUtil.dip2px(mContext, 143);
        setCardViewParams();
        addScrollList();
        addLeftArrow();
        addRightArrow();
    }

    private void addRightArrow() {
        final FrameLayout arrowLayout = new FrameLayout(mContext);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                NorvarexUIUtil.dip2px(mContext, 25),
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END);
        mCardView.addView(arrowLayout, layoutParams);
        // Opaque black at the right edge, fading to transparent toward the middle of the card.
        arrowLayout.setBackgroundDrawable(
                new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                        new int[]{0xFF000000, 0x00000000}));
        arrowLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The scroll view's only child is the item row. Scrolling by the row's full
                // measured width asks for a jump across the whole row toward the end, not a single
                // card. Before the row is measured its width is 0, and the click scrolls by
                // nothing.
                final View childAt = mScrollView.getChildAt(0);
                if (childAt == null) {
                    return;
                }
                mScrollView.scrollBy(childAt.getMeasuredWidth(), 0);
            }
        });
        mRightArrow = new ArrowView(mContext, 3);
        FrameLayout.LayoutParams childParams =
                new FrameLayout.LayoutParams(
                        NorvarexUIUtil.dip2px(mContext, 10),
                        NorvarexUIUtil.dip2px(mContext, 16));
        childParams.gravity = Gravity.CENTER_VERTICAL;
        childParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 5);
        arrowLayout.addView(mRightArrow, childParams);
    }

    private void addLeftArrow() {
        final FrameLayout arrowLayout = new FrameLayout(mContext);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                NorvarexUIUtil.dip2px(mContext, 25),
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.START);
        mCardView.addView(arrowLayout, layoutParams);
        arrowLayout.setBackgroundDrawable(
                new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{0xFF000000, 0x00000000}));
        arrowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final View childAt = mScrollView.getChildAt(0);
                if (childAt == null) {
                    return;
                }
                // A negative distance gives the same whole-row jump toward the start.
                mScrollView.scrollBy(-childAt.getMeasuredWidth(), 0);

            }
        });
        mLeftArrow = new ArrowView(mContext, 2);
        FrameLayout.LayoutParams childParams =
                new FrameLayout.LayoutParams(
                        NorvarexUIUtil.dip2px(mContext, 10),
                        NorvarexUIUtil.dip2px(mContext, 16));
        childParams.gravity = Gravity.CENTER_VERTICAL;
        childParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 5);
        arrowLayout.addView(mLeftArrow, childParams);
    }

    private void addScrollList() {
        mScrollView = new ObservableScrollView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The LinearLayout is the scroll view's single child. Both arrow handlers and the scroll
        // listener rely on getChildAt(0) returning this row.
        mScrollView.addView(mLinearLayout);
        addSecondView(mScrollView, layoutParams);
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                final View childAt = scrollView.getChildAt(0);
                // The end test runs first, so a row no wider than the viewport counts as being at
                // the end even at x == 0. Example: a 400px row, a 360px viewport and scrollX 40
                // give 400 <= 400, so the left arrow lights and the right arrow dims. At x == 0
                // with more content to the right, only the right arrow lights; anywhere in
                // between, both light.
                if (childAt != null && childAt.getMeasuredWidth() <= scrollView.getScrollX() + scrollView.getWidth()) {
                    mLeftArrow.setLineColor(0xFFFAB74C);
                    mRightArrow.setLineColor(0x88FFFFFF);
                } else if (x == 0) {
                    mLeftArrow.setLineColor(0x88FFFFFF);
                    mRightArrow.setLineColor(0xFFFAB74C);
                } else {
                    mLeftArrow.setLineColor(0xFFFAB74C);
                    mRightArrow.setLineColor(0xFFFAB74C);
                }
            }
        });
    }

    @Override
    public void setWindowSize(int viewHight, int viewWidth) {
        super.setWindowSize(viewHight, viewWidth);
    }

    private void setCardViewParams() {
        // Full width and a fixed height, pinned to the bottom of the parent RelativeLayout.
        mCardParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mCardHight);
        mCardParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCardView.setLayoutParams(mCardParams);
    }


    private void setCloudWindow(LiveGoodsBall liveGoodsBall) {
        final List<AdsOrBallBean> shopData = liveGoodsBall.getGoodsBall();
        // A null or empty goods list clears the row and closes the window. Otherwise the row is
        // rebuilt.
        if (shopData == null || shopData.isEmpty()) {
            mLinearLayout.removeAllViews();
            closeVerticalLayout();
            return;
        }
        addListItem(shopData);
    }

    private void addListItem(List<AdsOrBallBean> data) {
        // Rebuilds from scratch, so any reordering and highlight state from updateHightLight is
        // lost.
        if (mLinearLayout.getChildCount() > 0) {
            mLinearLayout.removeAllViews();
        }
        int length = data.size();
        for (int i = 0; i < length; i++) {
            AdsOrBallBean hotDataMsgBall = data.get(i);
            createItemView(hotDataMsgBall);
        }
        resetItemMargin(mLinearLayout.getChildCount());
    }

    private void createItemView(AdsOrBallBean adsOrBallBean) {
        VerticalShopListItemView itemView = new VerticalShopListItemView(mContext);
        // updateHightLight and removeItem compare against this id tag, casting it back to String.
        itemView.setTag(adsOrBallBean.getId());
        // The cast requires the window's listener to implement OnShopListItemClickListener, or it
        // throws ClassCastException. A null listener passes through the cast.
        itemView.setOnItemClickListener((OnShopListItemClickListener) mItemClickListener);
        itemView.bindData(adsOrBallBean);
        mLinearLayout.addView(itemView);
    }

    /**
     * Each card is 90x123dp with 10dp above and below. The first card gets a 20dp left margin and
     * every other card 10dp; the last card also gets a 20dp right margin. With three cards, the
     * left margins are 20, 10, 10 and the third card's right margin is 20. A lone card is both
     * first and last, so it gets 20dp on each side.
     */
    private LinearLayout.LayoutParams setItemMargin(int index, int length) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                NorvarexUIUtil.dip2px(mContext, 90), NorvarexUIUtil.dip2px(mContext, 123));
        int margin = NorvarexUIUtil.dip2px(mContext, 10);
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        if (index == 0) {
            layoutParams.leftMargin = margin * 2;
        } else {
            layoutParams.leftMargin = margin;
        }
        if (index == length - 1) {
            layoutParams.rightMargin = margin * 2;
        }
        return layoutParams;
    }

    @Override
    public void bindData(LiveGoodsBall liveGoodsBall) {
        // A null bean or a null result leaves the current row untouched rather than clearing it.
        if (liveGoodsBall == null) {
            return;
        }
        if (liveGoodsBall.getResult() == null) {
            return;
        }
        setCloudWindow(liveGoodsBall);
    }

    public void updateHightLight(List<String> ids) {
        // Only the first id is used, and an empty list throws.
        String curId = ids.get(0);
        int childCount = mLinearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            VerticalShopListItemView childAt = (VerticalShopListItemView) mLinearLayout.getChildAt(i);
            // Every card visited up to and including the match is un-highlighted. The loop stops
            // at the match, so cards after it keep their current state.
            childAt.highLight(false);
            String idTag = (String) childAt.getTag();
            if (TextUtils.equals(idTag, curId)) {
                // The matching card is moved to the front and highlighted. Margins are then
                // recomputed, because the card that was first no longer needs its wider left
                // margin.
                mLinearLayout.removeView(childAt);
                mLinearLayout.addView(childAt, 0);
                childAt.highLight(true);
                break;
            }
        }
        resetItemMargin(childCount);
    }

    private void resetItemMargin(int childCount) {
        for (int i = 0; i < childCount; i++) {
            View childAt = mLinearLayout.getChildAt(i);
            childAt.setLayoutParams(setItemMargin(i, childCount));
        }
    }

    /**
     * Appends at the end. The margin pass moves the 20dp right margin from the previous last card
     * to the new one.
     */
    public void updateGoodsList(AdsOrBallBean adsOrBallBean) {
        createItemView(adsOrBallBean);
        resetItemMargin(mLinearLayout.getChildCount());
    }

    public void removeItem(List<String> ids) {
        // Removes at most one card: the first one whose tag is not in ids. The break also matters
        // because j is fixed at the start, while each removal shifts later indices down.
        for (int i = 0, j = mLinearLayout.getChildCount(); i < j; i++) {
            View childAt = mLinearLayout.getChildAt(i);
            String idTag = (String) childAt.getTag();
            if (!ids.contains(idTag)) {
                mLinearLayout.removeView(childAt);
                break;
            }
        }
        resetItemMargin(mLinearLayout.getChildCount());
    }
}
