/*
 * A plain bean that gathers the flow maps and flows of one answer, its media lists, the ad as a
 * raw JSONObject, and several id and query strings. Every getter hands back the stored reference
 * and every setter keeps the one it is given, so a list that a caller changes also changes here.
 */
package cn.com.zalrivik.norvarex.constuct;

import org.json.JSONObject;
import java.util.List;

public class FlowData {

    /**
     * Nothing here ties a FlowMap's flowMapId to a Flow's flowMapId; pairing them is left to the
     * caller.
     */
    private List<FlowMap> flowMap;
    private List<Flow> flows;
    /**
     * Read through hasUncompatibleFlows rather than an is-prefixed getter; false until set.
     */
    private boolean uncompatibleFlows;
    private List<String> pic;
    private List<String> video;
    /**
     * Kept as the JSONObject itself. adId and the other strings are separate fields, not read out
     * of it, so nothing keeps them in step.
     */
    private JSONObject ad;
    private String adId;
    private String ssid;
    private String adFlowId;
    private String track;
    private String milleQuery;
    private String clickQuery;

    public List<FlowMap> getFlowMap() {
        return flowMap;
    }

    public void setFlowMap(List<FlowMap> flowMap) {
        this.flowMap = flowMap;
    }

    public List<Flow> getFlows() {
        return flows;
    }

    public void setFlows(List<Flow> flows) {
        this.flows = flows;
    }

    public boolean hasUncompatibleFlows() {
        return uncompatibleFlows;
    }

    public void setUncompatibleFlows(boolean uncompatibleFlows) {
        this.uncompatibleFlows = uncompatibleFlows;
    }

    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public List<String> getVideo() {
        return video;
    }

    public void setVideo(List<String> video) {
        this.video = video;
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

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getAdFlowId() {
        return adFlowId;
    }

    public void setAdFlowId(String adFlowId) {
        this.adFlowId = adFlowId;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getMilleQuery() {
        return milleQuery;
    }

    public void setMilleQuery(String milleQuery) {
        this.milleQuery = milleQuery;
    }

    public String getClickQuery() {
        return clickQuery;
    }

    public void setClickQuery(String clickQuery) {
        this.clickQuery = clickQuery;
    }

}
