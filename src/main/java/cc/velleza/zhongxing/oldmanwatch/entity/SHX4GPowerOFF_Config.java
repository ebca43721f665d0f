/*
 * Holds a scheduled power on/off setting: an on flag plus on-time, off-time and weekday strings.
 * The constructor fills it from a JSONObject, and setters change it afterwards; SHX4GConfig builds
 * it from its PowerOff key.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 定时开关机的配置
 */
public class SHX4GPowerOFF_Config implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean Isopen;//是否打开
    private String Ontime; //开机时间
    private String Offtime; //关机时间
    private String Week; //星期一 至 星期日 重复

    /**
     * Null data leaves Isopen false and all three strings null. Present data with missing keys
     * gives false and empty strings instead.
     */
    public SHX4GPowerOFF_Config(JSONObject data) {

        if (data != null) {
            this.Isopen = data.optBoolean("Isopen");
            this.Ontime = data.optString("Ontime", "");
            this.Offtime = data.optString("Offtime", "");
            this.Week = data.optString("Week", "");
        }
    }

    public boolean isIsopen() {
        return Isopen;
    }

    public void setIsopen(boolean isopen) {
        Isopen = isopen;
    }

    public String getOntime() {
        return Ontime;
    }

    public void setOntime(String ontime) {
        Ontime = ontime;
    }

    public String getOfftime() {
        return Offtime;
    }

    public void setOfftime(String offtime) {
        Offtime = offtime;
    }

    public String getWeek() {
        return Week;
    }

    public void setWeek(String week) {
        Week = week;
    }

    @Override
    public String toString() {
        return JSONHelper.toJSON(this);
    }
}
