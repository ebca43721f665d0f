/*
 * Serializable bean holding push-notification preferences identified by id: two on/off flags that
 * start true for each new instance, and an int array. The fields are public and are also exposed
 * through getters and setters, with the same effect either way.
 */
package cc.velleza.zhongxing.oldmanwatch.entity;

import java.io.Serializable;

public class PushSetting implements Serializable {
    public String id;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public boolean AllPush=true;
    public boolean getAllPush() {
        return AllPush;
    }
    public void setAllPush(boolean allPush) {
        AllPush = allPush;
    }
    public boolean Push_VoiceMsg=true;

    public boolean getPush_VoiceMsg() {
        return Push_VoiceMsg;
    }

    public void setPush_VoiceMsg(boolean push_VoiceMsg) {
        Push_VoiceMsg = push_VoiceMsg;
    }

    /**
     * Null until set; the setter stores the caller's array itself, so later changes to that array
     * show through here.
     */
    public  int[] DisableAlarmPudh;

    public int[] getDisableAlarmPudh() {
        return DisableAlarmPudh;
    }

    public void setDisableAlarmPudh(int[] disableAlarmPudh) {
        DisableAlarmPudh = disableAlarmPudh;
    }
}
