package cn.com.norvarex.common.webview;

/**
 * How a WebViewDialog comes in.
 */
public enum Effectstype {
    /** Flips in about the horizontal axis. */
    Flipv
}
