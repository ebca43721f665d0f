/*
 * Builds picture overlays from liveHotDataMsg through PicViewFactory, using the message's
 * animation value and the location model. It places them vertically, in landscape or both,
 * depending on getDirection. Each picture removes itself by tagId when its countdown finishes,
 * when its close button is pressed, or when showInfoView accepts a clicked link. Every click also
 * fires click monitors, and clicks with a non-empty link add a stat. addView reports exposure
 * after placing the views. addVerticalTip adds a separate closable tip under its own fixed key.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.text.TextUtils;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.pic.live.LishipinTipView;
import cn.com.dalsano.zalrivik.norvarex.view.pic.live.Pic;
import cn.com.dalsano.zalrivik.norvarex.view.pic.live.PicViewFactory;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.OnItemClickListener;

public class PicPresenter extends BasePresenter {

    public PicPresenter(LiveOsManager manager) {
        super(manager);
    }

    @Override
    protected void init(LiveOsManager manager) {
        super.init(manager);
    }

    @Override
    public void addView() {
        // Direction 0 adds the vertical view, 1 landscape, and 2 both; other values add nothing,
        // yet the stat and exposure calls still run.
        int direction = getDirection();
        switch (direction) {
            case 0:
                addVerticalPicView();
                break;
            case 1:
                addLandscapePicView();
                break;
            case 2:
                addVerticalPicView();
                addLandscapePicView();
                break;

        }

        norvarexStatUtil.cat10(tagId, dgId,"","1","","");
        CommonMonitorUtil.exposureMonitor(context,ads.getMonitors());
    }

    private void addVerticalPicView() {
        // A link option of 1 suppresses only the vertical picture; the landscape path has no such
        // check.
        if (mMobileLinkOption == 1) {
            return;
        }
        // Captured as a final local so the close and click listeners can report it later.
        final String satType = String.valueOf(liveHotDataMsg.getType());
        int animation = liveHotDataMsg.getAnimation();
        final Pic picView = new PicViewFactory(animation, locationModel).createPicView(context);
        picView.setData(liveHotDataMsg);
        // Passes 0 here and 1 in the landscape builder, together with the full-screen flag, to
        // place the view.
        picView.setLocation(0,isVerticalFullScreen(),locationModel);
        picView.startAnimation();

        picView.setOnTimeCountDownListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                // The countdown is cancelled before removal so it does not keep running for a
                // detached view.
                picView.cancel();
                removeViewById(tagId);
            }
        });
        picView.setOnCloseButtonClickListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeViewById(tagId);
                norvarexStatUtil.cat20(tagId, dgId,"",satType);
            }
        });
        picView.setOnItemListener(new OnItemClickListener() {
            @Override
            public void onClick(String url) {
                // The view is removed and the close stat sent only when showInfoView returns true.
                // Click monitors fire whatever the result.
                if (liveOsManager.showInfoView(url,mMobileLinkOption,sideBarParams)) {
                    removeViewById(tagId);
                    norvarexStatUtil.cat20(tagId, dgId,"",satType);
                }
                CommonMonitorUtil.clickMonitor(context,ads.getMonitors());
                // The cat47 stat is sent only when the clicked link is non-empty.
                if (!TextUtils.isEmpty(url)) {
                    norvarexStatUtil.cat47(tagId, dgId,"ffffffffffffffffffffffff","");
                }
            }
        });
        addVerticalView(tagId,(View) picView);
    }

    private void addLandscapePicView() {
        final String satType = String.valueOf(liveHotDataMsg.getType());
        int animation =  liveHotDataMsg.getAnimation();
        final Pic picView  = new PicViewFactory(animation, locationModel).createPicView(context);
        // Here the listeners are set before data, location and animation, the reverse of the
        // vertical builder's order.
        picView.setOnTimeCountDownListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                picView.cancel();
                removeViewById(tagId);
            }
        });
        picView.setOnCloseButtonClickListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeViewById(tagId);
                norvarexStatUtil.cat20(tagId, dgId,"",satType);
            }
        });
        picView.setOnItemListener(new OnItemClickListener() {
            @Override
            public void onClick(String url) {
                if (liveOsManager.showInfoView(url,mMobileLinkOption,sideBarParams)) {
                    removeViewById(tagId);
                    norvarexStatUtil.cat20(tagId, dgId,"",satType);
                }
                CommonMonitorUtil.clickMonitor(context,ads.getMonitors());
                if (!TextUtils.isEmpty(url)) {
                    norvarexStatUtil.cat47(tagId, dgId,"ffffffffffffffffffffffff","");
                }
            }
        });
        picView.setData(liveHotDataMsg);
        picView.setLocation(1,isVerticalFullScreen(),locationModel);
        picView.startAnimation();
        addLandscapeView(tagId,(View) picView);
    }

    public void addVerticalTip() {
        // Kept under the fixed key "li_tip" rather than tagId, so the tip's lifetime is
        // independent of the picture views. Its close removes only the vertical entry under that
        // key.
        LishipinTipView lishipinTipView = new LishipinTipView(context,locationModel);
        lishipinTipView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeVerticalView("li_tip");
            }
        });
        addVerticalView("li_tip",lishipinTipView);
    }
}
