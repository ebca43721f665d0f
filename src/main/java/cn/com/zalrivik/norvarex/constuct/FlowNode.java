/*
 * Holds the data of one flow node. It has string ids and type, a keyframes string, five JSON
 * objects for triggers, node data, port payloads and initial style, plus a separate _id and a
 * Placement. Every member is a plain field behind a getter and setter, so the object is a mutable
 * record filled and read by other code.
 */
package cn.com.zalrivik.norvarex.constuct;

import org.json.JSONObject;

public class FlowNode {
    private String nodeId;
    private String nodeType;
    private String keyframes;
    /**
     * triggerMap, nodeData, both port payloads and initedStyle are kept as org.json JSONObject
     * trees rather than typed fields, so callers read their keys directly. The getters hand back
     * the same mutable objects that were set, and each is null until set.
     */
    private JSONObject triggerMap;
    private JSONObject nodeData;
    private JSONObject portInPayload;
    private JSONObject portOutPayload;
    private JSONObject initedStyle;
    /**
     * _id is kept apart from nodeId. Its accessors are named get_id and set_id after the field.
     */
    private String _id;

    /**
     * placement is null until setPlacement is called.
     */
    private Placement placement;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getKeyframes() {
        return keyframes;
    }

    public void setKeyframes(String keyframes) {
        this.keyframes = keyframes;
    }

    public JSONObject getTriggerMap() {
        return triggerMap;
    }

    public void setTriggerMap(JSONObject triggerMap) {
        this.triggerMap = triggerMap;
    }

    public JSONObject getNodeData() {
        return nodeData;
    }

    public void setNodeData(JSONObject nodeData) {
        this.nodeData = nodeData;
    }

    public JSONObject getPortInPayload() {
        return portInPayload;
    }

    public void setPortInPayload(JSONObject portInPayload) {
        this.portInPayload = portInPayload;
    }

    public JSONObject getPortOutPayload() {
        return portOutPayload;
    }

    public void setPortOutPayload(JSONObject portOutPayload) {
        this.portOutPayload = portOutPayload;
    }

    public JSONObject getInitedStyle() {
        return initedStyle;
    }

    public void setInitedStyle(JSONObject initedStyle) {
        this.initedStyle = initedStyle;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Placement getPlacement() {
        return placement;
    }

    public void setPlacement(Placement placement) {
        this.placement = placement;
    }
}
