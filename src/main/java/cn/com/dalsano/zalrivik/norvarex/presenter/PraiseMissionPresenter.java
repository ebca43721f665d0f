/*
 * Fills MissionPresenter's two placement hooks with praise lists. Each orientation gets its own
 * PraiseListView built from the mission message and location helper, so a direction asking for
 * both creates two separate instances.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.view.praise.PraiseListView;

public class PraiseMissionPresenter extends MissionPresenter {

    public PraiseMissionPresenter(LocationHelper model) {
        super(model);
    }

    @Override
    protected void addVerticalView() {
        PraiseListView praiseListView = createPraiseListView();
        addVerticalView(praiseListView);
    }

    @Override
    protected void addLandscapeView() {
        PraiseListView praiseListView = createPraiseListView();
        addLandscapeView(praiseListView);
    }

    private PraiseListView createPraiseListView() {
        // Reads context and missionMsgBean from the base class, so setContext and setData must
        // have run first. setData is applied before setLocation.
        PraiseListView praiseListView = new PraiseListView(context,mLocationModel);
        praiseListView.setData(missionMsgBean);
        praiseListView.setLocation();
        return praiseListView;
    }
}
