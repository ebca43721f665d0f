/*
 * Turns a vote message into a VoteBean and hands it to the listener together with its string form.
 * bindData keeps the message and builds only when a listener is already set. Setting the listener
 * later does not trigger a build, so setBuildVoteListener has to be called before bindData.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.entry.bean.VoteBean;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.BuildVoteListener;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceDateUtil;
import cn.com.norvarex.common.interf.IBindData;

import java.util.ArrayList;
import java.util.List;

public class PandaVoteController implements IBindData<MsgBean> {
    private MsgBean msgBean;
    private BuildVoteListener buildVoteListener;
    private Context context;

    public PandaVoteController(Context context) {
        this.context = context;
    }

    public void setBuildVoteListener(BuildVoteListener buildVoteListener) {
        this.buildVoteListener = buildVoteListener;
    }

    @Override
    public void bindData(MsgBean msgBean) {
        // A null message, or one with null or empty options, is ignored, and the previously bound
        // message is kept.
        if (msgBean == null || msgBean.getQoptions() == null || msgBean.getQoptions().isEmpty())
            return;
        this.msgBean = msgBean;
        if (buildVoteListener == null) return;
        buildVoteBean();
    }

    private void buildVoteBean() {
        AdsOrBallBean ballBean = msgBean.getBall();
        List<QoptionsBean> voteItems = msgBean.getQoptions();
        ArrayList<VoteBean.VoteItem> items = new ArrayList<>(voteItems.size());
        // Options keep their message order, and each item's index is its position in the list.
        for (int i = 0, size = voteItems.size(); i < size; i++) {
            QoptionsBean qoptionsBean = voteItems.get(i);
            VoteBean.VoteItem.VoteItemParamsBuilder paramsBuilder = new VoteBean.VoteItem.VoteItemParamsBuilder();
            paramsBuilder.setItemId(qoptionsBean.getId())
                    .setCount(qoptionsBean.getCount())
                    .setItemTitle(qoptionsBean.getTitle())
                    .setIndex(i)
                    .setPic(qoptionsBean.getPic());
            VoteBean.VoteItem item = paramsBuilder.build();
            items.add(item);
        }
        long createTime = msgBean.getCreateTime();
        // Remaining seconds equal the valid period minus the time elapsed since createTime, with
        // the local clock corrected by the stored difference; for example, validPeriod 60000,
        // createTime 1000000 and a corrected now of 1025000 give (60000 - 25000) / 1000 = 35.
        int delayTime = (int) ((ballBean.getValidPeriod() - (System.currentTimeMillis() + PreferenceDateUtil.getDiffTime(context) - createTime)) / 1000);
        // Once the period has passed the value is negative, so it is clamped to 0.
        delayTime = delayTime < 0 ? 0 : delayTime;
        VoteBean.VoteParamsBuilder paramsBuilder = new VoteBean.VoteParamsBuilder();
        // An ended vote always gets a vote time of 0, whatever the computed delay.
        paramsBuilder.setVoteId(msgBean.getId())
                .setTitle(ballBean.getTitle())
                .setEnd(msgBean.isEnd()).setItems(items)
                .setVoteTime(msgBean.isEnd() ? 0 : delayTime);
        VoteBean bean = paramsBuilder.build();
        buildVoteListener.buildVote(bean, bean.toString());
    }


}
