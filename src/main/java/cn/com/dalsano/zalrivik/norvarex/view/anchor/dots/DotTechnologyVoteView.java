/*
 * Lays out a vote card for a dot: a round picture at the top left, with a content column beside it
 * that holds a title row and a scrolling list of option rows. setRootParams works out the card
 * size from a base row height and keeps the saved position on screen, and initView builds the
 * views. fillData then fills in the title, the picture and one plain row per option from
 * anchorResultBean. updateVoteList later replaces those rows with result rows whose progress comes
 * from each option's share of the total votes.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.view.votes.ComputeVoteUtils;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalStyle2VoteAfterItemView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalStyle2VoteBeforeItemView;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.interf.IVote;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.widget.magic.RadiisImageView;

import java.util.List;

/**
 * 直播主播Dot投票
 */
public class DotTechnologyVoteView extends DotBaseView implements IVote<List<QoptionsBean>> {
    /**
     * Height of one row: the title takes one row and the list shows four, which gives the five
     * rows of the card height.
     */
    private int BASE_ITEM_HEIHGT = 0;

    private int imgSize = 0;
    private List<QoptionsBean> qoptionsBeanList;

    private FrameLayout contentRootView;
    private RadiisImageView imgView;
    private TextView voteTitle;
    private ScrollView scrollView;
    private LinearLayout listView;


    public DotTechnologyVoteView(Context context) {
        super(context);
    }

    @Override
    protected void setRootParams() {
        //默认的图片直经
        imgSize = NorvarexUIUtil.dip2px(context, 37);
        int rightWidth = NorvarexUIUtil.dip2px(context, 5);
        //每个item的高,包括文本投票项图片左右预留控件
        BASE_ITEM_HEIHGT = NorvarexUIUtil.dip2px(context, 30);
        // With each dip2px result equal to its argument, width = 30*4 + 5 + 37 = 162 and height =
        // 150; these feed only the clamping below, since the layout size itself wraps its content.
        width = BASE_ITEM_HEIHGT * 4 + rightWidth + imgSize;
        height = BASE_ITEM_HEIHGT * 5;

        rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pulls the saved position back so the card's right and bottom edges stay inside the
        // screen, and keeps the adjusted margin in the field; for example screenWidth 1080,
        // lastLeftMargin 1000 and width 162 give 918.
        if (lastLeftMargin + width > screenWidth) {
            lastLeftMargin = screenWidth - width;
        }
        if (lastTopMargin + height > screenHeight) {
            lastTopMargin = screenHeight - height;
        }
        rootParams.leftMargin = lastLeftMargin;
        rootParams.topMargin = lastTopMargin;
        setLayoutParams(rootParams);
    }

    @Override
    protected void initView() {
        initLeftRootView();
        initRightRootView();
        addView(imgView);
        addView(contentRootView);
        // FrameLayout draws later children on top, so without this the content column, added
        // second, would cover the picture where the two overlap.
        imgView.bringToFront();//为了确保imgView永远在前面
    }


    private void initLeftRootView() {
        imgView = new RadiisImageView(context);
        int radiis = NorvarexUIUtil.dip2px(context, 2);
        //这里需要注意切成圆形
        imgView.setCircle(imgSize / 2);
        FrameLayout.LayoutParams lp = new LayoutParams(imgSize, imgSize);
        lp.gravity = Gravity.START | Gravity.TOP;
        imgView.setLayoutParams(lp);
    }

