/*
 * Holds a name-keyed map of AnimStructView; unlike AnimStruct, the map is null until the setter is
 * called.
 */
package cn.com.zalrivik.norvarex.views;

import java.util.HashMap;

public class AnimStructData {


    private HashMap<String, AnimStructView> animStructView;

    public HashMap<String, AnimStructView> getAnimStructView() {
        return animStructView;
    }

    public void setAnimStructView(HashMap<String, AnimStructView> animStructView) {
        this.animStructView = animStructView;
    }
}
