/*
 * Parses a praise update message shaped like
 * {"msg":{"_id":"x","praiseOption":[{"praise":3,"blame":1}]}}. It hands the praiseOption array to
 * ParsePraiseNumUtil. A failure at any level leaves the affected bean partly filled instead of
 * throwing.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import cn.com.dalsano.zalrivik.norvarex.domain.PraiseMissionUpdateBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseMissionUpdateMsgBean;

import org.json.JSONObject;

/**
 * des:解析问答反馈的总热度
 */

public class ParsePraiseUpdateUtil {


    public PraiseMissionUpdateBean parseJson(String json) {
        PraiseMissionUpdateBean bean = new PraiseMissionUpdateBean();
        try {
            // Invalid JSON throws here, and the catch returns a bean whose msg was never set.
            JSONObject jsonObject = new JSONObject(json);
            bean.setMsg(parsePraiseMissionUpdateMsgBean(jsonObject.optJSONObject("msg")));
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * A null jsonObject, when "msg" is absent, throws inside the try. An empty msg bean then comes
     * back.
     */
    private PraiseMissionUpdateMsgBean parsePraiseMissionUpdateMsgBean(JSONObject jsonObject) {
        PraiseMissionUpdateMsgBean bean = new PraiseMissionUpdateMsgBean();
        try {
            ParsePraiseNumUtil parsePraiseNumUtil = new ParsePraiseNumUtil();
            // optString returns "" for a missing "_id".
            bean.setId(jsonObject.optString("_id"));
            // A missing praiseOption array gives parseList a null, and it returns an empty list.
            bean.setPraiseOption(parsePraiseNumUtil.parseList(jsonObject.optJSONArray("praiseOption")));
        } catch (Exception e) {
        }
        return bean;
    }
}
