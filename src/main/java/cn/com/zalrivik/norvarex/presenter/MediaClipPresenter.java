/*
 * Shows a short cached video clip over the player when playback reaches a timed node, and tracks
 * when it is shown, clicked and finished. The constructor reads the show limit and monitor lists
 * from the node data. startDownloadMedia fixes the cache path and requests the URL to learn the
 * clip's full size. updatePosition then creates, plays and removes a MediaClipView as the position
 * passes the windows around startTime and endTime. Playback callbacks pause and restart the main
 * video through the control listener and notify the location model's widget listeners, while
 * onDestroy aborts the request and clears the parent.
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.IRequestConnect;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexFileUtil;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.constuct.FlowNode;
import cn.com.zalrivik.norvarex.constuct.NewFlowData;
import cn.com.zalrivik.norvarex.constuct.NewFlowNode;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.httpconnect.StatUtil;
import cn.com.zalrivik.norvarex.listener.IMediaControlListener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.mediaclip.MediaClipView;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.TrackUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaClipPresenter extends BasePresenter {

   //mediaclip展示次数限制
    private int lifeLimit = -1;
    private MediaClipView view;
    private TimeNode mTimeNode;
    private IMediaControlListener controlListener;
    private ILocationModel locationModel;
    private ViewGroup mParentGroup;
    private OnVideoOsTagClickListener mTagClickListener;
    private long startTime;
    private long endTime;
    private Request mRequest;
    private IRequestConnect connect;
    private String mUrl;
    private String clipFilePath;
    /**
     * Holds the length reported by the response in startDownloadMedia; while it is 0 the cached
     * file never counts as downloaded.
     */
    private long mFileTotalSize = 0;
    private List<String> monitorsShows;
    private List<String> monitorsClicks;
    /**
     * Limits the "not downloaded" warning to one report per visible window; it is reset when the
     * position passes the end or on destroy.
     */
    private boolean hasReported=false;

    public MediaClipPresenter(ViewGroup parentView, TimeNode node, OnVideoOsTagClickListener tagClickListener, ILocationModel mLocationModel) {
        mParentGroup = parentView;
        // Makes the parent fill its container and pins it to the top end corner before any clip
        // view is added.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.TOP | Gravity.END;
        parentView.setLayoutParams(params);
        controlListener = mLocationModel.getMediaControlListener();
        locationModel = mLocationModel;
        mTimeNode = node;
        mTagClickListener = tagClickListener;
        JSONObject nodeData = node.getNode().getFlowNode().getNodeData();
        if (nodeData != null){
            lifeLimit = nodeData.optInt("lifeLimit");
            JSONObject videoObject = nodeData.optJSONObject("video");
            if (videoObject != null){
               JSONArray monitors = videoObject.optJSONArray("monitors");
                // The show and click URL lists are set only when the video object has a monitors
                // array; otherwise both stay null and the later size checks skip them.
                if (monitors != null){
                    monitorsShows = LocationTypeUtil.getShowAdmaster(monitors);
                    monitorsClicks = LocationTypeUtil.getClickAdmaster(monitors);
                }
            }
        }
        registerTimeObserver();
    }


    public void setMediaStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setMediaEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void startDownloadMedia(Context mContext, final String url) {
        mUrl = url;
        // The cache file is named by the URL's hash code, and checkFileIsDownloaded compares this
        // file against the size taken from the response.
        clipFilePath = NorvarexFileUtil.getCachePath(mContext) + "/media/" + url.hashCode();

        mRequest = HttpRequest.get(url);
        mRequest.needReport(LocationPresenter.mPlatFrom.getReport());
        mRequest.setRetryCount(2);
        connect = RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP, LocationPresenter.mPlatFrom);
        connect.connect(mRequest, new IRequestHandler() {
            @Override
            public void startRequest(Request request) {
            }

            @Override
            public void requestProgress(Request request, int progress) {
            }

            @Override
            public void requestFinish(Request request, IResponse response) {
                if (response == null) {
                    return;
                }
                // The response is used to learn the expected size; if the cached file is missing
                // or its length differs, the platform is asked to preload the URL. A null response
                // or an error leaves the size at 0, so the clip will not play.
                mFileTotalSize = response.getContentLength();
                if (!checkFileIsDownloaded()) {
                    LocationPresenter.mPlatFrom.preloadMedia(new String[]{url}, null);
                }
            }

            @Override
            public void requestError(Request request, Exception e) {
            }
        });
    }

    private boolean checkFileIsDownloaded() {
        File file = new File(clipFilePath);
        // The file counts as complete only when it exists, the size is known and the lengths match
        // exactly; for example, a 500000-byte response with a 300000-byte file is still not
        // downloaded.
        boolean isDownloaded = file != null && file.exists() && mFileTotalSize > 0 && file.length() == mFileTotalSize;
        if (file.exists()) {
            NorvarexLog.i("MediaClip", "fileSize==" + file.length() + ",cacheFileTotalSize==" + mFileTotalSize + ",isDownloaded ==" + isDownloaded);
        } else {
            NorvarexLog.i("MediaClip", "file not existsurl == " + mUrl);
        }

        return isDownloaded;
    }

    @Override
    public void updatePosition(long position, boolean isInVisibleTime, boolean isVisible) {
//提前1.6s启动，向后0.8延迟消失
        if (isInVisibleTime && isVisible) {
            // Outside the ±1600 ms start window nothing happens, except that past endTime+800 the
            // view is removed and the state is reset so the clip can be shown again in a later
            // window.
            if (!isMatchTime(position)) {
                if (isOutOfTime(position)) {
                    if (view != null) {
                        mParentGroup.removeView(view);
                    }
                    view = null;
                    hasReported = false;
                    return;
                }
                return;
            }
            if (mTimeNode == null) {
                return;
            }
            if (mTimeNode.isOffline()) {
                return;
            }
            // A clip is created only once per window; while view is non-null later ticks do
            // nothing, so the clip keeps playing after the start window closes.
            if (view == null) {
                if (checkFileIsDownloaded()) {
                    // With lifeLimit 3, a count of 2 passes the first check and is raised to 3;
                    // the next time, a count of 3 meets the first check and nothing is shown. With
                    // lifeLimit 0 neither branch runs, so the count is never touched.
                    int mediaClipCount = mTimeNode.getMediaclipCount();
                    //0为生命周期内无上限
                    if (mediaClipCount >= lifeLimit && lifeLimit != 0) {
                        NorvarexLog.i("mediaCount==" + mediaClipCount + ",lifeLimit == " + lifeLimit);
                        return;
                    }
                    if (mediaClipCount <= lifeLimit && lifeLimit != 0) {
                        mTimeNode.setMediaclipCount(mediaClipCount + 1);
                    }
                    view = new MediaClipView(mParentGroup.getContext());
                    TrackUtil.setTrackParam(mParentGroup.getContext(),mTimeNode,locationModel,true);
                    TrackUtil.track(mParentGroup.getContext(), mTimeNode, String.valueOf(10), null);
                    // Portrait uses the video size from the location model and landscape fills the
                    // parent; onConfigurationChanged applies the same rule when the orientation
                    // changes.
                    if (NorvarexUIUtil.isScreenOriatationPortrait(mParentGroup.getContext())){
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(locationModel.getVideoWidth(), locationModel.getVideoHight());
                        mParentGroup.addView(view, params);
                    }else {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mParentGroup.addView(view, params);
                    }


                    view.setVideoSource(clipFilePath);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Link data is read afresh on each click. Any missing level or an
                            // empty URL makes the click do nothing, and the click monitors fire
                            // only after the tag listener has been told.
                            if (mTimeNode != null && mTagClickListener != null) {
                                JSONObject videoObject = mTimeNode.getNode().getFlowNode().getNodeData();
                                if (videoObject == null) {
                                    return;
                                }
                                JSONObject mediaObject = videoObject.optJSONObject("video");
                                if (mediaObject == null) {
                                    return;
                                }
                                JSONObject linkObject = mediaObject.optJSONObject("link");
                                if (linkObject == null) {
                                    return;
                                }
                                String linkUrl = linkObject.optString("url");
                                if (TextUtils.isEmpty(linkUrl)) {
                                    return;
                                }
                                mTagClickListener.OnVideoOsTagClick(mTimeNode, "link", "1", "0",
                                        linkObject.optString("_id"), linkUrl);
                                if (monitorsClicks != null && monitorsClicks.size() > 0){
                                    StatUtil.startHttpWithAdmasters(mParentGroup.getContext(),monitorsClicks);
                                }
                            }
                        }
                    });

                    view.setMediaPlayerListener(new MediaClipView.MediaPlayerListener() {
                        @Override
                        public void onStart() {
                            // Start pauses the main video, notifies the widget show listener and
                            // fires the show monitors.
                            TrackUtil.track(mParentGroup.getContext(), mTimeNode, String.valueOf(12), null);
                            if(controlListener != null){
                                controlListener.pause();
                            }
                            WidgetInfo clipInfo = createWidgetInfo(mTimeNode, WidgetInfo.WidgetType.VIDEOCLIP, null);
                            if(locationModel != null && locationModel.getWidgetShowListener() != null){
                                locationModel.getWidgetShowListener().onShow(clipInfo);
                            }

                            if (monitorsShows != null && monitorsShows.size() > 0){
                                StatUtil.startHttpWithAdmasters(mParentGroup.getContext(),monitorsShows);
                            }

                        }

                        @Override
                        public void onPause() {
                            if(controlListener != null){
                                controlListener.pause();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The view is removed but the field still holds it, so no new clip
                            // starts until the position passes the end and view is reset.
                            mParentGroup.removeView(view);
                            if(controlListener != null){
                                controlListener.restart();
                            }
                            TrackUtil.track(mParentGroup.getContext(), mTimeNode, String.valueOf(20), null);
                            WidgetInfo clipInfo = createWidgetInfo(mTimeNode, WidgetInfo.WidgetType.VIDEOCLIP, null);
                            if(locationModel != null && locationModel.getWidgetCloseListener() != null){
                                locationModel.getWidgetCloseListener().onClose(clipInfo);
                            }
                        }
                    });
                    view.bringToFront();
                    NorvarexLog.i("start play media clip, url ==" + mUrl);
                    view.play();
                } else {
                    // When the file is not ready, a warning is sent once per window. If the node
                    // or flow node is missing, the method returns before setting hasReported, so
                    // the check repeats on later ticks; an empty URL sets the flag without
                    // reporting.
                    if (!hasReported){
                        if (!TextUtils.isEmpty(mUrl)) {
                            if (mTimeNode.getNode() == null || mTimeNode.getNode().getFlowNode() == null){
                                return;
                            }
                            LocationPresenter.mPlatFrom.getReport().report(Report.ReportLevel.w, getClass().getName(),
                                    "[data error] MediaClip not play, cause by: media has not downloaded, url ==" + mUrl + " and timeNodeId=" + mTimeNode.getNode().getFlowNode().get_id());
                        }
                        hasReported = true;
                    }
                }
            }
        }

    }

    /**
     * True within 1600 ms either side of startTime; for startTime 10000 that is positions 8400 to
     * 11600 inclusive.
     */
    private boolean isMatchTime(long time) {
        if (time >= startTime - 1600 && time <= startTime + 1600) {
            return true;
        }
        return false;
    }

    /**
     * For endTime 20000, any position from 20800 on counts as past the clip.
     */
    private boolean isOutOfTime(long time) {
        if (time >= endTime+800) {
            return true;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        // Removes every child of the parent, not only the clip view, and then aborts a pending
        // size request.
        super.onDestroy();
        if (mParentGroup != null) {
            mParentGroup.removeAllViews();
        }
        if(connect != null && mRequest != null){
            connect.abort(mRequest);
        }
        view = null;
        hasReported = false;
    }

    /**
     * 全屏或非全屏切换时更新布局
     * @param isPortrait 是否为竖屏
     */
    @Override
    public void onConfigurationChanged(boolean isPortrait) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (isPortrait) {
                params.width = locationModel.getVideoWidth();
                params.height = locationModel.getVideoHight();
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            view.setLayoutParams(params);
        }
    }

    /**
     * The resource id comes from the time node id, or from the flow node id when that is empty,
     * and the ad id comes from the order flow data; either stays null when its source is missing.
     */
    private WidgetInfo createWidgetInfo(TimeNode timeNode, WidgetInfo.WidgetType type, String url) {
        WidgetInfo.Builder builder = new WidgetInfo.Builder();
        String nodeId = null;
        String orderId = null;
        if (timeNode != null) {
            nodeId = timeNode.getId();
            if (TextUtils.isEmpty(nodeId)) {
                NewFlowNode newFlowNode = timeNode.getNode();
                if (newFlowNode != null) {
                    FlowNode flowNode = newFlowNode.getFlowNode();
                    if (flowNode != null) {
                        nodeId = flowNode.get_id();
                    }
                }
            }
            NewFlowData newFlowData = timeNode.getOrderFlowData();
            if (newFlowData != null) {
                orderId = newFlowData.getId();
            }
        }
        return builder.setAdId(orderId).setResourceId(nodeId).setUrl(url).setWidgetType(type).build();
    }
}
