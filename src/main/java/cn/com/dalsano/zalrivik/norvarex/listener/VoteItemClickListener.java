/*
 * Callback for a vote on one option, which is passed along with the whole option list.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;

import java.util.List;

public interface VoteItemClickListener {
    void vote(QoptionsBean qoptionsBean, List<QoptionsBean> qoptions);
}
