/*
 * Parses an update description into version nodes, saves each node's CDN URL in preferences, and
 * downloads every listed file into a framework folder under the cache path. The constructor runs
 * the whole chain. Parsing collects the URLs, and a background task builds one download task per
 * URL and starts them on a single runner that is created lazily. A listener reports each finished
 * download to DownloadSuccessHelper and resubmits failed ones with a smaller retry budget. stop()
 * cancels through the same shared runner.
 */
package cn.com.zalrivik.pub;

import android.content.Context;
import android.text.TextUtils;

import cn.com.norvarex.Platform;
import cn.com.norvarex.common.download.DownloadTask;
import cn.com.norvarex.common.download.DownloadTaskRunner;
import cn.com.norvarex.common.download.MultDownloadListener;
import cn.com.norvarex.common.download.TaskListener;
import cn.com.norvarex.common.utils.NorvarexAsyncTaskUtil;
import cn.com.norvarex.common.utils.NorvarexFileUtil;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexPreferenceHelper;
import cn.com.zalrivik.norvarex.constuct.DownLoadVersionNode;
import cn.com.zalrivik.norvarex.helper.DownloadSuccessHelper;
import cn.com.zalrivik.norvarex.utils.ParseUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadFrameWork {
    private Context mContext;
    private Platform mPlatform;
    private static final String PRE_LOAD_STRUCTOR = "pre_load_structors";
    // A failed framework file is fetched at most this many more times.
    private static final int STRUCTOR_RETRY_COUNT = 4;
    /**
     * Shared by the first round and every retry round. It stays null until the first preload,
     * which is why stop() checks it.
     */
    private DownloadTaskRunner mSturctorDownloadTaskRunner;

    public DownloadFrameWork(Context context, Platform platform, String info) {
        mPlatform = platform;
        mContext = context;
        // Downloads start as soon as an instance exists. mContext and mPlatform are assigned first
        // because the load reads them.
        loadFrameworkUpdateSuccess(info);
    }

    /**
     * Cancels the downloads still running.
     */
    public void stop() {
        if (mSturctorDownloadTaskRunner != null) {
            mSturctorDownloadTaskRunner.cancel();
        }
    }

    private void loadFrameworkUpdateSuccess(String info) {
        // Null or empty info starts nothing, so the runner stays null.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        Set<String> frameworkNames = new HashSet<>();

        List<DownLoadVersionNode> nodes = ParseUtil.onJsonDownLoadUpdateVersion(info).getNodes();
        if (nodes != null && nodes.size() > 0) {
            Map<String, String> frameworkVerisons = new LinkedHashMap<>();
            String[] urls = new String[nodes.size()];
            for (int i = 0; i < nodes.size(); i++) {
                DownLoadVersionNode node = nodes.get(i);
                // The key joins name and version with "_". A node "player" at version "3" stores
                // its URL under "player_3".
                NorvarexPreferenceHelper.putString(mContext, "video++_os_structor", node.getNodeName() + "_" + node.getVersion(), node.getCdnurl());
                // The URLs keep the node order, one per node, so duplicates are downloaded twice.
                urls[i] = node.getCdnurl();
                frameworkNames.add(node.getNodeName() + "_" + node.getVersion());
                frameworkVerisons.put(node.getNodeName(), node.getVersion());
                NorvarexLog.i("======loadFrameworknodename====" + node.getNodeName());
            }
            checkFramework(urls);
        }
    }

    private void checkFramework(String[] urls) {
        preloadStructor(urls, new DownloadStructorController(STRUCTOR_RETRY_COUNT));
    }

    private void preloadStructor(String[] urls, TaskListener listener) {
        if (mSturctorDownloadTaskRunner == null) {
            mSturctorDownloadTaskRunner = new DownloadTaskRunner(mPlatform);
        }
        NorvarexAsyncTaskUtil.doAsyncTask(PRE_LOAD_STRUCTOR, new NorvarexAsyncTaskUtil.IDoAsyncTask<String, Void>() {
            @Override
            public Void doAsyncTask(String... params) throws Exception {
                if (params != null && params.length > 0) {
                    List<DownloadTask> taskList = new ArrayList<>();
                    for (String url : params) {
                        // file name without ".json", then without the trailing "_version" part
                        String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".json"));
                        String frameName = name.substring(0, name.lastIndexOf("_"));
                        // Every version of one framework targets the same folder, for example
                        // cache/framework/player.
                        taskList.add(new DownloadTask(mContext, url,
                                NorvarexFileUtil.getCachePath(mContext) + "/framework/" + frameName, true));
                    }
                    mSturctorDownloadTaskRunner.startTasks(taskList, listener);
                }
                return null;
            }
        }, null, urls);
    }


    private class DownloadStructorController extends MultDownloadListener<DownloadTask, Boolean> {
        /**
         * Each controller owns its own count. Rounds run with 4, 3, 2, 1 and 0 left, so a file
         * gets at most five attempts.
         */
        private final int mRetryLeft;

        DownloadStructorController(int retryLeft) {
            mRetryLeft = retryLeft;
        }

        @Override
        public void onTaskStart(DownloadTask task) {

        }

        @Override
        public void onTaskSuccess(DownloadTask task, Boolean isFrameWord) {
            super.onTaskSuccess(task, isFrameWord);
        }

        @Override
        public void onTaskFailed(DownloadTask task, Throwable e) {
            super.onTaskFailed(task, e);
        }

        @Override
        public void onTasksComplete(List<DownloadTask> successTasks, List<DownloadTask> retryTasks) {
            // Runs in every round, so tasks that succeed on a retry are reported too.
            if (successTasks != null && successTasks.size() > 0) {
                for (int i = 0; i < successTasks.size(); i++) {
                    DownloadTask downloadTask = successTasks.get(i);
                    DownloadSuccessHelper.downloadSuccess(mContext, downloadTask.getDownloadUrl());
                }
            }
            // When mRetryLeft is 0, the tasks still failing are not submitted again.
            if (retryTasks != null && retryTasks.size() > 0 && mRetryLeft > 0) {
                // Retries go out with a fresh controller, so a retried task reaches
                // DownloadSuccessHelper and failures are retried again, up to the retry count.
                mSturctorDownloadTaskRunner.startTasks(retryTasks, new DownloadStructorController(mRetryLeft - 1));
            }
        }

        @Override
        public boolean isFinishing() {
            return false;
        }

        @Override
        public void onTaskProgress(DownloadTask task, int progress) {

        }
    }
}
