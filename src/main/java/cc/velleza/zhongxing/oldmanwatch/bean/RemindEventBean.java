/*
 * Holds one reminder: its text, a DayTimeBean date and the week days it repeats on. The week-day
 * list is created lazily, so callers add to it directly.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemindEventBean implements Serializable {
	// 提醒的事件
	private String remark;
	// 提醒的日期
	private DayTimeBean dayTime;
	// 提醒每周的哪几天
	private List<WeekDayBean> selectWeekList;

	public RemindEventBean() {
		super();
	}

	public DayTimeBean getDayTime() {
		return dayTime;
	}

	public void setDayTime(DayTimeBean dayTime) {
		this.dayTime = dayTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	// 选中的每周提醒日，首次调用时创建
	public List<WeekDayBean> getSelectWeekList() {
		// Each call returns the same list instance, so additions made through it stay in the bean;
		// there is no setter for the list.
		if (null == selectWeekList) {
			selectWeekList = new ArrayList<>();
		}
		return selectWeekList;
	}
}
