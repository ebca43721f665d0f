/*
 * Sends HttpRequest objects through the Platform's request connector to a JDK HttpServer on
 * loopback and checks both ends of the exchange. The /api/video handler stores the incoming token
 * header and raw body, then replies 200 with a fixed JSON body; the test thread blocks on a latch
 * that the handler adapter's callback releases. One test posts form parameters with a token header
 * and checks what the server got and what the response carries; the other aims at a port nobody
 * listens on and expects requestError rather than requestFinish.
 */
package cn.com.norvarex.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.norvarex.Platform;
import cn.com.norvarex.PlatformInfo;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.priority.Priority;
import cn.com.norvarex.common.utils.NorvarexMD5Util;
import cn.com.norvarex.common.utils.NorvarexMapUtil;

/** A request made the way the OS presenters make theirs, against a server on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
    private HttpServer server;
    /**
     * Atomic references because the handler runs on the server's thread while the asserts read on
     * the test thread.
     */
    private final AtomicReference<String> receivedBody = new AtomicReference<>();
    private final AtomicReference<String> receivedToken = new AtomicReference<>();
    private Platform platform;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/video", exchange -> {
            // getFirst yields null when the header is absent, which would fail the token assert.
            receivedToken.set(exchange.getRequestHeaders().getFirst("token"));
            receivedBody.set(read(exchange.getRequestBody()));
            byte[] reply = "{\"data\":{\"videoId\":\"v1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        platform = new Platform(new PlatformInfo.Builder()
                .setApplicationContext(RuntimeEnvironment.getApplication()).setBuId("videoos").builder());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Reads the stream to its end in 1 KB chunks and decodes the whole as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void postReachesTheServerAndItsReplyReachesTheResponse() throws Exception {
        // LinkedHashMap keeps insertion order, which the exact body
        // "local=1&utctime=1500000000000" asserted below depends on.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("local", "1");
        params.put("utctime", "1500000000000");
        // The token comes from the same parameter JSON; the test only checks it reaches the server
        // unchanged in the header.
        String token = NorvarexMD5Util.vvcommontokenencryption("key", NorvarexMapUtil.mapToJson(params), "pkg");
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("token", token);
        HttpRequest request = HttpRequest.post("http://127.0.0.1:" + server.getAddress().getPort() + "/api/video", headers, params);
        request.setRetryCount(2);
        request.setPriority(Priority.HIGH);
        request.needEncrypted(true);

        // The latch is released by the callback; await returns false after ten seconds without
        // one, failing the test instead of hanging.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<IResponse> response = new AtomicReference<>();
        platform.getRequestConnect().connect(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request r, IResponse res) {
                response.set(res);
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("local=1&utctime=1500000000000", receivedBody.get());
        assertEquals(token, receivedToken.get());
        assertTrue(response.get().isSuccess());
        assertEquals("{\"data\":{\"videoId\":\"v1\"}}", response.get().getString());
        // UnixUtil.saveUnix reads the server time under "Date"
        assertNotNull(response.get().getHeaders().get("Date"));
    }

    @Test
    public void anUnreachableServerEndsInRequestError() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port with, normally, no listener
        // left on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpRequest request = HttpRequest.get("http://127.0.0.1:" + closedPort + "/api/flow", null);
        request.setRetryCount(1);
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Exception> error = new AtomicReference<>();
        final AtomicReference<IResponse> response = new AtomicReference<>();
        // Both callbacks release the same latch, so whichever fires first ends the wait; the
        // asserts then require that it was requestError.
        platform.getRequestConnect().connect(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request r, IResponse res) {
                response.set(res);
                done.countDown();
            }

            @Override
            public void requestError(Request r, Exception e) {
                error.set(e);
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(response.get());
        assertNotNull(error.get());
        // The error must come from the connection, not from an IllegalArgumentException over how
        // the request was built.
        assertFalse(error.get() instanceof IllegalArgumentException);
    }
}
