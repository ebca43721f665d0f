/*
 * Holds a do-not-disturb period read from a server JSON object: start and stop times as text, an
 * on/off flag and a Week string, with plain getters and setters.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;

import org.json.JSONObject;

/** 　　* 免打扰
  */
public class NoDisturbingBean implements Serializable {

    private String Starttime;
    private String Stoptime;
    private boolean Isopen;
    private String Week;

    public NoDisturbingBean() {}

    /**
     * Missing keys default to a 22:00 to 06:00 period that is off, with an empty Week. Unlike the
     * alarm bean, Week is kept exactly as sent. A null item leaves every field null or false.
     */
    public NoDisturbingBean(JSONObject item) {
        if (item != null) {
            Starttime = item.optString("Starttime", "22:00");
            Stoptime = item.optString("Stoptime", "06:00");
            Isopen = item.optBoolean("Isopen");
            Week = item.optString("Week","");

        }
    }

    public String getStarttime() {
        return Starttime;
    }

    public void setStarttime(String starttime) {
        Starttime = starttime;
    }

    public String getStoptime() {
        return Stoptime;
    }

    public void setStoptime(String stoptime) {
        Stoptime = stoptime;
    }

    public boolean isIsopen() {
        return Isopen;
    }

    public void setIsopen(boolean isopen) {
        Isopen = isopen;
    }

    public String getWeek() {
        return Week;
    }

    public void setWeek(String week) {
        Week = week;
    }
}
