/*
 * Shows a text ad from a live message in the vertical container, the landscape one or both, either
 * as a MoreChainLayout (style 0) or as a tag view from PicTagViewFactory (style 1). bindData keeps
 * the first text's link option and bean and sets the side-bar parameters. addView then picks the
 * containers from getDirection() and the style from ads.getStyle(), and fires one exposure monitor
 * per text. Clicks open the info view through liveOsManager, send stat events through
 * norvarexStatUtil and remove the view by tagId. The tag view also removes itself when a countdown
 * set from the message duration finishes.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.listener.OnPinchListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.ManguoPic;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.PicTagViewFactory;
import cn.com.dalsano.zalrivik.norvarex.view.txt.MoreChainLayout;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.OnItemClickListener;

public class TextPresenter extends BasePresenter {
    /**
     * First text of the list. It supplies the tag title and the link option used when the tag is
     * clicked.
     */
    private TextBean manguoText;
    /**
     * Link option of the first text, 0 until a text is bound. A value of 1 stops addManguoTag from
     * adding the vertical tag.
     */
    private int mLinkOption;

    public TextPresenter(LiveOsManager manager) {
        super(manager);
    }

    @Override
    public void bindData(MsgBean hotDataMsg) {
        // Runs first because the lines below read the inherited ads and sideBarParams.
        super.bindData(hotDataMsg);
        // Reads element 0 only when hasText reports a text, so an empty text list is skipped.
        TextBean textBean = ads.hasText() ? ads.getTextList().get(0) : null;
        if (textBean != null) {
            mLinkOption = textBean.getMobileLinkOption();
        }
        // manguoText stays null when there is no text. addManguoTag then adds no tag.
        if (ads.hasText()) {
            manguoText = ads.getTextList().get(0);
            // These side-bar parameters go with every showInfoView call in this presenter.
            sideBarParams.setManguoBean(manguoText.getMobileSideBar());
        }

    }


    @Override
    public void addView() {

        // 0 adds the vertical view, 1 the landscape view and 2 both. With any other value no view
        // is added, but the exposure monitors below still fire.
        switch (getDirection()) {
            case 0://竖版
                addVerticalTxtView();
                break;
            case 1://横版
                addLandscapeTxtView();
                break;
            case 2://双向
                addVerticalTxtView();
                addLandscapeTxtView();
                break;
        }
        if (ads.getTextList() != null) {
            for (TextBean textBean : ads.getTextList()) {
                CommonMonitorUtil.exposureMonitor(context, textBean.getMonitorUrl());
            }
        }

    }

    private void addManguoTag(final int direction) {
        // && binds tighter than ||, so this returns when the link option is 1 and the direction is
        // vertical, or when there is no text. For example, a link option of 1 with direction 1
        // still adds a landscape tag.
        if (mLinkOption == 1 && direction == 0 || manguoText == null) {
            return;
        }
        // The factory picks the tag view type from the message's animation value.
        ManguoPic manguoPic = new PicTagViewFactory(liveHotDataMsg.getAnimation()).createTagView(context);
        manguoPic.setData(liveHotDataMsg);

        manguoPic.setTitle(manguoText.getContent());


        manguoPic.setLogo();
        manguoPic.setTagClickListener(new OnItemClickListener() {
            @Override
            public void onClick(String url) {
                // The tag is removed before the info view opens, whatever showInfoView returns.
                removeViewById(tagId);

                liveOsManager.showInfoView(url, manguoText.getMobileLinkOption(), sideBarParams);

                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);

                if (ads.getTextList() != null) {
                    for (TextBean textBean : ads.getTextList()) {
                        CommonMonitorUtil.clickMonitor(context, textBean.getMonitorUrl());
                    }
                }
            }
        });
        manguoPic.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeViewById(tagId);
            }
        });

        manguoPic.setLocation(direction, locationModel);

        // Counts down duration * 1000 ms in 1000 ms ticks, so a duration of 5 removes the tag
        // after about 5000 ms. It starts before the view is added.
        TimeCountUtil util = new TimeCountUtil(liveHotDataMsg.getDuration() * 1000, 1000);
        util.setTimeCountDownTimerListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeViewById(tagId);
            }
        });
        util.start();

        // Direction 1 goes to the landscape container. Every other value goes to the vertical one.
        if (direction == 1) {
            addLandscapeView(tagId, (View) manguoPic);
        } else {
            addVerticalView(tagId, (View) manguoPic);
        }

        // Adding a tag sends cat10, while the MoreChainLayout paths send cat12.
        norvarexStatUtil.cat10(tagId, dgId, "", satType, "", "");
    }

    private void addVerticalTxtView() {
        if (isVerticalNonFullScreen()) {//如果是竖版，并且全屏状态下才添加。
            return;
        }

        // Style 0 adds the chain layout and style 1 the tag. Any other style adds nothing.
        switch (ads.getStyle()) {
            case 0:
                addNormalVertialView();
                break;
            case 1:
                addManguoTag(0);
                break;
        }
    }

    private void addNormalVertialView() {
        // Float.valueOf throws on x or y text that is not a number, before any view is built.
        float percentageX = Float.valueOf(liveHotDataMsg.getX());
        float percentageY = Float.valueOf(liveHotDataMsg.getY());

        final MoreChainLayout moreChainLayout = new MoreChainLayout(context);
        moreChainLayout.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                if (norvarexStatUtil != null) {
                    norvarexStatUtil.cat9(tagId, dgId, "", satType);
                    norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
                }
            }
        });

        moreChainLayout.setOnTxtClickListener(new MoreChainLayout.TxtClickListener() {
            @Override
            public void onClick(String content, int linkOption) {

                // The layout is removed only when showInfoView returns true. The click stats are
                // sent either way.
                if (liveOsManager.showInfoView(content, linkOption, sideBarParams)) {
                    removeViewById(tagId);
                }

                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", satType);
            }

        });

        moreChainLayout.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeViewById(tagId);
            }
        });

        moreChainLayout.setUpData(liveHotDataMsg);
        // The fourth argument, 0, marks the vertical placement. The landscape path passes 1.
        moreChainLayout.updateLocation(locationModel, percentageX, percentageY, 0, isVerticalFullScreen());

        addVerticalView(tagId, moreChainLayout);
        norvarexStatUtil.cat12(tagId, dgId, "", satType, "", "");
    }

    private void addLandscapeTxtView() {
        // Unlike the vertical path, this has no full-screen check and always adds for styles 0 and
        // 1.
        switch (ads.getStyle()) {
            case 0:
                addNormalLandscapeView();
                break;
            case 1:
                addManguoTag(1);
                break;
        }
    }

    private void addNormalLandscapeView() {

        float percentageX = Float.valueOf(liveHotDataMsg.getX());
        float percentageY = Float.valueOf(liveHotDataMsg.getY());

        final MoreChainLayout moreChainLayout = new MoreChainLayout(context);
        moreChainLayout.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat34(tagId, dgId, "ffffffffffffffffffffffff", "", satType);
            }
        });
        moreChainLayout.setOnTxtClickListener(new MoreChainLayout.TxtClickListener() {
            @Override
            public void onClick(String content, int linkOption) {
                // The layout is removed only when the info view reports that it opened.
                if (liveOsManager.showInfoView(content, linkOption, sideBarParams)) {
                    removeViewById(tagId);
                }

                norvarexStatUtil.cat9(tagId, dgId, "", satType);
                norvarexStatUtil.cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
            }
        });

        moreChainLayout.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                removeViewById(tagId);
            }
        });

        moreChainLayout.setUpData(liveHotDataMsg);
        // The fourth argument, 1, marks the landscape placement, together with the same location
        // model and percentages.
        moreChainLayout.updateLocation(locationModel, percentageX, percentageY, 1, isVerticalFullScreen());
        addLandscapeView(tagId, moreChainLayout);

        // Like the vertical path, adding the layout sends cat12 once.
        norvarexStatUtil.cat12(tagId, dgId, "", satType, "", "");
    }
}
