package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

import java.util.List;

import cn.com.dalsano.zalrivik.norvarex.entry.bean.VoteBean;

/**
 * Host callback: the counts of a vote were pushed.
 */
public interface UpdateVoteListener {
    /**
     * voteId names the vote whose counts the items carry.
     */
    void update(List<VoteBean.VoteItem> items, String voteId, String json);
}
