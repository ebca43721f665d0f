/*
 * Pairs an animation data object with a finish string; both are stored as given and may be null.
 */
package cn.com.zalrivik.norvarex.views;

public class AnimStructGroup {

    private String finish;
    private AnimStructData data;

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public AnimStructData getData() {
        return data;
    }

    public void setData(AnimStructData data) {
        this.data = data;
    }

}
