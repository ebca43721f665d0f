/*
 * A plain bean for one flow map: a name, an entry string, its flowMapId and a list of FlowMapNode
 * entries. Nothing checks that entry names a node in the list.
 */
package cn.com.zalrivik.norvarex.constuct;

import java.util.List;

public class FlowMap {

    private String name;
    private String entry;
    private String flowMapId;
    /**
     * Kept and returned by reference, so callers share this list.
     */
    private List<FlowMapNode> nodes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getFlowMapId() {
        return flowMapId;
    }

    public void setFlowMapId(String flowMapId) {
        this.flowMapId = flowMapId;
    }

    public List<FlowMapNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<FlowMapNode> nodes) {
        this.nodes = nodes;
    }

}
