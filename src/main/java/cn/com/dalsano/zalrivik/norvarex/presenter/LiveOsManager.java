/*
 * Coordinates the interactive layer over a live video: it builds the shared platform, logs the
 * user in, loads whichever feature controllers the login result names, subscribes to push topics
 * and places the resulting views into layouts supplied by an INorvarexLivePubView host. Push
 * messages and controller results flow through LiveDataDispatchHelper and the LiveOsHandler back
 * into the add/remove/lookup methods here, which find views by their String tag keys. The
 * direction field (0 vertical, 1 landscape, 2 both) decides which layouts are shown, filled and
 * cleared. The host must supply keys, sizes and listeners before start(); stop() undoes start(),
 * and destroy() also tears down the shared platform.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalsano.zalrivik.norvarex.controller.AdsController;
import cn.com.dalsano.zalrivik.norvarex.controller.LotteryController;
import cn.com.dalsano.zalrivik.norvarex.controller.MissionController;
import cn.com.dalsano.zalrivik.norvarex.controller.PandaVoteController;
import cn.com.dalsano.zalrivik.norvarex.controller.PandaVoteMqttController;
import cn.com.dalsano.zalrivik.norvarex.controller.TokenController;
import cn.com.dalsano.zalrivik.norvarex.controller.UserLoginController;
import cn.com.dalsano.zalrivik.norvarex.domain.CustomsizeDisplayDate;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodsBall;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.BuildVoteListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.ITagController;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnSideBarViewLinkListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnViewClickListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.UpdateVoteListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.WedgeListener;
import cn.com.dalsano.zalrivik.norvarex.helper.LiveDataDispatchHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.IAddToNorvarexViewListener;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLivePubView;
import cn.com.dalsano.zalrivik.norvarex.listener.OnViewClickListenerAdapter;
import cn.com.dalsano.zalrivik.norvarex.util.ViewUtils;
import cn.com.dalsano.zalrivik.norvarex.util.WebDialogUtil;
import cn.com.dalsano.zalrivik.norvarex.util.WidgetInfoFactory;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.LandscapeWebViewWindow;
import cn.com.dalsano.zalrivik.norvarex.view.SideBarView;
import cn.com.dalsano.zalrivik.norvarex.view.VerticalWebViewWindow;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.LandscapeStyle1Vote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalStyle0Vote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalStyle1Vote;
import cn.com.dalsano.zalrivik.norvarex.view.wedge.VideoDragFrameLayout;
import cn.com.norvarex.Platform;
import cn.com.norvarex.PlatformInfo;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interf.IWidgetClickListener;
import cn.com.norvarex.common.interf.IWidgetCloseListener;
import cn.com.norvarex.common.interf.IWidgetEmptyListener;
import cn.com.norvarex.common.interf.IWidgetShowListener;
import cn.com.norvarex.common.interf.LoadSuccessListener;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.mqtt.NorvarexMqttClientHelper;
import cn.com.norvarex.common.observer.NorvarexObservable;
import cn.com.norvarex.common.observer.NorvarexObserver;
import cn.com.norvarex.common.stat.StatHelper;
import cn.com.norvarex.common.utils.NorvarexDebug;
import cn.com.norvarex.common.utils.NorvarexDeviceUtil;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives view requests from controllers and presenters through IAddToNorvarexViewListener,
 * answers layout queries as INorvarexLiveListener, and observes the MQTT helper so incoming push
 * messages can be forwarded to the handler.
 */
public class LiveOsManager implements IAddToNorvarexViewListener, INorvarexLiveListener, NorvarexObserver {

    /**
     * Public action name exposed to other classes; nothing in this class reads it.
     */
    public static final String ACTION_LIVE_ACTION_LIVE_OS_HANDLER = "ACTION_LIVE_OS_HANDLER";
    private static final String reportTag = LiveOsManager.class.getSimpleName();
    /**
     * Shared by every instance: created in initPlatform when null and set back to null in
     * destroy's finally block, so a later manager builds a fresh one.
     */
    public static Platform sLivePlatform;
    /**
     * Assigned only in initStatUtils, which runs after a successful login, so getStatUtil() and
     * the sidebar close handler see null until then; each new login replaces the previous
     * instance.
     */
    private static StatHelper sNorvarexStatUtil;
    public boolean isAnchor = false;
    public Context mContext;
    public boolean mIsPear;

    public boolean mShowLiveosWebView;
    protected ITagController iTagController;
    protected IWidgetClickListener mWidgetClickListener;
    protected IWidgetShowListener mWidgetShowListener;
    /**
     * Vote views keyed by tag key, used by shutDownOtherVerticalVote to close every vote except
     * the one being opened; deleteTag removes entries as their views go.
     */
    private Map<String, View> mVerticalVoteViews = new HashMap<String, View>();
    /**
     * Landscape counterpart of mVerticalVoteViews, scanned by shutDownOtherLandscapeVote and
     * pruned by deleteTag.
     */
    private Map<String, View> mLandscapeVoteViews = new HashMap<String, View>();
    /**
     * Starts at 2, so until setDirection is called both the vertical and landscape paths are used
     * by showInfoView, setResolution, deleteTag and destoryAllView.
     */
    private int mDirection = 2;
    /**
     * Receives message codes 201 and 203 and the delayed vote shutdowns; stop() clears everything
     * still queued on it.
     */
    private LiveOsHandler mHander;
    private LandscapeWebViewWindow mLandscapeWebViewWindow;
    private LotteryController mLotteryController;
    /**
     * Returned by every path of showInfoView; set through setIsApple, which setPlatformConfig
     * calls for one platform string.
     */
    private boolean mNeedCloseHotdot;
    private UserLoginController mUserLoginController;
    private TokenController mTokenController;
    private INorvarexLivePubView mINorvarexLivelistener;
    private LocationHelper mLocationModel;
    private MissionController mMissionController;
    private AdsController mAdsController;
    private PandaVoteController pandaVoteController;
    private BuildVoteListener mBuildVoteListener;
    private UpdateVoteListener mUpdateVoteListener;
    private PandaVoteMqttController pandaVoteMqttController;
    private LiveDataDispatchHelper mLiveDataDiapatchHelper;
    private boolean mShowDialogWebView;
    private WedgeListener mWedgeListener;
    protected IWidgetCloseListener mWidgetCloseListener;
    private VerticalWebViewWindow mVerticalWebViewWindow;
    private NorvarexMqttClientHelper mNorvarexMqttClientHelper;
    private ShopPresenter mShopPresenter;

