/*
 * Part of the stand-in for the watch backend (see WatchBackend): the MQTT broker that the app's push
 * service (PopSocket) connects to. It replaces the vendor's broker with Moquette run in-process on a
 * free loopback port. Clients log in as "U_<loginName>" with the account's password, and each client
 * subscribes to its own client id; the backend publishes to every topic that a user's clients
 * subscribed to.
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class WatchBroker {

    /** Checks a client's user name and password ("U_<loginName>", plain password). */
    public interface Accounts {
        boolean isValid(String loginName, String password);
    }

    private final Server server = new Server();
    /** topic -> MQTT user name of the client that subscribed to it */
    private final Map<String, String> topics = new ConcurrentHashMap<>();
    private String host;
    private int port;
    /** The app asks for the broker's address once a process (PopSocket): a broker started again in this JVM keeps it if free. */
    private static int lastPort;

    public void start(final Accounts accounts) throws IOException {
        host = InetAddress.getLoopbackAddress().getHostAddress();
        port = lastPort = freePort(lastPort);
        Properties props = new Properties();
        props.setProperty("host", host);
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("netty.mqtt.message_size", String.valueOf(1024 * 1024));
        IAuthenticator authenticator = new IAuthenticator() {
            @Override
            public boolean checkValid(String clientId, String username, byte[] password) {
                return username != null && username.startsWith("U_") && password != null
                        && accounts.isValid(username.substring(2), new String(password, StandardCharsets.UTF_8));
            }
        };
        List<InterceptHandler> handlers = Collections.<InterceptHandler>singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "standin-topics";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                if (msg.getUsername() != null) topics.put(msg.getTopicFilter(), msg.getUsername());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                topics.remove(msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
        server.startServer(new MemoryConfig(props), handlers, null, authenticator, new PermitAllAuthorizatorPolicy());
    }

    public void stop() {
        server.stopServer();
        topics.clear();
    }

    /** "host:port", the form GetUrl hands back (the app prefixes "tcp://"). */
    public String getUri() {
        return host + ":" + port;
    }

    /** Publishes to every topic a client of this login subscribed to; returns how many topics. */
    public int publish(String loginName, String payload) {
        List<String> targets = new ArrayList<>();
        for (Map.Entry<String, String> e : topics.entrySet()) {
            if (("U_" + loginName).equals(e.getValue())) targets.add(e.getKey());
        }
        for (String topic : targets) {
            MqttPublishMessage msg = MqttMessageBuilders.publish()
                    .topicName(topic)
                    .qos(MqttQoS.AT_LEAST_ONCE)
                    .retained(false)
                    .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                    .build();
            server.internalPublish(msg, "standin-backend");
        }
        return targets.size();
    }

    private int freePort(int wanted) throws IOException {
        try (ServerSocket s = new ServerSocket(wanted, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        } catch (BindException e) {
            return freePort(0);
        }
    }
}
