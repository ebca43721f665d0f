package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

/**
 * Result of a vote sent by PandaVoteUtil.
 */
public interface VoteListener {
    void voteSuccess(String voteId);

    /**
     * code and msg describe why the vote for voteId failed.
     */
    void voteFailed(String voteId, int code, String msg);
}
