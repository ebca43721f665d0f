/*
 * Abstract landscape vote overlay with a collapsed icon near the video's bottom-right and an
 * expandable root layout that subclasses fill with options. Tapping the icon zooms the root in.
 * When that zoom ends, a 15-second countdown starts and then closes the root with a zoom-out,
 * which brings the icon back and tells the drawer listener. bindData reads the message and picks
 * the voted or not-voted layout from a boolean preference keyed by the message id. doVote adds the
 * multiple to an option, records the vote, refreshes the list, submits it and restarts the
 * countdown. setWindowSize has to be called before layout, because the icon is positioned from the
 * video size.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnDrawerListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.IVote;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public abstract class LandscapeVoteView extends FrameLayout implements IBindData<MsgBean>, IVote<List<QoptionsBean>> {

    /**
     * 15 seconds in milliseconds, the auto-close delay after opening.
     */
    protected static final int TIME_COUNT_DOWN = 15 * 1000;

    protected int mScreenHeight = 0;

    protected int mQoptionsType;
    protected String dgId = "";
    /**
     * Amount added to an option's count per vote, parsed in bindData from the ball.
     */
    private int multiple = 0;

    protected int height = 0;
    protected int width = 0;
    protected float scale = 0.32F;

    private int mVideoWidth;
    private int mVideoHeight;

    private Animation mZoomAnimation;
    private Animation mZoomOutAnimation;
    private Animation mInRightAnimation;

    private TimeCountUtil mTimeCountUtil;
    /**
     * Captured in onMeasure and used in onLayout to lift the icon by the root layout's height.
     */
    private int mRootLayoutHeight;

    protected VoteIconView mVoteIconView;
    protected FrameLayout mRootLayout;

    private int mVoteIconHeight;
    private int mVoteIconWidth;

    protected AdsOrBallBean ads;
    protected String tagId;
    protected List<QoptionsBean> qoptionsList;
    protected MsgBean msgBean;
    protected FrameLayout.LayoutParams rootParams;
    protected Context context;

    // 当前投票的开关状态
    private boolean mVoteIsSwitch;
    private OnDrawerListener mDrawerListener;

    public LandscapeVoteView(Context context) {
        super(context);
        this.context = context;
        initView();
        initAnim();
    }

    private void initView() {

        // The overlay fills its parent, so it can cover the video while open.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setBackgroundColor(0x00000000);
        mRootLayout = new FrameLayout(context);

        mVoteIconView = new VoteIconView(context);

        mVoteIconWidth = NorvarexUIUtil.dip2px(context, 140);
        mVoteIconHeight = NorvarexUIUtil.dip2px(context, 40);
        mVoteIconView.setIconSize(mVoteIconWidth, mVoteIconHeight);

        mVoteIconView.setClickable(true);
        mVoteIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick(500)) {
                    return;
                }
                // While open, the clickable full-size overlay consumes touches so they do not
                // reach views beneath; the zoom-out end sets it back to false.
                setClickable(true);
                mRootLayout.startAnimation(mZoomAnimation);
                if (mDrawerListener != null) {
                    mDrawerListener.openDrawer();
                }
                // Exposure is only reported once bindData has set both msgBean and ads.
                if (null != msgBean && null != ads) {
                    CommonMonitorUtil.exposureMonitor(context, ads.getMonitors());
                }
            }
        });

        // The icon is added after the root so it draws above it.
        addView(mRootLayout);
        addView(mVoteIconView);
    }


    public void setOnDrawerListener(OnDrawerListener drawerListener) {
        mDrawerListener = drawerListener;
    }


    private void initAnim() {
        mZoomAnimation = AnimUtils.inRightTopZoomRightAnimation();
        mZoomAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // bindData leaves the root INVISIBLE, so it is revealed only as the zoom-in
                // begins.
                if (mRootLayout != null) {
                    mRootLayout.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The countdown starts only after the zoom-in completes, and the open state is
                // recorded at that point.
                startDownTimer(TIME_COUNT_DOWN);
                mVoteIconView.setVisibility(GONE);
                mVoteIsSwitch = true;
            }
        });

        mZoomOutAnimation = AnimUtils.outRightTopZoomLeftAnimation();
        mZoomOutAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // On close the root is hidden, the overlay stops taking clicks, the icon slides
                // back in and the state returns to closed.
                mRootLayout.clearAnimation();
                mRootLayout.setVisibility(GONE);
                setClickable(false);
                mVoteIconView.setVisibility(VISIBLE);
                mVoteIconView.startAnimation(mInRightAnimation);
                mVoteIsSwitch = false;
                if (mDrawerListener != null) {
                    mDrawerListener.shutDownDrawer();
                }
            }
        });

        mInRightAnimation = AnimUtils.inFromRightAnimation();
    }


    protected void startDownTimer(int countDownTimer) {
        // Any running countdown is cancelled first so only one can trigger closeVote; doVote
        // relies on this to restart a full 15 seconds.
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        // The countdown ticks once per second and calls closeVote when it finishes.
        mTimeCountUtil = new TimeCountUtil(countDownTimer, 1000L);
        mTimeCountUtil.setTimeCountDownTimerListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                closeVote();
            }
        });
        mTimeCountUtil.start();
    }

    public void closeVote() {
        // Nothing happens unless the root is visible, so a timer that finishes while collapsed
        // changes nothing.
        if (mRootLayout.getVisibility() == VISIBLE) {
            mRootLayout.startAnimation(mZoomOutAnimation);
        }
    }


    /**
     * Sum of all option counts for subclasses to compute shares; 0 for an empty list.
     */
    protected int getTotalCount() {
        int allInt = 0;
        int len2 = qoptionsList.size();
        for (int j = 0; j < len2; j++) {
            QoptionsBean qoptions = qoptionsList.get(j);
            allInt = allInt + qoptions.getCount();
        }
        return allInt;
    }

    @Override
    public void bindData(MsgBean msgbean) {
        this.msgBean = msgbean;
        qoptionsList = msgbean.getQoptions();
        ads = msgbean.getBall();
        tagId = msgbean.getId();
        dgId = ads.getId();
        mQoptionsType = ads.getQoptionsType();
        // The value is turned into text and parsed, so whatever getMultiple returns must print as
        // a plain integer or Integer.valueOf throws NumberFormatException.
        String multipleStr = String.valueOf(ads.getMultiple());
        multiple = Integer.valueOf(multipleStr);

        // The fields above are already assigned before this check; with no options the icon title
        // and layouts stay as they were.
        if (null == qoptionsList || qoptionsList.isEmpty()) {
            return;
        }
        // icon Title
        mVoteIconView.setIconTitle(ads.getTitle());
        // 个性化展示
        showExtraInfo();
        // doVote writes true under this message id, so a message already voted on opens straight
        // into the result layout.
        if (PreferenceUtils.getBoolean(context, tagId, false)) {
            addVoteAfterItemView();
        } else {
            addVoteBeforeItemView();
        }
        // Hidden until the zoom-in animation starts.
        mRootLayout.setVisibility(INVISIBLE);
    }

    /**
     * 显示其他信息的个性化
     */
    protected abstract void showExtraInfo();

    /**
     * 未投票的内容布局
     */
    @Override
    public abstract void addVoteBeforeItemView();

    /**
     * 刷新投票列表
     */
    @Override
    public  abstract void updateVoteList(List<QoptionsBean> voteList);

    /**
     * 显示投票后的满铺效果
     */
    @Override
    public abstract void addVoteAfterItemView();

    /**
     * 发起投票
     */
    protected void doVote(QoptionsBean QoptionsBean) {
        // The count is raised locally before the refresh so updateVoteList shows it; with count 10
        // and multiple 2 the option becomes 12.
        QoptionsBean.setCount(QoptionsBean.getCount() + multiple);
        try {
            // Steps run in order: mark as voted, store the chosen option id, refresh the list,
            // submit the vote, restart the timer, then send the stat.
            PreferenceUtils.putBoolean(context, tagId, true);
            PreferenceMgVoteUtil.saveVotedItem(context, tagId, QoptionsBean.getId());
            updateVoteList(qoptionsList);
            VoteUtils votetutil = new VoteUtils();
            votetutil.setAds(true);
            votetutil.setTagId(tagId);
            votetutil.setIndex(String.valueOf(QoptionsBean.getPos()));
            votetutil.setMultiple(multiple + "");
            votetutil.setSpecifyIdx(ads.getSpecifyIdx());
            votetutil.toVote();
            startDownTimer(15 * 1000);
            LiveOsManager.getStatUtil().cat11(tagId, dgId, "ffffffffffffffffffffffff", "", String.valueOf(0));
        } catch (Exception e) {
            // Any failure in these steps is printed and reported, but the count already raised
            // above stays.
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(LandscapeVoteView.class.getSimpleName(),e);
        }
    }


    @Override
    public void clearAnimation() {
        // Besides animations, this also cancels the countdown so no later auto-close fires.
        super.clearAnimation();
        mRootLayout.clearAnimation();
        mVoteIconView.clearAnimation();
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
            mTimeCountUtil.cancel();
        }
    }

    public boolean isSwitch() {
        return mVoteIsSwitch;
    }

    public void setWindowSize(LocationHelper locationModel, int oriention) {

        // Video size for the given orientation, used by onLayout to place the icon.
        mVideoWidth = locationModel.getVideoWidth(oriention, true);
        mVideoHeight = locationModel.getVideoHeight(oriention, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure has measured the children, so it holds the root's current
        // height.
        mRootLayoutHeight = mRootLayout.getMeasuredHeight();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Overrides the position super.onLayout gave the icon, aligning its right edge with the
        // video's right edge and its top with videoHeight minus the root height. With video
        // 1920x1080, root 346 px and icon 420x120 px, the bounds are left 1500, top 734, right
        // 1920, bottom 854.
        mVoteIconView.layout(mVideoWidth - mVoteIconWidth, mVideoHeight - mRootLayoutHeight,
                mVideoWidth, mVideoHeight - mRootLayoutHeight + mVoteIconHeight);
    }

}
