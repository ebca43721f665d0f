/*
 * Builds and attaches the on-screen vote widgets for one live message, picking the widget class
 * from the orientation and the message style. bindData records whether the vote has ended, and
 * init fetches the manager's vertical and landscape view maps, which the builders later fill under
 * tagId. addView dispatches on getDirection() to the vertical path, the landscape path or both,
 * then records exposure for the ad monitors. Each builder wires listeners that send stats or open
 * info views through the manager, sizes the widget from locationModel, attaches it, and for some
 * styles replays results or vote counts stored in preferences under tagId plus "vote_num".
 * Landscape styles 101 and 102 first show a tag view which, when tapped, is replaced by the full
 * vote under the key tagId + "window".
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.text.TextUtils;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotData;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnViewClickListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnDrawerListener;
import cn.com.dalsano.zalrivik.norvarex.listener.VoteCompletedListener;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseQoptionsUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.votes.LandscapeIWantPicVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.LandscapeIWantVoteTxtView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.LandscapeStyle1Vote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MgImgVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MgTxtVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.TechnologyVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.NorvarexMgTvVoteTagView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.NorvarexVoteTagView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalIWantPicVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalIWantTxtVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalStyle0Vote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalStyle1Vote;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.OnItemClickListener;
import cn.com.norvarex.common.report.Report;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 投票
 */
public class VotePresenter extends BasePresenter {
    /**
     * Tag passed to the platform report when the stored option counts fail to parse as JSON.
     */
    private static final String reportTag = VotePresenter.class.getSimpleName();

    /**
     * Map obtained from the manager in init; each vertical builder that gets past its guard puts
     * its widget here under tagId.
     */
    private Map<String, View> verticalVoteViews;
    /**
     * Map obtained from the manager in init; landscape builders put widgets here under tagId, and
     * the close handlers of the 101 and 102 vote windows remove that entry again.
     */
    private Map<String, View> landscapeVoteViews;
    /**
     * Set in bindData and read only when a builder runs; styles 10200 and 10201 call showResult
     * right after attaching the view when it is true.
     */
    private boolean mVoteEnd;
    /**
     * Read at widget creation and passed through setAds to the style 1 and style 2 widgets, so it
     * must be set before addView to have any effect.
     */
    private boolean isAds = false;

    public VotePresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    @Override
    public void bindData(MsgBean msgBean) {
        super.bindData(msgBean);
        // Builders read this only when addView runs, so bindData has to come first for an ended
        // vote to open on its result.
        mVoteEnd = msgBean.isEnd();
    }

    /**
     * A setter despite its name; widgets built before the call keep the old value.
     */
    public void isAds(boolean isAds) {
        this.isAds = isAds;
    }

    @Override
    protected void init(LiveOsManager liveOsManager) {
        super.init(liveOsManager);
        // Only the references are taken here; the builders write into these maps later, during
        // addView.
        verticalVoteViews = liveOsManager.getVerticalVoteViews();
        landscapeVoteViews = liveOsManager.getLandscapeVoteViews();
    }

    @Override
    public void addView() {
        // Direction 0 builds only the vertical widget, 1 only the landscape one, 2 both; any other
        // value adds nothing, though the exposure call after the switch still runs.
        switch (getDirection()) {
            case 0:
                addVerticalVoteView();
                break;
            case 1:
                addLandscapeVoteView();
                break;
            case 2:
                addVerticalVoteView();
                addLandscapeVoteView();
                break;
        }
        //投票直接进行卡片的曝光
        CommonMonitorUtil.exposureMonitor(context, ads.getMonitors());
    }

    /**
     * Closes the shop list and calls shutDownOtherVote with this tagId before the style switch, so
     * both calls run even for a style that adds no widget.
     */
    private void addVerticalVoteView() {
        //先关闭抽屉
        liveOsManager.closeShopListView();
        //关闭其他竖屏投票
        liveOsManager.shutDownOtherVote(tagId);
        // Vertical handles styles 0, 1, 2, 10200 and 10201; tag styles 101 and 102 exist only on
        // the landscape path, and any other value builds nothing.
        switch (ads.getStyle()) {
            case 0:
                addVerticalStyle0VoteView();
                break;
            case 1:
                addVerticalStyle1VoteView();
                break;
            //技术风投票
            case 2:
                addVerticalStyle2VoteView();
                break;
            //纯文字投票
            case 10200:
                addVerticalIWantTxtVoteView();
                break;
            //视觉封面投票
            case 10201:
                addVerticalIWAntPicVoteView();
                break;
        }
    }

