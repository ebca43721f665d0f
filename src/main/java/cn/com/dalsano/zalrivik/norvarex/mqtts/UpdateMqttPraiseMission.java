/*
 * Pushes praise-count updates from a JSON message into the praise list view that the live listener
 * holds for the message's mission. updateData parses the message, stores the mission id and option
 * list in fields, and passes the list to updateDotView, which looks up the view by that id.
 * updateVLView, updateVerticalView and updateLandscapeView read the same two fields to refresh the
 * per-orientation views, so they must run after updateData has set them.
 */
package cn.com.dalsano.zalrivik.norvarex.mqtts;

import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.PraiseMissionUpdateMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseNumBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.util.ParsePraiseUpdateUtil;
import cn.com.dalsano.zalrivik.norvarex.view.praise.PraiseListView;

import java.util.List;

public class UpdateMqttPraiseMission {
    private View praiseListView;
    private View landscapeView;
    private View verticalView;
    private List<PraiseNumBean> praiseNumBeanList;
    private INorvarexLiveListener norvarexLivelistener;
    private String missionId;

    public UpdateMqttPraiseMission(INorvarexLiveListener norvarexLivelistener) {
        this.norvarexLivelistener = norvarexLivelistener;
    }

    /**
     * Fields are overwritten on every call, but the view is refreshed only when the option list
     * has entries. A null or empty list therefore leaves the view showing the previous counts.
     */
    public void updateData(String json) {
        PraiseMissionUpdateMsgBean msgBean = new ParsePraiseUpdateUtil().parseJson(json).getMsg();
        missionId = msgBean.getId();
        praiseNumBeanList = msgBean.getPraiseOption();
        if (praiseNumBeanList != null && !praiseNumBeanList.isEmpty()) {
            updateDotView();
        }
    }

    private void updateDotView() {
        // The lookup is keyed by the mission id from the last parsed message. A null result means
        // nothing is registered for that mission. A view that is not a PraiseListView is left
        // untouched.
        praiseListView = norvarexLivelistener.getView(missionId);
        if (praiseListView == null) {
            return;
        }
        if (praiseListView instanceof PraiseListView) {
            PraiseListView listView = (PraiseListView) praiseListView;
            listView.updateList(praiseNumBeanList);
        }
    }

    /**
     * Direction 2 refreshes both orientations. Any direction other than 0, 1 or 2 refreshes
     * neither. An exception from the listener or a view is caught and dropped, so the method never
     * throws.
     */
    private void updateVLView() {
        try {
            landscapeView = norvarexLivelistener.getLandscapeView(missionId);
            verticalView = norvarexLivelistener.getVerticalView(missionId);
            int direction = norvarexLivelistener.getDirection();
            // 0: vertical, 1: landscape, 2: both
            switch (direction) {
                case 0:
                    updateVerticalView();
                    break;
                case 1:
                    updateLandscapeView();
                    break;
                case 2:
                    updateVerticalView();
                    updateLandscapeView();
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * updateLandscapeView does the same for the landscape view: a null or non-PraiseListView
     * reference is skipped.
     */
    private void updateVerticalView() {
        if (verticalView == null) {
            return;
        }
        if (verticalView instanceof PraiseListView) {
            PraiseListView listView = (PraiseListView) verticalView;
            listView.updateList(praiseNumBeanList);
        }
    }

    private void updateLandscapeView() {
        if (landscapeView == null) {
            return;
        }
        if (landscapeView instanceof PraiseListView) {
            PraiseListView listView = (PraiseListView) landscapeView;
            listView.updateList(praiseNumBeanList);
        }
    }
}
