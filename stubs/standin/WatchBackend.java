/*
 * Stand-in for the watch backend (a server that commands watches): a plain in-memory server on
 * loopback that replaces the vendor's ASMX web services the app talks to
 * (/server/mobileservice.asmx/{method}, /server/RobotService.asmx/{method},
 * /Server/GetMQTTData.asmx/GetUrl, file download /Tools/SHX520Dow.ashx and upload /Server/*.ashx),
 * plus its MQTT push (an in-process Moquette broker, see WatchBroker).
 *
 * It starts with one account (LOGIN_NAME / PASSWORD) and one bound watch (WATCH_SERIAL), keeps what
 * it is sent, and answers in the shapes the app's code reads: {"d": value} replies, ASMX dates
 * "/Date(ms)/". There is no watch: commands meant for it are recorded (commands()), and where the
 * real watch would answer through the backend (locate, remote recording, remote photo) the stand-in
 * answers at once with a push message to the app's MQTT topic.
 *
 * Start: WatchBackend.startNew() (free ports) or `java standin.WatchBackend [port]`, which prints
 * the base URL. The app reaches it through VellezaConfig.S520WATCH_DOMAIN = getBaseUrl()
 * (config key main_host).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WatchBackend {

    // The seeded account and watch.
    public static final String LOGIN_NAME = "guardian";
    public static final String PASSWORD = "watch123";
    public static final String USER_PHONE = "13800000000";
    public static final String WATCH_SERIAL = "862222000000001";
    public static final String WATCH_NAME = "Grandpa";
    public static final String WATCH_PHONE = "13900000001";
    /** DeviceTypeID of the seeded watch: VellezaConfig.SupportDeviceType.S4GWatch.getType(). */
    public static final int WATCH_TYPE = 4;
    public static final double WATCH_LAT = 22.543099;
    public static final double WATCH_LNG = 114.057868;
    public static final String WATCH_ADDRESS = "Futian District, Shenzhen, Guangdong";
    /** The code that R_VailTel_V2 / R_VailEmail_V2 "send"; registration accepts only it. */
    public static final String VERIFY_CODE = "1234";

    /** Success text the app compares with (and toasts) for watch commands. */
    static final String SUBMITTED = "命令提交成功";

    private static final byte[] PNG_1X1 = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;
    private final WatchBroker broker = new WatchBroker();
    private int requestedPort;

    // ---- state ----
    /** loginName -> user (VellezaUser fields + "Pwd") */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** serial -> device in the GetDeviceDetial shape */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Device_Bind rows without "Dev" */
    private final List<JsonObject> binds = new ArrayList<>();
    /** fence _id -> Device_Geography */
    private final Map<String, JsonObject> fences = new LinkedHashMap<>();
    /** generic settings store: "what|key" -> value as sent */
    private final Map<String, JsonElement> store = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> commands = new ArrayList<>();
    private final List<JsonObject> health = new ArrayList<>();
    /** serial -> track points {t (ms), lat, lng} */
    private final Map<String, List<double[]>> traces = new HashMap<>();
    /** messages pushed to the app (MG_UserMsgM rows) */
    private final List<JsonObject> pushed = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> issuedCodes = new HashMap<>();
    private String lastLogin = LOGIN_NAME;
    private int pushId;
    /** method -> ms its next answer is held */
    private final Map<String, Long> held = new ConcurrentHashMap<>();

    public WatchBackend() {
        this(0);
    }

    /** @param port HTTP port on loopback; 0 = a free port */
    public WatchBackend(int port) {
        this.requestedPort = port;
        seed();
    }

    /** Starts a stand-in on free loopback ports (HTTP and MQTT). */
    public static WatchBackend startNew() throws IOException {
        WatchBackend backend = new WatchBackend(0);
        backend.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        WatchBackend backend = new WatchBackend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        backend.start();
        System.out.println(backend.getBaseUrl());
        System.out.println("mqtt " + backend.getMqttUri() + ", account " + LOGIN_NAME + " / " + PASSWORD
                + ", watch " + WATCH_SERIAL);
    }

    public synchronized void start() throws IOException {
        broker.start(new WatchBroker.Accounts() {
            @Override
            public boolean isValid(String loginName, String password) {
                synchronized (WatchBackend.this) {
                    JsonObject u = users.get(loginName);
                    return u != null && password.equals(str(u, "Pwd"));
                }
            }
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "watch-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        broker.stop();
        http = null;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:40123" (no trailing slash: the app appends "/Tools/..." to it). */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    /** "host:port" of the MQTT broker, as GetUrl returns it. */
    public String getMqttUri() {
        return broker.getUri();
    }

    /** Commands sent to watches, oldest first: {method, Serialnumber, body, time}. */
    public synchronized List<JsonObject> commands() {
        return new ArrayList<>(commands);
    }

    /** Messages pushed to the app, oldest first (MG_UserMsgM rows). */
    public synchronized List<JsonObject> pushedMessages() {
        return new ArrayList<>(pushed);
    }

    /** Marks a watch on/offline; commands to an offline watch fail ("1" or d = null). */
    public synchronized void setOnline(String serial, boolean online) {
        JsonObject dev = devices.get(serial);
        if (dev != null) dev.getAsJsonObject("LastLocation").addProperty("IsOnline", online);
    }

    /** The next answer to that method comes so many ms late, as over a slow network. */
    public void holdNext(String method, long millis) {
        held.put(method, millis);
    }

    /** The watch's model (DeviceTypeID, as VellezaConfig.SupportDeviceType gives it), as the backend records it. */
    public synchronized void setWatchType(String serial, int type) {
        devices.get(serial).addProperty("DeviceTypeID", type);
    }

    /** The watch reports a new fix and battery level, as it does on its own every few minutes. */
    public synchronized void moveWatch(String serial, double lat, double lng, int battery) {
        JsonObject loc = devices.get(serial).getAsJsonObject("LastLocation");
        loc.addProperty("OffsetLat", lat);
        loc.addProperty("OffsetLng", lng);
        loc.addProperty("Electricity", battery);
        long now = System.currentTimeMillis();
        loc.addProperty("GpsTime", asmxDate(now));
        trackOf(serial).add(new double[]{now, lat, lng});
    }

    /**
     * Sends a message from a watch to every account bound to it, as the real backend does for alarms
     * and reports: a row {From, To, Title, Context, Desc, MsgType, AlarmType, ...} on each user's
     * MQTT topic. Returns the number of topics it reached.
     */
    public synchronized int pushFromWatch(String serial, String title, String context, String desc,
                                          int msgType, int alarmType) {
        JsonObject row = new JsonObject();
        row.addProperty("Title", title);
        row.addProperty("Context", context);
        row.addProperty("Desc", desc);
        row.addProperty("MsgType", msgType);
        row.addProperty("AlarmType", alarmType);
        return push(serial, row);
    }

    /** The calling service (Juphoon's cloud) through which a watch video-calls an account. */
    public interface CallService {
        boolean ring(String fromSerial, String toAccount, boolean video);
    }

    private CallService callService = com.juphoon.cloud.StandInCloud::ring;

    /**
     * The watch calls a phone number (one of its video contacts): the calling service rings that
     * account, and every account bound to the watch gets the UPVCALLAPP push with the number in
     * ContextData (the app whose user has it opens its call screen). Returns the topics reached.
     */
    public synchronized int callFromWatch(String serial, String phone, boolean video) {
        if (callService != null) callService.ring(serial, phone, video);
        JsonObject row = new JsonObject();
        row.addProperty("Title", "UPVCALLAPP");
        row.addProperty("ContextData", phone);
        return push(serial, row);
    }

    /** The watch sends a voice message (AMR, kept for download): pushed as [SHX520_434B_Voice]; returns its file name. */
    public synchronized String voiceFromWatch(String serial) {
        String name = "SHX4G_" + serial + "_" + stamp();
        files.put(name, amrSilence());
        JsonObject row = new JsonObject();
        row.addProperty("Title", "Voice message");
        row.addProperty("Context", name);
        row.addProperty("Url", name);
        row.addProperty("Desc", "[SHX520_434B_Voice]");
        push(serial, row);
        return name;
    }

    // ------------------------------------------------------------------------------------------
    // HTTP

    private void route(HttpExchange ex) throws IOException, InterruptedException {
        String path = ex.getRequestURI().getPath();
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.startsWith("/tools/")) {
            download(ex);
            return;
        }
        int slash = path.lastIndexOf('/');
        String method = path.substring(slash + 1).trim();
        String service = lower.substring(0, slash + 1);
        // Every request to these three services, whatever its HTTP verb or Content-Type, is
        // answered with a {"d": …} JSON reply. ASP.NET script services give that wrapper only to
        // requests sent as application/json and answer in XML otherwise.
        if (service.equals("/server/mobileservice.asmx/") || service.equals("/server/robotservice.asmx/")
                || service.equals("/server/getmqttdata.asmx/")) {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject p = parse(body);
            JsonElement d;
            Long hold = held.remove(method);
            if (hold != null) Thread.sleep(hold);
            synchronized (this) {
                d = call(method, p, sessionUser(ex), ex);
            }
            JsonObject reply = new JsonObject();
            reply.add("d", d == null ? JsonNull.INSTANCE : d);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else if (lower.startsWith("/server/") && "POST".equals(ex.getRequestMethod())) {
            upload(ex, method);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void download(HttpExchange ex) throws IOException {
        String name = query(ex, "FileName");
        byte[] data;
        synchronized (this) {
            data = name == null ? null : files.get(name);
        }
        if (data == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", data);
        }
    }

    /** Multipart upload (PushMessage.ashx): the file goes to the store, the message to the watch. */
    private void upload(HttpExchange ex, String method) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = null;
        Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (bm != null && bm.find()) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String[] parts = all.split("--" + Pattern.quote(bm.group(1)));
            for (String part : parts) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0) continue;
                String head = part.substring(0, sep);
                String content = part.substring(sep + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                String name = nm.find() ? nm.group(1) : "";
                if (head.contains("filename=")) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        synchronized (this) {
            JsonObject cmd = new JsonObject();
            for (Map.Entry<String, String> f : fields.entrySet()) cmd.addProperty(f.getKey(), f.getValue());
            if (file != null) {
                String name = "APP_" + fields.getOrDefault("To", "") + "_" + stamp();
                files.put(name, file);
                cmd.addProperty("FileName", name);
            }
            record(method, fields.getOrDefault("To", ""), cmd);
        }
        send(ex, 200, "application/json; charset=utf-8",
                "{\"httpCode\":200,\"State\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------------------------------
    // The methods

    private JsonElement call(String method, JsonObject p, String user, HttpExchange ex) {
        String sn = serial(p);
        JsonObject dev = devices.get(sn);
        switch (method) {
            // ---- account and binding ----
            case "R_loginUser_V2":
            case "VellezaUser": {
                String login = str(p, "LoginName", "UserName", "_id", "user");
                JsonObject u = users.get(login);
                if (u == null || !str(p, "Pwd", "PassWord", "pwd").equals(str(u, "Pwd"))) return null;
                String session = UUID.randomUUID().toString();
                sessions.put(session, login);
                lastLogin = login;
                ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + session + "; path=/");
                return userView(u);
            }
            case "R_registerUser_V1": {
                JsonObject np = obj(p, "P");
                if (np == null) return s("1");
                String login = str(np, "_id");
                boolean byMail = !str(np, "Email").isEmpty();
                String to = byMail ? str(np, "Email") : str(np, "TelMo");
                String code = byMail ? str(np, "Email_Code") : str(np, "Tel_Code");
                if (login.isEmpty()) return s("1");
                if (users.containsKey(login)) return s("2");
                if (str(np, "Pwd").isEmpty()) return s("5");
                if (!code.equals(issuedCodes.get(to))) return s("6");
                JsonObject u = new JsonObject();
                u.addProperty("LoginName", login);
                u.addProperty("Username", str(np, "NickName"));
                u.addProperty("Phone", str(np, "TelMo"));
                u.addProperty("Email", str(np, "Email"));
                u.addProperty("Address", str(np, "Address"));
                u.addProperty("ContactPerson", "");
                u.addProperty("Sex", "");
                u.addProperty("Birthday", "");
                u.addProperty("Pwd", str(np, "Pwd"));
                users.put(login, u);
                return s("0");
            }
            case "R_VailTel_V2": {
                issuedCodes.put(str(p, "Tel"), VERIFY_CODE);
                return s("{\"Message\":\"OK\",\"RequestId\":\"" + UUID.randomUUID() + "\",\"Code\":\"OK\"}");
            }
            case "R_VailEmail_V2": {
                issuedCodes.put(str(p, "Email"), VERIFY_CODE);
                return s("0,The verification code has been sent");
            }
            case "R_FindPwdByLoginName_V2": {
                JsonObject u = findUser(str(p, "_d"));
                if (u == null) return s("1,No such user");
                if (str(u, "Email").isEmpty()) return s("2,No e-mail on file");
                return s("3,The password has been sent by e-mail");
            }
            case "R_SMS_FindPassword": {
                JsonObject u = users.get(str(p, "LoginName"));
                if (u == null || !str(u, "Phone").equals(str(p, "Tel")))
                    return s("The user name and phone number do not match");
                return s("{\"Message\":\"OK\",\"Code\":\"OK\"}");
            }
            case "R_loginOut_V2": {
                String login = str(p, "LoginName");
                if (!users.containsKey(login)) return null;
                for (JsonObject b : binds) {
                    if (login.equals(str(b, "LoginName")) && b.get("IsMain").getAsBoolean()
                            && bindsOf(null, str(b, "Serialnumber")).size() > 1)
                        return s("有其他设备存在");
                }
                for (Iterator<JsonObject> it = binds.iterator(); it.hasNext(); ) {
                    if (login.equals(str(it.next(), "LoginName"))) it.remove();
                }
                users.remove(login);
                sessions.values().removeIf(login::equals);
                return s("操作完成");
            }
            case "R_GetBindDevicesByLoginName_V3": {
                JsonElement types = el(p, "deviceTypeids");
                JsonArray out = new JsonArray();
                for (JsonObject b : bindsOf(str(p, "LoginName"), null)) {
                    JsonObject d = devices.get(str(b, "Serialnumber"));
                    if (d == null || !hasType(types, str(d, "DeviceTypeID"))) continue;
                    JsonObject row = b.deepCopy();
                    row.add("Dev", d.deepCopy());
                    out.add(row);
                }
                return out;
            }
            case "R_GetBindUsersBySerialnumber_V1": {
                JsonArray out = new JsonArray();
                for (JsonObject b : bindsOf(null, sn)) {
                    JsonObject row = b.deepCopy();
                    if (dev != null) row.add("Dev", dev.deepCopy());
                    out.add(row);
                }
                return out;
            }
            case "R_BindDevice_V3": {
                String login = str(p, "LoginName");
                if (sn.isEmpty() || !users.containsKey(login)) return s("1");
                if (dev == null) devices.put(sn, newDevice(sn, str(p, "Name", "DeviceName").isEmpty() ? sn : str(p, "Name", "DeviceName")));
                if (bindsOf(login, sn).isEmpty()) {
                    binds.add(bind(sn, login, bindsOf(null, sn).isEmpty(), str(p, "Name", "DeviceName")));
                }
                return s("0");
            }
            case "R_UnBindDevice_V1": {
                binds.removeAll(bindsOf(str(p, "LoginName"), sn));
                return s("0");
            }
            case "R_UpdateBindDeviceEnable_V1": {
                for (JsonObject b : bindsOf(str(p, "LoginName"), sn))
                    b.addProperty("IsEnable", bool(el(p, "IsEnable")));
                return s("0");
            }
            case "UpdatePassword": {
                JsonObject u = users.get(str(p, "LoginName"));
                if (u == null || !str(p, "old_pwd").equals(str(u, "Pwd"))) return null;
                u.addProperty("Pwd", str(p, "new_pwd"));
                return s("0");
            }
            case "UpdateUserInfo": {
                JsonObject u = users.get(str(p, "LoginName"));
                if (u == null) return null;
                for (String k : new String[]{"Username", "Address", "Phone", "ContactPerson", "Sex", "Birthday"}) {
                    if (key(p, k) != null) u.addProperty(k, str(p, k));
                }
                return s("0");
            }
            case "SaveFeedBack": {
                array("SaveFeedBack|" + user).add(p);
                return s("Thank you for your feedback");
            }
            case "WeiXin_RemoveAllUser":
                return s("0");
            case "User_PushSetting_get": {
                JsonElement ps = store.get("PushSetting|" + user);
                if (ps != null) return ps;
                JsonObject def = new JsonObject();
                def.addProperty("id", user);
                def.addProperty("AllPush", true);
                def.addProperty("Push_VoiceMsg", true);
                def.add("DisableAlarmPudh", new JsonArray());
                return def;
            }
            case "User_PushSetting_Set": {
                JsonObject e = obj(p, "Entity");
                if (e == null) return null;
                String login = str(e, "_id").isEmpty() ? user : str(e, "_id");
                JsonObject ps = new JsonObject();
                ps.addProperty("id", login);
                ps.addProperty("AllPush", bool(el(e, "AllPush")));
                ps.addProperty("Push_VoiceMsg", bool(el(e, "Push_VoiceMsg")));
                JsonElement dis = el(e, "DisableAlarmPudh");
                ps.add("DisableAlarmPudh", dis != null && dis.isJsonArray() ? dis : new JsonArray());
                store.put("PushSetting|" + login, ps);
                return s("ok");
            }
            case "GetServerList": {
                JsonObject srv = new JsonObject();
                srv.addProperty("Name", "本机");
                srv.addProperty("EN_Name", "Local");
                srv.addProperty("Domain", getBaseUrl());
                srv.addProperty("Key", "");
                srv.addProperty("Desc", "");
                JsonArray out = new JsonArray();
                out.add(srv);
                return out;
            }
            case "GetUrl": {
                JsonObject url = new JsonObject();
                url.addProperty("url", getMqttUri());
                return url;
            }

            // ---- device state and location ----
            case "GetDeviceDetial":
                return dev == null ? null : dev.deepCopy();
            case "GetMobileDevicAndLocation":
                return dev == null ? null : mobileView(dev);
            case "GetDeviceOnlineState":
                return dev == null ? null : new JsonPrimitive(online(dev));
            case "GetAddress":
                return s(WATCH_ADDRESS);
            case "GetDeviceTraceDataStr_V2":
                return s(trace(sn, str(p, "StartTime"), str(p, "EndTime")));
            case "GetSHX520_Config":
                return dev == null ? null : dev.get("SHX520Device_Config").deepCopy();
            case "SHX_Get_Device_CommandData": {
                JsonArray out = new JsonArray();
                JsonElement keys = el(p, "keylist");
                if (keys != null && keys.isJsonArray()) {
                    for (JsonElement k : keys.getAsJsonArray()) {
                        JsonElement ext = store.get("CommandData|" + sn + "|" + k.getAsString());
                        if (ext != null) out.add(ext);
                    }
                }
                return out;
            }
            case "SHX520SigleAddressQuery":
            case "SHX4G_CR": {
                if (dev == null) return null;
                record(method, sn, p);
                if (!online(dev)) return s("1");
                locate(dev);
                return s("0");
            }

            // ---- commands whose effect the app reads back ----
            case "UpdateDeviceName": {
                if (dev == null) return null;
                dev.addProperty("DeviceName", str(p, "DeviceName"));
                for (JsonObject b : bindsOf(null, sn)) b.addProperty("Name", str(p, "DeviceName"));
                return s("0");
            }
            case "SHX4G_SOS":
                return command(method, sn, dev, p, "SHX4GConfig", "sos1", "Sos1", "sos2", "Sos2", "sos3", "Sos3");
            case "SHX4G_MONITOR":
                return command(method, sn, dev, p, "SHX4GConfig", "MONITOR", "MONITOR");
            case "SHX4G_profile":
                return command(method, sn, dev, p, "SHX520Device_Config", "Mode", "WorkMode");
            case "SHX4G_FALLDOWN":
                return command(method, sn, dev, p, "SHX4GConfig", "isopen", "FALLDOWN");
            case "SHX4G_PEDO":
                return command(method, sn, dev, p, "SHX4GConfig", "isopen", "PED0_State");
            case "SHX4G_REJECT":
                return command(method, sn, dev, p, "SHX4GConfig", "isopen", "REJECT");
            case "SHX4G_HeartBloodRange":
                return command(method, sn, dev, p, "SHX4GConfig",
                        "HeartRange", "HeartRange", "Blood_SS_Range", "Blood_SS_Range", "Blood_SZ_Range", "Blood_SZ_Range");
            case "SHX520SetManyPhoneConfig":
                return command(method, sn, dev, p, "SHX520Device_Config",
                        "ButtonNo1", "ButtonNo1", "ButtonNo2", "ButtonNo2", "SOSNo", "SOSNo", "ListenNo", "ListenNo");
            case "SHX520FireWallSetting":
                return command(method, sn, dev, p, "SHX520Device_Config", "Flag", "Fanghuoqiang");
            case "SHX520BluetoothControl":
                return command(method, sn, dev, p, "SHX520Device_Config", "Flag", "BluetoothState");
            case "SHX4G_WIFISET":
                // the app counts only "0" as set
                return command(method, sn, dev, p, null) == null ? null : s("0");
            case "SHX4G_BOOTOFF": {
                JsonElement r = command(method, sn, dev, p, null);
                if (r != null) {
                    JsonObject off = dev.getAsJsonObject("SHX4GConfig").getAsJsonObject("PowerOff");
                    off.addProperty("Isopen", bool(el(p, "isopen")));
                    off.addProperty("Ontime", str(p, "ONtime"));
                    off.addProperty("Offtime", str(p, "OFFtime"));
                    off.addProperty("Week", str(p, "Week"));
                }
                return r;
            }
            case "SHX009Resetdometer": {
                JsonElement r = command(method, sn, dev, p, null);
                if (r != null) setSteps(dev, 0);
                return r;
            }
            case "SHX520StartStep": {
                JsonElement r = command(method, sn, dev, p, null);
                if (r != null) store.put("StepOpen|" + sn, new JsonPrimitive(bool(el(p, "value"))));
                return r;
            }
            case "SHX520_Send_Device_Command_V2": {
                JsonElement r = command(method, sn, dev, p, null);
                String desc = str(p, "Cache_Desc");
                if (r != null && !desc.isEmpty()) {
                    JsonObject ext = new JsonObject();
                    ext.addProperty("_id", sn + "_" + desc);
                    ext.addProperty("Serialnumber", sn);
                    ext.addProperty("Conntext", str(p, "Cache_DataSre"));
                    ext.addProperty("Desc", desc);
                    store.put("CommandData|" + sn + "|" + desc, ext);
                }
                return r;
            }

            // ---- commands that the watch answers with a push ----
            case "SHX520StartRecord": {
                if (dev == null) return null;
                record(method, sn, p);
                if (!online(dev)) return s("1");
                String name = "SHX520_" + sn + "_" + stamp();
                files.put(name, amrSilence());
                JsonObject row = new JsonObject();
                row.addProperty("Title", "Voice message");
                row.addProperty("Context", name);
                row.addProperty("Url", name);
                row.addProperty("Desc", "[SHX520_434B_Voice]");
                push(sn, row);
                return s("0");
            }
            case "SHX4G_RCAPTURE":
            case "SHX520StartTakePhoto": {
                JsonElement r = command(method, sn, dev, p, null);
                if (r != null) {
                    String name = "PHOTO_" + sn + "_" + stamp();
                    files.put(name + ".png", PNG_1X1);
                    files.put(name, PNG_1X1); // the message thread asks for the Context, without ".png"
                    JsonObject row = new JsonObject();
                    row.addProperty("Title", "[SHX520_434D_Picture]");
                    row.addProperty("Context", name);
                    row.addProperty("Url", name);
                    row.addProperty("Desc", "[SHX520_434D_Picture]");
                    push(sn, row);
                }
                return r;
            }

            // ---- lists and settings kept as sent ----
            case "SHX4G_PhoneBook": {
                JsonElement book = store.get("PhoneBook|" + sn);
                if (book != null) return book;
                JsonObject empty = new JsonObject();
                empty.addProperty("_id", sn);
                empty.add("Data", new JsonArray());
                return empty;
            }
            case "SHX4G_PHL":
                return keepList(method, "PhoneBook|", p, true);
            case "SHX4G_REMIND":
                return keepList(method, "Clock|", p, false);
            case "SHX4G_Get_Clock":
                return listOf("Clock|" + sn);
            case "SHX4G_Set_SILENCETIME":
                return keepList(method, "Silence|", p, false);
            case "SHX4G_Get_SILENCETIME":
                return listOf("Silence|" + sn);
            case "SHX4G_Get_VideoUser":
                return array("VideoUser|" + sn).deepCopy();
            case "SHX4G_Add_VideoUser": {
                JsonObject vu = p.deepCopy();
                vu.remove(key(vu, "Serialnumber"));
                array("VideoUser|" + sn).add(vu);
                record(method, sn, p);
                return s("OK");
            }
            case "SHX4G_Del_VideoUser": {
                JsonArray list = array("VideoUser|" + sn);
                String tel = str(p, "Telephone", "TelePhone");
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (tel.equals(str(list.get(i).getAsJsonObject(), "TelePhone"))) list.remove(i);
                }
                record(method, sn, p);
                return s("OK");
            }
            case "SHX520Getalarmclock": {
                JsonElement clocks = store.get("SHX520AlarmClock|" + sn);
                if (clocks != null) return clocks;
                JsonObject empty = new JsonObject();
                empty.addProperty("_id", sn);
                empty.add("SHX520AlarmClockEntity", new JsonArray());
                return empty;
            }
            case "SHX5200SetAlarmclock_V2": {
                JsonObject clocks = obj(p, "SHX520AlarmClock");
                if (clocks == null) return null;
                String id = str(clocks, "_id");
                store.put("SHX520AlarmClock|" + id, clocks);
                record(method, id, p);
                return s(SUBMITTED);
            }

            // ---- geofences ----
            case "SearchDevice_Geography_V2":
            case "SearchDevice_Geography": {
                JsonObject opt = obj(p, "opt");
                if (opt == null) opt = p;
                String fsn = serial(opt);
                int size = (int) num(opt, "PageSize", 10);
                int index = Math.max(1, (int) num(opt, "PageIndex", 1));
                JsonArray all = new JsonArray();
                for (JsonObject f : fences.values()) {
                    if (fsn.equals(str(f, "Serialnumber"))) all.add(f.deepCopy());
                }
                JsonArray rows = new JsonArray();
                for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) rows.add(all.get(i));
                JsonObject grid = new JsonObject();
                grid.addProperty("total", all.size());
                grid.add("rows", rows);
                return grid;
            }
            case "SaveOrUpdateGeography": {
                JsonObject f = obj(p, "entity");
                if (f == null || str(f, "_id").isEmpty()) return s("1");
                fences.put(str(f, "_id"), f);
                return s("0");
            }
            case "DeleteGeography":
                return fences.remove(str(p, "Id")) == null ? null : s("0");

            // ---- health and steps ----
            case "SHX4G_SaveHealthData": {
                JsonObject h = p.deepCopy();
                h.addProperty("CreateDate", asmxDate(System.currentTimeMillis()));
                health.add(h);
                return s("0");
            }
            case "SHX4G_GetHealthData": {
                long since = System.currentTimeMillis() - (long) (num(p, "days", 30) * 86400000L);
                JsonArray out = new JsonArray();
                for (int i = health.size() - 1; i >= 0; i--) {
                    JsonObject h = health.get(i);
                    if (sn.equals(serial(h)) && parseAsmx(str(h, "CreateDate")) >= since) out.add(h.deepCopy());
                }
                return out;
            }
            case "GetSHX009PedometerCur":
                return dev == null ? null : pedometer(dev, true);
            case "GetSHX009PedometerReport": {
                JsonObject e = obj(p, "entity");
                JsonObject d = devices.get(e == null ? sn : serial(e));
                JsonArray out = new JsonArray();
                if (d != null) out.add(pedometer(d, false));
                return out;
            }

            // Any method name not handled above is accepted and recorded as a command here. An
            // ASMX service instead answers a web method it does not define with an HTTP 500 error.
            default:
                // Any other method is a command to the watch (or an unknown getter): kept and
                // recorded, with a read-back of the last body sent under the same name.
                if (method.startsWith("Get") || method.startsWith("Search") || method.startsWith("get")) {
                    return store.get("Generic|" + method + "|" + sn);
                }
                store.put("Generic|" + method + "|" + sn, p);
                return command(method, sn, dev, p, null);
        }
    }

    /**
     * Records a command for a watch and copies fields of the body into one of the device's
     * config objects (pairs: body key, config key). Offline or unknown watch: d = null.
     */
    private JsonElement command(String method, String sn, JsonObject dev, JsonObject p, String config, String... pairs) {
        record(method, sn, p);
        if (dev == null || !online(dev)) return null;
        if (config != null) {
            JsonObject target = dev.getAsJsonObject(config);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                String k = key(p, pairs[i]);
                if (k == null) continue;
                JsonElement old = target.get(pairs[i + 1]);
                JsonElement v = p.get(k);
                // keep the type the app reads: boolean, int or string
                if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()) {
                    target.addProperty(pairs[i + 1], bool(v));
                } else if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
                    target.addProperty(pairs[i + 1], bool(v) ? 1 : (int) num(p, k, 0));
                } else {
                    target.addProperty(pairs[i + 1], v.isJsonNull() ? "" : v.getAsString());
                }
            }
            if ("SHX520Device_Config".equals(config) && "SHX4G_profile".equals(method)) {
                dev.getAsJsonObject("SHX4GConfig").addProperty("Profile_value", (int) num(p, "Mode", 0));
            }
        }
        return s(SUBMITTED);
    }

    /** Stores a whole list sent as {"data":{"_id":sn,"Data":[…]}} or {"Serialnumber":sn,"Data":[…]}. */
    private JsonElement keepList(String method, String prefix, JsonObject p, boolean keepObject) {
        JsonObject data = obj(p, "data");
        if (data == null || el(data, "Data") == null) data = p;
        String sn = serial(data).isEmpty() ? str(data, "_id") : serial(data);
        JsonElement list = el(data, "Data");
        if (list == null || !list.isJsonArray()) return null;
        JsonObject kept = new JsonObject();
        kept.addProperty("_id", sn);
        kept.add("Data", list);
        store.put(prefix + sn, keepObject ? kept : list);
        record(method, sn, p);
        JsonObject dev = devices.get(sn);
        return dev == null || !online(dev) ? null : s(SUBMITTED);
    }

    private JsonArray listOf(String storeKey) {
        JsonElement e = store.get(storeKey);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    private JsonArray array(String storeKey) {
        JsonElement e = store.get(storeKey);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            store.put(storeKey, e);
        }
        return e.getAsJsonArray();
    }

    private void record(String method, String sn, JsonObject body) {
        JsonObject c = new JsonObject();
        c.addProperty("method", method);
        c.addProperty("Serialnumber", sn);
        c.add("body", body.deepCopy());
        c.addProperty("time", System.currentTimeMillis());
        commands.add(c);
    }

    // ------------------------------------------------------------------------------------------
    // Watch state

    private void seed() {
        JsonObject u = new JsonObject();
        u.addProperty("LoginName", LOGIN_NAME);
        u.addProperty("Username", "Guardian");
        u.addProperty("Phone", USER_PHONE);
        u.addProperty("Email", "guardian@example.com");
        u.addProperty("Address", "Shenzhen");
        u.addProperty("ContactPerson", "");
        u.addProperty("Sex", "male");
        u.addProperty("Birthday", "1980-01-01");
        u.addProperty("Pwd", PASSWORD);
        users.put(LOGIN_NAME, u);

        JsonObject dev = newDevice(WATCH_SERIAL, WATCH_NAME);
        devices.put(WATCH_SERIAL, dev);
        binds.add(bind(WATCH_SERIAL, LOGIN_NAME, true, WATCH_NAME));

        long now = System.currentTimeMillis();
        List<double[]> track = trackOf(WATCH_SERIAL);
        for (int i = 6; i >= 1; i--) {
            track.add(new double[]{now - i * 20 * 60000L, WATCH_LAT - i * 0.0012, WATCH_LNG - i * 0.0009});
        }
        track.add(new double[]{now, WATCH_LAT, WATCH_LNG});

        for (int day = 2; day >= 0; day--) {
            JsonObject h = new JsonObject();
            h.addProperty("Serialnumber", WATCH_SERIAL);
            h.addProperty("From", 0);
            h.addProperty("Heart", 70 + day);
            h.addProperty("BP_SS", 118 + day);
            h.addProperty("BP_SZ", 76);
            h.addProperty("ODI_PI", 98);
            h.addProperty("ODI_PCT", 5.6);
            h.addProperty("TEMP", 36.5);
            h.addProperty("PEDO", 3000 + day * 500);
            h.addProperty("CreateDate", asmxDate(now - day * 86400000L - 3600000L));
            health.add(h);
        }

        JsonObject vu = new JsonObject();
        vu.addProperty("openId", LOGIN_NAME);
        vu.addProperty("TelePhone", USER_PHONE);
        vu.addProperty("HeadId", 0);
        vu.addProperty("CanVideo", true);
        vu.addProperty("Relation", "Son");
        array("VideoUser|" + WATCH_SERIAL).add(vu);
    }

    private JsonObject newDevice(String sn, String name) {
        long now = System.currentTimeMillis();
        JsonObject d = new JsonObject();
        d.addProperty("SerialNumber", sn);
        d.addProperty("DeviceName", name);
        d.addProperty("DeviceTypeID", WATCH_TYPE);
        d.addProperty("DDType", 0);
        d.addProperty("TelPhoneNum", WATCH_PHONE);
        d.addProperty("OutDatetime", asmxDate(now + 365L * 86400000L));
        d.addProperty("GF_Offset_Lat", WATCH_LAT);
        d.addProperty("GF_Offset_Lng", WATCH_LNG);
        d.addProperty("GF_Width", 0);

        JsonObject loc = new JsonObject();
        loc.addProperty("OffsetLat", WATCH_LAT);
        loc.addProperty("OffsetLng", WATCH_LNG);
        loc.addProperty("Electricity", 85);
        loc.addProperty("GpsTime", asmxDate(now));
        loc.addProperty("IsOnline", true);
        loc.addProperty("LocationType", 1);
        loc.addProperty("Address", WATCH_ADDRESS);
        d.add("LastLocation", loc);

        JsonObject off = new JsonObject();
        off.addProperty("Isopen", false);
        off.addProperty("Ontime", "07:00");
        off.addProperty("Offtime", "22:00");
        off.addProperty("Week", "0000000");
        JsonObject c = new JsonObject();
        c.add("PowerOff", off);
        c.addProperty("UPLOAD", 600);
        c.addProperty("CENTER", "");
        c.addProperty("SLAVE", "");
        c.addProperty("PW", "123456");
        c.addProperty("CALL", "");
        c.addProperty("MONITOR", "");
        c.addProperty("Sos1", USER_PHONE);
        c.addProperty("Sos2", "");
        c.addProperty("Sos3", "");
        c.addProperty("HEART", "72");
        c.addProperty("TEMP", "36.5");
        c.addProperty("BP_SS", "118");
        c.addProperty("BP_SZ", "76");
        c.addProperty("ODI_PI", "98");
        c.addProperty("ODI_PCT", "5.6");
        c.addProperty("REJECT", false);
        c.addProperty("Alarm_SOSSMS_isopen", true);
        c.addProperty("Alarm_LOWBAT_isopen", true);
        c.addProperty("Alarm_REMOVE_isopen", false);
        c.addProperty("BlueState", false);
        c.addProperty("PED0_State", true);
        c.addProperty("Profile_value", 1);
        c.addProperty("HRTSTART_value", 0);
        c.addProperty("WDSTART_value", 0);
        c.addProperty("HeartRange", "60-100");
        c.addProperty("Blood_SS_Range", "90-140");
        c.addProperty("Blood_SZ_Range", "60-90");
        c.addProperty("PEDO", "3256");
        c.addProperty("FALLDOWN", 1);
        d.add("SHX4GConfig", c);

        JsonObject s5 = new JsonObject();
        s5.addProperty("WorkMode", 1);
        s5.addProperty("ButtonNo1", "");
        s5.addProperty("ButtonNo2", "");
        s5.addProperty("SOSNo", USER_PHONE);
        s5.addProperty("ListenNo", "");
        s5.addProperty("BluetoothState", "false");
        s5.addProperty("Fanghuoqiang", "false");
        s5.addProperty("TargetStepCount", 6000);
        s5.addProperty("FinishStepCount", 3256);
        s5.addProperty("Reward", "");
        d.add("SHX520Device_Config", s5);
        return d;
    }

    private JsonObject bind(String sn, String login, boolean main, String name) {
        JsonObject b = new JsonObject();
        b.addProperty("Serialnumber", sn);
        b.addProperty("LoginName", login);
        b.addProperty("IsEnable", true);
        b.addProperty("IsMain", main);
        b.addProperty("Name", name);
        String master = login;
        for (JsonObject other : bindsOf(null, sn)) {
            if (!main && other.get("IsMain").getAsBoolean()) master = str(other, "LoginName");
        }
        b.addProperty("DeviceMaster", master);
        return b;
    }

    /** Binds filtered by login and/or serial (null = any). */
    private List<JsonObject> bindsOf(String login, String sn) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : binds) {
            if ((login == null || login.equals(str(b, "LoginName"))) && (sn == null || sn.equals(str(b, "Serialnumber"))))
                out.add(b);
        }
        return out;
    }

    private boolean online(JsonObject dev) {
        return dev.getAsJsonObject("LastLocation").get("IsOnline").getAsBoolean();
    }

    /** The watch reports its position (unchanged: there is no watch) and the app gets a push. */
    private void locate(JsonObject dev) {
        long now = System.currentTimeMillis();
        JsonObject loc = dev.getAsJsonObject("LastLocation");
        loc.addProperty("GpsTime", asmxDate(now));
        double lat = loc.get("OffsetLat").getAsDouble();
        double lng = loc.get("OffsetLng").getAsDouble();
        String sn = str(dev, "SerialNumber");
        trackOf(sn).add(new double[]{now, lat, lng});
        JsonObject row = new JsonObject();
        row.addProperty("Title", "Location report");
        row.addProperty("Context", str(loc, "Address"));
        row.addProperty("Desc", "[SHX520_004_Location]");
        JsonObject local = new JsonObject();
        local.addProperty("OffsetLat", lat);
        local.addProperty("OffsetLng", lng);
        local.addProperty("A_Desc", str(loc, "Address"));
        row.add("Local", local);
        push(sn, row);
    }

    private List<double[]> trackOf(String sn) {
        List<double[]> t = traces.get(sn);
        if (t == null) {
            t = new ArrayList<>();
            traces.put(sn, t);
        }
        return t;
    }

    /** "n,serial,lat,lng,yyyy-MM-dd HH:mm:ss;…" for points between start and end (local time). */
    private String trace(String sn, String start, String end) {
        long from = parseLocal(start, Long.MIN_VALUE);
        long to = parseLocal(end, Long.MAX_VALUE);
        StringBuilder sb = new StringBuilder();
        List<double[]> points = null;
        for (Map.Entry<String, List<double[]>> e : traces.entrySet()) {
            if (e.getKey().equalsIgnoreCase(sn)) points = e.getValue();
        }
        if (points == null) return "";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        int n = 0;
        for (double[] pt : points) {
            long t = (long) pt[0];
            if (t < from || t > to) continue;
            if (sb.length() > 0) sb.append(';');
            sb.append(++n).append(',').append(sn).append(',').append(pt[1]).append(',').append(pt[2]).append(',')
                    .append(f.format(new Date(t)));
        }
        return sb.toString();
    }

    private JsonObject mobileView(JsonObject dev) {
        JsonObject loc = dev.getAsJsonObject("LastLocation");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JsonObject m = new JsonObject();
        m.addProperty("Serialnumber", str(dev, "SerialNumber"));
        m.addProperty("TelPhoneNum", str(dev, "TelPhoneNum"));
        m.addProperty("DeviecName", str(dev, "DeviceName"));
        m.addProperty("DeviceOnLineState", online(dev) ? 1 : 0);
        m.addProperty("Lty", loc.get("LocationType").getAsInt());
        m.addProperty("Electricity", loc.get("Electricity").getAsInt());
        m.addProperty("Signal", 4);
        m.addProperty("DeviceTypeID", dev.get("DeviceTypeID").getAsInt());
        m.addProperty("DeviceState", 0);
        m.addProperty("DDType", dev.get("DDType").getAsInt());
        m.addProperty("DeviceIcon", "");
        m.addProperty("Address", str(loc, "Address"));
        m.addProperty("GpsTime", f.format(new Date(parseAsmx(str(loc, "GpsTime")))));
        m.addProperty("LastAcitivtyTime", f.format(new Date(parseAsmx(str(loc, "GpsTime")))));
        m.addProperty("OffsetLat", loc.get("OffsetLat").getAsDouble());
        m.addProperty("OffsetLng", loc.get("OffsetLng").getAsDouble());
        m.addProperty("OutTime", f.format(new Date(parseAsmx(str(dev, "OutDatetime")))));
        m.addProperty("Speed", 0.0);
        m.addProperty("Course", 0.0);
        m.addProperty("AlarmStr", "");
        m.addProperty("SHX520_bluetoothState", str(dev.getAsJsonObject("SHX520Device_Config"), "BluetoothState"));
        m.addProperty("SHX520_BluetoothSignal", 0);
        return m;
    }

    private int steps(JsonObject dev) {
        try {
            return Integer.parseInt(str(dev.getAsJsonObject("SHX4GConfig"), "PEDO"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setSteps(JsonObject dev, int steps) {
        dev.getAsJsonObject("SHX4GConfig").addProperty("PEDO", String.valueOf(steps));
        dev.getAsJsonObject("SHX520Device_Config").addProperty("FinishStepCount", steps);
    }

    /** The watch's step task as the watch reports it: its target and the steps walked so far. */
    public synchronized void setStepTask(String serial, int target, int steps) {
        JsonObject dev = devices.get(serial);
        dev.getAsJsonObject("SHX520Device_Config").addProperty("TargetStepCount", target);
        setSteps(dev, steps);
    }

    /** SHX009PedometerCur (current) or one SHX009PedometerReport row. */
    private JsonObject pedometer(JsonObject dev, boolean current) {
        String sn = str(dev, "SerialNumber");
        int steps = steps(dev);
        long now = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        if (current) {
            m.addProperty("_id", sn);
            m.addProperty("Serialnumber", sn);
            JsonElement open = store.get("StepOpen|" + sn);
            m.addProperty("IsOpen", open == null || open.getAsBoolean());
            m.addProperty("UDate", asmxDate(now));
            m.addProperty("StartTime", asmxDate(now - now % 86400000L));
        } else {
            m.addProperty("Dt", asmxDate(now));
            m.addProperty("Count", steps);
        }
        m.addProperty("value", steps);
        m.addProperty("K", String.valueOf(steps * 0.04));
        m.addProperty("Mi", String.valueOf(steps * 0.6));
        m.addProperty("StrLength", String.valueOf(steps / 100));
        return m;
    }

    /** Pushes a message row from a watch to every account bound to it (MQTT, cmd UserMsgPush). */
    private int push(String sn, JsonObject row) {
        long now = System.currentTimeMillis();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        int reached = 0;
        for (JsonObject b : bindsOf(null, sn)) {
            String login = str(b, "LoginName");
            JsonObject r = row.deepCopy();
            r.addProperty("_id", UUID.randomUUID().toString());
            r.addProperty("From", sn);
            // call pushes name the user as the call screen reads them (Username), messages his login
            r.addProperty("To", str(row, "Title").startsWith("UPVCALL") ? str(users.get(login), "Username") : login);
            if (!r.has("Context")) r.addProperty("Context", "");
            if (!r.has("ContextData")) r.addProperty("ContextData", "");
            if (!r.has("MsgType")) r.addProperty("MsgType", 0);
            if (!r.has("AlarmType")) r.addProperty("AlarmType", 0);
            if (!r.has("Url")) r.addProperty("Url", "");
            r.addProperty("CreateTime", asmxDate(now));
            r.addProperty("IsTODevice", "0");
            r.addProperty("From_U_Image", "");
            pushed.add(r);
            JsonArray rows = new JsonArray();
            rows.add(r);
            JsonObject grid = new JsonObject();
            grid.addProperty("total", 1);
            grid.add("rows", rows);
            JsonObject msg = new JsonObject();
            msg.addProperty("cmd", "UserMsgPush");
            msg.addProperty("type", str(r, "Desc"));
            msg.addProperty("time", utc.format(new Date(now)));
            msg.addProperty("from", sn);
            msg.addProperty("to", login);
            msg.addProperty("data", gson.toJson(grid));
            msg.addProperty("id", ++pushId);
            reached += broker.publish(login, gson.toJson(msg));
        }
        return reached;
    }

    private JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("Pwd");
        return v;
    }

    private JsonObject findUser(String nameOrMail) {
        for (JsonObject u : users.values()) {
            if (nameOrMail.equals(str(u, "LoginName")) || nameOrMail.equalsIgnoreCase(str(u, "Email"))) return u;
        }
        return null;
    }

    private String sessionUser(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            Matcher m = Pattern.compile("ASP\\.NET_SessionId=([^;]+)").matcher(cookie);
            if (m.find() && sessions.containsKey(m.group(1))) return sessions.get(m.group(1));
        }
        return lastLogin;
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    private static JsonPrimitive s(String v) {
        return new JsonPrimitive(v);
    }

    static String asmxDate(long ms) {
        return "/Date(" + ms + ")/";
    }

    static long parseAsmx(String v) {
        Matcher m = Pattern.compile("(-?\\d+)").matcher(v == null ? "" : v);
        return m.find() ? Long.parseLong(m.group(1)) : 0L;
    }

    private static long parseLocal(String v, long dflt) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(v).getTime();
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return dflt;
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /** One second of AMR-NB (12.2 kbit/s frames, silent). */
    private static byte[] amrSilence() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        out.write(head, 0, head.length);
        for (int i = 0; i < 50; i++) {
            out.write(0x3C);
            out.write(new byte[31], 0, 31);
        }
        return out.toByteArray();
    }

    /** Lenient JSON (single quotes, unquoted keys), as the app sends; "" or junk gives {}. */
    private static JsonObject parse(String body) {
        if (body == null || body.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        JsonObject raw = new JsonObject();
        raw.addProperty("_raw", body);
        return raw;
    }

    /** The key of o matching one of the names, ignoring case, or null. */
    private static String key(JsonObject o, String... names) {
        if (o == null) return null;
        for (String n : names) {
            for (String k : o.keySet()) {
                if (k.equalsIgnoreCase(n)) return k;
            }
        }
        return null;
    }

    /** The value of the first matching key, or null. */
    private static JsonElement el(JsonObject o, String... names) {
        String k = key(o, names);
        return k == null ? null : o.get(k);
    }

    /** No list (or an empty one) lets every type through. */
    private static boolean hasType(JsonElement types, String type) {
        if (types == null || !types.isJsonArray() || types.getAsJsonArray().size() == 0) return true;
        for (JsonElement t : types.getAsJsonArray()) {
            if (t.isJsonPrimitive() && t.getAsString().equals(type)) return true;
        }
        return false;
    }

    /** String value of the first matching key; "" when absent or null. */
    private static String str(JsonObject o, String... names) {
        String k = key(o, names);
        if (k == null) return "";
        JsonElement v = o.get(k);
        if (v == null || v.isJsonNull()) return "";
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static double num(JsonObject o, String name, double dflt) {
        try {
            return Double.parseDouble(str(o, name));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** true, "true", 1 or "1". */
    private static boolean bool(JsonElement v) {
        if (v == null || v.isJsonNull() || !v.isJsonPrimitive()) return false;
        String s = v.getAsString();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    /** A nested object; a string holding JSON is parsed. */
    private static JsonObject obj(JsonObject o, String name) {
        String k = key(o, name);
        if (k == null) return null;
        JsonElement v = o.get(k);
        if (v.isJsonObject()) return v.getAsJsonObject();
        if (v.isJsonPrimitive()) {
            JsonObject parsed = parse(v.getAsString());
            return parsed.has("_raw") ? null : parsed;
        }
        return null;
    }

    /** The watch serial of a body, under any of the spellings the app uses. */
    private static String serial(JsonObject p) {
        String sn = str(p, "Serialnumber", "Serianumber", "Sreialnumber");
        if (sn.isEmpty()) {
            for (String nested : new String[]{"data", "opt", "entity", "SHX520AlarmClock"}) {
                JsonObject n = obj(p, nested);
                if (n != null && n != p) {
                    sn = str(n, "Serialnumber", "Serianumber", "Sreialnumber", "_id");
                    if (!sn.isEmpty()) break;
                }
            }
        }
        return sn;
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(name))
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
