/*
 * Holds the SDK version string and the business identifier as compile-time constants.
 */
package cn.com.dalsano.zalrivik.norvarex.url;

/**
 * 版本控制
 */
public class Release {
    /**
     * UrlContent.SDK_VERSION is defined from this field, so this is the single place to change it.
     */
    public static final String SDK_VERSION = "1.6.0.64";
    //填写业务标识
    public static final String BU_ID = "liveos";
}
