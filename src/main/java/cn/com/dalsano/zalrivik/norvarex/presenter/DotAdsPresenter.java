/*
 * Shows a dot widget built from an ad message in the vertical layer, the landscape layer or both.
 * bindData copies the ball's content, the stored token and the vote options into an
 * AnchorResultBean that the view factories and views share. addView creates a positioned view for
 * each orientation the direction calls for. Each view's status listener passes start, pause and
 * delete changes to the other view. Delete and pause clicks go to a DotRemoveController built from
 * the tag and token, so bindData must run before addView.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.controller.DotRemoveController;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.XyAndSizeBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotStatusView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.DotViewFactory;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.LandscapeDotViewFactory;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.VerticalDotViewFactory;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexLog;

public class DotAdsPresenter implements IBindData<MsgBean> {
    private XyAndSizeBean xyAndSizeBean;
    private AnchorResultBean anchorResultBean;
    private String type;
    private String tagId;
    private INorvarexLiveListener iNorvarexLiveListener;
    private Context context;
    private int style;
    private LocationHelper locationModel;
    private DotBaseView verticalView;
    private DotBaseView landscapeView;

    public DotAdsPresenter(INorvarexLiveListener iNorvarexLiveListener, Context context, LocationHelper locationModel) {
        this.iNorvarexLiveListener = iNorvarexLiveListener;
        this.context = context;
        this.locationModel = locationModel;
    }

    /**
     * Every getter on the ball is called without a null check, so the message must carry a ball.
     * type and style are copied out of the result bean after it is filled.
     */
    @Override
    public void bindData(MsgBean data) {
        AdsOrBallBean adsOrBallBean = data.getBall();
        xyAndSizeBean = data.getXyAndSizeBean();
        anchorResultBean = new AnchorResultBean();
        anchorResultBean.setId(data.getId());
        anchorResultBean.setToken(PreferenceUtils.getToken(context));
        anchorResultBean.setBtnBeanList(adsOrBallBean.getBtn());
        anchorResultBean.setPic(adsOrBallBean.getPic());
        anchorResultBean.setPics(adsOrBallBean.getPics());
        anchorResultBean.setTextList(adsOrBallBean.getTextList());
        anchorResultBean.setType(adsOrBallBean.getT());
        anchorResultBean.setStyle(adsOrBallBean.getStyle());
        anchorResultBean.setTitlePic(adsOrBallBean.getTitlePic());
        anchorResultBean.setTitle(adsOrBallBean.getTitle());
        anchorResultBean.setVoteList(data.getQoptions());
        anchorResultBean.setDescList(adsOrBallBean.getDescForDot());
        type = anchorResultBean.getType();
        style = anchorResultBean.getStyle();
        tagId = data.getId();
    }

    public void addView() {
        int direction = iNorvarexLiveListener.getDirection();
        // 0: vertical, 1: landscape, 2: both
        switch (direction) {
            case 0:
                addVerticalView();
                break;
            case 1:
                addLandscapeView();
                break;
            case 2:
                addVerticalView();
                addLandscapeView();
                break;
        }
    }

    private boolean isBoth() {
        int direction = iNorvarexLiveListener.getDirection();
        if (direction == 2) {
            return true;
        }
        return false;
    }


    /**
     * The factory picks the dot view type from the bound result bean. The location helper is given
     * the vertical direction, full-screen true and a (0, 0) origin before the location is
     * computed. Screen type is 1 here and 0 for landscape.
     */
    private void addVerticalView() {
        DotViewFactory dotViewFactory = new VerticalDotViewFactory(context);
        dotViewFactory.bindData(anchorResultBean);
        verticalView = dotViewFactory.createDotView();
        verticalView.setDirection(0);
        XyAndSizeHelper xyAndSizeHelper = new XyAndSizeHelper(locationModel);
        xyAndSizeHelper.setDirection(0);
        xyAndSizeHelper.setXyAndSizeBean(xyAndSizeBean);
        xyAndSizeHelper.setVerticalFullScreen(true);
        xyAndSizeHelper.computeLocationInWindow(0, 0);
        verticalView.setLocation(xyAndSizeHelper);
        verticalView.setScreenType(1);
        verticalView.bindData(anchorResultBean);
        verticalView.isCreated(true);
        // The new view starts in the pause state. Landscape views do the same, so in direction 2
        // both orientations begin alike.
        verticalView.onPauseStatus();
        // Status codes are 0 start, 1 pause and 2 delete. The change is passed to the landscape
        // view only once one exists.
        verticalView.setStatusChanageListener(new DotStatusView.StatusChanageListener() {
            @Override
            public void onStatusChanage(int status) {
                if (landscapeView == null) {
                    return;
                }
                // 0: start, 1: pause, 2: delete
                switch (status) {
                    case 2:
                        landscapeView.onDeleteStatus();
                        break;
                    case 1:
                        landscapeView.onPauseStatus();
                        break;
                    case 0:
                        landscapeView.onStartStatus();
                        break;
                }
            }
        });
        // Removes this view. In direction 2 it also removes the landscape one. deleteDot then acts
        // on the tag with the stored token.
        verticalView.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iNorvarexLiveListener.removeVerticalView(tagId);
                if (isBoth()) {
                    iNorvarexLiveListener.removeLandscapeView(tagId);
                }
                deleteDot();
            }
        });
        verticalView.setPauseDotListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDot();
            }
        });
        iNorvarexLiveListener.addVerticalView(tagId, verticalView);
        // Called after the view is attached, so the dot is drawn above the host's other children.
        // The landscape path does not do this.
        verticalView.bringToFront();
    }

    private void addLandscapeView() {
        DotViewFactory dotViewFactory = new LandscapeDotViewFactory(context);
        dotViewFactory.bindData(anchorResultBean);
        landscapeView = dotViewFactory.createDotView();
        landscapeView.setDirection(1);
        landscapeView.setScreenType(0);
        XyAndSizeHelper xyAndSizeHelper = new XyAndSizeHelper(locationModel);
        xyAndSizeHelper.setDirection(1);
        xyAndSizeHelper.setXyAndSizeBean(xyAndSizeBean);
        xyAndSizeHelper.setVerticalFullScreen(true);
        xyAndSizeHelper.computeLocationInWindow(0, 0);
        landscapeView.setLocation(xyAndSizeHelper);
        landscapeView.bindData(anchorResultBean);
        landscapeView.isCreated(true);
        landscapeView.onPauseStatus();
        // Mirrors the vertical listener: changes are passed to the vertical view, and ignored when
        // none was created.
        landscapeView.setStatusChanageListener(new DotStatusView.StatusChanageListener() {
            @Override
            public void onStatusChanage(int status) {
                if (verticalView == null)
                    return;
                switch (status) {
                    case 2:
                        verticalView.onDeleteStatus();
                        break;
                    case 1:
                        verticalView.onPauseStatus();
                        break;
                    case 0:
                        verticalView.onStartStatus();
                        break;
                }
            }
        });
        landscapeView.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iNorvarexLiveListener.removeLandscapeView(tagId);
                if (isBoth()) {
                    iNorvarexLiveListener.removeVerticalView(tagId);
                }
                deleteDot();
            }
        });
        landscapeView.setPauseDotListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDot();
            }
        });
        iNorvarexLiveListener.addLandscapeView(tagId, landscapeView);
    }


    /**
     * Only the controller is called here. The views change their own state through the status
     * listeners. A new controller is built on each click from the tag and the token taken at bind
     * time.
     */
    private void pauseDot() {
        NorvarexLog.i("---暂停----");
        DotRemoveController dotRemoveController = new DotRemoveController(tagId, anchorResultBean.getToken());
        dotRemoveController.pause();
    }

    /**
     * Like pauseDot, this builds its own controller. It runs after the views under the tag have
     * already been removed by the delete listeners.
     */
    private void deleteDot() {
        NorvarexLog.i("---删除----");
        DotRemoveController dotRemoveController = new DotRemoveController(tagId, anchorResultBean.getToken());
        dotRemoveController.delete();
    }

}
