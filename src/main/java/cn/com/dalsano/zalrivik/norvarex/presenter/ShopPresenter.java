/*
 * Builds the shopping-window UI for a live stream from one LiveGoodsBall: a floating entry icon, a
 * landscape goods list and a vertical goods list. bindData stores the data and creates the two
 * lists and then the icon, but only when the goods list is non-empty; updateGoodsList and
 * updateInventoryShow use the list fields without checks, so bindData must have created them
 * first. A click on the icon opens or closes the list that matches the current screen orientation
 * and, when the manager reports both directions, opens the other list too. The lists' open and
 * shut-down callbacks add or remove their views through the LiveOsManager, and stat events go out
 * through LiveOsManager.getStatUtil().
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodBallResult;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodsBall;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;
import cn.com.dalsano.zalrivik.norvarex.listener.MultipleClickListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnShopListItemClickListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnShutDownListener;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUtil;
import cn.com.dalsano.zalrivik.norvarex.view.PromptShopViewNew;
import cn.com.dalsano.zalrivik.norvarex.view.goods.HorizontalShopListView;
import cn.com.dalsano.zalrivik.norvarex.view.goods.VerticalShopListView;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.IWidgetClickListener;

import java.util.List;

public class ShopPresenter implements IBindData<LiveGoodsBall> {

    /**
     * Tag passed with any exception that closeShopListView catches and reports.
     */
    private static final String reportTag = ShopPresenter.class.getSimpleName();
    private LiveOsManager liveOsManager;
    private Context context;
    private LiveGoodsBall mLiveGoodsBall;
    private PromptShopViewNew mPromptShopView;
    private HorizontalShopListView mHorizontalShopListView;
    private VerticalShopListView mVerticalShopListView;
    private IWidgetClickListener mWidgetClickListener;

    /**
     * The context is read from the manager once here, so the manager must be non-null and already
     * hold its context.
     */
    public ShopPresenter(LiveOsManager manager) {
        liveOsManager = manager;
        context = liveOsManager.getContext();

    }

    /**
     * Optional. While it is null, icon clicks send no WidgetInfo click report.
     */
    public void setWidgetClickListener(IWidgetClickListener listener) {
        mWidgetClickListener = listener;
    }

    @Override
    public void bindData(LiveGoodsBall liveGoodsBall) {

        // When the goods list is null or empty, nothing is stored and no view is made, so data
        // from an earlier call stays in place. The lists are created before the icon because the
        // icon's click handler drives both list fields.
        List<AdsOrBallBean> goodsBean = liveGoodsBall.getGoodsBall();
        if (goodsBean != null && goodsBean.size() > 0) {
            mLiveGoodsBall = liveGoodsBall;
            initLandscapeShopListView();
            initVertialShopListView();
            initPromptShopView();
        }
    }

    /**
     * 商品橱窗数据进行打点
     */
    private void addStatInventories() {
        // Sends one cat9 event for the window id and then one cat34 event per goods id. For
        // example, a list of "a", "", "null" and "b" gives one cat9 and cat34 for "a" and "b"
        // only.
        if (mLiveGoodsBall == null) {
            return;
        }
        LiveGoodBallResult ballResult = mLiveGoodsBall.getResult();
        if (ballResult == null) {
            return;
        }

        List<String> inventories = ballResult.getList();

        if (inventories == null || inventories.isEmpty()) {
            return;
        }

        String dgid = ballResult.getId();

        int showType = 2;

        // showType is sent as the string "2".
        LiveOsManager.getStatUtil().cat9(dgid, "", "", String.valueOf(showType));

        for (String goodId : inventories) {
            if (TextUtils.isEmpty(goodId) || "null".equals(goodId)) {
                continue;
            }
            LiveOsManager.getStatUtil().cat34(dgid, goodId, "ffffffffffffffffffffffff", "", String.valueOf(0));
        }
    }

    private void initPromptShopView() {
        // In vertical non-full-screen mode no entry icon is made. mPromptShopView then stays null,
        // and the calls that can run without it check it first.
        if (liveOsManager.isVerticalNonFullScreen()) {
            return;
        }
        //显示入口
        mPromptShopView = new PromptShopViewNew(context);
        mPromptShopView.getIconView().setOnClickListener(new View.OnClickListener() {
            // Created on the first click and kept for later clicks, so successive clicks reach the
            // same instance with its 600 and Handler settings.
            MultipleClickListener multipleClickListener = null;

            // Uses the vertical list's switch as the open state. Closing touches only the vertical
            // list. Opening hides the icon, sends the inventory stats, opens the vertical list
            // only in vertical full screen, and opens the landscape list as well when both
            // directions are on.
            private void controlVertailShopListView() {
                if (mVerticalShopListView.getSwitch()) {//如果打开状态，就关闭
                    mVerticalShopListView.closeVerticalLayout();
                } else {//如果是关闭状态，就打开
                    mPromptShopView.setVisibility(View.INVISIBLE);

                    //打点
                    addStatInventories();

                    if (liveOsManager.isVerticalFullScreen()) {
                        mVerticalShopListView.bindData(mLiveGoodsBall);
                        mVerticalShopListView.openVerticalLayout();
                    }

                    if (liveOsManager.isBothDirection()) {
                        mHorizontalShopListView.bindData(mLiveGoodsBall);
                        mHorizontalShopListView.openLandscapeLayout();
                    }
                }
            }

            // Opening always binds and opens the landscape list. The vertical list is also
            // refreshed and opened only when both directions are on and the screen is in vertical
            // full screen, so the two lists show the same data.
            private void controlLandscapeShopListView() {
                if (mHorizontalShopListView.getSwitch()) {//如果打开状态，就关闭
                    mHorizontalShopListView.closeLandscapeLayout();
                } else {//如果是关闭状态，就打开
                    //打点
                    addStatInventories();

                    mHorizontalShopListView.bindData(mLiveGoodsBall);
                    mHorizontalShopListView.openLandscapeLayout();

                    if (liveOsManager.isBothDirection() && liveOsManager.isVerticalFullScreen()) {//横屏更新竖版数据
                        mVerticalShopListView.bindData(mLiveGoodsBall);//更新数据
                        mVerticalShopListView.openVerticalLayout();
                    }
                    mPromptShopView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                if (multipleClickListener == null) {
                    multipleClickListener = new MultipleClickListener(new Handler(), 600);
                    multipleClickListener.setClickResonpse(new MultipleClickListener.IClickResonpse() {
                        @Override
                        public void doClick() {
                            // The orientation is read when doClick runs, so the list that toggles
                            // follows the device's current rotation and not its rotation when the
                            // listener was built.
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                controlLandscapeShopListView();
                            } else {
                                controlVertailShopListView();
                            }
                        }
                    });
                }
                // The WidgetInfo report below runs on every click, whether or not this call leads
                // to doClick.
                multipleClickListener.onClick(v);
                //点击统计
                if (mWidgetClickListener != null) {
                    WidgetInfo build = new WidgetInfo.Builder()
                            .setWidgetType(WidgetInfo.WidgetType.EASYSHOP)
                            .setAdId(mLiveGoodsBall.getBallBean().getId())
                            .build();
                    mWidgetClickListener.onClick(build);
                }
            }
        });

        // Data is bound before the icon is added to the window.
        mPromptShopView.bindData(mLiveGoodsBall);
        liveOsManager.addWindowView(mPromptShopView);
    }

    private void initLandscapeShopListView() {
        mHorizontalShopListView = new HorizontalShopListView(context);
        mHorizontalShopListView.setOnItemListener(new OnShopListItemClickListener() {
            @Override
            public void doStat(Object obj) {
                // The item object is cast to AdsOrBallBean. The cat11 event is sent only when the
                // stored data has a result, whose id is sent together with the item id.
                AdsOrBallBean bean = (AdsOrBallBean) obj;
                if (mLiveGoodsBall.getResult() != null) {
                    LiveOsManager.getStatUtil().cat11(mLiveGoodsBall.getResult().getId(), bean.getId(), "ffffffffffffffffffffffff", "", "0");
                }
            }

            @Override
            public void onClick(String tagId) {

            }

            @Override
            public void onItemClick(String adUrl, String tagId, String dgId) {
                // Passes the clicked item's dgId and tagId to the info view through SideBarParams,
                // with link option 0.
                SideBarParams params = new SideBarParams();
                params.setDgId(dgId);
                params.setTagId(tagId);
                liveOsManager.showInfoView(adUrl, 0, params);

            }
        });

        mHorizontalShopListView.setOnShutDownListener(new OnShutDownListener() {
            @Override
            public void onOpen(String widgetType, String title, String adUrl, String adID) {
                //关闭其他投票
                liveOsManager.shutDownOtherVote(null);


                if (liveOsManager.isLandscapeLayoutVisiable()) {
                    liveOsManager.addLandscapeView(mHorizontalShopListView);

                    if (liveOsManager.isBothDirection()) {
                        liveOsManager.addVerticalView(mVerticalShopListView);
                    }
                }
            }

            @Override
            public void onShutDown(String widgetType, String title, String adUrl, String adID) {
                // Mirrors onOpen by detaching the same views. The icon's draw animation then plays
                // even when the landscape layout is not visible.
                if (liveOsManager.isLandscapeLayoutVisiable()) {
                    liveOsManager.removeLandscapeView(mHorizontalShopListView);

                    if (liveOsManager.isBothDirection()) {
                        liveOsManager.removeVerticalView(mVerticalShopListView);
                    }
                }
                mPromptShopView.showDrawAnim();
            }


        });
    }

    private void initVertialShopListView() {
        mVerticalShopListView = new VerticalShopListView(context);
        mVerticalShopListView.setOnItemListener(new OnShopListItemClickListener() {
            @Override
            public void doStat(Object obj) {
                AdsOrBallBean bean = (AdsOrBallBean) obj;
                if (mLiveGoodsBall.getResult() != null) {
                    LiveOsManager.getStatUtil().cat11(mLiveGoodsBall.getResult().getId(), bean.getId(), "ffffffffffffffffffffffff", "", "0");
                }
            }

            @Override
            public void onClick(String tagId) {
            }

            @Override
            public void onItemClick(String adUrl, String tagId, String dgId) {
                SideBarParams params = new SideBarParams();
                params.setDgId(dgId);
                params.setTagId(tagId);
                liveOsManager.showInfoView(adUrl, 0, params);

            }
        });

        // Mirrors the landscape callbacks with the roles swapped. Here the icon animation plays
        // only when the vertical layout is visible.
        mVerticalShopListView.setOnShutDownListener(new OnShutDownListener() {
            @Override
            public void onOpen(String widgetType, String title, String adUrl, String adID) {
                //关闭其他投票
                liveOsManager.shutDownOtherVote(null);

                if (liveOsManager.isVerticalLayoutVisiable()) {
                    liveOsManager.addVerticalView(mVerticalShopListView);

                    if (liveOsManager.isBothDirection()) {
                        liveOsManager.addLandscapeView(mHorizontalShopListView);
                    }
                }
            }

            @Override
            public void onShutDown(String widgetType, String title, String adUrl, String adID) {
                if (liveOsManager.isVerticalLayoutVisiable()) {
                    liveOsManager.removeVerticalView(mVerticalShopListView);
                    if (liveOsManager.isBothDirection()) {
                        liveOsManager.removeLandscapeView(mHorizontalShopListView);
                    }
                    mPromptShopView.showDrawAnim();
                }
            }
        });
    }

    public void showPromptShopView(boolean show) {
        // Does nothing when the icon was never created, for example in vertical non-full-screen
        // mode.
        if (mPromptShopView != null) {
            mPromptShopView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void closeShopListView() {
        try {
            // Each list is closed only if it exists and its switch reports it open. Any exception
            // is reported with reportTag and not rethrown.
            if (mVerticalShopListView != null && mVerticalShopListView.getSwitch()) {//如果打开状态，就关闭
                mVerticalShopListView.closeVerticalLayout();
            }
            if (mHorizontalShopListView != null && mHorizontalShopListView.getSwitch()) {//如果打开状态，就关闭
                mHorizontalShopListView.closeLandscapeLayout();
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(reportTag, e);
        }
    }

    /**
     * Parses an inventory message and highlights the listed goods on the icon, if there is one, and
     * both lists. The lists must already exist, otherwise this throws.
     */
    public void updateInventoryShow(String mes) {
        LiveGoodsBall liveGoodsBall = ParseUtil.updateLiveGoodsBall(mes);
        if (liveGoodsBall == null) {
            return;
        }
        List<String> lists = liveGoodsBall.getLists();
        if (lists != null && lists.size() > 0) {
            if (mPromptShopView != null) {
                mPromptShopView.updateGoodsShow(lists);
            }
            mVerticalShopListView.updateHightLight(lists);
            mHorizontalShopListView.updateHightLight(lists);
        }
    }

    public void updateGoodsList(String goodsMsg) {
        // A null parse result leaves both lists unchanged. Both list fields must already exist.
        LiveGoodsBall liveGoodsBall = ParseUtil.updateLiveGoodsBall(goodsMsg);
        if (liveGoodsBall == null) {
            return;
        }
        AdsOrBallBean adsOrBallBean = liveGoodsBall.getBallBean();
        // A message carrying a ball bean passes that bean to updateGoodsList on both lists.
        // Otherwise its id list goes to removeItem on both lists whenever it is non-null, even
        // when it is empty.
        if (adsOrBallBean != null) {
            mHorizontalShopListView.updateGoodsList(adsOrBallBean);
            mVerticalShopListView.updateGoodsList(adsOrBallBean);
        } else {
            List<String> goodsId = liveGoodsBall.getLists();
            if (goodsId != null && goodsId.size() >= 0) {
                mHorizontalShopListView.removeItem(goodsId);
                mVerticalShopListView.removeItem(goodsId);
            }
        }
    }
}
