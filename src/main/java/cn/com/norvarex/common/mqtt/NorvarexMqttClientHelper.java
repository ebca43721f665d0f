/*
 * Keeps one process-wide MqttAsyncClient and a table of wanted topics grouped by business id.
 * subscribeAndConnect records topics first, then either starts a connect or, when already
 * connected, subscribes only the new topics. Every completed connect or automatic reconnect runs
 * onConnected, which subscribes the union of all recorded topics and then calls the connect
 * listener. destory removes a business's entry and either unsubscribes the topics no other
 * business still wants or drops the client when no business is left. Methods that touch mClient or
 * mSubscriptions lock the instance, and the connect callbacks take the same lock and ignore any
 * client that is no longer mClient.
 */
package cn.com.norvarex.common.mqtt;

import android.content.Context;
import android.os.Bundle;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.norvarex.Platform;
import cn.com.norvarex.common.observer.NorvarexObservable;
import cn.com.norvarex.common.observer.NorvarexObserver;
import cn.com.norvarex.common.utils.NorvarexDeviceUtil;
import cn.com.norvarex.common.utils.NorvarexLog;

/**
 * The SDK's one MQTT connection (Eclipse Paho). Each business subscribes its topics under its buId;
 * every message that arrives goes to the observers as notifyChanged(observable, topic,
 * Bundle{"msgInfo": payload text}), on the client's thread.
 * The broker is the system property "norvarex.mqtt.uri" (e.g. "tcp://127.0.0.1:1883").
 */
public class NorvarexMqttClientHelper {

    public interface MQTTConnectSuccessListener {
        void onMqttConnectSuccess();
    }

    private static final String KEY_MSG_INFO = "msgInfo";
    private static final String SERVER_URI_PROPERTY = "norvarex.mqtt.uri";
    private static final String DEFAULT_SERVER_URI = "tcp://mqtt.service.example:1883";

    private static NorvarexMqttClientHelper sInstance;

    private final NorvarexObservable mObservable = new NorvarexObservable();
    /**
     * Copy-on-write lets messageArrived iterate on Paho's thread without locking while observers
     * are added or removed.
     */
    private final List<NorvarexObserver> mObservers = new CopyOnWriteArrayList<>();
    /** buId -> topics and their QoS */
    private final Map<String, Map<String, Integer>> mSubscriptions = new LinkedHashMap<>();
    private Context mContext;
    private MqttAsyncClient mClient;
    /**
     * It is volatile because subscribe's success callback reads it on Paho's thread without
     * holding the lock.
     */
    private volatile MQTTConnectSuccessListener mConnectListener;

    public static synchronized NorvarexMqttClientHelper getInstance(Platform platform) {
        if (sInstance == null) {
            sInstance = new NorvarexMqttClientHelper();
        }
        // Only the first non-null context is kept, and later platforms do not replace it.
        // getClientId depends on this context.
        if (sInstance.mContext == null && platform != null && platform.getContext() != null) {
            sInstance.mContext = platform.getContext();
        }
        return sInstance;
    }

    public String getClientId() {
        return NorvarexDeviceUtil.getClientId(mContext);
    }

    public void setMqttConnectListener(MQTTConnectSuccessListener listener) {
        mConnectListener = listener;
    }

