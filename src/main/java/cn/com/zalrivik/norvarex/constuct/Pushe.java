/*
 * Extends TimeNode with the fields of one push: project, state, title and type strings, its time
 * values as unparsed strings, the parsed PushData next to its source JSONObject, a portrait flag,
 * and references to a TagView and a Tree. Each accessor only stores or returns a field, so no
 * member here checks or converts anything.
 */
package cn.com.zalrivik.norvarex.constuct;

import org.json.JSONObject;
import cn.com.zalrivik.norvarex.base.TagView;
import cn.com.zalrivik.norvarex.views.Tree;

/**
 * One push banner of an MQTT showPush message (ParseUtil.onJsonPush); as a TimeNode it carries the ids the tracking reads.
 */
public class Pushe extends TimeNode {

    private String project;
    private String state;
    private String title;
    private String pushType;
    /**
     * onlineTime, offlineTime, duration, created and modified stay as strings; nothing here parses
     * them or checks that offlineTime comes after onlineTime.
     */
    private String onlineTime;
    private String offlineTime;
    private String duration;
    private String created;
    private String modified;
    private String v;
    private PushData data;
    /**
     * Set separately from data, and changing one does not update the other, so whoever sets them
     * must keep them consistent.
     */
    private JSONObject dataJson;
    /**
     * false until setNeedShowInPortrait is called.
     */
    private boolean needShowInPortrait;
    /**
     * Holds strong references to the TagView and the Tree, so those views stay reachable for as
     * long as this object is; passing null to the setters drops them.
     */
    private TagView tagView;
    private Tree tree;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public PushData getData() {
        return data;
    }

    public void setData(PushData data) {
        this.data = data;
    }

    public JSONObject getDataJson() {
        return dataJson;
    }

    public void setDataJson(JSONObject dataJson) {
        this.dataJson = dataJson;
    }

    public boolean isNeedShowInPortrait() {
        return needShowInPortrait;
    }

    public void setNeedShowInPortrait(boolean needShowInPortrait) {
        this.needShowInPortrait = needShowInPortrait;
    }

    public TagView getTagView() {
        return tagView;
    }

    public void setTagView(TagView tagView) {
        this.tagView = tagView;
    }

    public Tree getTree() {
        return tree;
    }

    public void setTree(Tree tree) {
        this.tree = tree;
    }

}
