/*
 * Drives DownloadTaskRunner against a JDK HttpServer on loopback and records each task's outcome
 * in a MultDownloadListener subclass. The server answers every /cdn path with a small JSON body
 * naming that path, except a path ending in missing_1.json, which gets 404, and it counts every
 * request it receives. Each test starts its tasks, polls the main looper until onTasksComplete
 * fills in the batch lists or ten seconds pass, then asserts on the cached files, on the hit count
 * and on what the recorder saw.
 */
package cn.com.norvarex.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.norvarex.Platform;
import cn.com.norvarex.PlatformInfo;
import cn.com.norvarex.common.utils.NorvarexFileUtil;

/** Framework files fetched into the cache the way DownloadFrameWork fetches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskRunnerTest {
    private HttpServer server;
    /**
     * Counts requests the server has received; JUnit builds a new test instance for each test, so
     * every test starts from zero.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private Context context;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cdn", exchange -> {
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("missing_1.json")) {
                // A length of -1 tells HttpServer that no response body follows, so the client
                // sees a bare 404.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // The body embeds the request path, so a cached file shows which URL produced it,
                // e.g. {"node":"/cdn/vote_2.json"}.
                byte[] body = ("{\"node\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/cdn/";
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each override calls super first, so MultDownloadListener's own handling of the callback
     * still runs before the URL is noted.
     */
    private static class Recorder extends MultDownloadListener<DownloadTask, Boolean> {
        final List<String> succeeded = new ArrayList<>();
        final List<String> failed = new ArrayList<>();
        List<DownloadTask> batchSuccess;
        List<DownloadTask> batchFailed;

        @Override
        public boolean isFinishing() {
            return false;
        }

        @Override
        public void onTaskStart(DownloadTask task) {
        }

        @Override
        public void onTaskProgress(DownloadTask task, int progress) {
        }

        @Override
        public void onTaskSuccess(DownloadTask task, Boolean result) {
            super.onTaskSuccess(task, result);
            succeeded.add(task.getDownloadUrl());
        }

        @Override
        public void onTaskFailed(DownloadTask task, Throwable reason) {
            super.onTaskFailed(task, reason);
            failed.add(task.getDownloadUrl());
        }

        @Override
        public void onTasksComplete(List<DownloadTask> successTasks, List<DownloadTask> failedTasks) {
            // batchSuccess stays null until this callback, which is the signal idleUntil waits
            // for.
            batchSuccess = successTasks;
            batchFailed = failedTasks;
        }
    }

    /**
     * Returns quietly on timeout; the asserts that follow then fail on the still-null batch lists.
     */
    private static void idleUntil(Recorder recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (recorder.batchSuccess == null && System.currentTimeMillis() < end) {
            // Runs callbacks posted to the main looper so results can be delivered; the sleep
            // gives the download threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void fetchesEachFileIntoTheCacheAndReportsEach() throws Exception {
        String framework = NorvarexFileUtil.getCachePath(context) + "/framework/";
        // The first task names its target file and passes true; the second gives only the
        // directory, and the assert on bubble_5.json shows the file takes its name from the URL;
        // the third hits the 404 path.
        List<DownloadTask> tasks = Arrays.asList(
                new DownloadTask(context, base + "vote_2.json", framework + "vote", true),
                new DownloadTask(context, base + "bubble_5.json", framework),
                new DownloadTask(context, base + "missing_1.json", framework + "missing", true));
        Recorder recorder = new Recorder();

        new DownloadTaskRunner(new Platform(new PlatformInfo.Builder().setApplicationContext(context).builder()))
                .startTasks(tasks, recorder);
        idleUntil(recorder);

        assertEquals("{\"node\":\"/cdn/vote_2.json\"}", new String(Files.readAllBytes(new File(framework, "vote").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(framework, "bubble_5.json").isFile());
        // Besides the contents, this checks that per-task success callbacks came in the same order
        // as the tasks.
        assertEquals(Arrays.asList(base + "vote_2.json", base + "bubble_5.json"), recorder.succeeded);
        assertEquals(Arrays.asList(base + "missing_1.json"), recorder.failed);
        assertEquals(2, recorder.batchSuccess.size());
        // The failed batch holds the very task object that was submitted, not a copy with the same
        // URL.
        assertEquals(tasks.get(2), recorder.batchFailed.get(0));
    }

    @Test
    public void aFileAlreadyInTheCacheIsNotFetchedAgainUnlessReplaced() throws Exception {
        // A file planted in the cache before any task runs, holding "cached".
        File media = new File(NorvarexFileUtil.getCachePath(context) + "/media/clip");
        media.getParentFile().mkdirs();
        Files.write(media.toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        Recorder recorder = new Recorder();

        new DownloadTaskRunner(null).startTasks(Arrays.asList(
                new DownloadTask(context, base + "clip.mp4", media.getPath())), recorder);
        idleUntil(recorder);
        // Without the final flag, an existing target means no request goes out at all, yet the
        // task still counts as a success.
        assertEquals(0, hits.get());
        assertEquals(1, recorder.batchSuccess.size());

        recorder = new Recorder();
        // The same URL and target with true added: now the file is fetched and its contents
        // replaced by the server's reply.
        new DownloadTaskRunner(null).startTasks(Arrays.asList(
                new DownloadTask(context, base + "clip.mp4", media.getPath(), true)), recorder);
        idleUntil(recorder);
        assertEquals(1, hits.get());
        assertEquals("{\"node\":\"/cdn/clip.mp4\"}", new String(Files.readAllBytes(media.toPath()), StandardCharsets.UTF_8));
    }
}
