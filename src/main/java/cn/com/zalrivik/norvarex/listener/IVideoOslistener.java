package cn.com.zalrivik.norvarex.listener;

import android.view.ViewGroup;

/**
 * The layers of an on-demand/OTT overlay view the presenter adds its views to.
 */
public interface IVideoOslistener {

    ViewGroup getLandscapeShowLayout();

    ViewGroup getLandscapeHideLayout();

    ViewGroup getVerticalLayout();

    ViewGroup getWindowLayout();

    ViewGroup getPushLayout();

    ViewGroup getRootLayout();

    /**
     * Both are asked of the host each time; nothing here stores the answers.
     */
    int getDirection();

    boolean isBothDirection();
}
