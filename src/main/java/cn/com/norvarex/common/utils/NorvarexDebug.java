package cn.com.norvarex.common.utils;

/**
 * Whether the SDK runs in debug (test) mode; switched from the DebugView.
 */
public class NorvarexDebug {

    private static final NorvarexDebug sInstance = new NorvarexDebug();
    /**
     * volatile so a switch made on one thread is seen on every other thread without locking.
     */
    private volatile boolean mDebug;

    public static NorvarexDebug getInstance() {
        return sInstance;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }
}
