/*
 * Builds a translucent vote panel pinned to the bottom of its parent. The panel has a top bar
 * holding a label, the vote title and a switch icon, and under it a wrapping flow of option chips.
 * initView must run before fillData, because fillData writes into titleView and listView. fillData
 * reads the title and options from anchorResultBean and adds one chip per option. updateVoteList
 * later rewrites the chips' text with percentages, matching chips to options by index.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.view.FadeInTextView;
import cn.com.dalsano.zalrivik.norvarex.view.FadeInViewGroup;
import cn.com.dalsano.zalrivik.norvarex.view.FlowLayout;
import cn.com.dalsano.zalrivik.norvarex.view.votes.ComputeVoteUtils;
import cn.com.norvarex.common.interf.IVote;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class DotTxtVoteView extends DotBaseView implements IVote<List<QoptionsBean>> {
    private FrameLayout mTopLayout;
    private FrameLayout.LayoutParams mTypeParams;
    private TextView typeView;
    private FrameLayout.LayoutParams mTitleParams;
    private FadeInTextView titleView;
    private FrameLayout.LayoutParams mSwitchParams;
    private ImageView mSwitchView;
    private FrameLayout.LayoutParams listParentParams;
    private FadeInViewGroup listViewParentView;
    private FrameLayout.LayoutParams listParams;
    private FlowLayout listView;
    /**
     * Set by fillData and read by addVoteBeforeItemView; its order fixes the order of the chips in
     * listView.
     */
    List<QoptionsBean> qoptionsBeanList;


    public DotTxtVoteView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    protected void setRootParams() {
        // The width fills the parent and the height wraps the top bar plus the chip list; bottom
        // gravity keeps the panel at the bottom edge of a FrameLayout parent.
        rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.BOTTOM;
        setClickable(true);
        setLayoutParams(rootParams);
    }

    private void initTypeView() {
        typeView = new TextView(context);
        typeView.setBackgroundColor(Color.parseColor("#F7931E"));
        typeView.setTextColor(Color.WHITE);
        typeView.setTextSize(12f);
        typeView.setGravity(Gravity.CENTER);
        typeView.setText("投票");
        // The label is 43x24 dp, and the same 5 dp value is used for both its top and left
        // margins.
        mTypeParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 43), NorvarexUIUtil.dip2px(context, 24));
        mTypeParams.gravity = Gravity.TOP | Gravity.START;
        int marginTop = NorvarexUIUtil.dip2px(context, 5);
        mTypeParams.topMargin = marginTop;
        mTypeParams.leftMargin = marginTop;
        typeView.setLayoutParams(mTypeParams);
    }

    private void initTitleView() {
        titleView = new FadeInTextView(context);
        titleView.setTextSize(12);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, NorvarexUIUtil.dip2px(context, 24));
        mTitleParams.topMargin = NorvarexUIUtil.dip2px(context, 8);
        // The 58 dp left margin clears the label's 5 dp margin plus its 43 dp width (48 dp),
        // leaving a 10 dp gap; the 100 dp right margin keeps the title text away from the switch
        // icon in the top end corner.
        mTitleParams.leftMargin = NorvarexUIUtil.dip2px(context, 58);
        mTitleParams.rightMargin = NorvarexUIUtil.dip2px(context, 100);
        titleView.setLayoutParams(mTitleParams);
    }

    private void initSwitchView() {
        mSwitchView = new ImageView(context);
        int switchId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_vote_switch");
        mSwitchView.setImageResource(switchId);
        int switchSize = NorvarexUIUtil.dip2px(context, 24);
        mSwitchParams = new FrameLayout.LayoutParams(switchSize, switchSize);
        // The icon sits flush in the top end corner with no margins, inside the space the title's
        // right margin leaves free.
        mSwitchParams.gravity = Gravity.TOP | Gravity.END;
        mSwitchView.setLayoutParams(mSwitchParams);
    }

    private void initListParentView() {
        listViewParentView = new FadeInViewGroup(context);
        listViewParentView.setAnimDuration(0);
        listParentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 40 dp top margin puts the chips below the top bar: the label ends at 5+24 = 29 dp
        // and the title at 8+24 = 32 dp.
        listParentParams.topMargin = NorvarexUIUtil.dip2px(context, 40);
        listParentParams.leftMargin = NorvarexUIUtil.dip2px(context, 5);
        listParentParams.rightMargin = NorvarexUIUtil.dip2px(context, 5);
        listParentParams.bottomMargin = NorvarexUIUtil.dip2px(context, 10);//距离底部
        listViewParentView.setLayoutParams(listParentParams);
    }

    private void initListView() {
        listView = new FlowLayout(context);
        int space = NorvarexUIUtil.dip2px(context, 10);
        // The same 10 dp gap is used between chips on a row and between rows.
        listView.setVerticalSpacing(space);
        listView.setHorizontalSpacing(space);
    }

    @Override
    public void setOnClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick();
                // After doClick runs, the inherited maskView is hidden.
                maskView.setVisibility(GONE);

            }
        });
    }

    @Override
    protected void initView() {
        initListParentView();
        initListView();
        // listView goes inside the fade group, and the fade group, not listView, is added to this
        // panel; startAnim in addVoteBeforeItemView is called on that group.
        listViewParentView.addInnerView(listView);
        initTopView();
        addView(mTopLayout);
        addView(listViewParentView);
        setBackgroundColor(Color.parseColor("#37000000"));
    }


    private void initTopView() {
        mTopLayout = new FrameLayout(context);
        FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTopLayout.setLayoutParams(topLayoutParams);
        initTypeView();
        initTitleView();
        initSwitchView();
        mTopLayout.addView(typeView);
        mTopLayout.addView(titleView);
        mTopLayout.addView(mSwitchView);

    }

    @Override
    public void fillData() {
        // The title comes straight from anchorResultBean, which must be set before this call.
        titleView.setText(anchorResultBean.getTitle());
        qoptionsBeanList = anchorResultBean.getVoteList();
        addVoteBeforeItemView();
        // The measured size is stored in the inherited width/height fields and only logged here.
        width = NorvarexUIUtil.getViewWidth(this);
        height = NorvarexUIUtil.getViewHight(this);
        NorvarexLog.e("width * height =" + width + "*" + height);
    }

    @Override
    public void addVoteBeforeItemView() {
        List<QoptionsBean> qoptionsBeanList = this.qoptionsBeanList;
        int itemHeight = NorvarexUIUtil.dip2px(context, 38);
        int horizontalPadding = NorvarexUIUtil.dip2px(context, 16);
        // Chips are only appended, so each call adds another full set; with an empty list no chip
        // is added. Chip i shows option i, which updateVoteList relies on.
        for (int i = 0, count = qoptionsBeanList.size(); i < count; i++) {
            QoptionsBean qoptionsBean = qoptionsBeanList.get(i);
            TextView textTitleTv = new TextView(context);
            textTitleTv.setGravity(Gravity.CENTER);
            // Single-line chips keep every chip 38 dp tall, so the flow rows stay even.
            textTitleTv.setSingleLine();
            textTitleTv.setTextSize(12);
            textTitleTv.setTextColor(Color.WHITE);
            textTitleTv.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            textTitleTv.setText(qoptionsBean.getTitle());
            textTitleTv.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            textTitleTv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight));
            listView.addView(textTitleTv);
        }
        // Children were added directly, so a new layout pass is requested before the list gets its
        // params.
        requestLayout();
        // The list fills the parent's width and wraps its content, so its size comes from the
        // next layout pass rather than from sizes read before that pass has run.
        listParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(listParams);
        // The fade group's animation is started only after the chips and params are in place.
        listViewParentView.startAnim();
    }

    @Override
    public void addVoteAfterItemView() {

    }


    @Override
    public void updateVoteList(List<QoptionsBean> list) {
        // Each chip becomes "title N%", where N is computeScale of the option's count against the
        // total from VoteUtils.getVoteCount; for example, a result of 40 for option "A" gives "A
        // 40%".
        ComputeVoteUtils computeVoteUtils = new ComputeVoteUtils();
        int voteCount = VoteUtils.getVoteCount(list);
        for (int i = 0, count = list.size(); i < count; i++) {
            QoptionsBean qoptionsBean = list.get(i);
            // The list must not be longer than the number of chips, or getChildAt returns null;
            // the cast holds because addVoteBeforeItemView adds only TextViews.
            TextView textView = (TextView) listView.getChildAt(i);
            textView.setText(String.format("%s %d%%", qoptionsBean.getTitle(), computeVoteUtils.computeScale(qoptionsBean.getCount(), voteCount)));
        }
    }

}
