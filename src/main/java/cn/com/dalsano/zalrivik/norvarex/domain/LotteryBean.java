/*
 * Wraps one lottery event: a type string paired with a LotteryMsgBean payload. The constants are
 * the type values, and comparing against them is case-sensitive, so their exact literals matter.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

public class LotteryBean {

	public static final String LOTTERY_MSG = "lotteryMsg";
	public static final String LOTTERY_DELETE = "lotteryDel";
	public static final String LOTTERY_UPDATE = "lotteryUPdate";
	public static final String LOTTERY_COMPLETE = "lotteryComplete";
	public static final String LOTTERY_VOTE = "voteLottery";

	public String type;
	public LotteryMsgBean msgBean;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public LotteryMsgBean getMsgBean() {
		return msgBean;
	}

	public void setMsgBean(LotteryMsgBean msgBean) {
		this.msgBean = msgBean;
	}
}
