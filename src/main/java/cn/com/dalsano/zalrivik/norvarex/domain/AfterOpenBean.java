/*
 * Holds what is shown after an item is opened: background, slogan, picture, link, button label and
 * a list of monitors. The string getters never return null; they turn null or empty values into
 * "". toString instead prints the raw fields, so missing values appear there as the text null.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.List;

public class AfterOpenBean {

    private String background;
    private String slogan;
    private String pic;
    private String link;
    private String btnLabel;
    private List<Monitor> walletMonitors;

    public String getSlogan() {
        return TextUtils.isEmpty(slogan) ? "" : slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    /**
     * Reads the pic field even though the setter is named setPic. A null or empty value comes back
     * as "".
     */
    public String getPicUrl() {
        return TextUtils.isEmpty(pic) ? "" : pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return TextUtils.isEmpty(link) ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;

    }

    public String getBtnLabel() {
        return TextUtils.isEmpty(btnLabel) ? "" : btnLabel;
    }

    public void setBtnLabel(String btnLabel) {
        this.btnLabel = btnLabel;
    }

    /**
     * Returns the walletMonitors list itself, not a copy, and may return null. setMonitors writes
     * the same field.
     */
    public List<Monitor> getMonitors() {
        return walletMonitors;
    }

    public void setMonitors(List<Monitor> monitors) {
        this.walletMonitors = monitors;
    }

    /**
     * Appends each monitor with its index after the scalar fields. For example, two monitors add "
     * walletMonitor 0 : …" and " walletMonitor 1 : …". With no monitors, or a null list, nothing
     * follows the background entry.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AfterOpenBean's info {");
        stringBuilder.append("slogan : ");
        stringBuilder.append(slogan);
        stringBuilder.append(", pic : ");
        stringBuilder.append(pic);
        stringBuilder.append(", link : ");
        stringBuilder.append(link);
        stringBuilder.append(", btnLabel : ");
        stringBuilder.append(btnLabel);
        stringBuilder.append(", background : ");
        stringBuilder.append(background);
        int walletMonitorSize;
        if (walletMonitors != null &&  (walletMonitorSize = walletMonitors.size()) > 0) {
            for (int i = 0;i < walletMonitorSize; i ++) {
                stringBuilder.append(" walletMonitor ");
                stringBuilder.append(i);
                stringBuilder.append(" : ");
                stringBuilder.append(walletMonitors.get(i));
            }
        }
        return stringBuilder.toString();
    }

    public String getBackground() {
        return TextUtils.isEmpty(background) ? "" : background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
