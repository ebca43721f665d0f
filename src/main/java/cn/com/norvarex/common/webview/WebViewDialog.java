/*
 * Keeps one dialog per context in two static fields, each dialog holding a full-screen, title-less
 * web view on a transparent window. getInstance builds a new dialog when none is kept or the
 * context differs, and otherwise returns the kept one. The with* setters store the show effect,
 * loadUrl passes straight to the web view, and show plays a vertical flip on the content when
 * Flipv is chosen. Dismissing the kept dialog clears both statics, so the next getInstance builds
 * a fresh one.
 */
package cn.com.norvarex.common.webview;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog showing a link page in a NorvarexWebView, brought in with an effect:
 * WebViewDialog.getInstance(context).withDuration(100).withEffect(Effectstype.Flipv), then
 * loadUrl(url) and show().
 */
public class WebViewDialog extends Dialog {

    /**
     * Paired with sContext under the class lock: getInstance sets both together, and dismiss
     * clears both together.
     */
    private static WebViewDialog sInstance;
    private static Context sContext;

    private final NorvarexWebView mWebView;
    private final FrameLayout mContent;
    /**
     * -1 means no duration was set; show then falls back to 300 ms.
     */
    private int mDuration = -1;
    private Effectstype mEffect;

    private WebViewDialog(Context context) {
        super(context, dialogTheme(context));
        mContent = new FrameLayout(context);
        mWebView = new NorvarexWebView(context);
        mContent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Android requires window features to be requested before content is added, so this call
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mContent);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // A transparent background and a MATCH_PARENT layout let the web view fill the screen
            // with no visible window frame around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * The SDK's dialog style "norvarex_library_dialog_dg" when the app has it, else the default.
     */
    private static int dialogTheme(Context context) {
        return context.getResources().getIdentifier("norvarex_library_dialog_dg", "style", context.getPackageName());
    }

    /**
     * One dialog per context: the same one again while the context is the same.
     */
    public static synchronized WebViewDialog getInstance(Context context) {
        // Contexts are compared by identity, so any other context object builds a new dialog, and
        // the old one is dropped without being dismissed.
        if (sInstance == null || sContext != context) {
            sInstance = new WebViewDialog(context);
            sContext = context;
        }
        return sInstance;
    }

    public WebViewDialog withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public WebViewDialog withEffect(Effectstype effect) {
        mEffect = effect;
        return this;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void show() {
        super.show();
        if (mEffect == Effectstype.Flipv) {
            // Rotates the content about its X axis from -90° (edge on) to 0°, so it swings into
            // view once super.show has put the window up.
            ObjectAnimator flip = ObjectAnimator.ofFloat(mContent, View.ROTATION_X, -90f, 0f);
            // Any negative value, including the default -1, gives 300 ms. A duration of 0 is kept,
            // so the flip ends at once.
            flip.setDuration(mDuration >= 0 ? mDuration : 300);
            flip.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        synchronized (WebViewDialog.class) {
            // Only the kept instance clears the statics, so dismissing a dialog that a newer
            // context has already replaced leaves the current one in place.
            if (sInstance == this) {
                sInstance = null;
                sContext = null;
            }
        }
    }
}
