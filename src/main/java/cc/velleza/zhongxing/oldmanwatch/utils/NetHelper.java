package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.GpsMqttService;
import cc.velleza.zhongxing.oldmanwatch.config.GpsService;
import cc.velleza.zhongxing.oldmanwatch.config.RobotService;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's HTTP client for the watch backend at VellezaConfig.getVariableDOMAIN(): ASMX web
 * services (GpsService, RobotService, GpsMqttService) called as POST /.../{method} with a JSON
 * body, answering {"d": value}.
 * <p>
 * Synchronous calls (invoke(int, ...), invokeReturnCollection) run on the caller's thread and
 * return "d" parsed into the requested type, or null when the call fails or d is null.
 * Asynchronous calls (invoke(String, ...), uploadFile) hand the whole reply to an HttpCallback,
 * on the main thread, like Retrofit on Android. The session cookie the backend sets at login is
 * kept and sent with every later call; each answered call restarts the idle clock that
 * BaseActivity re-logs in by (VellezaApplication.setLastOperateTime).
 */
public class NetHelper {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Group 1 is the millisecond count, which may be negative. The optional offset is matched but
     * not used.
     */
    private static final Pattern ASMX_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    private static NetHelper instance;

    /**
     * Named Log, so it shadows android.util.Log in this class. Every call passes its own tag.
     */
    private final LogUtil.AndroidLogger Log = LogUtil.getLogger(this);
    /**
     * Cookies are kept per host and shared by every Retrofit built here, so they outlive a domain
     * switch.
     */
    private final Map<String, List<Cookie>> cookieStore = new HashMap<>();
    private OkHttpClient client;
    private Retrofit retrofit;
    private String retrofitDomain;

    public static synchronized NetHelper getInstance() {
        if (instance == null) {
            instance = new NetHelper();
        }
        return instance;
    }

    private NetHelper() {
    }

