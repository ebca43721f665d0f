package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The thin horizontal load progress bar over the link windows' web view (0..100).
 */
public class NumberProgressBar extends ProgressBar {

    public NumberProgressBar(Context context) {
        // The horizontal style attribute gives a bar rather than the default spinner.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
