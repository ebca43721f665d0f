/*
 * Holds one animation description as plain fields with getters and setters. It does no parsing,
 * checking or copying, so every value, null included, is kept exactly as the caller sets it and
 * returned as stored.
 */
package cn.com.zalrivik.norvarex.views;

import java.util.ArrayList;

public class AnimStructView {

    private String type;
    private String name;
    private String keyPath;
    private String basicValue;
    private String axis;
    /**
     * The array reference is kept, not copied, so later changes the caller makes to the array show
     * through the getter.
     */
    private String[] timeFunction;
    /**
     * A primitive float, so it reads 0 until it is set.
     */
    private float duration;
    private AnchorPoint anchorPoint;
    /**
     * Holds instances of this same class, so one description can contain nested ones and form a
     * tree; it stays null when no list has been set.
     */
    private ArrayList<AnimStructView> animates;
    /**
     * Stored by reference like the other arrays; nothing here ties its length to times or checks
     * that they match.
     */
    private float[] values;
    private float[] times;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public String getBasicValue() {
        return basicValue;
    }

    public void setBasicValue(String basicValue) {
        this.basicValue = basicValue;
    }

    public String getAxis() {
        return axis;
    }

    public void setAxis(String axis) {
        this.axis = axis;
    }

    public String[] getTimeFunction() {
        return timeFunction;
    }

    public void setTimeFunction(String[] timeFunction) {
        this.timeFunction = timeFunction;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public AnchorPoint getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(AnchorPoint anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public ArrayList<AnimStructView> getAnimates() {
        return animates;
    }

    public void setAnimates(ArrayList<AnimStructView> animates) {
        this.animates = animates;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public float[] getTimes() {
        return times;
    }

    public void setTimes(float[] times) {
        this.times = times;
    }

}
