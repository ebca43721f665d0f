/*
 * A plain bean for one answer: status, msg and track strings and a list of SummaryData entries.
 * The status is kept as a string that nothing here interprets, and the list is returned by
 * reference.
 */
package cn.com.zalrivik.norvarex.constuct;

import java.util.List;

public class Summary {

    private String status;
    private String msg;
    private String track;
    private List<SummaryData> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public List<SummaryData> getData() {
        return data;
    }

    public void setData(List<SummaryData> data) {
        this.data = data;
    }

}
