/*
 * Holds one item's style, title, icon, cover list and cover link, theme color, text title and
 * description, a Btn and two Monitor lists as plain get/set properties. hasCovers tells whether
 * any cover exists. toString flattens all of it, nested objects included, into a single string.
 */
package cn.com.dalsano.zalrivik.norvarex.domain.manguo;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.List;

public class ManguoBean {

    private int style;
    private String title;
    private String icon;
    private List<Cover> covers;
    private String coverLink;
    /**
     * Monitors attached to the covers. Like btnMonitors below, the list stays null until set.
     */
    private List<Monitor> coverMonitors;
    private int themeColor;
    private String textTitle;
    private String textDesc;
    private Btn btn;
    private boolean needPraised;
    private List<Monitor> btnMonitors;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Cover> getCovers() {
        return covers;
    }

    public void setCovers(List<Cover> covers) {
        this.covers = covers;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public void setCoverLink(String coverLink) {
        this.coverLink = coverLink;
    }

    public List<Monitor> getCoverMonitors() {
        return coverMonitors;
    }

    public void setCoverMonitors(List<Monitor> coverMonitors) {
        this.coverMonitors = coverMonitors;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public String getTextTitle() {
        return textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getTextDesc() {
        return textDesc;
    }

    public void setTextDesc(String textDesc) {
        this.textDesc = textDesc;
    }

    public Btn getBtn() {
        return btn;
    }

    public void setBtn(Btn btn) {
        this.btn = btn;
    }

    public boolean isNeedPraised() {
        return needPraised;
    }

    public void setNeedPraised(boolean needPraised) {
        this.needPraised = needPraised;
    }

    public List<Monitor> getBtnMonitors() {
        return btnMonitors;
    }

    public void setBtnMonitors(List<Monitor> btnMonitors) {
        this.btnMonitors = btnMonitors;
    }

    /**
     * True only for a non-null list with at least one entry. A list that holds only null entries
     * still counts.
     */
    public boolean hasCovers() {
        return covers != null && covers.size() > 0;
    }

    @Override
    public String toString() {
        // Scalar fields come first, then each cover, the button, the cover monitors and the button
        // monitors. Each is appended through its own toString with no separator between items.
        final StringBuilder stringBuilder = new StringBuilder("Mangguo Bean { ");
        stringBuilder.append(" style : ");
        stringBuilder.append(style);
        stringBuilder.append(", title : ");
        stringBuilder.append(title);
        stringBuilder.append(", icon : ");
        stringBuilder.append(icon);
        stringBuilder.append(", coverLink : ");
        stringBuilder.append(coverLink);
        stringBuilder.append(", themeColor : ");
        stringBuilder.append(themeColor);
        stringBuilder.append(", textTitle : ");
        stringBuilder.append(textTitle);
        stringBuilder.append(", textDescription : ");
        stringBuilder.append(textDesc);
        stringBuilder.append(",needPraised : ");
        stringBuilder.append(needPraised);
        // A null list is skipped, but a null entry inside the list makes covers.get(i).toString()
        // throw NullPointerException. The same holds for both monitor loops.
        if (covers != null) {
            final int count = covers.size();
            for (int i = 0; i < count; i++) {
                stringBuilder.append(covers.get(i).toString());
            }
        }
        // append(Object) would print null for a missing button; this check leaves it out of the
        // output entirely instead.
        if (btn != null) {
            stringBuilder.append(btn);
        }
        if (coverMonitors != null) {
            final int count = coverMonitors.size();
            for (int i = 0; i < count; i++) {
                stringBuilder.append(coverMonitors.get(i).toString());
            }
        }
        if (btnMonitors != null) {
            final int count = btnMonitors.size();
            for (int i = 0; i < count; i++) {
                stringBuilder.append(btnMonitors.get(i).toString());
            }
        }
        return stringBuilder.toString();
    }
}
