/*
 * Base for mission overlays that are placed through an INorvarexLiveListener and keyed by the
 * mission id. setData copies the id, type, dg bean and multiple from the message. addView reads
 * the direction from the listener and calls the subclass's addVerticalView or addLandscapeView
 * hooks. It then records stats and fires exposure monitors taken from the dg bean's praise set.
 * Errors in setData, addView and removeView are sent to the platform report instead of being
 * thrown.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionDgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionMsgBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;

/**
 * Base for mission overlays; setContext, setNorvarexLiveListener and setData must run before addView.
 */
public abstract class MissionPresenter {

    protected String missionId;
    protected String type;
    protected MissionDgBean missionDgBean;
    //是否是竖屏全屏
    protected boolean isVerticalFullScreen = true;
    protected Context context;
    protected int multiple;
    protected INorvarexLiveListener norvarexLiveListener;
    protected LocationHelper mLocationModel;
    protected MissionMsgBean missionMsgBean;

    public MissionPresenter(LocationHelper model) {
        this.mLocationModel=model;
    }

    public void setNorvarexLiveListener(INorvarexLiveListener norvarexLiveListener) {
        this.norvarexLiveListener = norvarexLiveListener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Fields are assigned in order. If the message or its dg bean is null, the exception is
     * reported, fields already set keep their new values and the rest keep old ones. For example,
     * missionMsgBean is updated even when getDg fails.
     */
    public void setData(MissionMsgBean missionModel){
        try {
            this.missionMsgBean=missionModel;
            missionDgBean = missionModel.getDg();
            missionId = missionModel.getId();
            multiple = missionDgBean.getMulitple();
            type=missionModel.getType();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }

    }

    public void setVerticalFullScreen(boolean verticalFullScreen) {
        isVerticalFullScreen = verticalFullScreen;
    }

    public void addView(){
        try {
            // Direction 0 adds the vertical view only while isVerticalFullScreen is true, 1 adds
            // landscape, and 2 adds landscape plus vertical when full screen. Any other value adds
            // nothing but still sends the stats below.
            int direction = norvarexLiveListener.getDirection();
            switch (direction) {
                case 0:
                    if (isVerticalFullScreen) {
                        addVerticalView();
                    }
                    break;
                case 1:
                    addLandscapeView();
                    break;
                case 2:
                    if (isVerticalFullScreen) {
                        addVerticalView();
                    }
                    addLandscapeView();
                    break;
            }


            //stat
            LiveOsManager.getStatUtil().cat10(missionId, missionId,"","1","","");
            LiveOsManager.getStatUtil().cat12(missionId, missionId,"","1","","");

            // If getPraiseSet returns null, the exception is reported after the views were already
            // added and the stats sent.
            CommonMonitorUtil.exposureMonitor(context,missionDgBean.getPraiseSet().getMonitors());

        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * 添加竖屏view
     * @param view
     */
    protected void addVerticalView(View view) {
        // Keyed by missionId, so removeView can find this view again.
        norvarexLiveListener.addVerticalView(missionId,view);
    }

    /**
     * 添加横屏view
     * @param view
     */
    protected void addLandscapeView(View view) {
        norvarexLiveListener.addLandscapeView(missionId,view);
    }

    /**
     * 添加竖屏或横屏View
     */
    protected void addView(String key,View view){
        norvarexLiveListener.addView(key,view);
    }

    protected abstract void addVerticalView();
    protected abstract void addLandscapeView();

    protected void removeView(){
        try {
            // Removal is attempted through all three keyed registries, because a view may have
            // been added through addView, addVerticalView or addLandscapeView.
            norvarexLiveListener.removeView(missionId);
            norvarexLiveListener.removeLandscapeView(missionId);
            norvarexLiveListener.removeVerticalView(missionId);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }
    protected boolean isBoth() {
        return norvarexLiveListener.isBoth();
    }
}
