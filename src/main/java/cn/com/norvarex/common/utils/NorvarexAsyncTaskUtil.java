/*
 * Registers each task in a static map from tag to task list and runs it on a shared thread pool.
 * onPreExecute, then onPostExecute or onException, is posted to the UI thread. cancel(tag) removes
 * the tag's list and marks, interrupts and notifies each task in it. A finishing task removes
 * itself from the map and skips its callback once it has been marked cancelled.
 */
package cn.com.norvarex.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work off the UI thread under a tag, and hands the result to a callback on the UI thread.
 */
public class NorvarexAsyncTaskUtil {

    public interface IDoAsyncTask<P, R> {
        R doAsyncTask(P... params) throws Exception;
    }

    public interface IAsyncCallback<R> {
        void onPreExecute();

        void onPostExecute(R result);

        void onException(Exception e);

        void onCancelled();
    }

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    /**
     * Guarded by synchronizing on itself; each tag maps to the tasks started under it that have
     * neither finished nor been cancelled.
     */
    private static final Map<String, List<Task<?, ?>>> sTasks = new HashMap<>();

    @SafeVarargs
    public static <P, R> void doAsyncTask(String tag, IDoAsyncTask<P, R> task, IAsyncCallback<R> callback, P... params) {
        final Task<P, R> t = new Task<>(tag, task, callback, params);
        synchronized (sTasks) {
            List<Task<?, ?>> list = sTasks.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                sTasks.put(tag, list);
            }
            list.add(t);
        }
        // When called from the UI thread, onPreExecute runs here before the task is submitted;
        // from another thread it is posted and may run after the task has started.
        if (callback != null) {
            NorvarexUIUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    t.callback.onPreExecute();
                }
            });
        }
        t.future = sExecutor.submit(t);
    }

    /**
     * Stops the tasks under the tag; their callbacks get onCancelled instead of a result.
     */
    public static void cancel(String tag) {
        List<Task<?, ?>> list;
        synchronized (sTasks) {
            // Because the list is removed first, tasks started under the tag after this point form
            // a new list that this call leaves alone.
            list = sTasks.remove(tag);
        }
        if (list != null) {
            for (Task<?, ?> t : list) {
                t.cancel();
            }
        }
    }

    private static class Task<P, R> implements Runnable {
        final String tag;
        final IDoAsyncTask<P, R> task;
        final IAsyncCallback<R> callback;
        final P[] params;
        volatile boolean cancelled;
        volatile Future<?> future;

        Task(String tag, IDoAsyncTask<P, R> task, IAsyncCallback<R> callback, P[] params) {
            this.tag = tag;
            this.task = task;
            this.callback = callback;
            this.params = params;
        }

        void cancel() {
            cancelled = true;
            if (future != null) {
                // true interrupts the worker if doAsyncTask is running; work that ignores
                // interrupts runs to its end, but the cancelled checks in run drop its result.
                future.cancel(true);
            }
            if (callback != null) {
                NorvarexUIUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancelled();
                    }
                });
            }
        }

        @Override
        public void run() {
            R result = null;
            Exception error = null;
            try {
                result = task.doAsyncTask(params);
            } catch (Exception e) {
                error = e;
                // The exception is logged under the task's tag and then handed to onException, not
                // rethrown.
                NorvarexLog.e(tag, e);
            }
            // The entry is removed even on failure, and an emptied list drops its tag so the map
            // keeps no empty keys.
            synchronized (sTasks) {
                List<Task<?, ?>> list = sTasks.get(tag);
                if (list != null) {
                    list.remove(this);
                    if (list.isEmpty()) {
                        sTasks.remove(tag);
                    }
                }
            }
            if (cancelled || callback == null) {
                return;
            }
            final R r = result;
            final Exception ex = error;
            NorvarexUIUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread: a cancel that arrives after the result was
                    // posted but before it runs still suppresses onPostExecute and onException.
                    if (cancelled) {
                        return;
                    }
                    if (ex != null) {
                        callback.onException(ex);
                    } else {
                        callback.onPostExecute(r);
                    }
                }
            });
        }
    }
}