    /**
     * Same preparation as the vertical path, with the two closing calls in the other order.
     */
    private void addLandscapeVoteView() {
        int style = ads.getStyle();
        liveOsManager.shutDownOtherVote(tagId);
        liveOsManager.closeShopListView();
        switch (style) {
            case 0:
                addLandscapeStyle0VoteView();
                break;
            case 1:
                addLandscapeStyle1VoteView();
                break;
            case 2:
                addLandscapeStyle2VoteView();
                break;
            case 101:
                addLandscapeStyle101TagView();
                break;
            case 102:
                addLandscapeStyle102TagView();
                break;
            //纯文字投票
            case 10200:
                addLandscapeStyle10200VoteView();
                break;
            case 10201:
                addLandscapeStyle10201VoteView();
                break;

        }
    }

    private void addLandscapeStyle10201VoteView() {
        // Picture vote for landscape; a click on its ad opens the info view with the url it
        // supplies, then sends two stats calls.
        LandscapeIWantPicVoteView landscapeIWantPicVoteView = new LandscapeIWantPicVoteView(context, locationModel);
        landscapeIWantPicVoteView.setOnAdsClickListner(new OnItemClickListener() {
            @Override
            public void onClick(final String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
            }
        });
        landscapeIWantPicVoteView.bindData(liveHotDataMsg);
        // Orientation argument 1 selects the landscape dimensions, matching the 0 used by the
        // vertical builders.
        landscapeIWantPicVoteView.setWindowSize(locationModel, 1);

        addLandscapeView(tagId, landscapeIWantPicVoteView);

        //如果投票结束展示对应的投票结果
        if (mVoteEnd) {
            // Runs after the view is attached, so an ended vote replaces the live state on a
            // widget that is already showing.
            landscapeIWantPicVoteView.showResult(liveHotDataMsg);
        }
        // Impression stats are sent whether or not the vote has ended.
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
        norvarexStatUtil.cat12(tagId, dgId, "", satType, "", "");
    }

    private void addLandscapeStyle10200VoteView() {
        // Text counterpart of the picture builder above, with the same click handling, sizing,
        // attach and result sequence.
        LandscapeIWantVoteTxtView landscapeIWantVoteTxtView = new LandscapeIWantVoteTxtView(context, locationModel);
        landscapeIWantVoteTxtView.setOnAdsClickListner(new OnItemClickListener() {
            @Override
            public void onClick(final String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
            }
        });
        landscapeIWantVoteTxtView.bindData(liveHotDataMsg);
        landscapeIWantVoteTxtView.setWindowSize(locationModel, 1);

        addLandscapeView(tagId, landscapeIWantVoteTxtView);

        //如果投票结束展示对应的投票结果
        if (mVoteEnd) {
            landscapeIWantVoteTxtView.showResult(liveHotDataMsg);
        }
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
        norvarexStatUtil.cat12(tagId, dgId, "", satType, "", "");
    }


    private void addVerticalStyle0VoteView() {
        // Every vertical builder opens with this guard, so when it is true no widget is attached,
        // nothing goes into verticalVoteViews, and no stats are sent.
        if (isVerticalNonFullScreen()) {
            return;
        }
        // This local satType, built from the message type, is the value that both the listener
        // below and the stats at the end of this builder use.
        final String satType = String.valueOf(liveHotDataMsg.getType());
        final VerticalStyle0Vote voting = new VerticalStyle0Vote(context);
        voting.setOnDrawerListener(new OnDrawerListener() {
            @Override
            public void shutDownDrawer() {
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }

            @Override
            public void openDrawer() {
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
                // Opening the drawer also lifts this widget above the other vertical views.
                liveOsManager.bringVerticalToFront(voting);
            }
        });
        voting.bindData(liveHotDataMsg);
        // Data is bound before sizing here, while the landscape use of this class sizes first.
        voting.setWindowSize(locationModel, 0);
        addVerticalView(tagId, voting);
        // Map.put replaces any earlier widget held under the same tagId.
        verticalVoteViews.put(tagId, voting);

        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
        norvarexStatUtil.cat12(tagId, dgId, "", satType, "", "");
    }

