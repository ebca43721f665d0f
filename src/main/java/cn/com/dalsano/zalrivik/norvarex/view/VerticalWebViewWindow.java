/*
 * Shows a web page inside the vertical cloud window of the base layout, with the base card view
 * sized to half of solidV at the bottom. setCloudWindow opens the vertical layout and, 300 ms
 * later through the handler controller, builds a new WebView with a progress bar above it and
 * loads the given URL. Each load destroys the previous WebView first, and clearAnimation cancels a
 * pending load and empties the WebView's container.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveVerticalCloudWindowLayout;
import cn.com.dalsano.zalrivik.norvarex.controller.HandlerRunnableController;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.WebViewDownLoadListener;
import cn.com.norvarex.common.webview.NorvarexWebView;

public class VerticalWebViewWindow extends NorvarexLiveVerticalCloudWindowLayout {


    private RelativeLayout mCardViewGroupLayout;
    private WebView mWebView;
    private HandlerRunnableController handerRunnableController;
    private NumberProgressBar mNumberProgressBar;
    /**
     * Shared by every setCloudWindow call. It reads mUrl when it runs, not when it is posted, so
     * the load uses the last value set before it runs.
     */
    private DelayRuannble runnable = new DelayRuannble();
    private RelativeLayout.LayoutParams mWebViewParams, mNumberProBarParams;

    public VerticalWebViewWindow(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        handerRunnableController = new HandlerRunnableController();
        mCardViewGroupLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addSecondView(mCardViewGroupLayout, params);
    }


    class DelayRuannble implements Runnable {

        private Object mUrl;

        public void setObject(Object object) {
            this.mUrl = object;
        }

        @Override
        public void run() {
            addWebView();
            // setCloudWindow must pass a String here, or this cast throws ClassCastException.
            mWebView.loadUrl((String) mUrl);
        }
    }

    private void addWebView() {
        // The old view is removed from the container before being destroyed, so each load starts
        // with a new WebView and progress bar.
        if (mWebView != null) {
            mCardViewGroupLayout.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        mNumberProgressBar = new NumberProgressBar(mContext);
        // Id 1 lets the WebView's BELOW rule place it under the bar; it only has to be unique
        // inside this RelativeLayout.
        mNumberProgressBar.setId(1);
        mNumberProBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mNumberProgressBar.setLayoutParams(mNumberProBarParams);

        mWebView = new NorvarexWebView(mContext);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mNumberProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (View.GONE == mNumberProgressBar.getVisibility()) {
                        mNumberProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    mNumberProgressBar.setProgress(newProgress);//更新进度
                }
            }
        });
        mWebView.setDownloadListener(new WebViewDownLoadListener(mContext));
        mWebViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebViewParams.addRule(RelativeLayout.BELOW, mNumberProgressBar.getId());
        mWebView.setLayoutParams(mWebViewParams);

        mCardViewGroupLayout.addView(mNumberProgressBar);
        mCardViewGroupLayout.addView(mWebView);
    }


    @Override
    public void setWindowSize(int solidH, int solidV) {
        super.setWindowSize(solidH, solidV);
        // Replaces the base card params with full width, half of solidV in height, aligned to the
        // parent's bottom.
        mCardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                solidV / 2);
        mCardParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCardView.setLayoutParams(mCardParams);
    }

    public void setCloudWindow(Object mode) {
        openVerticalLayout();
        runnable.setObject(mode);
        // The load runs 300 ms after the vertical layout opens.
        handerRunnableController.postDelayed(runnable, 300);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Cancels a load still waiting on the 300 ms delay.
        handerRunnableController.cancelRunnable(runnable);
        if (null != mWebView) {
            ViewParent viewParent = mWebView.getParent();
            // Removes every child of the container, the progress bar included, but does not
            // destroy the WebView; addWebView destroys it on the next load.
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeAllViews();
            }
        }
    }
}
