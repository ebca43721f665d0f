/*
 * A plain bean wrapping a status string and one FlowData, both stored and returned as given and
 * null until set.
 */
package cn.com.zalrivik.norvarex.constuct;

public class VideoData {

    private String status;
    private FlowData flowData;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public FlowData getFlowData() {
        return flowData;
    }

    public void setFlowData(FlowData flowData) {
        this.flowData = flowData;
    }

}
