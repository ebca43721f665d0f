/*
 * Specialises the base location presenter for the "ott" business unit. It subscribes a shared MQTT
 * client to five topics built from the location model's video, channel and project ids. It builds
 * tag views and cloud-window views whose delete or close callbacks route back into the presenter.
 * It also moves input focus between the tag layout and the window layout. Opening a cloud window
 * starts a 60-second countdown, and every close path goes through onCloseCloudWindow, which
 * cancels that countdown and re-applies focus.
 */
package cn.com.zalrivik.norvarex.ott.ottlocation;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.com.norvarex.Platform;
import cn.com.norvarex.PlatformInfo;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.mqtt.NorvarexMqttClientHelper;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.zalrivik.norvarex.base.TagView;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.IVideoOslistener;
import cn.com.zalrivik.norvarex.ott.ottlistener.OTTCloudWindowCloseListener;
import cn.com.zalrivik.norvarex.ott.ottlistener.OttTagDeleteListener;
import cn.com.zalrivik.norvarex.ott.otturl.OTTUrl;
import cn.com.zalrivik.norvarex.ott.ottutils.FocusHelper;
import cn.com.zalrivik.norvarex.ott.ottview.OTTADFitWindowView;
import cn.com.zalrivik.norvarex.ott.ottview.OTTCardGameWindow;
import cn.com.zalrivik.norvarex.ott.ottview.OTTCardTipTagView;
import cn.com.zalrivik.norvarex.ott.ottview.OTTFitTagBaseView;
import cn.com.zalrivik.norvarex.ott.ottview.OTTFitTagView;
import cn.com.zalrivik.norvarex.ott.ottview.OTTRPFitTagView;
import cn.com.zalrivik.norvarex.ott.ottview.OTTVoteTagView;
import cn.com.zalrivik.norvarex.ott.ottview.OTTVoteView;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;
import cn.com.zalrivik.norvarex.url.UrlConfig;

public class OTTLocationPresenter extends LocationPresenter {

    private Context mContext;
    private NorvarexMqttClientHelper mMqttClientHelper;
    /**
     * Countdown for the currently open cloud window; null until a window first opens, replaced on
     * each open, and cancelled in onCloseCloudWindow.
     */
    OTTTimeCountUtil mTimeCountUtil = null;

    public OTTLocationPresenter(Context context, IVideoOslistener norvarexOsListener) {
        super(context, norvarexOsListener);
        this.mContext = context;
    }

    @Override
    protected void topic() {
        // The QoS array below has one entry per topic, so both must stay at five elements; for a
        // video id "v1", topics[0] becomes "cytron/ott/v1".
        String[] topics = new String[5];
        topics[0] = OTTUrl.MQTT_OTT_TOPIC + getmLocationModel().getVideoId();
        topics[1] = OTTUrl.MQTT_OTT_P2P_TOPIC;
        topics[2] = OTTUrl.MQTT_OTT_CHANNEL + getmLocationModel().getChannelId();
        topics[3] = OTTUrl.MQTT_OTT_PROJETC + getmLocationModel().getProjectId();
        topics[4] = OTTUrl.MQTT_OTT_SITE;

        mMqttClientHelper = NorvarexMqttClientHelper.getInstance(mPlatFrom);
        mMqttClientHelper.subscribeAndConnect("ott", topics, new int[]{0, 0, 0, 0, 0});
        // Registering as observer lets incoming messages reach this presenter; closeMqtt removes
        // it again, and the client id is copied into the model only after subscription.
        mMqttClientHelper.addObserver(this);
        getmLocationModel().setMqttClientId(mMqttClientHelper.getClientId());
        startMQTTServer();
    }

    @Override
    protected void initPlatform() {
        // The Platform is built only once, so later calls keep the first instance even if the
        // model's app key changes.
        if (mPlatFrom == null) {
            PlatformInfo platformInfo = new PlatformInfo.Builder().setApplicationContext(mContext)
                    .setAppKey(getmLocationModel().getKeyBase64())
                    .setBuId("ott")
                    .setSdkVersion("1.6.0.64")
                    .setServiceVersion(UrlConfig.getServerVersion()).builder();
            mPlatFrom = new Platform(platformInfo);
        }
    }

    @Override
    protected void closeMqtt() {
        // The helper is null when topic() never ran; "ott" matches the name used in
        // subscribeAndConnect.
        if (mMqttClientHelper != null) {
            mMqttClientHelper.removeObserver(this);
            mMqttClientHelper.destory("ott");
        }
    }

    /**
     * Inner, non-static timer, so onFinish can reach the presenter; ticks are ignored and only
     * expiry acts by closing the cloud window.
     */
    public class OTTTimeCountUtil extends CountDownTimer {

