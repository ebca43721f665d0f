package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

import cn.com.dalsano.zalrivik.norvarex.entry.bean.VoteBean;

/**
 * Host callback: a vote (panda vote) was built from a pushed message; json is the bean's text.
 */
public interface BuildVoteListener {
    /**
     * Called once a pushed message has been turned into a vote.
     */
    void buildVote(VoteBean voteBean, String json);
}