    /**
     * The order matters: the handler exists before the dispatch helper that is built with it, both
     * web windows exist before any close or show call can reach them, and the platform is built
     * before the MQTT helper is obtained for it.
     */
    public LiveOsManager(Context context, INorvarexLivePubView ivenvyLiveListener, String appKey) {
        mContext = context;
        mHander = new LiveOsHandler(this);
        mINorvarexLivelistener = ivenvyLiveListener;
        mLocationModel = new LocationHelper();
        mLiveDataDiapatchHelper = new LiveDataDispatchHelper(this, mHander);
        initLandscapeWebView();
        initVerticalWebView();
        initPlatform(appKey);
        // Fetches the MQTT helper for the shared platform; start() and stop() register and remove
        // this manager as its observer.
        mNorvarexMqttClientHelper = NorvarexMqttClientHelper.getInstance(sLivePlatform);
        // Created last because its login callback drives all later loading; setWidgetEmptyListener
        // depends on this controller, so that call works only after construction.
        initUserLoginController();

    }

    /**
     * Forwarded straight to the login controller; it is not stored here.
     */
    public void setWidgetEmptyListener(IWidgetEmptyListener widgetEmptyListener) {
        mUserLoginController.setWidgetEmptyListener(widgetEmptyListener);
    }

    public void setAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setBuildVoteListener(BuildVoteListener buildVoteListener) {
        mBuildVoteListener = buildVoteListener;
    }

    /**
     * 加载完成的回调
     *
     * @param widgetShowListener
     */
    public void setWidgetShowListener(IWidgetShowListener widgetShowListener) {
        mWidgetShowListener = widgetShowListener;
        mLiveDataDiapatchHelper.setWidgetShowListener(widgetShowListener);
    }

    /**
     * 楔子的回调
     *
     * @param wedgeListener
     */
    public void setWedgeListener(WedgeListener wedgeListener) {
        mWedgeListener = wedgeListener;
        mLiveDataDiapatchHelper.setWedgeListener(wedgeListener);
    }

    public void setTagController(ITagController tagController) {
        this.iTagController = tagController;
    }

    /**
     * 更新投票的回调
     *
     * @param updateVoteListener
     */
    public void setUpdateVoteListener(UpdateVoteListener updateVoteListener) {
        mUpdateVoteListener = updateVoteListener;
    }

    /**
     * Builds the MQTT vote controller lazily on first data; the update listener is captured at
     * that moment, so a later setUpdateVoteListener call does not reach an existing controller.
     */
    protected void setPandaVoteMqttBindData(String jsonData) {
        if (pandaVoteMqttController == null) {
            pandaVoteMqttController = new PandaVoteMqttController();
            pandaVoteMqttController.setUpdateVoteListener(mUpdateVoteListener);
        }
        pandaVoteMqttController.bindData(jsonData);
    }

    /**
     * Same lazy pattern for votes from dispatched messages: the build listener is copied into the
     * controller only when it is first created.
     */
    protected void pandaVoteBindData(MsgBean msgBean) {
        if (pandaVoteController == null) {
            pandaVoteController = new PandaVoteController(mContext);
            pandaVoteController.setBuildVoteListener(mBuildVoteListener);
        }
        pandaVoteController.bindData(msgBean);
    }

    /**
     * Creates the lottery controller once and reuses it on later logins.
     */
    private void initLotteryController() {
        if (mLotteryController == null) {
            mLotteryController = new LotteryController(this);
            mLotteryController.setToNorvarexViewListener(this);
        }
    }

    private void initMissionController() {
        if (mMissionController == null) {
            mMissionController = new MissionController(this, this, mContext);
            mMissionController.setToNorvarexViewListener(this);
        }
    }

    /**
     * Registers three callbacks: the login result decides which features load, tag results go to
     * the dispatcher's anchor parsing, and inventory results go to loadconnectionCdnInventory.
     */
    private void initUserLoginController() {
        mUserLoginController = new UserLoginController(mContext, mLocationModel);
        mUserLoginController.setUserLoginSuccessListener(new LoadSuccessListener<List<String>>() {

            @Override
            public void loadSuccess(List<String> adsType) {
                // Statistics are set up first so the static stat helper exists before any feature
                // view (such as the sidebar close handler) reports through it; it reads the
                // resolution set earlier in start().
                initStatUtils();
                // Each feature loads only if its type string is in the login result; with no
                // "plat_tag" the wedge listener is told there is nothing to show.
                if (adsType.contains("plat_tag")) {
                    initAdsController();
                    mAdsController.loadData();
                } else {
                    if (mWedgeListener != null) {
                        mWedgeListener.onEmpty();
                    }
                }
                // The token controller is built only for anchors and is created once, then reused
                // on each login success.
                if (isAnchor) {
                    if (mTokenController == null) {
                        mTokenController = new TokenController(mContext, LiveOsManager.this, mLocationModel);
                    }
                    mTokenController.loadData();
                }
                if (adsType.contains("lottery")) {
                    initLotteryController();
                    mLotteryController.loadData();
                }
                if (adsType.contains("mission")) {
                    initMissionController();
                    mMissionController.loadData();
                }
                // Either vote type string triggers message 201 on the handler, once even when both
                // are present.
                if (adsType.contains("plat_tag_vote") || adsType.contains("tag_vote")) {
                    mHander.sendEmptyMessage(201);
                }
                // Platform flags are set before subscribing, so any push handled afterwards sees
                // the final showInfoView settings.
                setPlatformConfig();
                subscribeMqtt();
            }
        });

        mUserLoginController.setLoadTagSuccessListener(new LoadSuccessListener<String>() {
            @Override
            public void loadSuccess(String result) {
                mLiveDataDiapatchHelper.parseDataOfAnchor(result);
            }
        });

        mUserLoginController.setLoadInventorySuccessListener(new LoadSuccessListener<String>() {
            @Override
            public void loadSuccess(String result) {
                loadconnectionCdnInventory(result);
            }
        });

    }

