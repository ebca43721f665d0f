/*
 * Reads the burst-light mission settings, namely progress bar style, burst count, completion
 * picture and its display time, from one JSON object. Tracking monitors are taken from the same
 * object by ParseMonitorUtil.parseMonitors.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionBurstLightBean;
import cn.com.norvarex.common.interf.IParseJson;

import org.json.JSONObject;

public class ParseBurstLightUtil implements IParseJson<MissionBurstLightBean, JSONObject> {

    private ParseMonitorUtil parseMonitorUtil = new ParseMonitorUtil();

    protected ParseBurstLightUtil() {
    }

    @Override
    public MissionBurstLightBean parseData(JSONObject jsObject) {
        MissionBurstLightBean missionBurstLightBean = new MissionBurstLightBean();
        // A null object throws on the first read and is caught, returning the bean with defaults;
        // a later failure keeps the fields already set.
        try {
            missionBurstLightBean.setProcessBarStyle(jsObject.optInt("processBarStyle"));
            missionBurstLightBean.setBurstNum(jsObject.optInt("burstNum"));
            missionBurstLightBean.setCompletePic(jsObject.optString("completePic"));
            missionBurstLightBean.setPicDisplayTime(jsObject.optInt("picDisplayTime"));
            missionBurstLightBean.setMonitors(ParseMonitorUtil.parseMonitors(jsObject));
        } catch (Exception ignored) {

        }
        return missionBurstLightBean;
    }
}
