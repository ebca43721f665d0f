package cc.velleza.zhongxing.oldmanwatch.dialog;

import android.content.Context;

/**
 * This adds nothing beyond the AlertDialog constructor.
 */
public class MyDialog extends AlertDialog {

    public MyDialog(Context context) {
        super(context);
    }
}
