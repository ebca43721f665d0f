/*
 * Base for presenters bound to a MsgBean that reach the live manager through thin delegating
 * helpers. The constructor calls init, which copies the location helper, context, stat helper and
 * widget close listener from the manager. bindData derives the tag, the ball id, the link option
 * and the stat type from the message, and builds the side-bar parameters from them. removeViewById
 * removes views by direction, then reports the closed widget for the last bound message.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.util.WidgetInfoFactory;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.IWidgetCloseListener;
import cn.com.norvarex.common.stat.StatHelper;

public class BasePresenter implements IBindData<MsgBean> {

    protected MsgBean liveHotDataMsg;
    protected LocationHelper locationModel;
    protected Context context;
    protected StatHelper norvarexStatUtil;
    protected IWidgetCloseListener mWidgetCloseListener;
    protected LiveOsManager liveOsManager;
    protected String tagId = "";
    protected String dgId = "";
    protected int mMobileLinkOption = 0;
    protected SideBarParams sideBarParams;
    protected AdsOrBallBean ads;
    protected String satType = "";

    public BasePresenter(LiveOsManager liveOsManager) {
        init(liveOsManager);
    }

    /**
     * Runs from the base constructor. An override in a subclass therefore executes before that
     * subclass's own field initializers.
     */
    protected void init(LiveOsManager liveOsManager) {
        this.liveOsManager = liveOsManager;
        locationModel = liveOsManager.getLocalModel();
        context = liveOsManager.getContext();
        norvarexStatUtil = LiveOsManager.getStatUtil();
        mWidgetCloseListener = liveOsManager.getWidgetCloseListener();
    }

    @Override
    public void bindData(MsgBean data) {
        // When the message has no ball, dgId and mMobileLinkOption keep their earlier values,
        // which are "" and 0 on a fresh presenter. satType is the message type as text, for
        // example type 3 gives "3".
        liveHotDataMsg = data;
        tagId = data.getId();
        ads = data.getBall();
        if (ads != null) {
            dgId = ads.getId();
        }
        satType = String.valueOf(data.getType());
        if (ads != null) {
            mMobileLinkOption = ads.getMobileLinkOption();
        }
        // A new SideBarParams object is built on every bind. The side-bar bean is set only when a
        // ball exists.
        sideBarParams = new SideBarParams();
        sideBarParams.setMsgBean(data);
        sideBarParams.setTagId(tagId);
        sideBarParams.setDgId(dgId);
        if (ads != null) {
            sideBarParams.setManguoBean(ads.getMobileSideBar());
        }
        sideBarParams.setStatType(satType);
    }

    /**
     * Does nothing here, so a presenter that does not override it adds no view.
     */
    public void addView() {
    }

    protected int getDirection() {
        return liveOsManager.getDirection();
    }

    protected boolean isVerticalNonFullScreen() {
        return liveOsManager.isVerticalNonFullScreen();
    }

    protected boolean isVerticalFullScreen() {
        return liveOsManager.isVerticalFullScreen();
    }

    protected boolean isBothDirection() {
        return liveOsManager.isBothDirection();
    }

    protected void removeLandscapeView(String id) {
        liveOsManager.removeLandscapeView(id);
    }

    protected void removeVerticalView(String id) {
        liveOsManager.removeVerticalView(id);
    }

    protected void addLandscapeView(String id, View view) {
        liveOsManager.addLandscapeView(id, view);
    }

    /**
     * The close listener is notified after the removal whatever the direction value, even one
     * outside 0 to 2. The widget info is built from the message last passed to bindData.
     */
    protected void removeViewById(String id) {
        int direction = getDirection();
        // 0: vertical, 1: landscape, 2: both
        switch (direction) {
            case 0:
                removeVerticalView(id);
                break;
            case 1:
                removeLandscapeView(id);
                break;
            case 2:
                removeVerticalView(id);
                removeLandscapeView(id);
                break;
        }
        if (mWidgetCloseListener != null) {
            mWidgetCloseListener.onClose(WidgetInfoFactory.createWidgetInfo(liveHotDataMsg));
        }
    }

    protected void addVerticalView(String id, View view) {
        liveOsManager.addVerticalView(id, view);
    }
}
