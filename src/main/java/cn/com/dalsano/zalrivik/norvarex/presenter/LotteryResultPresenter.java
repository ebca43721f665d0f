/*
 * Shows the end-of-lottery overlay for a live stream and lets the viewer switch between a small
 * tag and a full result view. setData stores the message with its id and type, and addView picks a
 * branch: type "Vote" shows winner lists; otherwise showType chooses result views or tag views,
 * and the manager's direction chooses vertical, landscape or both. Every view is registered under
 * the same tagId, so removing by tagId clears whichever view is showing. Tapping a tag's image
 * swaps it for result views, and closing a result view swaps back to tag views.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.text.TextUtils;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryResultView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryTagView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryWinnerList;
import cn.com.norvarex.common.interf.OnCloseListener;

public class LotteryResultPresenter extends BasePresenter {


    /**
     * addView checks only for SHOW_LOTTERY_RESULT_VIEW. Any other showType, including the default
     * 0 and SHOW_LOTTRY_TAG_VIEW, ends in the tag view.
     */
    public static final int SHOW_LOTTRY_TAG_VIEW = 1;
    public static final int SHOW_LOTTERY_RESULT_VIEW = 2;

    private LotteryMsgBean msgBean;
    private String mType;
    private int showType = 0;
    /**
     * Passed to every new tag view as its closeable-delayed setting. Closing a result view sets it
     * to false, so tag views created after that get false.
     */
    private boolean closeAbleDelayed = true;

    /**
     * Default texts handed to each tag view through alreadyFinish; setInfo replaces them, and the
     * change applies only to tag views built afterwards.
     */
    private String title = "抽奖活动已结束";
    private String desc = "请查看抽奖名单";

    public LotteryResultPresenter(LiveOsManager manager) {
        super(manager);
    }


    public void setCloseAbleDelayed(boolean closeAbleDelayed) {
        this.closeAbleDelayed = closeAbleDelayed;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * A null model is ignored, so any earlier msgBean, tagId and mType stay in place. tagId
     * becomes the key under which every view of this presenter is added and removed.
     */
    public void setData(LotteryMsgBean model) {
        if (model == null) {
            return;
        }
        msgBean = model;
        tagId = msgBean.getId();
        mType = msgBean.getType();
    }

    @Override
    public void addView() {
        // Vote messages skip showType entirely and go straight to the winner list.
        if (TextUtils.equals(mType, "Vote")) { //投票直接显示获奖名单
            addWinnerList();
        } else {
            if (showType == SHOW_LOTTERY_RESULT_VIEW) {
                addResultView();
            } else {
                addTagView();
            }
        }

        //stat
        norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
        // These reports, like the one just before them, run on every addView path. That includes a
        // direction that matches no case and a vertical view skipped in non-full-screen mode.
        norvarexStatUtil.cat10(tagId, dgId,"","1","","");
        norvarexStatUtil.cat12(tagId, dgId,"","1","","");

    }


    /**
     * 投票获奖名单展示
     */
    private void addWinnerList() {
        // Direction 0 adds only the vertical list, 1 only the landscape list, and 2 both; any
        // other value adds nothing.
        int direction = liveOsManager.getDirection();
        switch (direction) {
            case 0:
                addVerticalWinnerList();
                break;
            case 1:
                addLandscapeWinnerList();
                break;
            case 2:
                addVerticalWinnerList();
                addLandscapeWinnerList();
                break;
        }
    }

    private void addLandscapeWinnerList() {
        if (msgBean != null) {
            LotteryWinnerList list = new LotteryWinnerList(context);
            list.bindData(msgBean.getWinners());
            list.setOnCloseListener(new OnCloseListener() {
                @Override
                public void onClose() {
                    // Both orientations are removed because direction 2 places a list in each
                    // under the same tagId.
                    removeLandscapeView(tagId);
                    removeVerticalView(tagId);
                }
            });

            addLandscapeView(tagId, list);
        }
    }

    private void addVerticalWinnerList() {
        // Same as the landscape list, except the vertical slot is used; a null msgBean adds
        // nothing.
        if (msgBean != null) {
            LotteryWinnerList list = new LotteryWinnerList(context);
            list.bindData(msgBean.getWinners());
            list.setOnCloseListener(new OnCloseListener() {
                @Override
                public void onClose() {
                    removeLandscapeView(tagId);
                    removeVerticalView(tagId);
                }
            });
            addVerticalView(tagId, list);
        }
    }

    private void addTagView() {
        int direction = liveOsManager.getDirection();
        switch (direction) {
            case 0:
                addVerticalTagView();
                break;
            case 1:
                addLandScapeTagView();
                break;
            case 2:
                addVerticalTagView();
                addLandScapeTagView();
                break;
        }
    }

    public void setInfo(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    /**
     * 添加抽奖结束标签
     */
    public void addVerticalTagView() {

        /**
         * 竖屏非全屏不展示抽中的标签
         */
        if (liveOsManager.isVerticalNonFullScreen()) {
            // Returning here creates neither the tag nor its listeners, so in this mode a later
            // swap from a result view leaves no vertical view.
            return;
        }

        LotteryTagView lotteryTagView = new LotteryTagView(context);
        lotteryTagView.alreadyFinish(title, desc);
        lotteryTagView.setScaleStart(true);
        lotteryTagView.setData(msgBean, 0);
        lotteryTagView.setCloseableDelayed(closeAbleDelayed);
        // The view is added before its listeners are attached. Both listeners use tagId, so they
        // act on whatever view currently holds that key.
        liveOsManager.addVerticalView(tagId, lotteryTagView);
        lotteryTagView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                liveOsManager.removeVerticalView(tagId);
                // When isBoth is true, the landscape twin shares tagId and is closed together with
                // this one.
                if (isBoth()) {
                    liveOsManager.removeLandscapeView(tagId);
                }
            }
        });
        lotteryTagView.setImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeView clears both orientations first so the result views can take over
                // tagId. The vertical result view then goes in, and the landscape one too when
                // isBoth is true.
                removeView();
                addVerticalResultView();
                if (isBoth()) {
                    addLandscapeResultView();
                }
            }
        });
    }

    /**
     * Removes under tagId in both orientations; any exception is sent to the platform report
     * instead of propagating.
     */
    private void removeView(){
        try {
            liveOsManager.removeVerticalView(tagId);
            liveOsManager.removeLandscapeView(tagId);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }


    /**
     * Unlike the vertical tag, this has no non-full-screen check, so it is always added when
     * called.
     */
    public void addLandScapeTagView() {
        LotteryTagView lotteryTagView = new LotteryTagView(context);
        lotteryTagView.alreadyFinish(title, desc);
        lotteryTagView.setScaleStart(true);
        lotteryTagView.setData(msgBean, 0);
        lotteryTagView.setCloseableDelayed(closeAbleDelayed);
        liveOsManager.addLandscapeView(tagId, lotteryTagView);
        lotteryTagView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                liveOsManager.removeLandscapeView(tagId);
                if (isBoth()) {
                    liveOsManager.removeVerticalView(tagId);
                }
            }
        });
        lotteryTagView.setImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView();
                addLandscapeResultView();
                if (isBoth()) {
                    addVerticalResultView();
                }
            }
        });
    }

    /**
     * 添加抽奖结束结果页
     */
    private void addResultView() {
        // Same direction mapping as the winner list and tag view: 0 vertical, 1 landscape, 2 both.
        int direction = liveOsManager.getDirection();
        switch (direction) {
            case 0:
                addVerticalResultView();
                break;
            case 1:
                addLandscapeResultView();
                break;
            case 2:
                addVerticalResultView();
                addLandscapeResultView();
                break;
        }
    }

    private void addVerticalResultView() {
        /**
         * 竖屏非全屏不展示抽中的结果
         */
        if (liveOsManager.isVerticalNonFullScreen()) {
            return;
        }

        LotteryResultView lotteryResultView = new LotteryResultView(context);
        lotteryResultView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                // Cleared before the tag views are rebuilt, so the rebuilt tags receive false.
                closeAbleDelayed = false;
                liveOsManager.removeVerticalView(tagId);
                if (isBoth()) {
                    liveOsManager.removeLandscapeView(tagId);
                }
                // May add nothing in vertical non-full-screen mode because of the early return in
                // addVerticalTagView.
                addVerticalTagView();
                if (isBoth()) {
                    addLandScapeTagView();
                }
            }
        });
        lotteryResultView.bindData(msgBean);
        liveOsManager.addVerticalView(tagId, lotteryResultView);
    }

    private boolean isBoth() {
        // Delegates to the manager, so every close and swap path follows its current setting.
        return liveOsManager.isBoth();
    }

    private void addLandscapeResultView() {
        // No full-screen check here; only the vertical result view is skipped in non-full-screen
        // mode.
        LotteryResultView lotteryResultView = new LotteryResultView(context);
        lotteryResultView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                closeAbleDelayed = false;
                liveOsManager.removeLandscapeView(tagId);
                if (isBoth()) {
                    liveOsManager.removeVerticalView(tagId);
                }
                // Mirrors the vertical close: the landscape tag is rebuilt first, then the
                // vertical tag when isBoth is true.
                addLandScapeTagView();
                if (isBoth()) {
                    addVerticalTagView();
                }
            }
        });
        lotteryResultView.bindData(msgBean);
        liveOsManager.addLandscapeView(tagId, lotteryResultView);
    }

}
