/*
 * Displays vote results on vote views that are already on screen instead of creating new ones.
 * bindData stores the message and then calls addView, so results appear as soon as the data is
 * bound. For each active orientation, the view stored under tagId is fetched and showResult is
 * called only if it is one of the known vote view types.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.view.votes.LandscapeIWantPicVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.LandscapeIWantVoteTxtView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalIWantPicVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalIWantTxtVote;

public class VoteResultPresenter extends BasePresenter {

    public VoteResultPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    @Override
    public void bindData(MsgBean msgBean) {
        super.bindData(msgBean);
        addView();
    }

    @Override
    public void addView() {
        // Uses the base class getDirection() here, unlike TouTiaoPresenter, which asks
        // liveOsManager directly.
        int orientation = getDirection();
        // 0: vertical only, 1: landscape only, 2: both
        switch (orientation) {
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
        // If no view is stored under tagId, or it is some other type, the instanceof checks fail
        // and nothing is shown.
        View verticalView = liveOsManager.getVerticalView(tagId);
        if (verticalView instanceof VerticalIWantTxtVote) {
            ((VerticalIWantTxtVote) verticalView).showResult(liveHotDataMsg);
        } else if(verticalView instanceof VerticalIWantPicVote){
            ((VerticalIWantPicVote)verticalView).showResult(liveHotDataMsg);
        }
    }

    private void addLandscapeResultView() {
        // The same rule applies here: a missing or unrelated landscape view is silently skipped.
        View landscapeView = liveOsManager.getLandscapeView(tagId);
        if (landscapeView instanceof LandscapeIWantPicVoteView) {
            ((LandscapeIWantPicVoteView)landscapeView).showResult(liveHotDataMsg);
        } else if(landscapeView instanceof LandscapeIWantVoteTxtView){
            ((LandscapeIWantVoteTxtView)landscapeView).showResult(liveHotDataMsg);
        }
    }
}