    private void initRightRootView() {
        contentRootView = new FrameLayout(context);
        int rightWidth = NorvarexUIUtil.dip2px(context, 5);
        // The column is four rows plus the 5-unit gap wide, which is the card width minus the
        // picture.
        FrameLayout.LayoutParams rootLp = new LayoutParams(BASE_ITEM_HEIHGT * 4 + rightWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        //适应图片高度
        int imgHeight = NorvarexUIUtil.dip2px(context, 35);
        // With a 35-unit picture height and 30-unit rows this is (35 - 30) / 2 = 2 after integer
        // division, nudging the column down slightly.
        rootLp.topMargin = (imgHeight - BASE_ITEM_HEIHGT) / 2;
        // The column starts 20 units in, over the right part of the picture; the title's 19-unit
        // left padding moves its text to 39, past the picture's 37-unit edge.
        rootLp.leftMargin = NorvarexUIUtil.dip2px(context, 20);
        contentRootView.setLayoutParams(rootLp);

        initVoteTitleView();
        initScorllView();

        contentRootView.addView(voteTitle);
        contentRootView.addView(scrollView);

    }

    private void initVoteTitleView() {
        voteTitle = new TextView(context);
        voteTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        //默认为黑色
        voteTitle.setTextColor(Color.BLACK);
        //单位转换
        voteTitle.setTextSize(NorvarexUIUtil.px2dip(context, 37));
        //最大行数为2
        voteTitle.setMaxLines(2);
        voteTitle.setEllipsize(TextUtils.TruncateAt.END);
        voteTitle.setBackgroundColor(Color.WHITE);
        int right_padding = NorvarexUIUtil.dip2px(context, 2);
        int bottom_padding = NorvarexUIUtil.dip2px(context, 1);
        int left_padding = NorvarexUIUtil.dip2px(context, 19);
        voteTitle.setPadding(left_padding, 0, right_padding, bottom_padding);

        // One row high, matching the top margin that places the scroll view just beneath it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(context, 30));
        voteTitle.setLayoutParams(lp);
    }

    private void initScorllView() {
        scrollView = new ScrollView(context);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        // Four rows high and placed one row down, so it sits directly under the title; options
        // beyond four scroll.
        FrameLayout.LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, BASE_ITEM_HEIHGT * 4);
        lp.gravity = Gravity.END;
        lp.topMargin = BASE_ITEM_HEIHGT;
        scrollView.setLayoutParams(lp);
        initVoteItemRootView();
    }

    private void initVoteItemRootView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BASE_ITEM_HEIHGT * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(lp);
        scrollView.addView(listView);
    }

    @Override
    public void fillData() {
        //标题文字
        voteTitle.setText(anchorResultBean.getTitle());
        //加载标题图片
        showImage();
        //投票信息
        qoptionsBeanList = anchorResultBean.getVoteList();
        // qoptionsBeanList must be assigned first because addVoteBeforeItemView reads it.
        addVoteBeforeItemView();
    }

    private void showImage() {
        // With an empty or null URL a warning is reported and the picture is left as it was.
        if (anchorResultBean == null)
            return;
        String url = anchorResultBean.getTitlePic();
        if (TextUtils.isEmpty(url)) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, getClass().getName(), "load image error,because anchorResultBean.getTitlePic url is null");
        } else {
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            NorvarexImageInfo imageInfo = new NorvarexImageInfo
                    .Builder()
                    .setUrl(url)
                    .build();
            imgView.showImg(imageInfo);
        }
    }

    @Override
    public void addVoteBeforeItemView() {
        // Appends one row per option without clearing listView, so an empty list adds nothing; the
        // row index is passed to setBackgroundColor and the rows are not clickable.
        List<QoptionsBean> optionList = qoptionsBeanList;
        final int count = optionList.size();
        for (int index = 0; index < count; index++) {
            QoptionsBean qoptionsBean = optionList.get(index);
            VerticalStyle2VoteBeforeItemView voteView = new VerticalStyle2VoteBeforeItemView(context);
            voteView.setClickable(false);
            voteView.setBackgroundColor(index);
            voteView.setVoteTxt(qoptionsBean.getTitle());
            listView.addView(voteView);
        }
    }

    @Override
    public void addVoteAfterItemView() {

    }

    @Override
    public void updateVoteList(List<QoptionsBean> items) {
        // Old rows are removed first, so afterwards the list shows only result rows; an empty list
        // leaves it empty.
        listView.removeAllViews();
        ComputeVoteUtils computeVoteUtils = new ComputeVoteUtils();
        int totalVote = VoteUtils.getVoteCount(items);
        int listSize = items.size();
        for (int i = 0; i < listSize; i++) {
            QoptionsBean qoptionsBean = items.get(i);
            // Writes each option's position back into the caller's beans.
            qoptionsBean.setPos(i);
            VerticalStyle2VoteAfterItemView voteView = new VerticalStyle2VoteAfterItemView(context);
            voteView.setVoteTxt(qoptionsBean.getTitle());
            voteView.setBackgroundColor(i);
            // Progress comes from this option's count measured against the vote total over all
            // items.
            voteView.setProgress(computeVoteUtils.computeScale(qoptionsBean.getCount(), totalVote));
            listView.addView(voteView);
        }
    }
}