    /**
     * Uses setUpData instead of bindData, and takes the vertical screen width and height directly
     * rather than passing locationModel.
     */
    private void addVerticalStyle1VoteView() {
        if (isVerticalNonFullScreen()) {
            return;
        }
        final VerticalStyle1Vote voting = new VerticalStyle1Vote(context);
        voting.setAds(isAds);
        voting.setOnDrawerListener(new OnDrawerListener() {
            @Override
            public void shutDownDrawer() {
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }

            @Override
            public void openDrawer() {
                // Any exception inside is caught and dropped, which also skips the stats and
                // bringVerticalToFront below it.
                try {
                    // 已投票时用本地保存的票数刷新
                    List qoptionsBeanList = getLocalVoteNumber();
                    if (qoptionsBeanList != null) {
                        // The voted flag lives under the bare tagId key, while the counts live
                        // under tagId + "vote_num"; both must be present before the counts are
                        // replayed.
                        boolean hasVoted = PreferenceUtils.getBoolean(liveOsManager.mContext, tagId, false);
                        if (hasVoted) {
                            // The widget's current message gets the stored option list, for
                            // example the parsed entries of {"msg":{"qoptions":[...]}}, then is
                            // redrawn through voteAfter with false.
                            MsgBean msgBean = voting.getUpData();
                            msgBean.setQoptions(qoptionsBeanList);
                            voting.voteAfter(msgBean, false);
                        }
                    }
                    norvarexStatUtil.cat9(tagId, dgId, "", satType);
                    norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
                    liveOsManager.bringVerticalToFront(voting);
                } catch (Exception e) {
                }
            }
        });
        // Index 0 asks locationModel for the vertical screen size, the same convention as
        // setWindowSize(locationModel, 0).
        int screenWidth = locationModel.getScreenWidth(0);
        int screenHeight = locationModel.getScreenHeight(0);
        voting.setWindowSize(screenWidth, screenHeight);
        voting.setUpData(liveHotDataMsg);
        addVerticalView(tagId, voting);
        verticalVoteViews.put(tagId, voting);

        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
        norvarexStatUtil.cat12(tagId, dgId, "", satType, "", "");

    }


    private void addVerticalStyle2VoteView() {
        // Technology-style vote, which may exist in both orientations under the same tagId.
        if (isVerticalNonFullScreen()) {
            return;
        }
        TechnologyVoteView verticalVoteView = new TechnologyVoteView(context);
        verticalVoteView.setAds(isAds);
        verticalVoteView.setVoteCompletedListener(new VoteCompletedListener() {
            @Override
            public void voteCompleted(List<QoptionsBean> qoptions) {
                // Forwarding happens only when both orientations are built; the landscape view
                // under the same tagId then gets the same option list if it is also a
                // TechnologyVoteView.
                if (!isBothDirection()) {
                    return;
                }
                View landscapeView = liveOsManager.getLandscapeView(tagId);
                if (landscapeView instanceof TechnologyVoteView) {
                    ((TechnologyVoteView) landscapeView).voteCompleted(qoptions);
                }
            }
        });
        verticalVoteView.setData(liveHotDataMsg);
        // The message's x and y are converted to float and, with orientation 0, position the
        // widget before vote() is called and the view is attached.
        float x = Float.valueOf(liveHotDataMsg.getX());
        float y = Float.valueOf(liveHotDataMsg.getY());
        verticalVoteView.updateLocation(locationModel, x, y, 0);
        verticalVoteView.vote(liveHotDataMsg);
        addVerticalView(tagId, verticalVoteView);
        verticalVoteViews.put(tagId, verticalVoteView);

        // Only the first impression stat is sent for this style; styles 0 and 1 also send the
        // second one.
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
    }

