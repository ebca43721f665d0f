/*
 * Holds one alarm setting read from a server JSON object, with plain getters and setters. The JSON
 * constructor fills defaults for missing keys and flattens the WorkWeek list text into a bare
 * string. update copies every field from another instance onto this one.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 闹钟实体
 * Start_H : 闹钟时
 * Start_M : 闹钟分
 * State : 闹钟开关
 * Model : 闹钟模式
 * WorkWeek : 自定义闹钟重复周期
 */

public class AlarmClockBean implements Serializable {

	private String Start_H;
	private String Start_M;
	private boolean State;
	private int Model;
	private String WorkWeek;

	public AlarmClockBean() {
	}

	/**
	 * A null item leaves every field at its Java default (null strings, false and 0), not at the
	 * defaults used below for missing keys.
	 */
	public AlarmClockBean(JSONObject item) {
		if (item == null)
			return;
		Start_H = item.optString("Start_H", "06");
		Start_M = item.optString("Start_M", "00");
		State = item.optBoolean("State");
		// Model is 1 when the key is absent.
		Model = item.optInt("Model", 1);
		WorkWeek = item.optString("WorkWeek", "");
		// Removing the brackets and commas turns a value such as "[1,0,1]" into "101"; any spaces
		// are kept.
		WorkWeek = WorkWeek.replace("[", "");
		WorkWeek = WorkWeek.replace("]", "");
		WorkWeek = WorkWeek.replace(",", "");
	}

	public String getStart_H() {
		return Start_H;
	}

	public void setStart_H(String Start_H) {
		this.Start_H = Start_H;
	}

	public String getStart_M() {
		return Start_M;
	}

	public void setStart_M(String Start_M) {
		this.Start_M = Start_M;
	}

	public boolean isState() {
		return State;
	}

	public void setState(boolean State) {
		this.State = State;
	}

	public int getModel() {
		return Model;
	}

	public void setModel(int Model) {
		this.Model = Model;
	}

	public String getWorkWeek() {
		return WorkWeek;
	}

	public void setWorkWeek(String WorkWeek) {
		this.WorkWeek = WorkWeek;
	}

	/**
	 * All five fields are copied, State included, and updateInfo must not be null.
	 */
	public void update(AlarmClockBean updateInfo) {
		this.Start_H = updateInfo.getStart_H();
		this.Start_M = updateInfo.getStart_M();
		this.Model = updateInfo.getModel();
		this.State = updateInfo.isState();
		this.WorkWeek = updateInfo.getWorkWeek();
	}
}
