/*
 * Parses a mission envelope string into a MissionBean: its "type" plus a single "msg" object
 * decoded by ParseMisssionMsgUtil.parseMsg.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionBean;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParseMissionUtil implements IParseJson<MissionBean,String> {

    private ParseMisssionMsgUtil parseMisssionMsgUtil;

    public ParseMissionUtil(){
        parseMisssionMsgUtil = new ParseMisssionMsgUtil();
    }
    @Override
    public MissionBean parseData(String content) {
        MissionBean missionBean = new MissionBean();
        try {
            JSONObject jsonObject = new JSONObject(content);
            missionBean.setType(jsonObject.optString("type"));
            // getJSONObject throws when "msg" is absent or not an object, so in that case the bean
            // keeps only its type.
            missionBean.setMsg(parseMisssionMsgUtil.parseMsg(jsonObject.getJSONObject("msg")));
        } catch (Exception e) {

        }
        return missionBean;
    }
}
