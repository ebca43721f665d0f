/*
 * Shows a promotional tag in the vertical layout, the landscape layout or both, depending on the
 * manager's direction. Each orientation first gets a RippleView stored under tagId. When the
 * ripple ends, it is swapped for the content view under the same tagId. Clicking the content
 * records a click stat and launches the configured app through startApp. bindData must run before
 * addView, because the listeners and the show tracking read satType and platformId, which bindData
 * sets.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.token.TouTiaoRelate;
import cn.com.dalsano.zalrivik.norvarex.util.AppUtil;
import cn.com.dalsano.zalrivik.norvarex.util.NorvarexUserTrackUtil;
import cn.com.dalsano.zalrivik.norvarex.view.toutiao.LandscapeTouTiaoView;
import cn.com.dalsano.zalrivik.norvarex.view.toutiao.TouTiaoKnifeLightAnimTagView;
import cn.com.dalsano.zalrivik.norvarex.view.toutiao.VerticalTouTiaoView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.widget.magic.RippleView;

public class TouTiaoPresenter extends BasePresenter {
    /**
     * Copied from locationModel in bindData and passed to the show track and to AppUtil.startApk;
     * it stays null until bindData runs.
     */
    private String platformId;

    public TouTiaoPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    @Override
    public void bindData(MsgBean msgBean) {
        super.bindData(msgBean);
        this.satType = String.valueOf(msgBean.getType());
        this.platformId = locationModel.getPlatformId();
    }

    @Override
    public void addView() {
        // Any value other than 0, 1 or 2 adds no view, but the stat and track calls below still
        // run.
        int orientation = liveOsManager.getDirection();
        // 0: vertical only, 1: landscape only, 2: both
        switch (orientation) {
            case 0:
                addVierticalView();
                break;
            case 1:
                addLandscapeView();
                break;
            case 2:
                addVierticalView();
                addLandscapeView();
                break;
        }
        // Sent once per addView call, even when direction 2 adds two views.
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
        NorvarexUserTrackUtil.sendTrack(NorvarexUserTrackUtil.ACTION.SHOW, tagId, platformId);
    }

    private void addVierticalView() {
        // A full-screen vertical layout gets the larger VerticalTouTiaoView; otherwise the compact
        // knife-light tag is used.
        if (liveOsManager.isVerticalFullScreen()) {
            addBigVerticalView();
        } else {
            addSmallVerticalView();
        }
    }

    private void addBigVerticalView() {
        final VerticalTouTiaoView verticalTouTiaoView = new VerticalTouTiaoView(context);
        verticalTouTiaoView.setDisappearListener(new OnCloseListener() {
            @Override
            public void onClose() {
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
                // Disappearing clears only the vertical slot, so a landscape view added by
                // direction 2 stays on screen.
                liveOsManager.removeVerticalView(tagId);
            }
        });
        verticalTouTiaoView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
                // The close button clears both orientations through close().
                close();
            }
        });
        verticalTouTiaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                // The relate info is read from ads on each click rather than when the view is
                // built.
                TouTiaoRelate touTiaoRelate = ads.getTouTiaoRelate();
                startApp(context, touTiaoRelate);
            }
        });
        verticalTouTiaoView.bindData(liveHotDataMsg);
        RippleView rippleView = new RippleView(context);
        rippleView.setRippleListener(new RippleView.RippleListener() {
            @Override
            public void onEnd() {
                // The ripple occupies the tagId slot, so it is removed before the content view is
                // added under the same id.
                liveOsManager.removeVerticalView(tagId);
                verticalTouTiaoView.startAnimation();
                liveOsManager.addVerticalView(tagId, verticalTouTiaoView);
            }
        });
        // -2 is WRAP_CONTENT for both width and height. The big vertical view is centred
        // vertically on the end edge, while the other two views use END alone.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        rippleView.setLocation(lp);
        rippleView.startAnimation();
        // Only the ripple is attached now; the content view appears when the ripple's onEnd fires.
        liveOsManager.addVerticalView(tagId, rippleView);
    }

    /**
     * Removes whatever is stored under tagId in both orientations, whether that is the ripple or
     * the content view.
     */
    private void close() {
        liveOsManager.removeVerticalView(tagId);
        liveOsManager.removeLandscapeView(tagId);
    }

    private void addSmallVerticalView() {
        final TouTiaoKnifeLightAnimTagView verticalView = new TouTiaoKnifeLightAnimTagView(context);
        // This view has no separate close button, and its disappearance calls close(), which
        // removes both orientations.
        verticalView.setDisappearListener(new OnCloseListener() {
            @Override
            public void onClose() {
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
                close();
            }
        });
        verticalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                TouTiaoRelate touTiaoRelate = ads.getTouTiaoRelate();
                startApp(context, touTiaoRelate);
            }
        });
        verticalView.bindData(liveHotDataMsg);
        RippleView rippleView = new RippleView(context);
        rippleView.setRippleListener(new RippleView.RippleListener() {
            @Override
            public void onEnd() {
                liveOsManager.removeVerticalView(tagId);
                verticalView.startAnimation();
                liveOsManager.addVerticalView(tagId, verticalView);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.END;
        rippleView.setLocation(lp);
        rippleView.startAnimation();
        liveOsManager.addVerticalView(tagId, rippleView);
    }

    private void addLandscapeView() {
        final LandscapeTouTiaoView landscapeTouTiaoView = new LandscapeTouTiaoView(context);
        landscapeTouTiaoView.setDisappearListener(new OnCloseListener() {
            @Override
            public void onClose() {
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
                // As with the big vertical view, disappearing clears only this orientation.
                liveOsManager.removeLandscapeView(tagId);
            }
        });
        landscapeTouTiaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                TouTiaoRelate touTiaoRelate = ads.getTouTiaoRelate();
                startApp(context, touTiaoRelate);
            }
        });
        landscapeTouTiaoView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                norvarexStatUtil.cat20(tagId, dgId, "", satType);
                close();
            }
        });
        landscapeTouTiaoView.bindData(liveHotDataMsg);
        RippleView rippleView = new RippleView(context);
        rippleView.setRippleListener(new RippleView.RippleListener() {
            @Override
            public void onEnd() {
                liveOsManager.removeLandscapeView(tagId);
                landscapeTouTiaoView.startAnimation();
                liveOsManager.addLandscapeView(tagId, landscapeTouTiaoView);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.END;
        rippleView.setLocation(lp);
        rippleView.startAnimation();
        liveOsManager.addLandscapeView(tagId, rippleView);
    }

    /**
     * Returns without launching when touTiaoRelate is null or its package name is null or empty,
     * logging an error in each case. Otherwise AppUtil.startApk receives the package name, the
     * download link and the tune-up link, plus tagId and platformId.
     */
    public void startApp(Context context, TouTiaoRelate touTiaoRelate) {
        if (touTiaoRelate == null) {
            NorvarexLog.e("没有配置跳转信息，无法跳转");
            return;
        }
        String packageName = touTiaoRelate.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            NorvarexLog.e("没有配置应用包名，无法跳转");
            return;
        }
        AppUtil.startApk(context, packageName, touTiaoRelate.getDownloadLink(), touTiaoRelate.getTuneUpLink(), tagId, platformId);
    }
}
