/*
 * Wraps a name-keyed map of AnimStructType entries; the map starts empty, and the setter puts the
 * caller's own map in its place.
 */
package cn.com.zalrivik.norvarex.views;

import java.util.HashMap;

/**
 * 动画结构：按名称保存各动画类型
 */

public class AnimStruct {

    private HashMap<String, AnimStructType> animStructType = new HashMap<>();

    public HashMap<String, AnimStructType> getAnimStructType() {
        return animStructType;
    }

    public void setAnimStructType(HashMap<String, AnimStructType> animStructType) {
        this.animStructType = animStructType;
    }
}
