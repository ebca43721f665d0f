/*
 * Holds a pushed mission's id, type and MissionMsgBean body.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * A pushed mission message.
 */
public class MissionBean {
    /**
     * Has a getter, but no setter is declared for it here.
     */
    private String id;
    private String type;
    private MissionMsgBean msg;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MissionMsgBean getMsg() {
        return msg;
    }

    public void setMsg(MissionMsgBean msg) {
        this.msg = msg;
    }
}
