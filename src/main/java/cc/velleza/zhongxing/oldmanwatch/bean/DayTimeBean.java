/*
 * Holds an hour and a minute as two ints, Serializable, with setters only.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;

/**
 * 一天中的某个时间（时、分）
 */
public class DayTimeBean implements Serializable {
	private int hour;
	private int minute;

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
