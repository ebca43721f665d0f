/*
 * Pairs a week-day index with an integer selection state and serves as the item type of a
 * reminder's week list. The getters and setters do no range checks on either value.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;

/**
 * 表示每周可选择的某一天及其选中状态
 */
public class WeekDayBean implements Serializable {
	public int getDayIndex() {
		return dayIndex;
	}

	public void setDayIndex(int dayIndex) {
		this.dayIndex = dayIndex;
	}

	public WeekDayBean(int dayIndex, int state) {
		super();
		this.dayIndex = dayIndex;
		this.state = state;
	}

	private int dayIndex; // 星期索引
	private int state;// 选中状态

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public WeekDayBean() {
		super();
	}

}
