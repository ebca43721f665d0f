/*
 * Places goods markers over the live picture for the vertical screen, the landscape screen or
 * both, depending on getDirection(), and reports display and click statistics through
 * norvarexStatUtil. When the ad's display value is 1, a SmallMallHotView is added first. When its
 * countdown finishes it is removed and a SmallMallTagView is added under the same tagId; that
 * view's close button removes it, and its item click opens a link through
 * liveOsManager.showInfoView. The suspension shop methods follow the same direction switch,
 * picking SuspensionShopStyle0 for style 0 and SuspensionShopStyle1 for styles 1 and 2. Context,
 * ad, message data, ids and position model come from the inherited state and must be ready before
 * addView runs.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.listener.OnPinchListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.view.SuspensionShopStyle0;
import cn.com.dalsano.zalrivik.norvarex.view.SuspensionShopStyle1;
import cn.com.dalsano.zalrivik.norvarex.view.goods.SmallMallHotView;
import cn.com.dalsano.zalrivik.norvarex.view.goods.SmallMallTagView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.OnItemClickListener;

public class GoodsPresenter extends BasePresenter {

    public GoodsPresenter(LiveOsManager manager) {
        super(manager);
    }


    @Override
    public void addView() {
        // Only display value 1 adds a view, but the two statistic calls below run whatever the
        // display value is.
        if (ads.getDisplay() == 1) {
            addSmallMall();
        }
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
        norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
    }

    private void addSmallMall() {
        // Direction 0 adds only the vertical marker, 1 only the landscape marker and 2 both; any
        // other value adds nothing.
        switch (getDirection()) {
            case 0:
                addVerticalSmall();
                break;
            case 1:
                addLandscapeSmallMall();
                break;
            case 2:
                addVerticalSmall();
                addLandscapeSmallMall();
                break;
        }
    }

    /**
     * 横屏 小的浮标
     */
    private void addLandscapeSmallMall() {
        SmallMallHotView smallMallHotView = new SmallMallHotView(context);
        // When the countdown ends, the hot view is removed by tagId and the tag view is added
        // under that same key, so the tag view takes the hot view's place.
        smallMallHotView.setOnTimeCountDownListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeLandscapeView(tagId);
                addLandscapeSmallMallTagView();
            }
        });
        smallMallHotView.bindData(liveHotDataMsg);
        // The first argument is 1 on the landscape path and 0 on the vertical path; both use the
        // shared location model.
        smallMallHotView.setLocation(1, locationModel);
        addLandscapeView(tagId, smallMallHotView);
    }

    /**
     * 横屏 倒计时结束后替换小的浮标
     */
    private void addLandscapeSmallMallTagView() {
        SmallMallTagView smallMallTagView = new SmallMallTagView(context);
        // Closing removes the view and reports the close; no link is opened.
        smallMallTagView.setOnCloseCLickListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeLandscapeView(tagId);
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }
        });
        smallMallTagView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(String url) {
                // Opens the clicked link with the inherited link option and side bar parameters,
                // then reports the click through two statistic calls.
                liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");

            }
        });
        smallMallTagView.bindData(liveHotDataMsg);
        smallMallTagView.setLocation(1, locationModel);
        addLandscapeView(tagId, smallMallTagView);
    }

    /**
     * 竖屏 小的浮标
     */
    private void addVerticalSmall() {
        // In the vertical non-full-screen state nothing is added, so neither the hot view nor its
        // countdown replacement ever appears there.
        if (isVerticalNonFullScreen()) {
            return;
        }
        SmallMallHotView smallMallHotView = new SmallMallHotView(context);
        smallMallHotView.setOnTimeCountDownListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeVerticalView(tagId);
                addVerticalSmallMallTagView();
            }
        });
        smallMallHotView.bindData(liveHotDataMsg);
        smallMallHotView.setLocation(0, locationModel);
        addVerticalView(tagId, smallMallHotView);

    }

    /**
     * 竖屏 倒计时结束后替换小的浮标
     */
    private void addVerticalSmallMallTagView() {
        SmallMallTagView smallMallTagView = new SmallMallTagView(context);
        smallMallTagView.setOnCloseCLickListener(new OnCloseListener() {
            @Override
            public void onClose() {
                // Here the close is reported before the view is removed, the reverse of the
                // landscape order; both still run on every close.
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
                removeVerticalView(tagId);
            }
        });
        smallMallTagView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
            }
        });
        smallMallTagView.bindData(liveHotDataMsg);
        smallMallTagView.setLocation(0, locationModel);
        addVerticalView(tagId, smallMallTagView);
    }


    private void addDisplay1() {
        // Adds suspension shop markers per direction, using the same codes as addSmallMall: 0
        // vertical, 1 landscape, 2 both.
        switch (getDirection()) {
            case 0:
                addVerticalDisplay1();
                break;
            case 1:
                addLandscapeDisplay1();
                break;
            case 2:
                addVerticalDisplay1();
                addLandscapeDisplay1();
                break;
        }
    }

    private void addVerticalDisplay1() {
        // Style 0 builds SuspensionShopStyle0, styles 1 and 2 share SuspensionShopStyle1, and any
        // other style adds nothing.
        switch (ads.getStyle()) {
            case 0:
                addVerticalSuspensionShopStyle0(liveHotDataMsg);
                break;
            case 1:
            case 2:
                addVerticalSuspensionShopStyle1(liveHotDataMsg);
                break;
        }
    }


    private void addVerticalSuspensionShopStyle1(final MsgBean messageBean) {
        // The message's x and y become float rates passed to updateLocation together with screen
        // code 0 and the full-screen flag.
        float xRate = Float.valueOf(messageBean.getX());
        float yRate = Float.valueOf(messageBean.getY());
        final SuspensionShopStyle1 suspensionShop = new SuspensionShopStyle1(context);
        suspensionShop.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        suspensionShop.setOnItemListener(new OnItemClickListener() {
            @Override
            public void onClick(String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                norvarexStatUtil.cat11(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        // The view is located and filled in every vertical state, but it is added only in the
        // vertical full-screen state.
        suspensionShop.updateLocation(locationModel, xRate, yRate, 0, isVerticalFullScreen());
        suspensionShop.setUpData(messageBean);
        if (isVerticalFullScreen()) {
            addVerticalView(tagId, suspensionShop);
        }
    }

    private void addVerticalSuspensionShopStyle0(final MsgBean messageBean) {
        // Style 0 returns before building anything when vertical non-full-screen, whereas style 1
        // builds its view and skips only the add.
        if (isVerticalNonFullScreen()) {
            return;
        }
        float xRate = Float.valueOf(messageBean.getX());
        float yRate = Float.valueOf(messageBean.getY());
        SuspensionShopStyle0 suspensionShopStyle0 = new SuspensionShopStyle0(context);
        suspensionShopStyle0.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        suspensionShopStyle0.setOnItemListener(new OnItemClickListener() {
            @Override
            public void onClick(String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                norvarexStatUtil.cat11(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        // Data is set before location here, the reverse of the style 1 order; the view is then
        // added without a further full-screen check.
        suspensionShopStyle0.setUpData(messageBean);
        suspensionShopStyle0.updateLocation(locationModel, xRate, yRate, 0, isVerticalFullScreen());
        addVerticalView(tagId, suspensionShopStyle0);
    }

    private void addLandscapeDisplay1() {
        switch (ads.getStyle()) {
            case 0:
                addLandscapeSuspensionShopStyle0();
                break;
            case 1:
            case 2:
                addLandscapeSuspensionShopStyle1();
                break;
        }
    }

    private void addLandscapeSuspensionShopStyle1() {
        // This local satType is the message's type as text and shadows the inherited one, so the
        // landscape suspension statistics report the message's own type.
        final String satType = String.valueOf(liveHotDataMsg.getType());
        float xRate = Float.valueOf(liveHotDataMsg.getX());
        float yRate = Float.valueOf(liveHotDataMsg.getY());
        final SuspensionShopStyle1 suspensionShop = new SuspensionShopStyle1(context);
        suspensionShop.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        suspensionShop.setOnItemListener(new OnItemClickListener() {
            @Override
            public void onClick(String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                norvarexStatUtil.cat11(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        // Screen code 1 is passed on the landscape path, while the vertical full-screen flag is
        // still supplied as the last argument.
        suspensionShop.updateLocation(locationModel, xRate, yRate, 1, isVerticalFullScreen());
        suspensionShop.setUpData(liveHotDataMsg);
        addLandscapeView(tagId, suspensionShop);
    }

    private void addLandscapeSuspensionShopStyle0() {
        final String satType = String.valueOf(liveHotDataMsg.getType());
        float xRate = Float.valueOf(liveHotDataMsg.getX());
        float yRate = Float.valueOf(liveHotDataMsg.getY());
        SuspensionShopStyle0 suspensionShopStyle0 = new SuspensionShopStyle0(context);
        suspensionShopStyle0.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                // When norvarexStatUtil is null the pinch reports nothing instead of calling it;
                // the other handlers have no such check.
                if (norvarexStatUtil == null) {
                    return;
                }
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        suspensionShopStyle0.setOnItemListener(new OnItemClickListener() {
            @Override
            public void onClick(String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                norvarexStatUtil.cat11(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        suspensionShopStyle0.setUpData(liveHotDataMsg);
        suspensionShopStyle0.updateLocation(locationModel, xRate, yRate, 1, isVerticalFullScreen());
        // The landscape suspension view is added with no full-screen check, unlike the vertical
        // paths.
        addLandscapeView(tagId, suspensionShopStyle0);
    }
}
