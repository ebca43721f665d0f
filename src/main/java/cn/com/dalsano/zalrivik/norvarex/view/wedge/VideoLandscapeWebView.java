/*
 * Shows a web page in a landscape popup: the constructor sizes both the LandscapeWebViewWindow and
 * a PopupWindow to long-side by short-side of the screen. A shut-down from the window dismisses
 * the popup and then notifies the inherited dismissListener if one is set. show(url) installs the
 * content, runs the parent show, and only then loads the url.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.content.Context;
import android.widget.PopupWindow;

import cn.com.dalsano.zalrivik.norvarex.listener.OnShutDownListener;
import cn.com.dalsano.zalrivik.norvarex.view.LandscapeWebViewWindow;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

/**
 * describe: 横屏展示网页的弹窗
 */

public class VideoLandscapeWebView extends VideoWebView{

    private LandscapeWebViewWindow landScapeWebViewWindow;

    public VideoLandscapeWebView(Context context) {
        landScapeWebViewWindow = new LandscapeWebViewWindow(context);
        int mScreenWidth = NorvarexUIUtil.getScreenWidth(context);
        int mScreenHeight = NorvarexUIUtil.getScreenHeight(context);
        // For example, a 1080x1920 screen gives 1920x1080, whatever the current orientation.
        width = Math.max(mScreenHeight,mScreenWidth);
        height = Math.min(mScreenHeight,mScreenWidth);
        landScapeWebViewWindow.setWindowSize(width,height);
        landScapeWebViewWindow.setOnShutDownListener(new OnShutDownListener() {
            @Override
            public void onOpen(String filter, String type, String id,String url) {

            }

            @Override
            public void onShutDown(String filter, String type, String id,String url) {
                dismiss();
                if (dismissListener != null){
                    dismissListener.onDismiss();
                }
            }
        });
        popupWindow = new PopupWindow();
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    public void show(String url) {
        popupWindow.setContentView(landScapeWebViewWindow);

        super.show();

        landScapeWebViewWindow.setCloudWindow(url);
    }



}
