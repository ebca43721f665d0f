/*
 * Builds a vote panel anchored to the bottom of its parent. It has a top bar with a fixed label,
 * the vote title and an arrow icon, above a flow layout of option buttons. Before voting,
 * addVoteBeforeItemView fills the flow layout with one clickable button per option, which votes
 * and logs a statistic. Afterwards addVoteAfterItemView, which updateVoteList also runs with fresh
 * data, rebuilds it with each option's share or count and styles the leading and runner-up options
 * differently. The constructor must build the views through initView before any fill method runs,
 * because every fill method adds to mOptionLayout. Touching the panel or clicking this view calls
 * closeVote.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.VoteItemCountComparator;
import cn.com.dalsano.zalrivik.norvarex.view.FadeInTextView;
import cn.com.dalsano.zalrivik.norvarex.view.FlowLayout;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexStringUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the touch listener for mRootLayout. The view and layout-param fields are created once in
 * initView and reused by the fill methods.
 */
public class VerticalStyle0Vote extends LandscapeVoteView implements View.OnTouchListener {
    private FlowLayout mOptionLayout;

    private FrameLayout mTopLayout;

    private TextView mTypeBtn;
    private ImageView mSwitchArrow;
    private FadeInTextView mTitleView;

    private FrameLayout.LayoutParams mTypeParams;
    private FrameLayout.LayoutParams mTitleParams;
    private FrameLayout.LayoutParams mOptionAnimParams;

