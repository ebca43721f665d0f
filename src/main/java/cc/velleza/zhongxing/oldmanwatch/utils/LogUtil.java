package cc.velleza.zhongxing.oldmanwatch.utils;

import android.util.Log;

/**
 * Hands out a logger per owner; every call goes to android.util.Log.
 */
public class LogUtil {

    /**
     * The owner's class name becomes the tag of info/warn/error, which take no tag of their own.
     */
    public static AndroidLogger getLogger(Object owner) {
        // A null owner gets the tag "LogUtil".
        String name = owner == null ? "LogUtil" : owner.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the full name (e.g. "Foo$1") is used
        // instead.
        if (name.isEmpty()) {
            name = owner.getClass().getName();
        }
        return new AndroidLogger(name);
    }

    public static class AndroidLogger {
        private final String name;

        AndroidLogger(String name) {
            this.name = name;
        }

        public void d(String tag, Object msg) {
            // String.valueOf makes a null msg log as "null" rather than reaching Log as null.
            Log.d(tag, String.valueOf(msg));
        }

        public void i(String tag, Object msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void w(String tag, Object msg) {
            Log.w(tag, String.valueOf(msg));
        }

        /**
         * A Throwable is logged with its stack trace.
         */
        public void e(String tag, Object msg) {
            if (msg instanceof Throwable) {
                // The throwable's toString is the message, and its stack trace follows.
                Log.e(tag, msg.toString(), (Throwable) msg);
            } else {
                Log.e(tag, String.valueOf(msg));
            }
        }

        public void info(Object msg) {
            i(name, msg);
        }

        public void warn(Object msg) {
            w(name, msg);
        }

        public void error(Object msg) {
            e(name, msg);
        }
    }
}