    /**
     * The Retrofit of the current domain, made again when the domain has changed.
     */
    private synchronized Retrofit retrofit() {
        String domain = VellezaConfig.getVariableDOMAIN();
        // Only Retrofit is rebuilt when the domain changes. The one client, with its cookies and
        // interceptor, is reused.
        if (retrofit == null || !domain.equals(retrofitDomain)) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .cookieJar(new CookieJar() {
                            @Override
                            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                                synchronized (cookieStore) {
                                    List<Cookie> kept = new ArrayList<>();
                                    // A new cookie replaces an old one only by name; others stay.
                                    // Old {A, B} plus new {B'} gives {A, B'}. Path, domain and
                                    // expiry are not compared.
                                    List<Cookie> old = cookieStore.get(url.host());
                                    if (old != null) {
                                        for (Cookie c : old) {
                                            boolean replaced = false;
                                            for (Cookie n : cookies) {
                                                replaced |= n.name().equals(c.name());
                                            }
                                            if (!replaced) kept.add(c);
                                        }
                                    }
                                    kept.addAll(cookies);
                                    cookieStore.put(url.host(), kept);
                                }
                            }

                            @Override
                            public List<Cookie> loadForRequest(HttpUrl url) {
                                synchronized (cookieStore) {
                                    List<Cookie> cookies = cookieStore.get(url.host());
                                    // A copy is returned so that later saves do not change the
                                    // list OkHttp is using.
                                    return cookies == null ? new ArrayList<Cookie>() : new ArrayList<>(cookies);
                                }
                            }
                        })
                        .addInterceptor(chain -> {
                            okhttp3.Response response = chain.proceed(chain.request());
                            // Every reply counts as activity, including HTTP error statuses. A
                            // call that throws before any reply does not.
                            VellezaApplication.setLastOperateTime(System.currentTimeMillis());
                            return response;
                        })
                        .build();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(domain.endsWith("/") ? domain : domain + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(JSONHelper.GSON))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Asynchronous callbacks are posted to the main thread.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
            retrofitDomain = domain;
        }
        return retrofit;
    }

    /**
     * Forgets the backend session (after logout).
     */
    public void clearSession() {
        synchronized (cookieStore) {
            // Only the cookies are cleared. The client and Retrofit are kept.
            cookieStore.clear();
        }
    }

    // ---------------------------------------------------------------- synchronous

    public <T> T invoke(int apiId, Map<String, ?> params, Class<T> resultType, Context context) {
        return invoke(apiId, toJsonBody(params), resultType, context);
    }

    /**
     * @param jsonBody sent as it is (the backend also reads single-quoted keys and strings)
     */
    public <T> T invoke(int apiId, String jsonBody, Class<T> resultType, Context context) {
        // A failed call gives a null d, which parseValue turns into null.
        JsonElement d = callForResult(apiId, jsonBody);
        try {
            return parseValue(d, resultType);
        } catch (Exception e) {
            Log.e("invoke(" + Api.getApi(apiId) + ")", e);
            return null;
        }
    }

    public <T> List<T> invokeReturnCollection(int apiId, Map<String, ?> params, Class<T> elementType, Context context) {
        return invokeReturnCollection(apiId, toJsonBody(params), elementType, context);
    }

    /**
     * "d" (an array, or a string holding one) as a list; null when the call fails or d is not an
     * array.
     */
    public <T> List<T> invokeReturnCollection(int apiId, String jsonBody, Class<T> elementType, Context context) {
        JsonElement d = callForResult(apiId, jsonBody);
        try {
            // A string that holds "[...]" is parsed before the array check.
            JsonElement value = structured(d);
            if (value == null || !value.isJsonArray()) {
                return null;
            }
            List<T> list = new ArrayList<>();
            // Null items become null entries.
            for (JsonElement item : (JsonArray) value) {
                list.add(parseValue(item, elementType));
            }
            return list;
        } catch (Exception e) {
            Log.e("invokeReturnCollection(" + Api.getApi(apiId) + ")", e);
            return null;
        }
    }

    /**
     * "d" of the reply, or null when the call failed.
     */
    private JsonElement callForResult(int apiId, String jsonBody) {
        String api = Api.getApi(apiId);
        // The service is chosen by the id's platform: RobotService, GpsMqttService, or otherwise
        // GpsService.
        Class<?> service = Api.isPlatformService(apiId, Api.Platform_RobotService) ? RobotService.class
                : Api.isPlatformService(apiId, Api.Platform_MqttService) ? GpsMqttService.class : GpsService.class;
        try {
            Response<JsonObject> response = createCall(api, jsonBody, service).execute();
            JsonObject body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.w("invoke(" + api + ")", "HTTP " + response.code());
                return null;
            }
            // A reply without "d" also gives null.
            return body.get("d");
        } catch (Exception e) {
            Log.e("invoke(" + api + ")", e);
            return null;
        }
    }

    // ---------------------------------------------------------------- asynchronous

    /**
     * Calls service's invoke(api, body). With sync the call runs on this thread and the callback
     * is called before this returns; otherwise it is queued and answered on the main thread.
     */
    @SuppressWarnings("unchecked")
    public Call<JsonObject> invoke(String api, boolean sync, String jsonBody, Class<?> service, HttpCallback callback) {
        Call<JsonObject> call;
        try {
            call = createCall(api, jsonBody, service);
        } catch (Exception e) {
            // A service without invoke(String, RequestBody) throws to the caller. The synchronous
            // calls return null instead.
            throw new IllegalArgumentException(service + " cannot call " + api, e);
        }
        return run(call, sync, callback);
    }

    /**
     * Multipart POST of service's uploadFile(api, parts), e.g. /Server/PushMessage.ashx.
     */
    @SuppressWarnings("unchecked")
    public Call<JsonObject> uploadFile(String api, boolean sync, Class<?> service, Map<String, RequestBody> parts, HttpCallback<JsonObject> callback) {
        Call<JsonObject> call;
        try {
            Object target = retrofit().create(service);
            Method method = service.getMethod("uploadFile", String.class, Map.class);
            call = (Call<JsonObject>) method.invoke(target, api, parts);
        } catch (Exception e) {
            throw new IllegalArgumentException(service + " cannot upload to " + api, e);
        }
        return run(call, sync, callback);
    }

    @SuppressWarnings("unchecked")
    private Call<JsonObject> run(Call<JsonObject> call, boolean sync, HttpCallback callback) {
        if (sync) {
            try {
                // With sync, the callback runs on the caller's thread. HTTP error statuses reach
                // onResponse, and only an IOException reaches onFailure.
                callback.onResponse(call, call.execute());
            } catch (IOException e) {
                callback.onFailure(call, e);
            }
        } else {
            // Answered on the main thread through the callback executor.
            call.enqueue(callback);
        }
        return call;
    }

    @SuppressWarnings("unchecked")
    private Call<JsonObject> createCall(String api, String jsonBody, Class<?> service) throws Exception {
        Object target = retrofit().create(service);
        Method method = service.getMethod("invoke", String.class, RequestBody.class);
        // A null body is sent as an empty body.
        return (Call<JsonObject>) method.invoke(target, api, RequestBody.create(JSON_TYPE, jsonBody == null ? "" : jsonBody));
    }

    // ---------------------------------------------------------------- values

    /**
     * The parameters as one JSON object; org.json values go in as the JSON they hold, other
     * objects as their fields (dates as "/Date(ms)/").
     */
    private static String toJsonBody(Map<String, ?> params) {
        JsonObject body = new JsonObject();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                JsonElement element;
                if (value == null) {
                    element = JsonNull.INSTANCE;
                } else if (value instanceof JSONObject || value instanceof JSONArray) {
                    // org.json values go through their text, so their JSON is sent rather than
                    // their Java fields.
                    element = JsonParser.parseString(value.toString());
                } else {
                    // Dates go through JSONHelper's adapter as "/Date(ms)/".
                    element = JSONHelper.GSON.toJsonTree(value);
                }
                body.add(entry.getKey(), element);
            }
        }
        return body.toString();
    }

    /**
     * A string that holds JSON (the backend returns some objects that way) as that JSON.
     */
    private static JsonElement structured(JsonElement value) {
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            String text = value.getAsString().trim();
            // Strings that do not start with { or [ after trimming stay plain strings.
            if (text.startsWith("{") || text.startsWith("[")) {
                return JsonParser.parseString(text);
            }
        }
        return value;
    }

    /**
     * The value as String (its text), JSONObject/JSONArray, a single value, or an entity: a
     * Device_Bind through its JSONObject constructor, any other class by its fields.
     */
    @SuppressWarnings("unchecked")
    private static <T> T parseValue(JsonElement value, Class<T> type) throws Exception {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (type == String.class) {
            // A primitive gives its text without quotes (the number 5 gives "5"). An object or
            // array gives its JSON text.
            return (T) (value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        if (type == JSONObject.class) {
            // structured lets a string that holds an object become a JSONObject too.
            return (T) new JSONObject(structured(value).toString());
        }
        if (type == JSONArray.class) {
            return (T) new JSONArray(structured(value).toString());
        }
        // Single values are read without unwrapping strings that hold JSON.
        if (JSONHelper.isSingle(type)) {
            return JSONHelper.GSON.fromJson(value, type);
        }
        JsonElement object = structured(value);
        if (type == Device_Bind.class) {
            // Device_Bind is built by its own constructor, not by Gson's field mapping.
            return (T) new Device_Bind(new JSONObject(object.toString()));
        }
        return JSONHelper.GSON.fromJson(object, type);
    }

    /**
     * An ASMX date "/Date(1690000000000)/" (an offset such as +0800 may follow the number) or a
     * "yyyy-MM-dd HH:mm:ss" time as epoch milliseconds in text; other text comes back unchanged.
     */
    public static String parseDate(String value) {
        if (value == null) {
            return null;
        }
        Matcher matcher = ASMX_DATE.matcher(value);
        // find, not matches, so the date may sit inside longer text. The offset is dropped:
        // "/Date(1690000000000+0800)/" gives "1690000000000".
        if (matcher.find()) {
            return matcher.group(1);
        }
        java.util.Date date = DateUtil.parse("yyyy-MM-dd HH:mm:ss", value);
        // The plain form is read in the device's default time zone.
        return date == null ? value : String.valueOf(date.getTime());
    }

    /**
     * Whether a network is connected; with showTip a toast says so when none is.
     */
    public static boolean checkNetWorkStatus(Context context, boolean showTip) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when no network is up, which counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showTip) {
            ToastUtil.show(context, R.string.tips_network_error);
        }
        return connected;
    }
}
