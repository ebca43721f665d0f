/*
 * Groups the details of one mission, which MissionMsgBean holds as dg. These are a type, a title,
 * an integer multiplier, the MissionBurstLightBean settings, a list of MissionIntervalCompleteBean
 * steps and a MissionPraiseBean. Every accessor passes its field through unchanged, so any nested
 * object or list may be null.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

public class MissionDgBean {
	private String type;
	private String title;
	/**
	 * The accessors keep this spelling, getMulitple and setMulitple.
	 */
	private int mulitple;
	private MissionBurstLightBean burstLightSet;
	private List<MissionIntervalCompleteBean> intervalCompletes;
	private MissionPraiseBean praiseSet;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMulitple() {
		return mulitple;
	}

	public void setMulitple(int mulitple) {
		this.mulitple = mulitple;
	}

	public MissionBurstLightBean getBurstLightSet() {
		return burstLightSet;
	}

	public void setBurstLightSet(MissionBurstLightBean burstLightSet) {
		this.burstLightSet = burstLightSet;
	}

	public List<MissionIntervalCompleteBean> getIntervalCompletes() {
		return intervalCompletes;
	}

	public void setIntervalCompletes(List<MissionIntervalCompleteBean> intervalCompletes) {
		this.intervalCompletes = intervalCompletes;
	}

	public MissionPraiseBean getPraiseSet() {
		return praiseSet;
	}

	public void setPraiseSet(MissionPraiseBean praiseSet) {
		this.praiseSet = praiseSet;
	}
}
