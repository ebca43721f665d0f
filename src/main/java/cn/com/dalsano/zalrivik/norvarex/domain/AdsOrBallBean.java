/*
 * Holds the data for one ad or interactive item as plain fields with getters and setters. Most
 * accessors pass values through unchanged, but a few reshape them on the way out: getOrigin turns
 * a null or empty origin into an empty string, getSpecifyIdx returns its int as text,
 * getDescForDot and getPics build new containers from the stored lists, and getTextList and
 * hasText treat an empty text list like a missing one. Three fields have two setters each
 * (allowClose, volume and qrCodeBean), and both setters in each pair write the same field, so the
 * later call wins.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.domain.manguo.ManguoBean;
import cn.com.dalsano.zalrivik.norvarex.domain.token.TouTiaoRelate;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;

import java.util.ArrayList;
import java.util.List;

/**
 * Getters for list fields return the stored list itself, so a caller that edits a returned list
 * changes this bean. Only getDescForDot and getPics hand back new containers.
 */
public class AdsOrBallBean {

    private String newsDate;
    private String origin;
    private String briefContent;
    private String newsPic;
    private String votePic;
    /**
     * Stored and returned as given; nothing in this class counts time with it.
     */
    private int		closeTime;

    /**
     * Written by both setAllowCLose and setAllowClose and read by isAllowClose. It stays false
     * until one of them is called.
     */
    private boolean allowClose;

    private List<Monitor> votePicMonitorUrl;
    private boolean usePlayerVolume;
    /**
     * Kept as a float even when set through setVolume(double), which narrows its argument, so 0.1
     * is stored as the nearest float value.
     */
    private float volume;
    /**
     * Has no setter named after it; it is written only by setOpenWalletMonitor and read by
     * getAfterOpenBean.
     */
    private AfterOpenBean afterOpenBean;

    private TouTiaoRelate touTiaoRelate;
    private String sidePic;
    private String sideTitle;
    private String sideContent;
    private boolean showSideButton;
    private boolean	showSideBar;
    private String  url;
    private String v;
    private String t;
    private String title;
    private String id;
    private String created;
    private String picCloud;
    private String pic;
    private String titlePic;
    private String modified;

    private boolean isBanned;
    private boolean isDeleted;
    private String bannedMsg;

    private String bannedTime;

    private String operator;
    private List<BtnBean> btn;
    private List<TextBean> desc;
    private List<Wedge> videos;
    private int style;
    private int display;
    private int width;
    private int height;
    private int x;
    private int y;

    private boolean isPiP;

    private String mobileUrl;
    private int mobileLinkOption;
    private ManguoBean mobileSideBar;
    /**
     * The explicit false matches the default for a boolean field, so the countdown is off until
     * setDisplayCountDown(true) is called.
     */
    private boolean displayCountDown = false;

    private String countDownText;
    private int qoptionsType;

    private List<QoptionsBean> qoption;

    private boolean voteRepeat;

    private int multiple;

    private LiveHotPromoCodePage promoCodePage;
    private LiveHotPasswordPage passwordPage;

    /**
     * Shared by two accessor pairs, getQrCodeBean/setQrCodeBean and getQrCodePage/setQrCodePage.
     * Either setter replaces what the other stored.
     */
    private QrCodeBean qrCodeBean;

    /**
     * Held as an int but exposed as text by getSpecifyIdx, while its setter takes an int.
     */
    private int specifyIdx;

    private long validPeriod;
    private String platformId;
    private List<String> picShop;

    /**
     * An empty list here is reported as absent: getTextList returns null for it and hasText
     * returns false.
     */
    private List<TextBean> textList;
    private int ex;
    private int totalEx;

    private String platformGoodsId;
    private String user;
    private int screenType;
    private int upPlace;


    public TouTiaoRelate getTouTiaoRelate() {
        return touTiaoRelate;
    }

    public void setTouTiaoRelate(TouTiaoRelate touTiaoRelate) {
        this.touTiaoRelate = touTiaoRelate;
    }

