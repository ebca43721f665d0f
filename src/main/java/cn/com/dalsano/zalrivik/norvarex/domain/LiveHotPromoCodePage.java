/*
 * Holds the display settings for a promo-code page: texts, images, an amount, a flag and a count
 * for promo codes, a banner link and a list of Monitor entries. Almost every accessor reads or
 * writes its field unchanged. Two getters do not match their setters by name: getFailContent
 * returns what setCompleteText stored, and getFailDesc returns what setReceiveFinishText stored.
 * hasMonitors and getBannerLink normalise null in the same way as the password page.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.List;

public class LiveHotPromoCodePage {
	private String slogan;
	private String background;
	private String miniLogo;
	private String content;
	private String amount;
	private String completeText;
	private String btnText;
	private String bannerPic;
	private String exchangeText;
	/**
	 * Stays false until setHadPromoCode is called. An object that was never set cannot be told
	 * apart from an explicit false.
	 */
	private boolean hadPromoCode;
	/**
	 * Defaults to 0 when never set.
	 */
	private int promoCodeNum;
	private String receiveFinishText;
	private String bannerLink;

	private List<Monitor> monitors;

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getBackground() {
		return background;
	}

	public List<Monitor> getMonitors() {
		return monitors;
	}

	/**
	 * True only when the list is non-null and holds at least one element; null and empty give the
	 * same false.
	 */
	public boolean hasMonitors() {
		return monitors != null && !monitors.isEmpty();
	}

	public void setMonitors(List<Monitor> monitors) {
		this.monitors = monitors;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getMiniLogo() {
		return miniLogo;
	}

	public void setMiniLogo(String miniLogo) {
		this.miniLogo = miniLogo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Returns the completeText field. Anyone writing this value must call setCompleteText, because
	 * there is no setFailContent.
	 */
	public String getFailContent() {
		return completeText;
	}

	public void setCompleteText(String completeText) {
		this.completeText = completeText;
	}

	public String getBtnText() {
		return btnText;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	public String getBannerPic() {
		return bannerPic;
	}

	public void setBannerPic(String bannerPic) {
		this.bannerPic = bannerPic;
	}

	public String getExchangeText() {
		return exchangeText;
	}

	public void setExchangeText(String exchangeText) {
		this.exchangeText = exchangeText;
	}

	/**
	 * Maps both null and "" to "", so the result can be used without a null check.
	 */
	public String getBannerLink() {
		return TextUtils.isEmpty(bannerLink) ? "" : bannerLink;
	}

	public void setBannerLink(String bannerLink) {
		this.bannerLink = bannerLink;
	}

	@Override
	public String toString() {
		// Appends every field except monitors, in declaration order. Null strings print as "null",
		// and the two primitive fields print their defaults, false and 0, when unset.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("wallet Style1:");
		stringBuilder.append("{");
		stringBuilder.append("slogan : ").append(slogan).append(" , ");
		stringBuilder.append("background : ").append(background).append(" , ");
		stringBuilder.append("miniLogo : ").append(miniLogo).append(" , ");
		stringBuilder.append("content : ").append(content).append(" , ");
		stringBuilder.append("amount : ").append(amount).append(" , ");
		stringBuilder.append("completeText : ").append(completeText).append(" , ");
		stringBuilder.append("btnText : ").append(btnText).append(" , ");
		stringBuilder.append("bannerPic : ").append(bannerPic).append(" , ");
		stringBuilder.append("exchangeText : ").append(exchangeText).append(" , ");
		stringBuilder.append("hadPromoCode : ").append(hadPromoCode).append(" , ");
		stringBuilder.append("promoCodeNum : ").append(promoCodeNum).append(" , ");
		stringBuilder.append("receiveFinishText : ").append(receiveFinishText).append(", ");
		stringBuilder.append("bannerLink ： ").append(bannerLink).append(" }");
		return stringBuilder.toString();
	}

	public boolean isHadPromoCode() {
		return hadPromoCode;
	}

	public void setHadPromoCode(boolean hadPromoCode) {
		this.hadPromoCode = hadPromoCode;
	}

	public int getPromoCodeNum() {
		return promoCodeNum;
	}

	public void setPromoCodeNum(int promoCodeNum) {
		this.promoCodeNum = promoCodeNum;
	}

	/**
	 * Reads receiveFinishText, the value stored by setReceiveFinishText.
	 */
	public String getFailDesc() {
		return receiveFinishText;
	}

	public void setReceiveFinishText(String receiveFinishText) {
		this.receiveFinishText = receiveFinishText;
	}

}
