/*
 * Holds the display settings for a password page: slogan, background, small logo, the password
 * itself, button text, banner image and link, exchange text, and a list of Monitor entries. Almost
 * every accessor reads or writes its field unchanged. Two add behaviour: hasMonitors treats a null
 * list the same as an empty one, and getBannerLink never returns null.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.List;

public class LiveHotPasswordPage {
	private String slogan;
	private String background;
	private String miniLogo;
	private String password;
	private String btnText;
	private String bannerPic;
	private String exchangeText;
	private String bannerLink;
	private List<Monitor> monitors;

	public String getSlogan() {
		return slogan;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public List<Monitor> getMonitors() {
		return monitors;
	}

	/**
	 * True only for a non-null list with at least one element, so when it is true the result of
	 * getMonitors can be iterated with no further null check.
	 */
	public boolean hasMonitors() {
		return monitors != null && !monitors.isEmpty();
	}

	public void setMonitors(List<Monitor> monitors) {
		this.monitors = monitors;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getBackground() {
		return background;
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

	public String getBtnText() {
		return btnText;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	public String getBannerPic() {
		return bannerPic;
	}

	/**
	 * Both null and "" come back as "", so callers can concatenate or compare the link directly;
	 * the other getters return their raw field, which may be null.
	 */
	public String getBannerLink() {
		return TextUtils.isEmpty(bannerLink) ? "" : bannerLink;
	}

	public void setBannerLink(String bannerLink) {
		this.bannerLink = bannerLink;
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

	@Override
	public String toString() {
		// Fields are appended in a fixed order and a null field prints as "null". bannerLink is
		// read from the field here, not through getBannerLink. The monitors list is not included.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("wallet Style1:");
		stringBuilder.append("{");
		stringBuilder.append("slogan : ").append(slogan).append(" , ");
		stringBuilder.append("background : ").append(background).append(" , ");
		stringBuilder.append("miniLogo : ").append(miniLogo).append(" , ");
		stringBuilder.append("password : ").append(password).append(" , ");
		stringBuilder.append("btnText : ").append(btnText).append(" , ");
		stringBuilder.append("bannerPic : ").append(bannerPic).append(" , ");
		stringBuilder.append("exchangeText : ").append(exchangeText).append(", ");
		stringBuilder.append("bannerLink ： ").append(bannerLink).append(" }");
		return stringBuilder.toString();
	}
}
