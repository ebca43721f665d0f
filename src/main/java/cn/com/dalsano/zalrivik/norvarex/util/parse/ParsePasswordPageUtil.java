/*
 * Copies a password page JSON object's text, image and link fields onto a LiveHotPasswordPage and
 * adds monitors from its "monitorUrl" array.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPasswordPage;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParsePasswordPageUtil implements IParseJson<LiveHotPasswordPage,JSONObject> {
    @Override
    public LiveHotPasswordPage parseData(JSONObject content) {
        LiveHotPasswordPage passwordBean = new LiveHotPasswordPage();
        // There is no try block, so content must be non-null; absent keys just give "" and an
        // empty monitor list.
        passwordBean.setSlogan(content.optString("slogan"));
        passwordBean.setBackground(content.optString("background"));
        passwordBean.setMiniLogo(content.optString("miniLogo"));
        passwordBean.setPassword(content.optString("password"));
        passwordBean.setBtnText(content.optString("btnText"));
        passwordBean.setBannerPic(content.optString("bannerPic"));
        passwordBean.setExchangeText(content.optString("exchangeText"));
        passwordBean.setMonitors(ParseMonitorUtil.parseMonitors(content));
        passwordBean.setBannerLink(content.optString("bannerLink"));
        return passwordBean;
    }
}
