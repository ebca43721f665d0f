/*
 * Keeps one process-wide connection to an MQTT broker for the signed-in user and turns pushed
 * messages into lists of user messages, alongside a raw TCP socket path for a hex-encoded command
 * protocol. canReceive looks up the broker address over HTTP, builds the client, connects, and
 * then blocks on the singleton's monitor until a connect or lost-connection callback wakes it.
 * Arriving messages are queued in a shared static offline cache, whose interceptor subscribes or
 * unsubscribes the user's topic. RevMsg drains that cache and filters the result by bound devices.
 * Close tears down both transports and clears the context, so getInstance must supply a context
 * again before reconnecting.
 */
package cc.velleza.zhongxing.oldmanwatch.service;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import cc.velleza.zhongxing.oldmanwatch.broadcastreceiver.XSKSystemBroadcastReceiver;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.GpsMqttService;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.EasyUIDataGrid;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.UserMsgPackage;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.LogUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.RunningTaskUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PopSocket {
    /**
     * Shared by every instance because it is static. Each constructor call sets its limits and
     * replaces its interceptor, so the cache calls the interceptor of the last instance
     * constructed.
     */
    private static final OfflineCacheMessageList<MqttCustomMessage> mOfflineCacheMessageList = new OfflineCacheMessageList<>();

    static LogUtil.AndroidLogger Log;
    private boolean isRunning = false;
    private long startTime = 0;
    /**
     * Passed to the shared cache in the constructor as its message ceiling; the pause below works
     * out to 300000 ms.
     */
    public static final int MaxMessageLimitCount = 250;
    public static final long MessageLimitSleepTime = 5 * 60 * 1000;//当接收的最大消息量达到MaxMessageLimitCount时等待的时间长度

    /**
     * Called by the cache to switch delivery. intercept false subscribes the clientId topic at QoS
     * 2. intercept true without shutdown unsubscribes and then disconnects. intercept true with
     * shutdown drops the client entirely. SubscribeTopicSet is only updated in the success
     * callbacks, so it reflects topics the broker confirmed.
     */
    private OfflineCacheMessageList.MessageInterceptor messageInterceptor = new OfflineCacheMessageList.MessageInterceptor() {
        @Override
        void onIntercept(boolean intercept, boolean isShutdown) {
            try {
                if (intercept) {
                    // Each teardown step has its own catch, so a failed disconnect still lets
                    // resources be unregistered and the field be cleared.
                    if (isShutdown) {
                        try {
                            mqttAndroidClient.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mqttAndroidClient.unregisterResources();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing the field makes the next canReceive build a fresh client with a
                        // new callback.
                        mqttAndroidClient = null;
                        if (canReceive(true)) Close();
                    } else {
                        // The clientId doubles as the topic name, so each user, device and package
                        // combination has its own topic.
                        mqttAndroidClient.unsubscribe(clientId, mContext, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                Log.w("mqtt", "取消订阅 " + clientId + " 的消息");
                                SubscribeTopicSet.remove(clientId);
                                try {
                                    mqttAndroidClient.disconnect();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                            }
                        });
                    }
                } else {
                    Log.e("订阅topic", "topic = " + clientId);
                    mqttAndroidClient.subscribe(clientId, 2, mContext, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            Log.w("mqtt", "订阅 " + clientId + " 的消息");
                            SubscribeTopicSet.add(clientId);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    public static final String testStr = "test_connecting";
    public String GpsLoginName;
    static Socket client;
    private NetHelper netHelper;
    /**
     * Mqtt service uri
     */
    private String mqttServiceUri;
    private Context mContext;
    public static final Map<String, String> UsrMap = new HashMap<String, String>();
    private Timer mTimer;//定时器对象
    private TimerTask task;
    private MqttAndroidClient mqttAndroidClient;
    private String clientId;
    private static final HashSet<String> SubscribeTopicSet = new HashSet<String>();
    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance. All dates
     * are read and written as UTC in yyyy-MM-dd HH:mm:ss.
     */
    final static ThreadLocal<SimpleDateFormat> UtcSimpleDateFormatHolder = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return simpleDateFormat;
        }
    };
    /**
     * Dates in MQTT payloads go through this adapter pair. A non-string value throws
     * JsonParseException, an unparseable string is logged and yields a null Date, and a null Date
     * serializes to an empty string rather than JSON null.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (!(json instanceof JsonPrimitive)) {
                throw new JsonParseException("The date should be a string value");
            }
            try {
                return UtcSimpleDateFormatHolder.get().parse(json.getAsString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }).registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            String date = (src == null) ? "" : UtcSimpleDateFormatHolder.get().format(src);
            return new JsonPrimitive(date);
        }
    }).create();

    /**
     * Runs for the singleton below. Each call reassigns the static Log and reconfigures the shared
     * cache.
     */
    public PopSocket() {
        Log = LogUtil.getLogger(this);
        netHelper = NetHelper.getInstance();
        mOfflineCacheMessageList.setMaxMessageCountLimit(MaxMessageLimitCount, MessageLimitSleepTime);
        mOfflineCacheMessageList.setMessageInterceptor(messageInterceptor);
    }

    /**
     * Eagerly created single instance. Its monitor is also what canReceive waits on and what the
     * MQTT callbacks notify.
     */
    private static final PopSocket popSocket = new PopSocket();

    /**
     * Overwrites mContext on every call. The most recent caller's context is used by canReceive
     * and queryDeviceMessage until Close sets it back to null.
     */
    public static PopSocket getInstance(Context context) {
        popSocket.mContext = context;
        return popSocket;
    }


    /**
     * 定时器
     */
    private void startTimer(final long startTime) {
        // preIsRunning stops a second call from scheduling another timer while one is active.
        // stopTimer resets the flag so a later call can start again.
        boolean preIsRunning = isRunning;
        isRunning = true;
        if (!preIsRunning) {
            isRunning = true;
            mTimer = new Timer(true);
            task = new TimerTask() {

                @Override
                public void run() {
                    // callspan is measured from the startTime argument, not the field. A task
                    // started with a time more than 60000 ms ago therefore closes everything on
                    // its first run unless the socket login flag has been set.
                    long endTime = System.currentTimeMillis();
                    long callspan = endTime - startTime;
                    if (callspan > 60000 && !VellezaConfig.is_ServiceSocket) {
                        Log.e("Gps平台登录", "登录超时");
                        Close();
                    }
                    try {
                        if (client != null) {
                            // Sending one urgent byte probes the TCP link. An IOException here
                            // marks the socket service down and closes the connection before the
                            // heartbeat check below.
                            client.sendUrgentData(0xFF);
                            System.out.println("service is normal！");
                        }
                    } catch (IOException e) {
                        VellezaConfig.is_ServiceSocket = false;
                        System.out.println("服务端socket异常，连接断开！");
                        e.printStackTrace();
                        Close();
                    }
                    // The test heartbeat is only sent while the socket login flag is still set, so
                    // a failed probe above skips it.
                    if (VellezaConfig.is_ServiceSocket == true) {
                        test();
                    }
                }
            };
            // Runs immediately and then every 30 seconds on a daemon thread, so the timer does not
            // keep the process alive.
            mTimer.scheduleAtFixedRate(task, 0, 30 * 1000);//每隔30秒执行
        }
    }

    /**
     * 关闭定时器
     */
    private void stopTimer() {
        // Both the Timer and its TimerTask are cancelled and cleared, so the next startTimer
        // builds new ones; a cancelled TimerTask cannot be rescheduled.
        isRunning = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Synchronized so concurrent closes do not interleave. The outer catch only logs. The finally
     * block always clears the socket, login name, context and MQTT client and stops the timer,
     * even when a teardown step throws.
     */
    public synchronized void Close() {
        try {
            lastStr = null;
            if (client != null) {
                client.close();
            }
            if (mqttAndroidClient != null) {
                try {
                    // Passing a null listener fires the unsubscribe without waiting for it. The
                    // topic is dropped from the set at once rather than on broker confirmation.
                    mqttAndroidClient.unsubscribe(clientId, mContext, null);
                    SubscribeTopicSet.remove(clientId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // close, disconnect and unregisterResources each have their own catch, so one
                    // failure does not skip the rest.
                    if (mqttAndroidClient != null) mqttAndroidClient.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (mqttAndroidClient != null) mqttAndroidClient.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mqttAndroidClient.unregisterResources();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e("Close()", e);
        } finally {
            client = null;
            GpsLoginName = null;
            mContext = null;
            mqttAndroidClient = null;
            stopTimer();
        }
    }

    /**
     * Returns true only when an MQTT connection is up. Each attempt runs in this order: check for
     * a signed-in user, resolve the broker address, reuse or create the client, attach callbacks,
     * connect, then wait up to 30 seconds on the singleton's monitor. clean_session goes into the
     * connect options and also decides whether the topic is subscribed right after connecting. Any
     * exception is logged and turned into false.
     */
    public boolean canReceive(boolean clean_session) {
        try {
            // The socket login flag is always cleared first, which also stops startTimer's task
            // from sending test heartbeats.
            VellezaConfig.is_ServiceSocket = false;
            VellezaUser user = VellezaConfig.getCurUser();
            // With no signed-in user, and only when a context is available, the repeating alarm
            // (OPTION 1) is cancelled, a broadcast with OPTION 2 is sent and the message service
            // flag is cleared. Either way the call fails.
            if (user == null) {
                if (mContext != null) {
                    Intent intent = new Intent(XSKSystemBroadcastReceiver.ACTION);
                    intent.putExtra("OPTION", 1);
                    RunningTaskUtils.cancelTimerAlarmTask(mContext, intent);
                    intent = new Intent(XSKSystemBroadcastReceiver.ACTION);
                    intent.putExtra("OPTION", 2);
                    mContext.sendBroadcast(intent);
                    PopMessageService.isRunning = false;
                }
                return false;
            }
            if (mqttServiceUri == null) {
                // The broker address is looked up once and cached in the field. On failure or an
                // unreadable body, the last address stored in config is used instead. A good
                // answer at d.url is saved back to config.
                netHelper.invoke(Api.getApi(Api.GetUrl), true, "", GpsMqttService.class, new HttpCallback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.e("canReceive()", "获取mqtt服务uri失败");
                        if (t != null)
                            t.printStackTrace();
                        mqttServiceUri = VellezaConfig.get(VellezaConfig.Config.MqttUri, String.class);
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            JsonObject result = response.body();
                            mqttServiceUri = result.getAsJsonObject("d").get("url").getAsString();
                            if (!TextUtils.isEmpty(mqttServiceUri))
                                VellezaConfig.put(VellezaConfig.Config.MqttUri, mqttServiceUri);
                        } catch (Exception e) {
                            onFailure(call, e);
                        }
                    }
                });
                // If mqttServiceUri is still empty when invoke returns, the attempt sleeps 5
                // seconds and fails. A later call finds the field set by the callback and skips
                // the lookup.
                if (TextUtils.isEmpty(mqttServiceUri)) {
                    SystemClock.sleep(5000);
                    return false;
                }
            }
            if (mqttAndroidClient == null) {
                String deviceId = VellezaConfig.getMyAndroidDeviceIMEI(mContext);
                // Dots are replaced with ^ across the whole id. For example, login a, device id
                // 123 and package x.y give U_a_123_x^y. A null mContext here throws, and the outer
                // catch returns false.
                clientId = String.format("U_%s_%s_%s", user.getLoginName(), deviceId, mContext.getPackageName()).replaceAll("\\.", "^");
                Log.e("创建MQTT客户端", "mqttServiceUri = " + mqttServiceUri + "\n" + "clientId = " + clientId);
                mqttAndroidClient = new MqttAndroidClient(mContext, "tcp://" + mqttServiceUri, clientId);
            } else {
                try {
                    // An already connected client returns at once. It first subscribes its topic
                    // if the set lacks it and the cache is not intercepting.
                    if (mqttAndroidClient.isConnected()) {
                        if (!SubscribeTopicSet.contains(clientId) && !messageInterceptor.isNeedIntercept())
                            messageInterceptor.onIntercept(false, false);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The callback is replaced on every connecting call, so only one handler receives
            // messages.
            mqttAndroidClient.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    // Waking the monitor on a lost connection ends a pending 30 second wait early;
                    // isConnected then decides the result.
                    synchronized (popSocket) {
                        popSocket.notify();
                    }
                }

                @Override
                public synchronized void messageArrived(String topic, MqttMessage message) throws Exception {
                    String msg_json = new String(message.getPayload(), "UTF-8");
                    final MqttCustomMessage customMessage = gson.fromJson(msg_json, MqttCustomMessage.class);
                    // UserMsgPush messages whose voice clip is already stored locally are dropped
                    // before they reach the cache.
                    if ("UserMsgPush".equals(customMessage.cmd) && existVoiceMsg(customMessage.data)) return;
                    try {
                        // The handler keeps the raw MQTT message and parses it again in handle, so
                        // the cached entry does not depend on customMessage. The 1200 argument is
                        // passed to the cache as given.
                        mOfflineCacheMessageList.put(new OfflineCacheMessageList.MessageHandler<MqttCustomMessage, org.eclipse.paho.client.mqttv3.MqttMessage>(message) {
                            @Override
                            public MqttCustomMessage handle() {
                                MqttCustomMessage result;
                                try {
                                    String cur_msg_json = new String(originalMessage.getPayload(), "UTF-8");
                                    result = gson.fromJson(cur_msg_json, MqttCustomMessage.class);
                                    // id comes from the MQTT message, not from the payload. Every
                                    // parsed message is posted on the EventBus before the command
                                    // check.
                                    result.id = originalMessage.getId();
                                    EventBus.getDefault().post(result);
                                    Log.w("mqtt", "接收到推送消息:" + cur_msg_json);
                                    // Only UserMsgPush results are returned to the cache for
                                    // RevMsg. Other commands and parse failures yield null, after
                                    // any EventBus post.
                                    if ("UserMsgPush".equals(result.cmd)) return result;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }, 1200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // The broker user name is U_ plus the login name. The password is set only when the
            // user has one.
            options.setUserName(String.format("U_%s", user.getLoginName()));
            if (user.getPassWord() != null)
                options.setPassword(user.getPassWord().toCharArray());
            // Every connect uses automatic reconnect, a 50 second connect timeout and a 90 second
            // keep-alive.
            options.setAutomaticReconnect(true);
            options.setCleanSession(clean_session);
            options.setConnectionTimeout(50);
            options.setKeepAliveInterval(90);
            // Both outcomes notify the monitor, so the wait below wakes as soon as connect
            // finishes.
            mqttAndroidClient.connect(options, mContext, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    synchronized (popSocket) {
                        popSocket.notify();
                    }
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable cause) {
                    Log.e("canReceive()", "mqtt连接失败:" + cause);
                    synchronized (popSocket) {
                        popSocket.notify();
                    }
                }
            });
            boolean isConnected = false;
            // The wait ends at the first notify on the monitor or after 30000 ms, whichever comes
            // first. Because the result is read from isConnected afterwards, it does not matter
            // which callback woke it or whether it timed out.
            synchronized (popSocket) {
                popSocket.wait(30000);
            }
            try {
                isConnected = mqttAndroidClient.isConnected();
                if (isConnected) {
                    Log.w("canReceive()", "mqtt连接成功");
                    // With a persistent session (clean_session false), the topic is subscribed
                    // here if it is not already confirmed and the cache allows it. With a clean
                    // session, subscribing is left to a later call or to the interceptor.
                    if (!clean_session && !SubscribeTopicSet.contains(clientId) && !messageInterceptor.isNeedIntercept())
                        messageInterceptor.onIntercept(false, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isConnected;
        } catch (Exception e) {
            Log.e("canReceive()", e);
            return false;
        }
    }

    /**
     * Sends a Login command over the raw socket with the four ids in this order. It always returns
     * null, and it needs client to be set because sendMsg dereferences it.
     */
    UserMsgPackage login(String baujaId, String comWID, String factoryID, String devID) {
        UserMsgPackage userMsgP = new UserMsgPackage();
        userMsgP.setCMD("Login");
        List<String> param = new ArrayList<>();
        param.add(baujaId);
        param.add(comWID);
        param.add(factoryID);
        param.add(devID);
        userMsgP.setParameters(param);
        sendMsg(userMsgP);
        return null;
    }

    public boolean isSocketConnected() {
        // False when no socket exists or it was closed; otherwise whether it ever connected.
        return client == null ? false : client.isClosed() ? false : client.isConnected();
    }

    /**
     * Drains the shared cache into one EasyUIDataGrid. On any exception, the grid is returned as
     * it stood, possibly empty.
     */
    public EasyUIDataGrid<MG_UserMsgM> RevMsg() {
        Log.d("RevMsg()", "开始获取推送消息");
        // eudg doubles as a scratch parser: each cached payload is parsed into it, its rows are
        // copied out, and the finally block resets it.
        final EasyUIDataGrid<MG_UserMsgM> eudg = new EasyUIDataGrid<MG_UserMsgM>();
        try {
            final List<MG_UserMsgM> messages = new ArrayList<>();
            eudg.setRows(null);
            eudg.setTotal(0);
            messages.clear();
            // The listener receives the cached UserMsgPush results. Payloads without data are
            // skipped, and a payload that fails to parse is dropped alone without stopping the
            // rest.
            mOfflineCacheMessageList.get(new OfflineCacheMessageList.OnAddFinishListener<MqttCustomMessage>() {
                @Override
                public void onFinished(List<MqttCustomMessage> message) {
                    for (MqttCustomMessage m : message) {
                        if (TextUtils.isEmpty(m.data)) continue;
                        try {
                            eudg.setValue(new JSONObject(m.data), MG_UserMsgM.class);
                            if (eudg.rows != null)
                                messages.addAll(eudg.rows);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            eudg.setRows(null);
                            eudg.setTotal(0);
                        }
                    }
                }
            });
            // While the cache is intercepting, the caller is held for 3 seconds before the result
            // is built.
            if (messageInterceptor.isNeedIntercept()) SystemClock.sleep(3000);
            if (messages.size() > 0) {
                List<Device_Bind> device_binds = VellezaConfig.getList(VellezaConfig.Config.DeviceBinds, Device_Bind.class);
                // With no bound devices, the grid is returned still reset to null rows and a total
                // of 0, so all collected messages are discarded.
                if (device_binds == null || device_binds.size() == 0) {
                    return eudg;
                } else {
                    // Keeps only messages whose From is a bound serial number; the others are
                    // gathered and removed. For bound device A and messages from A, B and A, the B
                    // message is removed and the total becomes 2.
                    HashSet<String> enables = new HashSet<>();
                    for (Device_Bind device_bind : device_binds)
                        enables.add(device_bind.Serialnumber);
                    int count = messages.size();
                    List<MG_UserMsgM> enable_messages = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        MG_UserMsgM message = messages.get(i);
                        if (enables.contains(message.From)) continue;
                        enable_messages.add(message);
                    }
                    messages.removeAll(enable_messages);
                }
            }
            eudg.setTotal(messages.size());
            eudg.setRows(messages);
        } catch (Exception e) {
            Log.e("RevMsg()", e);
        }
        return eudg;
    }

    /**
     * 检查该语音消息是否已存在于本地数据库中
     *
     * @param data
     * @return
     */
    private boolean existVoiceMsg(String data) {
        // Only the first row of the payload's rows array is checked. The 17 characters at indices
        // 6 to 22 of its Url act as the key, so a Url shorter than 23 characters never counts as a
        // duplicate. The search covers up to 50 stored rows for this pair of parties, in either
        // direction, that have the voice description and the current user, looking for a Url
        // containing that key. JSON errors give false.
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                JSONArray array = json.optJSONArray("rows");
                if (array != null) {
                    JSONObject object = array.optJSONObject(0);
                    if (object == null) return false;
                    String url = object.optString("Url", "");
                    String from = object.optString("To", "");
                    String to = object.optString("From", "");
                    String dateTime = object.optString("MsgType", "");
                    if (url.length() < 23) return false;
                    String tempUrl = url.substring(6, 23);
                    List<MG_UserMsgM> msgUrl = queryDeviceMessage(from, to, VellezaConfig.getCurUser().getLoginName(), "[SHX520_434B_Voice]", 0, 50);
                    int tempCount1 = msgUrl.size();
                    if (tempCount1 > 0) {
                        for (int i = 0; i < tempCount1; i++) {
                            String url1 = msgUrl.get(i).getUrl();
                            if (url1.contains(tempUrl)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    String lastStr = null;

    /**
     * Writes a keep-alive line over the raw socket. The PrintWriter is flushed but never closed,
     * since closing it would close the socket's stream. A write failure closes everything.
     */
    private void test() {
        if (client == null)
            return;
        try {
            PrintWriter pw = new PrintWriter(client.getOutputStream());
            String testStr2 = "notih " + testStr + "\r\n";
            // println adds the platform line separator after the string's own CRLF.
            pw.println(testStr2);
            pw.flush();
            Log.i("testStr", "socket teststr is send");
        } catch (IOException e) {
            Close();
            Log.e("test()", e);
        }
    }

    /**
     * Gson target for MQTT payloads. Field names match the JSON keys, time uses the UTC adapter,
     * and data holds a nested JSON string that RevMsg parses into rows.
     */
    public static class MqttCustomMessage {
        public String cmd;
        public String type;
        public Date time;
        public String from;
        public String to;
        public String data;
        public int id;
    }

    /**
     * Builds a JSON-like text with unquoted keys and sends notiv plus its UTF-8 bytes as hex. For
     * example, CMD Login with parameters a and b gives {CMD:"Login",Parameters:["a","b"]}. Only
     * IOException is caught, so a null client or a null parameter list throws to the caller.
     * Always returns null.
     */
    UserMsgPackage sendMsg(UserMsgPackage data) {
        Log.d("sendMsg()", "UserMsgPackage=" + data);
        try {
            String msg = "{CMD:\"" + data.CMD + "\",Parameters:[";
            for (int i = 0; i < data.getParameters().size(); i++) {
                if (i != 0)
                    msg += ",";
                msg += "\"" + data.getParameters().get(i) + "\"";
            }
            msg += "]}";
            // The braces are always present, so the message is never empty and bytesToHexString
            // never returns null here.
            String msg2 = "notiv " + this.bytesToHexString(msg.getBytes("utf-8")) + "\r\n";

            PrintWriter pw = new PrintWriter(client.getOutputStream());
            pw.println(msg2);
            pw.flush();//清空缓冲区
            Log.d("sendMsg()", "Send message success!");
        } catch (IOException e) {
            Log.e("sendMsg()", e);
        }
        return null;
    }

    /**
     * Each byte becomes two lower-case hex digits, masked with 0xFF so negative bytes map to 80
     * through ff. For example, bytes 10 and -1 give 0aff. Null or empty input returns null, not an
     * empty string.
     */
    String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 将String转成byte[]
     */
    public synchronized byte[] hexStringToBytes(String data) {
        // Reverses bytesToHexString. Input is upper-cased so either case parses, and each pair of
        // digits becomes one byte; for example, 0aFF gives 10 and -1. An odd trailing digit is
        // ignored because the length is halved with integer division.
        if (data == null || data.equals("")) {
            return null;
        }
        data = data.toUpperCase();
        int length = data.length() / 2;
        char[] hexChars = data.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // Returns the digit's value from 0 to 15, or -1 cast to a byte for a character outside the
        // upper-case hex digits.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    private List<MG_UserMsgM> queryDeviceMessage(String msgFrom, String msgTo, String userId, String desc, int page, int rows) {
        // Uses the singleton's context rather than this instance's, so getInstance must have set
        // it. page goes directly into the LIMIT clause as the row offset.
        DBManager mDbManager = new DBManager(popSocket.mContext, DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1);
        // Matches messages in both directions between the two parties.
        String where = "((S520WATCH_From=? and S520WATCH_To=?) or (S520WATCH_From=? and S520WATCH_To=?))  and  S520WATCH_Desc=? and S520WATCH_UserId=?";
        String[] params = {msgTo, msgFrom, msgFrom, msgTo, desc, userId};
        // Rows come newest first, so the LIMIT keeps the most recent ones. The loop below reverses
        // them into oldest-first order; for example, newest rows C, B, A are returned as A, B, C.
        List<MG_UserMsgM> tempList = mDbManager.findByCondition(MG_UserMsgM.class, true, null, where, params, null, null, "S520WATCH_CreateTime desc", page + "," + rows);
        List<MG_UserMsgM> dbDatas = new ArrayList<>();
        for (int i = tempList.size() - 1; i >= 0; i--)
            dbDatas.add(tempList.get(i));
        return dbDatas;
    }

}
