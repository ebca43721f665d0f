/*
 * Collects what a host supplies to one overlay view: a required Provider and optional listeners,
 * each returned by its own build method. The controller calls createProvider when the adapter is
 * set, and calls a build method each time its matching getter is asked. When a build method is not
 * overridden, the controller passes on null.
 */
package cn.com.zalrivik.pub;

import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnViewClickListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.WedgeListener;
import cn.com.norvarex.common.interf.IWidgetClickListener;
import cn.com.norvarex.common.interf.IWidgetCloseListener;
import cn.com.norvarex.common.interf.IWidgetEmptyListener;
import cn.com.norvarex.common.interf.IWidgetShowListener;
import cn.com.zalrivik.norvarex.listener.IMediaControlListener;
import cn.com.zalrivik.norvarex.listener.OnCloudWindowShowListener;
import cn.com.zalrivik.norvarex.listener.OnOutsideLinkClickListener;
import cn.com.zalrivik.norvarex.listener.OnTagClickListener;
import cn.com.zalrivik.norvarex.listener.OnTagShowListener;

/**
 * What the host hands to a VideoPlusView: the Provider (keys, video, sizes) and the listeners.
 * Only createProvider is required; a listener left null is not called.
 */
public abstract class VideoPlusAdapter {

    /**
     * Called by the controller at each setAdapter; a provider swapped in later through
     * notifyProviderChanged does not pass through here.
     */
    public abstract Provider createProvider();

    /**
     * The caller does not cache the result, so an override that constructs a new listener hands
     * out a different instance on each request.
     */
    public IMediaControlListener buildMediaController() {
        return null;
    }

    public OnCloudWindowShowListener buildCloudWindowShowListener() {
        return null;
    }

    public OnTagShowListener buildTagShowListener() {
        return null;
    }

    public OnTagClickListener buildTagClickListener() {
        return null;
    }

    public OnOutsideLinkClickListener buildOutsideLinkClickListener() {
        return null;
    }

    public OnViewClickListener buildViewClickListener() {
        return null;
    }

    public WedgeListener buildWedgeListener() {
        return null;
    }

    public IWidgetShowListener buildWidgetShowListener() {
        return null;
    }

    public IWidgetClickListener buildWidgetClickListener() {
        return null;
    }

    public IWidgetCloseListener buildWidgetCloseListener() {
        return null;
    }

    public IWidgetEmptyListener buildWidgetEmptyListener() {
        return null;
    }
}
