/*
 * Holds a user record (an id, a long current value, a platform string, a list of resource strings)
 * and a nested MobileConfBean with a WebView flag and a list of small-screen names. All of these
 * are plain get/set properties.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.ArrayList;
import java.util.List;

public class UserInfoBean {

    private String _id;
    private long current;
    /**
     * Null until setMobileConf is called; no default object is built.
     */
    private MobileConfBean mobileConf;
    private String mobilePlat;
    /**
     * Starts as an empty ArrayList, so getResource returns a list rather than null unless
     * setResource is given null.
     */
    private List<String> resource = new ArrayList<>();

    public String get_id() {
        return _id;
    }

    public void set_id(String id) {
        this._id = id;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public String getMobilePlat() {
        return mobilePlat;
    }

    public void setMobilePlat(String mobilePlat) {
        this.mobilePlat = mobilePlat;
    }

    public List<String> getResource() {
        return resource;
    }

    public void setResource(List<String> resource) {
        this.resource = resource;
    }

    public MobileConfBean getMobileConf() {
        return mobileConf;
    }

    public void setMobileConf(MobileConfBean mobileConf) {
        this.mobileConf = mobileConf;
    }

    /**
     * Static nested class, so it can be created without a UserInfoBean. smallScreen stays null
     * until set.
     */
    public static class MobileConfBean {
        private boolean liveOSWebView;
        private List<String> smallScreen;

        public boolean isLiveOSWebView() {
            return liveOSWebView;
        }

        public void setLiveOSWebView(boolean liveOSWebView) {
            this.liveOSWebView = liveOSWebView;
        }

        public List<String> getSmallScreen() {
            return smallScreen;
        }

        public void setSmallScreen(List<String> smallScreen) {
            this.smallScreen = smallScreen;
        }
    }
}
