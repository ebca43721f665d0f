/*
 * A mutable holder for screen and video sizes, project, client and video identifiers, framework
 * name sets and callback objects, filled through setters and read back through getters. Click,
 * show and close callbacks are not kept in fields of their own: their setters pass them to one of
 * three adapter instances created with the object, and the widget getters return those adapters
 * typed as the common widget listener interfaces. The adapter fields are never reassigned, so a
 * reference taken from a getter is the same object that later setters configure. All other values
 * are plain fields that stay null, 0 or false until set, with no validation or locking.
 */
package cn.com.zalrivik.norvarex.model;

import cn.com.norvarex.common.interf.IWidgetClickListener;
import cn.com.norvarex.common.interf.IWidgetCloseListener;
import cn.com.norvarex.common.interf.IWidgetShowListener;
import cn.com.zalrivik.norvarex.listener.CloseListenerAdapter;
import cn.com.zalrivik.norvarex.listener.IMediaControlListener;
import cn.com.zalrivik.norvarex.listener.OnClickListenerAdapter;
import cn.com.zalrivik.norvarex.listener.OnCloudWindowShowListener;
import cn.com.zalrivik.norvarex.listener.OnCurrentListener;
import cn.com.zalrivik.norvarex.listener.OnMediaPlayingListener;
import cn.com.zalrivik.norvarex.listener.OnOutsideLinkClickListener;
import cn.com.zalrivik.norvarex.listener.OnPositiveListener;
import cn.com.zalrivik.norvarex.listener.OnShowListenerAdapter;
import cn.com.zalrivik.norvarex.listener.OnTagClickListener;
import cn.com.zalrivik.norvarex.listener.OnTagShowListener;

import java.util.Set;

public class ILocationModel {
    private int screenWidth;
    private int screenHight;
    private int blackWidth;
    private String resolution;
    private int blackHight;
    private String userAgent;
    private String projectId, keyBase64, appStoreToken;
    private String videoBase64Path;
    private OnOutsideLinkClickListener outsideLinkClickListener;
    /**
     * Created together with the model and never replaced; setOutsideLinkClickListener,
     * setTagClickListener and setWidgetClickListener all configure this one instance, and
     * getWidgetClickListener returns it.
     */
    private OnClickListenerAdapter onClickListenerAdapter = new OnClickListenerAdapter();
    /**
     * Shared target of setCloudWindowShowListener, setTagShowListener and setWidgetShowListener;
     * getWidgetShowListener hands out this instance.
     */
    private OnShowListenerAdapter onShowListenerAdapter = new OnShowListenerAdapter();
    /**
     * Receives both the widget close listener and the outside link listener, and is what
     * getWidgetCloseListener returns.
     */
    private CloseListenerAdapter onCloseLisntenerAdapter = new CloseListenerAdapter();
    private OnCurrentListener currentListener;
    private OnPositiveListener positiveListener;
    private OnMediaPlayingListener mediaPlayingListener;
    private String videoPath, clientId, channelId, videoId;
    private int videoType;
    private String packageName;
    private String key;
    private String videoTitle;
    private int videoWidth;
    private int videoHight;
    /**
     * All four flags are false until their setters run, so a reader that checks, for example,
     * isEnabledAd before setEnabledAd is called sees false.
     */
    private boolean needShowWindow, enabledAd, hasVideoData, tomyapp;
    private IMediaControlListener controlListener;
    private String identity;
    private String configCdnUrl;
    private String categoryId;
    private String videoDataUrl;
    /**
     * Both framework sets keep the caller's own Set reference, so later changes the caller makes
     * to that set show through getmFramework or getNewFramework; they are null until set and are
     * never merged.
     */
    private Set<String> mFramework;
    private Set<String> newFramework;
    private String language;
    private String mqttClientId;
    private String videoOsVersion;

    private boolean isAccurate;

    public String getVideoDataUrl() {
        return videoDataUrl;
    }

    public void setVideoDataUrl(String videoDataUrl) {
        this.videoDataUrl = videoDataUrl;
    }

    public boolean isHasVideoData() {
        return hasVideoData;
    }

    public void setHasVideoData(boolean hasVideoData) {
        this.hasVideoData = hasVideoData;
    }

    public boolean isEnabledAd() {
        return enabledAd;
    }

    public void setEnabledAd(boolean enabledAd) {
        this.enabledAd = enabledAd;
    }

    public String getConfigCdnUrl() {
        return configCdnUrl;
    }

    public void setConfigCdnUrl(String configCdnUrl) {
        this.configCdnUrl = configCdnUrl;
    }

    public void setTomyapp(boolean tomyapp) {
        this.tomyapp = tomyapp;
    }

    public boolean isTomyapp() {
        return tomyapp;
    }

    public Set<String> getNewFramework() {
        return newFramework;
    }

    public void setNewFramework(Set<String> newFramework) {
        this.newFramework = newFramework;
    }

    public String getMqttClientId() {
        return mqttClientId;
    }

    public void setMqttClientId(String mqttClientId) {
        this.mqttClientId = mqttClientId;
    }
    /**
     * Stores nothing on the model itself; the listener goes into the close adapter, so
     * getWidgetCloseListener never returns the object passed here.
     */
    public void setWidgetCloseListener(IWidgetCloseListener widgetCloseListener) {
        this.onCloseLisntenerAdapter.setWidgetCloseListener(widgetCloseListener);
    }

