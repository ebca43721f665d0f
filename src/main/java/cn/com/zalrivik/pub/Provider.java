/*
 * An immutable-looking settings holder filled only through its nested Builder, since the
 * constructor is private. Each getter returns its field as stored, with no defaults beyond Java's
 * null, 0 and false and no validation. The Builder writes straight into a single Provider that it
 * creates up front and hands out from build.
 */
package cn.com.zalrivik.pub;

/**
 * The host's settings for one video: app key, video path and title, render sizes and, for live,
 * the platform and user ids. Made with Provider.Builder.
 */
public class Provider {

    private String appKey;
    private String videoPath;
    private String videoTitle;
    /**
     * Stored as given; nothing here checks its range.
     */
    private int videoType;
    /**
     * Three width and height pairs are kept side by side, each set on its own; nothing here
     * relates one pair to another or checks for 0.
     */
    private int horVideoWidth;
    private int horVideoHeight;
    private int verVideoWidth;
    private int verVideoHeight;
    private int verticalFullVideoWidth;
    private int verticalFullVideoHeight;
    private int verticalType;
    /**
     * A plain int with no range check; 0 unless set.
     */
    private int direction;
    /**
     * Read through ismAccurate and written through Builder.setAccurate.
     */
    private boolean mAccurate;
    /**
     * This and the following strings stay null unless their Builder setter is called.
     */
    private String platformId;
    private String userId;
    private String testUserId;
    private String loginId;
    private String loginName;
    private String secret;
    /**
     * These four flags default to false and carry no logic here.
     */
    private boolean anchor;
    private boolean mango;
    private boolean pear;
    private boolean apple;

    /**
     * Private, so every instance comes from a Builder.
     */
    private Provider() {
    }

    public String getAppKey() {
        return appKey;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getHorVideoWidth() {
        return horVideoWidth;
    }

    public int getHorVideoHeight() {
        return horVideoHeight;
    }

    public int getVerVideoWidth() {
        return verVideoWidth;
    }

    public int getVerVideoHeight() {
        return verVideoHeight;
    }

    public int getVerticalFullVideoWidth() {
        return verticalFullVideoWidth;
    }

    public int getVerticalFullVideoHeight() {
        return verticalFullVideoHeight;
    }

    public int getVerticalType() {
        return verticalType;
    }

    public int getDirection() {
        return direction;
    }

    public boolean ismAccurate() {
        return mAccurate;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getUserId() {
        return userId;
    }

    public String getTestUserId() {
        return testUserId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getSecret() {
        return secret;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public boolean isMango() {
        return mango;
    }

    public boolean isPear() {
        return pear;
    }

    public boolean isApple() {
        return apple;
    }

    /**
     * Chains setters into one Provider; calling a setter again overwrites the earlier value.
     */
    public static class Builder {
        /**
         * Created with the Builder, so one Builder always fills and returns the same Provider.
         */
        private final Provider mProvider = new Provider();

        public Builder setAppKey(String appKey) {
            mProvider.appKey = appKey;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            mProvider.videoPath = videoPath;
            return this;
        }

        public Builder setVideoTitle(String videoTitle) {
            mProvider.videoTitle = videoTitle;
            return this;
        }

        public Builder setVideoType(int videoType) {
            mProvider.videoType = videoType;
            return this;
        }

        public Builder setHorVideoWidth(int horVideoWidth) {
            mProvider.horVideoWidth = horVideoWidth;
            return this;
        }

        public Builder setHorVideoHeight(int horVideoHeight) {
            mProvider.horVideoHeight = horVideoHeight;
            return this;
        }

        public Builder setVerVideoWidth(int verVideoWidth) {
            mProvider.verVideoWidth = verVideoWidth;
            return this;
        }

        public Builder setVerVideoHeight(int verVideoHeight) {
            mProvider.verVideoHeight = verVideoHeight;
            return this;
        }

        public Builder setVerticalFullVideoWidth(int verticalFullVideoWidth) {
            mProvider.verticalFullVideoWidth = verticalFullVideoWidth;
            return this;
        }

        public Builder setVerticalFullVideoHeight(int verticalFullVideoHeight) {
            mProvider.verticalFullVideoHeight = verticalFullVideoHeight;
            return this;
        }

        public Builder setVerticalType(int verticalType) {
            mProvider.verticalType = verticalType;
            return this;
        }

        public Builder setDirection(int direction) {
            mProvider.direction = direction;
            return this;
        }

        public Builder setAccurate(boolean mAccurate) {
            mProvider.mAccurate = mAccurate;
            return this;
        }

        public Builder setPlatformId(String platformId) {
            mProvider.platformId = platformId;
            return this;
        }

        public Builder setUserId(String userId) {
            mProvider.userId = userId;
            return this;
        }

        public Builder setTestUserId(String testUserId) {
            mProvider.testUserId = testUserId;
            return this;
        }

        public Builder setLoginId(String loginId) {
            mProvider.loginId = loginId;
            return this;
        }

        public Builder setLoginName(String loginName) {
            mProvider.loginName = loginName;
            return this;
        }

        public Builder setSecret(String secret) {
            mProvider.secret = secret;
            return this;
        }

        public Builder setAnchor(boolean anchor) {
            mProvider.anchor = anchor;
            return this;
        }

        public Builder setMango(boolean mango) {
            mProvider.mango = mango;
            return this;
        }

        public Builder setPear(boolean pear) {
            mProvider.pear = pear;
            return this;
        }

        public Builder setApple(boolean apple) {
            mProvider.apple = apple;
            return this;
        }

        /**
         * Returns the same instance on every call, without copying or checking. Setter calls made
         * after build change the Provider that was already handed out.
         */
        public Provider build() {
            return mProvider;
        }
    }
}
