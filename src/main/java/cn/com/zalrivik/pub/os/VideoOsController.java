/*
 * Drives a LocationPresenter for a VideoOsView. The presenter is created once in the constructor
 * and reconfigured from the provider on every setAdapter and provider change. Landscape and
 * portrait video sizes are cached in fields so that later orientation changes can pick the
 * matching render size without rereading the provider. The base class's media control listener is
 * wrapped in small callbacks the presenter polls for position, direction flag and playing state.
 * Other calls are passed on to the presenter: start, stop, destroy, closing the ad view and the
 * positive flag.
 */
package cn.com.zalrivik.pub.os;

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
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;

class VideoOsController extends VideoPlusController {
    private LocationPresenter mPresenter;
    /**
     * The four cached sizes stay 0 until initConfigParams runs, so an orientation change before
     * any adapter sets a 0x0 render view.
     */
    private int verticalWidth = 0;
    private int horWidth = 0;
    private int verticalHeight = 0;
    private int horHeight = 0;
    private DebugView mDebugView;

    VideoOsController(VideoOsView videoPlusView) {
        super(videoPlusView);
        // Created once and never reassigned here, so the null checks below always see a presenter.
        mPresenter = new LocationPresenter(videoPlusView.getContext(), videoPlusView);
        mDebugView = new DebugView(videoPlusView);
    }

    @Override
    public void setAdapter(VideoPlusAdapter adapter) {
        super.setAdapter(adapter);
        initConfigParams();
    }

    /**
     * 初始化所有参数
     */
    private void initConfigParams() {
        Provider provider = getProvider();
        // The key is the provider's app key paired with the app's package name.
        mPresenter.setKey(provider.getAppKey(), NorvarexPackageUtil.getPackageName(getContext()));
        mPresenter.setVideoType(provider.getVideoType());
        horWidth = provider.getHorVideoWidth();
        horHeight = provider.getHorVideoHeight();
        verticalWidth = provider.getVerVideoWidth();
        verticalHeight = provider.getVerVideoHeight();
        // The starting render size follows the current screen orientation. For example, with a
        // landscape size of 1920x1080 and a portrait size of 1080x608, a landscape screen gives
        // setVideoRenderView(1920, 1080), and a portrait screen gives (1080, 608).
        if (!NorvarexUIUtil.isScreenOriatationPortrait(getContext()) && null != mPresenter) {
            mPresenter.setVideoRenderView(horWidth, horHeight);
        } else {
            mPresenter.setVideoRenderView(verticalWidth, verticalHeight);
        }
        mPresenter.setVideoPath(provider.getVideoPath());
        mPresenter.setVideoTitle(provider.getVideoTitle());
        mPresenter.setMediaControlListener(getMediaControlListener());
        // Each poll asks whichever media control listener the base class holds at that moment, so
        // a listener replaced later is still used.
        mPresenter.setCurrentListener(new OnCurrentListener() {
            @Override
            public long getCurrentPosition() {
                return getMediaControlListener().getCurrentPosition();
            }
        });
        // Returns true unless the listener is an ExpandMediaControlListener, in which case its
        // isPositive() answer is used.
        mPresenter.setPositiveListener(new OnPositiveListener() {
            @Override
            public boolean getPositive() {
                IMediaControlListener listener = getMediaControlListener();
                if (null != listener && (listener instanceof IMediaControlListener.ExpandMediaControlListener)) {
                    return ((IMediaControlListener.ExpandMediaControlListener) listener).isPositive();
                }
                return true;
            }
        });
        // Same pattern as above: playing is reported as true unless an ExpandMediaControlListener
        // says otherwise.
        mPresenter.setMediaPlayingListener(new OnMediaPlayingListener() {
            @Override
            public boolean getMediaPlaying() {
                IMediaControlListener listener = getMediaControlListener();
                if (null != listener && (listener instanceof IMediaControlListener.ExpandMediaControlListener)) {
                    return ((IMediaControlListener.ExpandMediaControlListener) listener).isMediaPlaying();
                }
                return true;
            }
        });
        mPresenter.setCloudWindowShowListener(getCloudWindowShowListener());
        mPresenter.setTagShowListener(getTagShowListener());
        mPresenter.setWidgetShowListener(getWidgetShowListener());
        mPresenter.setOutsideLinkListener(getOutsideLinkClickListener());
        mPresenter.setTagClickListener(getTagClickListener());
        mPresenter.setWidgetClickListener(getWidgetClickListener());
        // Width comes first, then height, in one call, unlike the separate setters the live
        // controller uses.
        mPresenter.setScreenSize(NorvarexUIUtil.getScreenWidth(getContext()), NorvarexUIUtil.getScreenHeight(getContext()));
        mPresenter.setWidgetCloseListener(getWidgetCloseListener());
    }

    @Override
    public void notifyProviderChanged(Provider provider) {
        super.notifyProviderChanged(provider);
        initConfigParams();
    }

    @Override
    public void onConfigurationChanged(boolean isPortrait) {
        super.onConfigurationChanged(isPortrait);
        if (null != mPresenter) {
            // The cached size for the new orientation is applied before the presenter is told of
            // the change.
            if (isPortrait) {
                mPresenter.setVideoRenderView(verticalWidth, verticalHeight);
            } else {
                mPresenter.setVideoRenderView(horWidth, horHeight);
            }
            mPresenter.onConfigurationChanged(isPortrait);
        }
    }

    @Override
    public void start() {
        if (null != mPresenter) {
            mPresenter.start();
            // The debug view is refreshed with the presenter's static platform value only after
            // start.
            mDebugView.setPlatform(LocationPresenter.mPlatFrom);
        }
    }

    @Override
    public void stop() {
        if (null != mPresenter) {
            mPresenter.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) {
            mPresenter.destroy();
        }
    }

    @Override
    public void closeVideoAdView() {
        super.closeVideoAdView();
        if (null != mPresenter) {
            // Closing the ad view also closes the presenter's cloud window.
            mPresenter.onCloseCloudWindow();
        }
    }

    @Override
    public void setPositive(boolean positive) {
        // The flag goes to both the base class and the presenter, so the two stay in step.
        super.setPositive(positive);
        if (null != mPresenter) {
            mPresenter.setPositive(positive);
        }
    }
}
