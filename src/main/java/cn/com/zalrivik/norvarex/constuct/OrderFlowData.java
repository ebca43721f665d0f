/*
 * Pairs one Flow with one FlowMap as a mutable holder. Both references stay null until their
 * setters are called.
 */
package cn.com.zalrivik.norvarex.constuct;

public class OrderFlowData {
    private Flow flow;
    private FlowMap flowMap;

    public FlowMap getFlowMap() {
        return flowMap;
    }

    public void setFlowMap(FlowMap flowMap) {
        this.flowMap = flowMap;
    }
    public Flow getFlow() {
        return flow;
    }

    public void setFlow(Flow flow) {
        this.flow = flow;
    }



}
