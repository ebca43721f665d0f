/*
 * Holds one process-wide theme colour string that starts at #f06000; setColor ignores null or
 * empty input, so the previous colour stays.
 */
package cn.com.dalsano.zalrivik.norvarex.global;

import android.app.Application;
import android.text.TextUtils;

public class ThemeColor extends Application{
    static String color = "#f06000";


    public static String getColor() {
        return color;
    }

    public static void setColor(String color1) {
        if (!TextUtils.isEmpty(color1)) {
            color = color1;
        }
    }

}