    /**
     * Builds the whole view tree right after the superclass constructor, so the inherited
     * mRootLayout must already exist at this point.
     */
    public VerticalStyle0Vote(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void showExtraInfo() {
        // Puts the current ads title into the fading title view.
        mTitleView.setText(ads.getTitle());
    }

    @Override
    public void addVoteAfterItemView() {
        // Removes both the pre-vote buttons and any earlier results, so this method can be called
        // again on every update.
        mOptionLayout.removeAllViews();
        // Sorts a copy so qoptionsList keeps its order. Buttons are laid out and numbered by that
        // original order, and the sorted copy only decides which counts get highlighted.
        List<QoptionsBean> dataList = new ArrayList<QoptionsBean>();
        dataList.addAll(qoptionsList);
        //按票数排序
        Collections.sort(dataList, new VoteItemCountComparator());
        // firstList gets the count that sorts first, once for each option that has it, and secList
        // gets the next distinct count. Only count values are stored, so options are later matched
        // by count, not by identity.
        List<Integer> firstList = new ArrayList<>();
        List<Integer> secList = new ArrayList<>();
        int size = dataList.size();
        if (size == 1){
            firstList.add(dataList.get(0).getCount());
        }else if (size == 2){
            int first = dataList.get(0).getCount();
            int sec = dataList.get(1).getCount();
            if (first == sec){
                firstList.add(sec);
            }else{
                secList.add(sec);
            }
            firstList.add(first);
        }else if (size > 2){
            int first = dataList.get(0).getCount();
            for (int index = 0 ; index < size ; index++){
                int item = dataList.get(index).getCount();
                if (first == item){
                    firstList.add(item);
                }else if (firstList.size() <= 2){
                    if (secList.size() == 0){
                        secList.add(item);
                    }else if (secList.size() > 0 && secList.get(0) == item){
                        secList.add(item);
                    }
                }
            }
        }
        // The total of all counts is the denominator for the percentage text.
        int allSize = qoptionsList.size();
        int sum = 0;
        for (int i = 0; i < allSize; i++) {
            sum += qoptionsList.get(i).getCount();
        }
        for (int i = 0; i < allSize; i++) {
            final QoptionsBean mQoption = qoptionsList.get(i);
            // Stores the option's index in the unsorted list on the bean itself.
            mQoption.setPos(i);
            TextView optionButton = new TextView(context);
            optionButton.setClickable(true);
            optionButton.setGravity(Gravity.CENTER);
            optionButton.setSingleLine();
            // After voting, a button only gets a click listener when the ball allows repeat votes;
            // otherwise it is clickable but does nothing.
            if (msgBean.getBall().isVoteRepeat()) {
                optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doVote(mQoption);
                    }
                });
            }
            optionButton.setTextSize(12);
            String optionButtonTitle = mQoption.getTitle();
            int optionCount = mQoption.getCount();
            int first;
            // With a tie for first (two or more entries), every tied option gets the 2dp accent
            // stroke and all others the 1dp grey style. secList is not consulted here, so for
            // counts 5, 5, 2 the option with 2 stays grey.
            if (firstList.size() >= 2){
                first = firstList.get(0);
                if (first == optionCount){
                    optionButton.setTextColor(Color.parseColor("#FF9235"));
                    GradientDrawable drawablePress = new GradientDrawable();
                    drawablePress.setColor(Color.parseColor("#1A1A1A"));
                    drawablePress.setStroke(NorvarexUIUtil.dip2px(context, 2), Color.parseColor("#F59231"));
                    GradientDrawable drawablePressFocus = new GradientDrawable();
                    drawablePressFocus.setColor(Color.parseColor("#1A1A1A"));
                    drawablePressFocus.setStroke(NorvarexUIUtil.dip2px(context, 2), Color.parseColor("#F59231"));
                    StateListDrawable stateList = new StateListDrawable();
                    stateList.addState(View.PRESSED_ENABLED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.ENABLED_FOCUSED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.ENABLED_STATE_SET, drawablePress);
                    stateList.addState(View.FOCUSED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.EMPTY_STATE_SET, drawablePress);
                    optionButton.setBackgroundDrawable(stateList);
                }else{
                    optionButton.setTextColor(Color.parseColor("#D1D1D1"));
                    GradientDrawable drawablePress = new GradientDrawable();
                    drawablePress.setColor(Color.parseColor("#1A1A1A"));
                    drawablePress.setStroke(NorvarexUIUtil.dip2px(context, 1), Color.parseColor("#666666"));
                    GradientDrawable drawablePressFocus = new GradientDrawable();
                    drawablePressFocus.setColor(Color.parseColor("#1A1A1A"));
                    drawablePressFocus.setStroke(NorvarexUIUtil.dip2px(context, 1), Color.parseColor("#666666"));
                    StateListDrawable stateList = new StateListDrawable();
                    stateList.addState(View.PRESSED_ENABLED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.ENABLED_FOCUSED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.ENABLED_STATE_SET, drawablePress);
                    stateList.addState(View.FOCUSED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.EMPTY_STATE_SET, drawablePress);
                    optionButton.setBackgroundDrawable(stateList);
                }
            }else if (firstList.size() == 1){
                first = firstList.get(0);
                if (optionCount == first){
                    optionButton.setTextColor(Color.parseColor("#FF9235"));
                    GradientDrawable drawablePress = new GradientDrawable();
                    drawablePress.setColor(Color.parseColor("#1A1A1A"));
                    drawablePress.setStroke(NorvarexUIUtil.dip2px(context,2), Color.parseColor("#F59231"));
                    GradientDrawable drawablePressFocus = new GradientDrawable();
                    drawablePressFocus.setColor(Color.parseColor("#1A1A1A"));
                    drawablePressFocus.setStroke(NorvarexUIUtil.dip2px(context,2), Color.parseColor("#F59231"));
                    StateListDrawable stateList = new StateListDrawable();
                    stateList.addState(View.PRESSED_ENABLED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.ENABLED_FOCUSED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.ENABLED_STATE_SET, drawablePress);
                    stateList.addState(View.FOCUSED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.EMPTY_STATE_SET, drawablePress);
                    optionButton.setBackgroundDrawable(stateList);
                }else if (!secList.isEmpty() && optionCount == secList.get(0)){
                    optionButton.setTextColor(Color.parseColor("#FFAF4B"));
                    GradientDrawable drawablePress = new GradientDrawable();
                    drawablePress.setColor(Color.parseColor("#1A1A1A"));
                    drawablePress.setStroke(NorvarexUIUtil.dip2px(context,1), Color.parseColor("#F9AF48"));
                    GradientDrawable drawablePressFocus = new GradientDrawable();
                    drawablePressFocus.setColor(Color.parseColor("#1A1A1A"));
                    drawablePressFocus.setStroke(NorvarexUIUtil.dip2px(context,1), Color.parseColor("#F9AF48"));
                    StateListDrawable stateList = new StateListDrawable();
                    stateList.addState(View.PRESSED_ENABLED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.ENABLED_FOCUSED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.ENABLED_STATE_SET, drawablePress);
                    stateList.addState(View.FOCUSED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.EMPTY_STATE_SET, drawablePress);
                    optionButton.setBackgroundDrawable(stateList);
                }else{
                    optionButton.setTextColor(Color.parseColor("#D1D1D1"));
                    GradientDrawable drawablePress = new GradientDrawable();
                    drawablePress.setColor(Color.parseColor("#1A1A1A"));
                    drawablePress.setStroke(NorvarexUIUtil.dip2px(context,1), Color.parseColor("#666666"));
                    GradientDrawable drawablePressFocus = new GradientDrawable();
                    drawablePressFocus.setColor(Color.parseColor("#1A1A1A"));
                    drawablePressFocus.setStroke(NorvarexUIUtil.dip2px(context,1), Color.parseColor("#666666"));
                    StateListDrawable stateList = new StateListDrawable();
                    stateList.addState(View.PRESSED_ENABLED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.ENABLED_FOCUSED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.ENABLED_STATE_SET, drawablePress);
                    stateList.addState(View.FOCUSED_STATE_SET, drawablePressFocus);
                    stateList.addState(View.EMPTY_STATE_SET, drawablePress);
                    optionButton.setBackgroundDrawable(stateList);
                }
            }
            optionButton.setPadding(NorvarexUIUtil.dip2px(context, 20), NorvarexUIUtil.dip2px(context, 10), NorvarexUIUtil.dip2px(context, 20), NorvarexUIUtil.dip2px(context, 10));
            optionButton.setGravity(Gravity.CENTER);
            // Type 0 shows the option's share of sum as formatted by NorvarexStringUtil.accuracy.
            // Any other type shows the raw count, so title "A" with 12 votes reads "A 12".
            if (mQoptionsType == 0) {
                optionButton.setText(String.format("%s %s", optionButtonTitle, NorvarexStringUtil.accuracy(optionCount, sum, 0)));
            } else {
                optionButton.setText(String.format("%s %d", optionButtonTitle, optionCount));
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            optionButton.setLayoutParams(params);
            mOptionLayout.addView(optionButton);
        }
    }

    @Override
    public void addVoteBeforeItemView() {
        // Numbers each option by its list position before building its button, the same numbering
        // addVoteAfterItemView uses.
        for (int i = 0; i < qoptionsList.size(); i++) {
            final QoptionsBean voteData = qoptionsList.get(i);
            voteData.setPos(i);
            createVoteItem(voteData);
        }
    }

    /**
     * Builds one pre-vote button: a single-line white label on getItemBg, 38dp tall. Clicking it
     * first submits the vote through doVote and then sends a statistics event with tagId and dgId.
     */
    private void createVoteItem(final QoptionsBean voteData) {


        TextView optionButton = new TextView(context);
        optionButton.setGravity(Gravity.CENTER);
        optionButton.setSingleLine();
        optionButton.setClickable(true);
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doVote(voteData);
                LiveOsManager.getStatUtil().cat11(tagId, dgId, "ffffffffffffffffffffffff", "", String.valueOf(0));
            }
        });
        optionButton.setTextSize(12);
        optionButton.setTextColor(Color.WHITE);
        optionButton.setBackgroundDrawable(getItemBg());
        optionButton.setPadding(NorvarexUIUtil.dip2px(context, 20), 0, NorvarexUIUtil.dip2px(context, 20), 0);
        optionButton.setText(voteData.getTitle());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, NorvarexUIUtil.dip2px(context, 38));
        optionButton.setLayoutParams(params);
        mOptionLayout.addView(optionButton);
    }

    /**
     * Pressed and focused states get a solid fill; the idle state gets a translucent white fill.
     */
    private StateListDrawable getItemBg() {
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(Color.parseColor("#80FFFFFF"));
        GradientDrawable pressFocusDrawable = new GradientDrawable();
        pressFocusDrawable.setColor(Color.parseColor("#F15A24"));
        StateListDrawable stateList = new StateListDrawable();
        // Order matters here. StateListDrawable uses the first entry whose state set matches, so
        // the pressed and focused entries must come before ENABLED_STATE_SET, and EMPTY_STATE_SET
        // comes last as the fallback.
        stateList.addState(View.PRESSED_ENABLED_STATE_SET, pressFocusDrawable);
        stateList.addState(View.ENABLED_FOCUSED_STATE_SET, pressFocusDrawable);
        stateList.addState(View.ENABLED_STATE_SET, pressDrawable);
        stateList.addState(View.FOCUSED_STATE_SET, pressFocusDrawable);
        stateList.addState(View.EMPTY_STATE_SET, pressDrawable);
        return stateList;
    }

    @Override
    public void updateVoteList(List<QoptionsBean> qoptionsBeenList) {
        // Keeps the passed list itself rather than a copy and redraws the results at once, which
        // writes positions back into these beans.
        qoptionsList = qoptionsBeenList;
        addVoteAfterItemView();
    }

    private void initView() {
        // Order matters: the top bar is added to mRootLayout before the option layout, and the
        // option layout's 40dp top margin places it below the bar inside the same frame.
        initRootView();
        initTopLayout();
        initVoteItem();
    }

    private void initVoteItem() {
        // The flow layout wraps the buttons onto rows with 10dp spacing both ways.
        mOptionLayout = new FlowLayout(context);
        // Being clickable, it consumes taps between buttons, so they never reach the root touch
        // listener, which would close the vote.
        mOptionLayout.setClickable(true);
        //设置选项父控件样式
        mOptionAnimParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mOptionAnimParams.topMargin = NorvarexUIUtil.dip2px(context, 40);
        mOptionAnimParams.leftMargin = NorvarexUIUtil.dip2px(context, 5);
        mOptionAnimParams.rightMargin = NorvarexUIUtil.dip2px(context, 5);
        mOptionAnimParams.bottomMargin = NorvarexUIUtil.dip2px(context, 10);
        mOptionLayout.setLayoutParams(mOptionAnimParams);
        mOptionLayout.setVerticalSpacing(NorvarexUIUtil.dip2px(context, 10));
        mOptionLayout.setHorizontalSpacing(NorvarexUIUtil.dip2px(context, 10));
        // Forwards the flow layout's close callback to closeVote.
        mOptionLayout.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                closeVote();
            }
        });
        mRootLayout.addView(mOptionLayout);
    }

    private void initTopLayout() {
        mTopLayout = new FrameLayout(context);
        FrameLayout.LayoutParams mTopParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTopLayout.setLayoutParams(mTopParams);
        mRootLayout.addView(mTopLayout);
        // Label, title and arrow share one FrameLayout and are placed only by gravity and margins.
        initVoteIcon();
        initVoteTitle();
        initSwitchArrow();
    }

    private void initSwitchArrow() {
        mSwitchArrow = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 20), NorvarexUIUtil.dip2px(context, 20));
        // Pinned to the end edge; the title's 100dp right margin keeps its text from running under
        // the arrow.
        params.gravity = Gravity.END;
        mSwitchArrow.setLayoutParams(params);
        // The arrow image is looked up by resource name at runtime.
        mSwitchArrow.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_vote_switch"));
        mTopLayout.addView(mSwitchArrow);
    }

    private void initVoteTitle() {
        mTitleView = new FadeInTextView(context);
        mTitleView.setTextSize(12);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, NorvarexUIUtil.dip2px(context, 24));
        mTitleParams.topMargin = NorvarexUIUtil.dip2px(context, 8);
        // The 58dp left margin clears the 43dp label plus its 5dp margin (48dp), leaving a 10dp
        // gap.
        mTitleParams.leftMargin = NorvarexUIUtil.dip2px(context, 58);
        mTitleParams.rightMargin = NorvarexUIUtil.dip2px(context, 100);
        mTitleView.setLayoutParams(mTitleParams);
        mTopLayout.addView(mTitleView);
    }

    private void initVoteIcon() {
        mTypeBtn = new TextView(context);
        mTypeBtn.setBackgroundColor(Color.parseColor("#F7931E"));
        mTypeBtn.setTextColor(Color.WHITE);
        mTypeBtn.setTextSize(12);
        mTypeBtn.setGravity(Gravity.CENTER);
        mTypeBtn.setText("投票");
        mTypeParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 43), NorvarexUIUtil.dip2px(context, 24));
        mTypeParams.gravity = Gravity.START | Gravity.TOP;
        mTypeParams.topMargin = mTypeParams.leftMargin = NorvarexUIUtil.dip2px(context, 5);
        mTypeBtn.setLayoutParams(mTypeParams);
        mTopLayout.addView(mTypeBtn);
    }

    private void initRootView() {
        FrameLayout.LayoutParams mRootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the panel to the bottom of its parent, with a translucent dark background.
        mRootParams.gravity = Gravity.BOTTOM;
        mRootLayout.setLayoutParams(mRootParams);
        mRootLayout.setBackgroundColor(Color.parseColor("#37000000"));
        // Clicking this outer view closes the vote and then turns off this view's own
        // clickability.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVote();
                setClickable(false);
            }
        });
        // Touches that no child consumes reach onTouch below.
        mRootLayout.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Closes the vote on every touch event and returns true to consume it. This runs for each
        // event of a gesture, not only the first.
        closeVote();
        return true;
    }
}
