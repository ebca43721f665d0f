package cc.velleza.zhongxing.oldmanwatch.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Geography;
import cc.velleza.zhongxing.oldmanwatch.entity.MobileDeviceAndLocation;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.RunningTaskUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * The app's shared state and settings:
 * <ul>
 * <li>the session state of the logged-in user (enum Config: user, bindings, current watch, ...),
 * kept in memory in VellezaApplication.staticStore;</li>
 * <li>settings in the preferences file "config" (getFromConfig/putInConfig): main_host,
 * main_key, isMessagePush, isFirstRunApplication, saved SOS numbers, ...;</li>
 * <li>the backend's address (S520WATCH_DOMAIN), re-login and logout.</li>
 * </ul>
 */
public class VellezaConfig {

    public static final String APP_PACKAGE_NAME = "cc.velleza.zhongxing.oldmanwatch";

    /**
     * Placeholder of the backend in China, where accounts are verified by SMS (elsewhere by
     * e-mail). It names no real host.
     */
    private static final String CHINESE_SERVER_DOMAIN = "http://watch.example";

    /**
     * Address of the watch backend, e.g. "http://127.0.0.1:40123" (no trailing slash). The
     * config key main_host replaces it at start (RunLoadingActivity).
     */
    public static String S520WATCH_DOMAIN = CHINESE_SERVER_DOMAIN;
    /**
     * The backend key that goes with main_host (config key main_key).
     */
    public static String KEY = "";

    /**
     * Local folder of voice recordings.
     */
    public static final String RECORED_DIR = Environment.getExternalStorageDirectory() + "/" + APP_PACKAGE_NAME + "/record/";
    /**
     * Local folder of contact avatars.
     */
    public static final String Photo_RCV = Environment.getExternalStorageDirectory() + "/" + APP_PACKAGE_NAME + "/photo/";
    /**
     * Path of the backend's file download, to follow the domain; the file name goes last.
     */
    public static final String RECORED_URL_BEFORE = "/Tools/SHX520Dow.ashx?FileName=";
    /**
     * Download path of user images, after the current domain; completed with "=" + image name.
     */
    public static final String U_Image_Url_Before = "/Tools/SHX520Dow.ashx?FileName";

    /**
     * Work mode of the current watch: 1 normal, 2 trajectory.
     */
    public static int S520WORK_MODE = 1;
    /**
     * Set by the legacy push socket while its server answers.
     */
    public static boolean is_ServiceSocket = false;
    /**
     * The fence being edited; null while a new one is drawn.
     */
    public static Device_Geography CurGeography;

    private static final String CONFIG_FILE = "config";

    /**
     * Keys of the session state in VellezaApplication.staticStore.
     */
    public enum Config {
        /**
         * VellezaUser, with the password typed at login.
         */
        CurUser,
        /**
         * List of VellezaUser that logged in on this phone.
         */
        SimpleUserInfoList,
        /**
         * List of Device_Bind of the user.
         */
        DeviceBinds,
        /**
         * The Device_Bind of the watch shown.
         */
        CurDeviceBind,
        UserPushMessageSetting,
        AlarmMessageSetting,
        /**
         * Boolean: the last login was automatic.
         */
        IsAutoLogin,
        /**
         * "host:port" of the MQTT broker.
         */
        MqttUri,
        IsHistoryRouteRectifyTrack,
        IsHistoryRoutePlayingShowLine,
        IsHistoryRouteManualZoomMap
    }

    /**
     * The watch models the app supports, by the backend's DeviceTypeID.
     */
    public enum SupportDeviceType {
        S206Watch(1),
        S520Watch(2),
        S520Watch2(3),
        S520WatchWithWiFi(5),
        S521Watch(6),
        S582Watch(7),
        S4GWatch(4);

        private final int type;

        SupportDeviceType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * The type ids joined by commas, for "deviceTypeids":[...] of R_GetBindDevicesByLoginName_V3.
         */
        public static String getAllSupportDeviceTypeStr() {
            StringBuilder sb = new StringBuilder();
            for (SupportDeviceType t : values()) {
                if (sb.length() > 0) sb.append(',');
                sb.append(t.type);
            }
            return sb.toString();
        }

        public static boolean isSupportThisDeviceType(int type) {
            for (SupportDeviceType t : values()) {
                if (t.type == type) return true;
            }
            return false;
        }
    }

