/*
 * A landscape vote panel docked to the bottom edge of the screen, made of three columns: the left
 * holds a small orange square and the vote title, the centre holds a horizontally scrolling row of
 * option items between two arrow buttons, and the right holds a picture. setRootParams derives
 * every size from the longer screen edge, and the init methods read those sizes (mLeftWidth,
 * mItemWidth, mItemHight, bottomHeight) to build the columns. fillData sets the title and picture
 * and adds one DotFlatItemView per option. updateVoteList later shows each option's share of the
 * total, matching children to options by index. The scroll listener swaps the arrow icons to
 * reflect the current scroll position.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.TextDrawable;
import cn.com.dalsano.zalrivik.norvarex.listener.ScrollViewListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.view.ObservableScrollView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.ComputeVoteUtils;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IVote;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class DotLandscapeFlatVoteView extends DotBaseView implements IVote<List<QoptionsBean>> {
    //标题控件
    private TextView mTitleView;
    //标题最左边的方块
    private ImageView squareView;
    /**
     * ScrollView
     */
    private ObservableScrollView mScrollView;
    //列表控件
    private LinearLayout listView;
    private FrameLayout.LayoutParams squareParams;
    private FrameLayout.LayoutParams mScrollParams;
    private FrameLayout mLeftLayout;
    private FrameLayout.LayoutParams mLeftParams;
    /**
     * Width of both side columns, computed as twice a tenth of the panel width; the centre column
     * is inset by this amount on each side.
     */
    private int mLeftWidth = 0;
    private FrameLayout.LayoutParams mBottomParams;
    private FrameLayout mBottomLayout;
    private ImageView mArrorwLeft;
    private FrameLayout.LayoutParams mArrorwLeftParams;
    private ImageView mArrorwRight;
    private FrameLayout.LayoutParams mArrorwRightParams;
    /**
     * Width of one option item, shared by the item views and by the arrow scroll step.
     */
    private int mItemWidth;
    private int mItemHight;
    /**
     * Options taken from anchorResultBean in fillData; their order defines which child view each
     * later result goes to.
     */
    private List<QoptionsBean> qoptionsBeanList;

    public DotLandscapeFlatVoteView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    protected void setRootParams() {
        // Taking the larger of the two screen dimensions gives the landscape width whatever the
        // current orientation reports.
        width = Math.max(NorvarexUIUtil.getScreenWidth(context), NorvarexUIUtil.getScreenHeight(context));
        mLeftWidth = (int) (width * 0.1) * 2;
        // Four items fit across the centre after removing both side columns and 104dp. Example:
        // width 1920 gives mLeftWidth 384; if 104dp is 312 px, the item width is (1920 - 384 - 384
        // - 312) / 4 = 210.
        mItemWidth = (width - mLeftWidth - mLeftWidth - NorvarexUIUtil.dip2px(context, 104)) / 4;
        // Integer division truncates before scaling. With an item width of 210, 210 / 63 = 3, so 3
        // * 75 = 225, plus 20dp (60 px at 3x) gives 285.
        mItemHight = mItemWidth / 63 * 75 + NorvarexUIUtil.dip2px(context, 20);
        // bottomHeight keeps the panel height for initAdsImgView. Continuing the example, 285 +
        // 45dp (135 px) gives 420.
        bottomHeight = height = mItemHight + NorvarexUIUtil.dip2px(context, 45);
        rootParams = new FrameLayout.LayoutParams(width, height);
        rootParams.gravity = Gravity.BOTTOM;
        setLayoutParams(rootParams);
        setBackgroundColor(Color.parseColor("#37000000"));
    }

    @Override
    protected void initView() {
        // Each column is fully built before it is added, and the adding order sets the drawing
        // order of the three columns.
        initLeftLayout();
        initBottomLayout();
        initRightLaout();
        addView(mLeftLayout);
        addView(mBottomLayout);
        addView(mRightLayout);
    }

    /**
     * Copy of the panel height, used to size the picture in the right column.
     */
    private int bottomHeight = 0;
    private FrameLayout mRightLayout;
    private FrameLayout.LayoutParams mRightParams;
    private NorvarexImageView mAdvertisementImage;

    private void initRightLaout() {
        mRightLayout = new FrameLayout(context);

        // The right column mirrors the left one: it has the same width and spans the full height
        // at the top end.
        mRightParams = new FrameLayout.LayoutParams(mLeftWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        mRightParams.gravity = Gravity.TOP | Gravity.END;
        mRightLayout.setLayoutParams(mRightParams);
        initAdsImgView();
        mRightLayout.addView(mAdvertisementImage);
    }

    private void initAdsImgView() {
        mAdvertisementImage = new NorvarexImageView(context);
        mAdvertisementImage.setReport(LiveOsManager.sLivePlatform.getReport());
        // Same formula as mLeftWidth, so the picture is as wide as its column minus 10dp.
        int adsImgWidth = (int) (width * 0.1) * 2;
        // Picture height leaves 65dp of the panel height unused. FIT_XY stretches the image to
        // exactly this box.
        int adsImgHeight = bottomHeight - NorvarexUIUtil.dip2px(context, 65);
        FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(adsImgWidth - NorvarexUIUtil.dip2px(context, 10), adsImgHeight);
        adsParams.gravity = Gravity.CENTER;
        mAdvertisementImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mAdvertisementImage.setLayoutParams(adsParams);


    }

    private void initBottomLayout() {
        mBottomLayout = new FrameLayout(context);

        // The centre column is one item tall and is inset by a side column's width on the left and
        // on the right.
        mBottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mItemHight);
        mBottomParams.rightMargin = mLeftWidth;
        mBottomParams.leftMargin = mLeftWidth;
        mBottomParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mBottomLayout.setLayoutParams(mBottomParams);

        initLeftArrow();
        initRightArrow();

        initScrollView();
        mBottomLayout.addView(mArrorwLeft);
        mBottomLayout.addView(mArrorwRight);
        // The scroll view is added last, so it draws over the arrows. Its 25dp side margins keep
        // it clear of the 20dp arrows.
        mBottomLayout.addView(mScrollView);


    }

    private void initScrollView() {
        mScrollView = new ObservableScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                int scrollX = scrollView.getScrollX();
                View childAt = scrollView.getChildAt(0);
                // The end-of-content case is checked first: when the row's width is no more than
                // the scrolled offset plus the visible width, the right edge is showing. Content
                // narrower than the viewport also lands here even at offset 0.
                if (childAt!=null&&childAt.getMeasuredWidth() <= scrollX + scrollView.getWidth()) {
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context,"norvarex_live_icon_vote_left_selected"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context,"norvarex_live_icon_vote_right_normal"));
                    return;
                } else if (scrollView.getScrollX() == 0) {
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context,"norvarex_live_icon_vote_left_normal"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context,"norvarex_live_icon_vote_right_selected"));
                } else {
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context,"norvarex_live_icon_vote_left_selected"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context,"norvarex_live_icon_vote_right_selected"));
                }
            }
        });
        mScrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Leaves room for a 20dp arrow plus a gap on each side of the scroll view.
        int arrorwWidthAndMargin = NorvarexUIUtil.dip2px(context, 25);
        mScrollParams.leftMargin = arrorwWidthAndMargin;
        mScrollParams.rightMargin = arrorwWidthAndMargin;
        mScrollView.setLayoutParams(mScrollParams);

        initListView();

        mScrollView.addView(listView);
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        // The row is laid out horizontally, so items added in addVoteBeforeItemView go left to
        // right in list order.
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(listParams);
    }

    private void initRightArrow() {
        mArrorwRight = new ImageView(context);
        mArrorwRight.setClickable(true);
        mArrorwRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollView == null) {
                    return;
                }
                // Posting the scroll defers it to the view's message queue rather than running it
                // inside the click. One step is one item width plus 15dp.
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.scrollBy(mItemWidth + NorvarexUIUtil.dip2px(context, 15), 0);
                    }
                });

            }
        });

        mArrorwRightParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 20), NorvarexUIUtil.dip2px(context, 20));
        mArrorwRightParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mArrorwRight.setLayoutParams(mArrorwRightParams);
        mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context,"norvarex_live_icon_vote_right_normal"));
    }

    private void initLeftArrow() {
        mArrorwLeft = new ImageView(context);
        mArrorwLeft.setClickable(true);
        mArrorwLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollView == null) {
                    return;
                }

                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Mirrors the right arrow with a negative step of the same size.
                        mScrollView.scrollBy(-(mItemWidth + NorvarexUIUtil.dip2px(context, 15)), 0);
                    }
                });
            }
        });
        mArrorwLeftParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 20), NorvarexUIUtil.dip2px(context, 20));
        mArrorwLeftParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mArrorwLeft.setLayoutParams(mArrorwLeftParams);
        mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context,"norvarex_live_icon_vote_left_normal"));

    }

    @Override
    public void fillData() {
        // Title text and picture are set before the option items are appended.
        mTitleView.setText(anchorResultBean.getTitle());
        showAdsImg();
        qoptionsBeanList = anchorResultBean.getVoteList();

        // Each call appends new items without clearing the row, so calling fillData again would
        // repeat every option.
        addVoteBeforeItemView();
        requestLayout();

    }


    private void showAdsImg() {
        // A missing result bean or an empty picture URL leaves the picture empty; the empty URL is
        // also reported as a warning.
        if (anchorResultBean == null) {
            return;
        }
        String url = anchorResultBean.getTitlePic();
        if (TextUtils.isEmpty(url)) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, getClass().getName(), "load image error,because url is null");
            return;
        }
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder()
                .setUrl(url)
                .build();
        mAdvertisementImage.loadImageWithGif(norvarexImageInfo);
    }

    private void initLeftLayout() {
        mLeftLayout = new FrameLayout(context);

        mLeftParams = new FrameLayout.LayoutParams(mLeftWidth,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mLeftParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mLeftLayout.setLayoutParams(mLeftParams);
        initSquareView();
        initTitleView();
        mLeftLayout.addView(squareView);
        mLeftLayout.addView(mTitleView);
    }


    private void initTitleView() {
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(12f);
        // The title wraps to at most three lines inside the left column's width.
        mTitleView.setMaxLines(3);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The 25dp left margin starts the title just past the square, which spans 10dp to 15dp.
        titleParams.leftMargin = NorvarexUIUtil.dip2px(context, 25);
        titleParams.rightMargin = NorvarexUIUtil.dip2px(context, 5);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        mTitleView.setLayoutParams(titleParams);

    }

    private void initSquareView() {
        squareView = new ImageView(context);
        // A rectangle drawable with empty text, drawn in solid orange, forms the 5dp marker
        // square.
        TextDrawable drawable = TextDrawable
                .builder()
                .buildRect("",
                        Color.parseColor("#F06000"));
        squareView.setImageDrawable(drawable);
        AnimUtils.flipWith90(squareView);

        squareParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 5),
                NorvarexUIUtil.dip2px(context, 5));
        squareParams.leftMargin = NorvarexUIUtil.dip2px(context, 10);
        squareParams.rightMargin = NorvarexUIUtil.dip2px(context, 10);
        squareParams.gravity = Gravity.CENTER_VERTICAL;

        squareView.setLayoutParams(squareParams);


    }


    @Override
    public void addVoteBeforeItemView() {
        int listSize = qoptionsBeanList.size();
        for (int i = 0; i < listSize; i++) {
            QoptionsBean qoptionsBean = qoptionsBeanList.get(i);
            DotFlatItemView dotFlatItemView = new DotFlatItemView(context);
            // The index is passed with the width so each item can size and place itself by
            // position.
            dotFlatItemView.setRootParams(mItemWidth, i);
            dotFlatItemView.bindData(qoptionsBean);
            listView.addView(dotFlatItemView);
        }
    }

    @Override
    public void updateVoteList(List<QoptionsBean> datas) {
        // The total vote count across all options is the denominator for every option's share.
        int voteCount = VoteUtils.getVoteCount(datas);
        ComputeVoteUtils computeVoteUtils = new ComputeVoteUtils();
        int listSize = datas.size();
        // Children are matched by index, so datas must list the options in the same order as
        // qoptionsBeanList and have no more entries than the items already added.
        for (int i = 0; i < listSize; i++) {
            ((DotFlatItemView) listView.getChildAt(i)).showResult(computeVoteUtils.computeScale(datas.get(i).getCount(), voteCount));
        }
    }


    @Override
    public void addVoteAfterItemView() {

    }
}
