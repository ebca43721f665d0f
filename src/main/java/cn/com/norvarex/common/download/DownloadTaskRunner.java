/*
 * Downloads files over HTTP to their target paths on a shared thread pool and posts start,
 * progress, success and failure to a listener on the UI thread. startTask runs one download per
 * call. startTasks runs a batch's downloads in order on one thread and ends with onTasksComplete.
 * Each OkHttp call in flight is kept in mCalls, and the mCancelled flag is checked on the worker
 * and again before each UI callback runs, so cancel() can stop the calls and silence the listener.
 * Each file is written to a temporary sibling and moved into place only when complete.
 */
package cn.com.norvarex.common.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cn.com.norvarex.IgnoreHttps;
import cn.com.norvarex.Platform;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches files on background threads and tells the listener on the UI thread. A batch's files are
 * fetched one after another; separate calls run side by side.
 */
public class DownloadTaskRunner {

    /**
     * Shared by all runners; a read that stalls for more than 30 seconds fails the download.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Cached pool: each call gets its own thread, so separate calls run concurrently.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final Platform mPlatform;
    /**
     * Calls in flight, so cancel() on any thread can reach them; fetch adds each one before
     * executing it.
     */
    private final Set<Call> mCalls = Collections.newSetFromMap(new ConcurrentHashMap<Call, Boolean>());
    /**
     * Never cleared, so after cancel() every later download of this runner returns false with no
     * request and no callback.
     */
    private volatile boolean mCancelled;

    public DownloadTaskRunner(Platform platform) {
        mPlatform = platform;
    }

    public void startTask(final DownloadTask task, final SingleDownloadListener<DownloadTask, Boolean> listener) {
        if (task == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(task, listener);
            }
        });
    }

    /**
     * listener may be null.
     */
    public void startTasks(List<DownloadTask> tasks, final TaskListener<DownloadTask, Boolean> listener) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        final List<DownloadTask> batch = new ArrayList<>(tasks);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<DownloadTask> success = new ArrayList<>();
                final List<DownloadTask> failed = new ArrayList<>();
                for (DownloadTask task : batch) {
                    // A cancel in the middle of a batch stops before the next file and skips
                    // onTasksComplete.
                    if (mCancelled) {
                        return;
                    }
                    if (download(task, listener)) {
                        success.add(task);
                    } else {
                        failed.add(task);
                    }
                }
                // The lists keep batch order: files A, B, C with B failing give success [A, C] and
                // failed [B].
                post(listener, new Runnable() {
                    @Override
                    public void run() {
                        listener.onTasksComplete(success, failed);
                    }
                });
            }
        });
    }

    /**
     * Stops every download of this runner; listeners hear nothing more.
     */
    public void cancel() {
        // The flag is set before the calls are cancelled, so the IOException each cancelled call
        // raises is neither reported nor passed to the listener.
        mCancelled = true;
        for (Call call : mCalls) {
            call.cancel();
        }
        mCalls.clear();
    }

    private void post(final SingleDownloadListener<DownloadTask, Boolean> listener, final Runnable callback) {
        // Checked here to avoid posting at all, and again on the UI thread, because cancel() or
        // isFinishing() may change before the runnable runs.
        if (listener == null || mCancelled) {
            return;
        }
        NorvarexUIUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled && !listener.isFinishing()) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Fetches one file; true when it is in place.
     */
    private boolean download(final DownloadTask task, final SingleDownloadListener<DownloadTask, Boolean> listener) {
        if (mCancelled) {
            return false;
        }
        post(listener, new Runnable() {
            @Override
            public void run() {
                listener.onTaskStart(task);
            }
        });
        try {
            // A fetch that is skipped because the file already exists returns normally, so it is
            // reported as a success.
            fetch(task, listener);
            post(listener, new Runnable() {
                @Override
                public void run() {
                    listener.onTaskSuccess(task, Boolean.TRUE);
                }
            });
            return true;
        } catch (final Exception e) {
            if (!mCancelled) {
                Report report = mPlatform != null ? mPlatform.getReport() : null;
                if (report != null) {
                    report.report(Report.ReportLevel.w, "DownloadTaskRunner", task + " failed: " + e);
                }
                post(listener, new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskFailed(task, e);
                    }
                });
            }
            return false;
        }
    }

    private void fetch(final DownloadTask task, final SingleDownloadListener<DownloadTask, Boolean> listener) throws IOException {
        File target = task.getTargetFile();
        // Without replace, a non-empty file at the target counts as done; an empty one is fetched
        // again.
        if (!task.isReplace() && target.isFile() && target.length() > 0) {
            return;
        }
        String url = task.getDownloadUrl();
        if (IgnoreHttps.sIsIgnoreHttps && url.regionMatches(true, 0, "https://", 0, 8)) {
            url = "http://" + url.substring(8);
        }
        Call call = sClient.newCall(new Request.Builder().url(url).build());
        mCalls.add(call);
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            // A non-2xx status fails the download and leaves the existing target untouched.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            // Writing to a .tmp sibling keeps a partial download from ever replacing the target.
            File temp = new File(target.getPath() + ".tmp");
            long length = body.contentLength();
            long read = 0;
            int lastProgress = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    // Whole percent, rounded down, posted only when it changes: with 200000 bytes
                    // expected, 8192 read give 4 and 16384 give 8; an unknown length posts
                    // nothing.
                    final int progress = length > 0 ? (int) (read * 100 / length) : -1;
                    if (progress >= 0 && progress != lastProgress) {
                        lastProgress = progress;
                        post(listener, new Runnable() {
                            @Override
                            public void run() {
                                listener.onTaskProgress(task, progress);
                            }
                        });
                    }
                }
            }
            // The old target is deleted first because File.renameTo may not replace an existing
            // file; if either step fails, the .tmp file is removed.
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                temp.delete();
                throw new IOException("cannot write " + target);
            }
        } finally {
            mCalls.remove(call);
        }
    }
}
