/*
 * Shows a wallet widget over the live view and handles its clicks, closes and countdown end.
 * addView first works out an expiry time that is stored per tag, and stops early once that time
 * has passed. Otherwise the ad style picks one of four builders. Styles 1 to 3 show a small
 * ManguoWalletView under tagId; clicking it removes that view and opens a full window under tagId
 * + "window". The promo-code style reuses a saved code, or else fetches one over HTTP, saves it
 * and opens the window on the UI thread. Style 0 adds a WalletView in portrait, landscape or both.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPasswordPage;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPromoCodePage;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceWalletUtil;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.ManguoWalletView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.PasswordPageWalletView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.PromoCodePageView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.QrCodeWalletView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.WalletView;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.interf.IWidgetClickListener;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.OnItemClickListener;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class WalletPresenter extends BasePresenter{

    public WalletPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    private static final String reportTag = WalletPresenter.class.getSimpleName();

    /**
     * These values are matched against ads.getStyle() in addView. Any other style adds no view,
     * but exposure monitoring still runs.
     */
    private final int qrCodePageStyle = 0;//二维码页面

    private final int passwordPageStyle = 1;//口令展示页面

    private final int promoCodePageStyle = 2;//优惠码展示页面

    private final int mgQrCodePageStyle = 3;//芒果钱包二维码页面

    /**
     * This is an absolute epoch-millisecond deadline set only by getWalletEndTime. When the data
     * has no positive duration it keeps its earlier value, which starts at 0.
     */
    private long mEndtime;

    private IWidgetClickListener mWidgetClickListener;

    @Override
    protected void init(LiveOsManager liveOsManager) {
        super.init(liveOsManager);
        // This may be null. Every click handler checks it before building a WidgetInfo.
        mWidgetClickListener = liveOsManager.getWidgeClickListener();
    }

    @Override
    public void addView()  {
        // The link option is reset to 0 before any view is built. Later, ad clicks inside the full
        // windows pass it to showInfoView.
        this.mMobileLinkOption = 0;
        getWalletEndTime();
        // Returning here also skips the exposure monitoring at the end of the method, so an
        // expired wallet reports nothing.
        if (liveHotDataMsg.isOverTime(mEndtime)){
            return;
        }
        switch (ads.getStyle()) {
            case qrCodePageStyle:
                addNormalWallet();
                break;
            case passwordPageStyle:
                addManguoPasswordWallet();
                break;
            case promoCodePageStyle:
                addManguoPromoCodePageWallet();
                break;
            case mgQrCodePageStyle:
                addQrcodeWallet();
                break;
        }
        // Exposure is reported once per addView, after whichever builder ran, even when the style
        // matched no case.
        CommonMonitorUtil.exposureMonitor(context, ads.getMonitors());
    }

    /**
     * The deadline is computed only once per tagId and persisted under the key tagId + "endtime".
     * Re-adding the same tag therefore keeps the original deadline instead of restarting it. A
     * stored value of 0 counts as absent.
     */
    private void getWalletEndTime(){
        long walletTime = liveHotDataMsg.getDuration();
        if (walletTime > 0){
            mEndtime = PreferenceUtils.getLong(context,tagId + "endtime",0);
            if (mEndtime == 0){
                // Duration is in seconds. For example, a duration of 30 with the current time T
                // gives T + 30000 + 500 ms, and that value is stored for later calls.
                mEndtime = (new Date()).getTime() + walletTime * 1000 + 500;
                PreferenceUtils.putLong(context, tagId + "endtime", mEndtime);
            }
        }
    }

    /**
     * Style 3 shows the small wallet that opens the QR code window. Countdown end removes it
     * through removeViewById, while the close button uses removeLandscapeView and records a close
     * statistic.
     */
    private void addQrcodeWallet() {
        final ManguoWalletView manguoWalletView = new ManguoWalletView(context);
        manguoWalletView.setWalletClickListener(new ManguoWalletView.ManguoWalletClickListener() {
            @Override
            public void onClick(View v) {
                // The small view is removed before the window is added, so only one of them is on
                // screen. The window uses its own id, so removing one never touches the other.
                removeLandscapeView(tagId);
                addQrcodeWalletWindow();
                // Click statistics are recorded after the window is opened. The widget listener is
                // then told about the click as an ADGIFT widget.
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
                if (mWidgetClickListener != null) {
                    WidgetInfo widgetInfo = new WidgetInfo.Builder()
                            .setAdId(tagId)
                            .setResourceId(dgId)
                            .setWidgetType(WidgetInfo.WidgetType.ADGIFT)
                            .build();
                    mWidgetClickListener.onClick(widgetInfo);
                }
            }
        });
        manguoWalletView.setOnTimeFinishListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeViewById(tagId);
            }
        });
        manguoWalletView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeLandscapeView(tagId);
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }
        });
        // Data and location are set before the view is attached with addLandscapeView. The display
        // statistic cat10 is recorded only after it is attached.
        manguoWalletView.setData(liveHotDataMsg);
        manguoWalletView.setLocation(locationModel);
        addLandscapeView(tagId, manguoWalletView);
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
    }

    /**
     * The window is sized from the location model's screen width and height for argument 1. It is
     * registered under tagId + "window", so its close listener removes only the window.
     */
    private void addQrcodeWalletWindow() {
        QrCodeWalletView qrCodeWalletView = new QrCodeWalletView(context);
        qrCodeWalletView.setCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeViewById(tagId + "window");
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }
        });
        qrCodeWalletView.initSize(locationModel.getScreenWidth(1), locationModel.getScreenHeight(1));
        qrCodeWalletView.setData(liveHotDataMsg);
        addLandscapeView(tagId + "window", qrCodeWalletView);
        // The ad click listener is attached after the view is added. Ad clicks record cat47 and
        // open the link with the current mMobileLinkOption.
        qrCodeWalletView.setAdsClickListener(new OnItemClickListener() {
            @Override
            public void onClick(String adsHref) {
                norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
                liveOsManager.showInfoView(adsHref, mMobileLinkOption, sideBarParams);
            }
        });
        // This is called last, after the view is attached, so the window sits above the other
        // views already in the container.
        qrCodeWalletView.bringToFront();
    }

    /**
     * Style 2 shows the small wallet that leads to the promo-code window. The code is either
     * reused from preferences or fetched by connectionPincode.
     */
    private void addManguoPromoCodePageWallet() {
        final ManguoWalletView manguoWalletView = new ManguoWalletView(context);
        manguoWalletView.setWalletClickListener(new ManguoWalletView.ManguoWalletClickListener() {
            @Override
            public void onClick(View v) {
                // If a code was already saved for this tagId, it is reused and no request is sent.
                // Without one, the small view stays on screen until the asynchronous response
                // replaces it.
                if (PreferenceWalletUtil.hasPromoCode(context, tagId)) {
                    String promoCode = PreferenceWalletUtil.getPromoCode(context, tagId);
                    removeLandscapeView(tagId);
                    addPromoCodePageWalletWindow(promoCode);
                } else {
                    connectionPincode(dgId);
                }
                // The widget listener and the statistics below run in both branches. In the fetch
                // branch they run before the request completes.
                if (mWidgetClickListener != null) {
                    WidgetInfo widgetInfo = new WidgetInfo.Builder()
                            .setAdId(tagId)
                            .setResourceId(dgId)
                            .setWidgetType(WidgetInfo.WidgetType.COUPONGIFT)
                            .build();
                    mWidgetClickListener.onClick(widgetInfo);
                }
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        manguoWalletView.setOnTimeFinishListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeViewById(tagId);
            }
        });
        manguoWalletView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeLandscapeView(tagId);
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }
        });
        manguoWalletView.setData(liveHotDataMsg);
        manguoWalletView.setLocation(locationModel);
        addLandscapeView(tagId, manguoWalletView);
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
    }

    /**
     * promo_code comes from preferences or from the HTTP response. It may be empty when the
     * response had no code, and it is shown together with ads.getPromoCodePage().
     */
    private void addPromoCodePageWalletWindow(String promo_code) {
        LiveHotPromoCodePage promoCodePage = ads.getPromoCodePage();
        PromoCodePageView promoCodePageView = new PromoCodePageView(context);
        promoCodePageView.setCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeViewById(tagId + "window");
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }
        });
        // Size is set before setCloudWindow, and the view is attached last, after its listeners
        // are set.
        promoCodePageView.setWindowData(locationModel.getScreenWidth(1), locationModel.getScreenHeight(1));
        promoCodePageView.setCloudWindow(promoCodePage, promo_code, tagId, dgId);
        promoCodePageView.setAdsClickListener(new OnItemClickListener() {
            @Override
            public void onClick(String adsHref) {
                norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
                liveOsManager.showInfoView(adsHref, mMobileLinkOption, sideBarParams);
            }
        });
        addLandscapeView(tagId + "window", promoCodePageView);
    }

    /**
     * Style 1 works like the QR code style, but its click opens the password page window and
     * reports a CODEGIFT widget.
     */
    private void addManguoPasswordWallet() {
        final ManguoWalletView manguoWalletView = new ManguoWalletView(context);
        manguoWalletView.setWalletClickListener(new ManguoWalletView.ManguoWalletClickListener() {
            @Override
            public void onClick(View v) {
                removeLandscapeView(tagId);
                addPasswordPageWalletWindow();
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
                if (mWidgetClickListener != null) {
                    WidgetInfo widgetInfo = new WidgetInfo.Builder()
                            .setAdId(tagId)
                            .setResourceId(dgId)
                            .setWidgetType(WidgetInfo.WidgetType.CODEGIFT)
                            .build();
                    mWidgetClickListener.onClick(widgetInfo);
                }
            }
        });
        manguoWalletView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeLandscapeView(tagId);
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }
        });
        manguoWalletView.setData(liveHotDataMsg);
        manguoWalletView.setLocation(locationModel);
        manguoWalletView.setOnTimeFinishListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeViewById(tagId);
            }
        });
        addLandscapeView(tagId, manguoWalletView);
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
    }

    /**
     * The password page window takes its content from ads.getPasswordPage(). It shares the tagId +
     * "window" id with the other full windows, so at most one of them is closed per close event.
     */
    private void addPasswordPageWalletWindow() {
        LiveHotPasswordPage passwordPage = ads.getPasswordPage();
        PasswordPageWalletView passwordPageWalletView = new PasswordPageWalletView(context);
        passwordPageWalletView.setCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeViewById(tagId + "window");
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
            }
        });
        passwordPageWalletView.setWindowData(locationModel.getScreenWidth(1), locationModel.getScreenHeight(1));
        passwordPageWalletView.setCloudWindow(passwordPage, tagId, dgId);
        passwordPageWalletView.setAdsClickListener(new OnItemClickListener() {
            @Override
            public void onClick(String adsHref) {
                norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
                liveOsManager.showInfoView(adsHref, mMobileLinkOption, sideBarParams);
            }
        });
        addLandscapeView(tagId + "window", passwordPageWalletView);
    }

    /**
     * This is the style 0 wallet for landscape; the first argument of updateLocation is 1.
     * Countdown end and the close button both remove it by tagId.
     */
    private void addLandscapeWalletView() {
        WalletView walletViews = new WalletView(context);
        walletViews.setOnItemListener(new OnItemClickListener() {
            @Override
            public void onClick(String adsHref) {
                try {
                    norvarexStatUtil.cat9(tagId, dgId, "", satType);
                    norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
                    // Click monitors here come from liveHotDataMsg.getBall(), whereas the vertical
                    // variant uses ads.getMonitors().
                    CommonMonitorUtil.clickMonitor(context, liveHotDataMsg.getBall().getMonitors());
                    // The wallet is removed only when showInfoView returns true. Any exception
                    // from the statistics, monitors or navigation is reported and not rethrown.
                    if (liveOsManager.showInfoView(adsHref, 0, sideBarParams)){
                        removeViewById(tagId);
                    }
                } catch (Exception e) {
                    LiveOsManager.sLivePlatform.getReport().report(e);
                }
            }
        });
        walletViews.setOnTimeCountDownListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeViewById(tagId);
            }
        });
        walletViews.setOnWalletCloseListener(new WalletView.OnWalletCloseListener() {
            @Override
            public void close() {
                removeViewById(tagId);
            }
        });
        walletViews.setData(liveHotDataMsg);
        walletViews.updateLocation(1,liveOsManager.isVerticalFullScreen(), locationModel);
        addLandscapeView(tagId, walletViews);
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
    }

    private void addNormalWallet() {
        // 0: 竖屏, 1: 横屏, 2: 横竖屏都显示
        switch (getDirection()) {
            case 0:
                addVerticalWalletView();
                break;
            case 1:
                addLandscapeWalletView();
                break;
            // Direction 2 adds both a vertical and a landscape WalletView under the same tagId.
            // Direction values other than 0, 1 and 2 add nothing.
            case 2:
                addVerticalWalletView();
                addLandscapeWalletView();
                break;
        }
    }

    /**
     * This is the style 0 wallet for portrait. It passes orientation 0 to updateLocation and is
     * attached with addVerticalView instead of addLandscapeView.
     */
    private void addVerticalWalletView() {
        WalletView walletViews = new WalletView(context);
        walletViews.setOnItemListener(new OnItemClickListener() {
            @Override
            public void onClick(String adsHref) {
                try {
                    norvarexStatUtil.cat9(tagId, dgId, "", satType);
                    norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
                    CommonMonitorUtil.clickMonitor(context, ads.getMonitors());
                    if (liveOsManager.showInfoView(adsHref, 0, sideBarParams)) {
                        removeViewById(tagId);
                    }
                } catch (Exception e) {
                    LiveOsManager.sLivePlatform.getReport().report(e);
                }
            }
        });
        walletViews.setOnTimeCountDownListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeViewById(tagId);
            }
        });
        walletViews.setOnWalletCloseListener(new WalletView.OnWalletCloseListener() {
            @Override
            public void close() {
                removeViewById(tagId);
            }
        });
        walletViews.setData(liveHotDataMsg);
        walletViews.updateLocation(0,liveOsManager.isVerticalFullScreen(), locationModel);
        addVerticalView(tagId, walletViews);
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
    }

    /**
     * This sends a GET request through the OK_HTTP plugin for the given resource id; the caller
     * passes dgId. The callback may run off the UI thread, so view changes are posted through
     * runOnUIThread. Parse or I/O failures are logged and reported, and then no window opens.
     */
    private void connectionPincode(String resourceId) {
        String wallet = "http://liveapi.example/api/v1/ads/" + resourceId + "/promo_code";
        HttpRequest request = HttpRequest.get(wallet);
        RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP,LiveOsManager.sLivePlatform)
                .connect(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                try {
                    ResponseBody responseBody = (ResponseBody) response.getData();
                    // The body is read once as a string and parsed as JSON. A non-JSON body throws
                    // and is handled by the catch below.
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    // optString returns an empty string when the key is missing, so promoCode is
                    // not null here.
                    final String promoCode = jsonObject.optString("promoCode");
                    NorvarexLog.e("领取到的优惠码：" + promoCode);

                    // Only a non-empty code is cached. The window below still opens with an empty
                    // code, and the next click will request again.
                    if (promoCode != null && !"".equals(promoCode)) {
                        PreferenceWalletUtil.savePromoCode(context, tagId, promoCode);
                    }
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            removeLandscapeView(tagId);
                            addPromoCodePageWalletWindow(promoCode);
                        }
                    });
                } catch (Exception e) {
                    NorvarexLog.e("error============" + e.toString());
                    LiveOsManager.sLivePlatform.getReport().report(e);
                }
            }
        });
    }
}
