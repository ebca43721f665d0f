package cn.com.norvarex.common.interf;

/**
 * A vote view: the item views shown before and after voting, and the refresh of the option list.
 */
public interface IVote<T> {

    void addVoteBeforeItemView();

    void addVoteAfterItemView();

    void updateVoteList(T voteList);
}
