/*
 * Holds one logic-gate node of a flow map as a plain mutable bean. It stores a node id, a gate
 * type string and a list of outgoing port records, each with its own port id, target port and
 * type.
 */
package cn.com.zalrivik.norvarex.constuct;

import java.util.List;

public class FlowMapNodeLogicGates {
    private String nodeId;
    private String gateType;
    private List<portOut> portOut;

    /**
     * This is a non-static inner class, so each instance needs an enclosing FlowMapNodeLogicGates
     * and is created as outer.new portOut(). The list accessors spell the type as
     * FlowMapNodeLogicGates.portOut, which is this same class.
     */
    public class portOut {
        private String portId;
        private String toPort;
        private String portType;

        public String getPortId() {
            return portId;
        }

        public void setPortId(String portId) {
            this.portId = portId;
        }

        public String getToPort() {
            return toPort;
        }

        public void setToPort(String toPort) {
            this.toPort = toPort;
        }

        public String getPortType() {
            return portType;
        }

        public void setPortType(String portType) {
            this.portType = portType;
        }
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getGateType() {
        return gateType;
    }

    public void setGateType(String gateType) {
        this.gateType = gateType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this node; it
     * is null until set.
     */
    public List<FlowMapNodeLogicGates.portOut> getPortOut() {
        return portOut;
    }

    public void setPortOut(List<FlowMapNodeLogicGates.portOut> portOut) {
        this.portOut = portOut;
    }

}
