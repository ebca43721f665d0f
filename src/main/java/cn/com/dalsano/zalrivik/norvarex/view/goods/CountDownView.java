package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows a remaining time as hours, minutes and seconds ("01:02:03"); a unit whose flag is set in
 * setNeedDrawUnit is followed by its label (时/分/秒) instead of the colon. Status 0 shows the
 * view, any other status hides it.
 */
public class CountDownView extends TextView {

    private static final String[] UNITS = {"时", "分", "秒"};
    private boolean[] needDrawUnit = {false, false, false};

    public CountDownView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setNeedDrawUnit(boolean[] needDrawUnit) {
        this.needDrawUnit = needDrawUnit;
    }

    public void setShowStatus(int status) {
        setVisibility(status == 0 ? VISIBLE : GONE);
    }

    public void setTimeCountdown(long millis) {
        // Negative times show 00:00:00, and integer division drops leftover milliseconds.
        long seconds = Math.max(0, millis / 1000);
        // Hours do not wrap at 24: 90061 s gives 25:01:01.
        long[] parts = {seconds / 3600, seconds / 60 % 60, seconds % 60};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            text.append(String.format(java.util.Locale.US, "%02d", parts[i]));
            // A shorter flag array leaves the remaining units with colons. The last unit has no
            // separator unless it is flagged.
            if (i < needDrawUnit.length && needDrawUnit[i]) {
                text.append(UNITS[i]);
            } else if (i < parts.length - 1) {
                text.append(':');
            }
        }
        setText(text);
    }
}
