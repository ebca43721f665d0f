/*
 * Holds the burst-light settings of a mission, which MissionDgBean holds as burstLightSet. They
 * are a burst count, a completion picture, a picture display time, a progress bar style and a
 * Monitor list. Every accessor reads or writes its field unchanged. The int fields default to 0
 * and the list to null when never set.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.List;

public class MissionBurstLightBean {
	private int burstNum;
	private String completePic;
	private int picDisplayTime;
	private List<Monitor> monitors;
	private int processBarStyle;

	public int getProcessBarStyle() {
		return processBarStyle;
	}

	public void setProcessBarStyle(int processBarStyle) {
		this.processBarStyle = processBarStyle;
	}

	public int getBurstNum() {
		return burstNum;
	}

	public void setBurstNum(int burstNum) {
		this.burstNum = burstNum;
	}

	public String getCompletePic() {
		return completePic;
	}

	public void setCompletePic(String completePic) {
		this.completePic = completePic;
	}

	public int getPicDisplayTime() {
		return picDisplayTime;
	}

	public void setPicDisplayTime(int picDisplayTime) {
		this.picDisplayTime = picDisplayTime;
	}

	public List<Monitor> getMonitors() {
		return monitors;
	}

	public void setMonitors(List<Monitor> monitors) {
		this.monitors = monitors;
	}
}
