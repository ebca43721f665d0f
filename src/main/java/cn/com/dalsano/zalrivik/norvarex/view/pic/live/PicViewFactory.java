/*
 * Maps an integer animation code, fixed at construction, to a matching picture view. Each
 * createPicView call makes a new view for the given context.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;

public class PicViewFactory {

	/**
	 * Codes 0 through 9 select a view. Any other value makes createPicView return null.
	 */
	private int animation = 0;
	private LocationHelper mLocationModel;

	public PicViewFactory(int animation, LocationHelper model) {
		this.animation = animation;
		mLocationModel = model;
	}

	public Pic createPicView(Context context) {
		Pic view = null;
		switch (animation) {
        	// Code 0 gives the base class itself, with none of the subclass animations.
        	case 0:
        		view = new PicBaseView(context);
        		break;
            case 1:
            	 view = new PicFadeInView(context);
            	 break;
            case 2:
            	view = new PicEnlargeView(context);
            	break;
            case 3:
            	view = new PicFlopView(context);
            	break;
            case 4:
            	view = new PicBreathView(context);
            	break;
            case 5:
            	view = new PicBounceView(context);
            	break;
            case 6:
            	view = new PicKnifeLightView(context);
            	break;
            case 7:
            	view = new PicSwapView(context);
            	break;
            case 8:
            	view = new PicRippleView(context);
            	break;
            case 9:
            	// The wave view is the only one that receives the location helper passed to the
            	// constructor.
            	view = new PicWaveView(context,mLocationModel);
            	break;
        }
		return view;
	}
}
