/*
 * Moves live overlay events onto this handler's looper and applies them to a weakly held
 * LiveOsManager. Observer notifications under one action become messages that reset manager state
 * and then restart it with stop followed by start. MQTT payloads arrive as JSON strings under what
 * 203 and are split by their "type" field into tag, ad, vote, lottery and mission handling. Other
 * codes run the vote controllers or add a deferred tag. The constructor registers the observer,
 * and removeObserver both unregisters it and clears the reference.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.controller.AdsP2pVoteController;
import cn.com.dalsano.zalrivik.norvarex.controller.MqttVoteTagCompletedVote;
import cn.com.dalsano.zalrivik.norvarex.controller.P2pVoteController;
import cn.com.dalsano.zalrivik.norvarex.controller.PandaVoteMqttController;
import cn.com.dalsano.zalrivik.norvarex.domain.CustomsizeDisplayDate;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotData;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.mqtts.UpdateMqttPraiseMission;
import cn.com.dalsano.zalrivik.norvarex.util.WidgetInfoFactory;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseMissionUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.observer.ObservableManager;
import cn.com.norvarex.common.observer.NorvarexObservable;
import cn.com.norvarex.common.observer.NorvarexObserver;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Main-thread hub for the live overlay: it turns observer notifications and MQTT payloads into
 * calls on LiveOsManager. It holds the manager only weakly, so every message is dropped once the
 * manager has been collected or destroyed.
 */
public class LiveOsHandler extends Handler implements NorvarexObserver {

    /**
     * Private message codes 1 and 2 sit apart from the public codes 201, 203 and 302 that the
     * switch in handleMessage also handles.
     */
    private final int REFRESH_LIVE = 1;
    private final int CHANGE_MANGO_PEAR = 2;
    private final WeakReference<LiveOsManager> ref;
    /**
     * The same key is used to register in the constructor and to unregister in removeObserver, so
     * changing it in one place alone would leave the handler registered.
     */
    public static final String ACTION_LIVE_ACTION_LIVE_OS_HANDLER = "ACTION_LIVE_OS_HANDLER";

    public static final int MESSAGE_MQTT_TOPIC = 201;
    public static final int MESSAGE_ADD_ADS_TAG = 301;
    public static final int MESSAGE_DELAYED = 302;

    /**
     * Registration happens at construction, so each new instance starts receiving notifications at
     * once; pair every construction with a later removeObserver call.
     */
    public LiveOsHandler(LiveOsManager liveOsManager) {
        super();
        ref = new WeakReference<>(liveOsManager);
        ObservableManager.getDefaultObserable().addObserver(ACTION_LIVE_ACTION_LIVE_OS_HANDLER, this);
    }


    @Override
    public void notifyChanged(NorvarexObservable norvarexObservable, String action, Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without "type" is treated as a
        // refresh request; values other than 0 and 1 are ignored.
        int type = bundle.getInt("type");
        if (type == 0) {
            Message message = new Message();
            message.what = REFRESH_LIVE;
            // The screen type is boxed into an Integer in obj; handleMessage unboxes it with an
            // Integer cast, and a missing key also yields 0.
            int verticalScreenType = bundle.getInt("verticalScreenType");
            message.obj = verticalScreenType;
            // A refresh is posted 100 ms later, while a style change below is posted without
            // delay.
            sendMessageDelayed(message, 100);
        } else if (type == 1) {
            //风格切换
            NorvarexLog.i("-----风格切换---");
            Message message = new Message();
            // The whole bundle is passed so its flags are read on the handler's thread when the
            // message runs.
            message.obj = bundle;
            message.what = CHANGE_MANGO_PEAR;
            sendMessage(message);
        }
    }

