/*
 * Drives an interactive overlay on top of a video player. It fills an ILocationModel with device
 * and video settings, fetches config, then timed flow data, global flow data and ad summary data
 * through helper presenters, and on each playback tick shows or removes tag views, cloud-window
 * views and pushes whose time range covers the position. Live MQTT messages arrive through
 * notifyChanged and are replayed on VideoOsHander's thread to show or hide flows and pushes. Every
 * widget needs a layout description file from a local cache, and missing files are downloaded
 * before display. The expected call order is the setters, then start(), then repeated
 * updatePosition calls, then stop() or destroy().
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.norvarex.IgnoreHttps;
import cn.com.norvarex.Platform;
import cn.com.norvarex.PlatformInfo;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.download.MultDownloadListener;
import cn.com.norvarex.common.interf.IWidgetClickListener;
import cn.com.norvarex.common.interf.IWidgetCloseListener;
import cn.com.norvarex.common.interf.IWidgetShowListener;
import cn.com.norvarex.common.mqtt.NorvarexMqttClientHelper;
import cn.com.norvarex.common.observer.NorvarexObservable;
import cn.com.norvarex.common.observer.NorvarexObserver;
import cn.com.norvarex.common.utils.NorvarexAsyncTaskUtil;
import cn.com.norvarex.common.utils.NorvarexDeviceUtil;
import cn.com.norvarex.common.utils.NorvarexFileUtil;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexPreferenceHelper;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.webview.Effectstype;
import cn.com.norvarex.common.webview.WebViewDialog;
import cn.com.zalrivik.norvarex.VideoPositionHelper;
import cn.com.zalrivik.norvarex.base.FitTagView;
import cn.com.zalrivik.norvarex.base.TagView;
import cn.com.zalrivik.norvarex.base.TipsView;
import cn.com.zalrivik.norvarex.constuct.DownLoadVersionNode;
import cn.com.zalrivik.norvarex.constuct.FlowData;
import cn.com.zalrivik.norvarex.constuct.FlowNode;
import cn.com.zalrivik.norvarex.constuct.NewFlowData;
import cn.com.zalrivik.norvarex.constuct.NewFlowNode;
import cn.com.zalrivik.norvarex.constuct.PortIn;
import cn.com.zalrivik.norvarex.constuct.PortOut;
import cn.com.zalrivik.norvarex.constuct.Pushe;
import cn.com.zalrivik.norvarex.constuct.Summary;
import cn.com.zalrivik.norvarex.constuct.SummaryData;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.constuct.VideoData;
import cn.com.zalrivik.pub.DownloadFrameWork;
import cn.com.zalrivik.norvarex.httpconnect.HttpStringConnectUtil;
import cn.com.zalrivik.norvarex.httpconnect.StatUtil;
import cn.com.zalrivik.norvarex.listener.IMediaControlListener;
import cn.com.zalrivik.norvarex.listener.IVideoOslistener;
import cn.com.zalrivik.norvarex.listener.LoadErrorListener;
import cn.com.norvarex.common.interf.LoadSuccessListener;
import cn.com.zalrivik.norvarex.listener.OnCloudWindowShowListener;
import cn.com.zalrivik.norvarex.listener.OnCurrentListener;
import cn.com.zalrivik.norvarex.listener.OnMediaPlayingListener;
import cn.com.zalrivik.norvarex.listener.OnOutsideLinkClickListener;
import cn.com.zalrivik.norvarex.listener.OnPositiveListener;
import cn.com.zalrivik.norvarex.listener.OnTagClickListener;
import cn.com.zalrivik.norvarex.listener.OnTagShowListener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsVoteOptionItemClickListener;
import cn.com.zalrivik.norvarex.mediaclip.MediaClipView;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.norvarex.utils.FileUtil;
import cn.com.zalrivik.norvarex.utils.FrameworkUtil;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.ParseUtil;
import cn.com.zalrivik.norvarex.utils.PreferenceUtils;
import cn.com.zalrivik.norvarex.utils.RandomUtils;
import cn.com.zalrivik.norvarex.utils.ReportUtil;
import cn.com.zalrivik.norvarex.utils.TimeUitl;
import cn.com.zalrivik.norvarex.utils.TrackUtil;
import cn.com.zalrivik.norvarex.utils.UnixUtil;
import cn.com.zalrivik.norvarex.views.AdGiftWindow;
import cn.com.zalrivik.norvarex.views.AdInfoWindow;
import cn.com.zalrivik.norvarex.views.BasicMixWindow;
import cn.com.zalrivik.norvarex.views.BasicWikiWindow;
import cn.com.zalrivik.norvarex.views.BubbleWindow;
import cn.com.zalrivik.norvarex.views.CardGameWindow;
import cn.com.zalrivik.norvarex.views.CardTipTagView;
import cn.com.zalrivik.norvarex.views.CodeGiftWindow;
import cn.com.zalrivik.norvarex.views.CouponGiftWindow;
import cn.com.zalrivik.norvarex.views.EasyShopWindow;
import cn.com.zalrivik.norvarex.views.GatTipTagView;
import cn.com.zalrivik.norvarex.views.ImageTipView;
import cn.com.zalrivik.norvarex.views.LotteryTipWindow;
import cn.com.zalrivik.norvarex.views.PushWindow;
import cn.com.zalrivik.norvarex.views.Tree;
import cn.com.zalrivik.norvarex.views.VoteWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observes the MQTT client as a NorvarexObserver and renders everything into the layouts exposed
 * by mIVideoOslistener. Node state is shared between the timeline scan, the MQTT countdowns and
 * the click handlers, and the popUpFlag, trackCount, click and bubble flags on each TimeNode carry
 * the display state between them.
 */
public class LocationPresenter extends BasePresenter implements NorvarexObserver {

    /**
     * checkLocateCache deletes the single oldest media file once at least this many files younger
     * than three days remain.
     */
    private static final int MAX_CACHE_NUM = 10;
    /**
     * 1000 * 60 * 60 * 24 * 3 = 259,200,000 ms, which fits in an int. Media cache files last
     * modified longer ago than this are deleted by checkLocateCache.
     */
    private static final long THREE_DAY = 1000 * 60 * 60 * 24 * 3;
    /**
     * Set as the view tag of each CouponGiftWindow created in addWindowView.
     */
    private static final int TAG_COUPON = 6;
    /**
     * Task keys passed to NorvarexAsyncTaskUtil.doAsyncTask for the three parse jobs. stop()
     * cancels by the same keys.
     */
    private static final String PARSE_JSON = "parse_json";
    private static final String PARSE_SUMMARY_JSON = "parse_summary_json";
    private static final String PARSE_GLOBE_JSON = "parse_globe_json";
    /**
     * Key of the JSON array in a node's data that addTagView hands to StatUtil on a node's first
     * display.
     */
    private static final String JSON_MONITORS = "monitors";
    /**
     * Values of the "type" field of an MQTT message, matched in VideoOsHander.handleMessage.
     */
    private static final String MQTT_TAG_SHOW_FLOW = "showFlow";
    private static final String MQTT_TAG_SHOW_PUSH = "showPush";
    private static final String MQTT_TAG_HIDE_FLOW = "hideFlow";
    private static final String MQTT_TAG_HIDE_PUSH = "hidePush";
    /**
     * Static, so it is shared by every instance. initPlatform creates it once, the static cache
     * helpers read it, and destroy() calls onDestroy on it without resetting it to null.
     */
    public static Platform mPlatFrom;
    /**
     * Host that supplies the window, landscape show, landscape hide, push and vertical layouts.
     * Most view methods dereference it directly.
     */
    protected IVideoOslistener mIVideoOslistener;
    /**
     * One click handler shared by every TagView built here, created in the constructor.
     */
    private OnVideoOsTagClickListener mTagClickListener;
    /**
     * Request helpers created in startServer and its init methods. closeHttp cancels each one and
     * sets it to null, so the next start() builds fresh ones.
     */
    private FrameworkUpdatePresenter mFrameworkUpdatePresenter;
    private ConfigDataPresenter mConfigDataPresenter;
    private SummaryDataPresenter mSummaryDataPresenter;
    private DownloadFrameWork mDownloadFrameWorkHelper;
    private FlowDataPresenter mFlowDataPresenter;

    /**
     * 云窗控制器
     */
    private VideoDataPresenter mVideoDataPresenter;
    /**
     * 常驻控制器
     */
    private GlobalDataPresenter mGlobalDataPresenter;
    /**
     * Holds the most recent retry download started by retryDownFrameWork. Each new retry replaces
     * it.
     */
    private RetryDownFrameworkPresenter mDownFrameworkPresenter;

    /**
     * Message code for an MQTT payload posted by notifyChanged.
     */
    private static final int MESSAGE_MQTT_GET = 207;
    /**
     * Message code under which HttpStringConnectUtil reports a summary detail result back to
     * mHander.
     */
    private static final int NET_SUCCESS_SUMMARY_DETAIL = 610;
    /**
     * A gap of 1500 ms or more between successive positions is treated as a suspect jump by
     * updatePosition.
     */
    private static final int POINT_WRONG = 1500;
    private Context mContext;
    private ILocationModel mLocationModel;
    /**
     * Moves MQTT payloads and network results onto the thread that built this presenter.
     */
    private VideoOsHander mHander;
    /**
     * 当前订阅对应的视频地址
     */
    private String mSaveUrl;
    private MqttServePresenter mMqttServePresenter;
    /**
     * 保存视频数据
     */
    private List<NewFlowData> mNewFlowDatas = new LinkedList<NewFlowData>();
    /**
     * 云窗节点
     */
    private List<TimeNode> mTimeTimeNodes = new LinkedList<TimeNode>();
    /**
     * Nodes from the timeline lists that are currently displayed. deleteTimeNode removes entries
     * from it by id and end time.
     */
    private List<TimeNode> currentTimeNodes = new LinkedList<TimeNode>();
    /**
     * 广告节点
     */
    private List<SummaryData> mSummaryDates = new ArrayList<SummaryData>();

    /**
     * Maps a summary query URL to the nodes parsed from its detail response. A newer response for
     * the same URL, or a reached daily limit, removes the earlier nodes through this map.
     */
    private Map<String, List<TimeNode>> mSummaryKeyTimeNode = new HashMap<String, List<TimeNode>>();
    /**
     * 推送节点
     */
    private Map<String, Pushe> mPushViews = new HashMap<String, Pushe>();
    /**
     * Ad nodes scanned by buildSummaryDataView on every tick.
     */
    private List<TimeNode> mSummaryTimeNodes = new LinkedList<TimeNode>();
    /**
     * MQTT-delivered nodes keyed by flow id. While a key is present its one-second countdown keeps
     * running, and reShowMqttView can re-add the node after rotation.
     */
    private Map<String, TimeNode> mMqttTimeNodes = new HashMap<String, TimeNode>();

    /**
     * Layout file names needed by the timed and global flows.
     */
    private Set<String> mOsFramework = new HashSet<String>();
    /**
     * Last accepted playback position in ms, used by updatePosition to detect jumps.
     */
    private long CURRENT_LAST_TIME = 0;
    private HttpStringConnectUtil mHttpStringConnectUtil;
    private NorvarexMqttClientHelper mMqttClient;
    /**
     * Child presenters, currently media clips, that receive onConfigurationChanged and onDestroy
     * from this presenter.
     */
    private List<BasePresenter> basePresenters = new ArrayList<BasePresenter>();
    /**
     * VideoClip nodes. A hideFlow MQTT message that matches no live MQTT node marks the matching
     * ones here as offline.
     */
    private List<TimeNode> mediaTimeNode = new ArrayList<TimeNode>();
    private VideoPositionHelper mVideoPositionHelper;
    private String mCurNewId; // 当前显示的推送id
    /**
     * Last cloud window added by addWindowView. onCloseCloudWindow removes its view.
     */
    private TimeNode mCurWindowTimeNode;
    /**
     * Number of consecutive suspect jumps seen by updatePosition.
     */
    private int mSeekToCount;
    /**
     * The single open web-view dialog. createWebView dismisses any previous one before opening a
     * new one.
     */
    private WebViewDialog mBuilder;

    /**
     * Set once by addTipsView and cleared only by stop(), so the tips view is shown at most once
     * per playback.
     */
    TipsView tipsView = null;

