/*
 * Turns parsed live messages into on-screen widgets for a LiveOsManager. The two parse methods
 * mark beans as ad data (type 1) or anchor data (type 0) and pass each one to prepareDispatch.
 * prepareDispatch applies optional display windows and per-window show limits before calling
 * dispatch. dispatch sends ad types, and every message when the viewer is not the anchor, to
 * dispatchUserData, which picks a presenter by ball type; for the anchor, the other messages
 * become dots. Future windows go through the shared LiveOsHandler, and expiry goes through a
 * lazily created ViewOverdueController, which destory cancels.
 */
package cn.com.dalsano.zalrivik.norvarex.helper;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalsano.zalrivik.norvarex.controller.ViewOverdueController;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.CustomsizeDisplayDate;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.WedgeListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.DotAdsPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.GoodsPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsHandler;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.presenter.PicPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.TextPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.TouTiaoPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.VotePresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.WalletPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.WedgePresenter;
import cn.com.dalsano.zalrivik.norvarex.util.WidgetInfoFactory;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.norvarex.common.interf.IWidgetClickListener;
import cn.com.norvarex.common.interf.IWidgetShowListener;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.ArrayList;
import java.util.List;

public class LiveDataDispatchHelper {

    private Context mContext;
    private LiveOsManager mLiveOsManager;
    private LiveOsHandler mHandler;
    /**
     * Given to every wedge presenter and told onEmpty when an ads batch has no usable VideoAds; it
     * may stay null.
     */
    private WedgeListener mWedgeListener;
    /**
     * Null until the first prepareDispatch, so sendOverDueControllerMsg does nothing before that
     * call.
     */
    private ViewOverdueController overDueController;
    /**
     * Ball types recorded by addAdsType; only its size is read, and that check gates the one-time
     * tip.
     */
    private ArrayList<String> mAdsType = new ArrayList<>();
    /**
     * Given to wedge presenters only when mShowLiveosWebView is set.
     */
    private IWidgetClickListener mWidgetClickListener;
    /**
     * Notified for each bean that passes dispatchUserData's checks, including beans with unknown
     * types.
     */
    private IWidgetShowListener mWidgetShowListener;

    /**
     * The context is read from the manager once here, so the manager must be non-null.
     */
    public LiveDataDispatchHelper(LiveOsManager liveOsManager, LiveOsHandler handler) {
        this.mLiveOsManager = liveOsManager;
        this.mHandler = handler;
        this.mContext = liveOsManager.getContext();
    }

    public void setWedgeListener(WedgeListener wedgeListener) {
        this.mWedgeListener = wedgeListener;
    }

    public void setWidgetClickListener(IWidgetClickListener widgetClickListener) {
        this.mWidgetClickListener = widgetClickListener;
    }

    public void setWidgetShowListener(IWidgetShowListener widgetShowListener) {
        this.mWidgetShowListener = widgetShowListener;
    }

    /**
     * Ad types, whose names end in Ads, always take the user path, and so does every message when
     * the viewer is not the anchor. For example, for the anchor PicBall goes to dispatchAnchorData
     * while PicAds goes to dispatchUserData. The ball and its type must be non-null here, because
     * endsWith is called on them directly.
     */
    public void dispatch(MsgBean msgBean) {
        if (msgBean.getBall().getT().endsWith("Ads") || !mLiveOsManager.isAnchor) {
            dispatchUserData(msgBean);
        } else {
            dispatchAnchorData(msgBean);
        }
    }

    /**
     * A new DotAdsPresenter is built for each message with the manager's local model, then bound
     * and added.
     */
    private void dispatchAnchorData(MsgBean bean) {
        DotAdsPresenter dotAdsPresenter = new DotAdsPresenter(mLiveOsManager, mContext, mLiveOsManager.getLocalModel());
        dotAdsPresenter.bindData(bean);
        dotAdsPresenter.addView();
    }

    /**
     * The type is recorded, and the tip tried, only when the manager is vertical non-full-screen
     * and mIsPear is set; otherwise nothing happens.
     */
    public void addAdsType(String ads) {
        if  (mLiveOsManager.isVerticalNonFullScreen()  && mLiveOsManager.mIsPear) {
            mAdsType.add(ads);
            addLiShiPinTip();
        }
    }


    /**
     * Adds the vertical tip once and then stores li_tip as true. While that preference stays true,
     * no later call adds the tip again, even from a new helper. When called from addAdsType, the
     * size check always passes, because a type was just added.
     */
    private void addLiShiPinTip() {
        boolean isContainTipcardAndH5Card = PreferenceUtils.getBoolean(mContext, "li_tip", false);
            if (mAdsType.size() > 0 && !isContainTipcardAndH5Card) {
                    new PicPresenter(mLiveOsManager).addVerticalTip();
                PreferenceUtils.putBoolean(mContext, "li_tip", true);
            }

    }

