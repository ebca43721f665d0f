/*
 * Shows a lottery alert as an AlertView in the vertical layer, the landscape layer or both,
 * depending on the listener's direction, and removes it after a delay. Each view is registered
 * under a tag built from the message id, and cancelAlert removes that tag from both layers.
 * Callers must set the context, the listener, the tag and the data before calling showAlert. The
 * isShowing flag ties showAlert, the delayed message and cancelAlert together, so a removal runs
 * only while an alert is up.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.os.Message;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.AlertView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexLog;

public class AlertPresenter implements IBindData<LotteryMsgBean> {
    public static final String TAGID_PREFIX = "alert";
    private boolean isShowing = false;
    private HandlerMessageController handlerMessageController;
    private LotteryMsgBean lotteryMsgBean;
    private String tagId;
    private Context context;
    private INorvarexLiveListener norvarexLiveListener;

    /**
     * The controller's delayed message (what 0, 4000 ms) calls cancelAlert. Each shown alert
     * therefore removes itself about four seconds after showAlert, unless it was cancelled
     * earlier.
     */
    public AlertPresenter() {
        this.handlerMessageController = new HandlerMessageController();
        this.handlerMessageController.setDelayMillis(4000L);
        this.handlerMessageController.setWhat(0);
        this.handlerMessageController.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                cancelAlert();
            }
        });
    }

    @Override
    public void bindData(LotteryMsgBean data) {
        lotteryMsgBean = data;
    }

    public void setNorvarexLivelistener(INorvarexLiveListener norvarexLivelistener) {
        this.norvarexLiveListener = norvarexLivelistener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The prefix is prepended to the message id, so msgId "12" gives "alert12". The same tag is
     * used for adding and for removing, so it must not change while an alert is showing.
     */
    public void setTagId(String msgId) {
        tagId = TAGID_PREFIX + msgId;
    }

    public void showAlert() {
        // Cancelling first removes any alert already up and its pending timer, so repeated calls
        // replace the alert instead of stacking copies under one tag.
        cancelAlert();
        isShowing = true;
        int direction = norvarexLiveListener.getDirection();
        // 0: vertical, 1: landscape, 2: both
        switch (direction) {
            case 0:
                addVerticalView();
                break;
            case 1:
                addLandScapeView();
                break;
            case 2:
                addVerticalView();
                addLandScapeView();
                break;
        }
        handlerMessageController.sendEmptyMsgDelayed();
    }

    private void addVerticalView() {
        AlertView verticalAlertView = new AlertView(context);
        verticalAlertView.bindData(lotteryMsgBean);
        norvarexLiveListener.addVerticalView(tagId, verticalAlertView);
    }

    private void addLandScapeView() {
        AlertView landscapeAlertView = new AlertView(context);
        landscapeAlertView.bindData(lotteryMsgBean);
        norvarexLiveListener.addLandscapeView(tagId, landscapeAlertView);
    }


    public void cancelAlert() {
        // Both layers are cleared whatever the direction. If a removal throws, isShowing stays
        // true, so the next call tries the removal again. The exception is logged and reported,
        // not rethrown.
        try {
        	if (isShowing) {
	            norvarexLiveListener.removeVerticalView(tagId);
	            norvarexLiveListener.removeLandscapeView(tagId);
	            handlerMessageController.cancelMsg();
	            isShowing = false;
        	}
        } catch (Exception e) {
            NorvarexLog.e("删除error");
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    public boolean isBoth() {
        return norvarexLiveListener.isBoth();
    }
}
