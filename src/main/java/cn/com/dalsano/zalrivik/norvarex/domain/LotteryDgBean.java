/*
 * Holds a lottery's title, description, amount, prize names and an optional LotteryVoteBean. The
 * getters hide missing data: title and desc come back as "" rather than null.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import android.text.TextUtils;

import java.util.Arrays;

public class LotteryDgBean {

	private String title;
	private String desc;
	private int amount;
	private String[] prizes;
	private LotteryVoteBean voteBean;

	public LotteryVoteBean getVoteBean() {
		return voteBean;
	}

	public void setVoteBean(LotteryVoteBean voteBean) {
		this.voteBean = voteBean;
	}

	public String getTitle() {
		return TextUtils.isEmpty(title) ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return TextUtils.isEmpty(desc) ? "" : desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String[] getPrizes() {
		// Maps both a null array and a zero-length array to null, so callers need only one null
		// check before reading prizes. A non-empty array is returned as the same array object, not
		// a copy.
		return prizes == null || prizes.length <= 0 ? null : prizes;
	}

	public void setPrizes(String[] prizes) {
		this.prizes = prizes;
	}

	@Override
	public String toString() {
		// The prizes part is appended only when the array is non-null; an empty array still prints
		// as "[]". voteBean is not included.
		StringBuilder toString = new StringBuilder();
		toString.append("dg : {");
		toString.append(" title : ").append(title);
		toString.append(", desc : ").append(desc);
		toString.append(", amount : ").append(amount);
		if (prizes != null) {
			String prizesStr = Arrays.toString(prizes);
			toString.append(" ,prizes : ").append(prizesStr);
		}
		toString.append("}");
		return toString.toString();
	}
}
