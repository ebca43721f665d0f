/*
 * Applies finished vote counts to the vote views already on screen. The first constructor parses a
 * full message string into the message bean, the option list and the ball id. The second
 * constructor parses the key value only into the option list and never sets the manager, so
 * setLiveOsManager must be called before updateVoteListView. updateVoteListView finds a vertical
 * and a landscape view, choosing the pair from the manager's direction. Each view's class then
 * decides how the shared option list, the message bean or the raw JSON reaches it, and some
 * branches first check a per-tag preference flag.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotData;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseLotteryMsgBeanUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseQoptionsUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.LandscapeStyle1Vote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MgImgVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MgTxtVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.TechnologyVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalStyle1Vote;
import cn.com.norvarex.common.interf.IVote;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * summary:计票完成后的效果
 */

public class MqttVoteTagCompletedVote {

    /**
     * Key used both to look up views and to read the per-tag boolean and voted preferences.
     */
    private String tagId;
    /**
     * Kept because setVoteItems parses this stored string again through ParseUtil, and the
     * MgImgVote branch writes it into preferences.
     */
    private String jsonStr;

    private MsgBean msgBean;
    private AdsOrBallBean mBall;
    private List<QoptionsBean> voteItems;
    /**
     * Fallback key for view lookup; it stays null when the message has no ball or parsing stopped
     * earlier.
     */
    private String ballId;
    private LiveOsManager liveOsManager;

    public void setLiveOsManager(LiveOsManager liveOsManager) {
        this.liveOsManager = liveOsManager;
    }