    public void removeObserver() {
        ObservableManager.getDefaultObserable().removeObserver(ACTION_LIVE_ACTION_LIVE_OS_HANDLER, this);
        // Called from destroy: MQTT messages that reached the manager after stop() cleared the
        // queue are dropped rather than run on a destroyed host.
        ref.clear();
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The reference is null after the manager is collected or after removeObserver cleared it;
        // in both cases the message is ignored.
        LiveOsManager liveOsManager = ref.get();
        if (liveOsManager == null) {
            return;
        }
        switch (msg.what) {
            case REFRESH_LIVE:
                // The new size type is stored before stop and start, so the restart already uses
                // it.
                liveOsManager.setVerticalSizeType((Integer) msg.obj);
                liveOsManager.stop();
                liveOsManager.start();
                break;
            case CHANGE_MANGO_PEAR:
                //芒果，梨切换

                Bundle bundle = (Bundle) msg.obj;
                // Each flag defaults to false when absent, so a bundle holding only isPear true
                // leaves mango false, pear true and apple false before the restart.
                liveOsManager.setIsMango(bundle.getBoolean("isMango", false));
                liveOsManager.setIsPear(bundle.getBoolean("isPear", false));
                liveOsManager.setIsApple(bundle.getBoolean("isApple", false));
                liveOsManager.stop();
                liveOsManager.start();
                break;
            case MESSAGE_MQTT_TOPIC://开启mqtt请求数据
                try {
                    // Fresh controllers are built on every message, both reading the manager's
                    // local model; if the first throws, the second is skipped and the error is
                    // reported.
                    new AdsP2pVoteController(liveOsManager.mContext, liveOsManager.getLocalModel()).loadData();
                    new P2pVoteController(liveOsManager.mContext, liveOsManager.getLocalModel()).loadData();
                } catch (Exception e) {
                    NorvarexLog.e("---- Mqtt Error -------");
                    e.printStackTrace();
                    LiveOsManager.sLivePlatform.getReport().report(LiveOsHandler.class.getSimpleName(), e);
                }
                break;
            // Code 203 expects msg.obj to be a JSON string. For
            // {"type":"deleteTag","msg":{"_id":"a1","__t":"PicAds"}} this yields type "deleteTag",
            // id "a1" and adsType "PicAds". If "msg" is absent, optJSONObject returns null and the
            // next call throws, which the catch below logs and reports.
            case 203:
                try {
                    String mqttData = (String) msg.obj;
                    JSONObject mqttDataJson = new JSONObject(mqttData);
                    String type = mqttDataJson.optString("type");
                    String id = mqttDataJson.optJSONObject("msg").optString("_id");
                    String adsType = mqttDataJson.optJSONObject("msg").optString("__t");
                    switch (type) {
                        case "showTag":
                            //显示tag
                            mqttShowTag(liveOsManager, id, mqttData);
                            break;
                        case "adsTag":
                            //显示广告
                            mqttAdsTag(liveOsManager, id, mqttData);
                            break;
                        // Here the tag controller receives the message type "deleteTag", while
                        // pauseTag passes adsType instead; both then remove the id through
                        // mqttDeleteAdsTag using adsType.
                        case "deleteTag":
                            if (liveOsManager.iTagController != null) {
                                liveOsManager.iTagController.deleteTag(id, type);
                            }
                            mqttDeleteAdsTag(id, liveOsManager, adsType);
                            break;
                        case "pauseTag":
                            if (liveOsManager.iTagController != null) {
                                liveOsManager.iTagController.deleteTag(id, adsType);
                            }
                            mqttDeleteAdsTag(id, liveOsManager, adsType);
                            break;
                        case "deleteAdsTag":
                            mqttDeleteAdsTag(id, liveOsManager, adsType);
                            break;
                        case "endVoteAdsTag":
                            // The vote result is parsed first so the tag can be invalidated with
                            // it; a null hot-data parse then returns from handleMessage before the
                            // result view is built.
                            PandaVoteMqttController.VoteUpdate update1 = new PandaVoteMqttController.ParseVoteItemList().parseData(mqttData);
                            if (liveOsManager.iTagController != null) {
                                liveOsManager.iTagController.invalidTag(id, type, update1.getResult());
                            }
                            LiveHotData liveHotData = ParseUtil.jsonLiveHotData(mqttData);
                            if (liveHotData == null) {
                                return;
                            }
                            MsgBean msgBean = liveHotData.getMsg();
                            new VoteResultPresenter(liveOsManager).bindData(msgBean);
                            break;
                        case "endTag":
                            PandaVoteMqttController.VoteUpdate update = new PandaVoteMqttController.ParseVoteItemList().parseData(mqttData);
                            if (liveOsManager.iTagController != null) {
                                liveOsManager.iTagController.invalidTag(id, type, update.getResult());
                            }
                            break;
                        case "voteAdsTag":
                            //投票
                            new MqttVoteTagCompletedVote(liveOsManager, id, mqttData).updateVoteListView();
                            break;
                        case "voteTag":
                            liveOsManager.setPandaVoteMqttBindData(mqttData);
                            new MqttVoteTagCompletedVote(liveOsManager, id, mqttData).updateVoteListView();

                            break;
                        case "lotteryMsg":

                            LotteryBean lotteryBean = new ParseLotteryUtil().parseData(mqttData);
                            // The presenter and show listener run only for Android-flagged
                            // lotteries, but addFinish("lottery") runs in every case.
                            if (lotteryBean.getMsgBean().isAndroid()) {
                                new LotteryPresenter(liveOsManager).bindData(lotteryBean.getMsgBean());
                                if (liveOsManager.mWidgetShowListener != null) {
                                    liveOsManager.mWidgetShowListener.onShow(WidgetInfoFactory.createWidgetInfo(lotteryBean));
                                }
                            }
                            liveOsManager.addFinish("lottery");
                            break;
                        case "lotteryUPdate":
                            //开奖倒计时

                            new ParseLotteryUtil().parseData(mqttData);
                            break;
                        case "lotteryDel":
                            // Each lottery has two tag keys, its id and "lotteryingId" plus that
                            // id; for lottery id "x9" both "x9" and "lotteryingIdx9" are deleted
                            // here.
                            LotteryBean lotteryConfig = new ParseLotteryUtil().parseData(mqttData);
                            String lotteryId = lotteryConfig.getMsgBean().getId();
                            //删除LocalModel
                            liveOsManager.deleteTag(lotteryId);

                            if (liveOsManager.mWidgetCloseListener != null) {
                                WidgetInfo.Builder lotteryBuilder = new WidgetInfo.Builder();
                                lotteryBuilder.setWidgetType(WidgetInfo.WidgetType.LOTTERY);
                                lotteryBuilder.setAdId(lotteryId);
                                liveOsManager.mWidgetCloseListener.onClose(lotteryBuilder.build());
                            }

                            liveOsManager.deleteTag("lotteryingId" + lotteryId);
                            PreferenceLotteryUtil.clearLottery(liveOsManager.mContext, id);
                            break;
                        case "lotteryComplete":
                            completeLottery(mqttData, liveOsManager);
                            break;
                        case "updateInventory_v2":
                            //点赞抽奖改变库存
                            liveOsManager.updateGoodsList(mqttData);
                            break;
                        case "updateInventoryShow":
                            //点赞抽奖改变库存
                            liveOsManager.updateInventoryShow(mqttData);
                            break;
                        case "voteLottery":
                            // This vote path uses the two-argument constructor and attaches the
                            // manager afterwards with a setter.
                            MqttVoteTagCompletedVote voteLottery = new MqttVoteTagCompletedVote(id, mqttData);
                            voteLottery.setLiveOsManager(liveOsManager);
                            voteLottery.updateVoteListView();
                            break;
                        case "missionTag":
                            //新增计数互动tag

                            MissionBean mqttMissionBean = new ParseMissionUtil().parseData(mqttData);
                            // The presenter type is chosen by the factory from msg.dg.type;
                            // context, listener, screen mode and data are all set before addView
                            // builds the view.
                            MissionPresenter missionPresenter = MissionFactory.createMissionPresenter(mqttMissionBean.getMsg().getDg().getType(), liveOsManager.getLocalModel());
                            missionPresenter.setContext(liveOsManager.mContext);
                            missionPresenter.setNorvarexLiveListener(liveOsManager);
                            missionPresenter.setVerticalFullScreen(liveOsManager.isVerticalFullScreen());
                            missionPresenter.setData(mqttMissionBean.getMsg());
                            missionPresenter.addView();

                            if (liveOsManager.mWidgetShowListener != null) {
                                WidgetInfo.Builder praiseBuilder = new WidgetInfo.Builder();
                                praiseBuilder.setWidgetType(WidgetInfo.WidgetType.PRAISE);
                                praiseBuilder.setAdId(mqttMissionBean.getId());
                                liveOsManager.mWidgetShowListener.onShow(praiseBuilder.build());
                            }
                            break;
                        case "missionTagDel":

                            liveOsManager.removeView(id);
                            // The message type is passed as the third argument, so the "PicAds"
                            // statistic in mqttDeleteAdsTag never fires for mission deletions.
                            mqttDeleteAdsTag(id, liveOsManager, type);
                            break;

                        case "missionTagBurstNum":
                            //爆发点赞数

                            break;
                        case "missionTagPraiseNum":
                            //计数点赞数据

                            new UpdateMqttPraiseMission(liveOsManager).updateData(mqttData);
                            break;
                        // Unknown types are ignored without error.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    NorvarexLog.e("----出错-----");
                    e.printStackTrace();
                    LiveOsManager.sLivePlatform.getReport().report(LiveOsManager.class.getSimpleName(), e);
                }
                break;
            case MESSAGE_DELAYED:
                // MESSAGE_DELAYED expects an array of exactly [MsgBean, overdue message String,
                // display key String, CustomsizeDisplayDate]; a shorter array or other element
                // types throw here without a catch.
                Object[] dataS = (Object[]) msg.obj;
                MsgBean tag = (MsgBean) dataS[0];
                String overDueMsg = (String) dataS[1];
                String displayKey = (String) dataS[2];
                // The display count is raised before the tag is added, then the overdue message is
                // scheduled with the display date.
                PreferenceUtils.addDisplayCount(liveOsManager.mContext, displayKey);
                liveOsManager.addTag(tag);
                liveOsManager.sendOverDueControllerMsg(overDueMsg, (CustomsizeDisplayDate) dataS[3]);
                break;
        }
    }


    /**
     * Shows the result of an ended lottery. Non-Android lotteries and those the user closed, as
     * recorded in preferences, are skipped. Otherwise both tag keys are removed and a result view
     * is added whose show type depends on whether the user took part.
     */
    private void completeLottery(String mqttData, LiveOsManager liveOsManager) {
        LotteryBean lotteryBean = new ParseLotteryUtil().parseData(mqttData);
        if (!lotteryBean.getMsgBean().isAndroid()) {
            return;
        }
        String lotteryId = lotteryBean.getMsgBean().getId();
        if (PreferenceLotteryUtil.isCloseLottery(liveOsManager.mContext, lotteryId)) {
            return;
        }
        //删除LocalModel
        liveOsManager.deleteTag(lotteryId);
        liveOsManager.deleteTag("lotteryingId" + lotteryId);

        LotteryResultPresenter lotteryResultPresenter = new LotteryResultPresenter(liveOsManager);
        if (PreferenceLotteryUtil.hasLottery(liveOsManager.mContext, lotteryId)) {
            NorvarexLog.i("mqtt已经开奖，且用户已经参与抽奖");
            // Show type 2 means the preferences record that the user entered this lottery; type 1
            // means they did not.
            lotteryResultPresenter.setShowType(2);
        } else {
            NorvarexLog.i("mqtt已经开奖，但是用户没有参与抽奖");
            lotteryResultPresenter.setShowType(1);
        }
        lotteryResultPresenter.setData(lotteryBean.getMsgBean());
        lotteryResultPresenter.setInfo("抽奖活动已结束", "请查看抽奖名单");
        lotteryResultPresenter.setCloseAbleDelayed(false);
        lotteryResultPresenter.addView();
    }


    /**
     * Removes an id from the tag list, the wedge list and the views, then tells the close
     * listener. Type only decides whether the "PicAds" statistic is sent. Its own catch reports
     * failures under LiveOsHandler's name and does not rethrow to the caller.
     */
    private void mqttDeleteAdsTag(String id, LiveOsManager liveOsManager, String type) {
        try {
            liveOsManager.deleteTag(id);
            liveOsManager.deleteWedge(id);
            liveOsManager.removeView(id);

            if (TextUtils.equals(type, "PicAds")) {
                LiveOsManager.getStatUtil().cat20(id, id, "", "");
            }

            if (liveOsManager.mWidgetCloseListener != null) {
                liveOsManager.mWidgetCloseListener.onClose(WidgetInfoFactory.createWidgetInfo(id));
            }


        } catch (Exception e) {
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(LiveOsHandler.class.getSimpleName(), e);
        }
    }

    /**
     * Handles a show-tag payload: vote data is bound first, the bean is marked as type 0, and it
     * is queued for adding.
     */
    private void mqttShowTag(LiveOsManager liveOsManager, String id, String mqttData) {
        try {
            LiveHotData liveHotData = ParseUtil.jsonLiveHotData(mqttData);
            if (liveHotData == null) {
                return;
            }
            MsgBean msgBean = liveHotData.getMsg();

            liveOsManager.pandaVoteBindData(msgBean);
            msgBean.setType(0);
            // Adding is skipped only when both the vertical and landscape views already exist for
            // the id; if only one exists, prepareAddTag still runs.
            if (liveOsManager.isVerticalViewExitsByKey(id) && liveOsManager.isLandscalViewExitsByKey(id)) {
                return;
            }
            liveOsManager.prepareAddTag(msgBean);
        } catch (Exception e) {
            NorvarexLog.e("出错");
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(LiveOsManager.class.getSimpleName(), e);
        }
    }

    /**
     * Handles an ad payload, marking it as type 1 and ignoring beans not flagged for Android.
     */
    private void mqttAdsTag(LiveOsManager liveOsManager, String id, String mqttData) {
        try {
            LiveHotData liveHotData = ParseUtil.jsonAdsLiveHotData(mqttData);
            if (liveHotData == null) {
                return;
            }
            MsgBean msgBean = liveHotData.getMsg();
            msgBean.setType(1);
            if (!msgBean.isAndroid()) {
                return;
            }
            // Done ads follow the same both-views check as show tags. Not-done ads are added only
            // when their ball type is "VideoAds", and that path has no existence check.
            if (msgBean.isDone()) {
                if (liveOsManager.isVerticalViewExitsByKey(id) && liveOsManager.isLandscalViewExitsByKey(id)) {
                    return;
                }
                liveOsManager.prepareAddTag(msgBean);
            } else {
                if (TextUtils.equals(msgBean.getBall().getT(), "VideoAds")) {
                    liveOsManager.prepareAddTag(msgBean);
                }
            }
        } catch (Exception e) {
            NorvarexLog.e("添加Tag出错:" + e.toString());
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(LiveOsManager.class.getSimpleName(), e);
        }
    }
}
