/*
 * A value holder filled in through its Builder: each setter writes into the single WidgetInfo the
 * builder made and returns the builder for chaining, and build() returns that object. Fields that
 * are never set stay null or false.
 */
package cn.com.norvarex.common.bean;

/**
 * What the host's widget listeners are told about a shown, clicked or closed widget.
 */
public class WidgetInfo {

    /**
     * The kinds of widget a WidgetInfo can describe.
     */
    public enum WidgetType {
        ADGIFT, ADINFO, BASICMIX, BASICWIKI, BUBBLE, CARDGAME, CODEGIFT, COUPONGIFT, EASYSHOP, GIFT,
        GOODS, INFO, LOTTERY, NEWS, PIC, PRAISE, TAG, TEXT, VIDEOCLIP, VOTE
    }

    private WidgetType mWidgetType;
    private String mAdId;
    private String mResourceId;
    private String mUrl;
    private boolean mNeedFocus;

    public String getUrl() {
        return mUrl;
    }

    public static class Builder {
        private final WidgetInfo mInfo = new WidgetInfo();

        public Builder setWidgetType(WidgetType widgetType) {
            mInfo.mWidgetType = widgetType;
            return this;
        }

        public Builder setAdId(String adId) {
            mInfo.mAdId = adId;
            return this;
        }

        public Builder setResourceId(String resourceId) {
            mInfo.mResourceId = resourceId;
            return this;
        }

        public Builder setUrl(String url) {
            mInfo.mUrl = url;
            return this;
        }

        public Builder setNeedFocus(boolean needFocus) {
            mInfo.mNeedFocus = needFocus;
            return this;
        }

        /**
         * Hands out the same instance on every call rather than a new one.
         */
        public WidgetInfo build() {
            return mInfo;
        }
    }
}