    /**
     * Fills the model with language, client id, user agent and a persisted identity before any
     * setter runs, and creates the handler on the calling thread.
     */
    public LocationPresenter(Context context, IVideoOslistener listener) {
        this.mContext = context;
        this.mLocationModel = new ILocationModel();
        mLocationModel.setLanguage(NorvarexDeviceUtil.getLanguage(mContext));
        mLocationModel.setClientId(NorvarexDeviceUtil.getClient());
        mLocationModel.setUserAgent(NorvarexDeviceUtil.getUserAgent(mContext));
        mHander = new VideoOsHander(this);
        this.mIVideoOslistener = listener;
        // The identity is made once per install: the current millis followed by 8 random letters
        // and digits. It is saved to preferences so later instances reuse the same value.
        String xy = PreferenceUtils.getStringIdentity(mContext, null);
        if (TextUtils.isEmpty(xy)) {
            xy = System.currentTimeMillis() + "" + RandomUtils.getRandomNumbersAndLetters(8);
            PreferenceUtils.putStringIdentity(mContext, xy);
        }
        mLocationModel.setIdentity(xy);
        mTagClickListener = new OnVideoOsTagClickListener() {
            @Override
            public void OnVideoOsTagClick(TimeNode timeNode, String slotType, String nodeType, String pakageName, String clickSlotType, String url) {
                // A node type of "0" handles slot actions. A close slot removes the view, a link
                // slot removes it and then opens the URL, and any other non-empty slot follows the
                // flow graph to the next node through skipNode. A node type of "1" opens the URL
                // without removing the view. An empty node type is ignored.
                if (TextUtils.isEmpty(nodeType)) {
                    return;
                }
                if (timeNode != null) {
                    // Marking the node as clicked lets deleteTagView tell a user close apart from
                    // a timed-out close.
                    timeNode.setClick(true);
                }
                switch (nodeType) {
                    case "0":
                        if ("SLOT_CLOSE".equals(slotType)) {
                            deleteWhichView(timeNode);
                        } else if ("SLOT_LINK".equals(slotType) || "SLOT_LINK".equals(clickSlotType)) {
                            //关闭卡片
                            deleteWhichView(timeNode);
                            createWebView(timeNode, mLocationModel, url, clickSlotType);
                        } else if (!TextUtils.isEmpty(slotType)) {
                            //关闭卡片
                            deleteWhichView(timeNode);
                            skipNode(timeNode, mLocationModel, slotType, null);
                        }
                        break;
                    case "1":
                        createWebView(timeNode, mLocationModel, url, clickSlotType);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void setKey(String key, String packageName) {
        if (!TextUtils.isEmpty(key) && mLocationModel != null) {
            mLocationModel.setKey(key);
            // Only the Base64 form reaches initPlatform as the app key, so setKey must run before
            // start(). NO_WRAP keeps the result on one line; for example "abc" becomes "YWJj".
            String base64Key = Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);
            mLocationModel.setKeyBase64(base64Key);
        }
        if (!TextUtils.isEmpty(packageName) && mLocationModel != null) {
            mLocationModel.setPackageName(packageName);
        }
    }

    @Override
    public void notifyChanged(NorvarexObservable who, String msg, Bundle bundle) {
        // This may be called from the MQTT client's thread. Copying "msgInfo" into a
        // MESSAGE_MQTT_GET message means parsing and all view changes happen on the handler's
        // looper.
        String data = bundle.getString("msgInfo");
        Message message = new Message();
        message.what = MESSAGE_MQTT_GET;
        message.obj = data;
        mHander.sendMessage(message);
    }

    public void setVideoType(int videoType) {
        if (mLocationModel != null) {
            mLocationModel.setVideoType(videoType);
        }
    }

    public void setVideoRenderView(int width, int hight) {
        if (mLocationModel != null) {
            mLocationModel.setVideoWidth(width);
            mLocationModel.setVideoHight(hight);
            // Stored as text such as "1280x720" and sent with the config tracking event.
            mLocationModel.setResolution(width + "x" + hight);
        }
    }

    public void setVideoRenderView(View videoView) {
        // A view that has not been laid out yet reports 0x0, and that keeps isGetParentSize false,
        // so no widget is added until a real size is set.
        if (mLocationModel != null && videoView != null) {
            mLocationModel.setVideoWidth(videoView.getWidth());
            mLocationModel.setVideoHight(videoView.getHeight());
            mLocationModel.setResolution(videoView.getWidth() + "x" + videoView.getHeight());
        }
    }

    public void setScreenSize(int width, int hight) {
        if (mLocationModel != null) {
            // The longer side is always stored as the width. For example, 1080x1920 and 1920x1080
            // both store width 1920 and height 1080, which are the landscape figures that
            // calculateVideoBlackSize expects.
            if ((width > hight)) {
                mLocationModel.setScreenWidth(width);
                mLocationModel.setScreenHight(hight);
            } else {
                mLocationModel.setScreenWidth(hight);
                mLocationModel.setScreenHight(width);
            }
        }
    }

    public void onCloseCloudWindow() {
        // Only the last window added is tracked, so earlier windows still in the layout are not
        // removed here.
        if (mCurWindowTimeNode != null) {
            deleteWindowView(mCurWindowTimeNode);
        }
    }

    public void setVideoPath(String path) {
        if (!TextUtils.isEmpty(path) && mLocationModel != null) {
            mLocationModel.setVideoPath(path);
            // The Base64 copy uses NO_WRAP, so long paths never contain line breaks.
            String base64OsVideoPath = Base64.encodeToString(path.getBytes(), Base64.NO_WRAP);
            mLocationModel.setVideoBase64Path(base64OsVideoPath);
        }
    }

    public void setVideoTitle(String title) {
        if (!TextUtils.isEmpty(title) && mLocationModel != null) {
            mLocationModel.setVideoTitle(title);
        }
    }

    public void setCurrentListener(OnCurrentListener currentListener) {
        if (currentListener != null && mLocationModel != null) {
            mLocationModel.setCurrentListener(currentListener);
        }
    }

    public void setPositiveListener(OnPositiveListener positiveListener) {
        if (positiveListener != null && mLocationModel != null) {
            mLocationModel.setPositiveListener(positiveListener);
        }
    }

    public void setMediaPlayingListener(OnMediaPlayingListener mediaPlayingListener) {
        if (mediaPlayingListener != null && mLocationModel != null) {
            mLocationModel.setMediaPlayingListener(mediaPlayingListener);
        }
    }

    public void setMediaControlListener(IMediaControlListener mediaControlListener) {
        // Unlike the other setters, this one accepts null, which clears the listener.
        if (mLocationModel != null) {
            mLocationModel.setMediaControlListener(mediaControlListener);
        }
    }

    public void setOutsideLinkListener(OnOutsideLinkClickListener outsideLinkListener) {
        if (outsideLinkListener != null && mLocationModel != null) {
            mLocationModel.setOutsideLinkClickListener(outsideLinkListener);
        }
    }

    public void setTagShowListener(OnTagShowListener tagShowListener) {
        if (tagShowListener != null && mLocationModel != null) {
            mLocationModel.setTagShowListener(tagShowListener);
        }
    }

    public void setWidgetShowListener(IWidgetShowListener widgetShowListener) {
        if (widgetShowListener != null && mLocationModel != null) {
            mLocationModel.setWidgetShowListener(widgetShowListener);
        }
    }

    public void setWidgetCloseListener(IWidgetCloseListener widgetCloseListener) {
        if (widgetCloseListener != null && mLocationModel != null) {
            mLocationModel.setWidgetCloseListener(widgetCloseListener);
        }
    }

    public void setTagClickListener(OnTagClickListener tagClickListener) {
        if (tagClickListener != null && mLocationModel != null) {
            mLocationModel.setTagClickListener(tagClickListener);
        }
    }

    public void setWidgetClickListener(IWidgetClickListener widgetClickListener) {
        if (widgetClickListener != null && mLocationModel != null) {
            mLocationModel.setWidgetClickListener(widgetClickListener);
        }
    }

    public void setCloudWindowShowListener(OnCloudWindowShowListener cloudWindowShowListener) {
        if (cloudWindowShowListener != null && mLocationModel != null) {
            mLocationModel.setCloudWindowShowListener(cloudWindowShowListener);
        }
    }

    /**
     * 云窗
     * 视频时间轴push
     *
     * @param time :视频当前时间
     */
    private void buildVideoView(long time, boolean isSeekTo) {
        // popUpFlag true means the node is ready to be shown. Outside its range, a shown node
        // (flag false) flips to true and is removed. Inside its range, a ready node is added and
        // its flag flips to false. Each node therefore triggers one add and one remove per pass
        // through its range, and positions of 0 or less change nothing.
        if (time > 0) {
            int videoTime = 0;
            if (!mTimeTimeNodes.isEmpty() && mTimeTimeNodes.size() > 0) {
                for (TimeNode timeNode : mTimeTimeNodes) {
                    // An end time of Integer.MAX_VALUE, which addTagView sets on bubbles, turns
                    // the start into -1 and puts the node in range at every positive position. For
                    // example, a bubble that started at 5000 stays shown after a seek back to
                    // 3000.
                    videoTime = (timeNode.getEndTime() == Integer.MAX_VALUE ? -1 : timeNode.getStartTime());
                    int dl = timeNode.getEndTime();
                    // The range is inclusive. With start 10000 and end 15000, the node is removed
                    // at 9999, shown at 10000, still shown at 15000 and removed at 15001.
                    if (videoTime > time || dl < time) {
                        if (!timeNode.isPopUpFlag()) {
                            timeNode.setPopUpFlag(true);
                            // deleteTimeNode removes only entries with the same id and the same
                            // end time, then removes their views.
                            deleteTimeNode(currentTimeNodes, timeNode, isSeekTo);
                        }
                    } else {
                        // Forcing the flag re-adds nodes that were already marked as shown.
                        // onConfigurationChanged relies on this after it has cleared the layouts.
                        if (isSeekTo) {
                            timeNode.setPopUpFlag(true);
                        }
                        if (timeNode.isPopUpFlag()) {
                            timeNode.setPopUpFlag(false);
                            addWhichView(timeNode);
                            currentTimeNodes.add(timeNode);
                        }
                    }
                }
            }
        }
    }

    /**
     * 开始广告点击查件
     */
    private void startSummaryAd(long time) {
        // Uses the same edge-triggered flag scheme as buildVideoView, but for network queries.
        // Entering a summary window fires at most one detail request, and leaving the window
        // re-arms it. The start and end strings are parsed with Long.valueOf, so a non-numeric
        // value throws out of updatePosition.
        if (!mSummaryDates.isEmpty() && mSummaryDates.size() > 0) {
            for (SummaryData summaryData : mSummaryDates) {
                long startTime = Long.valueOf(summaryData.getStartTime());
                long endTime = Long.valueOf(summaryData.getEndTime());
                String url = summaryData.getQuery();
                if (startTime > time || endTime < time) {
                    if (!summaryData.isPopUpFlag()) {
                        // 可以进行下一次点查件
                        summaryData.setPopUpFlag(true);
                    }
                } else {
                    if (summaryData.isPopUpFlag()) {
                        // 用来判断特殊条件下是否进行查件
                        summaryData.setPopUpFlag(false);
                        // isArrowQueryHttp uses the ad's stored day stamp to decide whether this
                        // ad may be queried again.
                        if (isArrowQueryHttp(summaryData)) {
                            if (mHttpStringConnectUtil == null) {
                                // Created on first use and reused afterwards. Its result returns
                                // as a NET_SUCCESS_SUMMARY_DETAIL message whose Bundle
                                // loadSummaryData reads.
                                mHttpStringConnectUtil = new HttpStringConnectUtil(mContext, mHander);
                            }
                            mHttpStringConnectUtil.getSummaryDetail(url, NET_SUCCESS_SUMMARY_DETAIL);
                        }
                    }
                }
            }
        }
    }

    private void buildSummaryDataView(long time, boolean isSeekTo) {
        // Uses the same add and remove scheme as buildVideoView for ad nodes, without the
        // Integer.MAX_VALUE special case.
        if (time > 0) {
            int videoTime = 0;
            if (!mSummaryTimeNodes.isEmpty() && mSummaryTimeNodes.size() > 0) {
                for (TimeNode timeNode : mSummaryTimeNodes) {
                    videoTime = timeNode.getStartTime();
                    int dl = timeNode.getEndTime();
                    if (videoTime > time || dl < time) {
                        if (!timeNode.isPopUpFlag()) {
                            timeNode.setPopUpFlag(true);
                            deleteTimeNode(currentTimeNodes, timeNode, isSeekTo);
                        }
                    } else {
                        if (isSeekTo) {
                            timeNode.setPopUpFlag(true);
                            // Marking the node complete on a seek makes isAllowTag skip its
                            // show-count increment. Re-adding after a seek or rotation is then not
                            // counted as a new display.
                            timeNode.setComplete(true);
                        }
                        if (timeNode.isPopUpFlag()) {
                            timeNode.setPopUpFlag(false);
                            addWhichView(timeNode);
                            currentTimeNodes.add(timeNode);
                        }
                    }
                }
            }
        }
    }

    private void calculateVideoBlackSize() {
        // In landscape each bar is half the size difference. Screen 1920x1080 with video 1600x900
        // gives 160 and 90. In portrait both bars are always 0.
        int blackWidth = 0;
        int blackHight = 0;
        boolean isPortrait = NorvarexUIUtil.isScreenOriatationPortrait(mContext);
        if (!isPortrait) {
            blackWidth = (int) ((mLocationModel.getScreenWidth() - mLocationModel.getVideoWidth()) / 2f);
            blackHight = (int) ((mLocationModel.getScreenHight() - mLocationModel.getVideoHight()) / 2f);
        }
        mLocationModel.setBlackWidth(blackWidth);
        mLocationModel.setBlackHight(blackHight);
    }

    private void buildMediaClipView(final List<TimeNode> newFlowData) {
        // For each VideoClip node, builds a MediaClipPresenter on the window layout, starts
        // downloading the node data's video.src, and keeps the presenter in basePresenters so it
        // receives rotation and destroy calls.
        if (newFlowData == null || newFlowData.size() == 0) {
            return;
        }
        for (TimeNode timeNode : newFlowData) {
            String nodeType = timeNode.getNode().getFlowNode().getNodeType();
            if (!TextUtils.equals(nodeType, "VideoClip")) {
                continue;
            }
            // Kept here so a hideFlow MQTT message can mark the clip offline by flow id.
            mediaTimeNode.add(timeNode);
            MediaClipPresenter mediaClipPresenter = new MediaClipPresenter(mIVideoOslistener.getWindowLayout(), timeNode, mTagClickListener, mLocationModel);
            JSONObject jsonObject = timeNode.getNode().getFlowNode().getNodeData();
            String src = null;
            if (jsonObject != null) {
                JSONObject mediaUrl = jsonObject.optJSONObject("video");
                if (mediaUrl != null) {
                    src = mediaUrl.optString("src");
                }
            }
            if (TextUtils.isEmpty(src)) {
                return;
            }
            mediaClipPresenter.startDownloadMedia(mContext, src);
            // The clip gets the node's own start and end times, because clips are not part of the
            // timeline scan in buildVideoView.
            mediaClipPresenter.setMediaStartTime(timeNode.getStartTime());
            mediaClipPresenter.setMediaEndTime(timeNode.getEndTime());
            basePresenters.add(mediaClipPresenter);
        }
    }

    /**
     * 启动广告sdk
     */
    public void start() {
        // The order matters. The HTTPS flag is restored from the value disposeConfigData saved on
        // an earlier run, the platform must exist before startServer's download callback uses it,
        // and the black bars need the sizes set beforehand. Any exception is printed and reported,
        // not thrown.
        try {
            NorvarexLog.i("=video++=start=");
            IgnoreHttps.sIsIgnoreHttps = PreferenceUtils.getBoolean(mContext, false);
            // initPlatform reads the Base64 key, so setKey has to be called first.
            initPlatform();
            startServer(mContext);
            ReportUtil.reportManual(this, "The interactive layer videoos open");
            calculateVideoBlackSize();
        } catch (Exception e) {
            e.printStackTrace();
            if (mPlatFrom != null) {
                mPlatFrom.getReport().report(getClass().getName(), e);
            }
        }
    }

    /**
     * 视频播放结束调用
     */
    public void stop() {
        // Clears all node state, views, the position loop, child presenters, open requests, the
        // MQTT observer, the platform background thread, the dialog and the parse tasks. The MQTT
        // client and mSaveUrl survive until destroy(), and a later start() builds new request
        // helpers because closeHttp sets them to null.
        ReportUtil.reportManual(this, "The interactive layer videoos stop");
        mediaTimeNode.clear();
        mNewFlowDatas.clear();
        mTimeTimeNodes.clear();
        currentTimeNodes.clear();
        mSummaryDates.clear();
        mSummaryKeyTimeNode.clear();
        mSummaryTimeNodes.clear();
        mMqttTimeNodes.clear();
        mPushViews.clear();
        mOsFramework.clear();

        if (tipsView != null) {
            // Clearing this lets addTipsView show the tips again on the next playback.
            tipsView = null;
        }

        if (mIVideoOslistener != null) {
            mIVideoOslistener.getWindowLayout().clearAnimation();
            mIVideoOslistener.getLandscapeShowLayout().clearAnimation();
            mIVideoOslistener.getLandscapeHideLayout().clearAnimation();
            mIVideoOslistener.getPushLayout().clearAnimation();
            mIVideoOslistener.getVerticalLayout().clearAnimation();
            // removeAllViews is called after clearAnimation on every layout, so no animation keeps
            // running on a cleared layout.
            mIVideoOslistener.getWindowLayout().removeAllViews();
            mIVideoOslistener.getLandscapeShowLayout().removeAllViews();
            mIVideoOslistener.getPushLayout().removeAllViews();
            mIVideoOslistener.getVerticalLayout().removeAllViews();
            mIVideoOslistener.getLandscapeHideLayout().removeAllViews();
        }
        // Position ticks stop here. destroy() additionally destroys the helper.
        cancelTimeLooper();
        if (basePresenters != null) {
            for (BasePresenter basePresenter : basePresenters) {
                basePresenter.onDestroy();
            }
        }
        closeHttp();
        stopMqtt();
        if (mPlatFrom != null) {
            mPlatFrom.stopBackgroundThread();
        }

        if (mBuilder != null) {
            mBuilder.dismiss();
            mBuilder = null;
        }

        // Uses the same keys that were passed to doAsyncTask for video, summary and global data.
        NorvarexAsyncTaskUtil.cancel(PARSE_JSON);
        NorvarexAsyncTaskUtil.cancel(PARSE_SUMMARY_JSON);
        NorvarexAsyncTaskUtil.cancel(PARSE_GLOBE_JSON);
    }

    private void closeHttp() {
        // Every helper is cancelled and set to null, so startServer's null checks build new ones
        // next time.
        if (null != mFrameworkUpdatePresenter) {
            mFrameworkUpdatePresenter.cancel();
            mFrameworkUpdatePresenter = null;
        }
        if (null != mConfigDataPresenter) {
            mConfigDataPresenter.cancel();
            mConfigDataPresenter = null;
        }
        if (null != mSummaryDataPresenter) {
            mSummaryDataPresenter.cancel();
            mSummaryDataPresenter = null;
        }
        if (null != mVideoDataPresenter) {
            mVideoDataPresenter.cancel();
            mVideoDataPresenter = null;
        }
        if (null != mGlobalDataPresenter) {
            mGlobalDataPresenter.cancel();
            mGlobalDataPresenter = null;
        }
        if (null != mDownloadFrameWorkHelper) {
            mDownloadFrameWorkHelper.stop();
            mDownloadFrameWorkHelper = null;
        }
        if (null != mFlowDataPresenter) {
            mFlowDataPresenter.cancel();
            mFlowDataPresenter = null;
        }
        if (mMqttServePresenter != null) {
            mMqttServePresenter.cancel();
            mMqttServePresenter = null;
        }
    }

    public void destroy() {
        // Runs stop() and then also releases what stop() keeps: the MQTT client, the position
        // helper, queued handler messages, StatUtil work and the platform. mPlatFrom stays
        // non-null, so a later instance's initPlatform reuses it.
        super.onDestroy();
        stop();
        mSaveUrl = null;
        destroyTimeLooper();
        closeMqtt();
        if (mHander != null) {
            // The null token removes every queued MQTT or summary message, so none reaches the
            // presenter after destroy.
            mHander.removeCallbacksAndMessages(null);
        }
        StatUtil.cancel();
        if (mPlatFrom != null) {
            mPlatFrom.onDestroy();
        }
    }

    public void setPositive(boolean isPositive) {
        View landscapeShowLayout = mIVideoOslistener.getLandscapeShowLayout();
        View pushLayout = mIVideoOslistener.getPushLayout();
        View windowLayout = mIVideoOslistener.getWindowLayout();
        // Only GONE and VISIBLE are swapped, so a layout the host set to INVISIBLE is left as it
        // is.
        if (isPositive) {
            if (landscapeShowLayout != null && landscapeShowLayout.getVisibility() == View.GONE) landscapeShowLayout.setVisibility(View.VISIBLE);
            if (pushLayout != null && pushLayout.getVisibility() == View.GONE) pushLayout.setVisibility(View.VISIBLE);
            if (windowLayout != null && windowLayout.getVisibility() == View.GONE) windowLayout.setVisibility(View.VISIBLE);
        } else {
            if (landscapeShowLayout != null && landscapeShowLayout.getVisibility() == View.VISIBLE) landscapeShowLayout.setVisibility(View.GONE);
            if (pushLayout != null && pushLayout.getVisibility() == View.VISIBLE) pushLayout.setVisibility(View.GONE);
            if (windowLayout != null && windowLayout.getVisibility() == View.VISIBLE) windowLayout.setVisibility(View.GONE);
        }
    }

    public void setPositive(boolean isPositive, boolean isPlaying) {
        View landscapeShowLayout = mIVideoOslistener.getLandscapeShowLayout();
        View pushLayout = mIVideoOslistener.getPushLayout();
        View windowLayout = mIVideoOslistener.getWindowLayout();
        View landscapeHideLayout = mIVideoOslistener.getLandscapeHideLayout();
        // Overlays are visible only while positive and playing. updatePosition calls this on every
        // tick, so pausing hides everything right away. The landscape hide layout is shown only in
        // landscape.
        if (isPositive && isPlaying) {
            if (landscapeShowLayout != null && landscapeShowLayout.getVisibility() == View.GONE) landscapeShowLayout.setVisibility(View.VISIBLE);
            if (pushLayout != null && pushLayout.getVisibility() == View.GONE) pushLayout.setVisibility(View.VISIBLE);
            if (windowLayout != null && windowLayout.getVisibility() == View.GONE) windowLayout.setVisibility(View.VISIBLE);
            if (landscapeHideLayout != null && landscapeHideLayout.getVisibility() == View.GONE) {
                boolean isPortrait = NorvarexUIUtil.isScreenOriatationPortrait(mContext);
                if (!isPortrait) {
                    landscapeHideLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (landscapeShowLayout != null && landscapeShowLayout.getVisibility() == View.VISIBLE) landscapeShowLayout.setVisibility(View.GONE);
            if (pushLayout != null && pushLayout.getVisibility() == View.VISIBLE) pushLayout.setVisibility(View.GONE);
            if (windowLayout != null && windowLayout.getVisibility() == View.VISIBLE) windowLayout.setVisibility(View.GONE);
            if (landscapeHideLayout != null && landscapeHideLayout.getVisibility() == View.VISIBLE) landscapeHideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(boolean isPortrait) {
        // Rebuilds the overlay for the new orientation. It recomputes the bars, removes the tips,
        // resizes the layouts, clears tag, window and push views, then re-adds timeline nodes at
        // the current position, MQTT nodes and pushes, and forwards the change to child
        // presenters.
        ReportUtil.reportManual(this, "The interactive layer videoos  switch screen direction");
        calculateVideoBlackSize();
        removeTipsView();
        // Landscape keeps MATCH_PARENT. Portrait narrows every layout to the video size set on the
        // model.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (isPortrait) {
            layoutParams.width = mLocationModel.getVideoWidth();
            layoutParams.height = mLocationModel.getVideoHight();
            mIVideoOslistener.getVerticalLayout().setVisibility(View.VISIBLE);
            mIVideoOslistener.getLandscapeHideLayout().setVisibility(View.GONE);
        } else {
            mIVideoOslistener.getVerticalLayout().setVisibility(View.GONE);
            mIVideoOslistener.getLandscapeHideLayout().setVisibility(View.VISIBLE);
        }
        mIVideoOslistener.getLandscapeHideLayout().setLayoutParams(layoutParams);
        mIVideoOslistener.getLandscapeShowLayout().setLayoutParams(layoutParams);
        mIVideoOslistener.getWindowLayout().setLayoutParams(layoutParams);
        mIVideoOslistener.getPushLayout().setLayoutParams(layoutParams);
        // The timeline nodes cleared here are re-added below with isSeekTo true, which forces
        // their flags even though they were marked as shown.
        removeLandscapeLayout();
        // Media clip views stay in the window layout; only other children are removed.
        cleanWindowLayout(mIVideoOslistener);
        ViewGroup pushLayout = mIVideoOslistener.getPushLayout();
        for (int i = 0; i < pushLayout.getChildCount(); ++i) {
            View childAt = pushLayout.getChildAt(i);
            if (childAt != null) childAt.clearAnimation();
        }
        pushLayout.removeAllViews();
        if (mLocationModel.getCurrentListener() != null) {
            long currentTime = mLocationModel.getCurrentListener().getCurrentPosition();
            buildVideoView(currentTime, true);
            buildSummaryDataView(currentTime, true);
        }
        // Re-adds MQTT nodes that still have time left, without restarting their running
        // countdowns.
        reShowMqttView();

        if (basePresenters != null) {
            for (BasePresenter basePresenter : basePresenters) {
                basePresenter.onConfigurationChanged(isPortrait);
            }
        }
        // Runs after the push layout was emptied above, so each surviving push is added exactly
        // once.
        reShowPushView();
    }

    private void removeLandscapeLayout() {
        ViewGroup landscapeShowLayout = mIVideoOslistener.getLandscapeShowLayout();
        // Animations are cleared on each child before the bulk removal.
        int childCount = landscapeShowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = landscapeShowLayout.getChildAt(i);
            if (childAt != null) {
                childAt.clearAnimation();
            }
        }
        landscapeShowLayout.removeAllViews();
    }

    /**
     * 比对dl，id进行删除
     *
     * @param data        currentTimeNodes集合
     * @param timeNode    当前timeNode
     * @param isOrientation 是否是方向流
     */
    private void deleteTimeNode(List<TimeNode> data, TimeNode timeNode, boolean isOrientation) {
        // Matches on id and end time together, so another entry with the same id but a different
        // end time stays shown. Removal goes through the iterator so the list can change while it
        // is being walked.
        int dl = timeNode.getEndTime();
        Iterator it = data.iterator();
        while (it.hasNext()) {
            TimeNode temp = (TimeNode) it.next();
            // 消失的时间和dl不一致不进行判断，用来判断同时存在端的云图
            int compareDl = temp.getEndTime();
            if (temp.getId().equals(timeNode.getId()) && dl == compareDl) {
                it.remove();
                deleteWhichView(temp);
            }
        }
    }

    /**
     * 删除云窗或Tag
     *
     * @param timeNode
     */
    protected void deleteWhichView(TimeNode timeNode) {
        // A tree sizefit of "0" marks a cloud window, the same test addWhichView used when adding
        // it. Nodes without a tree were never displayed and are skipped.
        if (null == timeNode) return;
        Tree tree = timeNode.getNode().getTree();
        if (null == tree) {
            return;
        }
        // Resetting the count makes the next addTagView treat the node as a first display and send
        // the show events again.
        timeNode.setTrackCount(0);
        if (TextUtils.equals("0", tree.getSizefit())) {
            deleteWindowView(timeNode);
        } else {
            deleteTagView(timeNode);
        }
        checkWhichViewHasFocus();
    }

    private void deleteMqttNodeView(TimeNode timeNode) {
        // Removing the map entry also ends the node's countdown, since the countdown runnable
        // exits when the key is gone. A trackCount of 0 means no view was added, so there is
        // nothing to remove.
        timeNode.setPopUpFlag(true);
        mMqttTimeNodes.remove(timeNode.getOrderFlowData().getId());
        if (timeNode.getTrackCount() == 0) return;
        deleteWhichView(timeNode);
    }

    /**
     * 删除悬浮窗
     *
     * @param timeNode
     */
    private void deleteWindowView(TimeNode timeNode) {
        if (mIVideoOslistener != null) {
            // Sends tracking code 20 and a close callback for every window removed, including
            // windows removed by the timeline scan.
            TagView tagView = timeNode.getNode().getTagView();
            if (tagView == null) return;
            tagView.clearAnimation();
            mIVideoOslistener.getWindowLayout().removeView(tagView);
            tagView.removeAllViews();
            TrackUtil.track(mContext, timeNode, String.valueOf(20), null);
            onWidgetClose(mLocationModel, createWidgetInfo(timeNode, null, null));
        }
    }

    /**
     * 删除tag
     *
     * @param timeNode
     */
    private void deleteTagView(TimeNode timeNode) {
        // Removes a tag or bubble view and reports the close.
        if (timeNode == null) return;
        if (timeNode.getNode() == null) return;
        if (timeNode.getNode().getTagView() == null) return;
        // Restores the real end time of a bubble that addTagView had stretched to
        // Integer.MAX_VALUE, so the timeline scan ends it on time again.
        if (timeNode.getEndTime() == Integer.MAX_VALUE && timeNode.getBubbleEndTime() != 0) {
            timeNode.setEndTime(timeNode.getBubbleEndTime());
        }
        // Re-allows addTagView to add a Bubble for this node later.
        if (!timeNode.isNeedAddBubble()) {
            timeNode.setNeedAddBubble(true);
        }
        if (mIVideoOslistener != null) {
            TagView tagView;
            tagView = timeNode.getNode().getTagView();
            boolean isExisted = false;
            // 过滤掉重复移除的气泡
            int childCount = mIVideoOslistener.getLandscapeShowLayout().getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mIVideoOslistener.getLandscapeShowLayout().getChildAt(i);
                if (childAt == tagView) {
                    isExisted = true;
                    break;
                }
            }
            if (timeNode.isBubble()){
                isExisted = true;
            }
            if (!isExisted) {
                return;
            }
            // With several nodes in one flow, tracking code 20 is skipped, so only single-node
            // flows report the close here.
            int tagCount = 1;
            NewFlowData newFlowData = timeNode.getOrderFlowData();
            if (newFlowData != null) {
                List<NewFlowNode> nodes = newFlowData.getNodes();
                if (nodes != null && nodes.size() > 0) tagCount = nodes.size();
            }
            // Flag set and no click means the node left its range. Flag clear and clicked means
            // the user closed it while it was in range. Both cases report a close, and the first
            // also resets the flag for EasyShop and LotteryTip. Any other combination only clears
            // the click mark.
            if (timeNode.isPopUpFlag() && !timeNode.isClick()) {
                if (tagCount == 1) {
                    TrackUtil.track(mContext, timeNode, String.valueOf(20), null);
                }
                WidgetInfo widgetInfo = createWidgetInfo(timeNode, null, null);
                onWidgetClose(mLocationModel, widgetInfo);
                setTimeNodePopUpFlag(timeNode);
            } else if (!timeNode.isPopUpFlag() && timeNode.isClick()) {
                if (tagCount == 1) {
                    TrackUtil.track(mContext, timeNode, String.valueOf(20), null);
                }
                onWidgetClose(mLocationModel, createWidgetInfo(timeNode, null, null));
            } else {
                timeNode.setClick(false);
            }
            timeNode.getNode().getTagView().FinishView(mIVideoOslistener, tagView);
        }
    }

    private void cleanWindowLayout(IVideoOslistener videoOslistener) {
        if (videoOslistener == null) return;
        if (videoOslistener.getWindowLayout() == null) return;
        int childCount = videoOslistener.getWindowLayout().getChildCount();
        // Walks backwards because each removal shifts the later indices down. MediaClipView
        // children are kept.
        for (int i = childCount - 1; i >= 0; i--) {
            View childAt = videoOslistener.getWindowLayout().getChildAt(i);
            if (childAt instanceof MediaClipView) {
                continue;
            }
            videoOslistener.getWindowLayout().removeView(childAt);
        }
    }

    private void addWhichView(TimeNode resultNode) {
        // Builds the layout file name from the node type, adding "_" and the theme when one is
        // set. For example, type "Vote" with theme "red" reads "Vote_red". A missing file starts a
        // retry download instead. Any exception is reported and swallowed.
        if (null == resultNode) return;
        try {
            String filename = resultNode.getNode().getFlowMapNode().getNodeType();
            if (!resultNode.getNode().getFlowMapNode().getThemeName().equals("")) {
                filename = filename + "_" + resultNode.getNode().getFlowMapNode().getThemeName();
            }
            NorvarexLog.i("====readfilename====" + filename);
            String readFile = FileUtil.readFile(mContext, filename);
            if (!TextUtils.isEmpty(readFile)) {
                Tree tree = ParseUtil.onJsonTree(readFile);
                if (tree == null) {
                    return;
                }
                // A bubble keeps the tree it already has. Other nodes get a freshly parsed tree on
                // every add.
                if (resultNode.getNode().getTree() == null) {
                    resultNode.getNode().setTree(tree);
                } else {
                    if (!resultNode.isBubble()) {
                        resultNode.getNode().setTree(tree);
                    }
                }
                // isAllowTag enforces the ad frequency cap and may write the show count as a side
                // effect.
                if (!isAllowTag(resultNode)) {
                    return;
                }
                if (TextUtils.equals("0", tree.getSizefit())) {
                    addWindowView(resultNode);
                } else {
                    addTagView(resultNode);
                }
            } else {
                retryDownFrameWork(resultNode, filename);
            }
        } catch (Exception e) {
            if (mPlatFrom != null) {
                mPlatFrom.getReport().report(getClass().getName(), e);
            }
        }
    }

    private void addWhichView(TimeNode resultNode, boolean isTagAdd) {
        // Used after a retry download. The tree is always replaced, and a missing file does not
        // start another retry. With isTagAdd true only windows are added; retryDownFrameWork
        // already set a tag node's flag, so the next tick adds it if it is still in range.
        if (null == resultNode) return;
        try {
            String filename = resultNode.getNode().getFlowMapNode().getNodeType();
            if (!resultNode.getNode().getFlowMapNode().getThemeName().equals("")) {
                filename = filename + "_" + resultNode.getNode().getFlowMapNode().getThemeName();
            }
            NorvarexLog.i("====readfilename====" + filename);
            String readFile = FileUtil.readFile(mContext, filename);
            if (!TextUtils.isEmpty(readFile)) {
                Tree tree = ParseUtil.onJsonTree(readFile);
                if (tree == null) {
                    return;
                }
                resultNode.getNode().setTree(tree);
                if (!isAllowTag(resultNode)) {
                    return;
                }
                if (TextUtils.equals("0", tree.getSizefit())) {
                    addWindowView(resultNode);
                } else {
                    if (!isTagAdd) {
                        addTagView(resultNode);
                    }
                }
            }
        } catch (Exception e) {
            if (mPlatFrom != null) {
                mPlatFrom.getReport().report(getClass().getName(), e);
            }
        }
    }

    private void addTipsView() {
        // Adds the tips view only once and only when the vertical layout is empty. It is a third
        // of the video size with a 30 px margin at the bottom right. A 900x600 video gives a
        // 300x200 view at left 570, top 370.
        if (mIVideoOslistener != null) {
            FrameLayout button = (FrameLayout) mIVideoOslistener.getVerticalLayout();
            if (button == null) {
                return;
            }
            if (tipsView != null) {
                return;
            }
            if (button.getChildCount() <= 0) {
                tipsView = new TipsView(mContext);
                int width = mLocationModel.getVideoWidth() / 3;
                int height = mLocationModel.getVideoHight() / 3;
                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.setMargins(mLocationModel.getVideoWidth() - width - 30, mLocationModel.getVideoHight() - height - 30, 30, 30);
                button.addView(tipsView, layoutParams);
                tipsView.startTips();
            }
        }
    }

    private void removeTipsView() {
        // Empties the vertical layout but keeps tipsView set, so addTipsView will not show the
        // tips again until stop().
        if (mIVideoOslistener != null) {
            ViewGroup button = mIVideoOslistener.getVerticalLayout();
            if (button == null) {
                return;
            }
            if (button.getChildCount() > 0) {
                button.removeAllViews();
            }
        }
    }

    private void addWindowView(TimeNode resultNode) {
        // Nothing is added until the video size is known. VideoClip nodes are shown by
        // MediaClipPresenter instead.
        if (isGetParentSize()) {
            String nodeType = resultNode.getNode().getTree().getNode();
            if (TextUtils.isEmpty(nodeType) || TextUtils.equals("VideoClip", nodeType)) {
                return;
            }
            TagView tagView = null;
            switch (nodeType) {
                case "Vote":
                    tagView = createVoteWindow();
                    break;
                case "CouponGift":
                    tagView = new CouponGiftWindow(mContext);
                    tagView.setTag(TAG_COUPON);
                    break;
                case "CodeGift":
                    tagView = new CodeGiftWindow(mContext);
                    break;
                case "AdGift":
                    tagView = createAdGiftWindow();
                    break;
                case "CardGame":
                    tagView = createCardGameView();
                    break;
                case "BasicWiki":
                    tagView = new BasicWikiWindow(mContext);
                    break;
                case "BasicMix":
                    tagView = new BasicMixWindow(mContext);
                    break;
                case "AdInfo":
                    tagView = new AdInfoWindow(mContext);
                    break;
                case "Bubble":
                    tagView = new BubbleWindow(mContext);
                    break;
                default:
                    break;
            }
            // Tracking is set up and code 10 is sent for every window node that reaches this
            // point. trackCount 1 marks the node as displayed for deleteMqttNodeView.
            TrackUtil.setTrackParam(mContext, resultNode, mLocationModel, false);
            resultNode.setTrack(true);
            resultNode.setTrackCount(1);
            resultNode.setUnix(UnixUtil.getUnix(mContext));
            TrackUtil.track(mContext, resultNode, String.valueOf(10), null);
            if (tagView != null) {
                // deletePush 会修改 mPushViews，遍历其副本
                Iterator iterator = new ArrayList<String>(mPushViews.keySet()).iterator();
                while (iterator.hasNext()) {
                    String pushId = (String) iterator.next();
                    // The flags (true, true) remove only pushes whose window does not report the
                    // delete state, so other pushes stay on screen alongside the window.
                    deletePush(pushId, true, true);
                }

                final TimeNode finalResultNode = resultNode;
                tagView.setHttpParams(mLocationModel);
                tagView.setVideoOsVoteOptionListener(new OnVideoOsVoteOptionItemClickListener() {
                    @Override
                    public void onVoteOptionItemClickListener(String optionId) {
                        // Reports the selected vote option with tracking code 9.
                        TrackUtil.track(mContext, finalResultNode, String.valueOf(9), optionId);
                    }
                });
                tagView.setParentSize(mLocationModel.getVideoWidth(), mLocationModel.getVideoHight(), mLocationModel.getBlackWidth(), mLocationModel.getBlackHight());
                tagView.initView(resultNode, mTagClickListener);
                resultNode.getNode().setTagView(tagView);
                mIVideoOslistener.getWindowLayout().addView(tagView);
                // A color of 0 is fully transparent, so only the window's own content is drawn.
                tagView.setBackgroundColor(0);
                mCurWindowTimeNode = resultNode;
                // Hook for subclasses, called after the window is in the layout.
                setCloudWindowsOpenListener(resultNode);
                WidgetInfo widgetInfo = createWidgetInfo(resultNode, null, null);
                onWidgetShow(mLocationModel, widgetInfo);
            }
        }
    }

    /**
     * Factory hooks that subclasses can override to supply their own view for each widget type.
     */
    protected TagView createVoteWindow() {
        return new VoteWindow(mContext);
    }

    public void addTagView(TimeNode resultNode) {
        // In portrait a tag is shown only when the config allows windowed display and the node
        // allows portrait display.
        if (!isGetParentSize()) {
            return;
        }
        boolean isNeedShowInPortrait = resultNode.getNode().getFlowMapNode().isNeedShowInPortrait();
        boolean screenOriatationPortrait = NorvarexUIUtil.isScreenOriatationPortrait(mContext);
        boolean needShowWindow = mLocationModel.isNeedShowWindow();
        if (screenOriatationPortrait && (!needShowWindow || !isNeedShowInPortrait)) {
            return;
        }
        String nodeType = resultNode.getNode().getTree().getNode();
        if (TextUtils.isEmpty(nodeType) || TextUtils.equals("VideoClip", nodeType)) {
            return;
        }
        // needAddBubble is false while a bubble is shown. That stops a second copy from being
        // added until deleteTagView sets it back to true.
        if (TextUtils.equals(nodeType, "Bubble") && !resultNode.isNeedAddBubble()){
            return;
        }
        // The node type is first mapped to an int and then to a view. Unknown types fall through
        // to FitTagView.
        int bubbleType = -1;
        switch (nodeType) {
            case "ImageTip":
                bubbleType = 2;
                break;
            case "GatTip":
                bubbleType = 1;
                break;
            case "CardTip":
                bubbleType = 0;
                break;
            case "EasyShop":
                bubbleType = 3;
                break;
            case "Bubble":
                bubbleType = 4;
                break;
            case "LotteryTip":
                bubbleType = 5;
                break;
        }
        TagView tagView = null;
        switch (bubbleType) {
            case 0:
                tagView = createCardTipView(resultNode);
                break;
            case 1:
                tagView = createGatTipView();
                break;
            case 2:
                tagView = createVoteTagView(resultNode);
                break;
            case 3:
                tagView = new EasyShopWindow(mContext);
                break;
            case 4:
                tagView = new BubbleWindow(mContext);
                // 特殊处理,保准气泡出现时间存在及消失时间存在
                if (resultNode.getBubbleEndTime() == 0) {
                    // Only the first add saves the real end. Start 5000 and end 8000 becomes
                    // bubbleEndTime 8000 and end Integer.MAX_VALUE, so the scan keeps the bubble
                    // until deleteTagView restores 8000.
                    resultNode.setBubbleEndTime(resultNode.getEndTime());
                }
                resultNode.setEndTime(Integer.MAX_VALUE);
                resultNode.setBubble(true);
                break;
            case 5:
                tagView = new LotteryTipWindow(mContext);
                break;
            default:
                tagView = new FitTagView(mContext);
                break;
        }
        TrackUtil.setTrackParam(mContext, resultNode, mLocationModel, true);
        resultNode.setUnix(UnixUtil.getUnix(mContext));
        final TagView finalTagView = tagView;
        {
            // The show callback, tracking code 10 and the monitor requests fire only on a first
            // display. Re-adds after rotation keep trackCount above 0 and only mark track false.
            int trackCount = resultNode.getTrackCount();
            if (trackCount == 0) {
                WidgetInfo widgetInfo = createWidgetInfo(resultNode, null, null);
                onWidgetShow(mLocationModel, widgetInfo);
                resultNode.setTrackCount(trackCount + 1);
                resultNode.setTrack(true);
                TrackUtil.track(mContext, resultNode, String.valueOf(10), null);
                // optJSONArray yields null when the node data has no monitors array.
                StatUtil.startHttpWithAdmasters(mContext, LocationTypeUtil.getShowAdmaster(resultNode.getNode().getFlowNode().getNodeData().optJSONArray(JSON_MONITORS)));
            } else {
                resultNode.setTrack(false);
            }
        }
        tagView.setHttpParams(mLocationModel);
        tagView.setParentSize(mLocationModel.getVideoWidth(), mLocationModel.getVideoHight(), mLocationModel.getBlackWidth(), mLocationModel.getBlackHight());
        tagView.initView(resultNode, mTagClickListener);
        resultNode.getNode().setTagView(tagView);
        if (resultNode.isMqtt()) {
            // For MQTT nodes the end time is the remaining ms after the countdown. End 8000 with
            // start 0 gives an 8000 ms duration. The visual countdown starts 600 ms after the view
            // is created.
            tagView.setDurationTime(resultNode.getEndTime() - resultNode.getStartTime());
            NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    finalTagView.startCountDown();
                }
            }, 600L);
        }
        if (TextUtils.equals(nodeType, "Bubble")){
            resultNode.setNeedAddBubble(false);
            // A duration of 0 means the bubble has no automatic close and lasts until its restored
            // end time or a click.
            long bubbleSustaTime = getBubbleSustaTime(resultNode);
            if (bubbleSustaTime != 0L) {
                NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        deleteWhichView(resultNode);
                    }
                }, bubbleSustaTime);
            }
        }
        // Bubbles go to the landscape hide layout and all other tags to the landscape show layout.
        // deleteTagView checks these layouts the same way.
        if (TextUtils.equals(nodeType, "Bubble")) {
            mIVideoOslistener.getLandscapeHideLayout().addView(tagView);
        } else {
            mIVideoOslistener.getLandscapeShowLayout().addView(tagView);
        }
    }

    private long getBubbleSustaTime(TimeNode timeNode) {
        // Prefers the node's own value, then the node data's "duration" string in ms. For example,
        // "3000" gives a 3000 ms delay. A missing node, flow node or data gives 0, and a
        // non-numeric string throws NumberFormatException out to addWhichView's catch.
        if (timeNode == null) return 0;
        long bubbleSustaTime = timeNode.getBubbleSustaTime();
        if (bubbleSustaTime != 0L) {
            return bubbleSustaTime;
        }
        NewFlowNode newFlowNode = timeNode.getNode();
        if (newFlowNode == null) {
            return 0L;
        }
        FlowNode flowNode = newFlowNode.getFlowNode();
        if (flowNode == null) {
            return 0L;
        }
        JSONObject nodeData = flowNode.getNodeData();
        if (nodeData == null) {
            return 0l;
        }
        String duration = nodeData.optString("duration");
        if (!TextUtils.isEmpty(duration)) {
            bubbleSustaTime = Long.valueOf(duration);
        }
        return bubbleSustaTime;
    }

    protected TagView createVoteTagView(TimeNode resultNode) {
        return new ImageTipView(mContext);
    }

    protected TagView createGatTipView() {
        return new GatTipTagView(mContext);
    }

    protected TagView createAdGiftWindow() {
        return new AdGiftWindow(mContext);
    }

    protected TagView createCardTipView(TimeNode resultNode) {
        return new CardTipTagView(mContext);
    }

    protected TagView createCardGameView() {
        return new CardGameWindow(mContext);
    }

    protected void initPlatform() {
        // The static platform is built once per process with the Base64 key from setKey. Later
        // calls only switch reporting back on.
        if (mPlatFrom == null) {
            PlatformInfo info = new PlatformInfo.Builder()
                    .setApplicationContext(mContext)
                    .setAppKey(mLocationModel.getKeyBase64())
                    .setBuId("videoos")
                    .setSdkVersion("1.6.0.64")
                    .setServiceVersion(UrlConfig.getServerVersion())
                    .builder();

            mPlatFrom = new Platform(info);
        }
        if (mPlatFrom.getReport() != null) {
            mPlatFrom.getReport().setReportAble(true);
        }
    }

    protected ILocationModel getmLocationModel() {
        return mLocationModel;
    }

    protected boolean hasCloudWindowShow() {
        // Media clip views also live in the window layout and survive cleanWindowLayout, so they
        // count as a shown window here.
        return mIVideoOslistener != null && mIVideoOslistener.getWindowLayout() != null && mIVideoOslistener.getWindowLayout().getChildCount() > 0;
    }

    private void addPush(List<Pushe> data) {
        // Each push needs its pushType layout file. It is stored in mPushViews even when portrait
        // hides it, so reShowPushView can show it after rotation.
        if (data != null && data.size() > 0) {
            if (mIVideoOslistener.getPushLayout() == null) {
                return;
            }
        } else {
            return;
        }
        for (Pushe pushe : data) {
            TagView tagView = null;
            String pushId = pushe.getId();
            Pushe newPushe = setNewTree(pushe);
            if (newPushe == null) return;
            mPushViews.put(pushId, pushe);
            if (!NorvarexUIUtil.isScreenOriatationPortrait(mContext) || pushe.isNeedShowInPortrait()) {
                tagView = new PushWindow(mContext);
                mPushViews.put(pushId, pushe);
                TrackUtil.setTrackParam(mContext, newPushe, mLocationModel, true);
                TrackUtil.track(mContext, newPushe, String.valueOf(10), null);
                // The countdown starts only when the push has no view yet. A re-show after
                // rotation reuses the timer that is already running.
                if (newPushe.getTagView() == null) {
                    startTaskForDelayClosePush(pushId, newPushe);
                }
                newPushe.setTagView(tagView);
                PushWindow pushWindow = (PushWindow) tagView;
                pushWindow.setPullUpListener(new PushWindow.OnPullUpListener() {
                    @Override
                    public void onPushUp(String pushId) {
                        // Pull-up passes (false, false), which removes the push only while its
                        // window reports the delete state.
                        deletePush(pushId, false, false);
                    }
                });
                pushWindow.setCloseButtonClickListener(new PushWindow.OnCloseButtonClickListener() {
                    @Override
                    public void onCloseButtonClick(String pushId) {
                        // The close button passes (true, false), which removes the push whatever
                        // its delete state.
                        deletePush(pushId, true, false);
                    }
                });
                tagView.setParentSize(mLocationModel.getVideoWidth(), mLocationModel.getVideoHight(), mLocationModel.getBlackWidth(), mLocationModel.getBlackHight());
                tagView.initView(newPushe, mTagClickListener);
                mIVideoOslistener.getPushLayout().addView(tagView);
                // The last shown push id becomes the default ad and resource id in
                // createWidgetInfo.
                mCurNewId = pushId;
                WidgetInfo widgetInfo = new WidgetInfo.Builder()
                        .setWidgetType(WidgetInfo.WidgetType.NEWS)
                        .setAdId(pushId)
                        .setResourceId(pushId)
                        .build();
                onWidgetShow(mLocationModel, widgetInfo);
            }
        }
    }

    private Pushe setNewTree(Pushe pushe) {
        // Returns null when the layout file is missing or empty. A parse exception is printed, and
        // the push is still returned without a new tree.
        String readFile = "";
        try {
            String pushType = pushe.getPushType();
            readFile = FileUtil.readFile(mContext, pushType);
            if (TextUtils.isEmpty(readFile)) {
                return null;
            }
            Tree tree = ParseUtil.onJsonTree(readFile);
            pushe.setTree(tree);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(readFile) ? null : pushe;
    }

    private void deletePush(final String id, boolean isOrientation, boolean isSet) {
        // With isOrientation false, the push is removed only when its window reports the delete
        // state. With isOrientation and isSet both true, it is removed only when the window does
        // not. With isOrientation true and isSet false, it is always removed.
        if (mIVideoOslistener.getPushLayout() == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) return;

        Pushe pushe = mPushViews.get(id);
        if (pushe == null) return;
        TagView mTagView = pushe.getTagView();
        PushWindow pushWindow = null;
        if (mTagView != null) {
            if (mTagView instanceof PushWindow) {
                pushWindow = (PushWindow) mTagView;
            }
        }
        if (pushWindow == null) return;
        if (!pushWindow.getDelteStat() && !isOrientation) return;
        if (pushWindow.getDelteStat() && isSet && isOrientation) return;
        pushWindow.clearAnimation();
        mIVideoOslistener.getPushLayout().removeView(pushWindow);
        mPushViews.remove(id);
        TrackUtil.track(mContext, pushe, String.valueOf(20), null);
        WidgetInfo widgetInfo = new WidgetInfo.Builder()
                .setWidgetType(WidgetInfo.WidgetType.NEWS)
                .setAdId(id)
                .setResourceId(id)
                .build();
        onWidgetClose(mLocationModel, widgetInfo);
    }

    private Boolean isGetParentSize() {
        // Returns false only when both sides are 0, so 0x720 already counts as sized.
        if (mLocationModel.getVideoWidth() == 0 && mLocationModel.getVideoHight() == 0) {
            return false;
        }
        return true;
    }

    private NewFlowNode getNextPortFlowNode(TimeNode timeNode, String toport) {
        // Returns the first node in the flow with an input port equal to toport. An empty toport
        // yields null.
        if (!toport.equals("")) {
            NewFlowData newFlowData = timeNode.getOrderFlowData();
            if (newFlowData == null)
                return null;
            List<NewFlowNode> newNodes = newFlowData.getNodes();
            if (newNodes == null)
                return null;
            for (NewFlowNode newNode : newNodes) {
                List<PortIn> intentList = newNode.getFlowMapNode().getPortIn();
                if (intentList == null) {
                    continue;
                }
                for (PortIn portIn : intentList) {
                    if (toport.equals(portIn.getPortId())) {
                        return newNode;
                    }
                }
            }
        }
        return null;
    }

    private String getToPortId(TimeNode timeNode, String fromport) {
        // Finds the output port whose slot id equals fromport and returns its target port. The
        // break leaves only the current node's port list, so a match in a later node overwrites an
        // earlier one. No match gives "".
        String toport = "";
        NewFlowData newFlowData = timeNode.getOrderFlowData();
        if (newFlowData == null)
            return toport;
        List<NewFlowNode> newNodes = newFlowData.getNodes();
        if (newNodes == null)
            return toport;
        for (NewFlowNode newNode : newNodes) {
            List<PortOut> intentList = newNode.getFlowMapNode().getPortOut();
            if (intentList == null) {
                continue;
            }
            for (PortOut portOut : intentList) {
                if (fromport.equals(portOut.getSlotId())) {
                    toport = portOut.getToPort();
                    break;
                }
            }
        }
        return toport;
    }

    protected void stopMqtt() {
        // Only stops receiving messages. The connection stays open until closeMqtt.
        if (mMqttClient != null) mMqttClient.removeObserver(this);
    }

    protected void closeMqtt() {
        if (mMqttClient != null) {
            // Tears the client down by the same "videoos" name used to subscribe in topic().
            mMqttClient.destory("videoos");
            mMqttClient = null;
        }
    }

    private void showMqtt(List<TimeNode> mQTTtimeNodes) {
        try {
            // Ignores ids already in mMqttTimeNodes, so a repeated showFlow message does not
            // restart a node. endTime holds remaining ms, and nodes with none left are not shown.
            // Errors are reported, not thrown.
            if (mQTTtimeNodes != null && mQTTtimeNodes.size() > 0) {
                for (TimeNode timeNode : mQTTtimeNodes) {
                    String id = timeNode.getOrderFlowData().getId();
                    TimeNode timeNodeOld = mMqttTimeNodes.get(id);
                    if (timeNodeOld == null) {
                        timeNode.setPopUpFlag(false);
                        if (timeNode.getEndTime() > 0) {
                            addWhichView(timeNode);
                            mMqttTimeNodes.put(id, timeNode);
                            startTaskForDelayCloseMqtt(id, timeNode);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NorvarexLog.e(this.getClass().getName(), e);
            if (mPlatFrom != null) {
                mPlatFrom.getReport().report(this.getClass().getName(), e);
            }
        }
    }

    private void startTaskForDelayCloseMqtt(final String flowId, final TimeNode timeNode) {
        //flow消失
        NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                //防止手动废弃云图引起空指针
                if (!mMqttTimeNodes.containsKey(flowId)) return;
                int endTime = timeNode.getEndTime() - 1000;
                timeNode.setEndTime(endTime);
                mMqttTimeNodes.put(flowId, timeNode);
                if (endTime <= 0) {
                    deleteMqttNodeView(timeNode);
                } else {
                    startTaskForDelayCloseMqtt(flowId, timeNode);
                }
            }
        }, 1000);
    }

    private void startTaskForDelayClosePush(final String pushId, final Pushe pushe) {
        //push消失
        NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                //防止手动废弃推送引起空指针
                if (!mPushViews.containsKey(pushId)) return;
                // The duration is parsed on every tick, so a non-numeric value throws inside the
                // posted runnable.
                int endTime = Integer.valueOf(pushe.getDuration()) - 1000;
                pushe.setDuration(String.valueOf(endTime));
                mPushViews.put(pushId, pushe);
                if (endTime <= 0) {
                    deletePush(pushId, false, false);
                } else {
                    startTaskForDelayClosePush(pushId, pushe);
                }
            }
        }, 1000);
    }

    private void reShowMqttView() {
        // Resets every node's flag and re-adds those with time left. Expired ids are collected and
        // removed after the loop, because removing inside the entry loop would break the
        // iteration.
        if (mMqttTimeNodes != null && mMqttTimeNodes.size() > 0) {
            List<String> removeDePending = new ArrayList<String>();
            Set<Map.Entry<String, TimeNode>> mapEntries = mMqttTimeNodes.entrySet();
            for (Map.Entry<String, TimeNode> timeNodeHash : mapEntries) {
                TimeNode timeNode = timeNodeHash.getValue();
                timeNode.setPopUpFlag(false);
                int second = timeNode.getEndTime();
                if (second > 0) {
                    TimeNode resultNode = timeNodeHash.getValue();
                    addWhichView(resultNode);
                } else {
                    removeDePending.add(timeNodeHash.getKey());
                }
            }
            if (removeDePending.size() > 0) {
                for (String dePending : removeDePending) {
                    mMqttTimeNodes.remove(dePending);
                }
            }
        }
    }

    private void reShowPushView() {
        // addPush puts the same key again, which replaces the value without a structural change,
        // so the entry iteration continues. Pushes with no time left are removed after the loop.
        if (mPushViews != null && mPushViews.size() > 0) {
            Set<String> removeDePending = new HashSet<String>();
            Set<Map.Entry<String, Pushe>> mapEntries = mPushViews.entrySet();
            for (Map.Entry<String, Pushe> timeNodeHash : mapEntries) {
                Pushe pushe = timeNodeHash.getValue();
                int second = Integer.valueOf(pushe.getDuration());
                if (second > 0) {
                    List<Pushe> list = new LinkedList<Pushe>();
                    list.add(pushe);
                    addPush(list);
                } else {
                    removeDePending.add(timeNodeHash.getKey());
                }
            }
            if (removeDePending.size() > 0) {
                for (String dePending : removeDePending) {
                    mPushViews.remove(dePending);
                }
            }
        }
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public void updatePosition(long currentPosition, boolean isPositive, boolean isPlaying) {
        NorvarexLog.i("=video++=isPositive=" + isPositive + "=isPlaying=" + isPlaying + "==position==" + currentPosition);
        setPositive(isPositive, isPlaying);
        if (currentPosition <= 0) {
            return;
        }
        long d = Math.abs(CURRENT_LAST_TIME - currentPosition);
        // A jump of 1500 ms or more is replaced by the last accepted position until it repeats.
        // With last 10000 and four readings of 60000, the counter reaches 1, 2 and 3 while 10000
        // is used, and on the fourth reading 60000 is accepted. Any small step resets the counter.
        if (d >= POINT_WRONG) {
            mSeekToCount++;
            if (mSeekToCount > 3) {
                mSeekToCount = 0;
                CURRENT_LAST_TIME = currentPosition;
            }
            currentPosition = CURRENT_LAST_TIME;
        } else {
            mSeekToCount = 0;
        }
        CURRENT_LAST_TIME = currentPosition;
        buildVideoView(currentPosition, false);
        startSummaryAd(currentPosition);
        buildSummaryDataView(currentPosition, false);
    }

    private void startServer(final Context context) {
        // The framework update and config requests run together. Config success then triggers
        // video data, or the flow request when no URL is set, plus global data, and summary data
        // only when ads are enabled. Listeners are set before connect so no result is missed.
        if (mFrameworkUpdatePresenter == null) {
            mFrameworkUpdatePresenter = new FrameworkUpdatePresenter(mContext, mLocationModel);
        }
        if (mConfigDataPresenter == null) {
            mConfigDataPresenter = new ConfigDataPresenter(mContext, mLocationModel);
        }
        initVideoDataPresenter();
        initGlobalDataPresenter();
        initSummaryDataPresenter();
        mFrameworkUpdatePresenter.setOnSuccessListener(new LoadSuccessListener<String>() {
            @Override
            public void loadSuccess(String t) {
                // Each framework update success replaces the download helper, which stop() later
                // stops.
                mDownloadFrameWorkHelper = new DownloadFrameWork(context, mPlatFrom, t);
            }
        });

        mConfigDataPresenter.setOnSuccessListener(new LoadSuccessListener<String>() {
            @Override
            public void loadSuccess(String t) {
                loadConfigSuccess(t);
                // A false hasVideoData skips both the video data and flow requests, leaving only
                // global and summary data.
                if (mLocationModel.isHasVideoData()) {
                    //有videoData才开始请求
                    if (!TextUtils.isEmpty(mLocationModel.getVideoDataUrl())) {
                        mVideoDataPresenter.connect();
                    } else {
                        requestFlowMethod();
                    }
                }
                if (mGlobalDataPresenter != null) {
                    mGlobalDataPresenter.connect();
                }
                if (mSummaryDataPresenter != null && mLocationModel.isEnabledAd()) {
                    mSummaryDataPresenter.connect();
                }
            }
        });
        mFrameworkUpdatePresenter.connect();
        mConfigDataPresenter.connect();
    }

    private void initSummaryDataPresenter() {
        // Created once. The success listener is attached again on every start.
        if (mSummaryDataPresenter == null) {
            //查件
            mSummaryDataPresenter = new SummaryDataPresenter(mContext, mLocationModel);
        }
        mSummaryDataPresenter.setOnSuccessListener(new LoadSuccessListener<String>() {
            @Override
            public void loadSuccess(String t) {
                loadSummaryDataSuccess(t);
            }
        });
    }

    private void initGlobalDataPresenter() {
        if (mGlobalDataPresenter == null) {
            //常驻flow
            mGlobalDataPresenter = new GlobalDataPresenter(mContext, mLocationModel);
        }
        mGlobalDataPresenter.setOnSuccessListener(new LoadSuccessListener<String>() {
            @Override
            public void loadSuccess(String t) {
                loadGlobalDataSuccess(t);
            }
        });
    }

    private void initVideoDataPresenter() {
        if (mVideoDataPresenter == null) {
            //云窗flow
            mVideoDataPresenter = new VideoDataPresenter(mContext, mLocationModel);
        }
        mVideoDataPresenter.setOnSuccessListener(new LoadSuccessListener<String>() {
            @Override
            public void loadSuccess(String t) {
                loadVideoDataSuccess(t);
            }
        });
    }

    /**
     * Stores each node's CDN URL in the structure-URL preferences under its node name.
     * checkFramework later looks URLs up there by file name and version.
     */
    private void loadFrameworkSuccess(Context context, String t) {
        if (!TextUtils.isEmpty(t)) {
            List<DownLoadVersionNode> nodes = ParseUtil.onJsonDownLoadVersion(t).getNodes();
            if (nodes != null) {
                for (DownLoadVersionNode downloadVersion : nodes) {
                    NorvarexPreferenceHelper.putString(context, "video++_os_structor", downloadVersion.getNodeName(), downloadVersion.getCdnurl());
                }
            }
        }
    }

    protected void topic() {
        // Subscribes to five topics built from the video, channel and project ids, so it must run
        // after disposeConfigData has set them.
        String[] topics = new String[]{"cytron/" + mLocationModel.getVideoId(),
                "cytron/p2p",
                "cytron/channels/" + mLocationModel.getChannelId(),
                "cytron/project/" + mLocationModel.getProjectId(),
                "cytron/site"};
        // QoS 0 for every topic, one entry per topic in the same order.
        int[] qos = {0, 0, 0, 0, 0};
        if (mMqttClient == null) {
            mMqttClient = NorvarexMqttClientHelper.getInstance(mPlatFrom);
        }
        // On every successful connect a MqttServePresenter request is sent.
        mMqttClient.setMqttConnectListener(new NorvarexMqttClientHelper.MQTTConnectSuccessListener() {
            @Override
            public void onMqttConnectSuccess() {
                startMQTTServer();
            }
        });
        // The first call only records the path. A later call with a different video path also
        // starts the MQTT server request right away.
        if (TextUtils.isEmpty(mSaveUrl)) {
            mSaveUrl = mLocationModel.getVideoPath();
        } else {
            if (!TextUtils.equals(mSaveUrl, mLocationModel.getVideoPath())) {
                mSaveUrl = mLocationModel.getVideoPath();
                startMQTTServer();
            }
        }
        mMqttClient.addObserver(this);
        mMqttClient.subscribeAndConnect("videoos", topics, qos);
        // The client id is stored on the model after subscribing.
        mLocationModel.setMqttClientId(mMqttClient.getClientId());
    }

    protected void startMQTTServer() {
        // Builds a new request helper on each call. On success it detaches its own listener, but
        // only while the client still exists.
        mMqttServePresenter = new MqttServePresenter(mContext, mLocationModel);
        mMqttServePresenter.setOnSuccessListener(new LoadSuccessListener<String>() {
            @Override
            public void loadSuccess(String t) {
                if (mMqttClient != null) {
                    mMqttServePresenter.setOnSuccessListener(null);
                }
            }
        });
        mMqttServePresenter.connect();
    }

    private void disposeConfigData(String t) {
        // Fills the model from the "data" object. Missing booleans read as false and missing
        // strings as "". A missing "data" object throws inside the try, so the remaining fields
        // keep their old values.
        if (!TextUtils.isEmpty(t)) {
            try {
                JSONObject jsonObject = new JSONObject(t);
                JSONObject data = jsonObject.optJSONObject("data");
                mLocationModel.setHasVideoData(data.optBoolean("hasVideoData"));
                mLocationModel.setEnabledAd(data.optBoolean("enabledAd"));
                mLocationModel.setVideoId(data.optString("videoId"));
                mLocationModel.setAppStoreToken(data.optString("appStoreToken"));
                mLocationModel.setChannelId(data.optString("channel"));
                mLocationModel.setProjectId(data.optString("project"));
                mLocationModel.setVideoDataUrl(data.optString("videoDataUrl"));

                String videoDataUrl = data.optString("videoDataUrl");
                if (!TextUtils.isEmpty(videoDataUrl)) {
                    mLocationModel.setConfigCdnUrl(videoDataUrl);
                }
                boolean useHttp = data.optBoolean("useHttp");
                // Saved to the static flag and to preferences, so start() restores it on the next
                // playback before config arrives.
                IgnoreHttps.sIsIgnoreHttps = useHttp;
                PreferenceUtils.putBoolean(mContext, useHttp);
                JSONObject jsonObject1 = data.optJSONObject("config");
                if (jsonObject1 != null) {
                    // Both flags stay at their previous values when "config" is absent.
                    mLocationModel.setNeedShowWindow(jsonObject1.optBoolean("showInWindowed"));
                    mLocationModel.setTomyapp(jsonObject1.optBoolean("tomyapp"));
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    private void loadConfigSuccess(String t) {
        // The steps run in order: parse config, register the time observer, subscribe to MQTT with
        // the parsed ids, then send tracking code 4. A failure is reported and swallowed.
        try {
            disposeConfigData(t);
            registerTimeObserver();
            topic();
            TrackUtil.track(mContext, String.valueOf(4), null, mLocationModel.getVideoId(), mLocationModel.getProjectId(), mLocationModel.getChannelId(), null, null, mLocationModel.getResolution(), null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            NorvarexLog.e(this.getClass().getName(), e);
            if (mPlatFrom != null) {
                mPlatFrom.getReport().report(this.getClass().getName(), e);
            }
        }
    }

    private void loadVideoDataSuccess(final String videoDataJson) {
        // Parses on a background task keyed PARSE_JSON, then on the result merges layout names and
        // time nodes, adds tips in portrait for incompatible flows, preloads images and media,
        // builds media clips and starts the position loop. The same path serves the flow-request
        // fallback.
        if (TextUtils.isEmpty(videoDataJson)) {
            return;
        }
        NorvarexAsyncTaskUtil.doAsyncTask(PARSE_JSON, new NorvarexAsyncTaskUtil.IDoAsyncTask<String, VideoData>() {
            @Override
            public VideoData doAsyncTask(String... objects) throws Exception {
                if (objects == null || objects.length == 0) {
                    return null;
                }
                return ParseUtil.onJsonVideoData(objects[0]);
            }
        }, new NorvarexAsyncTaskUtil.IAsyncCallback<VideoData>() {
            @Override
            public void onPostExecute(VideoData videoData) {
                if (videoData == null) {
                    return;
                }
                FlowData flowData = videoData.getFlowData();
                if (flowData == null) {
                    return;
                }
                mOsFramework.addAll(FrameworkUtil.checkFramework(flowData));
                List<TimeNode> timeNodes = FrameworkUtil.checkTimeNode(FrameworkUtil.checkNewFlowData(flowData));

                // Nodes are appended, not replaced, so every successful load adds to what is
                // already there.
                mTimeTimeNodes.addAll(timeNodes);

                if (flowData.hasUncompatibleFlows() && NorvarexUIUtil.isScreenOriatationPortrait(getContext()) && mLocationModel.isNeedShowWindow()) {
                    addTipsView();
                }

                List<String> pic = flowData.getPic();
                List<String> video = flowData.getVideo();
                if (pic != null && pic.size() > 0) {
                    String[] temp = new String[pic.size()];

                    mPlatFrom.preloadImage(pic.toArray(temp));
                }
                if (video != null && video.size() > 0) {
                    String[] temp = new String[video.size()];

                    // Each finished media download trims the media cache through
                    // DownloadMediaController.
                    mPlatFrom.preloadMedia(video.toArray(temp), new DownloadMediaController());
                }

                buildMediaClipView(timeNodes);

                // startTimeLooper is also called after global and summary loads. Whichever load
                // finishes first starts position ticks.
                startTimeLooper(mLocationModel.getCurrentListener(), mLocationModel.getPositiveListener(), mLocationModel.getMediaPlayingListener());
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(Exception e) {

            }

            @Override
            public void onCancelled() {
                NorvarexLog.e("cancel");
            }
        }, videoDataJson);
    }

    private static void checkLocateCache() {
        // Static, because the static DownloadMediaController calls it. Deletes files older than
        // three days. If 10 or more files remain, it deletes only the single oldest, so 12 recent
        // files become 11. A missing folder is created.
        String path = getMediaCachePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File cacheFile = new File(path);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        } else {
            if (cacheFile.isDirectory()) {
                File[] files = cacheFile.listFiles();
                if (files == null) {
                    return;
                }
                ArrayList<File> chacheList = new ArrayList<>();
                for (File f : files) {
                    long lastModified = f.lastModified();
                    if (System.currentTimeMillis() - lastModified > THREE_DAY) {
                        f.delete();
                    } else {
                        chacheList.add(f);
                    }
                }
                if (chacheList.size() < MAX_CACHE_NUM) {
                    return;
                }
                // Sorts by ascending lastModified, so index 0 is the oldest file.
                Collections.sort(chacheList, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        if (f1.lastModified() < f2.lastModified()) {
                            return -1;
                        } else if (f1.lastModified() == f2.lastModified()) {
                            return 0;
                        }
                        return 1;
                    }
                });
                File file = chacheList.get(0);
                if (file != null) {
                    file.delete();
                }
            }
        }


    }

    private static String getMediaCachePath() {
        // Returns null without a platform context, and checkLocateCache then does nothing.
        if (mPlatFrom != null && mPlatFrom.getContext() != null) {
            return NorvarexFileUtil.getCachePath(mPlatFrom.getContext().getApplicationContext()) + "/media/";
        }
        return null;
    }

    /**
     * The type parameters are named DownloadTask and Boolean, so inside this class Boolean is a
     * type variable, not java.lang.Boolean. Only onTaskSuccess does any work.
     */
    private static class DownloadMediaController<DownloadTask, Boolean> extends MultDownloadListener<DownloadTask, Boolean> {

        @Override
        public void onTasksComplete(List<DownloadTask> success, List<DownloadTask> error) {

        }

        @Override
        public void onTaskProgress(DownloadTask downloadTask, int i) {

        }

        @Override
        public void onTaskSuccess(DownloadTask downloadTask, Boolean result) {
            super.onTaskSuccess(downloadTask, result);
            checkLocateCache();
        }

        @Override
        public void onTaskFailed(DownloadTask downloadTask, Throwable throwable) {
            super.onTaskFailed(downloadTask, throwable);
        }

        @Override
        public void onTaskStart(DownloadTask downloadTask) {

        }

        @Override
        public boolean isFinishing() {
            return false;
        }
    }

    private void loadGlobalDataSuccess(final String globalDataJson) {
        // Follows the same parse path as loadVideoDataSuccess under the PARSE_GLOBE_JSON key.
        // Global nodes join mTimeTimeNodes, but nothing is preloaded and no media clips are built.
        if (TextUtils.isEmpty(globalDataJson)) {
            return;
        }
        NorvarexAsyncTaskUtil.doAsyncTask(PARSE_GLOBE_JSON, new NorvarexAsyncTaskUtil.IDoAsyncTask<String, VideoData>() {
            @Override
            public VideoData doAsyncTask(String... objects) throws Exception {
                if (objects == null || objects.length == 0) {
                    return null;
                }
                return ParseUtil.onJsonVideoData(objects[0]);
            }
        }, new NorvarexAsyncTaskUtil.IAsyncCallback<VideoData>() {
            @Override
            public void onPostExecute(VideoData videoData) {
                if (videoData == null) {
                    return;
                }
                FlowData flowData = videoData.getFlowData();
                if (flowData == null) {
                    return;
                }

                if (mOsFramework != null) {
                    mOsFramework.addAll(FrameworkUtil.checkFramework(flowData));
                }
                List<TimeNode> timeNodes = FrameworkUtil.checkTimeNode(FrameworkUtil.checkNewFlowData(flowData));

                mTimeTimeNodes.addAll(timeNodes);

                if (flowData.hasUncompatibleFlows() && NorvarexUIUtil.isScreenOriatationPortrait(getContext()) && mLocationModel.isNeedShowWindow()) {
                    addTipsView();
                }

                startTimeLooper(mLocationModel.getCurrentListener(), mLocationModel.getPositiveListener(), mLocationModel.getMediaPlayingListener());
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        }, globalDataJson);
    }

    private void loadSummaryDataSuccess(String t) {
        // Parses on the calling thread and appends the summary items that startSummaryAd scans. It
        // starts the monitor request for the summary's track value and then the position loop.
        if (TextUtils.isEmpty(t)) {
            return;
        }
        Summary summary = ParseUtil.onJsonSummary(t);
        List<SummaryData> newFlowDatas = summary.getData();
        if (newFlowDatas != null) {
            mSummaryDates.addAll(newFlowDatas);
        }
        String mTrack = summary.getTrack();
        StatUtil.onStartHttpWithAdmaster(mContext, mTrack);
        startTimeLooper(mLocationModel.getCurrentListener(), mLocationModel.getPositiveListener(), mLocationModel.getMediaPlayingListener());
    }

    private void loadFlowMqttSuccess(Context context, String data) {
        // Shows the nodes right away when every layout file is cached. Otherwise
        // checkMqttFramework downloads the missing files first.
        NorvarexLog.i("=====mqtt====222=" + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        FlowData flowData = ParseUtil.onJsonMQTTData(data).getFlowData();
        if (flowData == null) {
            return;
        }
        Set<String> mNetWorkFramework = FrameworkUtil.checkFramework(flowData);
        List<TimeNode> mQTTtimeNodes = FrameworkUtil.checkMqttTimeNode(FrameworkUtil.checkNewFlowData(flowData));
        List<String> errorFramework = new ArrayList<String>();
        if (FrameworkUtil.isCache(context, mNetWorkFramework, errorFramework)) {
            showMqtt(mQTTtimeNodes);
        } else {
            checkMqttFramework(mQTTtimeNodes, mNetWorkFramework);
        }
    }

    private void loadPushMqttSuccess(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // deletePush 会修改 mPushViews，遍历其副本
        Iterator iterator = new ArrayList<String>(mPushViews.keySet()).iterator();
        while (iterator.hasNext()) {
            String pushId = (String) iterator.next();
            deletePush(pushId, true, false);
        }
        List<Pushe> pushes = ParseUtil.onJsonPush(data).getMsg();
        Set<String> mNetWorkFramework = new HashSet<String>();
        if (pushes != null && pushes.size() > 0) {
            for (Pushe pushe : pushes) {
                String pushType = pushe.getPushType();
                // A push's type doubles as its layout file name.
                mNetWorkFramework.add(pushType);
            }

        }
        List<String> errorFramework = new ArrayList<String>();
        if (FrameworkUtil.isCache(context, mNetWorkFramework, errorFramework)) {
            addPush(pushes);
        } else {
            checkMqttPushFramework(pushes, mNetWorkFramework);
        }
    }

    private void loadSummaryData(Bundle bundle) {
        // lastTimeNodes is read before the background parse, so the nodes removed later are those
        // stored for this URL at request time. The new nodes replace them in both the map and the
        // scan list, and the old views are removed.
        if (bundle == null) {
            return;
        }
        String data = bundle.getString("summaryJson");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String url = bundle.getString("summaryUrl");
        final List<TimeNode> lastTimeNodes = mSummaryKeyTimeNode.get(url);
        NorvarexAsyncTaskUtil.doAsyncTask(PARSE_SUMMARY_JSON, new NorvarexAsyncTaskUtil.IDoAsyncTask<String, VideoData>() {
            @Override
            public VideoData doAsyncTask(String... objects) throws Exception {
                if (objects == null || objects.length == 0) {
                    return null;
                }
                return ParseUtil.onJsonVideoData(objects[0]);
            }
        }, new NorvarexAsyncTaskUtil.IAsyncCallback<VideoData>() {
            @Override
            public void onPostExecute(VideoData videoData) {
                if (videoData == null) {
                    return;
                }
                FlowData flowData = videoData.getFlowData();
                List<TimeNode> timeNodes = FrameworkUtil.checkAdsTimeNode(FrameworkUtil.checkNewFlowData(flowData));
                if (lastTimeNodes != null) {
                    mSummaryKeyTimeNode.remove(url);
                    mSummaryTimeNodes.removeAll(lastTimeNodes);
                    for (TimeNode timeNode : lastTimeNodes) {
                        deleteWhichView(timeNode);
                    }
                }

                mSummaryKeyTimeNode.put(url, timeNodes);

                mSummaryTimeNodes.addAll(timeNodes);

                String mTrack = flowData.getTrack();
                if (!TextUtils.isEmpty(mTrack)) {
                    StatUtil.onStartHttpWithAdmaster(mContext, mTrack);
                }
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        }, data);
    }

    private void checkFramework(final Set<String> mNetWorkFramework) {
        // The layout name is the node type up to its last "_", so "Vote_red" checks "Vote". The
        // version comes from the download-version preferences, and the URL from the structure-URL
        // preferences under "name_version", for example "Vote_3". Names with no known URL are
        // added to errorFramework.
        boolean isCache = true;
        Iterator<String> iterator = mNetWorkFramework.iterator();
        final List<String> errorFramework = new ArrayList<String>();
        while (iterator.hasNext()) {
            String nodetype = iterator.next();
            //对应名称
            String filename = nodetype.substring(0, nodetype.lastIndexOf("_"));
            NorvarexLog.i("====checkframework====nodetype===" + nodetype);
            NorvarexLog.i("====checkframework====filename===" + filename);
            if (!NorvarexFileUtil.isExistFile(FileUtil.getCachePath(mContext) + filename)) {
                isCache = false;
                String version = NorvarexPreferenceHelper.getString(mContext, "video++_os_download", filename, "");
                String url = NorvarexPreferenceHelper.getString(mContext, "video++_os_structor", filename + "_" + version, "");
                NorvarexLog.i("=====checkFramework==url===" + url);
                if (!TextUtils.isEmpty(url)) {
                    DownFrameworkPresenter mDownFrameworkPresenter = new DownFrameworkPresenter(mContext, mLocationModel);
                    final String finalFilename = filename;
                    mDownFrameworkPresenter.setOnSuccessListener(new LoadSuccessListener<String>() {
                        @Override
                        public void loadSuccess(String t) {
                            // Each finished download checks the whole set again and starts the
                            // position loop only when every file is present.
                            if (FrameworkUtil.isCache(mContext, mNetWorkFramework, errorFramework)) {
                                startTimeLooper(mLocationModel.getCurrentListener(), mLocationModel.getPositiveListener(), mLocationModel.getMediaPlayingListener());
                            }
                        }
                    });
                    mDownFrameworkPresenter.connect(url, finalFilename);
                } else {
                    errorFramework.add(filename);
                }
            }
        }
        if (isCache) {
            startTimeLooper(mLocationModel.getCurrentListener(), mLocationModel.getPositiveListener(), mLocationModel.getMediaPlayingListener());
        }
    }

    private void checkMqttFramework(final List<TimeNode> mQTTtimeNodes, final Set<String> mNetWorkFramework) {
        // Works like checkFramework, except that set entries are used as file names without
        // stripping a suffix. showMqtt skips ids already in mMqttTimeNodes, so a later success
        // after all files exist does not add the nodes twice.
        Iterator<String> iterator = mNetWorkFramework.iterator();
        final List<String> errorFramework = new ArrayList<String>();
        boolean isCache = true;
        while (iterator.hasNext()) {
            String filename = iterator.next();
            if (!NorvarexFileUtil.isExistFile(FileUtil.getCachePath(mContext) + filename)) {
                isCache = false;
                String version = NorvarexPreferenceHelper.getString(mContext, "video++_os_download", filename, "");
                String url = NorvarexPreferenceHelper.getString(mContext, "video++_os_structor", filename + "_" + version, "");
                if (!TextUtils.isEmpty(url)) {
                    DownFrameworkPresenter mDownFrameworkPresenter = new DownFrameworkPresenter(mContext, mLocationModel);
                    final String finalFilename = filename;
                    mDownFrameworkPresenter.setOnSuccessListener(new LoadSuccessListener<String>() {
                        @Override
                        public void loadSuccess(String t) {
                            if (FrameworkUtil.isCache(mContext, mNetWorkFramework, errorFramework)) {
                                showMqtt(mQTTtimeNodes);
                            }
                        }
                    });
                    mDownFrameworkPresenter.connect(url, finalFilename);
                } else {
                    errorFramework.add(filename);
                }
            }
        }
        if (isCache) {
            showMqtt(mQTTtimeNodes);
        }
    }

    private void checkMqttPushFramework(final List<Pushe> data, final Set<String> mNetWorkFramework) {
        // Works like checkMqttFramework, but reads the version from the JSON stored under
        // "struct_json". The URL is looked up only when that JSON exists, and otherwise the name
        // goes to errorFramework.
        boolean isCache = true;
        Iterator<String> iterator = mNetWorkFramework.iterator();
        final List<String> errorFramework = new ArrayList<String>();
        while (iterator.hasNext()) {
            String filename = iterator.next();
            if (!NorvarexFileUtil.isExistFile(FileUtil.getCachePath(mContext) + filename)) {
                isCache = false;
                String version = "";
                String url = null;
                String structJson = NorvarexPreferenceHelper.getString(mContext, "video++_os_structor", "struct_json", "");
                if (!TextUtils.isEmpty(structJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(structJson);
                        version = jsonObject.optString(filename);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    url = NorvarexPreferenceHelper.getString(mContext, "video++_os_structor", filename + "_" + version, "");
                }
                if (!TextUtils.isEmpty(url)) {
                    DownFrameworkPresenter mDownFrameworkPresenter = new DownFrameworkPresenter(mContext, mLocationModel);
                    final String finalFilename = filename;
                    mDownFrameworkPresenter.setOnSuccessListener(new LoadSuccessListener<String>() {
                        @Override
                        public void loadSuccess(String t) {
                            if (FrameworkUtil.isCache(mContext, mNetWorkFramework, errorFramework)) {
                                addPush(data);
                            }
                        }
                    });
                    mDownFrameworkPresenter.connect(url, finalFilename);
                } else {
                    errorFramework.add(filename);
                }
            }
        }
        if (isCache) {
            addPush(data);
        }
    }

    private void createWebView(final TimeNode timeNode, final ILocationModel model, final String url, final String clickSlotType) {
        // When tomyapp is true, opens the URL in an in-app dialog that replaces any open one. It
        // sends tracking code 9 and a show callback, and the dialog's dismissal sends a close
        // callback. When it is false, only a click callback with the URL is sent to the host.
        if (model == null) {
            return;
        }
        if (model.isTomyapp()) {
            if (mBuilder != null) {
                mBuilder.dismiss();
                mBuilder = null;
            }
            mBuilder = WebViewDialog.getInstance(mContext);
            mBuilder.loadUrl(url);
            mBuilder.withDuration(100).withEffect(Effectstype.Flipv).show();
            mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    WidgetInfo widgetInfo = createWidgetInfo(timeNode, WidgetInfo.WidgetType.INFO, url);
                    onWidgetClose(model, widgetInfo);
                }
            });

            TrackUtil.track(mContext, timeNode, String.valueOf(9), clickSlotType);

            if (timeNode == null) {
                WidgetInfo widgetInfo = createWidgetInfo(null, WidgetInfo.WidgetType.INFO, url);
                onWidgetShow(model, widgetInfo);
            } else {
                WidgetInfo widgetInfo = createWidgetInfo(timeNode, WidgetInfo.WidgetType.INFO, url);
                onWidgetShow(model, widgetInfo);
                if (model.getWidgetClickListener() == null) {
                    return;
                }
                NewFlowNode newFlowNode = timeNode.getNode();
                if (newFlowNode == null) {
                    return;
                }
                Tree tree = newFlowNode.getTree();
                if (tree == null) {
                    return;
                }
                String nodeType = tree.getNode();
                NewFlowData newFlowData = timeNode.getOrderFlowData();
                if (newFlowData == null) return;
                List<NewFlowNode> nodes = newFlowData.getNodes();
                if (nodes == null) return;
                int size = nodes.size();
                // Only a GatTip in a single-node flow also reports a TAG click, and only when a
                // click listener is set.
                if (!TextUtils.equals(nodeType, "GatTip") || size != 1) {
                    return;
                }
                widgetInfo = createWidgetInfo(timeNode, WidgetInfo.WidgetType.TAG, null);
                onWidgetClick(model, widgetInfo);
            }

        } else {
            WidgetInfo widgetInfo = createWidgetInfo(timeNode, WidgetInfo.WidgetType.INFO, url);
            onWidgetClick(model, widgetInfo);
        }
    }

    private void skipNode(TimeNode timeNode, ILocationModel model, String slotType, String resourceId) {
        // Follows the flow graph from the clicked slot to the output port's target, then to the
        // node that has that port as input. Either lookup failing ends silently.
        String toportId = getToPortId(timeNode, slotType);
        if (TextUtils.isEmpty(toportId)) {
            return;
        }
        NewFlowNode nextNode = getNextPortFlowNode(timeNode, toportId);
        if (nextNode == null) {
            return;
        }
        WidgetInfo widgetInfo = createWidgetInfo(timeNode, WidgetInfo.WidgetType.TAG, null);
        onWidgetClick(model, widgetInfo);

        TrackUtil.track(mContext, timeNode, String.valueOf(9), null);

        // The new node shares the flow, ssid and parent node id. It is added directly and is not
        // in any timeline list, so the scan never removes it.
        TimeNode newTimeNode = new TimeNode();
        newTimeNode.setNode(nextNode);
        newTimeNode.setOrderFlowData(timeNode.getOrderFlowData());
        newTimeNode.setSsid(timeNode.getSsid());
        newTimeNode.setPcId(timeNode.getNode().getFlowNode().get_id());
        newTimeNode.setPtId(resourceId);

        addWhichView(newTimeNode);
    }

    /**
     * Synchronized on this presenter, so overlapping callers never create two helpers. Each call
     * replaces the listeners and calls start again.
     */
    synchronized void startTimeLooper(OnCurrentListener currentListener, OnPositiveListener positiveListener, OnMediaPlayingListener mediaPlayingListener) {
        if (mVideoPositionHelper == null) {
            mVideoPositionHelper = new VideoPositionHelper();
        }
        mVideoPositionHelper.setCurrentListener(currentListener);
        mVideoPositionHelper.setPositiveListener(positiveListener);
        mVideoPositionHelper.setMediaPlayingListener(mediaPlayingListener);
        mVideoPositionHelper.start();
    }

    void cancelTimeLooper() {
        // cancel is used by stop(), destroy is used by destroy().
        if (mVideoPositionHelper != null) {
            mVideoPositionHelper.cancel();
        }
    }

    void destroyTimeLooper() {
        if (mVideoPositionHelper != null) {
            mVideoPositionHelper.destroy();
        }
    }

    private void onWidgetClick(ILocationModel model, WidgetInfo widgetInfo) {
        // The three callbacks below do nothing when the model or its listener is null.
        if (model == null) {
            return;
        }
        IWidgetClickListener widgetClickListener = model.getWidgetClickListener();
        if (widgetClickListener == null) {
            return;
        }
        widgetClickListener.onClick(widgetInfo);
    }

    private void onWidgetShow(ILocationModel model, WidgetInfo widgetInfo) {
        if (model == null) {
            return;
        }
        IWidgetShowListener widgetShowListener = model.getWidgetShowListener();
        if (widgetShowListener == null) {
            return;
        }
        widgetShowListener.onShow(widgetInfo);
    }

    protected void onWidgetClose(ILocationModel model, WidgetInfo widgetInfo) {
        if (model == null) {
            return;
        }
        IWidgetCloseListener widgetCloseListener = model.getWidgetCloseListener();
        if (widgetCloseListener == null) {
            return;
        }
        widgetCloseListener.onClose(widgetInfo);
    }

    protected WidgetInfo createWidgetInfo(TimeNode node, WidgetInfo.WidgetType widgetType, String url) {
        // Ids default to the last shown push id. With a node, the ad id is the flow id and the
        // resource id is the node id, falling back to the flow node's _id. Without a given type, a
        // "Vote" tree yields VOTE and unknown names yield TAG. A node with no tree or an empty
        // name gives a null type.
        String adId = mCurNewId;
        String resourceId = mCurNewId;
        if (node != null) {
            NewFlowNode newFlowNode = node.getNode();
            NewFlowData newFlowData = node.getOrderFlowData();
            resourceId = node.getId();
            adId = newFlowData != null ? newFlowData.getId() : null;
            if (newFlowNode != null) {
                if (TextUtils.isEmpty(resourceId)) {
                    FlowNode flowNode = newFlowNode.getFlowNode();
                    if (flowNode != null) {
                        resourceId = flowNode.get_id();
                    }
                }
                if (widgetType == null) {
                    Tree tree = newFlowNode.getTree();
                    if (tree != null) {
                        String nodeType = tree.getNode();
                        if (!TextUtils.isEmpty(nodeType)) {
                            switch (nodeType) {
                                case "EasyShop":
                                    widgetType = WidgetInfo.WidgetType.EASYSHOP;
                                    break;
                                case "Bubble":
                                    widgetType = WidgetInfo.WidgetType.BUBBLE;
                                    break;
                                case "LotteryTip":
                                    widgetType = WidgetInfo.WidgetType.LOTTERY;
                                    break;
                                case "Vote":
                                    widgetType = WidgetInfo.WidgetType.VOTE;
                                    break;
                                case "CouponGift":
                                    widgetType = WidgetInfo.WidgetType.COUPONGIFT;
                                    break;
                                case "CodeGift":
                                    widgetType = WidgetInfo.WidgetType.CODEGIFT;
                                    break;
                                case "AdGift":
                                    widgetType = WidgetInfo.WidgetType.ADGIFT;
                                    break;
                                case "CardGame":
                                    widgetType = WidgetInfo.WidgetType.CARDGAME;
                                    break;
                                case "BasicWiki":
                                    widgetType = WidgetInfo.WidgetType.BASICWIKI;
                                    break;
                                case "BasicMix":
                                    widgetType = WidgetInfo.WidgetType.BASICMIX;
                                    break;
                                case "AdInfo":
                                    widgetType = WidgetInfo.WidgetType.ADINFO;
                                    break;
                                default:
                                    widgetType = WidgetInfo.WidgetType.TAG;
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return createWidgetInfoByNode(adId, resourceId, url, widgetType, node);
    }

    private void setTimeNodePopUpFlag(TimeNode timeNode) {
        // Only EasyShop and LotteryTip nodes get their flag set back to false.
        if (timeNode == null) return;
        NewFlowNode newFlowNode = timeNode.getNode();
        if (newFlowNode == null) return;
        Tree tree = newFlowNode.getTree();
        if (tree == null) return;
        String nodeType = tree.getNode();
        if (TextUtils.isEmpty(nodeType)) return;
        switch (nodeType) {
            case "EasyShop":
                timeNode.setPopUpFlag(false);
                break;
            case "LotteryTip":
                timeNode.setPopUpFlag(false);
                break;
            default:
                break;
        }
    }

    /**
     * 保护cpm与cpc重复叠加次数
     */
    private boolean isAllowTag(TimeNode timeNode) {
        // Non-ad nodes always pass, and an ad node without flow data never does. With frequency
        // times "2", the first display stores count 1 and the second count 2 plus a day stamp, and
        // the third gets count 3 and is refused. Complete nodes do not increment the count. A
        // non-numeric times value throws.
        if (timeNode == null) {
            return false;
        }
        if (!timeNode.isAds()) {
            return true;
        }
        NewFlowData flowData = timeNode.getOrderFlowData();
        if (flowData == null) {
            return false;
        }

        JSONObject adJson = flowData.getAd();
        if (adJson == null)
            return true;
        JSONObject frequency = adJson.optJSONObject("frequency");
        if (frequency == null)
            return true;

        String id = flowData.getAdId();
        String times = frequency.optString("times");
        if (TextUtils.isEmpty(times)) {
            return true;
        }
        int showTimes = Integer.valueOf(times);

        // Counts are stored in preferences per ad id, so they carry over between playbacks until
        // isArrowQueryHttp clears them on a later day.
        int count = PreferenceUtils.getAdsCountStat(mContext, "videoosadscount", id);
        if (!timeNode.isComplete()) {
            count = count + 1;
            PreferenceUtils.putAdsCountStat(mContext, "videoosadscount", id, count);
        }
        if (count > showTimes) {
            return false;
        } else if (count == showTimes) {
            long unix = PreferenceUtils.getAdsUnixStat(mContext, "videoosadsunix", id);
            if (unix == 0L) {
                PreferenceUtils.putAdsUnixStat(mContext, "videoosadsunix", id, UnixUtil.getUnix(mContext));
            }
        }
        return true;
    }

    private boolean isArrowQueryHttp(SummaryData summaryData) {
        // Without a day stamp the query goes ahead. With a stamp from today it is skipped, and
        // nodes already shown for that query URL are removed. With a stamp from another day, the
        // count and stamp are cleared and the query goes ahead, so a capped ad returns the next
        // day.
        if (summaryData == null) return false;
        boolean isCompare = false;
        String adId = summaryData.getAdId();
        String query = summaryData.getQuery();
        long unix = PreferenceUtils.getAdsUnixStat(mContext, "videoosadsunix", adId);
        if (unix == 0L) {
            isCompare = true;
        } else if (TimeUitl.isSameDayOfMillis(unix, UnixUtil.getUnix(mContext))) {
            List<TimeNode> timeNodes = mSummaryKeyTimeNode.get(query);
            if (timeNodes != null) {
                mSummaryKeyTimeNode.remove(query);
                //移除已显示的广告
                mSummaryTimeNodes.removeAll(timeNodes);
                for (TimeNode timeNode : timeNodes) {
                    deleteWhichView(timeNode);
                }
            }
        } else {
            isCompare = true;
            PreferenceUtils.removeAdsCountStat(mContext, "videoosadscount", adId);
            PreferenceUtils.removeAdsUnixStat(mContext, "videoosadsunix", adId);
        }
        return isCompare;
    }

    /**
     * Subclasses can override this to build the info from the node as well.
     */
    protected WidgetInfo createWidgetInfoByNode(String adId, String resourceId, String url, WidgetInfo.WidgetType widgetType, TimeNode node) {
        return new WidgetInfo.Builder()
                .setAdId(adId)
                .setResourceId(resourceId)
                .setUrl(url)
                .setWidgetType(widgetType)
                .build();
    }

    private void requestFlowMethod() {
        // Fallback when config gives no videoDataUrl. Its result goes through the same parse path
        // as video data.
        mFlowDataPresenter = new FlowDataPresenter(mContext, mLocationModel);
        mFlowDataPresenter.setOnSuccessListener(new LoadSuccessListener<String>() {
            @Override
            public void loadSuccess(String t) {
                loadVideoDataSuccess(t);
            }
        });
        mFlowDataPresenter.connect();
    }

    /**
     * Empty hooks called after a window is added and after any widget removal.
     */
    protected void setCloudWindowsOpenListener(final TimeNode timeNode) {

    }

    protected void checkWhichViewHasFocus() {
        // 回调判断当前View的焦点状态
    }

    /**
     * File names with a retry download in flight. It blocks a second download of the same file
     * until success or error clears the entry.
     */
    private Set<String> mRetryFrameworkUrl = new HashSet<String>();

    /**
     * 重试下载
     *
     * @param timeNode
     * @param filename 对应名称
     */
    private void retryDownFrameWork(final TimeNode timeNode, final String filename) {
        if (TextUtils.isEmpty(filename)) return;
        if (timeNode == null) return;
        // Setting the flag lets the timeline scan add the node again once the file exists, even
        // when this call returns early.
        timeNode.setPopUpFlag(true);
        if (mRetryFrameworkUrl.contains(filename)) {
            return;
        }
        String version = NorvarexPreferenceHelper.getString(mContext, "video++_os_download", filename, "");
        String url = NorvarexPreferenceHelper.getString(mContext, "video++_os_structor", filename + "_" + version, "");
        if (TextUtils.isEmpty(url)) return;
        mDownFrameworkPresenter = new RetryDownFrameworkPresenter(mContext, mLocationModel, timeNode);
        mDownFrameworkPresenter.setSuccessListener(new LoadSuccessListener<Object>() {
            @Override
            public void loadSuccess(Object t) {
                try {
                    TimeNode resultTimeNode = (TimeNode) t;
                    mRetryFrameworkUrl.remove(filename);
                    addWhichView(resultTimeNode, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mDownFrameworkPresenter.setOnErrorListener(new LoadErrorListener<String>() {
            @Override
            public void loadError(String t) {
                // The error listener removes whatever name the presenter passes back as t.
                mRetryFrameworkUrl.remove(t);
            }
        });
        mDownFrameworkPresenter.connect(url, filename);
        // The name is added after connect, so a result delivered synchronously inside connect
        // would be removed before it is added.
        mRetryFrameworkUrl.add(filename);
    }

    private static class VideoOsHander extends Handler {

        private final WeakReference<LocationPresenter> ref;

        public VideoOsHander(LocationPresenter locationPresenter) {
            ref = new WeakReference<LocationPresenter>(locationPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            LocationPresenter locationPresenter = ref.get();
            if (locationPresenter == null) return;
            try {
                if (locationPresenter.mContext == null) {
                    return;
                }
                switch (msg.what) {
                    case MESSAGE_MQTT_GET:
                        // Handles four message types: showFlow and showPush display content,
                        // hideFlow removes a live MQTT node or marks matching media clips offline,
                        // and hidePush removes a push whatever its delete state. Parse errors are
                        // printed, and a missing "msg" object throws into the inner catch.
                        String msgJson = (String) msg.obj;
                        if (!TextUtils.isEmpty(msgJson)) {
                            try {
                                JSONObject jsonObject = new JSONObject(msgJson);
                                String type = jsonObject.optString("type");
                                if (!TextUtils.isEmpty(type)) {
                                    ReportUtil.reportManual(locationPresenter, "The interactive layer videoos  the mqtt tag: " + type);
                                    switch (type) {
                                        case MQTT_TAG_SHOW_FLOW:
                                            //展现Flow
                                            locationPresenter.loadFlowMqttSuccess(locationPresenter.mContext, msgJson);
                                            break;
                                        case MQTT_TAG_SHOW_PUSH:
                                            //展现Push
                                            locationPresenter.loadPushMqttSuccess(locationPresenter.mContext, msgJson);
                                            break;
                                        case MQTT_TAG_HIDE_FLOW:
                                            //消失Flow
                                            String flowId = jsonObject.optJSONObject("msg").optString("flowId");
                                            if (!TextUtils.isEmpty(flowId)) {
                                                TimeNode hashMap = locationPresenter.mMqttTimeNodes.get(flowId);
                                                if (hashMap == null) {
                                                    // 切片处理
                                                    for (TimeNode timeNode : locationPresenter.mediaTimeNode) {
                                                        if (TextUtils.equals(timeNode.getOrderFlowData().getId(), flowId)) {
                                                            timeNode.setOffline(true);
                                                        }
                                                    }
                                                } else {
                                                    hashMap.setPopUpFlag(true);
                                                    locationPresenter.deleteMqttNodeView(hashMap);
                                                    //移除再次唤醒集合中，保证再次唤醒时不会出现
                                                    locationPresenter.mMqttTimeNodes.remove(flowId);
                                                }
                                            }
                                            break;
                                        case MQTT_TAG_HIDE_PUSH:
                                            //消失Push
                                            JSONObject json = new JSONObject(msgJson);
                                            JSONObject msgJso = json.optJSONObject("msg");
                                            String pushId = msgJso.optString("pushId");
                                            // The flags (true, false) remove the push whatever its
                                            // window's delete state.
                                            locationPresenter.deletePush(pushId, true, false);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case NET_SUCCESS_SUMMARY_DETAIL:
                        // HttpStringConnectUtil delivers summaryJson and summaryUrl in the message
                        // data.
                        Bundle bundle = msg.getData();
                        locationPresenter.loadSummaryData(bundle);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any other failure is logged and reported while the static platform exists.
                NorvarexLog.e("handler error: ", e);
                if (mPlatFrom != null && locationPresenter != null) {
                    mPlatFrom.getReport().report(locationPresenter.getClass().getName(), e);
                }
            }
        }
    }

}