        public OTTTimeCountUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            onCloseCloudWindow();
        }
    }

    @Override
    protected TagView createGatTipView() {
        // Deleting this tip first marks its node as clicked, then removes it; unlike the other tag
        // views, it sends no widget-close report.
        OTTFitTagView TipView = new OTTFitTagView(mContext);
        TipView.setOnTagDeleteListener(new OttTagDeleteListener() {
            @Override
            public void OnTagDelete(TimeNode timeNodeLinks) {
                timeNodeLinks.setClick(true);
                deleteWhichView(timeNodeLinks);
            }
        });
        return TipView;
    }

    @Override
    protected cn.com.zalrivik.norvarex.base.TagView createVoteTagView(TimeNode timeNodeLinks) {
        // Built once up front and captured by the delete listeners, so the close report always
        // describes this node.
        WidgetInfo widgetInfo = createWidgetInfo(timeNodeLinks, null, null);
        // Theme "ott" gives OTTRPFitTagView and "asideott" gives OTTVoteTagView; any other theme,
        // including "" for missing data, keeps this plain view, which has no delete listener.
        OTTFitTagBaseView ottTagBaseView = new OTTFitTagView(mContext);
        if (TextUtils.equals("ott", checkThemeName(timeNodeLinks))) {
            OTTRPFitTagView rpFitTagView = new OTTRPFitTagView(mContext);
            ottTagBaseView = rpFitTagView;
            rpFitTagView.setOnTagDeleteListener(new OttTagDeleteListener() {
                @Override
                public void OnTagDelete(TimeNode timeNodeLinks) {
                    deleteWhichView(timeNodeLinks);
                    deleteTagView(widgetInfo);
                }
            });
        } else if (TextUtils.equals("asideott", checkThemeName(timeNodeLinks))) {
            OTTVoteTagView voteTagView = new OTTVoteTagView(mContext);
            ottTagBaseView = voteTagView;
            voteTagView.setOnTagDeleteListener(new OttTagDeleteListener() {
                @Override
                public void OnTagDelete(TimeNode timeNodeLinks) {
                    deleteWhichView(timeNodeLinks);
                    deleteTagView(widgetInfo);
                }
            });
        }
        return ottTagBaseView;
    }

    @Override
    protected cn.com.zalrivik.norvarex.base.TagView createCardTipView(TimeNode timeNodeLinks) {
        // Captured by the listener below, so deletion reports the widget built from this node.
        WidgetInfo widgetInfo = createWidgetInfo(timeNodeLinks, null, null);
        OTTCardTipTagView OttCardTipView = new OTTCardTipTagView(mContext);
        OttCardTipView.setOnTagDeleteListener(new OttTagDeleteListener() {
            @Override
            public void OnTagDelete(TimeNode timeNodeLinks) {
                deleteWhichView(timeNodeLinks);
                deleteTagView(widgetInfo);
            }
        });
        return OttCardTipView;
    }

    @Override
    protected cn.com.zalrivik.norvarex.base.TagView createAdGiftWindow() {
        // Only one cloud window is kept open: an open one is closed, which also cancels its
        // countdown, before the replacement is built; the card-game and vote windows below do the
        // same.
        if (hasCloudWindowShow()) {
            onCloseCloudWindow();
        }
        OTTADFitWindowView mOttADFitWindowView = new OTTADFitWindowView(mContext);
        // The view's own close action goes through the same path as the timeout, so the countdown
        // is cancelled and focus restored either way.
        mOttADFitWindowView.setmOttCloudWindowCloseListener(new OTTCloudWindowCloseListener() {
            @Override
            public void OTTCloudWindowClose() {
                onCloseCloudWindow();
            }
        });
        return mOttADFitWindowView;
    }

    @Override
    protected cn.com.zalrivik.norvarex.base.TagView createCardGameView() {
        if (hasCloudWindowShow()) {
            onCloseCloudWindow();
        }
        NorvarexLog.i("======create OTT 卡牌云窗view=====");
        OTTCardGameWindow ottCardGameView = new OTTCardGameWindow(mContext);
        ottCardGameView.setmOttCloudWindowCloseListener(new OTTCloudWindowCloseListener() {
            @Override
            public void OTTCloudWindowClose() {
                onCloseCloudWindow();
            }
        });
        return ottCardGameView;
    }

    @Override
    protected cn.com.zalrivik.norvarex.base.TagView createVoteWindow() {
        if (hasCloudWindowShow()) {
            onCloseCloudWindow();
        }
        OTTVoteView mOTTVoteWindow = new OTTVoteView(mContext);
        mOTTVoteWindow.setmOttCloudWindowCloseListener(new OTTCloudWindowCloseListener() {
            @Override
            public void OTTCloudWindowClose() {
                onCloseCloudWindow();
            }
        });
        return mOTTVoteWindow;
    }

    /**
     * Walks the node chain and returns "" at the first null link, so callers can compare with
     * TextUtils.equals without null checks.
     */
    private String checkThemeName(TimeNode timeNodeLinks) {
        if (timeNodeLinks == null) {
            return "";
        }
        if (timeNodeLinks.getNode() == null) {
            return "";
        }
        if (timeNodeLinks.getNode().getFlowMapNode() == null) {
            return "";
        }
        if (timeNodeLinks.getNode().getFlowMapNode().getThemeName() == null) {
            return "";
        }
        return timeNodeLinks.getNode().getFlowMapNode().getThemeName();
    }

    /**
     * Same null-safe walk as checkThemeName, but it returns the node type that
     * createWidgetInfoByNode compares with "GatTip".
     */
    private String checkNodeType(TimeNode timeNodeLinks) {
        if (timeNodeLinks == null) {
            return "";
        }
        if (timeNodeLinks.getNode() == null) {
            return "";
        }
        if (timeNodeLinks.getNode().getFlowMapNode() == null) {
            return "";
        }
        if (timeNodeLinks.getNode().getFlowMapNode().getNodeType() == null) {
            return "";
        }
        return timeNodeLinks.getNode().getFlowMapNode().getNodeType();
    }

    @Override
    public void onCloseCloudWindow() {
        // Focus is chosen last, after the base close and the timer cancel, so it reflects the
        // state those steps leave behind.
        super.onCloseCloudWindow();
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        checkWhichViewHasFocus();
    }

    @Override
    protected void setCloudWindowsOpenListener(TimeNode timeNodeLinks) {
        // The timeout starts only after the base class has handled the open.
        super.setCloudWindowsOpenListener(timeNodeLinks);
        startCountDown();
    }

    // Closes the cloud window automatically once the 60 second countdown ends
    public void startCountDown() {
        // Runs for 60 * 1000 = 60000 ms with a 1000 ms tick interval; the ticks do nothing.
        mTimeCountUtil = new OTTTimeCountUtil(60 * 1000, 1000);
        mTimeCountUtil.start();
    }

    public void setAccurate(boolean isAccurate) {
        // When no location model exists, the flag is silently dropped.
        if (getmLocationModel() != null) {
            getmLocationModel().setAccurate(isAccurate);
        }
    }

    private void FocusTagView() {
        // Focus goes to the landscape show layout supplied by the video listener; the cloud-window
        // variant below targets the window layout instead.
        FocusHelper.forceFocus(mIVideoOslistener.getLandscapeShowLayout());
    }

    private void FocusCloudWindowView() {
        FocusHelper.forceFocus(mIVideoOslistener.getWindowLayout());
    }

    @Override
    protected void checkWhichViewHasFocus() {
        // An open cloud window takes focus priority over tags.
        if (hasCloudWindowShow()) {
            FocusCloudWindowView();
        } else {
            FocusTagView();
        }
    }

    private void deleteTagView(WidgetInfo widgetInfo) {
        // Reports the widget as closed against the current location model.
        onWidgetClose(getmLocationModel(), widgetInfo);
    }

    /**
     * Returns true only when the flow node's data has a "link" object with a non-empty "url"; this
     * reads getFlowNode, not the getFlowMapNode used by the two checks above.
     */
    private boolean checkNodeData(TimeNode timeNodeLinks) {
        if (timeNodeLinks == null) {
            return false;
        }
        if (timeNodeLinks.getNode() == null) {
            return false;
        }
        if (timeNodeLinks.getNode().getFlowNode() == null) {
            return false;
        }
        if (timeNodeLinks.getNode().getFlowNode().getNodeData() == null
                || timeNodeLinks.getNode().getFlowNode().getNodeData().optJSONObject("link") == null) {
            return false;
        }
        if (TextUtils.isEmpty(timeNodeLinks.getNode().getFlowNode().getNodeData().optJSONObject("link").optString("url"))) {
            return false;
        }
        return true;
    }

    @Override
    protected WidgetInfo createWidgetInfoByNode(String adId, String materiaId, String url, WidgetInfo.WidgetType widgetType, TimeNode timeNodeLinks) {
        WidgetInfo widgetInfo;
        // Matches the enum by its string form; only a TAG widget whose node type is "GatTip" and
        // has no link url gets needFocus false, while a GatTip with a url, any other node type, or
        // any non-TAG widget gets true.
        if (TextUtils.equals("TAG", widgetType.toString())) {
            if (TextUtils.equals("GatTip", checkNodeType(timeNodeLinks))) {
                if (!checkNodeData(timeNodeLinks)) {
                    widgetInfo = new WidgetInfo.Builder().setAdId(adId).setResourceId(materiaId).setUrl(url).setWidgetType(widgetType).setNeedFocus(false).build();
                } else {
                    widgetInfo = new WidgetInfo.Builder().setAdId(adId).setResourceId(materiaId).setUrl(url).setWidgetType(widgetType).setNeedFocus(true).build();
                }
            } else {
                widgetInfo = new WidgetInfo.Builder().setAdId(adId).setResourceId(materiaId).setUrl(url).setWidgetType(widgetType).setNeedFocus(true).build();
            }
        } else {
            widgetInfo = new WidgetInfo.Builder().setAdId(adId).setResourceId(materiaId).setUrl(url).setWidgetType(widgetType).setNeedFocus(true).build();
        }
        return widgetInfo;
    }

    public void forceFocus() {
        // Public entry that re-applies the same cloud-window-first focus rule.
        checkWhichViewHasFocus();
    }

    public boolean checkFocus() {
        // Short-circuit OR: the window layout is checked only when the tag layout holds no focus.
        return FocusHelper.findFocus(mIVideoOslistener.getLandscapeShowLayout()) || FocusHelper.findFocus(mIVideoOslistener.getWindowLayout());
    }
}
