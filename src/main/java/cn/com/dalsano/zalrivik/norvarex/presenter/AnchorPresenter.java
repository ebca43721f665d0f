/*
 * Manages an anchor feature shown as a small entrance view that opens a full anchor view. bindData
 * stores the bean and takes its id as the tag for the anchor views. addView places entrance views
 * under the fixed ANCHOR_ENTRANCE_ID in each orientation the listener's direction calls for.
 * Clicking an entrance opens anchor views under the tag, and in direction 2 it opens them in both
 * orientations. Closing an anchor view removes the anchor views and shows the entrances again.
 * Closing an entrance only hides the entrances, so bindData must run before addView.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.EntranceView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.LandscapeAnchorView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.VerticalAnchorView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.OnCloseListener;

import java.util.List;

public class AnchorPresenter implements IBindData<AnchorBean> {
    public static final String ANCHOR_ENTRANCE_ID = "anchorEntranceId";
    private Context context;
    private INorvarexLiveListener norvarexLiveListener;
    private AnchorBean anchorBean;
    /**
     * Defaults to true. When it is false, addVerticalView returns at once, so no vertical entrance
     * is placed.
     */
    private boolean isVerticalFullScreen = true;
    private String tagId = "";
    private List<AnchorResultBean> resultBeenList;
    private EntranceView landscapeEntranceView;
    private EntranceView verticalEntranceView;

    public AnchorPresenter(Context context, INorvarexLiveListener norvarexLiveListener) {
        this.context = context;
        this.norvarexLiveListener = norvarexLiveListener;
    }

    public void setVerticalFullScreen(boolean verticalFullScreen) {
        this.isVerticalFullScreen = verticalFullScreen;
    }

    /**
     * The tag comes from the bean id, so anchor views from different beans get separate keys while
     * every entrance shares ANCHOR_ENTRANCE_ID.
     */
    @Override
    public void bindData(AnchorBean data) {
        this.anchorBean = data;
        resultBeenList = data.getResult();
        this.tagId = data.getId();
    }

    public void addView() {
        int direction = norvarexLiveListener.getDirection();
        // 0: vertical, 1: landscape, 2: both
        switch (direction) {
            case 0:
                addVerticalView();
                break;
            case 1:
                addLandscapeView();
                break;
            case 2:
                addVerticalView();
                addLandscapeView();
                break;
        }
    }

    /**
     * Asked at click time rather than stored, so a direction change after addView decides whether
     * the other orientation's anchor view is opened.
     */
    private boolean isBoth() {
        int direction = norvarexLiveListener.getDirection();
        if (direction == 2) {
            return true;
        }
        return false;
    }

    /**
     * Removes only views registered under the bean's tag, which are the anchor views. Entrance
     * views keep ANCHOR_ENTRANCE_ID and stay attached, so showEntranceView can make them visible
     * again. Exceptions from the listener are reported, not rethrown.
     */
    private void removeView() {
        try {
            int direction = norvarexLiveListener.getDirection();
            switch (direction) {
                case 0:
                    norvarexLiveListener.removeVerticalView(tagId);
                    break;
                case 1:
                    norvarexLiveListener.removeLandscapeView(tagId);
                    break;
                case 2:
                    norvarexLiveListener.removeLandscapeView(tagId);
                    norvarexLiveListener.removeVerticalView(tagId);
                    break;
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }


    private void addVerticalView() {
        if (!isVerticalFullScreen)
            return;
        verticalEntranceView = new EntranceView(context);
        verticalEntranceView.setData(anchorBean);
        verticalEntranceView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                hideEntranceView();
            }
        });
        // The all and common buttons differ only in the flag passed on. In direction 2 the
        // landscape anchor view is opened as well, so both layers show the same content.
        verticalEntranceView.setOnClickAllListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVeriticalAnchorView(true);
                if (isBoth()) {
                    addLandscapeAnchorView(true);
                }
            }
        });
        verticalEntranceView.setClickCommonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVeriticalAnchorView(false);
                if (isBoth()) {
                    addLandscapeAnchorView(false);
                }
            }
        });
        norvarexLiveListener.addVerticalView(ANCHOR_ENTRANCE_ID, verticalEntranceView);
    }

    /**
     * setAll changes the shared anchorBean before binding. Both views opened by one click carry
     * the same flag, and the flag stays on the bean until the next click.
     */
    private void addVeriticalAnchorView(boolean all) {
        VerticalAnchorView tempVerticalAnchorView = new VerticalAnchorView(context);
        tempVerticalAnchorView.setNorvarexLivelistener(norvarexLiveListener);
        anchorBean.setAll(all);
        tempVerticalAnchorView.bindData(anchorBean);
        // Closing either anchor view removes the anchor views in every orientation the current
        // direction covers, then shows the entrance views again.
        tempVerticalAnchorView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeView();
                showEntranceView();
            }
        });
        norvarexLiveListener.addVerticalView(tagId, tempVerticalAnchorView);
    }


    private void addLandscapeAnchorView(boolean all) {

        LandscapeAnchorView tempLandscapeAnchorView = new LandscapeAnchorView(context);
        tempLandscapeAnchorView.setNorvarexLivelistener(norvarexLiveListener);
        anchorBean.setAll(all);
        tempLandscapeAnchorView.bindData(anchorBean);
        tempLandscapeAnchorView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeView();
                showEntranceView();
            }
        });
        norvarexLiveListener.addLandscapeView(tagId, tempLandscapeAnchorView);
    }

    /**
     * Visibility is changed instead of the views being removed, so showEntranceView can restore
     * them. The null checks cover orientations for which no entrance was created.
     */
    private void hideEntranceView() {
        if (landscapeEntranceView != null) {
            landscapeEntranceView.setVisibility(View.GONE);
        }
        if (verticalEntranceView != null) {
            verticalEntranceView.setVisibility(View.GONE);
        }
    }

    private void showEntranceView() {
        if (landscapeEntranceView != null) {
            landscapeEntranceView.setVisibility(View.VISIBLE);
        }
        if (verticalEntranceView != null) {
            verticalEntranceView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Unlike addVerticalView, this has no full-screen check. The view is registered with the host
     * before its listeners are set.
     */
    private void addLandscapeView() {
        landscapeEntranceView = new EntranceView(context);
        landscapeEntranceView.setData(anchorBean);
        norvarexLiveListener.addLandscapeView(ANCHOR_ENTRANCE_ID, landscapeEntranceView);
        landscapeEntranceView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                hideEntranceView();
            }
        });
        // In direction 2, a click on the landscape entrance also opens the vertical anchor view,
        // which mirrors the vertical entrance's handlers.
        landscapeEntranceView.setOnClickAllListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLandscapeAnchorView(true);
                if (isBoth()) {
                    addVeriticalAnchorView(true);
                }
            }
        });
        landscapeEntranceView.setClickCommonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLandscapeAnchorView(false);
                if (isBoth()) {
                    addVeriticalAnchorView(false);
                }
            }
        });

    }
}
