/*
 * Turns one bound AnchorResultBean into a dot view for the vertical screen, the landscape screen,
 * or both, as chosen by the direction the listener reports. Each view is handed to the listener
 * under the bean's id. The position must be set through setLocaiton before bindData, because view
 * creation reads the stored coordinates. Each view gets two click handlers. The delete handler
 * removes the view, and its twin when both orientations are shown, then sends a
 * DotRemoveController delete with the view's tag and the bean's token; the dot handler only
 * removes the views.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.controller.DotRemoveController;
import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.DotViewFactory;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.LandscapeDotViewFactory;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.VerticalDotViewFactory;
import cn.com.norvarex.common.interf.IBindData;

public class DotBallPresenter implements IBindData<AnchorResultBean> {

    /**
     * Hold the views from the latest bindData. Each add call replaces the reference, and the
     * delete handlers read the field when clicked, not when created.
     */
    private DotBaseView verticalView;
    private DotBaseView landacapeView;
    private INorvarexLiveListener iNorvarexLiveListener;
    private Context context;
    private AnchorResultBean resultBean;
    /**
     * Key under which both views are added to and removed from the listener; taken from the bean
     * id in bindData.
     */
    private String ballId;
    /**
     * Coordinates stay 0 when setLocaiton is never called before bindData.
     */
    private int locationX;
    private int locationY;

    public DotBallPresenter(INorvarexLiveListener listener, Context context) {
        this.iNorvarexLiveListener = listener;
        this.context = context;
    }

    public void setLocaiton(int x, int y) {
        this.locationX = x;
        this.locationY = y;
    }

    @Override
    public void bindData(AnchorResultBean data) {
        // The bean and id are stored before addView because view creation and the later click
        // handlers read these fields; a null bean fails at getId.
        resultBean = data;
        ballId = data.getId();
        addView();
    }


    private void addView() {
        // Direction 0 adds only the vertical view, 1 only the landscape view and 2 both; any other
        // value adds nothing.
        switch (iNorvarexLiveListener.getDirection()) {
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
     * True only for direction 2, when removing one view must also remove its twin. It is evaluated
     * at click time, so it follows the listener's current direction.
     */
    private boolean isBoth() {
        return iNorvarexLiveListener.getDirection() == 2;
    }


    private void addVerticalView() {
        DotViewFactory dotViewFactory = new VerticalDotViewFactory(context);
        // The factory receives the bean before createDotView, and the created view is then bound
        // to the same bean itself.
        dotViewFactory.bindData(resultBean);
        verticalView = dotViewFactory.createDotView();
        verticalView.setDirection(0);
        verticalView.setLocation(locationX, locationY);
        verticalView.setScreenType(1);
        verticalView.bindData(resultBean);
        verticalView.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Removes this view, and also the landscape one when both are shown, before sending
               // the remove request. The tag is cast to String, so it must hold a String or null.
               iNorvarexLiveListener.removeVerticalView(ballId);
                if (isBoth()) {
                    iNorvarexLiveListener.removeLandscapeView(ballId);
                }
                String tag = (String) verticalView.getTag();
                new DotRemoveController(tag, resultBean.getToken()).delete();
            }
        });
        verticalView.createDotListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike delete, this only takes the views off the screen and sends no remove
                // request.
                iNorvarexLiveListener.removeVerticalView(ballId);
                if (isBoth()) {
                    iNorvarexLiveListener.removeLandscapeView(ballId);
                }
            }
        });
        iNorvarexLiveListener.addVerticalView(ballId, verticalView);
        // Raised above its siblings only after the listener has added it.
        verticalView.bringToFront();
    }


    private void addLandscapeView() {
        DotViewFactory dotViewFactory = new LandscapeDotViewFactory(context);
        dotViewFactory.bindData(resultBean);
        landacapeView = dotViewFactory.createDotView();
        landacapeView.setDirection(1);
        landacapeView.setScreenType(0);
        landacapeView.setLocation(locationX, locationY);
        landacapeView.bindData(resultBean);
        landacapeView.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the vertical delete handler, removing the landscape view first and the
                // vertical twin second.
                iNorvarexLiveListener.removeLandscapeView(ballId);
                if (isBoth()) {
                    iNorvarexLiveListener.removeVerticalView(ballId);
                }
                String tag = (String) landacapeView.getTag();
                new DotRemoveController(tag, resultBean.getToken()).delete();
            }
        });
        landacapeView.createDotListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iNorvarexLiveListener.removeLandscapeView(ballId);
                if (isBoth()) {
                    iNorvarexLiveListener.removeVerticalView(ballId);
                }
            }
        });
        iNorvarexLiveListener.addLandscapeView(ballId, landacapeView);
    }
}