    private void addVerticalIWantTxtVoteView() {
        if (isVerticalNonFullScreen()) {
            return;
        }
        final VerticalIWantTxtVote voting = new VerticalIWantTxtVote(context);
        // Unlike style 0, opening this drawer only sends stats and does not bring the widget to
        // the front.
        voting.setOnDrawerListener(new OnDrawerListener() {
            @Override
            public void shutDownDrawer() {
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }

            @Override
            public void openDrawer() {
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        voting.bindData(liveHotDataMsg);
        voting.setWindowSize(locationModel, 0);
        addVerticalView(tagId, voting);
        verticalVoteViews.put(tagId, voting);

        //如果投票结束展示对应的投票结果
        if (mVoteEnd) {
            // Same ended-vote handling as the landscape text and picture builders, applied after
            // the view is attached and registered.
            voting.showResult(liveHotDataMsg);
        }

        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
        norvarexStatUtil.cat12(tagId, dgId, "", satType, "", "");

    }

    private void addVerticalIWAntPicVoteView() {
        if (isVerticalNonFullScreen()) {
            return;
        }
        final VerticalIWantPicVote voting = new VerticalIWantPicVote(context);
        // Picture variant of the vertical text vote; listeners, sizing and result handling follow
        // the same order.
        voting.setOnDrawerListener(new OnDrawerListener() {
            @Override
            public void shutDownDrawer() {
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }

            @Override
            public void openDrawer() {
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        voting.bindData(liveHotDataMsg);
        voting.setWindowSize(locationModel, 0);
        addVerticalView(tagId, voting);
        verticalVoteViews.put(tagId, voting);

        //如果投票结束展示对应的投票结果
        if (mVoteEnd) {
            voting.showResult(liveHotDataMsg);
        }

        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
        norvarexStatUtil.cat12(tagId, dgId, "", satType, "", "");
    }

    /**
     * Reuses the vertical style 0 widget class for landscape, with its own satType derived from
     * the message type.
     */
    private void addLandscapeStyle0VoteView() {
        final String satType = String.valueOf(liveHotDataMsg.getType());
        final VerticalStyle0Vote voting = new VerticalStyle0Vote(context);
        voting.setOnDrawerListener(new OnDrawerListener() {
            @Override
            public void shutDownDrawer() {
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }

            @Override
            public void openDrawer() {
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
                liveOsManager.bringLandscapeToFront(voting);
            }
        });
        // Sizes for orientation 1 before binding data, the reverse of the vertical style 0 order.
        voting.setWindowSize(locationModel, 1);
        voting.bindData(liveHotDataMsg);
        addLandscapeView(tagId, voting);
        // The widget is made non-focusable only after it has been attached.
        voting.setFocusable(false);
        landscapeVoteViews.put(tagId, voting);

        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
        norvarexStatUtil.cat12(tagId, dgId, "", satType, "", "");
    }

    /**
     * Reads the JSON stored under tagId + "vote_num" and returns the msg of the LiveHotData that
     * ParseUtil builds from it, or null when no data comes back.
     */
    private MsgBean parseMsdBeanFromJsonStr() {
        String jsonStr = PreferenceUtils.getString(context, tagId + "vote_num", "");

        LiveHotData data = ParseUtil.jsonAdsLiveHotData(jsonStr);
        if (data != null) {
            return data.getMsg();
        }
        return null;
    }

    /**
     * Returns the option list from msg.qoptions in the stored JSON, or null when nothing is stored
     * or the JSON is malformed.
     */
    private List getLocalVoteNumber() {
        String json = PreferenceUtils.getString(context, tagId + "vote_num", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<QoptionsBean> qoptionsBean = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // If "msg" is absent, optJSONObject returns null and the chained call throws a
            // NullPointerException, which this catch does not cover; both callers wrap the call in
            // their own try.
            JSONArray jsonArray = jsonObject.optJSONObject("msg").optJSONArray("qoptions");
            ParseQoptionsUtil parseQoptionsUtil = new ParseQoptionsUtil();
            qoptionsBean = parseQoptionsUtil.parseData(jsonArray);
        } catch (JSONException e) {
            // A malformed string is reported as a warning and the method falls through to return
            // null.
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, reportTag, "qoptions json parse error");
        }
        return qoptionsBean;
    }

    /**
     * Landscape style 1 mirrors vertical style 1, adds an item click listener that opens the info
     * view, and reports caught exceptions instead of dropping them.
     */
    private void addLandscapeStyle1VoteView() {
        final String satType = String.valueOf(liveHotDataMsg.getType());
        final LandscapeStyle1Vote voting = new LandscapeStyle1Vote(context);
        voting.setAds(isAds);
        voting.setOnDrawerListener(new OnDrawerListener() {
            @Override
            public void shutDownDrawer() {
                norvarexStatUtil.cat20(tagId, dgId, "", satType);

            }

            @Override
            public void openDrawer() {
                try {
                    // Replays the stored counts only when both the tagId + "vote_num" JSON and the
                    // tagId voted flag are present, as in the vertical style 1 drawer.
                    List qoptionsBeanList = getLocalVoteNumber();
                    if (qoptionsBeanList != null) {
                        boolean hasVoted = PreferenceUtils.getBoolean(liveOsManager.mContext, tagId, false);
                        if (hasVoted) {
                            MsgBean msgBean = voting.getUpData();
                            msgBean.setQoptions(qoptionsBeanList);
                            voting.voteAfter(msgBean, false);
                        }
                    }
                    norvarexStatUtil.cat9(tagId, dgId, "", satType);
                    norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
                    liveOsManager.bringLandscapeToFront(voting);
                } catch (Exception e) {
                    // Reported to the platform, but as in the vertical version the stats and
                    // bringLandscapeToFront after the failing call are skipped.
                    LiveOsManager.sLivePlatform.getReport().report(e);
                }
            }
        });
        voting.setOnItemListener(new OnItemClickListener() {
            @Override
            public void onClick(String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
            }
        });
        // Index 1 asks for the landscape screen width and height.
        int screenWidth = locationModel.getScreenWidth(1);
        int screenHeight = locationModel.getScreenHeight(1);
        voting.setWindowSize(screenWidth, screenHeight);

        voting.setUpData(liveHotDataMsg);
        addLandscapeView(tagId, voting);
        landscapeVoteViews.put(tagId, voting);

        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
        norvarexStatUtil.cat12(tagId, dgId, "", satType, "", "");
    }


    /**
     * Mirror of the vertical technology vote: completed options go to the vertical view under the
     * same tagId, and only when both orientations are built.
     */
    private void addLandscapeStyle2VoteView() {
        TechnologyVoteView landscapeVoteView = new TechnologyVoteView(context);
        landscapeVoteView.setAds(isAds);
        landscapeVoteView.setVoteCompletedListener(new VoteCompletedListener() {
            @Override
            public void voteCompleted(List<QoptionsBean> qoptions) {
                if (!isBothDirection()) {
                    return;
                }
                View verticalView = liveOsManager.getVerticalView(tagId);
                if (verticalView instanceof TechnologyVoteView) {
                    ((TechnologyVoteView) verticalView).voteCompleted(qoptions);
                }
            }
        });
        landscapeVoteView.setData(liveHotDataMsg);
        float x = Float.valueOf(liveHotDataMsg.getX());
        float y = Float.valueOf(liveHotDataMsg.getY());
        // Orientation 1 positions the widget on the landscape layer, using the same x and y
        // conversion as the vertical builder.
        landscapeVoteView.updateLocation(locationModel, x, y, 1);
        landscapeVoteView.vote(liveHotDataMsg);
        addLandscapeView(tagId, landscapeVoteView);
        landscapeVoteViews.put(tagId, landscapeVoteView);

        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
    }

    /**
     * Shows a small tag view under tagId; it is not recorded in landscapeVoteViews, only the full
     * vote that replaces it is.
     */
    private void addLandscapeStyle102TagView() {
        final NorvarexVoteTagView voteTagView = new NorvarexVoteTagView(context);
        voteTagView.setImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //投票移除
                removeLandscapeView(tagId);
                addLandscapeStyle102VoteView();
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        // Takes locationModel first and the message second, the reverse of the argument order used
        // by the style 101 tag view.
        voteTagView.setLocation(locationModel, liveHotDataMsg);
        voteTagView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                //投票移除
                removeLandscapeView(tagId);
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }
        });
        addLandscapeView(tagId, voteTagView);

        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
    }

    /**
     * Full text vote opened from the style 102 tag; the view is attached under tagId + "window"
     * while the map entry uses the plain tagId, so removal needs both keys.
     */
    private void addLandscapeStyle102VoteView() {
        MgTxtVote voteView = new MgTxtVote(context);
        voteView.setCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                //移除对应的实例对象
                landscapeVoteViews.remove(tagId);
                removeLandscapeView(tagId + "window");
                norvarexStatUtil.cat20(tagId, dgId, "", satType);

            }
        });
        voteView.setAdsClickListener(new OnViewClickListener() {
            @Override
            public void onClick(String adsUrl) {

                // Here the stats call comes before the info view opens, the reverse of the other
                // ad click handlers.
                norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
                liveOsManager.showInfoView(adsUrl, mMobileLinkOption, sideBarParams);
            }
        });
        int screenWidth = locationModel.getScreenWidth(1);

