/*
 * A plain bean for an x and y float pair, both 0 until set, with no bounds checks.
 */
package cn.com.zalrivik.norvarex.constuct;

public class Point {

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
