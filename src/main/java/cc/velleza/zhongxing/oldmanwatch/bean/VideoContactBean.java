/*
 * Holds one video-call contact read from a server JSON object. It also carries two UI flags:
 * whether the entry is checked and whether it is an add button.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoContactBean implements Serializable {

	/** 是否选中 */
	private boolean isCheck;
	/** 是否是添加按钮 */
	private boolean isAddButton;
	/** 是否可以视频 */
	private boolean CanVideo ;

	private String OpenId;
	/** 电话 */
	private String TelePhone;
	/** 	头像id*/
	private int HeadId;
	/** 与老人的关系*/
	private String Relation;


	/**
	 * The fixed value keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both UI flags start false and CanVideo starts true, which matches the JSON default.
	 */
	public VideoContactBean() {
		isCheck = false;
		isAddButton = false;
		CanVideo = true;
	}

	/**
	 * OpenId is read from the lowercase key "openId", while the other keys are capitalised. HeadId
	 * defaults to 9 and CanVideo to true when absent. A null item leaves CanVideo false, because
	 * only the no-argument constructor sets it true.
	 */
	public VideoContactBean(JSONObject item) {
		if (item == null)
			return;
		OpenId = item.optString("openId", "");
		TelePhone = item.optString("TelePhone", "");
		HeadId = item.optInt("HeadId", 9);
		CanVideo = item.optBoolean("CanVideo", true);
		Relation = item.optString("Relation", "");
	}

	public String getOpenId() {
		return OpenId;
	}

	public void setOpenId(String OpenId) {
		this.OpenId = OpenId;
	}

	public int getHeadId() {
		return HeadId;
	}

	public void setHeadId(int HeadId) {
		this.HeadId = HeadId;
	}

	public String getRelation() {
		return Relation;
	}

	public void setRelation(String Relation) {
		this.Relation = Relation;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public void setTelePhone(String TelePhone) {
		this.TelePhone = TelePhone;
	}

	public boolean isCanVideo() {
		return CanVideo;
	}

	public void setCanVideo(boolean CanVideo) {
		this.CanVideo = CanVideo;
	}

	public boolean isAddButton() {
		return isAddButton;
	}

	public void setAddButton(boolean addButton) {
		isAddButton = addButton;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}
}
