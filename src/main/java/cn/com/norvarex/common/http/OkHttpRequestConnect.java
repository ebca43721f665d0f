/*
 * Runs Request objects with OkHttp on a four-thread pool shared by every connection, and calls
 * each request's handler on the worker thread. connect wraps a request in a Job, which the pool's
 * priority queue orders by priority and then by arrival. The job builds the OkHttp request,
 * retries on IO failure and reads the whole body into an OkResponse. Each connection tracks its
 * own jobs in mJobs so that abort and abortAll can cancel them, whether queued or running. An
 * optional plugin also hears every reply.
 */
package cn.com.norvarex.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import cn.com.norvarex.IgnoreHttps;
import cn.com.norvarex.common.http.base.IRequestConnect;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.priority.Priority;
import cn.com.norvarex.common.report.Report;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * IRequestConnect over OkHttp. Requests wait in one queue shared by all connections, HIGH priority
 * first, and run on a few background threads.
 */
class OkHttpRequestConnect implements IRequestConnect {

    /**
     * Shared by all connections; a read that stalls for more than 20 seconds fails that attempt.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Core and maximum are both 4, so at most four requests run at once and the rest wait in the
     * unbounded queue; execute() queues each Job itself, which is why Job is Comparable.
     */
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());
    /**
     * Gives each job a unique arrival number, which orders jobs of equal priority.
     */
    private static final AtomicLong sSequence = new AtomicLong();

    static {
        // Idle threads end after 30 seconds, the four core threads included.
        sExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * This connection's queued and running jobs; a job leaves the list when it finishes or is
     * cancelled.
     */
    private final List<Job> mJobs = Collections.synchronizedList(new ArrayList<Job>());
    private volatile IRequestHandler mPlugin;

    OkHttpRequestConnect() {
    }

    static OkHttpClient client() {
        return sClient;
    }

    /**
     * The url as sent: "https" becomes "http" while IgnoreHttps is on.
     */
    static String effectiveUrl(String url) {
        if (IgnoreHttps.sIsIgnoreHttps && url != null && url.regionMatches(true, 0, "https://", 0, 8)) {
            return "http://" + url.substring(8);
        }
        return url;
    }

    @Override
    public void connect(Request request, IRequestHandler handler) {
        if (request == null) {
            return;
        }
        Job job = new Job(request, handler);
        mJobs.add(job);
        sExecutor.execute(job);
    }

    @Override
    public void abort(Request request) {
        // Iterates a copy because job.cancel() removes the job from mJobs; requests match by
        // identity, so only that very object is aborted.
        synchronized (mJobs) {
            for (Job job : new ArrayList<>(mJobs)) {
                if (job.request == request) {
                    job.cancel();
                }
            }
        }
    }

    @Override
    public void abortAll() {
        synchronized (mJobs) {
            for (Job job : new ArrayList<>(mJobs)) {
                job.cancel();
            }
        }
    }

    @Override
    public void setExtraResponsePlugin(IRequestHandler plugin) {
        mPlugin = plugin;
    }

    private okhttp3.Request build(Request request) {
        // HttpUrl.get throws on a malformed url; execute() treats that RuntimeException as final
        // and does not retry.
        HttpUrl url = HttpUrl.get(effectiveUrl(request.url));
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // Only POST sends a body, a url-encoded form of the params; every other method puts the
        // params in the query string.
        if (HttpRequest.POST.equals(request.method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            url = urlBuilder.build();
            builder.method(request.method, null);
        }
        return builder.url(url).build();
    }

    /**
     * One queued request, holding its own cancel flag and the call being executed so that cancel()
     * can stop it while it waits or while it runs.
     */
    private class Job implements Runnable, Comparable<Job> {
        final Request request;
        final IRequestHandler handler;
        final long sequence = sSequence.getAndIncrement();
        volatile boolean cancelled;
        volatile Call call;

        Job(Request request, IRequestHandler handler) {
            this.request = request;
            this.handler = handler;
        }

        /**
         * Removing it from the executor drops a job still waiting in the queue; a running job sees
         * the flag, or gets an IOException from the cancelled call, and returns with no callback.
         */
        void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
            sExecutor.remove(this);
            mJobs.remove(this);
        }

        @Override
        public int compareTo(Job other) {
            // Lower sorts first, so HIGH comes before every other priority, and the earlier job
            // wins a tie: a HIGH job compared with a LOW one gives compare(0, 1) = -1.
            int byPriority = Integer.compare(rank(other.request.getPriority()), rank(request.getPriority()));
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }

        private int rank(Priority priority) {
            return priority == Priority.HIGH ? 1 : 0;
        }

        @Override
        public void run() {
            try {
                execute();
            } finally {
                mJobs.remove(this);
            }
        }

        private void execute() {
            if (cancelled) {
                return;
            }
            if (handler != null) {
                handler.startRequest(request);
            }
            IResponse response = null;
            Exception error = null;
            // Sends at most retryCount + 1 times, e.g. 3 times for a retry count of 2; any reply,
            // whatever its status, ends the loop, and only an IOException leads to another try.
            for (int attempt = 0; attempt <= request.getRetryCount() && response == null; attempt++) {
                if (cancelled) {
                    return;
                }
                try {
                    call = sClient.newCall(build(request));
                    response = read(call.execute());
                } catch (IOException e) {
                    error = e;
                } catch (RuntimeException e) {
                    // a url OkHttp cannot take: sending it again would not help
                    error = e;
                    break;
                }
            }
            // A cancel that arrives during the last attempt also silences the handler and the
            // plugin.
            if (cancelled) {
                return;
            }
            if (response != null) {
                if (handler != null) {
                    handler.requestFinish(request, response);
                }
                // Read once into a local, so a concurrent setExtraResponsePlugin cannot change it
                // between the check and the call.
                IRequestHandler plugin = mPlugin;
                if (plugin != null) {
                    plugin.requestFinish(request, response);
                }
                return;
            }
            // error holds the last attempt's exception; it is reported only when the request was
            // given a Report.
            Report report = request.getReport();
            if (report != null) {
                report.report(Report.ReportLevel.w, "HttpRequest", request + " failed: " + error);
            }
            if (handler != null) {
                handler.requestError(request, error);
            }
        }

        /**
         * Reads the whole body into memory and closes it; progress is sent after each chunk only
         * when the length is known, e.g. 4096 of 16384 bytes gives 25.
         */
        private IResponse read(Response response) throws IOException {
            try (ResponseBody body = response.body()) {
                byte[] bytes = new byte[0];
                MediaType type = null;
                if (body != null) {
                    type = body.contentType();
                    long length = body.contentLength();
                    InputStream in = body.byteStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (length > 0 && handler != null && !cancelled) {
                            handler.requestProgress(request, (int) (read * 100 / length));
                        }
                    }
                    bytes = out.toByteArray();
                }
                Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                headers.putAll(response.headers().toMultimap());
                return new OkResponse(response.isSuccessful(), bytes, type, headers);
            }
        }
    }

    /**
     * Holds a fully read reply, so its body can be read any number of times.
     */
    private static class OkResponse implements IResponse {
        private final boolean mSuccess;
        private final byte[] mBytes;
        private final MediaType mType;
        private final Map<String, List<String>> mHeaders;

        OkResponse(boolean success, byte[] bytes, MediaType type, Map<String, List<String>> headers) {
            mSuccess = success;
            mBytes = bytes;
            mType = type;
            mHeaders = headers;
        }

        @Override
        public boolean isSuccess() {
            return mSuccess;
        }

        @Override
        public String getString() {
            // Uses the charset named in the content type, and UTF-8 when there is no type or it
            // names no charset.
            Charset charset = mType != null ? mType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
            return new String(mBytes, charset);
        }

        @Override
        public Object getData() {
            // Builds a new ResponseBody from the stored bytes on each call.
            return ResponseBody.create(mType, mBytes);
        }

        @Override
        public long getContentLength() {
            // The number of bytes actually read, not the Content-Length header.
            return mBytes.length;
        }

        @Override
        public Map<String, List<String>> getHeaders() {
            return mHeaders;
        }
    }
}
