/*
 * Wraps a list of Pushe entries under msg; the list is null until set.
 */
package cn.com.zalrivik.norvarex.constuct;

import java.util.List;

public class PushMsg {
    private List<Pushe> msg;

    public List<Pushe> getMsg() {
        return msg;
    }

    public void setMsg(List<Pushe> msg) {
        this.msg = msg;
    }
}
