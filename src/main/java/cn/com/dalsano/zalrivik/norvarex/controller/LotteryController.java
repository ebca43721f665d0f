/*
 * Loads the lottery entries for the current platform user and turns each Android-flagged entry
 * into a view through a presenter. It also asks for a lottery's vote counts and posts a user's
 * participation. loadData's reply goes to loadDataFromCdn(String), which either parses it directly
 * or fetches every CDN URL and parses the first success. parseData then runs on the UI thread,
 * calls addLotteryView for each entry, and finishes with addFinish("lottery"). The loading and
 * view paths use mLiveOsManager, which only the LiveOsManager constructor sets.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.IAddToNorvarexViewListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.presenter.LotteryPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.LotteryResultPresenter;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseCdnUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseLotteryMsgBeanUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.norvarex.common.exception.IException;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.IRequestConnect;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LotteryController extends BaseLoadController {
    private static final String reportTag = LotteryController.class.getSimpleName();
    /**
     * Supplies the platform ids for loadData and is handed to every presenter; only the
     * one-argument constructor sets it.
     */
    private LiveOsManager mLiveOsManager;
    private IAddToNorvarexViewListener mToNorvarexViewListener;
    /**
     * Receives the parsed result of getLotteryVoteCount; while it is null, the result is
     * discarded.
     */
    private OnVoteCountGetListener mOnVoteCuntGetListener;

    public interface OnVoteCountGetListener {
        void getCount(LotteryVoteResultBean voteResultBean);
    }

    public void setToNorvarexViewListener(IAddToNorvarexViewListener viewListener) {
        mToNorvarexViewListener = viewListener;
    }

    public LotteryController(LiveOsManager norvarexLiveManager) {
        this.mLiveOsManager = norvarexLiveManager;
    }

    /**
     * Leaves mLiveOsManager null, so this instance suits only calls that never touch it, such as
     * getLotteryVoteCount and postLottery.
     */
    public LotteryController() {
        super();
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("platformUserId", mLiveOsManager.getLocalModel().getPlatformUserId());
        map.put("platformId", mLiveOsManager.getLocalModel().getPlatformId());
        map.put("q","android");
        map.put("cdn","1");
        final Request request = HttpRequest.get("http://liveapi.example/api/v1/lottery/platform", map);
        // Logs the full request URL, parameters included, through the manual report before
        // sending.
        LiveOsManager.sLivePlatform.getManualReport().report(reportTag, "lottery request url = " + request.url);
        request.needReport(LiveOsManager.sLivePlatform.getReport());
        request.setRetryCount(3);
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                if (response.isSuccess()) {
                    final String data = response.getString();
                    loadDataFromCdn(data);
                } else {
                    // Unlike a failed CDN fetch, a failed index request is passed to requestError
                    // with an IException.
                    requestError(request, new IException("get ads error"));
                }
            }

        });
    }

    private void loadDataFromCdn(String data) {
        // Branches like the inventory loader: a CDN listing leads to parallel fetches, anything
        // else is parsed on the UI thread as the lottery list.
        if (ParseCdnUtil.isCdn(data)) {
            loadDataFromCdn(ParseCdnUtil.jsonCdn(data));
        } else {
            final String response = data;
            NorvarexUIUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    parseData(response);
                }
            });
        }
    }

    /**
     * The delivered flag is claimed on the network callback thread, before the post to the UI
     * thread. So the first successful response wins even if it later parses to no entries, and
     * every later success is dropped. These fetches set neither reporting nor retries.
     */
    private void loadDataFromCdn(List<String> cdns) {
        final AtomicBoolean delivered = new AtomicBoolean();
        int size = cdns.size();
        for (int i = 0; i < size; i++) {
            Request request = HttpRequest.get(cdns.get(i));
            loadData(request, new IRequestHandler.RequestHandlerAdapter() {
                @Override
                public void requestFinish(Request request, IResponse response) {
                    if (response.isSuccess() && delivered.compareAndSet(false, true)) {
                        final String responseStr = response.getString();
                        NorvarexUIUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                parseData(responseStr);
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * 解析JSON获取抽奖列表
     */
    private void parseData(String data) {
        ParseLotteryMsgBeanUtil lotteryMsgBeanUtil = new ParseLotteryMsgBeanUtil();
        List<LotteryMsgBean> msgBeanList = lotteryMsgBeanUtil.parseData(data);
        // An empty list returns early, so addFinish is not signalled in that case.
        final int size = msgBeanList.size();
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            LotteryMsgBean msgBean = msgBeanList.get(i);
            // Entries not flagged for Android are skipped. addFinish still fires if at least one
            // entry was parsed, even if every entry was skipped.
            if (msgBean.isAndroid()) {
                addLotteryView(msgBean);
            }
        }
        // Signalled once per parse, after all views have been added.
        if (mToNorvarexViewListener != null) {
            mToNorvarexViewListener.addFinish("lottery");
        }
    }


    /**
     * 添加view
     */
    public void addLotteryView(LotteryMsgBean lotteryMsgBean) {
        // A completed lottery goes straight to the result view; any other entry is bound to a new
        // LotteryPresenter.
        if (lotteryMsgBean.isComplete()) {
            addLotteryResultView(lotteryMsgBean);
        } else {
            LotteryPresenter presenter = new LotteryPresenter(mLiveOsManager);
            presenter.bindData(lotteryMsgBean);
        }
    }

    /**
     * 请求抽奖的投票数
     */
    public void getLotteryVoteCount(String voteId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", "lottery");
        // voteId becomes the last path segment, and t=lottery is sent as a parameter.
        final Request request = HttpRequest.get("http://liveapi.example/api/v1/plat_tags/vote/" + voteId, map);
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                // Failures are ignored here. A success is parsed on the UI thread and passed to
                // mOnVoteCuntGetListener.
                if (response.isSuccess()) {
                    final String responseStr = response.getString();
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            updateVoteResult(responseStr);
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新投票结果
     */
    private void updateVoteResult(String data) {
        ParseLotteryMsgBeanUtil parseJsonUtil = new ParseLotteryMsgBeanUtil();
        LotteryVoteResultBean resultBean = parseJsonUtil.parseVoteResult(data);
        if (mOnVoteCuntGetListener != null) {
            mOnVoteCuntGetListener.getCount(resultBean);
        }
    }


    public void addLotteryResultView(LotteryMsgBean lotteryMsgBean) {
        // A new presenter is created for each call, configured, and only then told to addView.
        LotteryResultPresenter presenter = new LotteryResultPresenter(mLiveOsManager);
        presenter.setShowType(1);
        presenter.setData(lotteryMsgBean);
        presenter.setCloseAbleDelayed(false);
        presenter.addView();
    }

    public void postLottery(Context context, String lotteryId, String voteId, int voteIndex) {
        // Expects index 0 to hold the participant id and index 1 the display name.
        String[] userInfo = PreferenceUserUtil.getUserInfo(context);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("participantId", userInfo[0]);
        paramsMap.put("participantName", userInfo[1]);
        paramsMap.put("type", voteId);
        // voteIndex is sent as text; the two-argument overload sends optionIdx "-1" with a null
        // type.
        paramsMap.put("optionIdx", String.valueOf(voteIndex));
        final Request post = HttpRequest.post("http://liveapi.example/api/v1/lottery/" + lotteryId + "/participate", paramsMap);
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("Accept", "application/json");
        // Sent over a fresh OK_HTTP connection rather than through BaseLoadController.loadData.
        // The handler only logs the response, whether or not it succeeded.
        IRequestConnect requestConnect = RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform);
        requestConnect.connect(post, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                NorvarexLog.i("参与抽奖成功" + response);
            }
        });
    }

    public void postLottery(Context context, String lotteryId) {
        // Participation with no vote: voteId null and voteIndex -1.
        postLottery(context, lotteryId, null, -1);
    }

    public void setVoteCountListener(OnVoteCountGetListener listener) {
        mOnVoteCuntGetListener = listener;
    }
}
