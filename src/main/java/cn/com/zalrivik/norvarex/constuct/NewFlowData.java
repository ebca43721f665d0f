/*
 * A plain bean with an id, flowMapId, resourceId, an ad JSONObject with a separate adId string,
 * and a list of NewFlowNode entries; it holds no logic.
 */
package cn.com.zalrivik.norvarex.constuct;

import org.json.JSONObject;
import java.util.List;

/**
 * One flow joined with its flow map: each node carries both its flow data and its map entry (FrameworkUtil.checkNewFlowData).
 */
public class NewFlowData {

    private String id;
    private String flowMapId;
    private String resourceId;
    /**
     * ad and adId are independent fields: setting one leaves the other as it was.
     */
    private JSONObject ad;
    private String adId;
    /**
     * Stored and returned by reference; null until setNodes is called.
     */
    private List<NewFlowNode> nodes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public JSONObject getAd() {
        return ad;
    }

    public void setAd(JSONObject ad) {
        this.ad = ad;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public List<NewFlowNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<NewFlowNode> nodes) {
        this.nodes = nodes;
    }

}
