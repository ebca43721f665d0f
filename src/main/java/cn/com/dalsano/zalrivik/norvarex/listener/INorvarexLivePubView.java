/*
 * Supplies the ViewGroup containers that modules are placed into: landscape, vertical
 * non-full-screen, windowed, dot and root layouts.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import android.view.ViewGroup;

public interface INorvarexLivePubView {


    /**
     * 横屏的模块可显示的区域
     */
    ViewGroup getLandscapeLayout();

    /**
     * 竖屏非全屏的模块可显示的区域
     */
    ViewGroup getVerticalLayout();

    /**
     * 窗口化可显示的模块区域
     */
    ViewGroup getWindowLayout();

    ViewGroup getDotLayout();

    ViewGroup getRootLayout();
}
