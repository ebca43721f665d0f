/*
 * Builds a ManguoBean from one JSON object through a single static method, handing the button to
 * ParseBtnUtil, the cover array to a fresh ParseCoverUtil and the two monitor arrays to
 * ParseMonitorUtil.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.manguo.ManguoBean;

import org.json.JSONObject;

public class ParseManguoBeanUtil {

    public static ManguoBean parseManguo(JSONObject content) {
        ManguoBean manguoBean = new ManguoBean();
        // Setters run in order, so an exception from a nested parser leaves every later field
        // unset, and a null content leaves the whole bean empty.
        try {
            manguoBean.setStyle(content.optInt("style"));
            manguoBean.setTitle(content.optString("title"));
            manguoBean.setIcon(content.optString("icon"));
            manguoBean.setCoverLink(content.optString("coverLink"));
            manguoBean.setThemeColor(content.optInt("themeColor"));
            manguoBean.setTextTitle(content.optString("textTitle"));
            // The description is read from the "textDescription" key.
            manguoBean.setTextDesc(content.optString("textDescription"));
            manguoBean.setNeedPraised(content.optBoolean("needPraised"));

            manguoBean.setBtn(ParseBtnUtil.parseManguoBtn(content.optJSONObject("btn")));

            ParseCoverUtil parse = new ParseCoverUtil();
            manguoBean.setCovers(parse.parseData(content.optJSONArray("cover")));

            // Cover and button monitors come from "coverLinkMonitorUrl" and "linkBtnMonitorUrl";
            // absent arrays give empty lists.
            manguoBean.setCoverMonitors(ParseMonitorUtil.jsonMonitors(content.optJSONArray("coverLinkMonitorUrl")));
            manguoBean.setBtnMonitors(ParseMonitorUtil.jsonMonitors(content.optJSONArray("linkBtnMonitorUrl")));
        } catch (Exception e) {

        }
        return manguoBean;
    }
}
