/*
 * Notifies a listener once voting finishes, passing the whole list of QoptionsBean options.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;

import java.util.List;

public interface VoteCompletedListener {
    /**
     * 投票完成回调
     *
     * @param qoptions 当前投票的数据，会得到投票完成后的票数和百分比
     */
    void voteCompleted(List<QoptionsBean> qoptions);
}
