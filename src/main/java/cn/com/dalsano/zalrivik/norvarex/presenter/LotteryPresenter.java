/*
 * Turns one lottery message into overlay views on a live stream, in the vertical container, the
 * landscape container, or both, as the manager's direction code picks. bindData stores the
 * message, its id and its type, then calls addView; every later step reads those fields, so
 * bindData must run first. "Vote" messages get vote views that mirror each other's results. Other
 * messages get a countdown tag view keyed by tagId and a hidden "lotterying" view keyed by
 * "lotteryingId" + tagId. Closing, clicking or timing out one view shows, hides or removes the
 * other through the two view fields and the closeAbleDelayed flag.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.controller.LotteryController;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.listener.VoteCompletedListener;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryTagView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryingView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.stat.StatHelper;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.List;

public class LotteryPresenter implements IBindData<LotteryMsgBean> {

    private Context context;
    /**
     * Holds the views by string key for each orientation and reports the direction code; every add
     * and remove here goes through it.
     */
    private LiveOsManager liveOsManager;

    /**
     * Key for the tag and vote views, and the suffix of the lotterying view key, so both kinds can
     * sit in one container without clashing.
     */
    private String tagId;
    private LocationHelper mLocationHelper;
    private StatHelper norvarexStatUtil;
    /**
     * Null until addVerticalLotteryingView runs, and it stays null when the vertical player is not
     * full screen; only the latest instance is kept.
     */
    private LotteryingView vertcialLotteryingView;
    /**
     * Null until addLandscapeLotteryingView runs; callbacks on the vertical side check it for null
     * before using it.
     */
    private LotteryingView landscapeLotteryingView;
    private LotteryMsgBean lotteryMsgBean;
    private String lotteryType;
    /**
     * Starts true and becomes false once a lotterying view is closed; only tag views created after
     * that read the new value.
     */
    private boolean closeAbleDelayed = true;


    /**
     * The context and location helper come from the manager, while the stat helper comes from a
     * static getter on LiveOsManager.
     */
    public LotteryPresenter(LiveOsManager manager) {
        this.context = manager.getContext();
        this.liveOsManager = manager;
        mLocationHelper = manager.getLocalModel();
        norvarexStatUtil = LiveOsManager.getStatUtil();
    }

    @Override
    public void bindData(LotteryMsgBean data) {
        this.lotteryMsgBean = data;
        tagId = data.getId();
        lotteryType = data.getType();
        addView();
    }

    protected void addView() {
        // A type of exactly "Vote" is the only value that takes the vote path; a null type falls
        // through to the action switch.
        if (TextUtils.equals(lotteryType, "Vote")) {
            addLotteryVoteView();
        } else {
            // Action 0 adds the lotterying views hidden plus the tag views. Action 1 lets the
            // clock decide. Any other action adds nothing.
            switch (lotteryMsgBean.getAction()) {
                case 0:
                    addLotteryingView();
                    addTagView();
                    break;
                case 1:
                    addViewByTime();
                    break;
                default:
                    break;
            }
        }
    }

    private void addLotteryVoteView() {
        // Direction 0 adds only the vertical view, 1 only the landscape view, and 2 both. Any
        // other code adds nothing.
        switch (liveOsManager.getDirection()) {
            case 0:
                addVerticalLotteryVoteView();
                break;
            case 1:
                addLandscapeLotteryVoteView();
                break;
            case 2:
                addVerticalLotteryVoteView();
                addLandscapeLotteryVoteView();
                break;

        }
    }

    private void addLandscapeLotteryVoteView() {
        LotteryVoteView lotteryVoteView = new LotteryVoteView(context);
        lotteryVoteView.setAds(true);
        lotteryVoteView.setData(lotteryMsgBean);
        float x = lotteryMsgBean.getX();
        float y = lotteryMsgBean.getY();
        // The last argument is 1 here and 0 in the vertical variant, the same codes getDirection
        // uses for the two orientations.
        lotteryVoteView.updateLocation(mLocationHelper, x, y, 1);
        lotteryVoteView.vote();
        // Starts the view's timer from the milliseconds the message reports as left until release.
        lotteryVoteView.lotteryByTime(lotteryMsgBean.getReleaseMillisByNow());
        lotteryVoteView.setVoteCompletedListener(new VoteCompletedListener() {
            @Override
            public void voteCompleted(List<QoptionsBean> qoptions) {
                // Uses isBothDirection, not the isBoth wrapper below. Without both directions
                // there is no peer view to update.
                if (!liveOsManager.isBothDirection()) {
                    return;
                }
                // The vertical peer was stored under the same tagId. The instanceof check skips a
                // missing view or a view of another type under that key.
                View verticalView = liveOsManager.getVerticalView(tagId);
                if (verticalView instanceof LotteryVoteView) {
                    LotteryVoteView view = (LotteryVoteView) verticalView;
                    view.voteCompleted(qoptions);
                }
            }
        });
        // Added after all setup, so the view enters the container with data, location and listener
        // already set.
        liveOsManager.addLandscapeView(tagId,lotteryVoteView);
    }

    private void addVerticalLotteryVoteView() {
        // A vertical player that is not full screen gets no vote view. With direction 2 only the
        // landscape view then exists, and its callback finds no peer.
        if(liveOsManager.isVerticalNonFullScreen()){
            return;
        }
        LotteryVoteView lotteryVoteView = new LotteryVoteView(context);
        lotteryVoteView.setAds(true);
        lotteryVoteView.setData(lotteryMsgBean);
        float x = lotteryMsgBean.getX();
        float y = lotteryMsgBean.getY();
        lotteryVoteView.updateLocation(mLocationHelper, x, y, 0);
        lotteryVoteView.vote();
        lotteryVoteView.lotteryByTime(lotteryMsgBean.getReleaseMillisByNow());
        lotteryVoteView.setVoteCompletedListener(new VoteCompletedListener() {
            @Override
            public void voteCompleted(List<QoptionsBean> qoptions) {
                if (!liveOsManager.isBothDirection()) {
                    return;
                }
                View landscapeView = liveOsManager.getLandscapeView(tagId);
                if (landscapeView instanceof LotteryVoteView) {
                    LotteryVoteView view = (LotteryVoteView) landscapeView;
                    view.voteCompleted(qoptions);
                }
            }
        });
        liveOsManager.addVerticalView(tagId,lotteryVoteView);
    }

    private void addViewByTime() {
        long currentTimeMillis = System.currentTimeMillis();
        long lotteryTimeMillis = lotteryMsgBean.getLotteryTimeMillis();
        // The lotterying phase starts lotteryTimeMillis before releaseMillis. For example, with
        // release 100000, lottery time 30000 and now 75000, 70000 <= 75000, so the lotterying
        // views are shown at once and no tag view is added.
        if (lotteryMsgBean.getReleaseMillis() - lotteryTimeMillis <= currentTimeMillis) {//开奖中
            addLotteryingView();
            if (vertcialLotteryingView != null) {
                vertcialLotteryingView.setVisibility(View.VISIBLE);
            }
            if (landscapeLotteryingView != null) {
                landscapeLotteryingView.setVisibility(View.VISIBLE);
            }
        } else {//倒计时开奖
            // Lotterying views are still created here, hidden, so the tag countdown or image click
            // has views to reveal.
            addLotteryingView();
            addTagView();
        }
    }



    private void addLotteryingView() {
        // Uses the same direction mapping as the vote and tag dispatchers.
        switch (liveOsManager.getDirection()) {
            case 0:
                addVerticalLotteryingView();
                break;
            case 1:
                addLandscapeLotteryingView();
                break;
            case 2:
                addVerticalLotteryingView();
                addLandscapeLotteryingView();
                break;
        }
    }

    private void addTagView() {
        switch (liveOsManager.getDirection()) {
            case 0:
                addVerticalTagView();
                break;
            case 1:
                addLandScapeTagView();
                break;
            case 2:
                addVerticalTagView();
                addLandScapeTagView();
                break;
        }
    }

    private void addVerticalLotteryingView() {
        // When this returns early the field keeps its old value, which may be null.
        if(liveOsManager.isVerticalNonFullScreen()){
            return;
        }
        vertcialLotteryingView = new LotteryingView(context);
        vertcialLotteryingView.setNorvarexLiveListener(liveOsManager);
        // Uses the prefixed key, so removeView, which removes only tagId, leaves this view in
        // place.
        liveOsManager.addVerticalView("lotteryingId" + tagId, vertcialLotteryingView);
        vertcialLotteryingView.setOnTimeFinishListener(new OnTimeCountDownListener() {
            // When the drawing countdown ends, this removes the lotterying view and any tag views.
            // If the stored preference says this id has not been drawn, it shows a result
            // presenter's waiting notice in the vertical container only, with delayed closing off.
            @Override
            public void onFinish() {
                liveOsManager.removeVerticalView("lotteryingId" + tagId);
                removeView();
                if(PreferenceLotteryUtil.hasNotLottery(context,tagId)){
                    NorvarexLog.e("横屏等待开奖");
                    LotteryResultPresenter presenter = new LotteryResultPresenter(liveOsManager);
                    presenter.setShowType(1);
                    presenter.setInfo(lotteryMsgBean.getDg().getTitle(),"请等待开奖");
                    presenter.setData(lotteryMsgBean);
                    presenter.setCloseAbleDelayed(false);
                    presenter.addVerticalTagView();
                }
            }
        });
        vertcialLotteryingView.bindData(lotteryMsgBean);
        vertcialLotteryingView.setCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                norvarexStatUtil.cat20(tagId, "", "", "");
                closeAbleDelayed = false;
                vertcialLotteryingView.setVisibility(View.GONE);
                if (isBoth() && landscapeLotteryingView != null) {
                    landscapeLotteryingView.setVisibility(View.GONE);
                }
                // Builds new tag views for every orientation the direction code allows, not only
                // for this one.
                addTagView();
            }
        });
        vertcialLotteryingView.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                norvarexStatUtil.cat11(tagId, "", "ffffffffffffffffffffffff", "", "");
                LotteryController lotteryController = new LotteryController(liveOsManager);
                lotteryController.postLottery(context,tagId);
                if (landscapeLotteryingView!= null) {
                    landscapeLotteryingView.unClickable();
                    landscapeLotteryingView.showGif();
                }
            }
        });
        // Starts hidden. It becomes visible through addViewByTime, the tag countdown ending, or a
        // click on the tag image.
        vertcialLotteryingView.setVisibility(View.GONE);

    }

    /**
     * Unlike the vertical variant, this has no full-screen check and always creates the view.
     */
    private void addLandscapeLotteryingView() {
        landscapeLotteryingView = new LotteryingView(context);
        liveOsManager.addLandscapeView("lotteryingId" + tagId, landscapeLotteryingView);
        landscapeLotteryingView.setNorvarexLiveListener(liveOsManager);
        landscapeLotteryingView.setOnTimeFinishListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                // Mirrors the vertical finish handler, but its waiting notice goes into the
                // landscape container.
                liveOsManager.removeLandscapeView("lotteryingId" + tagId);
                removeView();
                if(PreferenceLotteryUtil.hasNotLottery(context,tagId)){
                    NorvarexLog.e("竖屏等待开奖");
                    LotteryResultPresenter presenter = new LotteryResultPresenter(liveOsManager);
                    presenter.setShowType(1);
                    presenter.setInfo(lotteryMsgBean.getDg().getTitle(),"请等待开奖");
                    presenter.setData(lotteryMsgBean);
                    presenter.setCloseAbleDelayed(false);
                    presenter.addLandScapeTagView();
                }
            }
        });
        landscapeLotteryingView.bindData(lotteryMsgBean);
        landscapeLotteryingView.setCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                norvarexStatUtil.cat20(tagId, "", "", "");
                closeAbleDelayed = false;
                landscapeLotteryingView.setVisibility(View.GONE);
                if (isBoth() && vertcialLotteryingView != null) {
                    vertcialLotteryingView.setVisibility(View.GONE);
                }
                addTagView();
            }
        });
        landscapeLotteryingView.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                norvarexStatUtil.cat11(tagId, "", "ffffffffffffffffffffffff", "", "");
                LotteryController lotteryController = new LotteryController(liveOsManager);
                lotteryController.postLottery(context,tagId);
                if(vertcialLotteryingView != null){
                    vertcialLotteryingView.unClickable();
                    vertcialLotteryingView.showGif();
                }
            }
        });
        landscapeLotteryingView.setVisibility(View.GONE);

    }

    private void removeLotteryingView(){
        // Both removals share one try block, so if the landscape removal throws, the vertical
        // removal is skipped and the exception goes to the platform reporter.
        try{
            liveOsManager.removeLandscapeView("lotteryingId"+tagId);
            liveOsManager.removeVerticalView("lotteryingId"+tagId);
        }catch(Exception e){
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * The tag view counts down to the drawing. When it ends, it removes itself and reveals the
     * hidden lotterying view or views.
     */
    private void addVerticalTagView() {
        if(liveOsManager.isVerticalNonFullScreen()){
            return;
        }
        LotteryTagView lotteryTagView = new LotteryTagView(context);
        lotteryTagView.setNorvarexLiveListener(liveOsManager);
        liveOsManager.addVerticalView(tagId, lotteryTagView);
        lotteryTagView.setOnTimeFinishListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                liveOsManager.removeVerticalView(tagId);
                vertcialLotteryingView.setVisibility(View.VISIBLE);
                if (isBoth() && landscapeLotteryingView != null) {
                    landscapeLotteryingView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The second argument is 0 here and 1 in the landscape variant.
        lotteryTagView.setData(lotteryMsgBean, 0);
        // Reads the flag when the view is created; a later change does not reach this view.
        lotteryTagView.setCloseableDelayed(closeAbleDelayed);
        lotteryTagView.setText();
        lotteryTagView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                norvarexStatUtil.cat20(tagId, "", "", "");
                removeLotteryingView();
                removeView();
            }
        });
        lotteryTagView.setImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                norvarexStatUtil.cat9(tagId, "", "", "");
                removeView();
                vertcialLotteryingView.setVisibility(View.VISIBLE);
                if (isBoth() && landscapeLotteryingView != null) {
                    landscapeLotteryingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void removeView() {
        // Removes by tagId in both containers, which covers tag and vote views but not the
        // prefixed lotterying views.
        liveOsManager.removeVerticalView(tagId);
        liveOsManager.removeLandscapeView(tagId);
    }


    /**
     * Delegates to the manager's isBoth, which is a different query from the isBothDirection used
     * by the vote callbacks.
     */
    public boolean isBoth(){
        return liveOsManager.isBoth();
    }

    /**
     * Same lifecycle as the vertical tag view, but with no full-screen check, and it passes 1 to
     * setData.
     */
    private void addLandScapeTagView() {
        LotteryTagView lotteryTagView = new LotteryTagView(context);
        lotteryTagView.setNorvarexLiveListener(liveOsManager);
        liveOsManager.addLandscapeView(tagId, lotteryTagView);
        lotteryTagView.setOnTimeFinishListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                NorvarexLog.e("----倒计时结束----");
                liveOsManager.removeLandscapeView(tagId);
                // Dereferences the landscape lotterying view without a null check, which relies on
                // it having been created earlier in the same flow.
                landscapeLotteryingView.setVisibility(View.VISIBLE);
                if (isBoth() && vertcialLotteryingView != null) {
                    vertcialLotteryingView.setVisibility(View.VISIBLE);
                }
            }
        });
        lotteryTagView.setData(lotteryMsgBean, 1);
        lotteryTagView.setCloseableDelayed(closeAbleDelayed);
        lotteryTagView.setText();
        lotteryTagView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                norvarexStatUtil.cat20(tagId, "", "", "");
                removeLotteryingView();
                removeView();
            }
        });
        lotteryTagView.setImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                norvarexStatUtil.cat9(tagId, "", "", "");
                removeView();
                landscapeLotteryingView.setVisibility(View.VISIBLE);
                if (isBoth() && vertcialLotteryingView != null) {
                    vertcialLotteryingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
