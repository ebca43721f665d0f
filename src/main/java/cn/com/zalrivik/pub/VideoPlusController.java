/*
 * Holds the adapter and provider set on one VideoPlusView and answers each listener request by
 * asking the adapter anew. The lifecycle, focus and configuration hooks do nothing here, so a
 * subclass overrides the ones it needs. The view forwards its calls to them.
 */
package cn.com.zalrivik.pub;

import android.content.Context;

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
 * Keeps the host's adapter and provider for a VideoPlusView; subclasses bind them to their
 * presenter.
 */
public abstract class VideoPlusController {

    private final VideoPlusView mVideoPlusView;
    private VideoPlusAdapter mAdapter;
    /**
     * Comes from the adapter's createProvider at setAdapter or from notifyProviderChanged,
     * whichever ran last.
     */
    private Provider mProvider;
    private boolean mPositive = true;

    public VideoPlusController(VideoPlusView videoPlusView) {
        mVideoPlusView = videoPlusView;
    }

    public Context getContext() {
        return mVideoPlusView.getContext();
    }

    /**
     * A null adapter clears the provider as well, after which every listener getter returns null.
     */
    public void setAdapter(VideoPlusAdapter adapter) {
        mAdapter = adapter;
        mProvider = adapter != null ? adapter.createProvider() : null;
    }

    /**
     * Replaces only the provider; a later setAdapter overwrites it again with the new adapter's
     * createProvider.
     */
    public void notifyProviderChanged(Provider provider) {
        mProvider = provider;
    }

    public Provider getProvider() {
        return mProvider;
    }

    /**
     * Empty hooks that the view calls for the host's lifecycle; nothing happens unless a subclass
     * overrides them.
     */
    public void start() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void onDestroy() {
    }

    /**
     * Receives the orientation as a flag from VideoPlusView.notifyConfigurationChanged rather than
     * as a Configuration.
     */
    public void onConfigurationChanged(boolean isPortrait) {
    }

    public void closeVideoAdView() {
    }

    public void setPositive(boolean positive) {
        mPositive = positive;
    }

    public void forceFocus() {
    }

    /**
     * Reports no focus unless overridden.
     */
    public boolean checkFocus() {
        return false;
    }

    /**
     * Each getter returns null when no adapter is set, and otherwise whatever the build method
     * returns, null included. The result is not kept, so two calls may give two instances.
     */
    public IMediaControlListener getMediaControlListener() {
        return mAdapter != null ? mAdapter.buildMediaController() : null;
    }

    public OnCloudWindowShowListener getCloudWindowShowListener() {
        return mAdapter != null ? mAdapter.buildCloudWindowShowListener() : null;
    }

    public OnTagShowListener getTagShowListener() {
        return mAdapter != null ? mAdapter.buildTagShowListener() : null;
    }

    public OnTagClickListener getTagClickListener() {
        return mAdapter != null ? mAdapter.buildTagClickListener() : null;
    }

    public OnOutsideLinkClickListener getOutsideLinkClickListener() {
        return mAdapter != null ? mAdapter.buildOutsideLinkClickListener() : null;
    }

    public OnViewClickListener getOnViewClickListener() {
        return mAdapter != null ? mAdapter.buildViewClickListener() : null;
    }

    public WedgeListener getWedgeListener() {
        return mAdapter != null ? mAdapter.buildWedgeListener() : null;
    }

    public IWidgetShowListener getWidgetShowListener() {
        return mAdapter != null ? mAdapter.buildWidgetShowListener() : null;
    }

    public IWidgetClickListener getWidgetClickListener() {
        return mAdapter != null ? mAdapter.buildWidgetClickListener() : null;
    }

    public IWidgetCloseListener getWidgetCloseListener() {
        return mAdapter != null ? mAdapter.buildWidgetCloseListener() : null;
    }

    public IWidgetEmptyListener getWidgetEmptyListener() {
        return mAdapter != null ? mAdapter.buildWidgetEmptyListener() : null;
    }
}
