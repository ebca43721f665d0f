/*
 * Builds and drives a LiveOsManager presenter for a VideoLiveView, which the presenter draws into.
 * Each time an adapter is set or the provider changes, any previous presenter is stopped and
 * destroyed and a new one is built from the provider's settings and the base class's listeners.
 * Lifecycle calls (start, stop, orientation change, destroy) are passed on to the presenter. Each
 * of them does nothing until the first setAdapter has created one. A DebugView switches the
 * presenter's key between test and normal credentials.
 */
package cn.com.zalrivik.pub.live;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.debug.DebugDialog;
import cn.com.norvarex.common.debug.DebugView;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoPlusAdapter;
import cn.com.zalrivik.pub.VideoPlusController;

class VideoLiveController extends VideoPlusController {
    private LiveOsManager mPresenter;
    private VideoLiveView mVideoPlusView;
    private DebugView mDebugView;

    VideoLiveController(VideoLiveView videoPlusView) {
        super(videoPlusView);
        mVideoPlusView = videoPlusView;

        /**
         * 初始化调试工具
         */
        mDebugView = new DebugView(videoPlusView, LiveOsManager.sLivePlatform);
        // On each debug toggle the current presenter gets a new key: the test platform id with the
        // provider's test user id when debugging, otherwise the provider's normal platform id and
        // user id. A toggle with no presenter yet is dropped, and a presenter rebuilt later always
        // starts with the normal key.
        mDebugView.setDebugStatusChanageListener(new DebugDialog.DebugStatusChangeListener() {
            @Override
            public void onDebugChange(boolean isDebug) {
                if (null != mPresenter) {
                    if (isDebug) {
                        /**
                         * 开启Venvy测试模式
                         */
                        mPresenter.setKey("YOUR_TEST_PLATFORM_ID",
                                getProvider().getTestUserId(), null);

                    } else {
                        mPresenter.setKey(getProvider().getPlatformId(),
                                getProvider().getUserId(), null);
                    }
                }

            }
        });
    }

    @Override
    public void setAdapter(VideoPlusAdapter adapter) {
        super.setAdapter(adapter);
        // Runs after super.setAdapter, so the presenter is built from whatever getProvider()
        // returns once the base class holds the new adapter.
        initConfigParams();
    }

    /**
     * 初始化各项参数
     */
    private void initConfigParams() {
        Provider provider = getProvider();
        // Stopping and destroying the old presenter first keeps a single live presenter per
        // controller when the adapter or provider is replaced.
        if (null != mPresenter) {
            mPresenter.stop();
            mPresenter.destroy();
        }
        // The view is passed in as the place the presenter draws, so its layouts come from
        // VideoLiveView.
        mPresenter = new LiveOsManager(getContext(), mVideoPlusView, provider.getPlatformId());
        mPresenter.setKey(provider.getPlatformId(), provider.getUserId(), null);
        mPresenter.setOnViewClickListener(getOnViewClickListener());
        mPresenter.setWidgetClickListener(getWidgetClickListener());
        mPresenter.setVerticalSizeType(provider.getVerticalType());
        mPresenter.setScreenHeight(NorvarexUIUtil.getScreenHeight(getContext()));
        mPresenter.setScreenWidth(NorvarexUIUtil.getScreenWidth(getContext()));
        mPresenter.setDirection(provider.getDirection());
        mPresenter.setWedgeListener(getWedgeListener());
        mPresenter.setAnchor(provider.isAnchor());
        mPresenter.setSecret(provider.getSecret());
        mPresenter.setVerticalFullVideoHeight(provider.getVerticalFullVideoHeight());
        mPresenter.setVerticalFullVideoWidth(provider.getVerticalFullVideoWidth());
        mPresenter.setLandscapeVideoHeight(provider.getHorVideoHeight());
        mPresenter.setLandscapeVideoWidth(provider.getHorVideoWidth());
        mPresenter.setVerticalVideoWidth(provider.getVerVideoWidth());
        mPresenter.setVerticalVideoHeight(provider.getVerVideoHeight());
        mPresenter.setIsMango(provider.isMango());
        mPresenter.setIsPear(provider.isPear());
        mPresenter.setIsApple(provider.isApple());
        mPresenter.setWidgetShowListener(getWidgetShowListener());
        mPresenter.setWidgetCloseListener(getWidgetCloseListener());
        // Login runs after the key, secret, sizes and listeners are set, and only the empty-widget
        // listener is set after it.
        mPresenter.login(provider.getLoginId(), provider.getLoginName());
        mPresenter.setWidgetEmptyListener(getWidgetEmptyListener());
    }

    @Override
    public void notifyProviderChanged(Provider provider) {
        super.notifyProviderChanged(provider);
        initConfigParams();
    }

    /**
     * Does nothing here, so the presenter is driven only by start and stop.
     */
    @Override
    public void resume() {

    }

    @Override
    public void start() {
        if (null != mPresenter) {
            mPresenter.start();
            // LiveOsManager.sLivePlatform is read again after start, while the constructor read it
            // only once.
            mDebugView.setPlatform(LiveOsManager.sLivePlatform);
        }
    }

    @Override
    public void onConfigurationChanged(boolean isPortrait) {
        super.onConfigurationChanged(isPortrait);
        if (null != mPresenter) {
            mPresenter.onConfigurationChanged(isPortrait);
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
            // mPresenter is not cleared, so a later setAdapter or provider change will stop and
            // destroy this same presenter again before replacing it.
            mPresenter.destroy();
        }
    }
}
