/*
 * Turns one ad or interactive-element JSON object into an AdsOrBallBean by copying flat fields
 * with org.json opt getters and handing nested arrays and objects to other parsers in this
 * package, such as ParseMonitorUtil for tracking URLs, ParseAfterOpen for the after-open page and
 * the code-page parsers. Missing keys never throw: the opt getters fall back to "", 0, false, NaN
 * for volume, or null for nested objects and arrays. Each sub-parser decides what it returns for
 * that null.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseAdsBallUtil implements IParseJson<AdsOrBallBean, JSONObject> {


    @Override
    public AdsOrBallBean parseData(JSONObject jsonObject) {
        AdsOrBallBean adsOrBallBean = new AdsOrBallBean();
        // A null object skips all parsing, and the bean comes back with every field at its
        // default.
        if (jsonObject != null) {
            // All parsing sits in one try block, so if any setter or sub-parser throws, the
            // remaining fields are skipped and the partly filled bean is still returned with
            // nothing logged.
            try {
                //广告具体信息
                adsOrBallBean.setId(jsonObject.optString("_id"));
                adsOrBallBean.setTitle(jsonObject.optString("title"));
                adsOrBallBean.setTitlePic(jsonObject.optString("titlePic"));
                adsOrBallBean.setUser(jsonObject.optString("user"));
                adsOrBallBean.setPlatformId(jsonObject.optString("platformId"));
                adsOrBallBean.setV(jsonObject.optString("__v"));
                adsOrBallBean.setT(jsonObject.optString("__t"));
                adsOrBallBean.setDisplayCountDown(jsonObject.optBoolean("displayCountDown"));
                adsOrBallBean.setCountDownText(jsonObject.optString("countDownText"));
                adsOrBallBean.setBanned(jsonObject.optBoolean("isBanned"));
                adsOrBallBean.setDeleted(jsonObject.optBoolean("isDeleted"));
                adsOrBallBean.setVotePic(jsonObject.optString("votePic"));
                adsOrBallBean.setCreated(jsonObject.optString("created"));
                adsOrBallBean.setSpecifyIdx(jsonObject.optInt("specifyIdx"));
                // The "pic" key is read here as a string, copied again into picCloud below, and
                // read a third time as an array for picShop; optJSONArray yields null when the
                // value is a string, while optString returns the text form of whatever value is
                // there.
                adsOrBallBean.setPic(jsonObject.optString("pic"));
                adsOrBallBean.setEx(jsonObject.optInt("ex"));
                adsOrBallBean.setTotalEx(jsonObject.optInt("totalEx"));
                adsOrBallBean.setAllowCLose(jsonObject.optBoolean("allowClose"));
                adsOrBallBean.setScreenType(jsonObject.optInt("screenType"));
                adsOrBallBean.setCloseTime(jsonObject.optInt("closeTime"));
                adsOrBallBean.setValidPeriod(jsonObject.optLong("validPeriod"));
                adsOrBallBean.setUsePlayerVolume(jsonObject.optBoolean("usePlayerVolume"));
                adsOrBallBean.setVolume(jsonObject.optDouble("volume"));
                adsOrBallBean.setMobileUrl(jsonObject.optString("mobileUrl"));
                adsOrBallBean.setModified(jsonObject.optString("modified"));
                adsOrBallBean.setOperator(jsonObject.optString("operator"));
                adsOrBallBean.setBannedTime(jsonObject.optString("bannedTime"));
                adsOrBallBean.setBannedMsg(jsonObject.optString("bannedMsg"));
                adsOrBallBean.setShowSideButton(jsonObject.optBoolean("showSideButton"));
                adsOrBallBean.setSideContent(jsonObject.optString("sideContent"));
                adsOrBallBean.setSideTitle(jsonObject.optString("sideTitle"));
                adsOrBallBean.setSidePic(jsonObject.optString("sidePic"));
                adsOrBallBean.setUrl(jsonObject.optString("url"));
                adsOrBallBean.setPicCloud(jsonObject.optString("pic"));
                adsOrBallBean.setStyle(jsonObject.optInt("style"));
                adsOrBallBean.setDisplay(jsonObject.optInt("display"));
                adsOrBallBean.setX(jsonObject.optInt("x"));
                adsOrBallBean.setY(jsonObject.optInt("y"));
                adsOrBallBean.setMobileLinkOption(jsonObject.optInt("mobileLinkOption"));
                // optJSONObject returns null when "mobileSideBar" is absent or not an object, and
                // that null goes straight to ParseManguoBeanUtil.parseManguo.
                JSONObject mobileSideBarJsonObject = jsonObject.optJSONObject("mobileSideBar");
                adsOrBallBean.setMobileSideBar(ParseManguoBeanUtil.parseManguo(mobileSideBarJsonObject));
                adsOrBallBean.setWidth(jsonObject.optInt("width"));
                adsOrBallBean.setHeight(jsonObject.optInt("height"));
                adsOrBallBean.setPiP(jsonObject.optBoolean("isPiP"));
                adsOrBallBean.setPlatformGoodsId(jsonObject.optString("platformGoodsId"));
                adsOrBallBean.setVoteRepeat(jsonObject.optBoolean("voteRepeat"));
                adsOrBallBean.setUpPlace(jsonObject.optInt("upPlace"));
                adsOrBallBean.setMultiple(jsonObject.optInt("multiple"));
                adsOrBallBean.setQoptionsType(jsonObject.optInt("qoptionsType"));
                adsOrBallBean.setNewsPic(jsonObject.optString("newsPic"));
                adsOrBallBean.setBriefContent(jsonObject.optString("briefContent"));
                adsOrBallBean.setOrigin(jsonObject.optString("origin"));
                adsOrBallBean.setNewsDate(jsonObject.optString("newsDate"));
                // ParseTouTiaoRelateUtil receives the whole ad object rather than a nested one, so
                // it reads its keys from the same level as the fields above.
                adsOrBallBean.setTouTiaoRelate(new ParseTouTiaoRelateUtil().parseData(jsonObject));

                JSONArray textListJSONArray = jsonObject.optJSONArray("textList");
                adsOrBallBean.setTextList(ParseTextListUtil.parseTextLists(textListJSONArray));

                JSONArray btnJSONArray = jsonObject.optJSONArray("btn");
                // ParseBtnUtil returns an empty list rather than null when "btn" is missing.
                adsOrBallBean.setBtn(new ParseBtnUtil().parseData(btnJSONArray));

                JSONArray descJSONArray = jsonObject.optJSONArray("desc");
                adsOrBallBean.setDesc(ParseTextListUtil.parseDesc(descJSONArray));

                JSONArray picJSONArray = jsonObject.optJSONArray("pic");
                adsOrBallBean.setPicShop(new ParsePicUtil().parseData(picJSONArray));

                JSONArray qoptionsJSONArray = jsonObject.optJSONArray("qoptions");
                adsOrBallBean.setQoption(new ParseQoptionsUtil().parseData(qoptionsJSONArray));

                JSONArray videoListJSONArray = jsonObject.optJSONArray("videoList");
                // The bean under construction is passed along, with every field set above already
                // on it at this point.
                adsOrBallBean.setVideos(ParseWedgeUtil.parseWedges(videoListJSONArray, adsOrBallBean));

                JSONArray monitorUrlJSONArray = jsonObject.optJSONArray("monitorUrl");
                // Both monitor lists go through ParseMonitorUtil.jsonMonitors on an array that is
                // null when its key is missing.
                adsOrBallBean.setMonitors(ParseMonitorUtil.jsonMonitors(monitorUrlJSONArray));

                //投票页面承载图片曝光监测地址
                JSONArray votePicMonitorUrlJSONArray = jsonObject.optJSONArray("votePicMonitorUrl");
                // After this, the whole ad object goes to ParseAfterOpen, which returns null when
                // "afterOpen" is missing. The nested qrCodePage, promoCodePage and passwordPage
                // objects, each null when absent, go to their own parsers.
                adsOrBallBean.setVotePicMonitorUrl(ParseMonitorUtil.jsonMonitors(votePicMonitorUrlJSONArray));

                //领取成功页数据
                adsOrBallBean.setOpenWalletMonitor(new ParseAfterOpen().parseData(jsonObject));
                //二维码直播卡片
                adsOrBallBean.setQrCodePage(new ParseQrCodePageUtil().parseData(jsonObject.optJSONObject("qrCodePage")));
                //优惠码直播卡片
                adsOrBallBean.setPromoCodePage(new ParsePromoCodePageUtil().parseData(jsonObject.optJSONObject("promoCodePage")));
                //密码直播卡片
                adsOrBallBean.setPasswordPage(new ParsePasswordPageUtil().parseData(jsonObject.optJSONObject("passwordPage")));


            } catch (Exception e) {
            }
        }
        // Never null: callers get a bean with default fields for null input, or a partly filled
        // one after a failure.
        return adsOrBallBean;
    }
}
