/*
 * Holds one inserted video ad: its id, source, link and duration, a picture-in-picture flag with
 * x, y, width and height, and its Monitor list. Only the id, source, link, duration and monitor
 * list have getters; the other fields can only be written here.
 */
package cn.com.dalsano.zalrivik.norvarex.entry.monitors;

import java.util.List;

/**
 * An inserted video ad: source, link, duration, picture-in-picture place and monitors.
 */
public class Wedge {
    private String wedgeId;
    private boolean isDsp;
    private String dsp;
    private String source;
    private String link;
    /**
     * An int, 0 until set; this class states no unit for it.
     */
    private int duration;
    private boolean piP;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Stored and returned by reference; null until setWedgeMonitors runs.
     */
    private List<Monitor> wedgeMonitors;

    public String getWedgeId() {
        return wedgeId;
    }

    public void setWedgeId(String wedgeId) {
        this.wedgeId = wedgeId;
    }

    /**
     * Takes a String and writes dsp; the boolean overload below writes isDsp.
     */
    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPiP(boolean piP) {
        this.piP = piP;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<Monitor> getWedgeMonitors() {
        return wedgeMonitors;
    }

    public void setWedgeMonitors(List<Monitor> wedgeMonitors) {
        this.wedgeMonitors = wedgeMonitors;
    }

    /**
     * Overload of setDsp: the argument's static type picks the field, so setDsp(true) changes
     * isDsp and leaves the dsp string as it was.
     */
    public void setDsp(boolean isDsp) {
        this.isDsp = isDsp;
    }
}
