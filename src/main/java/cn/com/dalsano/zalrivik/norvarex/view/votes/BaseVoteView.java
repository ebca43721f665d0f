/*
 * Base frame view for a vote panel that shows either the clickable options or the results for one
 * message. vote() stores the message and its multiplier, then checks a boolean preference keyed by
 * the message id to pick which view to build; subclasses supply the item views. The shared click
 * listener adds the multiplier to the chosen option, marks the id as voted, rebuilds the result
 * view and submits the vote through VoteUtils. Each result rebuild restarts a 15000 ms delayed
 * handler message, and clearAnimation drops pending messages. Exceptions while building views or
 * voting go to the platform report.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.listener.VoteCompletedListener;
import cn.com.dalsano.zalrivik.norvarex.listener.VoteItemClickListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;

import java.util.List;

public abstract class BaseVoteView extends FrameLayout {
    protected Context context;
    //liveHotDataMsg 投票初始化传入
    protected MsgBean liveHotDataMsg;
    // 投票倍数
    private int mModified = 0;
    private String mTagId;
    // 投票总数
    private int mVoteCount = 0;
    private boolean isAds = false;
    protected VoteCompletedListener voteCompletedListener;
    protected HandlerMessageController handlerMessageController;

    public BaseVoteView(Context context) {
        super(context);
        this.context = context;
        handlerMessageController = new HandlerMessageController();
        handlerMessageController.setWhat(0);
        //设置15000毫秒的延时发送消息
        handlerMessageController.setDelayMillis(15000L);
    }

    public void vote(MsgBean liveHotDataMsg) {
        // A null message or an empty option list leaves all state unchanged; getQoptions() must
        // not return null here.
        if (liveHotDataMsg == null || liveHotDataMsg.getQoptions().isEmpty()){
            return;
        }
        this.liveHotDataMsg = liveHotDataMsg;
        mModified = liveHotDataMsg.getBall().getMultiple();
        // The click handler writes true under this id, so a message already voted on shows results
        // instead of the options, even in a new view instance.
        boolean value = PreferenceUtils.getBoolean(context, liveHotDataMsg.getId(), false);
        mTagId = this.liveHotDataMsg.getId();
        if (value) {
            //更新投票结果列表
            updateVoteListView(liveHotDataMsg.getQoptions());
        } else {
            //初始投票视图
            voteBefore(liveHotDataMsg.getQoptions());
        }
    }

    /**
     * 更新投票结果列表
     *
     * @param list 投票列表数据
     */
    public void updateVoteListView(List<QoptionsBean> list) {
        voteCompleted(list);
    }

    protected void voteBefore(List<QoptionsBean> list) {
        try {
            addVoteBeforeItemView(liveHotDataMsg.getQoptions());
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    public void voteCompleted(List<QoptionsBean> list) {
        try {
            // Old items are removed and the total is recomputed before completed items are added,
            // so subclasses can read getVoteCount() while building; the delayed message is
            // restarted last.
            removeAllItemViews();
            setVoteCount(list);
            addVoteCompletedItemView(list);
            sendMsg();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }


    /**
     * Shared by subclasses for their option views; one click updates the local count at once and
     * then submits the vote.
     */
    protected VoteItemClickListener voteItemClickListener = new VoteItemClickListener() {
        @Override
        public void vote(QoptionsBean item, List<QoptionsBean> list) {
            int count = item.getCount();
            // The multiplier is kept as a string by getModified() and parsed back here; with a
            // count of 10 and a multiple of 3 the option becomes 13.
            count += Integer.valueOf(getModified()) * 1;
            item.setCount(count);
            // The item's position must be a valid index into list; it replaces the entry at that
            // index with the updated item.
            list.set(item.getPos(), item);
            try {
                // Written before the rebuild and submission, so a later vote() call for this id
                // shows results even if submission then fails.
                PreferenceUtils.putBoolean(context, getTagId(), true);
                voteCompleted(list);
                VoteUtils voteUtils = new VoteUtils();
                voteUtils.setAds(isAds);
                voteUtils.setTagId(getTagId());
                voteUtils.setIndex(String.valueOf(item.getPos()));
                voteUtils.setMultiple(getModified());
                voteUtils.setSpecifyIdx(liveHotDataMsg.getBall().getSpecifyIdx());
                voteUtils.toVote();
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report(e);
                e.printStackTrace();
            }
        }
    };

    /**
     * 初始化点击投票视图
     *
     * @param list 投票列表数据
     */
    protected abstract void addVoteBeforeItemView(List<QoptionsBean> list);

    /**
     * 初始化投票完成后视图
     *
     * @param list 投票列表数据
     */
    protected abstract void addVoteCompletedItemView(List<QoptionsBean> list);

    /**
     * 移除全部投票视图
     */
    protected abstract void removeAllItemViews();

    /**
     * 获取投票视图个数
     */
    protected abstract int getVoteListViewCount();

    /**
     * 批量更新投票视图
     *
     * @param list 投票列表数据
     */
    public abstract void updateVoteList(List<QoptionsBean> list);

    public MsgBean getLiveHotDataMsg() {
        return liveHotDataMsg;
    }

    public void setLiveHotDataMsg(MsgBean liveHotDataMsg) {
        this.liveHotDataMsg = liveHotDataMsg;
    }

    /**
     * Returns the multiplier as text; the click handler converts it back to an int.
     */
    public String getModified() {
        return String.valueOf(mModified);
    }

    public void setModified(int modified) {
        mModified = modified;
    }

    public String getTagId() {
        return mTagId;
    }

    public void setTagId(String tagId) {
        mTagId = tagId;
    }

    /**
     * Sums every option's count, so counts of 3, 5 and 2 give 10; an empty list gives 0.
     */
    protected void setVoteCount(List<QoptionsBean> list) {
        mVoteCount = 0;
        for (int i = 0, len = list.size(); i < len; i++) {
            QoptionsBean optionsBean = list.get(i);
            mVoteCount += optionsBean.getCount();
        }
    }

    public int getVoteCount() {
        return mVoteCount;
    }

    public void setVoteCount(int voteCount) {
        mVoteCount = voteCount;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }

    public void setVoteCompletedListener(VoteCompletedListener voteCompletedListener) {
        this.voteCompletedListener = voteCompletedListener;
    }

    protected void setHandleMessageListener(HandleMseageListener handleMessageListener) {
        handlerMessageController.setHandleMessageListener(handleMessageListener);
    }

    public void sendMsg() {
        // Cancelling first keeps at most one delayed message from this view pending, so repeated
        // rebuilds push the 15-second delay back.
        cancelMessage();
        handlerMessageController.sendEmptyMsgDelayed();
    }

    protected void cancelMessage() {
        handlerMessageController.cancelMsg();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Clearing the animation also removes all queued handler messages.
        handlerMessageController.removeAllMessge();
    }
}
