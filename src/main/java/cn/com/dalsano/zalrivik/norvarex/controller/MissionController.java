/*
 * Loads the mission list for the current platform user and adds a view for each Android-flagged
 * mission, using a presenter that MissionFactory picks by mission type. loadData's reply either is
 * the list itself or names CDN URLs, which are all fetched, and the first success is parsed on the
 * UI thread. parseData then calls addView for each entry and finishes with addFinish("mission").
 * postMission sends an action over a static shared connection without reading the reply.
 * getPraiseNum fetches praise counts and passes a non-empty parsed list to LoadPraiseNumResponse.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseNumBean;
import cn.com.dalsano.zalrivik.norvarex.listener.IAddToNorvarexViewListener;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.presenter.MissionFactory;
import cn.com.dalsano.zalrivik.norvarex.presenter.MissionPresenter;
import cn.com.dalsano.zalrivik.norvarex.util.ParsePraiseNumUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseCdnUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseMisssionMsgUtil;
import cn.com.norvarex.common.exception.IException;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.IRequestConnect;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionController extends BaseLoadController {
    private static final String reportTag = MissionController.class.getSimpleName();
    /**
     * Handed to every presenter created by addView.
     */
    private INorvarexLiveListener norvarexLiveListener;
    private Context context;
    /**
     * Only the three-argument constructor sets this; addView and loadData dereference it.
     */
    private LiveOsManager mLiveOsManager;

    /**
     * Built when the class is first loaded from LiveOsManager.sLivePlatform, so that platform must
     * already be set by then. postMission uses this connection.
     */
    private static IRequestConnect iRequestConnect = RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform);
    private IAddToNorvarexViewListener mToNorvarexViewListener;

    public void setToNorvarexViewListener(IAddToNorvarexViewListener viewListener) {
        mToNorvarexViewListener = viewListener;
    }

    public MissionController(INorvarexLiveListener listener, LiveOsManager norvarexLiveManager, Context context) {
        this.norvarexLiveListener = listener;
        this.context = context;
        this.mLiveOsManager = norvarexLiveManager;
    }

    public MissionController() {
        super();
    }



    /**
     * 添加view
     */
    private void addView(MissionMsgBean missionMsgBean) {
        // The presenter is chosen by the type from the mission's getDg(). A null presenter means
        // no view for that type, and the mission is skipped silently.
        MissionPresenter presenter = MissionFactory.createMissionPresenter(missionMsgBean.getDg().getType(), mLiveOsManager.getLocalModel());
        if (presenter == null) {
            return;
        }
        presenter.setContext(context);
        presenter.setNorvarexLiveListener(norvarexLiveListener);
        // The full-screen flag is read when the view is added, not when the data was loaded.
        presenter.setVerticalFullScreen(mLiveOsManager.isVerticalFullScreen());
        presenter.setData(missionMsgBean);
        presenter.addView();
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("platformId", mLiveOsManager.getLocalModel().getPlatformId());
        map.put("platformUserId", mLiveOsManager.getLocalModel().getPlatformUserId());
        map.put("q","android");
        map.put("cdn","1");
        final Request request = HttpRequest.get("http://liveapi.example/api/v1/mission", map);
        // Logs the full request URL, parameters included, before sending.
        LiveOsManager.sLivePlatform.getManualReport().report(reportTag, "mission request url = " + request.url);
        request.needReport(LiveOsManager.sLivePlatform.getReport());
        request.setRetryCount(3);
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                // Unlike getPraiseNum, a failed mission request is not reported to requestError;
                // nothing happens.
                if (response.isSuccess()) {
                    final String data = response.getString();
                    loadDataFromCdn(data);

                }
            }
        });
    }

    private void loadDataFromCdn(String data) {
        // A CDN listing leads to parallel fetches; any other body is parsed on the UI thread as
        // the mission list.
        if (ParseCdnUtil.isCdn(data)) {
            loadDataFromCdn(ParseCdnUtil.jsonCdn(data));
        } else {
            final String LoadMsg = data;
            NorvarexUIUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    parseData(LoadMsg);
                }
            });
        }
    }

    private void loadDataFromCdn(List<String> cdns) {
        // Shared by all the fetch handlers; the first successful response claims it on the network
        // thread. Later successes are dropped, and no retries or reporting are set on these
        // requests.
        final AtomicBoolean delivered = new AtomicBoolean();
        int size = cdns.size();
        for (int i = 0; i < size; i++) {
            Request request = HttpRequest.get(cdns.get(i));
            loadData(request, new IRequestHandler.RequestHandlerAdapter() {
                @Override
                public void requestFinish(Request request, IResponse response) {
                    if (response.isSuccess() && delivered.compareAndSet(false, true)) {
                        final String json = response.getString();
                        NorvarexUIUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                parseData(json);
                            }
                        });
                    }
                }
            });
        }
    }

    private void parseData(String data) {
        ParseMisssionMsgUtil parseMisssionMsgUtil = new ParseMisssionMsgUtil();
        List<MissionMsgBean> missionMsgBeanList = parseMisssionMsgUtil.parseData(data);

        // A null or empty list returns before addFinish, so the listener hears nothing in that
        // case.
        if (missionMsgBeanList == null || missionMsgBeanList.isEmpty()) {
            return;
        }
        final int size = missionMsgBeanList.size();
        for (int i = 0; i < size; i++) {
            final MissionMsgBean missionMsgBean = missionMsgBeanList.get(i);
            // Missions not flagged for Android are skipped, but addFinish still fires afterwards.
            if (missionMsgBean.isAndroid()) {
                addView(missionMsgBean);
            }
        }
        if (mToNorvarexViewListener != null) {
            mToNorvarexViewListener.addFinish("mission");
        }
    }

    /**
     * Static and fire-and-forget: a null handler is passed, so the outcome is never observed.
     * Numbers are sent as text, so multiple 2 and optionIdx 0 become "2" and "0".
     */
    public static void postMission(String missionId, String type, int multiple, String action, int optionIdx) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("type", type);
        paramsMap.put("multiple", multiple + "");
        paramsMap.put("action", action);
        paramsMap.put("optionIdx", optionIdx + "");
        final HttpRequest request = HttpRequest.post("http://liveapi.example/api/v1/mission/" + missionId, paramsMap);
        iRequestConnect.connect(request, null);
    }

    /**
     * Receives parsed praise counts from getPraiseNum; while it is null, they are discarded.
     */
    private LoadPraiseNumResponse loadPraiseNumResponse;

    public void setLoadPraiseNumResponse(LoadPraiseNumResponse loadPraiseNumResponse) {
        this.loadPraiseNumResponse = loadPraiseNumResponse;
    }

    public interface LoadPraiseNumResponse {
        void onSuccess(List<PraiseNumBean> praiseNumBeanList);
    }

    public void getPraiseNum(String missionId, String type) {
        // missionId goes into the path and type is appended to the query string as given. Up to
        // three retries are set.
        final Request mRequest = HttpRequest.get("http://liveapi.example/api/v1/mission/" + missionId + "/num?type=" + type);
        mRequest.setRetryCount(3);
        IRequestConnect connect = RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform);
        connect.connect(mRequest, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                if (response.isSuccess()) {
                    // Parsing runs on the UI thread. Any exception thrown while reading or parsing
                    // is caught, and no callback follows.
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String json = response.getString();
                                JSONObject jsonObject = new JSONObject(json);
                                // optJSONArray yields null when the praiseOption key is missing or
                                // is not an array.
                                JSONArray jsonArray = jsonObject.optJSONArray("praiseOption");
                                ParsePraiseNumUtil parsePraiseNumUtil = new ParsePraiseNumUtil();
                                List<PraiseNumBean> val = parsePraiseNumUtil.parseList(jsonArray);
                                // Only a non-null, non-empty list reaches the callback.
                                if (val != null && !val.isEmpty() && loadPraiseNumResponse != null) {
                                    loadPraiseNumResponse.onSuccess(val);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                } else {
                    // A failed response goes to requestError with an IException.
                    requestError(request, new IException("get ads error"));
                }
            }
        });
    }
}
