/*
 * Shows a web page in a card on the right side of a landscape window, with a progress bar above
 * the page. setCloudWindow opens the layout, hands its payload to the shared runnable and posts it
 * 300 ms later. When the runnable fires, addWebView replaces any earlier WebView in the card
 * container and the payload is loaded as a URL. clearAnimation cancels a pending post and detaches
 * the page. initView must run before the other methods, since it creates the handler controller
 * and the container they use.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveLandscapeCloudWindowLayout;
import cn.com.dalsano.zalrivik.norvarex.controller.HandlerRunnableController;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.WebViewDownLoadListener;
import cn.com.norvarex.common.webview.NorvarexWebView;

public class LandscapeWebViewWindow extends NorvarexLiveLandscapeCloudWindowLayout {
    private WebView mWebView;
    private NumberProgressBar mNumberProgressBar;
    private RelativeLayout.LayoutParams mWebViewParams;
    private RelativeLayout.LayoutParams mNumberProBarParams;
    private RelativeLayout mCardViewGroupLayout;
    /**
     * One instance is reused for every post so that clearAnimation can cancel exactly the runnable
     * setCloudWindow queued.
     */
    private DelayRuannble runnable = new DelayRuannble();
    private HandlerRunnableController handerRunnableController;


    public LandscapeWebViewWindow(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        handerRunnableController = new HandlerRunnableController();
        mCardViewGroupLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Full-size container inside the card; addWebView fills it and clearAnimation empties it.
        addSecondView(mCardViewGroupLayout, params);

    }

    /**
     * 添加WebView
     */
    private void addWebView() {

        // A previous page is detached and destroyed before a new one is built, so each load starts
        // with a fresh WebView and only one sits in the container.
        if (mWebView != null) {
            mCardViewGroupLayout.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        //添加NumberProBar
        mNumberProgressBar = new NumberProgressBar(mContext);
        // The id is what the WebView's BELOW rule refers to; without it the page would be laid
        // over the progress bar.
        mNumberProgressBar.setId(1);
        mNumberProBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mNumberProgressBar.setLayoutParams(mNumberProBarParams);

        mWebView = new NorvarexWebView(mContext);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again, so a new navigation after
                // a finished load brings the bar back.
                if (newProgress == 100) {
                    mNumberProgressBar.setVisibility(GONE);
                } else {
                    if (GONE == mNumberProgressBar.getVisibility()) {
                        mNumberProgressBar.setVisibility(VISIBLE);
                    }
                    mNumberProgressBar.setProgress(newProgress);
                }

            }
        });

        mWebView.setDownloadListener(new WebViewDownLoadListener(mContext));


        mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.
                MATCH_PARENT);
        mWebViewParams.addRule(RelativeLayout.BELOW, mNumberProgressBar.getId());
        mWebView.setLayoutParams(mWebViewParams);
        mCardViewGroupLayout.addView(mNumberProgressBar);
        mCardViewGroupLayout.addView(mWebView);
    }

    @Override
    public void setWindowSize(int deviceWidth, int deviceHeight) {
        super.setWindowSize(deviceWidth, deviceHeight);
        // The card takes three sevenths of the device width, pinned to the right edge; for a width
        // of 1920 that is 5760 / 7, truncated to 822.
        mCardParams = new RelativeLayout.LayoutParams(deviceWidth * 3 / 7, RelativeLayout.LayoutParams.MATCH_PARENT);
        mCardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCardView.setLayoutParams(mCardParams);

    }

    public void setCloudWindow(final Object payload) {
        openLandscapeLayout();
        runnable.setObject(payload);
        // The payload must be a String, because the runnable casts it before passing it to
        // loadUrl.
        handerRunnableController.postDelayed(runnable, 300);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        handerRunnableController.cancelRunnable(runnable);
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            // Removing every child of the parent also drops the progress bar; the WebView is not
            // destroyed here but on the next addWebView.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
        }
    }

    /**
     * 延迟执行Runnable
     */
    class DelayRuannble implements Runnable {
        private Object mUrl;

        public void setObject(Object o) {
            mUrl = o;
        }

        @Override
        public void run() {
            addWebView();
            mWebView.loadUrl((String) mUrl);
        }
    }
}
