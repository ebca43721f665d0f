/*
 * A plain bean for one entry: start and end times, a query string, an adId and a popUpFlag.
 */
package cn.com.zalrivik.norvarex.constuct;

public class SummaryData {

    /**
     * Times are kept as strings; nothing parses them or checks that startTime precedes endTime.
     */
    private String startTime;
    private String endTime;
    private String query;
    private String adId;
    /**
     * false until setPopUpFlag is called.
     */
    private boolean popUpFlag;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public boolean isPopUpFlag() {
        return popUpFlag;
    }

    public void setPopUpFlag(boolean popUpFlag) {
        this.popUpFlag = popUpFlag;
    }

}