    /**
     * Maps the platform string from the location model to the showInfoView flags: one value turns
     * on both the dialog web view and the returned flag, another sets mIsPear, and any other value
     * leaves them unchanged; the web view switch always follows the model.
     */
    private void setPlatformConfig() {
        switch (mLocationModel.mobilePlat) {
            case "mangotv":
                setIsMango(true);
                setIsApple(true);
                break;
            case "peervideo":
                setIsPear(true);
                break;
        }
        setIsOrange(mLocationModel.liveOSWebView);
    }

    /**
     * Subscribes under the client name "liveos" to three topics built from the user id, the
     * platform id and this device's client id, so pushes can target one user, the whole platform
     * or this device.
     */
    private void subscribeMqtt() {
        NorvarexLog.i("----userId==" + mLocationModel.getUserId());
        //mqtt订阅
        String[] topicFilters = {"videojj/actilive/" + mLocationModel.getUserId(), "videojj/actilive/" + mLocationModel.getPlatformId(),
                "videojj/actilive/p2p/" + NorvarexDeviceUtil.getClientId(mContext)};
        // One quality-of-service level per topic, in the same order as topicFilters; all three use
        // level 0.
        int[] qos = {0, 0, 0};
        Bundle bundle = new Bundle();
        bundle.putStringArray("topicFilters", topicFilters);
        bundle.putIntArray("qos", qos);

        mNorvarexMqttClientHelper.subscribeAndConnect("liveos", topicFilters, qos);
    }

    /**
     * Public and idempotent: the ads controller is created once, its results are routed to the
     * dispatcher's ads parser, and it receives the wedge listener current at creation time.
     */
    public void initAdsController() {
        if (mAdsController == null) {
            mAdsController = new AdsController(mLocationModel);
            mAdsController.setLoadSeccussListener(new LoadSuccessListener<String>() {

                @Override
                public void loadSuccess(String result) {
                    mLiveDataDiapatchHelper.parseDataOfAds(result);
                }
            });
            mAdsController.setWedgeListener(mWedgeListener);
        }
    }


