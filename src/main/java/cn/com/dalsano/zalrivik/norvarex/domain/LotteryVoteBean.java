/*
 * A plain holder for a vote setup attached to a lottery through LotteryDgBean. It holds an id and
 * type, display data such as title, pictures and style, several numeric settings, a QoptionsBean
 * option list, and two separate Monitor lists. No method computes anything: each getter returns
 * its field as stored, including the list objects themselves, which stay null until set.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.List;

public class LotteryVoteBean {

	private String type;
	private String id;
	private String distributionMode;
	/**
	 * The int fields default to 0 and voteRepeat to false when absent. A 0 read back cannot be
	 * told apart from a value that was never set.
	 */
	private int multiple;
	private int qoptionsType;
	private int specifyIdx;
	private int style;
	private String title;
	private String titlePic;
	private int upPlace;
	private String url;
	private String votePic;
	private boolean voteRepeat;
	/**
	 * Kept apart from votePicMonitorUrl below; the two lists are stored and returned independently
	 * and never merged.
	 */
	private List<Monitor> monitorUrl;
	/**
	 * The same option type that LotteryVoteResultBean carries.
	 */
	private List<QoptionsBean> qoptions;
	private List<Monitor> votePicMonitorUrl;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDistributionMode() {
		return distributionMode;
	}

	public void setDistributionMode(String distributionMode) {
		this.distributionMode = distributionMode;
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public int getQoptionsType() {
		return qoptionsType;
	}

	public void setQoptionsType(int qoptionsType) {
		this.qoptionsType = qoptionsType;
	}

	public int getSpecifyIdx() {
		return specifyIdx;
	}

	public void setSpecifyIdx(int specifyIdx) {
		this.specifyIdx = specifyIdx;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlePic() {
		return titlePic;
	}

	public void setTitlePic(String titlePic) {
		this.titlePic = titlePic;
	}

	public int getUpPlace() {
		return upPlace;
	}

	public void setUpPlace(int upPlace) {
		this.upPlace = upPlace;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVotePic() {
		return votePic;
	}

	public void setVotePic(String votePic) {
		this.votePic = votePic;
	}

	public boolean isVoteRepeat() {
		return voteRepeat;
	}

	public void setVoteRepeat(boolean voteRepeat) {
		this.voteRepeat = voteRepeat;
	}

	public List<Monitor> getMonitorUrl() {
		return monitorUrl;
	}

	public void setMonitorUrl(List<Monitor> monitorUrl) {
		this.monitorUrl = monitorUrl;
	}

	public List<QoptionsBean> getQoptions() {
		return qoptions;
	}

	public void setQoptions(List<QoptionsBean> qoptions) {
		this.qoptions = qoptions;
	}

	public List<Monitor> getVotePicMonitorUrl() {
		return votePicMonitorUrl;
	}

	public void setVotePicMonitorUrl(List<Monitor> votePicMonitorUrl) {
		this.votePicMonitorUrl = votePicMonitorUrl;
	}
}
