/*
 * Stores position and size as the raw strings it was given and parses them on each read, falling
 * back to zero when a value is null or not a number. MsgBean fills it through its own setters.
 * screenType is kept as a plain int with no parsing.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

public class XyAndSizeBean {
    private String x;
    private String y;
    private String width;
    private String height;
    private int screenType;

    public float getX() {
        // Float.valueOf throws NullPointerException for null and NumberFormatException for text
        // such as abc. Both map to 0, so "12.5" reads as 12.5 and "abc" as 0.0.
        try {
            return Float.valueOf(x);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public void setX(String x) {
        this.x = x;
    }

    public float getY() {
        try {
            return Float.valueOf(y);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public void setY(String y) {
        this.y = y;
    }

    /**
     * Returns a boxed Double, unlike the float getters for x and y. Null or unparsable text gives
     * 0D, so callers never receive null.
     */
    public Double getWidth() {
        try {
            return Double.valueOf(width);
        } catch (NumberFormatException | NullPointerException e) {
            return 0D;
        }
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public Double getHeight() {
        try {
            return Double.valueOf(height);
        } catch (NumberFormatException | NullPointerException e) {
            return 0D;
        }
    }

    public void setHeight(String height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // x, width and height are printed through the parsing getters, so a bad value shows as
        // 0.0. y is appended as the stored string, so null or unparsed text appears as it is.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" ");
        stringBuilder.append("{");
        stringBuilder.append("  x : ");
        stringBuilder.append(getX());
        stringBuilder.append(", ");
        stringBuilder.append("y : ");
        stringBuilder.append(y);
        stringBuilder.append(", ");
        stringBuilder.append("width : ");
        stringBuilder.append(getWidth());
        stringBuilder.append(", ");
        stringBuilder.append("height : ");
        stringBuilder.append(getHeight());
        stringBuilder.append(", ");
        stringBuilder.append("screenType : ");
        stringBuilder.append(screenType);
        stringBuilder.append("}");
        stringBuilder.append(" ");
        return stringBuilder.toString();
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }
}
