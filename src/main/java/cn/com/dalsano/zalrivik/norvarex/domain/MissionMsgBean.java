/*
 * Holds one mission message: an id, the MissionDgBean details, display flags, a picture rectangle
 * and a progress rectangle. The constructor creates one XyAndSizeBean. setPicX, setPicY,
 * setPicWidth, setPicHeight and setScreenType write their value both into the matching field and
 * into that bean. getXyAndSizeBean returns the same object, so it reflects every later setter
 * call.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

public class MissionMsgBean {

	private String id;
	private MissionDgBean dg;
	private int ex;
	private int closeBtnAppear;
	private int animation;

	private boolean android;
	private int screenType;
	private XyAndSizeBean xyAndSizeBean;

	private String type;
	private String picX;
	private String picY;
	private int picWidth;
	private int picHeight;
	private int processX;
	private int processY;
	private int processWidth;
	private int processHeight;

	public MissionMsgBean() {
		// Must exist before any of the picture or screen setters run, because they write into it
		// without a null check.
		xyAndSizeBean = new XyAndSizeBean();

	}

	public int getPicHeight() {
		return picHeight;
	}

	public void setPicHeight(int picHeight) {
		// The int is turned into text for the bean, so 320 is stored as "320".
		xyAndSizeBean.setHeight(picHeight + "");
		this.picHeight = picHeight;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public MissionDgBean getDg() {
		return dg;
	}

	public void setDg(MissionDgBean dg) {
		this.dg = dg;
	}

	public int getEx() {
		return ex;
	}

	public void setEx(int ex) {
		this.ex = ex;
	}

	public int getCloseBtnAppear() {
		return closeBtnAppear;
	}

	public void setCloseBtnAppear(int closeBtnAppear) {
		this.closeBtnAppear = closeBtnAppear;
	}

	public int getAnimation() {
		return animation;
	}

	public void setAnimation(int animation) {
		this.animation = animation;
	}

	public boolean isAndroid() {
		return android;
	}

	public void setAndroid(boolean android) {
		this.android = android;
	}

	public void setScreenType(int screenType) {
		xyAndSizeBean.setScreenType(screenType);
		this.screenType = screenType;
	}

	public int getProcessX() {
		return processX;
	}

	/**
	 * The process fields are kept only in this class; unlike the picture fields, they are not
	 * copied into xyAndSizeBean.
	 */
	public void setProcessX(int processX) {
		this.processX = processX;
	}

	public int getProcessY() {
		return processY;
	}

	public void setProcessY(int processY) {
		this.processY = processY;
	}

	public int getProcessWidth() {
		return processWidth;
	}

	public void setProcessWidth(int processWidth) {
		this.processWidth = processWidth;
	}

	public int getProcessHeight() {
		return processHeight;
	}

	public void setProcessHeight(int processHeight) {
		this.processHeight = processHeight;
	}

	public void setPicX(String picX) {
		xyAndSizeBean.setX(picX);
		this.picX = picX;
	}

	public void setPicY(String picY) {
		xyAndSizeBean.setY(picY);
		this.picY = picY;
	}

	public void setPicWidth(int picWidth) {
		xyAndSizeBean.setWidth(picWidth + "");
		this.picWidth = picWidth;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public XyAndSizeBean getXyAndSizeBean() {
		return xyAndSizeBean;
	}
}
