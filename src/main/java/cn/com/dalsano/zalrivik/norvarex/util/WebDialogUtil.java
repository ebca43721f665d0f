/*
 * Opens a URL in a web dialog with a 100 ms flip transition.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;

import cn.com.norvarex.common.webview.Effectstype;
import cn.com.norvarex.common.webview.WebViewDialog;

public class WebDialogUtil {

    public static void openWebDialog(Context context, String url) {
        WebViewDialog dialog = WebViewDialog.getInstance(context)
                .withDuration(100)
                .withEffect(Effectstype.Flipv);
        // The load is requested before the dialog is shown.
        dialog.loadUrl(url);
        dialog.show();
    }
}
