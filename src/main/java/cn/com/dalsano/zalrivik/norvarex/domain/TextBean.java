/*
 * Holds one text entry: link, content, style, color, icon, a link-option int, a ManguoBean side
 * bar and a list of Monitor entries. All fields pass through accessors unchanged.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.ManguoBean;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

/**
 * A text chain entry.
 */
public class TextBean {
    private String id;
    private String url;
    private String content;
    private int style;
    /**
     * Has a getter, but no setter is declared here, so getColor returns null unless the field is
     * written some other way.
     */
    private String color;
    private String icon;
    /**
     * Int option, 0 until set; no values are checked here.
     */
    private int mobileLinkOption;
    /**
     * Side-bar data as a ManguoBean, null until setMobileSideBar runs.
     */
    private ManguoBean mobileSideBar;
    /**
     * The Monitor list is stored and returned by reference, not copied.
     */
    private List<Monitor> monitorUrl;

    /**
     * The id can be written, but no getter for it is declared.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMobileLinkOption() {
        return mobileLinkOption;
    }

    public void setMobileLinkOption(int mobileLinkOption) {
        this.mobileLinkOption = mobileLinkOption;
    }

    public ManguoBean getMobileSideBar() {
        return mobileSideBar;
    }

    public void setMobileSideBar(ManguoBean mobileSideBar) {
        this.mobileSideBar = mobileSideBar;
    }

    public List<Monitor> getMonitorUrl() {
        return monitorUrl;
    }

    public void setMonitorUrl(List<Monitor> monitorUrl) {
        this.monitorUrl = monitorUrl;
    }
}
