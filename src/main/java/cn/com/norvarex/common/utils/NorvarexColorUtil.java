package cn.com.norvarex.common.utils;

import android.text.TextUtils;

/**
 * Server colours come as CSS-style "#RRGGBBAA"; Android's Color.parseColor wants "#AARRGGBB".
 */
public class NorvarexColorUtil {

    /**
     * "#RRGGBBAA" becomes "#AARRGGBB"; "#RGB" becomes "#RRGGBB"; other values come back trimmed,
     * with a leading "#" added when missing.
     */
    public static String parseColor(String color) {
        // Null and "" come back unchanged.
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        String c = color.trim();
        if (!c.startsWith("#")) {
            c = "#" + c;
        }
        if (c.length() == 9) {
            // E.g. "#11223380" becomes "#80112233": the last two digits are the alpha and move to
            // the front.
            return "#" + c.substring(7, 9) + c.substring(1, 7);
        }
        if (c.length() == 4) {
            // E.g. "#abc" becomes "#aabbcc".
            StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < 4; i++) {
                sb.append(c.charAt(i)).append(c.charAt(i));
            }
            return sb.toString();
        }
        return c;
    }
}