    // ---------------------------------------------------------------- session state

    /**
     * The stored value, or null; for a primitive class (boolean.class ...) its default instead
     * of null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Config key, Class<T> clazz) {
        Object value;
        synchronized (VellezaApplication.staticStore) {
            value = VellezaApplication.staticStore.get(key);
        }
        if (value == null && clazz.isPrimitive()) {
            if (clazz == boolean.class) return (T) Boolean.FALSE;
            if (clazz == long.class) return (T) Long.valueOf(0);
            if (clazz == double.class) return (T) Double.valueOf(0);
            if (clazz == float.class) return (T) Float.valueOf(0);
            return (T) Integer.valueOf(0);
        }
        return (T) value;
    }

    /**
     * The stored value, or the first default when there is none.
     */
    @SafeVarargs
    public static <T> T get(Config key, Class<T> clazz, T... defaultValue) {
        T value = get(key, clazz);
        if (value == null && defaultValue != null && defaultValue.length > 0) {
            return defaultValue[0];
        }
        return value;
    }

    /**
     * The stored list, or an empty one.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Config key, Class<T> elementType) {
        Object value = get(key, Object.class);
        return value instanceof List ? (List<T>) value : new ArrayList<T>();
    }

    /**
     * A null value removes the key.
     */
    public static void put(Config key, Object value) {
        synchronized (VellezaApplication.staticStore) {
            if (value == null) {
                VellezaApplication.staticStore.remove(key);
            } else {
                VellezaApplication.staticStore.put(key, value);
            }
        }
    }

    public static VellezaUser getCurUser() {
        return get(Config.CurUser, VellezaUser.class);
    }

    public static Device getCurDevice() {
        Device_Bind bind = get(Config.CurDeviceBind, Device_Bind.class);
        return bind == null ? null : bind.Dev;
    }

    public static String getCurDeviceSerialnumber() {
        Device_Bind bind = get(Config.CurDeviceBind, Device_Bind.class);
        return bind == null ? null : bind.Serialnumber;
    }

    public static boolean isCurDeviceOnLine() {
        Device device = getCurDevice();
        return device != null && device.LastLocation != null && device.LastLocation.IsOnline;
    }

    /**
     * The binding to show among binds: the current one if it is still there and usable, else the
     * first usable one (enabled, or the user is its main guardian); null when none is.
     */
    public static Device_Bind canAllowUserControlDevice(Context context, List<Device_Bind> binds) {
        if (binds == null) {
            return null;
        }
        String current = getCurDeviceSerialnumber();
        Device_Bind first = null;
        for (Device_Bind bind : binds) {
            if (!(bind.IsEnable || bind.IsMain)) {
                continue;
            }
            if (bind.Serialnumber != null && bind.Serialnumber.equals(current)) {
                return bind;
            }
            if (first == null) {
                first = bind;
            }
        }
        return first;
    }

    public static void switchDevice(Context context, Device_Bind bind) {
        put(Config.CurDeviceBind, bind);
    }

    /**
     * Copies a fresh position report (GetMobileDevicAndLocation) into the current watch.
     */
    public static void updateCurDevice(MobileDeviceAndLocation location) {
        Device device = getCurDevice();
        if (device == null || location == null) {
            return;
        }
        if (device.LastLocation == null) {
            device.LastLocation = new cc.velleza.zhongxing.oldmanwatch.entity.LastLocation();
        }
        if (location.getOffsetLat() != null) device.LastLocation.OffsetLat = location.getOffsetLat();
        if (location.getOffsetLng() != null) device.LastLocation.OffsetLng = location.getOffsetLng();
        device.LastLocation.Electricity = location.getElectricity();
        device.LastLocation.LocationType = location.getLty();
        device.LastLocation.IsOnline = location.getDeviceOnLineState() == 1;
        Date gpsTime = DateUtil.parse("yyyy-MM-dd HH:mm:ss", location.getGpsTime());
        if (gpsTime != null) device.LastLocation.GpsTime = gpsTime;
    }

    public static void switchWorkMode(Context context, int workMode) {
        S520WORK_MODE = workMode;
    }

    // ---------------------------------------------------------------- language

    /**
     * Makes locale the default of the process.
     */
    public static Locale switchLanguage(Locale locale) {
        Locale.setDefault(locale);
        return locale;
    }

