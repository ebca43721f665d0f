/*
 * A mutable x/y pair of floats with plain accessors; both start at 0 and are stored without any
 * range check.
 */
package cn.com.zalrivik.norvarex.views;

public class AnchorPoint {

    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

}
