/*
 * Holds one parsed framework description: its root element, its animation data and its top-level
 * settings, all stored as given. The effect block is kept as raw JSON.
 */
package cn.com.zalrivik.norvarex.views;

import org.json.JSONObject;

/**
 * A framework file: the element tree of one overlay kind, with its animations (ParseUtil.onJsonTree).
 */
public class Tree {

    private String node;
    private String version;
    private String sizefit;
    private String theme;
    /**
     * The root of the element tree; PushWindow draws nothing when it is null.
     */
    private TreeStruct treeStruct;
    private AnimStruct animStruct;
    /**
     * Kept as an unparsed JSONObject, so readers must pick their own keys out of it.
     */
    private JSONObject effect;

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSizefit() {
        return sizefit;
    }

    public void setSizefit(String sizefit) {
        this.sizefit = sizefit;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public TreeStruct getTreeStruct() {
        return treeStruct;
    }

    public void setTreeStruct(TreeStruct treeStruct) {
        this.treeStruct = treeStruct;
    }

    public AnimStruct getAnimStruct() {
        return animStruct;
    }

    public void setAnimStruct(AnimStruct animStruct) {
        this.animStruct = animStruct;
    }

    public JSONObject getEffect() {
        return effect;
    }

    public void setEffect(JSONObject effect) {
        this.effect = effect;
    }

}