    /**
     * Builds a new sidebar for each call; closing it removes that sidebar and reports the tag and
     * group ids through the stat helper, and a link click reopens showInfoView with flag 0.
     */
    private void initLandscapeSider(final SideBarParams sideBarParams) {
        final SideBarView landscapeSideBar = new SideBarView(mContext);
        landscapeSideBar.setData(sideBarParams);
        landscapeSideBar.setLocation();
        landscapeSideBar.setCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeLandscapeView(landscapeSideBar);
                sNorvarexStatUtil.cat20(sideBarParams.getTagId(),
                        sideBarParams.getDgId(), "", "1");
            }
        });
        addLandscapeView(landscapeSideBar);
        landscapeSideBar.setOnClickListener(new OnSideBarViewLinkListener() {
            @Override
            public void linkClick(SideBarParams sideBarParams, String url) {
                showInfoView(url, 0, sideBarParams);
            }
        });
    }

    public void setWidgetCloseListener(IWidgetCloseListener widgetCloseListener) {
        mWidgetCloseListener = widgetCloseListener;
    }

    public IWidgetCloseListener getWidgetCloseListener() {
        return mWidgetCloseListener;
    }

    public IWidgetClickListener getWidgeClickListener() {
        return mWidgetClickListener;
    }

    /**
     * The landscape web window's close handler removes it only while the landscape layout is
     * visible; in direction 2 it also removes the vertical window so the two stay in step.
     * Failures go to the platform report rather than escaping.
     */
    private void initLandscapeWebView() {
        mLandscapeWebViewWindow = new LandscapeWebViewWindow(mContext);
        mLandscapeWebViewWindow.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                try {
                    if (isLandscapeLayoutVisiable()) {
                        if (isBothDirection()) {
                            removeVerticalView(mVerticalWebViewWindow);
                        }
                        removeLandscapeView(mLandscapeWebViewWindow);
                    }
                } catch (Exception e) {
                    sLivePlatform.getReport().report(getClass().getName(), e);
                }
            }
        });

    }

    /**
     * Opens info content and returns mNeedCloseHotdot on every path. Flag 0 means a web page and
     * flag 1 a sidebar. For flag 0 with a URL, the click listener is notified first; then, if
     * mShowLiveosWebView is off, nothing is shown; if it and mShowDialogWebView are on, a dialog
     * opens; only otherwise does the direction switch place windows.
     */
    public boolean showInfoView(final String url, int flag, SideBarParams sideBarParams) {
        if (flag == 0 && !TextUtils.isEmpty(url)) {
            if (mWidgetClickListener != null) {
                WidgetInfo widgetInfo = new WidgetInfo.Builder().setUrl(url)
                        //如果没有的话就是"" 而不是null.
                        .setAdId(sideBarParams != null ? sideBarParams.getTagId() : "")
                        .setWidgetType(WidgetInfo.WidgetType.INFO).build();
                mWidgetClickListener.onClick(widgetInfo);
            }
            // Example: mShowLiveosWebView true and mShowDialogWebView false skips both returns and
            // reaches the switch, so in direction 2 both windows open.
            if (mShowLiveosWebView) {
                if (mShowDialogWebView) {
                    WebDialogUtil.openWebDialog(mContext, url);
                    return mNeedCloseHotdot;
                }
            } else {
                return mNeedCloseHotdot;
            }
        }
        // Direction 2 fills both layouts; direction 0 also raises the vertical window above its
        // siblings.
        switch (getDirection()) {
            case 1:
                showLandscapeInfo(url, flag, sideBarParams);
                break;
            case 2:
                showVerticalInfo(url);
                showLandscapeInfo(url, flag, sideBarParams);
                break;
            case 0:
                showVerticalInfo(url);
                mVerticalWebViewWindow.bringToFront();
                break;
        }
        return mNeedCloseHotdot;

    }

    /**
     * For flag 0 it shows the landscape web window, except for an empty URL or a portrait screen
     * while the vertical video is not full screen; for flag 1 it builds a sidebar from the
     * parameters.
     */
    private void showLandscapeInfo(final String url, int flag, final SideBarParams sideBarParams) {
        if (flag == 0) {// 展示web
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (!isVerticalFullScreen()) {
                if (NorvarexUIUtil.isScreenOriatationPortrait(mContext)) {//小屏幕的时候拦截
                    return;
                }
            }
            // Removing before adding keeps the window from being added while it already has a
            // parent, which Android's addView rejects.
            removeLandscapeView(mLandscapeWebViewWindow);
            addLandscapeView(mLandscapeWebViewWindow);
            mLandscapeWebViewWindow.setCloudWindow(url);
        } else if (flag == 1) {// 展示侧边栏
            initLandscapeSider(sideBarParams);
        }
    }

    /**
     * Shows the vertical web window only in vertical full screen; as in the landscape case it is
     * detached before being added again.
     */
    private void showVerticalInfo(String url) {
        if (isVerticalFullScreen()) {
            removeVerticalView(mVerticalWebViewWindow);
            mVerticalWebViewWindow.setCloudWindow(url);
            addVerticalView(mVerticalWebViewWindow);
        }

    }

    /**
     * Mirror of the landscape close handler: it acts only while the vertical layout is visible,
     * and in direction 2 removes the landscape window as well.
     */
    private void initVerticalWebView() {
        mVerticalWebViewWindow = new VerticalWebViewWindow(mContext);
        mVerticalWebViewWindow.setOnCloseListener(new OnCloseListener() {

            @Override
            public void onClose() {
                try {
                    if (isVerticalLayoutVisiable()) {
                        removeVerticalView(mVerticalWebViewWindow);
                        if (isBothDirection()) {
                            removeLandscapeView(mLandscapeWebViewWindow);
                        }
                    }
                } catch (Exception e) {
                    sLivePlatform.getReport().report(getClass().getName(), e);
                }
            }
        });
    }

    @Override
    public boolean isVerticalLayoutVisiable() {
        return mINorvarexLivelistener.getVerticalLayout().getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isLandscapeLayoutVisiable() {
        return mINorvarexLivelistener.getLandscapeLayout().getVisibility() == View.VISIBLE;
    }

    public void setVerticalVideoWidth(int videoWidth) {
        mLocationModel.setVerticalSmallVideoWidth(videoWidth);
    }

    public void setVerticalVideoHeight(int videoHeight) {
        mLocationModel.setVerticalSmallVideoHeight(videoHeight);
    }

    public void setLandscapeVideoWidth(int videoWidth) {
        mLocationModel.setLandscapeVideoWidth(videoWidth);
    }

    public void setLandscapeVideoHeight(int videoHeight) {
        mLocationModel.setLandscapeVideoHeight(videoHeight);
    }

    public void setScreenWidth(int screenWidth) {
        mLocationModel.setScreenWidth(screenWidth);
    }

    public void setScreenHeight(int screenHeight) {
        mLocationModel.setScreenHeight(screenHeight);
    }

    public void setVerticalFullVideoHeight(int videoHeight) {

        mLocationModel.setVerticalVideoHeight(videoHeight);
    }

    public void setVerticalFullVideoWidth(int videoWidth) {

        mLocationModel.setVerticalVideoWidth(videoWidth);
    }

    /**
     * Stores the project id as the platform id and the video id as the platform user id; start()
     * later passes both to the login controller.
     */
    public void setKey(String projectId, String videoId, String token) {
        mLocationModel.setPlatformId(projectId);
        mLocationModel.setPlatformUserId(videoId);
        mLocationModel.setToken(token);

    }

    public void setSecret(String secret) {
        mLocationModel.setSecret(secret);
    }

    /**
     * Builds the resolution string "width x height" with no spaces from the vertical dimensions
     * for directions 0 and 2 and from the landscape ones for direction 1; for a width of 720 and
     * height of 1280 it yields "720x1280". Other direction values leave the resolution unchanged.
     */
    private void setResolution() {
        switch (getDirection()) {
            case 0:
                mLocationModel.setResolution(mLocationModel.getVideoWidth(0, true) + "x" + mLocationModel.getVideoHeight(0, true));
                break;
            case 1://拿横屏的
                mLocationModel.setResolution(mLocationModel.getVideoWidth(1, true) + "x" + mLocationModel.getVideoHeight(1, true));
                break;
            case 2://拿并存的
                mLocationModel.setResolution(mLocationModel.getVideoWidth(0, true) + "x" + mLocationModel.getVideoHeight(0, true));
                break;
        }
    }

    /**
     * Records the device client id on the location model, then builds the static stat helper from
     * user agent, client id, language, resolution, project id and video id, initialises it with
     * the shared platform and sends its first event with an empty argument.
     */
    private void initStatUtils() {
        String clientId = NorvarexDeviceUtil.getClientId(mContext);
        mLocationModel.setClient(clientId);
        StatHelper.StatConfigBuilder mStatConfigBuilder = new StatHelper.StatConfigBuilder();
        StatHelper statConfig = mStatConfigBuilder
                .setUserAgent(NorvarexDeviceUtil.getUserAgent(mContext))
                .setClient(clientId).setLanguage(NorvarexDeviceUtil.getLanguage(mContext))
                .setResolution(mLocationModel.getResolution())
                .setProjectId(mLocationModel.getPlatformId())
                .setVideoId(mLocationModel.getUserId()).build();
        sNorvarexStatUtil = statConfig;
        sNorvarexStatUtil.init(sLivePlatform);
        sNorvarexStatUtil.cat33("");

    }


    /**
     * The platform is static and is built by the first instance, or the first one after destroy()
     * has cleared it. Later managers reuse it, together with the app key it was built with.
     */
    private void initPlatform(String appKey) {
        if (sLivePlatform == null) {
            PlatformInfo info = new PlatformInfo.Builder()
                    .setApplicationContext(this.mContext)
                    .setSdkVersion("1.6.0.64")
                    .setAppKey(!TextUtils.isEmpty(appKey) ? appKey : "")
                    .setBuId("liveos")
                    .setServiceVersion("0.0.2").builder();
            sLivePlatform = new Platform(info);
        }

    }

    /**
     * Must follow setKey and the size setters: it registers for MQTT pushes, fixes the resolution
     * and both web window sizes from the stored screen sizes, then starts login, whose callback
     * drives the rest of the loading.
     */
    public void start() {

        if (mNorvarexMqttClientHelper != null) {
            mNorvarexMqttClientHelper.addObserver(this);
        }
        setResolution();
        mVerticalWebViewWindow.setWindowSize(mLocationModel.getScreenWidth(0), mLocationModel.getScreenHeight(0));
        mLandscapeWebViewWindow.setWindowSize(mLocationModel.getScreenWidth(1), mLocationModel.getScreenHeight(1));
        mUserLoginController.setUserInfo(mLocationModel.getPlatformUserId(), mLocationModel.getPlatformId());
        mUserLoginController.loadData();
    }

    @Override
    public void recycle() {
        destoryAllView();
    }

    /**
     * Clears each child's animation before removing all children; an empty group returns at once.
     */
    private void removeAllView(ViewGroup viewGroup) {
        int viewsCount = viewGroup.getChildCount();
        if (viewsCount <= 0) {
            return;
        }
        View view;
        for (int i = 0; i < viewsCount; i++) {
            view = viewGroup.getChildAt(i);
            if (view != null) {
                view.clearAnimation();
            }
        }
        viewGroup.removeAllViews();
    }

    /**
     * Removes only VideoDragFrameLayout children of the root layout; after each removal the later
     * children shift down by one, so decrementing i checks the same index again.
     */
    private void removeAllVideoView() {
        ViewGroup rootLayout = mINorvarexLivelistener.getRootLayout();
        View childAt = null;
        int childCount = rootLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            childAt = rootLayout.getChildAt(i);
            if (childAt instanceof VideoDragFrameLayout) {
                childAt.clearAnimation();
                rootLayout.removeView(childAt);
                i--;
            }
        }
    }

    /**
     * Clears the direction's layouts (both for direction 2), then always the dot and window
     * layouts and the video views in the root layout.
     */
    private void destoryAllView() {
        switch (mDirection) {
            case 0:
                removeAllView(mINorvarexLivelistener.getVerticalLayout());
                break;
            case 1:
                removeAllView(mINorvarexLivelistener.getLandscapeLayout());
                break;
            case 2:
                removeAllView(mINorvarexLivelistener.getVerticalLayout());
                removeAllView(mINorvarexLivelistener.getLandscapeLayout());
                break;
        }
        removeAllView(mINorvarexLivelistener.getDotLayout());
        removeAllView(mINorvarexLivelistener.getWindowLayout());
        removeAllVideoView();
    }

    /**
     * Undoes start() and clears per-session state: views, the "li_tip" preference, queued handler
     * work, the dispatcher, saved lottery close data, the in-memory image cache and the MQTT
     * observer registration. The manager can be started again afterwards.
     */
    public void stop() {
        recycle();
        PreferenceUtils.remove(mContext, "li_tip");
        mHander.removeCallbacksAndMessages(null);
        mLiveDataDiapatchHelper.destory();
        PreferenceLotteryUtil.clearCloseData(mContext);
        //清除内存图片Cache
        LiveImageDownloadResultImpl.destroy();
        if (mNorvarexMqttClientHelper != null) {
            mNorvarexMqttClientHelper.removeObserver(this);
        }
    }

    /**
     * Full teardown: stop, logout, MQTT client, location model, handler observer and the shared
     * platform, then each created controller is cancelled. Any exception is reported, and the
     * finally block clears the static platform in every case so the next manager rebuilds it.
     */
    public void destroy() {
        try {
            stop();
            logout();
            destoryMqttClient();
            mLocationModel.onDestory();
            mHander.removeObserver();
            sLivePlatform.onDestroy();
            if (mUserLoginController != null) {
                mUserLoginController.cancel();
            }
            if (mAdsController != null) {
                mAdsController.cancel();
            }
            if (mMissionController != null) {
                mMissionController.cancel();
            }
            if (mLotteryController != null) {
                mLotteryController.cancel();
            }
        } catch (Exception e) {
            sLivePlatform.getReport().report(LiveOsManager.class.getSimpleName(), e);
        } finally {
            sLivePlatform = null;
        }
    }

    private void destoryMqttClient() {
        if (mNorvarexMqttClientHelper != null) {
            mNorvarexMqttClientHelper.destory("liveos");
        }
    }

    /**
     * Returns the live maps rather than copies, so callers that add votes change the same maps
     * that deleteTag and the shutdown methods use.
     */
    protected Map<String, View> getVerticalVoteViews() {
        return mVerticalVoteViews;
    }

    protected Map<String, View> getLandscapeVoteViews() {
        return mLandscapeVoteViews;
    }

    protected void bringVerticalToFront(View view) {
        mINorvarexLivelistener.getVerticalLayout().bringChildToFront(view);
    }

    protected void bringLandscapeToFront(View view) {
        mINorvarexLivelistener.getLandscapeLayout().bringChildToFront(view);
    }

    private void addUserTags(MsgBean msgBean) {
        if (mWidgetShowListener != null) {
            mWidgetShowListener.onShow(WidgetInfoFactory.createWidgetInfo(msgBean));
        }
        if (mVerticalWebViewWindow.getSwitch()) {
            mINorvarexLivelistener.getVerticalLayout().bringChildToFront(mVerticalWebViewWindow);
        }
    }

    /**
     * 准备获取 tag的数据
     * @param msgBean tag的数据
     */
    protected void prepareAddTag(MsgBean msgBean) {
        mLiveDataDiapatchHelper.prepareDispatch(msgBean);
    }

    public ViewGroup getRootView() {
        return mINorvarexLivelistener.getRootLayout();
    }

    @Override
    public int getDirection() {
        return mDirection;
    }

    /**
     * Removes a tag's views, vote map entries and stored values, but leaves dot views alone: if
     * the matching view is a DotBaseView the method returns before removing anything else,
     * including the stored values. The cached image for the key is deleted first, outside the try,
     * so it goes even in that case.
     */
    public void deleteTag(String key) {
        LiveImageDownloadResultImpl.deleteByKey(mContext,key);
        try {
            switch (getDirection()) {
                case 0:
                    // In direction 0 a dot found in the vertical layout stops the method;
                    // otherwise control continues into the landscape checks below.
                    if (getVerticalView(key) instanceof DotBaseView) {
                        return;
                    }
                    removeVerticalView(key);
                    if (mVerticalVoteViews.containsKey(key)) {
                        mVerticalVoteViews.remove(key);
                    }
                    // falls through to the landscape removal
                case 1:
                    if (getLandscapeView(key) instanceof DotBaseView) {
                        return;
                    }
                    removeLandscapeView(key);

                    if (mLandscapeVoteViews.containsKey(key)) {
                        mLandscapeVoteViews.remove(key);
                    }
                    break;
                case 2:
                    // In direction 2 a dot in either layout stops the method before anything is
                    // removed from either layout.
                    if (getVerticalView(key) instanceof DotBaseView ||
                            getLandscapeView(key) instanceof DotBaseView) {
                        return;
                    }
                    removeVerticalView(key);
                    removeLandscapeView(key);
                    if (mVerticalVoteViews.containsKey(key)) {
                        mVerticalVoteViews.remove(key);
                    }
                    if (mLandscapeVoteViews.containsKey(key)) {
                        mLandscapeVoteViews.remove(key);
                    }
                    break;
            }
            // Clears three preference entries per tag; for the key "t1" they are "t1",
            // "t1vote_num" and "t1endtime".
            PreferenceUtils.remove(mContext, key, key + "vote_num",
                    key + "endtime");
        } catch (Exception e) {
            NorvarexLog.e("删除出错");
            sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Closes every open vertical vote whose key is non-empty and differs from the given one. Style
     * 0 votes close at once; style 1 votes have their animation cleared and are shut 700 ms later
     * through the handler. Exceptions go to the platform report.
     */
    private void shutDownOtherVerticalVote(String key) {
        Iterator<Map.Entry<String, View>> iterator = mVerticalVoteViews.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, View> entry = iterator.next();
                String venvykey = entry.getKey();
                if (!TextUtils.isEmpty(venvykey)) {
                    if (!TextUtils.equals(venvykey, key)) {
                        View view = entry.getValue();
                        if (view instanceof VerticalStyle0Vote) {
                            VerticalStyle0Vote vote = (VerticalStyle0Vote) view;
                            if (vote.isSwitch()) {
                                vote.closeVote();
                            }
                        } else if (view instanceof VerticalStyle1Vote) {
                            final VerticalStyle1Vote vote = (VerticalStyle1Vote) view;
                            if (vote.isSwitch()) {
                                mHander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        vote.clearAnimation();
                                        vote.shutDownVote();
                                    }
                                }, 700);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Landscape counterpart of shutDownOtherVerticalVote, with the same key filter, immediate
     * close for style 0 votes and the 700 ms delayed shutdown for style 1.
     */
    private void shutDownOtherLandscapeVote(String key) {
        Iterator<Map.Entry<String, View>> iterator = mLandscapeVoteViews.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, View> entry = iterator.next();
                String norvarexTagKey = entry.getKey();
                if (!TextUtils.isEmpty(norvarexTagKey) && !TextUtils.equals(norvarexTagKey, key)) {
                    View view = entry.getValue();
                    if (view instanceof VerticalStyle0Vote) {
                        VerticalStyle0Vote vote = (VerticalStyle0Vote) view;
                        if (vote.isSwitch()) {
                            vote.closeVote();
                        }
                    } else if (view instanceof LandscapeStyle1Vote) {

                        final LandscapeStyle1Vote vote = (LandscapeStyle1Vote) view;
                        if (vote.isSwitch()) {
                            mHander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    vote.clearAnimation();
                                    vote.shutDownVote();
                                }
                            }, 700);
                        }
                    }
                }
            }
        } catch (Exception e) {
            sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Gives one vote the screen to itself: other votes in both maps are closed and any open web
     * window is closed as well.
     */
    public void shutDownOtherVote(String key) {
        try {
            shutDownOtherVerticalVote(key);
            shutDownOtherLandscapeVote(key);
            if (mVerticalWebViewWindow.getSwitch()) {
                mVerticalWebViewWindow.closeVerticalLayout();
            }
            if (mLandscapeWebViewWindow.getSwitch()) {
                mLandscapeWebViewWindow.closeLandscapeLayout();
            }
        } catch (Exception e) {
            sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Both shop updates are dropped until loadconnectionCdnInventory has created the shop
     * presenter.
     */
    protected void updateInventoryShow(String inventory) {
        if (mShopPresenter != null) {
            mShopPresenter.updateInventoryShow(inventory);
        }
    }

    /**
     * 更新商品列表
     * @param goodsList 商品列表
     */
    protected void updateGoodsList(String goodsList) {
        if (mShopPresenter != null) {
            mShopPresenter.updateGoodsList(goodsList);
        }
    }

    /**
     * Callback from controllers: tells the dispatcher that this ads type has finished adding.
     */
    @Override
    public void addFinish(String adsType) {
        mLiveDataDiapatchHelper.addAdsType(adsType);
    }

    public void sendOverDueControllerMsg(String id, CustomsizeDisplayDate customsizeDisplayDate) {
        mLiveDataDiapatchHelper.sendOverDueControllerMsg(id, customsizeDisplayDate);
    }

    /**
     * 分发服务端push下来的数据
     *
     * @param msgBean 服务端数据
     */
    public void addTag(MsgBean msgBean) {
        mLiveDataDiapatchHelper.dispatch(msgBean);
    }

    public void setIsMango(boolean isMango) {
        mShowDialogWebView = isMango;
    }

    public void setIsPear(boolean isPear) {
        mIsPear = isPear;
    }

    public void setIsApple(boolean isApple) {
        mNeedCloseHotdot = isApple;
    }

    public void setIsOrange(boolean isOrange) {
        mShowLiveosWebView = isOrange;
    }


    /**
     * Runs on the MQTT helper's callback; it takes the "msgInfo" string from the bundle and passes
     * it to the handler as message 203 in obj instead of processing it here.
     */
    @Override
    public void notifyChanged(NorvarexObservable observable, String type, Bundle data) {
        String msg = data.getString("msgInfo");
        NorvarexLog.i("-----mqtt消息到达-----" + msg);
        Message message = new Message();
        message.what = 203;
        message.obj = msg;
        mHander.sendMessage(message);
    }

    /**
     * Wedges live in the root layout as video views, so deletion goes through removeVideoView by
     * key.
     */
    public void deleteWedge(String key) {
        removeVideoView(key);
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Runs only in debug mode. It creates a new shop presenter on every call and binds the parsed
     * goods ball; if parsing yields null it stops, leaving that presenter without data. Otherwise
     * the show listener gets an EASYSHOP widget whose ad id is the ball's id, or "" when there is
     * no ball bean.
     */
    private void loadconnectionCdnInventory(String result) {
        if (!NorvarexDebug.getInstance().isDebug()) {
            return;
        }
        mShopPresenter = new ShopPresenter(LiveOsManager.this);
        final LiveGoodsBall goodsBall = ParseUtil.jsonLiveGoodsBall(result);
        if (goodsBall != null) {
            mShopPresenter.bindData(goodsBall);
        } else {
            return;
        }

        if (mWidgetShowListener != null) {
            WidgetInfo widgetInfo = new WidgetInfo.Builder().setWidgetType(WidgetInfo.WidgetType.EASYSHOP)
                    .setAdId(goodsBall.getBallBean() != null ? goodsBall.getBallBean().getId() : "").build();
            mWidgetShowListener.onShow(widgetInfo);
        }
    }

    /**
     * Adds to the window layout, which destoryAllView clears.
     */
    public void addWindowView(View view) {
        mINorvarexLivelistener.getWindowLayout().addView(view);
    }

    /**
     * 关闭电商列表
     */
    protected void closeShopListView() {
        if (mShopPresenter != null) {
            mShopPresenter.closeShopListView();
        }
    }

    public void showPromptShopView(boolean isLogin) {
    }

    private void addWalletTag(MsgBean msgBean) {
        BasePresenter presenter = new WalletPresenter(LiveOsManager.this);
        presenter.bindData(msgBean);
        presenter.addView();
    }

    public void setVerticalSizeType(int type) {
        mLocationModel.setVeriticalType(type);
    }

    @Override
    public boolean isVerticalNonFullScreen() {
        return mLocationModel.isVerticalNonFullScreen();
    }

    public boolean isVerticalFullScreen() {
        return !isVerticalNonFullScreen();
    }

    /**
     * The tag set here is the key later matched by removeVerticalView(String), getVerticalView and
     * isVerticalViewExitsByKey.
     */
    @Override
    public void addVerticalView(String key, View view) {
        view.setTag(key);
        addVerticalView(view);
    }

    @Override
    public void addVerticalView(View view) {
        mINorvarexLivelistener.getVerticalLayout().addView(view);
    }

    /**
     * The key is ignored; removal is by view reference.
     */
    @Override
    public void removeVerticalView(String key, View view) {
        removeVerticalView(view);
    }

    @Override
    public void removeVerticalView(String key) {
        ViewGroup verticalLayout = mINorvarexLivelistener.getVerticalLayout();
        removeViewBykey(verticalLayout, key);
    }

    /**
     * Removes only the first child whose String tag equals the key, so duplicate keys leave later
     * matches in place. Every child's tag must be a String or null for the cast; a null key
     * matches an untagged child, since TextUtils.equals treats two nulls as equal.
     */
    private void removeViewBykey(ViewGroup verticalLayout, String view) {
        int childCount = verticalLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = verticalLayout.getChildAt(i);
            Object tag = childAt.getTag();
            if (TextUtils.equals(view, (String) tag)) {
                childAt.clearAnimation();
                verticalLayout.removeView(childAt);
                break;
            }
        }
    }

    @Override
    public void removeLandscapeView(String key) {
        ViewGroup landscapeLayout = mINorvarexLivelistener.getLandscapeLayout();
        removeViewBykey(landscapeLayout, key);
    }

    @Override
    public void addLandscapeView(String key, View view) {
        view.setTag(key);
        addLandscapeView(view);
    }

    /**
     * Adds the view, then posts the ordering to the layout's queue so it runs after the current
     * pass: a landscape web window raises itself, and any other view hands the layout to
     * ViewUtils.bringToFront.
     */
    @Override
    public void addLandscapeView(final View addingView) {
        mINorvarexLivelistener.getLandscapeLayout().addView(addingView);
        mINorvarexLivelistener.getLandscapeLayout().post(new Runnable() {
            @Override
            public void run() {
                if (addingView instanceof LandscapeWebViewWindow) {
                    addingView.bringToFront();
                } else {
                    ViewUtils.bringToFront(mINorvarexLivelistener.getLandscapeLayout());
                }
            }
        });
    }

    @Override
    public void removeLandscapeView(String key, View view) {
        // The view is removed only when ViewUtils.removeable accepts it; the key is not used.
        if (ViewUtils.removeable(view)) {
            removeLandscapeView(view);
        }
    }

    @Override
    public void removeLandscapeView(View view) {
        view.clearAnimation();
        mINorvarexLivelistener.getLandscapeLayout().removeView(view);
    }

    /**
     * Saves login status and user name to preferences; nothing here changes controller state.
     */
    public void login(String status, String userName) {
        PreferenceUserUtil.saveLoginStatus(mContext, status);
        PreferenceUserUtil.saveUserName(mContext, userName);
    }

    /**
     * Marks the first stored user info entry as logged out; a null or empty array does nothing.
     */
    public void logout() {
        String[] userInfo = PreferenceUserUtil.getUserInfo(mContext);
        if (userInfo != null && userInfo.length > 0) {
            PreferenceUserUtil.saveLogoutStatus(mContext, userInfo[0]);
        }
    }

    @Override
    public void removeVerticalView(View view) {
        view.clearAnimation();
        mINorvarexLivelistener.getVerticalLayout().removeView(view);
    }

    @Override
    public boolean isBoth() {
        return isBothDirection();
    }

    public boolean isBothDirection() {
        return getDirection() == 2;
    }

    /**
     * A null listener leaves the current one in place. Unlike setWidgetClickListener, the wrapped
     * listener is not passed to the dispatcher, so only this class's own click paths use it.
     */
    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        if (onViewClickListener != null) {
            mWidgetClickListener = new OnViewClickListenerAdapter(onViewClickListener);
        }
    }

    /**
     * A null listener is ignored; otherwise this class and the dispatcher share the same listener.
     */
    public void setWidgetClickListener(IWidgetClickListener listener) {
        if (listener != null) {
            mWidgetClickListener = listener;
            mLiveDataDiapatchHelper.setWidgetClickListener(mWidgetClickListener);
        }

    }

    /**
     * Returns the first child whose tag equals the key, or null; target is reset after each miss
     * so a search without a match does not return the last child.
     */
    private View getViewByKey(ViewGroup viewGroup, String key) {
        View target = null;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            target = viewGroup.getChildAt(i);
            Object tag1 = target.getTag();
            if (TextUtils.equals(key, (String) tag1)) {
                break;
            }
            target = null;
        }
        return target;
    }

    @Override
    public View getLandscapeView(String key) {
        ViewGroup landscapeLayout = mINorvarexLivelistener.getLandscapeLayout();
        return getViewByKey(landscapeLayout, key);
    }

    @Override
    public View getVerticalView(String key) {
        ViewGroup verticalLayout = mINorvarexLivelistener.getVerticalLayout();
        return getViewByKey(verticalLayout, key);
    }

    /**
     * Same tag match as getViewByKey, but only reports whether a match exists.
     */
    private boolean isContainByKey(ViewGroup viewGroup, String key) {
        boolean isContainByKey = false;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            String tag = (String) viewGroup.getChildAt(i).getTag();
            if (TextUtils.equals(key, tag)) {
                isContainByKey = true;
                break;
            }
        }
        return isContainByKey;
    }

    @Override
    public boolean isVerticalViewExitsByKey(String key) {
        ViewGroup verticalLayout = mINorvarexLivelistener.getVerticalLayout();
        return isContainByKey(verticalLayout, key);
    }

    @Override
    public boolean isLandscalViewExitsByKey(String key) {
        ViewGroup landscapeLayout = mINorvarexLivelistener.getLandscapeLayout();
        return isContainByKey(landscapeLayout, key);
    }

    /**
     * Video views go straight into the root layout, where removeVideoView and removeAllVideoView
     * find them.
     */
    @Override
    public void addVideoView(String key, View view) {
        view.setTag(key);
        mINorvarexLivelistener.getRootLayout().addView(view);
    }

    @Override
    public void removeVideoView(String key) {
        ViewGroup rootLayout = mINorvarexLivelistener.getRootLayout();
        removeViewBykey(rootLayout, key);
    }

    @Override
    public void removeVideoView(View view) {
        view.clearAnimation();
        mINorvarexLivelistener.getRootLayout().removeView(view);
    }

    public LocationHelper getLocalModel() {
        return mLocationModel;
    }

    public static StatHelper getStatUtil() {
        return sNorvarexStatUtil;
    }

    /**
     * Dot views use the dot layout and are found again by tag through getView and
     * removeView(String).
     */
    @Override
    public void addView(String key, View view) {
        view.setTag(key);
        mINorvarexLivelistener.getDotLayout().addView(view);
    }

    @Override
    public void removeView(String key) {
        ViewGroup dotLayout = mINorvarexLivelistener.getDotLayout();
        removeViewBykey(dotLayout, key);
    }

    /**
     * Removes by reference with no animation cleanup, unlike the other remove-by-view methods.
     */
    public void removeView(View view) {
        mINorvarexLivelistener.getDotLayout().removeView(view);
    }

    @Override
    public View getView(String tag) {
        ViewGroup dotLayout = mINorvarexLivelistener.getDotLayout();
        return getViewByKey(dotLayout, tag);
    }

    /**
     * Stores the direction and sets layout visibility from it and the current orientation.
     * Direction 1 hides vertical and, in portrait, landscape and dots as well; direction 2 always
     * shows dots and shows only the layout matching the orientation; direction 0 hides landscape
     * and, in landscape orientation, vertical and dots. The visible layout is brought to front.
     */
    public void setDirection(int direction) {
        mDirection = direction;
        switch (direction) {
            case 1:
                mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                if (NorvarexUIUtil.isScreenOriatationPortrait(mContext)) {
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.GONE);
                } else {
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().bringToFront();
                }
                break;
            case 2:
                mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                if (NorvarexUIUtil.isScreenOriatationPortrait(mContext)) {
                    mINorvarexLivelistener.getVerticalLayout().bringToFront();
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                } else {
                    mINorvarexLivelistener.getLandscapeLayout().bringToFront();
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);

                }
                break;
            case 0:
                mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                if (NorvarexUIUtil.isScreenOriatationPortrait(mContext)) {
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getVerticalLayout().bringToFront();
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.VISIBLE);
                } else {
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Applies the same visibility table as setDirection for the new orientation without reordering
     * layouts. Example: direction 2 turning portrait shows dots and the vertical layout and hides
     * landscape; direction 0 turning landscape hides all three.
     */
    public void onConfigurationChanged(boolean isPortrait) {
        if (isPortrait) {
            switch (mDirection) {
                case 1:
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                    break;
                case 2:
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                    break;
                case 0:
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            switch (mDirection) {
                case 1:
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.VISIBLE);

                    break;
                case 2:
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.VISIBLE);

                    break;
                case 0:
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);

                    break;
            }
        }
    }
}
