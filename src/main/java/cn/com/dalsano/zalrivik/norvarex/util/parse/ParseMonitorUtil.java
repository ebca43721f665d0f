/*
 * Reads tracking monitor entries from JSON: jsonMonitors walks an array and calls parseMonitor for
 * each element, and parseMonitors first pulls the "monitorUrl" array off a parent object.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseMonitorUtil {

    protected static Monitor parseMonitor(JSONObject json) {
        Monitor monitor = new Monitor();
        try{
            // Without an "android" object, androidJson is null and the next line throws, so the
            // monitor is returned with no URLs and no admaster flag set.
            JSONObject androidJson = json.optJSONObject("android");
            monitor.setExposureMontiorUrl(androidJson.optString("view"));
            monitor.setClickMonitorUrl(androidJson.optString("click"));
            monitor.setNeedAdmaster(json.optBoolean("admaster"));

        }catch (Exception e){

        }
        return monitor;
    }

    /**
     * The parent must be non-null; unlike jsonMonitors, this method has no null guard.
     */
    protected static List<Monitor> parseMonitors(JSONObject missionLabel) {
        JSONArray monitorUrl = missionLabel.optJSONArray("monitorUrl");
        return jsonMonitors(monitorUrl);
    }

    protected static List<Monitor> jsonMonitors(JSONArray monitorUrl) {
        List<Monitor> monitors = new ArrayList<>();
        if(monitorUrl!=null&&monitorUrl.length()>0){
            int size = monitorUrl.length();
            for(int i = 0 ;i <size ;++i){
                // A non-object element gives null here and an empty Monitor, so the list size
                // always matches the array length.
                JSONObject json = monitorUrl.optJSONObject(i);
                monitors.add(parseMonitor(json));
            }
        }
        return monitors;
    }
}
