/*
 * Callback that tells the listener which vote option, by id, was tapped.
 */
package cn.com.zalrivik.norvarex.listener;

public interface OnVideoOsVoteOptionItemClickListener {

    void onVoteOptionItemClickListener(String optionId);
}