        int screenHeight = locationModel.getScreenHeight(1);
        // show receives the landscape dimensions and the message before the view is attached.
        voteView.show(screenWidth, screenHeight, liveHotDataMsg);
        addLandscapeView(tagId + "window", voteView);
        landscapeVoteViews.put(tagId, voteView);
    }

    /**
     * Landscape style 101 follows the style 102 flow with a different tag class; its location is
     * set before either listener is attached.
     */
    private void addLandscapeStyle101TagView() {
        NorvarexMgTvVoteTagView norvarexVoteTagView = new NorvarexMgTvVoteTagView(context);
        norvarexVoteTagView.setLocation(liveHotDataMsg, locationModel);
        norvarexVoteTagView.setImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //投票移除
                removeLandscapeView(tagId);
                // Same swap as style 102: remove the tag under tagId, then build the image vote
                // under tagId + "window".
                addLandscapeStyle101VoteView();


                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        norvarexVoteTagView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                //投票移除
                removeLandscapeView(tagId);

                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }
        });
        addLandscapeView(tagId, norvarexVoteTagView);
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
    }


    private void addLandscapeStyle101VoteView() {
        // Full image vote opened from the style 101 tag; closing it also calls
        // showPromptShopView(true), and ad clicks open the info view without sending stats.
        MgImgVote voteView = new MgImgVote(context);
        voteView.setCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                //移除对应的实例对象
                landscapeVoteViews.remove(tagId);
                removeLandscapeView(tagId + "window");
                liveOsManager.showPromptShopView(true);
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }
        });
        voteView.setAdsClickListener(new OnViewClickListener() {
            @Override
            public void onClick(String adsUrl) {
                liveOsManager.showInfoView(adsUrl, mMobileLinkOption, sideBarParams);
            }
        });
        int screenWidth = locationModel.getScreenWidth(1);
        int screenHeight = locationModel.getScreenHeight(1);
        voteView.show(screenWidth, screenHeight, liveHotDataMsg);
        addLandscapeView(tagId + "window", voteView);
        landscapeVoteViews.put(tagId, voteView);
        //读取本地保存的投票数据
        MsgBean msgBean = parseMsdBeanFromJsonStr();
        if (msgBean != null) {
            // The voted check comes from PreferenceMgVoteUtil rather than the tagId boolean used
            // by style 1; when both the message and the flag are present, the widget opens on its
            // after-vote view.
            boolean voted = PreferenceMgVoteUtil.isVoted(liveOsManager.mContext, tagId);
            if (voted) {
                //如果已经投票了
                voteView.initSecondView_After(msgBean, true);
            }
        }
    }
}
