/*
 * Holds one anchor tool entry, whose fields are set and read only through accessors, with no
 * checks. Unset fields keep Java defaults: null for references, 0 for ints, false for booleans.
 * Nested lists link it to the other beans: text entries as TextBean, vote options as QoptionsBean,
 * buttons as BtnBean and description lines as DescBean.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

/**
 * An anchor tool entry (ball/tag template) from the anchor ball list.
 */
public class AnchorResultBean {
    private String id;
    private String title;
    private String userId;
    private String platformId;
    private String type;
    /**
     * Style number, 0 until setStyle runs; no range is checked here.
     */
    private int style;
    /**
     * getTextList returns this same list, not a copy, so edits made through it change this entry.
     */
    private List<TextBean> textList;
    /**
     * False until setInSetting(true) is called.
     */
    private boolean inSetting;
    private String pic;
    private String url;
    /**
     * The array is stored and returned as given, so later writes to the caller's array show up
     * here.
     */
    private String[] pics;
    private String titlePic;
    private int voteType;
    /**
     * Vote options, each a QoptionsBean carrying its own counts and position; stored and returned
     * by reference.
     */
    private List<QoptionsBean> voteList;
    private boolean voteRepeat;
    private int multiple;
    /**
     * Button entries, held by reference like the other lists; null until set.
     */
    private List<BtnBean> btnBeanList;
    private List<DescBean> descList;
    private int displayType;
    /**
     * Token string as set by the caller; nothing here checks or parses it.
     */
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<TextBean> getTextList() {
        return textList;
    }

    public void setTextList(List<TextBean> textList) {
        this.textList = textList;
    }

    public boolean isInSetting() {
        return inSetting;
    }

    public void setInSetting(boolean inSetting) {
        this.inSetting = inSetting;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String[] getPics() {
        return pics;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public List<QoptionsBean> getVoteList() {
        return voteList;
    }

    public void setVoteList(List<QoptionsBean> voteList) {
        this.voteList = voteList;
    }

    public void setVoteRepeat(boolean voteRepeat) {
        this.voteRepeat = voteRepeat;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public List<BtnBean> getBtnBeanList() {
        return btnBeanList;
    }

    public void setBtnBeanList(List<BtnBean> btnBeanList) {
        this.btnBeanList = btnBeanList;
    }

    public List<DescBean> getDescList() {
        return descList;
    }

    public void setDescList(List<DescBean> descList) {
        this.descList = descList;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
