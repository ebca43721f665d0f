/*
 * Shows a vertical, scrollable column of praise options for one mission. The first option is drawn
 * large and the rest small, and tapping a head shrinks one other large item. setData reads the
 * options from the mission message, builds one PraiseItemView per option, shrinks the root frame
 * for short lists, fades the column in and asks a MissionController for counts. Those counts are
 * copied onto the items by position. setLocation places the frame in the window from the mission's
 * position data and the orientation, and it is rerun on configuration changes. Indexes passed in
 * from outside are child positions in the column, in option order.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.com.dalsano.zalrivik.norvarex.controller.MissionController;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionDgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseOptionBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseNumBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class PraiseListView extends FrameLayout {
    private ScrollView scrollView;
    private LinearLayout listView;
    private MissionMsgBean missionMsgBean;
    private MissionPraiseBean missionPraiseBean;
    private MissionDgBean missionDgBean;
    private List<MissionPraiseOptionBean> missionPraiseOptionBeans;
    private String missionId;
    private LayoutAnimationController layoutAnimationController;
    /**
     * Multiplier read from the mission's dg data in setData and handed to every item view; it
     * stays zero until setData runs.
     */
    private int multiple;
    /**
     * Root size in pixels. setParams computes it, resetParams shrinks it for fewer than four
     * items, and setLocation hands it to the location helper.
     */
    private int totalHeight = 0;
    private int totalWidth = 0;
    /**
     * The frame's own layout params, kept so that height and margins can be changed in place and
     * reapplied.
     */
    private LayoutParams rootParams;
    private Context context;
    private LocationHelper mLocationModel;
    private MissionController missionController;

    public PraiseListView(Context context, LocationHelper locationModel) {
        super(context);
        this.context = context;
        this.mLocationModel = locationModel;
        // setParams must run first, because the scroll view and column are created with totalWidth
        // and totalHeight, which are still zero before it. initLayoutAnimationController needs
        // listView, which initScrollView creates, so it must come after.
        setParams();
        initScrollView();
        addView(scrollView);
        // Fully transparent background, so only the items show.
        setBackgroundColor(Color.parseColor("#00000000"));
        initLayoutAnimationController();
        initMissionController();
    }

    private void initMissionController() {
        missionController = new MissionController();
        missionController.setLoadPraiseNumResponse(new MissionController.LoadPraiseNumResponse() {
            @Override
            public void onSuccess(List<PraiseNumBean> beans) {
                // Counts are matched to children by position, so the i-th PraiseNumBean goes to
                // the i-th item; beans must hold at least one entry per child.
                int childCount = listView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    PraiseItemView praiseItemView = (PraiseItemView) listView.getChildAt(i);
                    praiseItemView.setPraiseNumBean(beans.get(i));
                }
            }
        });
    }

    private void setParams() {
        int listViewHeight = NorvarexUIUtil.dip2px(context, 46f);
        // Worked example at density 2: 46 dp is 92 px and round(92 × 2.8055556) is 258, so
        // totalHeight is 258 + 3 × 92 = 534 px and totalWidth is 260 px.
        int listViewWidth = Math.round(listViewHeight * 2.8055556f);
        NorvarexLog.e("listView=" + listViewHeight);
        totalHeight = listViewWidth + listViewHeight * 3;
        totalWidth = NorvarexUIUtil.dip2px(context, 130f);
        rootParams = new LayoutParams(totalWidth, totalHeight);
        rootParams.gravity = Gravity.START | Gravity.TOP;
        setLayoutParams(rootParams);
    }

    private void resetParams() {
        // Only columns with fewer than four children shrink; four or more keep the setParams
        // height and the rest are reached by scrolling. With the density-2 figures, one item gives
        // 258 px, two give 350 and three give 442. An empty column clamps listCount to 0 and also
        // gives 258.
        if (listView.getChildCount() < 4) {
            int listViewHeight = NorvarexUIUtil.dip2px(context, 46f);
            int listViewWidth = Math.round(listViewHeight * 2.8055556f);
            int listCount = listView.getChildCount() - 1;
            if (listCount <= 0) {
                listCount = 0;
            }
            totalHeight = listViewWidth + listViewHeight * listCount;
            rootParams.height = totalHeight;
            setLayoutParams(rootParams);
        }
    }

    private void initScrollView() {
        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        LayoutParams params = new LayoutParams(totalWidth, totalHeight);
        scrollView.setLayoutParams(params);
        initListView();
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(totalWidth, totalHeight);
        scrollView.addView(listView, params);
    }

    private void addItemView() {
        // Each option bean gets its list position as its index, the same position its item view
        // takes in the column.
        int size = missionPraiseOptionBeans.size();
        for (int i = 0; i < size; i++) {
            MissionPraiseOptionBean missionPraiseOptionBean = missionPraiseOptionBeans.get(i);
            missionPraiseOptionBean.setIndex(i);
            if (i == 0) {
                addBigItem(missionPraiseOptionBean);
            } else {
                addSmallItem(missionPraiseOptionBean);
            }
        }
        // A lone item gets setHeadUnableClick, so its head does not take clicks.
        if (listView.getChildCount() == 1) {
            PraiseItemView praiseItemView = (PraiseItemView) listView.getChildAt(0);
            praiseItemView.setHeadUnableClick();
        }
        resetParams();
        // Runs the one-second fade from initLayoutAnimationController over the newly added
        // children, first to last.
        layoutAnimationController.start();
    }

    /**
     * Builds the column for one mission. Call it before setLocation, which reads missionMsgBean,
     * and before the listener setters, which only reach existing children. Items are added to any
     * existing children and none are removed.
     */
    public void setData(MissionMsgBean missionMsgBean) {
        this.missionMsgBean = missionMsgBean;
        missionDgBean = this.missionMsgBean.getDg();
        missionId = this.missionMsgBean.getId();
        multiple = missionDgBean.getMulitple();  //设置倍数

        missionPraiseBean = missionDgBean.getPraiseSet();
        missionPraiseOptionBeans = missionPraiseBean.getPraiseOptions();  //设置头像

        addItemView();
        // Requests counts for missionId under the type "Praise"; the results arrive in the
        // onSuccess callback set in initMissionController.
        missionController.getPraiseNum(missionId, "Praise");
    }

    /**
     * orientation is 0 for portrait and 1 for landscape. The helper turns the mission's position
     * data into window coordinates for a frame of totalWidth by totalHeight, and its x and y
     * become the frame's margins.
     */
    public void setLocation(int orientation) {
        XyAndSizeHelper mXyAndSizeHelper = new XyAndSizeHelper(mLocationModel);
        mXyAndSizeHelper.setDirection(orientation);
        mXyAndSizeHelper.setXyAndSizeBean(missionMsgBean.getXyAndSizeBean());

        mXyAndSizeHelper.setVerticalFullScreen(true);

        mXyAndSizeHelper.computeLocationInWindow(totalWidth, totalHeight);
        // The helper's x is shifted 5 px left before it becomes the left margin.
        rootParams.leftMargin = mXyAndSizeHelper.getX() - 5;
        rootParams.topMargin = mXyAndSizeHelper.getY();
        setLayoutParams(rootParams);
    }

    // 0: portrait, 1: landscape
    public void setLocation() {
        if (NorvarexUIUtil.isScreenOriatationPortrait(context)) {
            setLocation(0);
        } else {
            setLocation(1);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Every orientation other than portrait, including undefined, is treated as landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setLocation(0);
        } else {
            setLocation(1);
        }
    }

    @Override
    public void clearAnimation() {
        // Besides the frame's own animation, stops each item's and the column's animation; any
        // exception is sent to the platform report instead of propagating.
        super.clearAnimation();
        try {
            clearItems();
            listView.clearAnimation();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    private void initLayoutAnimationController() {
        // Fades each child from transparent to opaque over 1000 ms, with children animated in
        // column order.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        layoutAnimationController = new LayoutAnimationController(alphaAnimation);
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        listView.setLayoutAnimation(layoutAnimationController);
    }


    private void clearItems() {
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast assumes every child is a PraiseItemView; this holds as long as children are
            // added only by addBigItem and addSmallItem.
            PraiseItemView praiseItemViewChild = (PraiseItemView) listView.getChildAt(i);
            praiseItemViewChild.clearAnimation();
        }
    }

    /**
     * Adds the first option already enlarged through toBigAnim. A head tap on it, as on any item,
     * shrinks one other enlarged item.
     */
    private void addBigItem(MissionPraiseOptionBean missionPraiseOptionBean) {
        PraiseItemView praiseItemViewBig = new PraiseItemView(getContext());
        praiseItemViewBig.setMultiple(multiple);
        praiseItemViewBig.setMissionId(missionId);
        praiseItemViewBig.setMissionPraiseOptionBean(missionPraiseOptionBean);
        praiseItemViewBig.setClickHeadImgListener(new PraiseItemView.ClickHeadImgListener() {
            @Override
            public void clickHead(PraiseItemView praiseItemView) {
                PraiseListView.this.toSmallOtherBigItem(praiseItemView);
            }
        });
        praiseItemViewBig.toBigAnim();
        listView.addView(praiseItemViewBig);
    }

    private void addSmallItem(MissionPraiseOptionBean missionPraiseOptionBean) {
        PraiseItemView praiseItemViewSmall = new PraiseItemView(getContext());
        praiseItemViewSmall.setMultiple(multiple);
        praiseItemViewSmall.setMissionId(missionId);
        praiseItemViewSmall.setMissionPraiseOptionBean(missionPraiseOptionBean);
        praiseItemViewSmall.setClickHeadImgListener(new PraiseItemView.ClickHeadImgListener() {
            @Override
            public void clickHead(PraiseItemView praiseItemView) {
                PraiseListView.this.toSmallOtherBigItem(praiseItemView);
            }
        });
        listView.addView(praiseItemViewSmall);
    }

    /**
     * Like the count callback, matches counts to items by position and needs one bean per child,
     * but it calls update instead of setPraiseNumBean.
     */
    public void updateList(List<PraiseNumBean> praiseNumBeans) {
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PraiseItemView praiseItemView = (PraiseItemView) listView.getChildAt(i);
            PraiseNumBean praiseNumBean = praiseNumBeans.get(i);
            praiseItemView.update(praiseNumBean);
        }
    }

    /**
     * Shrinks the first child in column order that is neither the given view nor small, then
     * stops, so at most one item shrinks per call. For example, if item 0 is large and item 2's
     * head is tapped, item 0 shrinks and the loop ends.
     */
    private void toSmallOtherBigItem(PraiseItemView praiseItemView) {
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PraiseItemView praiseItemViewChild = (PraiseItemView) listView.getChildAt(i);
            if (praiseItemViewChild != praiseItemView) {
                if (!praiseItemViewChild.isSmall()) {
                    praiseItemViewChild.toSmallAnim();
                    break;
                }
            }
        }
    }

    /**
     * For an index outside the column, getChildAt returns null; the resulting exception is
     * reported, not thrown.
     */
    public void toSmallItem(int index) {
        try {
            PraiseItemView praiseItemView = (PraiseItemView) listView.getChildAt(index);
            praiseItemView.toSmallAnim();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Shrinks another enlarged item before enlarging this one, so the item enlarged from outside
     * replaces the one currently large.
     */
    public void toBigItem(int index) {
        try {
            PraiseItemView praiseItemView = (PraiseItemView) listView.getChildAt(index);
            toSmallOtherBigItem(praiseItemView);
            praiseItemView.toBigAnim();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    public void setToBigListener(PraiseItemView.ToBigListener toBigListener) {
        // Only children present at this moment receive the listener, so call this after setData;
        // items added later do not get it.
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PraiseItemView praiseItemView = (PraiseItemView) listView.getChildAt(i);
            praiseItemView.setToBigListener(toBigListener);
        }
    }

    public void setToSmallListener(PraiseItemView.ToSmallListener toSmallListener) {
        // Like setToBigListener, this reaches only the children that exist now.
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PraiseItemView praiseItemView = (PraiseItemView) listView.getChildAt(i);
            praiseItemView.setToSmallListener(toSmallListener);
        }
    }
}
