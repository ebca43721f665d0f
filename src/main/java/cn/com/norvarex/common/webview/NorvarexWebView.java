package cn.com.norvarex.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView for the SDK's link pages: JavaScript and DOM storage on, links opened in place.
 */
public class NorvarexWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public NorvarexWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode fit the page's width to the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        setWebViewClient(new WebViewClient());
    }
}
