/*
 * Carries the data tied to one timed item. This covers identifiers (record, project, channel,
 * video and others), start, end and bubble end times, the NewFlowData and NewFlowNode it belongs
 * to, on-screen offsets, counters and a set of boolean state flags. Every member is a plain field
 * with a getter and setter, and no method derives one value from another, so the object is a
 * mutable record that callers fill and read. Fields start at Java defaults, except that
 * isNeedAddBubble starts true.
 */
package cn.com.zalrivik.norvarex.constuct;

public class TimeNode {
    private String _id;
    private String resolution;
    private String pcId;
    private String ptId;
    private String videoId;
    private String channelId;
    private String projectId;
    private String ssid;
    /**
     * startTime, endTime and bubbleEndTime are int, while unix, unixInterval and bubbleSustaTime
     * are long. The class neither checks that startTime is at most endTime nor converts between
     * units.
     */
    private int startTime;
    private int endTime;
    private int bubbleEndTime;
    /**
     * The field is named orderFlowData but holds a NewFlowData, not an OrderFlowData. Its
     * accessors keep the orderFlowData name.
     */
    private NewFlowData orderFlowData;
    private NewFlowNode node;
    private String loopContentKey;
    /**
     * voteCount is a long, so it starts at 0 and the setter takes any long value.
     */
    private long voteCount;
    /**
     * The offsets are reached through getxOffSet/setxOffSet and getyOffSet/setyOffSet, with a
     * lower-case x or y after get and set.
     */
    private int xOffSet;
    private int yOffSet;
    /**
     * The is-prefixed boolean fields drop the prefix in their setters. For example, setAds(true)
     * writes isAds, and isAds() reads it back as true.
     */
    private boolean isAds;
    private boolean isClick;
    private boolean isMqtt;
    private boolean isPopUpFlag;
    private boolean isTrack;
    private int trackCount;
    private long unix;
    /**
     * The explicit 0 is the same as the default for long, so a new instance reports
     * getUnixInterval() as 0 until it is set.
     */
    private long unixInterval = 0;
    private int mediaclipCount;
    private boolean isOffline;
    private boolean isComplete;
    /**
     * Unlike every other boolean here, this one starts true, so a new TimeNode returns true from
     * isNeedAddBubble() until setNeedAddBubble(false) is called.
     */
    private boolean isNeedAddBubble = true;
    private boolean isBubble;
    /**
     * bubbleSustaTime is a long, while bubbleEndTime is an int. Each is set on its own, and
     * neither is computed from the other.
     */
    private long bubbleSustaTime;


    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public long getUnixInterval() {
        return unixInterval;
    }

    public void setUnixInterval(long unixInterval) {
        this.unixInterval = unixInterval;
    }

    public long getUnix() {
        return unix;
    }

    public void setUnix(long unix) {
        this.unix = unix;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public void setTrack(boolean track) {
        isTrack = track;
    }

    public boolean isTrack() {
        return isTrack;
    }

    public String getPcId() {
        return pcId;
    }

    public void setPcId(String pcId) {
        this.pcId = pcId;
    }

    public String getPtId() {
        return ptId;
    }

    public void setPtId(String ptId) {
        this.ptId = ptId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getMediaclipCount() {
        return mediaclipCount;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setMediaclipCount(int mediaclipCount) {
        this.mediaclipCount = mediaclipCount;
    }

    public int getxOffSet() {
        return xOffSet;
    }

    public void setxOffSet(int xOffSet) {
        this.xOffSet = xOffSet;
    }

    public int getyOffSet() {
        return yOffSet;
    }

    public void setyOffSet(int yOffSet) {
        this.yOffSet = yOffSet;
    }

    public long getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(long voteCount) {
        this.voteCount = voteCount;
    }

    public String getLoopContentKey() {
        return loopContentKey;
    }

    public void setLoopContentKey(String loopContentKey) {
        this.loopContentKey = loopContentKey;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isMqtt() {
        return isMqtt;
    }

    public void setMqtt(boolean mqtt) {
        isMqtt = mqtt;
    }

    public boolean isPopUpFlag() {
        return isPopUpFlag;
    }

    public void setPopUpFlag(boolean popUpFlag) {
        isPopUpFlag = popUpFlag;
    }

    /**
     * Returns the stored NewFlowNode reference itself, so edits to it are seen by every holder of
     * this TimeNode; it is null until set.
     */
    public NewFlowNode getNode() {
        return node;
    }

    public void setNode(NewFlowNode node) {
        this.node = node;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * getId and setId read and write the _id field, unlike FlowNode, whose accessors are named
     * get_id and set_id.
     */
    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public NewFlowData getOrderFlowData() {
        return orderFlowData;
    }

    public void setOrderFlowData(NewFlowData orderFlowData) {
        this.orderFlowData = orderFlowData;
    }

    public boolean isNeedAddBubble() {
        return isNeedAddBubble;
    }

    public void setNeedAddBubble(boolean needAddBubble) {
        isNeedAddBubble = needAddBubble;
    }

    public boolean isBubble() {
        return isBubble;
    }

    public void setBubble(boolean bubble) {
        isBubble = bubble;
    }

    public long getBubbleSustaTime() {
        return bubbleSustaTime;
    }

    public void setBubbleSustaTime(long bubbleSustaTime) {
        this.bubbleSustaTime = bubbleSustaTime;
    }

    public int getBubbleEndTime() {
        return bubbleEndTime;
    }

    public void setBubbleEndTime(int bubbleEndTime) {
        this.bubbleEndTime = bubbleEndTime;
    }
}
