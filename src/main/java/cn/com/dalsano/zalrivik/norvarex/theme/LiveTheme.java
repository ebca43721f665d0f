/*
 * Maps a theme index to one of four fixed color values; an index outside 0 to 3 makes the array
 * access throw, and the catch then returns the first color, so getTheme(5) and getTheme(-1) both
 * give colorStyle[0].
 */
package cn.com.dalsano.zalrivik.norvarex.theme;

/**
 * des:主题类,用于管理通用样式
 */

public class LiveTheme {


    private static final int[] colorStyle = {0xb3000000, 0xffdf831f, 0xff258ff2, 0xfff2259e};

    public static int getTheme(int themes) {
        try {
            return colorStyle[themes];
        } catch (Exception e) {
            return colorStyle[0];
        }
    }
}
