/*
 * Holds two AnimStructGroup references, both null until set; the getters return the stored objects
 * directly.
 */
package cn.com.zalrivik.norvarex.views;

/**
 * 动画类型：出现与消失动画
 */

public class AnimStructType {

    private AnimStructGroup appear;

    private AnimStructGroup disappear;

    public AnimStructGroup getAppear() {
        return appear;
    }

    public void setAppear(AnimStructGroup appear) {
        this.appear = appear;
    }

    public AnimStructGroup getDisappear() {
        return disappear;
    }

    public void setDisappear(AnimStructGroup disappear) {
        this.disappear = disappear;
    }
}
