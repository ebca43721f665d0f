/*
 * Builds a MissionPraiseBean from a praise-set object, taking monitors from its own "monitorUrl"
 * array and options from its "praiseOption" array.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseBean;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParseMissonPraiseUtil implements IParseJson<MissionPraiseBean, JSONObject> {

    private ParsePraiseOptionUtil parsePraiseOptionUtil;

    protected ParseMissonPraiseUtil(){
        parsePraiseOptionUtil = new ParsePraiseOptionUtil();
    }



    @Override
    public MissionPraiseBean parseData(JSONObject content) {
        MissionPraiseBean bean = new MissionPraiseBean();
        try{
            // A null content throws here and returns an empty bean, which is what
            // ParseMissionDgUtil receives when "praiseSet" is absent.
            bean.setMonitors(ParseMonitorUtil.parseMonitors(content));
            bean.setPraiseOptions(parsePraiseOptionUtil.parseData(content.optJSONArray("praiseOption")));

        }catch (Exception e){

        }
        return bean;
    }
}
