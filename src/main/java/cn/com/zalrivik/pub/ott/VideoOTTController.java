/*
 * Binds the OTT location presenter to the video view and to the Provider supplied through the
 * adapter. initConfigParams copies the key, package name, video type, render size, path, title,
 * screen size and accuracy flag into the presenter and wires its listeners. It runs on setAdapter
 * and again on notifyProviderChanged, so the presenter follows the current provider. Lifecycle and
 * focus calls are forwarded to the presenter, and the debug view receives the platform after
 * start.
 */
package cn.com.zalrivik.pub.ott;

import cn.com.norvarex.common.debug.DebugView;
import cn.com.norvarex.common.utils.NorvarexPackageUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoPlusAdapter;
import cn.com.zalrivik.pub.VideoPlusController;
import cn.com.zalrivik.norvarex.listener.IMediaControlListener;
import cn.com.zalrivik.norvarex.listener.OnCurrentListener;
import cn.com.zalrivik.norvarex.listener.OnMediaPlayingListener;
import cn.com.zalrivik.norvarex.listener.OnPositiveListener;
import cn.com.zalrivik.norvarex.ott.ottlocation.OTTLocationPresenter;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;

class VideoOTTController extends VideoPlusController {
    private OTTLocationPresenter mPresenter;
    private DebugView mDebugView;
    private int horWidth = 0;
    private int horHeight = 0;

    VideoOTTController(VideoOTTView appPlayerView) {
        super(appPlayerView);
        mPresenter = new OTTLocationPresenter(appPlayerView.getContext(), appPlayerView);
        mDebugView = new DebugView(appPlayerView);
    }

    @Override
    public void setAdapter(VideoPlusAdapter adapter) {
        super.setAdapter(adapter);
        initConfigParams();
    }

    /**
     * Every value comes from getProvider(), so this runs only after an adapter has been set.
     */
    private void initConfigParams() {
        Provider provider = getProvider();
        mPresenter.setKey(provider.getAppKey(), NorvarexPackageUtil.getPackageName(getContext()));
        mPresenter.setVideoType(provider.getVideoType());
        horWidth = provider.getHorVideoWidth();
        horHeight = provider.getHorVideoHeight();
        mPresenter.setVideoRenderView(horWidth, horHeight);
        mPresenter.setVideoPath(provider.getVideoPath());
        mPresenter.setVideoTitle(provider.getVideoTitle());

        mPresenter.setMediaControlListener(getMediaControlListener());


        // These three listeners look up getMediaControlListener() on every call instead of
        // capturing it, so a later replacement of the control listener takes effect without
        // re-running this method.
        mPresenter.setCurrentListener(new OnCurrentListener() {
            @Override
            public long getCurrentPosition() {
                return getMediaControlListener().getCurrentPosition();
            }
        });
        // When the control listener is absent or is not the expanded type, both the positive and
        // playing answers default to true.
        mPresenter.setPositiveListener(new OnPositiveListener() {
            @Override
            public boolean getPositive() {
                IMediaControlListener mediaControlListener = getMediaControlListener();
                if (mediaControlListener != null && mediaControlListener instanceof IMediaControlListener.ExpandMediaControlListener) {
                    return ((IMediaControlListener.ExpandMediaControlListener) mediaControlListener).isPositive();
                }
                return true;
            }
        });
        mPresenter.setMediaPlayingListener(new OnMediaPlayingListener() {
            @Override
            public boolean getMediaPlaying() {
                IMediaControlListener mediaControlListener = getMediaControlListener();
                if (mediaControlListener != null && mediaControlListener instanceof IMediaControlListener.ExpandMediaControlListener) {
                    return ((IMediaControlListener.ExpandMediaControlListener) mediaControlListener).isMediaPlaying();
                }
                return true;
            }
        });
        mPresenter.setCloudWindowShowListener(getCloudWindowShowListener());
        mPresenter.setOutsideLinkListener(getOutsideLinkClickListener());
        mPresenter.setTagShowListener(getTagShowListener());
        // The screen size is read from the device each time this runs, not from the provider.
        mPresenter.setScreenSize(NorvarexUIUtil.getScreenWidth(getContext()), NorvarexUIUtil.getScreenHeight(getContext()));
        mPresenter.setAccurate(provider.ismAccurate());

        mPresenter.setWidgetShowListener(getWidgetShowListener());
        mPresenter.setWidgetClickListener(getWidgetClickListener());
        mPresenter.setWidgetCloseListener(getWidgetCloseListener());

    }

    @Override
    public void notifyProviderChanged(Provider provider) {
        super.notifyProviderChanged(provider);
        initConfigParams();
    }

    /**
     * Does not call super.start(). The platform for the debug view is read from
     * LocationPresenter's static field after the presenter has started.
     */
    @Override
    public void start() {
        if (mPresenter != null) {
            mPresenter.start();
            mDebugView.setPlatform(LocationPresenter.mPlatFrom);
        }
    }

    @Override
    public void stop() {
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    /**
     * Besides the base close, this tells the presenter that its cloud window is closed.
     */
    @Override
    public void closeVideoAdView() {
        super.closeVideoAdView();
        if (mPresenter != null) {
            mPresenter.onCloseCloudWindow();
        }
    }


    @Override
    public void forceFocus() {
        if (mPresenter != null) {
            mPresenter.forceFocus();
        }
    }

    /**
     * Falls back to the base result only when there is no presenter.
     */
    @Override
    public boolean checkFocus() {
        if (mPresenter != null) {
            return mPresenter.checkFocus();
        }
        return super.checkFocus();
    }
}
