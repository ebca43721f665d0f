/*
 * Holds a device's whole list of NoDisturbingBean; the getter returns the live list for editing.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备的全部免打扰时段（整表一起发给服务器）
 */
public class TotalNoDisturbingBean implements Serializable {

	private List<NoDisturbingBean> totalList = new ArrayList<>();

	public List<NoDisturbingBean> getTotalList() {
		return totalList;
	}
}
