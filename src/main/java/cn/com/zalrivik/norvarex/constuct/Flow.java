/*
 * A plain bean for one flow: string ids, an android flag, and two lists, FlowNode entries and
 * FlowNodeLogicGates entries, which are stored and returned by reference. Nothing here links a
 * gate's nodeId to an entry in nodes.
 */
package cn.com.zalrivik.norvarex.constuct;

import java.util.List;

public class Flow {

    /**
     * The underscore stays in both accessor names, get_id and set_id.
     */
    private String _id;
    private String flowMapId;
    private String resourceId;
    /**
     * Defaults to false until setAndroid is called.
     */
    private boolean android;
    private List<FlowNode> nodes;
    private List<FlowNodeLogicGates> logicGates;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFlowMapId() {
        return flowMapId;
    }

    public void setFlowMapId(String flowMapId) {
        this.flowMapId = flowMapId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isAndroid() {
        return android;
    }

    public void setAndroid(boolean android) {
        this.android = android;
    }

    public List<FlowNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<FlowNode> nodes) {
        this.nodes = nodes;
    }

    public List<FlowNodeLogicGates> getLogicGates() {
        return logicGates;
    }

    public void setLogicGates(List<FlowNodeLogicGates> logicGates) {
        this.logicGates = logicGates;
    }

}
