package cn.com.norvarex;

/**
 * The server's "useHttp" switch: when set, the SDK's requests go over http instead of https.
 */
public class IgnoreHttps {

    /**
     * Read on the download and request threads; volatile so they see a change at once.
     */
    public static volatile boolean sIsIgnoreHttps = false;
}
