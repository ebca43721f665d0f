/*
 * Builds a fixed-size vote panel pinned to the bottom of its parent, sized from the shorter side
 * of the screen. A 34 dp top row shows a square marker and the vote title. Below it, a scroll view
 * holds a horizontal row of DotFlatItemView cards, one per option, with arrow buttons on either
 * side. Each arrow scrolls by one card plus 15 dp, and a scroll listener swaps both arrow icons to
 * show which directions are still open. fillData builds the cards from anchorResultBean.
 * updateVoteList passes each card its percentage, matching cards to options by index.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.TextDrawable;
import cn.com.dalsano.zalrivik.norvarex.listener.ScrollViewListener;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.view.ObservableScrollView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.ComputeVoteUtils;
import cn.com.norvarex.common.interf.IVote;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class DotVerticalFlatVoteView extends DotBaseView implements IVote<List<QoptionsBean>> {
    private FrameLayout mTopLayout;
    private FrameLayout.LayoutParams squareParams;
    private ImageView squareView;
    private TextView mTitleView;
    private FrameLayout mBottomLayout;
    private ImageView mArrorwLeft;
    private FrameLayout.LayoutParams mArrorwLeftParams;
    private ImageView mArrorwRight;
    private FrameLayout.LayoutParams mArrorwRightParams;
    private ObservableScrollView mScrollView;
    private FrameLayout.LayoutParams mScrollParams;
    private LinearLayout listView;
    private List<QoptionsBean> qoptionsBeanList;
    private FrameLayout.LayoutParams mBottomParams;
    /**
     * Width of one option card, computed in setRootParams and passed to every card and to the
     * arrow scroll step.
     */
    private int itemWidth;
    private FrameLayout.LayoutParams mTopParams;

    public DotVerticalFlatVoteView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    protected void setRootParams() {
        // Using the smaller screen side gives the panel the same width in portrait and landscape.
        width = Math.min(NorvarexUIUtil.getScreenWidth(context), NorvarexUIUtil.getScreenHeight(context));
        // Four cards share the width left after 85 dp: 40 dp for the scroll view's two 20 dp side
        // margins plus 45 dp, which is three of the 15 dp steps added to itemWidth when the arrows
        // scroll.
        itemWidth = (width - NorvarexUIUtil.dip2px(context, 85)) / 4;
        // itemWidth / 63 is integer division before the 75.0 factor. For example, at 3 px per dp
        // and a 1080 px width, itemWidth = (1080-255)/4 = 206, then 206/63 = 3, 3*75.0 = 225, plus
        // 141 and 60 gives a height of 426 px. The 47 dp equals the 34 dp top row plus the bottom
        // layout's 13 dp bottom margin.
        height = (int) (itemWidth / 63 * 75.0 + NorvarexUIUtil.dip2px(context, 47) + NorvarexUIUtil.dip2px(context, 20));
        rootParams = new FrameLayout.LayoutParams(width, height);
        rootParams.gravity = Gravity.BOTTOM;
        setLayoutParams(rootParams);
        setBackgroundColor(Color.parseColor("#37000000"));
    }

    @Override
    protected void initView() {
        initTopLayout();
        initBottomLayout();
        addView(mTopLayout);
        addView(mBottomLayout);

    }


    private void initBottomLayout() {
        mBottomLayout = new FrameLayout(context);
        mBottomParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mBottomParams.gravity = Gravity.TOP | Gravity.START;
        // Margins of 34 dp on top and 13 dp on the bottom keep this area clear of the top row and
        // of the panel's lower edge.
        mBottomParams.bottomMargin = NorvarexUIUtil.dip2px(context, 13);
        mBottomParams.topMargin = NorvarexUIUtil.dip2px(context, 34);
        mBottomLayout.setLayoutParams(mBottomParams);
        initLeftArrow();
        initRightArrow();
        initScrollView();
        // The arrows are added before the scroll view, and the scroll view's 20 dp side margins
        // equal the 20 dp arrow size, so each arrow sits in a margin beside the scroll view.
        mBottomLayout.addView(mArrorwLeft);
        mBottomLayout.addView(mArrorwRight);
        mBottomLayout.addView(mScrollView);
    }

    private void initScrollView() {
        mScrollView = new ObservableScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                View view = scrollView.getChildAt(0);
                // The right-end case is tested first: the content width is at most scrollX plus
                // the viewport width. For example, with content 1000, viewport 600 and scrollX
                // 400, 1000 <= 1000 holds. Content narrower than the viewport also matches this
                // case even at scrollX 0.
                if (view != null && view.getMeasuredWidth() <= scrollView.getScrollX() + scrollView.getWidth()) {
                    //到最右边了
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_icon_vote_left_selected"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_icon_vote_right_normal"));
                } else if (scrollView.getScrollX() == 0) {
                    //到最左边了
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_icon_vote_left_normal"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_icon_vote_right_selected"));
                } else {
                    //中间的状态
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_icon_vote_left_selected"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_icon_vote_right_selected"));
                }
            }
        });
        mScrollParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mScrollParams.leftMargin = NorvarexUIUtil.dip2px(context, 20);
        mScrollParams.rightMargin = NorvarexUIUtil.dip2px(context, 20);
        mScrollView.setLayoutParams(mScrollParams);
        initListView();
        mScrollView.addView(listView);
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams listViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(listViewParams);
    }

    private void initRightArrow() {
        mArrorwRight = new ImageView(context);
        mArrorwRight.setScaleType(ImageView.ScaleType.FIT_END);
        mArrorwRight.setClickable(true);
        mArrorwRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mScrollView check lets a click that arrives before initScrollView has run do
                // nothing.
                if (mScrollView == null) return;
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting defers the scroll to the view's message queue; each step is one
                        // card width plus 15 dp.
                        mScrollView.scrollBy(itemWidth + NorvarexUIUtil.dip2px(context, 15), 0);
                    }
                });
            }
        });
        int arrownSize = NorvarexUIUtil.dip2px(context, 20);
        mArrorwRightParams = new FrameLayout.LayoutParams(arrownSize, arrownSize);
        mArrorwRightParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mArrorwRight.setLayoutParams(mArrorwRightParams);
        // The initial icons (left normal, right normal) stay until the scroll listener fires for
        // the first time.
        mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_icon_vote_right_normal"));
    }

    private void initLeftArrow() {
        mArrorwLeft = new ImageView(context);
        mArrorwLeft.setScaleType(ImageView.ScaleType.FIT_START);
        mArrorwLeft.setClickable(true);
        mArrorwLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollView == null) return;
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // This mirrors the right arrow with a negative step.
                        mScrollView.scrollBy(-(itemWidth + NorvarexUIUtil.dip2px(context, 15)), 0);
                    }
                });
            }
        });
        int arrownSize = NorvarexUIUtil.dip2px(context, 20);
        mArrorwLeftParams = new FrameLayout.LayoutParams(arrownSize, arrownSize);
        mArrorwLeftParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mArrorwLeft.setLayoutParams(mArrorwLeftParams);
        mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_icon_vote_left_normal"));
    }

    private void initTopLayout() {
        mTopLayout = new FrameLayout(context);
        mTopParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(context, 34));
        mTopLayout.setLayoutParams(mTopParams);
        initSquareView();
        initTitleView();
        mTopLayout.addView(squareView);
        mTopLayout.addView(mTitleView);
    }

    private void initTitleView() {
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(12f);
        mTitleView.setSingleLine();
        FrameLayout.LayoutParams titleparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleparams.leftMargin = NorvarexUIUtil.dip2px(context, 20);
        titleparams.rightMargin = NorvarexUIUtil.dip2px(context, 5);
        titleparams.gravity = Gravity.CENTER_VERTICAL;
        mTitleView.setLayoutParams(titleparams);
    }

    private void initSquareView() {
        squareView = new ImageView(context);
        // A solid rectangle drawable with empty text serves as the coloured marker image.
        TextDrawable squareDrawable = TextDrawable.builder().buildRect("", Color.parseColor("#F06000"));
        squareView.setImageDrawable(squareDrawable);
        AnimUtils.flipWith90(squareView);
        int squareSize = NorvarexUIUtil.dip2px(context, 5);
        squareParams = new FrameLayout.LayoutParams(squareSize, squareSize);
        squareParams.gravity = Gravity.CENTER_VERTICAL;
        // With the 5 dp square and 5 dp margins on each side, the marker spans 15 dp, and the
        // title's 20 dp left margin leaves a 5 dp gap after it.
        int squareMargin = NorvarexUIUtil.dip2px(context, 5);
        squareParams.leftMargin = squareMargin;
        squareParams.rightMargin = squareMargin;
        squareView.setLayoutParams(squareParams);
    }

    @Override
    public void fillData() {
        mTitleView.setText(anchorResultBean.getTitle());
        // The options list is kept so addVoteBeforeItemView can build one card per option;
        // anchorResultBean must be set before this call.
        qoptionsBeanList = anchorResultBean.getVoteList();
        addVoteBeforeItemView();
    }

    @Override
    public void addVoteBeforeItemView() {
        for (int i = 0, count = qoptionsBeanList.size(); i < count; ++i) {
            QoptionsBean qoptionsBean = qoptionsBeanList.get(i);
            DotFlatItemView view = new DotFlatItemView(context);
            // Each card gets the shared itemWidth and its index i. Cards are only appended, so
            // card i matches option i, and calling this again adds a second set.
            view.setRootParams(itemWidth, i);
            view.bindData(qoptionsBean);
            listView.addView(view);
        }
    }

    @Override
    public void addVoteAfterItemView() {

    }

    @Override
    public void updateVoteList(List<QoptionsBean> list) {
        int voteCount = VoteUtils.getVoteCount(list);
        ComputeVoteUtils computeVoteUtils = new ComputeVoteUtils();
        for (int i = 0, count = list.size(); i < count; i++) {
            QoptionsBean qoptionsBean = list.get(i);
            // The list must not be longer than the number of cards; each card receives the value
            // computeScale derives from the option's count and the total from
            // VoteUtils.getVoteCount.
            DotFlatItemView view = (DotFlatItemView) listView.getChildAt(i);
            view.showResult(computeVoteUtils.computeScale(qoptionsBean.getCount(), voteCount));
        }
    }
}
