/*
 * A plain bean for a gradient: an array of color strings and start and end Point values.
 */
package cn.com.zalrivik.norvarex.constuct;

public class Gradient {

    /**
     * The array is kept and returned as the same object, so changing its elements outside this
     * class also changes this gradient.
     */
    private String[] backgroundColors;
    private Point startPoint;
    private Point endPoint;

    public String[] getBackgroundColors() {
        return backgroundColors;
    }

    public void setBackgroundColors(String[] backgroundColors) {
        this.backgroundColors = backgroundColors;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Point startPoint) {
        this.startPoint = startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Point endPoint) {
        this.endPoint = endPoint;
    }

}