    public void sendOverDueControllerMsg(String tag, CustomsizeDisplayDate customsizeDisplayDate) {
        if (overDueController != null) {
            overDueController.sendObjDelayed(tag, customsizeDisplayDate);
        }
    }

    /**
     * Each bean is marked type 1 and dispatched only if it is done, for Android, and has a
     * non-empty ball type. adsLen counts only the VideoAds among those. For example, PicAds, an
     * unfinished VideoAds and TextAds give adsLen 0 and trigger onEmpty. A null or empty list
     * returns without onEmpty. An exception logs, reports and skips the remaining beans.
     */
    public void parseDataOfAds(String remoteData) {
        try {
            NorvarexLog.i("loadHttpAds数据==" + remoteData);
            List<MsgBean> msgBeans = ParseUtil.jsonAdsLiveHotDataMsgs(remoteData);
            if (msgBeans != null && msgBeans.size() > 0) {
                int adsLen = 0;
                int count = msgBeans.size();
                for (int i = 0; i < count; i++) {
                    MsgBean bean = msgBeans.get(i);
                    bean.setType(1);
                    String tag = bean.getBall().getT();
                    if (bean.isDone() && bean.isAndroid() && !TextUtils.isEmpty(tag)) {
                        if (tag.equals("VideoAds")) {
                            adsLen++;
                        }
                        prepareDispatch(bean);
                    }
                }
                if (adsLen == 0 && mWedgeListener != null) {
                    mWedgeListener.onEmpty();
                }
            }
        } catch (Exception e) {
            NorvarexLog.e("添加tag失败---" + e.getMessage());
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Every parsed bean is marked type 0 and dispatched with no filter. A null or empty result
     * does nothing, and exceptions are only reported.
     */
    public void parseDataOfAnchor(String remoteData) {
        try {
            NorvarexLog.i("主播打点tags==" + remoteData);
            List<MsgBean> msgBeans = ParseUtil.jsonTagLiveHotDataMsgs(remoteData);
            if (msgBeans == null || msgBeans.isEmpty()) {
                return;
            }
            int count = msgBeans.size();
            for (int i = 0; i < count; i++) {
                MsgBean bean = msgBeans.get(i);
                bean.setType(0);
                prepareDispatch(bean);
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(LiveOsManager.class.getSimpleName(), e);
        }
    }

    /**
     * Returns early if the id already has a vertical or landscape view, or if the ball is missing
     * or its type is empty, so only new, typed beans reach the show listener.
     */
    private void dispatchUserData(MsgBean msgBean) {
        String key = msgBean.getId();
        if (mLiveOsManager.isVerticalViewExitsByKey(key)) {
            return;
        }
        if (mLiveOsManager.isLandscalViewExitsByKey(key)) {
            return;
        }
        AdsOrBallBean adsOrBallBean = msgBean.getBall();
        if (adsOrBallBean == null) {
            return;
        }
        String type = adsOrBallBean.getT();
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // PicAds is the only type not recorded for the tip; ball types are recorded as well.
        if (!TextUtils.equals(type, "PicAds")) {
            addAdsType(type);
        }

        // The Ads and Ball variants of pic and text share a presenter, and vote passes true only
        // for VoteAds. Unknown types add no view but still reach the show listener.
        switch (type) {
            case "PicAds":
                addPicTag(msgBean);
                break;
            case "PicBall":
                addPicTag(msgBean);
                break;
            case "TextAds":
                addTextTag(msgBean);
                break;
            case "TextBall":
                addTextTag(msgBean);
                break;
            case "VideoAds":
                addWedge(msgBean);
                break;
            case "GoodsBall":
                addShoppTag(msgBean);
                break;
            case "VoteBall":
                addVoteTag(msgBean, false);
                break;
            case "VoteAds":
                addVoteTag(msgBean, true);
                break;
            case "NewsAds":
                addTouTiaoTag(msgBean);
                break;
            case "HongBaoAds":
                addWalletTag(msgBean);
                break;
            default:
        }

        if (mWidgetShowListener != null) {
            mWidgetShowListener.onShow(WidgetInfoFactory.createWidgetInfo(msgBean));
        }
    }

    /**
     * Beans without display windows dispatch at once. For each window the key is the id joined
     * with the start time, so id a1 with start 1000 gives a11000, and show counts are kept per
     * window. A window that has already ended has its stored count cleared.
     */
    public void prepareDispatch(MsgBean msgBean) {
        if (msgBean == null) {
            return;
        }
        // Created before the loop so the overdue send below never finds it null.
        initOverdueController();
        if (msgBean.hasDisplayDates()) {
            for (CustomsizeDisplayDate customsizeDisplayDate : msgBean.getDisplayDates()) {
                long start = customsizeDisplayDate.getStart();
                long end = customsizeDisplayDate.getEnd();
                int number = customsizeDisplayDate.getNumber();
                String tag = msgBean.getId();
                String key = tag + start;
                long now = System.currentTimeMillis();
                //未到显示时间段
                if (now < start) {
                    // For a future window, the bean, id, key and window go to the shared handler
                    // as message 302. The delay is start minus now, so start 15000 and now 10000
                    // wait 5000 ms.
                    Message message = new Message();
                    message.what = 302;
                    Object[] data = new Object[4];
                    data[0] = msgBean;
                    data[1] = tag;
                    data[2] = key;
                    data[3] = customsizeDisplayDate;
                    message.obj = data;
                    mHandler.sendMessageDelayed(message, start - now);
                } else if (now >= start && now <= end) {
                    //在显示时间段中
                    int count = PreferenceUtils.getDisplayCount(mLiveOsManager.getContext(), key, 0);
                    // The show limit is stored per window. With number 2, the first two calls
                    // inside the window dispatch and the third is skipped until the count is
                    // cleared. The count is raised before dispatch, so a call that adds no view
                    // still uses up a show.
                    if (count < number) {
                        PreferenceUtils.addDisplayCount(mLiveOsManager.getContext(), key);
                        dispatch(msgBean);
                        // Schedules removal of this id's widgets when the window ends.
                        overDueController.sendObjDelayed(tag, customsizeDisplayDate);
                        PreferenceUtils.getDisplayCount(mLiveOsManager.getContext(), key, 0);
                    }
                } else if (now > end) {
                    //已经超过显示时间段
                    PreferenceUtils.clearDisplayCount(mLiveOsManager.getContext(), key);
                }
            }
        } else {
            dispatch(msgBean);
        }
    }

    /**
     * Creates the controller once but replaces its listener on every call. The handler casts the
     * posted object to the String id, then deletes that tag and wedge and removes its view from
     * the manager.
     */
    private void initOverdueController() {
        if (overDueController == null) {
            overDueController = new ViewOverdueController();
        }
        overDueController.setHandleOverdueListener(new ViewOverdueController.HandleOverdueListener() {
            @Override
            public void handleOverdue(Object obj) {
                String tag = (String) obj;
                mLiveOsManager.deleteTag(tag);
                mLiveOsManager.deleteWedge(tag);
                mLiveOsManager.removeView(tag);
            }
        });
    }

    private void addPicTag(MsgBean msgBean) {
        PicPresenter picPresenter = new PicPresenter(mLiveOsManager);
        picPresenter.bindData(msgBean);
        picPresenter.addView();
    }

    private void addTextTag(MsgBean msgBean) {
        TextPresenter textPresenter = new TextPresenter(mLiveOsManager);
        textPresenter.bindData(msgBean);
        textPresenter.addView();
    }

    private void addShoppTag(MsgBean msgBean) {
        GoodsPresenter goodsPresenter = new GoodsPresenter(mLiveOsManager);
        goodsPresenter.bindData(msgBean);
        goodsPresenter.addView();
    }

    /**
     * isAds is set after binding and before addView.
     */
    private void addVoteTag(MsgBean msgBean, boolean isAds) {
        VotePresenter votePresenter = new VotePresenter(mLiveOsManager);
        votePresenter.bindData(msgBean);
        votePresenter.isAds(isAds);
        votePresenter.addView();
    }

    private void addWalletTag(MsgBean msgBean) {
        WalletPresenter walletPresenter = new WalletPresenter(mLiveOsManager);
        walletPresenter.bindData(msgBean);
        walletPresenter.addView();
    }

    /**
     * Scans the root view's direct children for a tag equal to the bean id; a match means this
     * stream is already shown, so nothing is added. Every child tag must be a String or null for
     * the cast to work.
     */
    private void addWedge(MsgBean msgBean) {
        // 判断流是否已经存在
        String key = msgBean.getId();
        boolean isPlay = false;
        ViewGroup viewGroup = mLiveOsManager.getRootView();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAtView = viewGroup.getChildAt(i);
            String tag = (String) childAtView.getTag();
            if (TextUtils.equals(key, tag)) {
                isPlay = true;
                break;
            }
        }
        if (isPlay) {
            return;
        }
        WedgePresenter wedgePresenter = new WedgePresenter(mLiveOsManager);
        wedgePresenter.setWedgeListener(mWedgeListener);
        // Clicks reach the widget listener only when the manager's web view flag is on; otherwise
        // null is set.
        wedgePresenter.setOnViewClickListener(mLiveOsManager.mShowLiveosWebView ? mWidgetClickListener : null);
        wedgePresenter.bindData(msgBean);
    }

    private void addTouTiaoTag(MsgBean msgBean) {
        TouTiaoPresenter toutiaoPresenter = new TouTiaoPresenter(mLiveOsManager);
        toutiaoPresenter.bindData(msgBean);
        toutiaoPresenter.addView();
    }

    /**
     * Cancels pending overdue messages if the controller exists; before any dispatch, it does
     * nothing.
     */
    public void destory() {
        if (overDueController != null) {
            overDueController.cancelMsg();
        }
    }
}
