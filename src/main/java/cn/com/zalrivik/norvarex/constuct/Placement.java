/*
 * A plain bean for a top and a left float offset, both 0 until set and kept without any range
 * check.
 */
package cn.com.zalrivik.norvarex.constuct;

public class Placement {

    private float top;
    private float left;

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

}
