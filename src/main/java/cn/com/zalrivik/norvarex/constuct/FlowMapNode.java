/*
 * A plain bean for one node of a flow map: its type, id and theme, display flags, a lifeLimit
 * count, and lists of PortIn, PortOut and FlowMapNodeLogicGates entries. Each setter stores its
 * value as given and each getter returns it, lists by reference, with no validation.
 */
package cn.com.zalrivik.norvarex.constuct;

import java.util.List;

public class FlowMapNode {

    private String nodeType;
    private String nodeId;
    private String themeName;
    /**
     * Both boolean flags default to false until set.
     */
    private boolean hideInLayerMode;
    /**
     * An int with no range check: it is 0 until setLifeLimit is called, and a negative value is
     * kept as given.
     */
    private int lifeLimit;
    private boolean needShowInPortrait;
    /**
     * The port lists stay null until set, so callers that read them must allow for that.
     */
    private List<PortIn> portIn;
    private List<PortOut> portOut;
    private List<FlowMapNodeLogicGates> logicGates;

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public boolean isHideInLayerMode() {
        return hideInLayerMode;
    }

    public void setHideInLayerMode(boolean hideInLayerMode) {
        this.hideInLayerMode = hideInLayerMode;
    }

    public int getLifeLimit() {
        return lifeLimit;
    }

    public void setLifeLimit(int lifeLimit) {
        this.lifeLimit = lifeLimit;
    }

    public boolean isNeedShowInPortrait() {
        return needShowInPortrait;
    }

    public void setNeedShowInPortrait(boolean needShowInPortrait) {
        this.needShowInPortrait = needShowInPortrait;
    }

    public List<PortIn> getPortIn() {
        return portIn;
    }

    public void setPortIn(List<PortIn> portIn) {
        this.portIn = portIn;
    }

    public List<PortOut> getPortOut() {
        return portOut;
    }

    public void setPortOut(List<PortOut> portOut) {
        this.portOut = portOut;
    }

    public List<FlowMapNodeLogicGates> getLogicGates() {
        return logicGates;
    }

    public void setLogicGates(List<FlowMapNodeLogicGates> logicGates) {
        this.logicGates = logicGates;
    }

}
