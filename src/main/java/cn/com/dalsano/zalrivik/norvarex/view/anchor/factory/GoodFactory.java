/*
 * Chooses the goods dot view from the bound style.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotNoPicGood;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotPicGood;

public class GoodFactory extends DotViewFactory {

    public GoodFactory(Context context) {
        super(context);
    }

    @Override
    public DotBaseView createDotView() {
        // Style 0 gives the picture variant, and 1 and 2 give the no-picture one. Any other style
        // returns null. If nothing was bound, style is still 0, which gives the picture view.
        DotBaseView dotView = null;
        switch (style) {
            case 0:
                dotView = new DotPicGood(context);
                break;
            case 1:
            case 2:
                dotView = new DotNoPicGood(context);
                break;
        }
        return dotView;
    }


}
