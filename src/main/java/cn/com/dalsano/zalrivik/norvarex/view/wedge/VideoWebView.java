/*
 * Base for popup-hosted web pages: subclasses create popupWindow and its size, setParentView
 * supplies the anchor, and a showing flag records whether the page is meant to be open. dismiss
 * clears that flag while close only hides the popup and keeps it, so a closed page can be shown
 * again later; exceptions from either are sent to the platform report.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

public class VideoWebView {
    protected int width;
    protected int height;
    protected PopupWindow popupWindow;
    protected View parentView;
    private boolean isShowing = false;
    protected VideoWebViewDimissListener dismissListener;

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    protected void show() {
        isShowing = true;
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isReadyShow() {
        return isShowing;
    }

    /**
     * Lets a caller mark the page as open without showing it, so it can be reopened later.
     */
    public void setShowStated(boolean show) {
        isShowing = show;
    }

    public void dismiss() {
        try {
            isShowing = false;
            popupWindow.dismiss();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    public void close() {
        try {
            popupWindow.dismiss();
        }catch (Exception e){
            LiveOsManager.sLivePlatform.getReport().report(e);
        }

    }

    public void setVideoWebViewDismissListener(VideoWebViewDimissListener listener){
        this.dismissListener = listener;
    }

    public interface VideoWebViewDimissListener{
        void onDismiss();
    }

}
