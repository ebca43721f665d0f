/*
 * Plain holder for two monitor URLs, one for exposure and one for clicks, plus a boolean flag,
 * each with a getter and setter and no validation. Nothing in this class reads the URLs. toString
 * joins all three values into one line and prints null for any URL not yet set.
 */
package cn.com.dalsano.zalrivik.norvarex.entry.monitors;

public class Monitor {
    private String exposureMontiorUrl;
    private String clickMonitorUrl;
    private boolean needAdmaster;

    public String getExposureMontiorUrl() {
        return exposureMontiorUrl;
    }

    public void setExposureMontiorUrl(String exposureMontiorUrl) {
        this.exposureMontiorUrl = exposureMontiorUrl;
    }

    public String getClickMonitorUrl() {
        return clickMonitorUrl;
    }

    public void setClickMonitorUrl(String clickMonitorUrl) {
        this.clickMonitorUrl = clickMonitorUrl;
    }

    public boolean isNeedAdmaster() {
        return needAdmaster;
    }

    public void setNeedAdmaster(boolean needAdmaster) {
        this.needAdmaster = needAdmaster;
    }

    @Override
    public String toString() {
        return "LiveHotDataVideoMonitorUrl's info {" +
                "exposureMontiorUrl: " + exposureMontiorUrl +
                ", clickMonitorUrl: " + clickMonitorUrl +
                ", needAdmaster: " + needAdmaster +
                "}";
    }
}
