/*
 * A plain bean pairing a nodeId with an _id string, both stored and returned unchanged.
 */
package cn.com.zalrivik.norvarex.constuct;

public class FlowNodeLogicGates {

    private String nodeId;
    /**
     * Accessed through get_id and set_id.
     */
    private String _id;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

}