    public MqttVoteTagCompletedVote(LiveOsManager liveOsManager, String tagId, String jsonStr) {
        setLiveOsManager(liveOsManager);
        try {
            this.jsonStr = jsonStr;

            // A malformed string throws here, before setTagId runs, so tagId stays null and the
            // exception is only reported.
            JSONObject jsonObject = new JSONObject(jsonStr);
            setTagId(tagId);
            setVoteItems(jsonObject);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * liveOsManager is not set here; calling updateVoteListView without setLiveOsManager throws a
     * NullPointerException, which that method catches and reports.
     */
    public MqttVoteTagCompletedVote(String keyTag, String keyValue) {
        setTagId(keyTag);
        getVoteItem(keyValue);
    }

    /**
     * There is no catch here, so any exception from this parse chain propagates out of the
     * constructor.
     */
    private void getVoteItem(String keyValue) {
        voteItems = new ParseLotteryMsgBeanUtil().parseVoteMsgResule(keyValue).getQoptions();
    }

    /**
     * Each early return leaves the later fields unset; for example, a msg without a qoptions array
     * leaves voteItems and ballId null even when a ball is present, because the ball is read last.
     */
    public void setVoteItems(JSONObject jsonObject) {
        if (jsonObject == null) return;
        // Parses the stored jsonStr rather than the argument, so jsonStr must already be set, as
        // the first constructor does.
        LiveHotData mLiveHotData = ParseUtil.jsonAdsLiveHotData(jsonStr);
        if (mLiveHotData == null) return;
        msgBean = mLiveHotData.getMsg();
        if (msgBean == null) return;

        JSONObject jsonObject2 = jsonObject.optJSONObject("msg");
        if (jsonObject2 == null) return;

        JSONArray optJSONArray = jsonObject2.optJSONArray("qoptions");
        if (optJSONArray == null) return;
        voteItems = new ParseQoptionsUtil().parseData(optJSONArray);

        mBall = msgBean.getBall();
        if (mBall == null) return;
        ballId = mBall.getId();
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /**
     * 更新列表页视图信息
     */
    public void updateVoteListView() {
        try {
            // tagId is tried first and ballId only when no view is registered under tagId,
            // separately for each orientation.
            View verticalView = liveOsManager.getVerticalView(tagId);
            if (verticalView == null) {
                verticalView = liveOsManager.getVerticalView(ballId);
            }
            View landscapeView = liveOsManager.getLandscapeView(tagId);
            if (landscapeView == null) {
                landscapeView = liveOsManager.getLandscapeView(ballId);
            }

            // 0: vertical, 1: landscape, 2: both
            int mDirection = liveOsManager.getDirection();
            // Any direction value outside 0 to 2 matches no case, so no view is updated.
            switch (mDirection) {
                case 0:

                    updateVerticalVoteView(verticalView);
                    break;
                case 1:

                    updateLandscapeVoteView(landscapeView);
                    break;
                case 2:
                    updateVerticalVoteView(verticalView);
                    updateLandscapeVoteView(landscapeView);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    private void updateLandscapeVoteView(View landscapeView) {
        if (landscapeView == null) {
            NorvarexLog.e("landscapeView 数据为null");
            return;
        }

        // Order matters: the concrete classes are tested before IVote, so a view of one of these
        // classes that also implements IVote takes its own branch, and a LotteryVoteView reaches
        // its branch only if it is not an IVote.
        if (landscapeView instanceof LandscapeStyle1Vote) {
            landscapeVoteStyle1AfterVote(landscapeView);
        } else if (landscapeView instanceof TechnologyVoteView) {
            landscapeVoteStyle2AfterVote(landscapeView);
        } else if (landscapeView instanceof MgTxtVote) {
            landcapeVoteStyleMangoVoteCompnent(landscapeView);
        } else if (landscapeView instanceof MgImgVote) {
            landcapeVoteStyleMangoMgVoteCompnent(landscapeView);
        } else if (landscapeView instanceof IVote) {
            IVote landscapeIVoteView = (IVote) landscapeView;
            landscapeIVoteView.updateVoteList(voteItems);
        } else if (landscapeView instanceof LotteryVoteView) {
            landscapeLotteryVoteAfter(landscapeView);
        }
    }

    private void landscapeLotteryVoteAfter(View landscapeView) {
        LotteryVoteView landscapeLotteryVoteView = (LotteryVoteView) landscapeView;
        landscapeLotteryVoteView.updateVoteList(voteItems);
    }

    private void landcapeVoteStyleMangoVoteCompnent(View landscapeView) {
        try {
            MgTxtVote mgTxtVote = (MgTxtVote) landscapeView;

            // The MgTxtVote view is redrawn only when a vote for this tagId has been recorded;
            // otherwise it is left as it is.
            boolean voted = PreferenceMgVoteUtil.isVoted(liveOsManager.mContext, tagId);
            if (!voted) return;

            mgTxtVote.initSecondView_After(msgBean, true);
        } catch (Exception e) {
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    private void landcapeVoteStyleMangoMgVoteCompnent(View landscapeView) {
        // The view itself is not touched; the raw JSON is stored under the tag id plus "vote_num",
        // so tagId "t1" gives the key "t1vote_num".
        String key = tagId + "vote_num";
        PreferenceUtils.put(liveOsManager.mContext, key, jsonStr);

    }

    private void updateVerticalVoteView(View verticalView) {
        if (verticalView == null) {
            NorvarexLog.e("verticalView 数据为null");
            return;
        }
        // This flag, default false, gates only VerticalStyle1Vote and TechnologyVoteView; IVote
        // and lottery views are updated whether it is set or not.
        boolean keyTag = PreferenceUtils.getBoolean(liveOsManager.mContext, tagId, false);
        if (verticalView instanceof VerticalStyle1Vote) {
            if (!keyTag) return;
            verticalVoteStyle1AfterVote(verticalView);
        } else if (verticalView instanceof TechnologyVoteView) {
            if (!keyTag) return;
            verticalVoteStyle2AfterVote(verticalView);
        } else if (verticalView instanceof IVote) {
            IVote verticalIVoteView = (IVote) verticalView;
            verticalIVoteView.updateVoteList(voteItems);
        } else if (verticalView instanceof LotteryVoteView) {
            verticalLotteryVoteAfter(verticalView);
        }
    }


    private void verticalLotteryVoteAfter(View verticalView) {
        LotteryVoteView verticalLotteryVoteView = (LotteryVoteView) verticalView;
        verticalLotteryVoteView.updateVoteList(voteItems);
    }


    private void landscapeVoteStyle1AfterVote(View landscapeView) {
        try {
            // The landscape path checks the flag here because updateLandscapeVoteView does not.
            boolean keyTag = PreferenceUtils.getBoolean(liveOsManager.mContext, tagId, false);
            if (!keyTag) return;

            LandscapeStyle1Vote testV = (LandscapeStyle1Vote) landscapeView;
            // The new options are written into the view's own MsgBean and it is re-rendered; a
            // null bean throws, and the exception is caught and reported.
            MsgBean upData = testV.getUpData();
            upData.setQoptions(voteItems);
            testV.voteAfter(upData, false);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    private void landscapeVoteStyle2AfterVote(View landscapeView) {
        try {

            boolean keyTag = PreferenceUtils.getBoolean(liveOsManager.mContext, tagId, false);
            if (!keyTag) return;
            TechnologyVoteView mVote_2 = (TechnologyVoteView) landscapeView;
            mVote_2.voteCompleted(voteItems);
        } catch (Exception e) {
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    private void verticalVoteStyle1AfterVote(View verticalView) {
        try {
            // No flag check here, because updateVerticalVoteView has already returned when the
            // flag is false.
            VerticalStyle1Vote testV = (VerticalStyle1Vote) verticalView;
            MsgBean upData = testV.getUpData();
            upData.setQoptions(voteItems);
            testV.voteAfter(upData, false);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    private void verticalVoteStyle2AfterVote(View verticalView) {
        try {
            TechnologyVoteView mVote_2 = (TechnologyVoteView) verticalView;
            mVote_2.voteCompleted(voteItems);
        } catch (Exception e) {
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }


}
