/*
 * Holds one lottery message: an id, the LotteryDgBean details, screen placement, winners, and two
 * millisecond timestamps. The constructor creates one XyAndSizeBean and a UTC "HH:mm:ss"
 * formatter. setX, setY, setWidth, setHeight and setScreenType then write each value both into
 * their own field and into that shared bean. The time helpers compare release against the current
 * clock and format the difference as hours, minutes and seconds.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LotteryMsgBean {

	private String id;

	private LotteryDgBean dg;

	private String type;

	private boolean isComplete;

	private String x;

	private String y;
	private boolean android;

	/**
	 * Set to the UTC zone so that formatting a millisecond difference gives its hours, minutes and
	 * seconds directly. For example, 90500 ms formats as "00:01:30". Only the time of day is
	 * shown, so a difference of 24 hours or more wraps around.
	 */
	private SimpleDateFormat formatter;
	private List<LotteryWinnerBean> winners;
	private int screenType;
	private String rooms;
	private XyAndSizeBean sizeAndLocationBean;
	/**
	 * Stored in milliseconds. getLotteryTime divides it into whole seconds, and getLotteryAbleTime
	 * subtracts it from release as a duration.
	 */
	private long lotteryTime;
	private int action;

	private String width;
	private String height;
	/**
	 * An epoch-millisecond time that the helpers compare against System.currentTimeMillis. The
	 * value 0 is treated specially by getRelease.
	 */
	private long release;

	public LotteryMsgBean() {
		// Created first so that the setters below can write into it. The setters never null-check
		// it, so they depend on this step having run.
		setSizeAndLocationBean(new XyAndSizeBean());
		formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public LotteryDgBean getDg() {
		return dg;
	}

	public void setDg(LotteryDgBean dg) {
		this.dg = dg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean complete) {
		isComplete = complete;
	}

	/**
	 * Parses the stored text on each call. Text that is not a number yields 0 instead of throwing.
	 */
	public float getX() {
		float xLong;
		try {
			xLong = Float.valueOf(x);
		} catch (NumberFormatException e) {
			xLong = 0;
		}
		return xLong;
	}

	/**
	 * Keeps the text in sync with the shared placement bean. After setSizeAndLocationBean replaces
	 * that bean, only later setter calls reach the new one.
	 */
	public void setX(String x) {
		this.x = x;
		getSizeAndLocationBean().setX(x);
	}

	public float getY() {
		float yLong;
		try {
			yLong = Float.valueOf(y);
		} catch (NumberFormatException e) {
			yLong = 0;
		}
		return yLong;
	}

	public void setY(String y) {
		this.y = y;
		getSizeAndLocationBean().setY(y);
	}

	/**
	 * Parses the stored text as a double and boxes it. Non-numeric text gives 0.0.
	 */
	public Double getWidth() {
		double width;
		try {
			width = Double.valueOf(this.width);
		} catch (NumberFormatException e) {
			width = 0;
		}
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
		getSizeAndLocationBean().setWidth(width);
	}

	public Double getHeight() {
		double height;
		try {
			height = Double.valueOf(this.height);
		} catch (NumberFormatException e) {
			height = 0;
		}
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
		getSizeAndLocationBean().setHeight(height);
	}

	public boolean isAndroid() {
		return android;
	}

	public void setAndroid(boolean android) {
		this.android = android;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Returns the literal "0" when release is unset. Otherwise it formats release minus now. A
	 * past release gives a negative difference, which the UTC formatter shows wrapped: -1000 ms
	 * becomes "23:59:59".
	 */
	public String getRelease() {
		if (release == 0)
			return "0";
		long nowTime = System.currentTimeMillis();
		long l = release - nowTime;
		return formatter.format(l);
	}

	/**
	 * Raw signed difference in milliseconds; it is negative once release has passed.
	 */
	public long getReleaseMillisByNow() {
		long nowTime = System.currentTimeMillis();
		return release - nowTime;
	}

	public long getReleaseMillis() {
		return release;
	}

	public void setRelease(long release) {
		this.release = release;
	}

	public List<LotteryWinnerBean> getWinners() {
		return winners;
	}

	public boolean hasWinner() {
		return winners != null && !winners.isEmpty();
	}

	public void setWinners(List<LotteryWinnerBean> winners) {
		this.winners = winners;
	}

	public XyAndSizeBean getXyAndSizeBean() {
		return getSizeAndLocationBean();
	}

	public int getScreenType() {
		return screenType;
	}

	/**
	 * Writes through the field directly rather than through getSizeAndLocationBean; the effect is
	 * the same.
	 */
	public void setScreenType(int screenType) {
		this.screenType = screenType;
		sizeAndLocationBean.setScreenType(screenType);
	}

	public String getRooms() {
		return rooms;
	}

	public void setRooms(String rooms) {
		this.rooms = rooms;
	}

	public XyAndSizeBean getSizeAndLocationBean() {
		return sizeAndLocationBean;
	}

	public void setSizeAndLocationBean(XyAndSizeBean sizeAndLocationBean) {
		this.sizeAndLocationBean = sizeAndLocationBean;
	}

	/**
	 * Integer division, so the value is truncated to whole seconds: 5999 ms gives 5.
	 */
	public long getLotteryTime() {
		return lotteryTime / 1000;
	}

	public long getLotteryTimeMillis() {
		return lotteryTime;
	}

	public void setLotteryTime(long lotteryTime) {
		this.lotteryTime = lotteryTime;
	}

	/**
	 * Compares at whole-second precision. With lotteryTime 5999, a position of 5500 gives 5 <= 5,
	 * which is true, while 6000 gives 6, which is false.
	 */
	public boolean isLotteryTime(long position) {
		return position / 1000 <= getLotteryTime();
	}

	/**
	 * True only while the position falls in the same whole second as lotteryTime.
	 */
	public boolean isEqualsLottery(long position) {
		return position / 1000 == getLotteryTime();
	}

	/**
	 * Formats release minus lotteryTime minus now, so the lottery duration is taken off the
	 * release time. Unlike getRelease, it has no special case for release being 0.
	 */
	public String getLotteryAbleTime() {
		long nowTime = System.currentTimeMillis();
		long l = release - lotteryTime - nowTime;
		return formatter.format(l);
	}
}
