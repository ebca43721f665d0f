/*
 * Starts an in-process Moquette broker on a free local port before each test and publishes its URI
 * in the norvarex.mqtt.uri system property. Each test then registers an observer with
 * NorvarexMqttClientHelper, subscribes under a business id, and waits for the connect listener
 * before a separate Paho client publishes. The observer gets the topic as its action string and
 * the payload under "msgInfo" in the Bundle. tearDown stops the broker and clears the property, so
 * no test inherits the previous test's port.
 */
package cn.com.norvarex.common.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.norvarex.Platform;
import cn.com.norvarex.PlatformInfo;
import cn.com.norvarex.common.observer.NorvarexObservable;
import cn.com.norvarex.common.observer.NorvarexObserver;

/** Subscribing the way LocationPresenter.topic() does, against an in-process broker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NorvarexMqttClientHelperTest {
    /**
     * JUnit makes a new test instance for every test method, so each test starts and stops its own
     * broker.
     */
    private final Server broker = new Server();
    private String uri;

    @Before
    public void setUp() throws Exception {
        int port;
        // Binding to port 0 lets the OS choose a free port. The socket closes at the end of the
        // try block so the broker can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        // Only the plain TCP listener is opened, and with persistence off the broker keeps no
        // sessions or retained messages from one test to the next.
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(props));
        uri = "tcp://127.0.0.1:" + port;
        // The property is set here and cleared in tearDown, so it names this broker for exactly as
        // long as the broker runs.
        System.setProperty("norvarex.mqtt.uri", uri);
    }

    @After
    public void tearDown() {
        broker.stopServer();
        System.clearProperty("norvarex.mqtt.uri");
    }

    @Test
    public void handsAPublishedMessageToTheObserver() throws Exception {
        Platform platform = new Platform(new PlatformInfo.Builder()
                .setApplicationContext(RuntimeEnvironment.getApplication()).setBuId("videoos").builder());
        NorvarexMqttClientHelper helper = NorvarexMqttClientHelper.getInstance(platform);
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch arrived = new CountDownLatch(1);
        final AtomicReference<String> action = new AtomicReference<>();
        final AtomicReference<String> message = new AtomicReference<>();
        NorvarexObserver observer = new NorvarexObserver() {
            @Override
            public void notifyChanged(NorvarexObservable observable, String a, Bundle data) {
                action.set(a);
                message.set(data.getString("msgInfo"));
                arrived.countDown();
            }
        };
        // Publishing waits on this latch. An MQTT message published at QoS 0 before a subscription
        // exists is dropped by the broker and never reaches the observer.
        helper.setMqttConnectListener(connected::countDown);
        helper.addObserver(observer);
        // Topics and QoS levels are paired by index, so both topics are subscribed at QoS 0 for
        // the business "videoos".
        helper.subscribeAndConnect("videoos", new String[]{"cytron/v42", "cytron/p2p"}, new int[]{0, 0});
        try {
            assertTrue(connected.await(15, TimeUnit.SECONDS));

            // The payload is compared as a raw string further down, so the helper must pass the
            // message bytes on unchanged as UTF-8 text.
            String payload = "{\"type\":\"hideFlow\",\"msg\":{\"flowId\":\"f1\"}}";
            // The publisher uses its own client id so the broker does not treat it as the helper's
            // connection and drop that session.
            MqttClient publisher = new MqttClient(uri, "publisher", new MemoryPersistence());
            publisher.connect();
            publisher.publish("cytron/v42", new MqttMessage(payload.getBytes(StandardCharsets.UTF_8)));
            publisher.disconnect();
            publisher.close();

            assertTrue(arrived.await(15, TimeUnit.SECONDS));
            assertEquals("cytron/v42", action.get());
            assertEquals(payload, message.get());
        } finally {
            helper.removeObserver(observer);
            helper.destory("videoos");
        }
    }

    @Test
    public void aTopicTwoBusinessesShareStillArrivesWhenOneLeaves() throws Exception {
        Platform platform = new Platform(new PlatformInfo.Builder()
                .setApplicationContext(RuntimeEnvironment.getApplication()).setBuId("live").builder());
        NorvarexMqttClientHelper helper = NorvarexMqttClientHelper.getInstance(platform);
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch marked = new CountDownLatch(1);
        final CountDownLatch arrived = new CountDownLatch(1);
        NorvarexObserver observer = new NorvarexObserver() {
            @Override
            public void notifyChanged(NorvarexObservable observable, String topic, Bundle data) {
                (topic.equals("live/marker") ? marked : arrived).countDown();
            }
        };
        helper.setMqttConnectListener(connected::countDown);
        helper.addObserver(observer);
        helper.subscribeAndConnect("live", new String[]{"cytron/v42"}, new int[]{0});
        MqttClient publisher = new MqttClient(uri, "publisher", new MemoryPersistence());
        try {
            assertTrue(connected.await(15, TimeUnit.SECONDS));
            // A second business subscribes to the same topic and then leaves at once. The test
            // checks that this leave does not drop the topic for "live".
            helper.subscribeAndConnect("videoos", new String[]{"cytron/v42"}, new int[]{0});
            helper.destory("videoos");
            // the retained marker (acknowledged, so kept before the subscribe) comes once the broker
            // has taken the calls made before it
            publisher.connect();
            // QoS 1 makes publish return only after the broker acknowledges it, and retain keeps a
            // copy. The subscribe on the next line therefore always gets the marker, even though
            // it comes after the publish.
            publisher.publish("live/marker", "m".getBytes(StandardCharsets.UTF_8), 1, true);
            helper.subscribeAndConnect("live", new String[]{"live/marker"}, new int[]{0});
            assertTrue(marked.await(15, TimeUnit.SECONDS));

            // This publish comes after the marker has arrived, so the unsubscribe made for
            // "videoos" has already taken effect. If it removed the shared subscription, `arrived`
            // would time out after 5 s.
            publisher.publish("cytron/v42", new MqttMessage("{}".getBytes(StandardCharsets.UTF_8)));
            assertTrue("the live business lost its topic", arrived.await(5, TimeUnit.SECONDS));
        } finally {
            // Connect may have thrown before any publish. Disconnect is called only on a live
            // connection, while close always releases the client.
            if (publisher.isConnected()) {
                publisher.disconnect();
            }
            publisher.close();
            helper.removeObserver(observer);
            helper.destory("live");
        }
    }
}
