/*
 * Shows a wedge's link page in a portrait-sized popup. The constructor builds a
 * VerticalWebViewWindow and a PopupWindow of the same size, and show(url) sets the window as
 * content, shows the popup through the base class, then loads the url. When the window reports a
 * shutdown, the popup is dismissed and the dismiss listener, if set, is told, so the paired
 * landscape view can close too.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.content.Context;
import android.widget.PopupWindow;

import cn.com.dalsano.zalrivik.norvarex.listener.OnShutDownListener;
import cn.com.dalsano.zalrivik.norvarex.view.VerticalWebViewWindow;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class VideoVerticalWebView extends VideoWebView {
    private VerticalWebViewWindow verticalWebViewWindow;

    public VideoVerticalWebView(Context context) {
        verticalWebViewWindow = new VerticalWebViewWindow(context);

        int screenWidth = NorvarexUIUtil.getScreenWidth(context);
        int screenHeight = NorvarexUIUtil.getScreenHeight(context);
        // The short side becomes the width and the long side the height, so a 1920x1080 screen
        // gives 1080x1920 whatever the current orientation.
        width = Math.min(screenHeight, screenWidth);
        height = Math.max(screenHeight, screenWidth);
        verticalWebViewWindow.setWindowSize(width, height);
        verticalWebViewWindow.setOnShutDownListener(new OnShutDownListener() {
            @Override
            public void onShutDown(String type, String icon, String name, String url) {
                dismiss();
                //通知横屏WebView dismiss
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onOpen(String type, String icon, String name, String url) {

            }
        });
        popupWindow = new PopupWindow();
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    public void show(String url){
        popupWindow.setContentView(verticalWebViewWindow);
        show();
        verticalWebViewWindow.setCloudWindow(url);
    }
}
