package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.widget.Button;

/**
 * A flat button: a plain Button whose look is set by its callers (background colour, text).
 */
public class FButton extends Button {

    /**
     * Built only from code: there is no XML inflation constructor.
     */
    public FButton(Context context) {
        super(context);
    }
}
