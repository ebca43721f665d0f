/*
 * Holds one pushed message: a type string, a lottery id and a MsgBean body, each null until set.
 * No parsing is done here.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * A pushed (MQTT) live message: type, message and lottery id.
 */
public class LiveHotData {
    private String type;
    private String lotteryId;
    private MsgBean msg;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }
}
