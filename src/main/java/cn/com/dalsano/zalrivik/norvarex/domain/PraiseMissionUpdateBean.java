/*
 * Wraps a pushed update whose only content is a PraiseMissionUpdateMsgBean body, null until set.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * A pushed praise-mission count update.
 */
public class PraiseMissionUpdateBean {
    private PraiseMissionUpdateMsgBean msg;

    public PraiseMissionUpdateMsgBean getMsg() {
        return msg;
    }

    public void setMsg(PraiseMissionUpdateMsgBean msg) {
        this.msg = msg;
    }
}