    /**
     * Returns the adapter rather than a stored listener, so the result is the same non-null
     * instance on every call, even before setWidgetCloseListener has been used.
     */
    public IWidgetCloseListener getWidgetCloseListener() {
        return onCloseLisntenerAdapter;
    }

    /**
     * Routes through the show adapter's cloud-window setter; the adapter, not this listener, is
     * what getWidgetShowListener exposes.
     */
    public void setCloudWindowShowListener(OnCloudWindowShowListener cloudWindowShowListener) {
        this.onShowListenerAdapter.setOnCloundWindowListener(cloudWindowShowListener);
    }

    public IWidgetShowListener getWidgetShowListener() {
        return onShowListenerAdapter;
    }

    /**
     * Marked deprecated, yet it still feeds the same show adapter that setWidgetShowListener and
     * setCloudWindowShowListener use.
     */
    @Deprecated
    public void setTagShowListener(OnTagShowListener tagShowListener) {
        this.onShowListenerAdapter.setOnTagShowListener(tagShowListener);
    }

    public void setWidgetShowListener(IWidgetShowListener widgetShowListener) {
        this.onShowListenerAdapter.setWidgetShowListener(widgetShowListener);
    }

    /**
     * One listener is registered with two adapters, first the click adapter and then the close
     * adapter, so both click and close handling receive it.
     */
    public void setOutsideLinkClickListener(OnOutsideLinkClickListener outsideLinkClickListener) {
        this.onClickListenerAdapter.setOnOutsideLinkClickListener(outsideLinkClickListener);
        this.onCloseLisntenerAdapter.setOnOutsideLinkClickListener(outsideLinkClickListener);
    }

    /**
     * Always the click adapter created with the model, typed as IWidgetClickListener, regardless
     * of which click setters have been called.
     */
    public IWidgetClickListener getWidgetClickListener() {
        return onClickListenerAdapter;
    }

    public void setTagClickListener(OnTagClickListener tagClickListener) {
        this.onClickListenerAdapter.setOnTagClickListener(tagClickListener);
    }

    public void setWidgetClickListener(IWidgetClickListener widgetClickListener) {
        this.onClickListenerAdapter.setWidgetClickListener(widgetClickListener);
    }

    /**
     * Black and screen sizes are independent ints that default to 0; nothing here derives one from
     * another or rejects zero or negative values.
     */
    public int getBlackHight() {
        return blackHight;
    }

    public void setBlackHight(int blackHight) {
        this.blackHight = blackHight;
    }

    public int getBlackWidth() {
        return blackWidth;
    }

    public void setBlackWidth(int blackWidth) {
        this.blackWidth = blackWidth;
    }

    public int getScreenHight() {
        return screenHight;
    }

    public void setScreenHight(int screenHight) {
        this.screenHight = screenHight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Resolution is kept as a free-form string beside the integer screen sizes; the two are never
     * cross-checked.
     */
    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Returns the stored reference itself, null if setmFramework was never called.
     */
    public Set<String> getmFramework() {
        return mFramework;
    }

    public void setmFramework(Set<String> mFramework) {
        this.mFramework = mFramework;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAppStoreToken() {
        return appStoreToken;
    }

    public void setAppStoreToken(String appStoreToken) {
        this.appStoreToken = appStoreToken;
    }

    public String getKeyBase64() {
        return keyBase64;
    }

    public void setKeyBase64(String keyBase64) {
        this.keyBase64 = keyBase64;
    }

    public String getVideoBase64Path() {
        return videoBase64Path;
    }

    public void setVideoBase64Path(String videoBase64Path) {
        this.videoBase64Path = videoBase64Path;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Unlike the click, show and close callbacks, this listener is a plain field with no adapter,
     * so the getter returns null until setCurrentListener is called.
     */
    public OnCurrentListener getCurrentListener() {
        return currentListener;
    }

    public void setCurrentListener(OnCurrentListener currentListener) {
        this.currentListener = currentListener;
    }

    public void setPositiveListener(OnPositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * Plain field: null until setPositiveListener has been called.
     */
    public OnPositiveListener getPositiveListener() {
        return positiveListener;
    }

    public OnMediaPlayingListener getMediaPlayingListener() {
        return mediaPlayingListener;
    }

    public void setMediaPlayingListener(OnMediaPlayingListener mediaPlayingListener) {
        this.mediaPlayingListener = mediaPlayingListener;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Any int is accepted by setVideoType; no range or known-value check is made here.
     */
    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    /**
     * Video width and height default to 0 and are stored apart from the screen and black sizes,
     * with no aspect-ratio calculation.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHight() {
        return videoHight;
    }

    public void setVideoHight(int videoHight) {
        this.videoHight = videoHight;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    /**
     * Reads the same clientId field as getClientId, so both getters always return the same value.
     */
    public String getclientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isNeedShowWindow() {
        return needShowWindow;
    }

    public void setNeedShowWindow(boolean needShowWindow) {
        this.needShowWindow = needShowWindow;
    }

    /**
     * Kept as a plain field, so getMediaControlListener returns exactly the object passed here, or
     * null before any call.
     */
    public void setMediaControlListener(IMediaControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public IMediaControlListener getMediaControlListener() {
        return controlListener;
    }

    /**
     * Backed by the isAccurate field, which is false until setAccurate is called.
     */
    public boolean isAccurate() {
        return isAccurate;
    }

    public void setAccurate(boolean accurate) {
        isAccurate = accurate;
    }
}
