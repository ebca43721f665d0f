/*
 * Pairs an id with a QoptionsBean list, the same option type LotteryVoteBean holds. The id
 * accessors are spelled getid and setid.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

public class LotteryVoteResultBean {
	private String id;
	private List<QoptionsBean> qoptions;

	public String getid() {
		return id;
	}

	public void setid(String id) {
		this.id = id;
	}

	public List<QoptionsBean> getQoptions() {
		return qoptions;
	}

	public void setQoptions(List<QoptionsBean> qoptions) {
		this.qoptions = qoptions;
	}
}
