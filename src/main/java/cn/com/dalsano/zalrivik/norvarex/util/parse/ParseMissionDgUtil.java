/*
 * Parses a mission's "dg" object into a MissionDgBean, handing its burst-light set,
 * interval-complete array and praise set to three helper parsers created in the constructor.
 * ParseMisssionMsgUtil owns one instance and calls it for each message.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionDgBean;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParseMissionDgUtil implements IParseJson<MissionDgBean,JSONObject> {


    private ParseBurstLightUtil parseBurstLightUtil;
    private ParseIntervalCompleteUtil  parseIntervalComplete;
    private ParseMissonPraiseUtil parseMissonPraiseUtil;

    /**
     * Protected, so it is built from this package or a subclass; the three helpers are reused
     * across calls.
     */
    protected ParseMissionDgUtil(){
        parseBurstLightUtil = new ParseBurstLightUtil();
        parseIntervalComplete = new ParseIntervalCompleteUtil();
        parseMissonPraiseUtil = new ParseMissonPraiseUtil();
    }

   @Override
    public MissionDgBean parseData(JSONObject content) {
        MissionDgBean missionDgBean = new MissionDgBean();
        // A null content throws at the first optString and returns an empty bean; a failing helper
        // skips the fields after it.
        try{
            missionDgBean.setType(content.optString("type"));
            missionDgBean.setTitle(content.optString("title"));
            // The key "multiple" goes to setMulitple.
            missionDgBean.setMulitple(content.optInt("multiple"));
            missionDgBean.setBurstLightSet(parseBurstLightUtil.parseData(content.optJSONObject("burstLightSet")));
            missionDgBean.setIntervalCompletes(parseIntervalComplete.parseData(content.optJSONArray("intervalComplete")));
            missionDgBean.setPraiseSet(parseMissonPraiseUtil.parseData(content.optJSONObject("praiseSet")));

        }catch (Exception e){
            
        }

        return missionDgBean;
    }
}
