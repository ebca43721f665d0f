/*
 * Turns an integer animation code, fixed when the factory is built, into one tag view class. Each
 * createTagView call builds a new instance.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;

public class PicTagViewFactory {
    private int animation = 0;

    public PicTagViewFactory(int animation) {
        this.animation = animation;
    }
    public ManguoPic createTagView(Context context){
        // Declared as PicBaseTagView so that every case can be assigned to it, then returned as
        // ManguoPic.
        PicBaseTagView manguoPic=null;
        // Codes 0 to 9 map one to one onto the classes below, with 0 giving the plain default
        // view; any other code leaves the result null, so callers must check it before use.
        switch (animation){
            case 0:
                manguoPic=new PicDefaultTagView(context);
                break;
            case 1:
                manguoPic=new PicFadeInOutAnimationTagView(context);
                break;
            case 2:
                manguoPic=new PicEnlargeAnimationTagView(context);
                break;
            case 3:
                manguoPic=new PicFlopAnimationTagView(context);
                break;
            case 4:
                manguoPic=new PicBreathAnimationTagView(context);
                break;
            case 5:
                manguoPic=new PicBounceAnimationTagView(context);
                break;
            case 6:
                manguoPic=new PicKnifeLightAnimationTagView(context);
                break;
            case 7:
                manguoPic=new PicSwapAnimationTagView(context);
                break;
            case 8:
                manguoPic=new PicRippleAnimationTagView(context);
                break;
            case 9:
                manguoPic = new PicWaveAnimationTagView(context);
                break;
        }
        return manguoPic;
    }
}