    /**
     * A separate list from votePicMonitorUrl and from the monitor list inside afterOpenBean.
     * Setting one does not affect the others.
     */
    private List<Monitor> monitors;

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }


    public String getOrigin() {
        // Never returns null. For example, both a null origin and "" come back as "".
        return TextUtils.isEmpty(origin) ? "" : origin;
    }
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getBriefContent() {
        return briefContent;
    }

    public void setBriefContent(String briefContent) {
        this.briefContent = briefContent;
    }

    public String getNewsPic() {
        return newsPic;
    }

    public void setNewsPic(String newsPic) {
        this.newsPic = newsPic;
    }

    public List<Monitor> getVotePicMonitorUrl() {
        return votePicMonitorUrl;
    }

    public void setVotePicMonitorUrl(List<Monitor> votePicMonitorUrl) {
        this.votePicMonitorUrl = votePicMonitorUrl;
    }

    public long getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(long validPeriod) {
        this.validPeriod = validPeriod;
    }

    public QrCodeBean getQrCodeBean() {
        return qrCodeBean;
    }

    public void setQrCodeBean(QrCodeBean qrCodeBean) {
        this.qrCodeBean = qrCodeBean;
    }

    /**
     * Converts the int through String.valueOf, so the result is never null. An unset index gives
     * "0" and 12 gives "12".
     */
    public String getSpecifyIdx() {
        return String.valueOf(specifyIdx);
    }

    public void setSpecifyIdx(int specifyIdx) {
        this.specifyIdx = specifyIdx;
    }

    public String getVotePic() {
        return votePic;
    }

    public void setVotePic(String votePic) {
        this.votePic = votePic;
    }

    public LiveHotPasswordPage getPasswordPage() {
        return passwordPage;
    }

    /**
     * Overload for float arguments. A call with a double value resolves to setVolume(double)
     * instead, and both overloads write the same field.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setPasswordPage(LiveHotPasswordPage passwordPage) {
        this.passwordPage = passwordPage;
    }

    public LiveHotPromoCodePage getPromoCodePage() {
        return promoCodePage;
    }

    public void setPromoCodePage(LiveHotPromoCodePage promoCodePage) {
        this.promoCodePage = promoCodePage;
    }

    /**
     * Returns the same object as getQrCodeBean, since both read qrCodeBean.
     */
    public QrCodeBean getQrCodePage() {
        return qrCodeBean;
    }

    /**
     * Overwrites whatever setQrCodeBean stored, and the reverse also holds.
     */
    public void setQrCodePage(QrCodeBean qrCodeBean) {
        this.qrCodeBean = qrCodeBean;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the isPiP field, which is written only through setPiP.
     */
    public boolean isPiP() {
        return isPiP;
    }

    public ManguoBean getMobileSideBar() {
        return mobileSideBar;
    }

    public void setMobileSideBar(ManguoBean mobileSideBar) {
        this.mobileSideBar = mobileSideBar;
    }

    public int getMobileLinkOption() {
        return mobileLinkOption;
    }

    public void setMobileLinkOption(int mobileLinkOption) {
        this.mobileLinkOption = mobileLinkOption;
    }

    public void setPiP(boolean PiP) {
        isPiP = PiP;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public boolean isDisplayCountDown() {
        return displayCountDown;
    }

    public void setDisplayCountDown(boolean displayCountDown) {
        this.displayCountDown = displayCountDown;
    }

    public String getCountDownText() {
        return countDownText;
    }

    public void setCountDownText(String countDownText) {
        this.countDownText = countDownText;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public int getQoptionsType() {
        return qoptionsType;
    }

    public void setQoptionsType(int qoptionsType) {
        this.qoptionsType = qoptionsType;
    }

    public List<QoptionsBean> getQoption() {
        return qoption;
    }

    public void setQoption(List<QoptionsBean> qoption) {
        this.qoption = qoption;
    }

    public boolean isVoteRepeat() {
        return voteRepeat;
    }

    public void setVoteRepeat(boolean voteRepeat) {
        this.voteRepeat = voteRepeat;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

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

    public String getPlatformGoodsId() {
        return platformGoodsId;
    }

    public void setPlatformGoodsId(String platformGoodsId) {
        this.platformGoodsId = platformGoodsId;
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

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public boolean isBanned() {
        return isBanned;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public List<BtnBean> getBtn() {
        return btn;
    }

    public void setBtn(List<BtnBean> btn) {
        this.btn = btn;
    }

    public List<TextBean> getDesc() {
        return desc;
    }

    /**
     * Builds a new list of DescBean in the same order as desc, copying only content and url from
     * each TextBean. desc must be non-null, or the size call throws NullPointerException. An empty
     * desc gives an empty list. Because the result is a fresh list, adding to or removing from it
     * leaves desc untouched.
     */
    public List<DescBean> getDescForDot() {
        int size = desc.size();
        List<DescBean> list = new ArrayList<DescBean>(size);
        for (int i = 0; i < size; i++) {
            TextBean textBean = desc.get(i);
            DescBean descBean = new DescBean();
            descBean.setContent(textBean.getContent());
            descBean.setUrl(textBean.getUrl());
            list.add(descBean);
        }
        return list;
    }

    public void setDesc(List<TextBean> desc) {
        this.desc = desc;
    }

    public List<String> getPicShop() {
        return picShop;
    }

    /**
     * Copies picShop into a new array of the same length in the same order. For example, ["a","b"]
     * becomes {"a","b"}. picShop must be non-null; an empty list gives a zero-length array.
     */
    public String[] getPics() {
        int size = picShop.size();
        String[] pics = new String[size];
        for (int i = 0; i < size; i++) {
            pics[i] = picShop.get(i);
        }
        return pics;
    }

    public void setPicShop(List<String> picShop) {
        this.picShop = picShop;
    }

    public String getPicCloud() {
        return picCloud;
    }

    public void setPicCloud(String picCloud) {
        this.picCloud = picCloud;
    }


    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }


    /**
     * Returns the stored list only when it has at least one element. Both null and empty give
     * null, so callers need only a null check.
     */
    public List<TextBean> getTextList() {
        if (textList != null && !textList.isEmpty()) {
            return textList;
        }
        return null;
    }

    public void setTextList(List<TextBean> textList) {
        this.textList = textList;
    }



    public boolean isShowSideBar() {
        return showSideBar;
    }

    public void setShowSideBar(boolean showSideBar) {
        this.showSideBar = showSideBar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSidePic() {
        return sidePic;
    }

    public void setSidePic(String sidePic) {
        this.sidePic = sidePic;
    }

    public String getSideTitle() {
        return sideTitle;
    }

    public void setSideTitle(String sideTitle) {
        this.sideTitle = sideTitle;
    }

    public String getSideContent() {
        return sideContent;
    }

    public void setSideContent(String sideContent) {
        this.sideContent = sideContent;
    }

    public boolean isShowSideButton() {
        return showSideButton;
    }

    public void setShowSideButton(boolean showSideButton) {
        this.showSideButton = showSideButton;
    }

    public String getBannedMsg() {
        return bannedMsg;
    }

    public void setBannedMsg(String bannedMsg) {
        this.bannedMsg = bannedMsg;
    }

    public String getBannedTime() {
        return bannedTime;
    }

    public void setBannedTime(String bannedTime) {
        this.bannedTime = bannedTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getEx() {
        return ex;
    }

    public void setEx(int ex) {
        this.ex = ex;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public int getTotalEx() {
        return totalEx;
    }

    public List<Monitor> getMonitors() {
        return monitors;
    }

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public void setTotalEx(int totalEx) {
        this.totalEx = totalEx;
    }

    public List<Wedge> getVideos() {
        return videos;
    }

    public void setVideos(List<Wedge> videos) {
        this.videos = videos;
    }

    public AfterOpenBean getAfterOpenBean() {
        return afterOpenBean;
    }
    /**
     * The only way to set afterOpenBean, despite its name. It stores the whole AfterOpenBean, not
     * just its monitors.
     */
    public void setOpenWalletMonitor(AfterOpenBean afterOpen){
        this.afterOpenBean = afterOpen;
    }

    /**
     * Same effect as setAllowClose; either spelling writes allowClose.
     */
    public void setAllowCLose(boolean allowClose) {
        this.allowClose = allowClose;

    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public boolean isUsePlayerVolume() {
        return usePlayerVolume;
    }

    public void setUsePlayerVolume( boolean  usePlayerVolume){
        this.usePlayerVolume = usePlayerVolume;
    }

    public float getVolume(){
        return volume;
    }

    /**
     * Narrows the double to float before storing. For example, 0.75 stores exactly as 0.75f, while
     * values with no exact float form are rounded.
     */
    public void setVolume(double volume) {
        this.volume = (float) volume ;
    }

    public boolean isAllowClose() {
        return allowClose;
    }

    /**
     * Writes the same field as setAllowCLose.
     */
    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public int getUpPlace() {
        return upPlace;
    }

    public void setUpPlace(int upPlace) {
        this.upPlace = upPlace;
    }

    /**
     * Gives the same answer as checking getTextList() != null: false for a null or empty list,
     * true otherwise.
     */
    public boolean hasText(){
        if (textList == null || textList.isEmpty()){
            return false;
        }else {
            return true;
        }
    }
    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }
}
