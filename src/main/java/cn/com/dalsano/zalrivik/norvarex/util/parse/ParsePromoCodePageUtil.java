/*
 * Copies a promo code page JSON object's texts, images, amount, code state and link onto a
 * LiveHotPromoCodePage, and adds monitors from its "monitorUrl" array.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPromoCodePage;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParsePromoCodePageUtil implements IParseJson<LiveHotPromoCodePage,JSONObject> {

    @Override
    public LiveHotPromoCodePage parseData(JSONObject content) {
        // There is no try block, so a null content throws to the caller. Absent keys give "", 0 or
        // false, so a missing "hadPromoCode" reads as no code and a missing "promoCodeNum" as 0.
        LiveHotPromoCodePage liveHotPromoCodePage = new LiveHotPromoCodePage();
        liveHotPromoCodePage.setSlogan(content.optString("slogan"));
        liveHotPromoCodePage.setBackground(content.optString("background"));
        liveHotPromoCodePage.setMiniLogo(content.optString("miniLogo"));
        liveHotPromoCodePage.setContent(content.optString("content"));
        // amount is kept as a string, so a numeric 5 arrives as "5".
        liveHotPromoCodePage.setAmount(content.optString("amount"));
        liveHotPromoCodePage.setCompleteText(content.optString("completeText"));
        liveHotPromoCodePage.setBtnText(content.optString("btnText"));
        liveHotPromoCodePage.setBannerPic(content.optString("bannerPic"));
        liveHotPromoCodePage.setExchangeText(content.optString("exchangeText"));
        liveHotPromoCodePage.setHadPromoCode(content.optBoolean("hadPromoCode"));
        liveHotPromoCodePage.setPromoCodeNum(content.optInt("promoCodeNum"));
        liveHotPromoCodePage.setReceiveFinishText(content.optString("receiveFinishText"));
        liveHotPromoCodePage.setMonitors(ParseMonitorUtil.parseMonitors(content));
        liveHotPromoCodePage.setBannerLink(content.optString("bannerLink"));
        return liveHotPromoCodePage;
    }
}
