/*
 * Shows a scrollable vertical column of goods cards, aligned to the right, inside the cloud-window
 * layout it extends. initView sizes the card, adds an ObservableBounceScrollView holding a
 * vertical LinearLayout, and adds a shaded arrow strip at the top and bottom of the card. Tapping
 * a strip scrolls the list, and the scroll position recolours both arrows. bindData rebuilds the
 * list from a LiveGoodsBall, while updateGoodsList, updateHightLight and removeItem edit it in
 * place. Each card carries its goods id as its view tag, which is how items are found again, and
 * each change ends in resetItemMargin so the first and last cards get wider outer margins.
 */
package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveLandscapeCloudWindowLayout;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodsBall;
import cn.com.dalsano.zalrivik.norvarex.listener.OnShopListItemClickListener;
import cn.com.dalsano.zalrivik.norvarex.view.mgprepare.ObservableBounceScrollView;
import cn.com.dalsano.zalrivik.norvarex.view.mgprepare.ScrollViewBounceListener;
import cn.com.dalsano.zalrivik.norvarex.view.votes.ArrowView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class HorizontalShopListView extends NorvarexLiveLandscapeCloudWindowLayout implements IBindData<LiveGoodsBall> {

    private int mCardWidth;
    private LinearLayout mLinearLayout;
    private ArrowView mTopArrow;
    private ArrowView mBottomArrow;
    private ObservableBounceScrollView mScrollView;

    public HorizontalShopListView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context){
        super.initView(context);

        // mCardView and mContext come from the superclass. mCardWidth must be set before
        // setCardViewParams reads it, and the scroll view is created before the arrows that its
        // listener recolours.
        mCardView.setBackgroundColor(0xff2f2f2f);
        mCardWidth = NorvarexUIUtil.dip2px(mContext,100);
        setCardViewParams();
        addScrollList();
        addTopArrow();
        addBottomArrow();

    }

    private void addBottomArrow() {
        FrameLayout fl = new FrameLayout(mContext);
        // A 25 dp strip along the bottom of the card; its gradient runs from opaque at the bottom
        // edge to transparent upward, under the arrow.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                NorvarexUIUtil.dip2px(mContext,25),
                Gravity.BOTTOM
        );
        mCardView.addView(fl,params);
        fl.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xff000000, 0x00000000}
        ));

        mBottomArrow = new ArrowView(mContext, 1);
        FrameLayout.LayoutParams arrorParams = new FrameLayout.LayoutParams(
                NorvarexUIUtil.dip2px(mContext,16),
                NorvarexUIUtil.dip2px(mContext,10),
                Gravity.CENTER_HORIZONTAL);
        arrorParams.bottomMargin = NorvarexUIUtil.dip2px(mContext,5);
        fl.addView(mBottomArrow, arrorParams);

        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls by the whole content height rather than one card; if the scroll view has
                // no content child yet, the tap is ignored.
                View child = mScrollView.getChildAt(0);
                if(child == null){
                    return;
                }
                mScrollView.scrollBy(0,child.getMeasuredHeight());
            }
        });
    }

    private void addTopArrow() {
        FrameLayout fl = new FrameLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                NorvarexUIUtil.dip2px(mContext,25),
                Gravity.TOP
        );
        mCardView.addView(fl,params);
        fl.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xff000000, 0x00000000}
        ));

        mTopArrow = new ArrowView(mContext, 0);
        FrameLayout.LayoutParams arrorParams = new FrameLayout.LayoutParams(
                NorvarexUIUtil.dip2px(mContext,16),
                NorvarexUIUtil.dip2px(mContext,10),
                Gravity.CENTER_HORIZONTAL);
        arrorParams.topMargin = NorvarexUIUtil.dip2px(mContext,5);
        fl.addView(mTopArrow, arrorParams);

        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View child = mScrollView.getChildAt(0);
                if(child == null){
                    return;
                }
                // Same as the bottom strip, but it scrolls back by the content height.
                mScrollView.scrollBy(0,-child.getMeasuredHeight());
            }
        });
    }

    private void addScrollList() {
        mScrollView = new ObservableBounceScrollView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addSecondView(mScrollView,params);

        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);

        // Arrow colours track the scroll position. At the end (content height <= visible height +
        // y) the top arrow is highlighted and the bottom one dimmed; at y == 0 it is the reverse;
        // anywhere else both are highlighted. With 600 px of content in a 400 px view, y = 200
        // counts as the end. The end test comes first, so content shorter than the view counts as
        // the end even at y == 0.
        mScrollView.setScrollViewListener(new ScrollViewBounceListener() {
            @Override
            public void onScrollChanged(ObservableBounceScrollView scrollView, int x, int y, int oldx, int oldy) {
                View child = scrollView.getChildAt(0);
                if(child!=null&&child.getMeasuredHeight()<=scrollView.getHeight()+y){
                    mTopArrow.setLineColor(0xfffab74c);
                    mBottomArrow.setLineColor(0x88ffffff);
                }else if(y == 0){
                    mTopArrow.setLineColor(0x88ffffff);
                    mBottomArrow.setLineColor(0xfffab74c);
                }else{
                    mTopArrow.setLineColor(0xfffab74c);
                    mBottomArrow.setLineColor(0xfffab74c);
                }
            }
        });
    }

    /**
     * The card is 100 dp wide, full height and right aligned, which matches each card's 90 dp
     * width plus 5 dp margins on the left and right.
     */
    private void setCardViewParams() {
        mCardParams = new RelativeLayout.LayoutParams(
                mCardWidth,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        mCardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCardView.setLayoutParams(mCardParams);
    }

    private void setCloudWindow(LiveGoodsBall bean) {
        List<AdsOrBallBean> list = bean.getGoodsBall();
        // A missing or empty goods list clears every card instead of leaving the old ones on
        // screen.
        if(list == null || list.isEmpty()){
            mLinearLayout.removeAllViews();
            return;
        }
        addListItem(list);
    }

    /**
     * Existing cards are dropped and rebuilt in list order; margins are set afterwards because
     * which card is first and last depends on the final count.
     */
    private void addListItem(List<AdsOrBallBean> list){
        if(mLinearLayout.getChildCount()>0){
            mLinearLayout.removeAllViews();
        }
        int length = list.size();
        for (int i = 0; i<length;i++){
            createItemView(list.get(i));
        }
        resetItemMargin(mLinearLayout.getChildCount());
    }



    /**
     * Each card is 90x123 dp with 5 dp side margins and a 10 dp top margin; the first card gets 20
     * dp on top and the last gets 20 dp at the bottom. For three cards the top margins are 20, 10
     * and 10 dp, and the third has a 20 dp bottom margin; a single card gets 20 dp on both ends.
     * Fresh params are built each time, so a card that stops being last loses its bottom margin.
     */
    private LinearLayout.LayoutParams setItemMargin(int i, int length){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                NorvarexUIUtil.dip2px(mContext,90),
                NorvarexUIUtil.dip2px(mContext,123));
        int margin = NorvarexUIUtil.dip2px(mContext,10);

        layoutParams.leftMargin = layoutParams.rightMargin = NorvarexUIUtil.dip2px(mContext,5);

        layoutParams.topMargin = i == 0?margin*2:margin;
        if(i == length - 1){
            layoutParams.bottomMargin = margin*2;
        }

        return layoutParams;
    }



    @Override
    public void clearAnimation() {
        super.clearAnimation();
    }

    @Override
    public void bindData(LiveGoodsBall bean) {
        // A null bean, or a bean whose result is null, leaves the current list untouched.
        if(bean == null){
            return;
        }
        if(bean.getResult() == null){
            return;
        }
        setCloudWindow(bean);

    }

    /**
     * ids must hold at least one entry, and only the first is used. Cards are un-highlighted in
     * order until the one whose tag equals that id is found; it is moved to index 0 and
     * highlighted, and the loop stops there, so cards after it keep their previous state. Every
     * child is cast to VerticalShopListItemView.
     */
    public void updateHightLight(List<String> ids){
        String id = ids.get(0);
        int length = mLinearLayout.getChildCount();
        for (int i = 0;i<length;i++){
            VerticalShopListItemView view = (VerticalShopListItemView) mLinearLayout.getChildAt(i);
            view.highLight(false);
            if(TextUtils.equals((String) view.getTag(),id)){
                mLinearLayout.removeView(view);
                mLinearLayout.addView(view,0);
                view.highLight(true);
                break;
            }
        }
        // Moving a card changes which child is first, so all margins are recomputed; length still
        // holds because the card was only moved.
        resetItemMargin(length);
    }

    private void resetItemMargin(int length){
        for (int i = 0; i < length;i++){
            View childAt = mLinearLayout.getChildAt(i);
            childAt.setLayoutParams(setItemMargin(i,length));
        }
    }

    public void updateGoodsList(AdsOrBallBean goods){
        // The new card is appended at the end; recomputing the margins moves the 20 dp bottom
        // margin from the old last card to this one.
        createItemView(goods);
        resetItemMargin(mLinearLayout.getChildCount());
    }

    private void createItemView(AdsOrBallBean goods){
        VerticalShopListItemView shopListItemView = new VerticalShopListItemView(mContext);
        // The goods id stored as the tag is what updateHightLight and removeItem match against.
        shopListItemView.setTag(goods.getId());
        shopListItemView.setOnItemClickListener((OnShopListItemClickListener)mItemClickListener);
        shopListItemView.bindData(goods);
        mLinearLayout.addView(shopListItemView);
    }

    /**
     * Removes at most one card per call: the first whose tag is not contained in ids. Breaking
     * right after removeView also avoids skipping the child that shifts into the removed index.
     */
    public void removeItem(List<String> ids){
        for(int i =0;i<mLinearLayout.getChildCount();i++){
            View childAt = mLinearLayout.getChildAt(i);
            String tag = (String) childAt.getTag();
            if(!ids.contains(tag)){
                mLinearLayout.removeView(childAt);
                break;
            }
        }
        resetItemMargin(mLinearLayout.getChildCount());
    }

}
