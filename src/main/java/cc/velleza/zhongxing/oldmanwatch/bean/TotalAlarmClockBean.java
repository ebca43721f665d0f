/*
 * Holds a device's whole list of AlarmClockBean; the getter returns the live list for editing.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备的全部闹钟（整表一起发给服务器）
 */
public class TotalAlarmClockBean implements Serializable {

	private List<AlarmClockBean> totalList = new ArrayList<>();

	public List<AlarmClockBean> getTotalList() {
		return totalList;
	}
}
