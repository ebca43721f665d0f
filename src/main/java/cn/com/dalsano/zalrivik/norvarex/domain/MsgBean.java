/*
 * Holds the settings of one item (flags, timing, position and size strings, owner and platform
 * ids, timestamps and nested option lists) as plain get/set properties, plus a few derived checks.
 * The x, y, width, height and screenType setters also forward their values into an XyAndSizeBean
 * that is created with the object. That bean turns the raw strings into numbers on read. The
 * created string is parsed through NorvarexDateUtil to give a creation time. isOverTime compares a
 * caller-given deadline with the current clock and rewrites duration to the seconds left.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import cn.com.norvarex.common.utils.NorvarexDateUtil;

import java.util.Date;
import java.util.List;

public class MsgBean {
    private boolean isAdvertise;
    private int animation;
    private int duration;
    private int type;
    private boolean android;
    private boolean isEnd;
    private int closeTime;
    /**
     * Position and size arrive as strings. Set them only through the setters below so the copy
     * held in sizeAndLocationBean keeps matching.
     */
    private String x;
    private String y;
    private String width;
    private String height;
    private String user;
    private String platformId;
    private String modified;
    private String created;
    private String id;
    private boolean isDeleted;
    private AdsOrBallBean ball;
    private int screenType;
    /**
     * Package-visible, unlike the other fields, so code in the same package can replace the list
     * without going through setDisplayDates.
     */
    List<CustomsizeDisplayDate> displayDates;
    private List<QoptionsBean> qoptions;
    private String __v;
    private boolean isDone;

    /**
     * Built eagerly, so the forwarding setters never meet null. It holds only what those setters
     * passed on.
     */
    private XyAndSizeBean sizeAndLocationBean = new XyAndSizeBean();

    public boolean isAdvertise() {
        return isAdvertise;
    }

    public void setAdvertise(boolean advertise) {
        isAdvertise = advertise;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAndroid() {
        return android;
    }

    public void setAndroid(boolean android) {
        this.android = android;
    }


    public List<CustomsizeDisplayDate> getDisplayDates() {
        return displayDates;
    }

    public void setDisplayDates(List<CustomsizeDisplayDate> displayDates) {
        this.displayDates = displayDates;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
        // The raw string is mirrored here, but XyAndSizeBean parses it on read. A non-numeric
        // value therefore reads back as 0 there, while getX in this class still returns the
        // string.
        sizeAndLocationBean.setX(x);
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
        sizeAndLocationBean.setWidth(width);
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
        sizeAndLocationBean.setY(y);
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
        sizeAndLocationBean.setHeight(height);
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Parsed again on every call, so a later setCreated changes what getCreateTime returns.
     */
    private Date getCreateDate() {
        return NorvarexDateUtil.parseDate(created);
    }

    /**
     * Milliseconds since the epoch for the parsed creation date, taken from Date.getTime.
     */
    public long getCreateTime() {
        return getCreateDate().getTime();
    }

    /**
     * Returns true if the given end time has already passed; otherwise updates
     * duration to the remaining seconds.
     */
    public boolean isOverTime(long overTime) {
        // A zero duration returns false at once, without reading the clock or changing duration.
        if (duration == 0) {
            return false;
        }
        long nowTime = new Date().getTime();
        getCreateTime();
        // A deadline exactly equal to now does not count as passed, so it falls through and sets
        // duration to 0.
        if (overTime < nowTime) {
            return true;
        } else {
            // Example: an overTime 90,500 ms after now gives 90500 / 1000 = 90, so duration
            // becomes 90 and the caller gets false. Integer division drops the leftover 500 ms.
            duration = (int) ((overTime - nowTime) / 1000L);
        }
        return false;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public List<QoptionsBean> getQoptions() {
        return qoptions;
    }

    public void setQoptions(List<QoptionsBean> qoptions) {
        this.qoptions = qoptions;
    }

    public AdsOrBallBean getBall() {
        return ball;
    }

    public void setBall(AdsOrBallBean ball) {
        this.ball = ball;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    /**
     * False both for a null list and for an empty one, so callers need no separate null check.
     */
    public boolean hasDisplayDates() {
        if (displayDates == null || displayDates.isEmpty())
            return false;
        return true;
    }

    /**
     * Returns the same instance every time, not a copy. Changes made through it do not reach the
     * x, y, width, height or screenType fields of this class.
     */
    public XyAndSizeBean getXyAndSizeBean() {
        return sizeAndLocationBean;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
        // Forwarded like the position and size setters, so the shared bean sees the same screen
        // type.
        sizeAndLocationBean.setScreenType(screenType);
    }
}
