/*
 * Produces device identifiers and environment strings, each falling back to a default instead of
 * failing. The client id is shared static state. getClient makes a random id for the process, and
 * getClientId replaces it with the id stored in preferences, or stores the current one when none
 * is saved yet.
 */
package cn.com.norvarex.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and client identity.
 */
public class NorvarexDeviceUtil {

    private static final String PREF_FILE = "norvarex_device";
    private static final String KEY_CLIENT_ID = "client_id";
    /**
     * Guarded by the class lock, since both accessors are static synchronized.
     */
    private static String sClientId;

    /**
     * This install's client id (kept in preferences once made); also the MQTT client id.
     */
    public static synchronized String getClientId(Context context) {
        if (context == null) {
            return getClient();
        }
        String id = NorvarexPreferenceHelper.getString(context, PREF_FILE, KEY_CLIENT_ID, null);
        // On first run, the process id from getClient becomes the stored id, so any id handed out
        // earlier stays valid.
        if (id == null) {
            id = getClient();
            NorvarexPreferenceHelper.putString(context, PREF_FILE, KEY_CLIENT_ID, id);
        }
        sClientId = id;
        return id;
    }

    /**
     * The client id once getClientId(Context) has run; before that an id for this process only.
     */
    public static synchronized String getClient() {
        if (sClientId == null) {
            // A random UUID with its dashes removed, which is 32 lower-case hex characters.
            sClientId = UUID.randomUUID().toString().replace("-", "");
        }
        return sClientId;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Empty when the app may not read it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * E.g. "zh-CN".
     */
    public static String getLanguage(Context context) {
        Locale locale = Locale.getDefault();
        // The context is not used; a locale with no country gives, for example, "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // If WebSettings throws, the fallback is the VM's http.agent, and failing that, a
            // string built from the release and model.
            String agent = System.getProperty("http.agent");
            return agent != null ? agent : "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
        }
    }
}