    public void addObserver(NorvarexObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(NorvarexObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Subscribes the topics (qos[i] for topics[i]) under buId, connecting first if need be.
     */
    public synchronized void subscribeAndConnect(String buId, String[] topics, int[] qos) {
        if (topics == null || topics.length == 0) {
            return;
        }
        Map<String, Integer> topicMap = mSubscriptions.get(buId);
        if (topicMap == null) {
            topicMap = new LinkedHashMap<>();
            mSubscriptions.put(buId, topicMap);
        }
        for (int i = 0; i < topics.length; i++) {
            // A topic given again under the same buId keeps the latest QoS. A missing qos entry
            // means QoS 0.
            topicMap.put(topics[i], qos != null && i < qos.length ? qos[i] : 0);
        }
        try {
            // There are three cases. With no client, a connect starts, and its onConnected
            // subscribes everything, these topics included. With a connected client, only these
            // topics are subscribed now. With a client still connecting, nothing happens here,
            // because its onConnected will pick these topics up.
            if (mClient == null) {
                connect();
            } else if (mClient.isConnected()) {
                subscribe(topics, qos, false);
            }
        } catch (MqttException | IllegalArgumentException e) {
            NorvarexLog.e("mqtt", e);
        }
    }

    /**
     * Drops buId's topics; the connection closes once no business has any left.
     */
    public synchronized void destory(String buId) {
        // The entry is removed before the client check, so even without a client the business's
        // topics are forgotten and will not be subscribed on the next connect.
        Map<String, Integer> topicMap = mSubscriptions.remove(buId);
        if (mClient == null) {
            return;
        }
        try {
            if (mSubscriptions.isEmpty()) {
                final MqttAsyncClient client = mClient;
                // mClient is cleared before disconnecting, so any later connectComplete or
                // onFailure from this client finds a different mClient and does nothing.
                mClient = null;
                // never closed: the disconnect (or a connect still in flight) completes on paho's
                // receiver thread, which reads on after it, and close() clears the state that it reads
                if (client.isConnected()) {
                    // A connected client gets a normal disconnect. One that is not connected is
                    // cut off with zero quiesce and disconnect timeouts and no DISCONNECT packet.
                    client.disconnect();
                } else {
                    client.disconnectForcibly(0, 0, false);
                }
            } else if (topicMap != null && mClient.isConnected()) {
                // Only topics that no remaining business lists are dropped. Example: A has x and y
                // and B has y, so destory(A) unsubscribes x alone.
                List<String> unused = new ArrayList<>(topicMap.keySet());
                for (Map<String, Integer> other : mSubscriptions.values()) {
                    unused.removeAll(other.keySet());
                }
                if (!unused.isEmpty()) {
                    mClient.unsubscribe(unused.toArray(new String[0]));
                }
            }
        } catch (MqttException e) {
            NorvarexLog.e("mqtt", e);
        }
    }

    private void connect() throws MqttException {
        // The system property, when set, chooses the broker. The client id comes from the device
        // via getClientId.
        String uri = System.getProperty(SERVER_URI_PROPERTY, DEFAULT_SERVER_URI);
        final MqttAsyncClient client = new MqttAsyncClient(uri, getClientId(), new MemoryPersistence());
        // mClient is set before connecting so that this client's callbacks find themselves as
        // mClient.
        mClient = client;
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // This also runs after each automatic reconnect, and that is how topics dropped by
                // the clean session are subscribed again.
                onConnected(client);
            }

            @Override
            public void connectionLost(Throwable cause) {
                NorvarexLog.w("mqtt connection lost: " + cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                Bundle bundle = new Bundle();
                // The payload bytes are read as UTF-8, and one Bundle is shared by every observer
                // of the message.
                bundle.putString(KEY_MSG_INFO, new String(message.getPayload(), StandardCharsets.UTF_8));
                for (NorvarexObserver observer : mObservers) {
                    observer.notifyChanged(mObservable, topic, bundle);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        // With a clean session the broker keeps no subscriptions between connections, which is why
        // onConnected subscribes each time.
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        // Paho waits 10 s for the connect, and the keep-alive interval is 60 s.
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(60);
        client.connect(options, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                NorvarexLog.e("mqtt", "cannot connect to " + client.getServerURI() + ": " + exception);
                // The same lock as subscribeAndConnect is used. The identity check stops an older
                // client's failure from clearing a newer client.
                synchronized (NorvarexMqttClientHelper.this) {
                    // the next subscribeAndConnect tries again
                    if (mClient == client) {
                        mClient = null;
                    }
                }
            }
        });
    }

    /**
     * (Re)subscribes every business's topics, then tells the listener.
     */
    private void onConnected(MqttAsyncClient client) {
        synchronized (this) {
            // A client already replaced by destory or by a later connect is ignored.
            if (client != mClient) {
                return;
            }
            Map<String, Integer> all = new LinkedHashMap<>();
            for (Map<String, Integer> topicMap : mSubscriptions.values()) {
                all.putAll(topicMap);
            }
            String[] topics = all.keySet().toArray(new String[0]);
            int[] qos = new int[topics.length];
            for (int i = 0; i < topics.length; i++) {
                // A topic listed by several businesses collapses to one entry, and the QoS from
                // the business put in last wins.
                qos[i] = all.get(topics[i]);
            }
            try {
                // Callers hold the lock, so subscribe uses the mClient that was just checked.
                subscribe(topics, qos, true);
            } catch (MqttException e) {
                NorvarexLog.e("mqtt", e);
            }
        }
    }

    /**
     * notify: tell the connect listener once subscribed (after a connect).
     */
    private void subscribe(String[] topics, int[] qos, final boolean notify) throws MqttException {
        // With no topics recorded, nothing is sent, and the connect listener is not called for
        // this connect.
        if (topics.length == 0) {
            return;
        }
        int[] levels = new int[topics.length];
        for (int i = 0; i < topics.length; i++) {
            // A missing QoS defaults to 0, the same rule subscribeAndConnect uses.
            levels[i] = qos != null && i < qos.length ? qos[i] : 0;
        }
        mClient.subscribe(topics, levels, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                // The listener is read once into a local, so a concurrent change cannot fall
                // between the null check and the call.
                MQTTConnectSuccessListener listener = mConnectListener;
                if (notify && listener != null) {
                    listener.onMqttConnectSuccess();
                }
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                NorvarexLog.e("mqtt", "cannot subscribe: " + exception);
            }
        });
    }
}
