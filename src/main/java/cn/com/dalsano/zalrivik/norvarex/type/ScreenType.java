/*
 * Int codes for screen orientation: 0 is portrait, 1 is landscape, and 2 means creatives run in
 * both orientations.
 */
package cn.com.dalsano.zalrivik.norvarex.type;

public class ScreenType {

    /**
     * 竖屏
     **/
    public static final int VERTICAL = 0;
    /**
     * 横屏
     **/
    public static final int LANDSCAPE = 1;
    /**
     * 两屏都走创意
     **/
    public static final int BOTH = 2;
}
