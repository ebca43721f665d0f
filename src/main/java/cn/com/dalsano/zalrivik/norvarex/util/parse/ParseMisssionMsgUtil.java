/*
 * Turns mission message JSON into MissionMsgBean objects: parseData walks a string array and
 * parseMsg handles one object, which ParseMissionUtil calls directly. Each message copies its
 * layout and display numbers and hands its "dg" object to one shared ParseMissionDgUtil. Errors
 * are swallowed, so callers always get a bean or a list back.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionMsgBean;
import cn.com.norvarex.common.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseMisssionMsgUtil implements IParseJson<List<MissionMsgBean>,String> {


    private ParseMissionDgUtil parseMissionDgUtil;

    public ParseMisssionMsgUtil(){
        parseMissionDgUtil = new ParseMissionDgUtil();
    }

    @Override
    public List<MissionMsgBean> parseData(String content) {
        List<MissionMsgBean> missionMsgBeans = new ArrayList<>();
        try{
            // An exception stops the loop but keeps earlier entries; for [{...}, "x"] the list
            // holds one bean.
            JSONArray array = new JSONArray(content);
            if(array.length()>0){
                int length = array.length();
                for(int i = 0 ;i<length;++i){
                    JSONObject jsonMsg = array.getJSONObject(i);
                    missionMsgBeans.add(parseMsg(jsonMsg));
                }
            }
        }catch (Exception e){

        }
        return missionMsgBeans;
    }

    public MissionMsgBean parseMsg(JSONObject json){
        MissionMsgBean bean = new MissionMsgBean();
        // A null json throws at the first optString and yields an empty bean; absent int keys read
        // as 0.
        try{
            bean.setId(json.optString("_id"));
            bean.setType(json.optString("type"));
            bean.setEx(json.optInt("ex"));
            bean.setCloseBtnAppear(json.optInt("closeBtnAppear"));
            bean.setAnimation(json.optInt("animation"));
            bean.setAndroid(json.optBoolean("android"));
            bean.setScreenType(json.optInt("screenType"));
            bean.setProcessX(json.optInt("processX"));
            bean.setProcessY(json.optInt("processY"));
            bean.setProcessWidth(json.optInt("processWidth"));
            bean.setProcessHeight(json.optInt("processHeight"));
            // picX and picY are read as strings while the process coordinates are ints, so "picX":
            // 10 arrives as "10".
            bean.setPicX(json.optString("picX"));
            bean.setPicY(json.optString("picY"));
            bean.setPicWidth(json.optInt("picWidth"));
            bean.setPicHeight(json.optInt("picHeight"));
            bean.setDg(parseMissionDgUtil.parseData(json.optJSONObject("dg")));

        }catch (Exception e){

        }
        return bean;
    }
}