    /**
     * Applies locale to the context's resources and returns that configuration (for
     * createConfigurationContext).
     */
    @SuppressWarnings("deprecation")
    public static Configuration switchLanguage(Locale locale, Context context) {
        switchLanguage(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return configuration;
    }

    // ---------------------------------------------------------------- backend

    public static String getVariableDOMAIN() {
        return S520WATCH_DOMAIN;
    }

    /**
     * The backend in China verifies by SMS, the others by e-mail.
     */
    public static boolean isChineseServer() {
        return getVariableDOMAIN().contains(CHINESE_SERVER_DOMAIN);
    }

    /**
     * Logs the stored user in again (R_loginUser_V2), blocking; true when the backend accepted it
     * and the user was stored again. Must not run on the main thread.
     */
    public static boolean reLogin() {
        VellezaUser user = getCurUser();
        if (user == null || TextUtils.isEmpty(user.LoginName)) {
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("LoginName", user.LoginName);
        params.put("PassWord", user.getPassWord());
        VellezaUser fresh = NetHelper.getInstance().invoke(Api.R_loginUser_V2, params, VellezaUser.class, VellezaApplication.getContext());
        if (fresh == null || TextUtils.isEmpty(fresh.LoginName)) {
            return false;
        }
        fresh.setPassWord(user.getPassWord());
        put(Config.CurUser, fresh);
        return true;
    }

    /**
     * Ends the session: forgets the user, bindings and backend session, stops the push service,
     * closes every screen and opens the login screen (with extras, when given).
     */
    public static void Logout(final Context context, final Bundle extras) {
        for (Config key : new Config[]{Config.CurUser, Config.DeviceBinds, Config.CurDeviceBind,
                Config.UserPushMessageSetting, Config.AlarmMessageSetting, Config.IsAutoLogin, Config.MqttUri}) {
            put(key, null);
        }
        CurGeography = null;
        NetHelper.getInstance().clearSession();
        final Context app = context.getApplicationContext();
        // The service and login screen are named rather than referenced, so this class does not
        // depend on them.
        app.stopService(new Intent().setClassName(app, APP_PACKAGE_NAME + ".service.PopMessageService"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RunningTaskUtils.exitApp();
                Intent intent = new Intent().setClassName(app, APP_PACKAGE_NAME + ".activity.LoginActivity");
                if (extras != null) {
                    intent.putExtras(extras);
                }
                if (context instanceof Activity) {
                    context.startActivity(intent);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    app.startActivity(intent);
                }
            }
        });
    }

    // ---------------------------------------------------------------- config file

    private static SharedPreferences config(Context context) {
        return context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
    }

    /**
     * A setting of the config file, or null when it is not set. A String is asked for any stored
     * value as its text.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFromConfig(Context context, String key, Class<T> clazz) {
        Object value = config(context).getAll().get(key);
        if (value == null) {
            return null;
        }
        if (clazz == String.class) {
            return (T) String.valueOf(value);
        }
        return (T) value;
    }

    /**
     * Stores a setting; Boolean, Integer, Long and Float keep their type, anything else is stored
     * as text, and null removes it.
     */
    public static void putInConfig(Context context, String key, Object value) {
        SharedPreferences.Editor editor = config(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The three SOS numbers saved for the current watch, or an empty list.
     */
    public static List<String> getSosNumber(Context context) {
        List<String> numbers = new ArrayList<>();
        String saved = getFromConfig(context, "SosNumber_" + getCurDeviceSerialnumber(), String.class);
        if (saved != null) {
            try {
                JSONArray array = new JSONArray(saved);
                for (int i = 0; i < array.length(); i++) {
                    numbers.add(array.optString(i, ""));
                }
            } catch (Exception e) {
                numbers.clear();
            }
        }
        return numbers;
    }

    public static void saveSosNumber(Context context, String sos1, String sos2, String sos3) {
        JSONArray array = new JSONArray();
        array.put(sos1 == null ? "" : sos1);
        array.put(sos2 == null ? "" : sos2);
        array.put(sos3 == null ? "" : sos3);
        putInConfig(context, "SosNumber_" + getCurDeviceSerialnumber(), array.toString());
    }

    /**
     * This phone's id (Settings.Secure.ANDROID_ID; apps cannot read the IMEI), used in the MQTT
     * client id.
     */
    public static String getMyAndroidDeviceIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "0" : id;
    }
}
