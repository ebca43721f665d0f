/*
 * Holds a Platform's settings, filled in through the nested Builder. Each setter writes into the
 * one PlatformInfo the builder creates, and builder() hands back that same object. Only the
 * context and buId have getters here.
 */
package cn.com.norvarex;

import android.content.Context;

/**
 * What a Platform is made for: the business (buId "videoos", "ott" or "liveos"), its app key and
 * versions.
 */
public class PlatformInfo {

    private Context mApplicationContext;
    private String mAppKey;
    private String mBuId;
    private String mSdkVersion;
    private String mServiceVersion;

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public String getBuId() {
        return mBuId;
    }

    public static class Builder {
        private final PlatformInfo mInfo = new PlatformInfo();

        public Builder setApplicationContext(Context context) {
            Context application = context == null ? null : context.getApplicationContext();
            // Stores the application context when the given context yields one, else the given
            // context itself; null stays null.
            mInfo.mApplicationContext = application != null ? application : context;
            return this;
        }

        public Builder setAppKey(String appKey) {
            mInfo.mAppKey = appKey;
            return this;
        }

        public Builder setBuId(String buId) {
            mInfo.mBuId = buId;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            mInfo.mSdkVersion = sdkVersion;
            return this;
        }

        public Builder setServiceVersion(String serviceVersion) {
            mInfo.mServiceVersion = serviceVersion;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so setters called afterwards still
         * change it.
         */
        public PlatformInfo builder() {
            return mInfo;
        }
    }
}
